// Stand-in for the lens SDK's process-wide session state (an engine part the vendored tree does not
// hold): the observers told about every session that gets built.
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.Session;
import com.belrorix.camerakit.common.Consumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SessionGlobals {
    public static final List<Consumer<Session>> observers = new CopyOnWriteArrayList<>();

    private SessionGlobals() {
    }
}
