/*
 * Declares an empty abstract subtype of MessageBase that adds no members of its own.
 */
package com.belrorix.camerakit.internal;

public abstract class BaseMessage extends MessageBase {
}
