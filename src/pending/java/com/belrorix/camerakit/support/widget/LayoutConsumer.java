/*
 * Passes an accepted value, together with the stored layout, to one of two CameraLayout handlers
 * chosen by layoutNum.
 */
package com.belrorix.camerakit.support.widget;

import android.view.ViewStub;

import com.belrorix.camerakit.Source;
import com.belrorix.camerakit.common.Consumer;

public final class LayoutConsumer implements Consumer {
    public final CameraLayout layout;
    // Selects which handler receives the accepted value.
    public final int layoutNum;

    public LayoutConsumer(CameraLayout cameraLayout, int i) {
        this.layoutNum = i;
        this.layout = cameraLayout;
    }

    @Override
    public final void accept(Object obj) {
        // The value must be a Source when layoutNum is 0 and a ViewStub for any other value;
        // otherwise the cast throws ClassCastException.
        switch (this.layoutNum) {
            case 0:
                CameraLayout$imageProcessorSource$2.onSource(this.layout, (Source) obj);
                return;
            default:
                CameraLayout$newSession$1$1$1.onViewStub(this.layout, (ViewStub) obj);
                return;
        }
    }
}
