// Stand-in for the lens SDK's application info of a session (an engine part the vendored tree does
// not hold): the application id and API token the session is built with.
package com.belrorix.camerakit.internal;

public final class SessionApplicationInfo {
    /** No application id and no API token set. */
    public static final SessionApplicationInfo DEFAULT = new SessionApplicationInfo(null, null);

    public final String applicationId;
    public final String apiToken;

    public SessionApplicationInfo(String applicationId, String apiToken) {
        this.applicationId = applicationId;
        this.apiToken = apiToken;
    }
}
