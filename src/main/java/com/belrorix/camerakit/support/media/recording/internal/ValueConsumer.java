/*
 * Callback interface receiving one untyped value per accept call.
 */
package com.belrorix.camerakit.support.media.recording.internal;

public interface ValueConsumer {

    void accept(Object value);

}
