/*
 * Holds one attachable, passed through uw2.d at construction, and returns that same instance from
 * every build() call.
 */
package com.belrorix.camerakit.internal;

public final class AttachableBuilder implements vk {
    public final ob attachable;

    public AttachableBuilder(ob attachable) {
        uw2.d(attachable, "attachable");
        this.attachable = attachable;
    }

    @Override
    public final Object build() {
        return this.attachable;
    }
}
