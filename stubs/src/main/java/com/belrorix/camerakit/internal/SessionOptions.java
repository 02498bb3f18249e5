// Stand-in for the lens SDK's session options (an engine part the vendored tree does not hold): the
// configuration name and namespace given to Session.Builder.configureWith.
package com.belrorix.camerakit.internal;

public final class SessionOptions {
    public String configurationName;
    public String configurationNamespace;

    public SessionOptions() {
    }
}
