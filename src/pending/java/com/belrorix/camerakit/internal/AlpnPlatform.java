/*
 * Sets up ALPN on SSL sockets through the standard SSLParameters API and reads back the negotiated
 * protocol. The static initializer computes alpnSupported once at class load; the two overrides
 * keep no state of their own.
 */
package com.belrorix.camerakit.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AlpnPlatform extends ah4 {
    public static final boolean alpnSupported;

    // Java 9+ exposes ALPN on SSLParameters; without a version, probe for the method.
    static {
        String property = System.getProperty("java.specification.version");
        Integer version;
        if (property != null) {
            version = vg5.b(property);
        } else {
            version = null;
        }
        boolean supported;
        if (version != null) {
            // A specification version of 9 or higher counts as supported without probing.
            supported = version.intValue() >= 9;
        } else {
            // With no parsable version, the presence of the getApplicationProtocol method alone
            // decides support.
            try {
                SSLSocket.class.getMethod("getApplicationProtocol", null);
                supported = true;
            } catch (NoSuchMethodException e) {
                supported = false;
            }
        }
        alpnSupported = supported;
    }

    @Override
    public final void configureProtocols(SSLSocket socket, String hostname, List protocols) {
        uw2.d(protocols, "protocols");
        SSLParameters sslParameters = socket.getSSLParameters();
        // Drops every entry equal to yk4.HTTP_1_0 and keeps the rest in order; a three-entry list
        // with HTTP_1_0 in the middle advertises two names, each taken from toString().
        ArrayList filtered = new ArrayList();
        Iterator it = protocols.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (((yk4) next) != yk4.HTTP_1_0) {
                filtered.add(next);
            }
        }
        ArrayList names = new ArrayList(filtered.size());
        Iterator it2 = filtered.iterator();
        while (it2.hasNext()) {
            names.add(((yk4) it2.next()).toString());
        }
        // The edits are made on the parameters object and take effect only when it is written back
        // with setSSLParameters.
        sslParameters.setApplicationProtocols((String[]) names.toArray(new String[0]));
        socket.setSSLParameters(sslParameters);
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        // Returns null both when nothing was negotiated (a null or empty result) and when the
        // socket throws UnsupportedOperationException.
        try {
            String applicationProtocol = socket.getApplicationProtocol();
            if (applicationProtocol != null && !applicationProtocol.equals("")) {
                return applicationProtocol;
            }
        } catch (UnsupportedOperationException ignored) {
        }
        return null;
    }
}
