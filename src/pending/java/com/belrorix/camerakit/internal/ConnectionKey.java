/*
 * Mutable key of four values, authority, policy, host and credentials, with value equality. equals
 * and hashCode cover the same four fields, so equal keys hash alike. host and credentials may be
 * null and are compared through ObjectUtils.equal. authority and policy start with non-null
 * defaults and are dereferenced directly in equals.
 */
package com.belrorix.camerakit.internal;

import java.util.Arrays;

public final class ConnectionKey {

    public String host;

    public ProxiedAddress credentials;

    public String authority = "unknown-authority";

    public TransportAttributes policy = TransportAttributes.EMPTY;

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ConnectionKey)) {
            return false;
        }
        ConnectionKey connectionKey = (ConnectionKey) other;
        return this.authority.equals(connectionKey.authority) && this.policy.equals(connectionKey.policy) && ObjectUtils.equal(this.host, connectionKey.host) && ObjectUtils.equal(this.credentials, connectionKey.credentials);
    }

    @Override
    public final int hashCode() {
        // The field order here matches equals; Arrays.hashCode accepts null elements.
        return Arrays.hashCode(new Object[]{this.authority, this.policy, this.host, this.credentials});
    }
}
