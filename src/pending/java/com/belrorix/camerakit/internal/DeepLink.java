/*
 * Value object that wraps a non-null URI string; equality, hash and text form all come from that
 * URI alone, so two links with the same URI compare equal and hash alike.
 */
package com.belrorix.camerakit.internal;

public final class DeepLink extends ActionBase {

    public final String uri;

    public DeepLink(String uri) {
        super();
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.uri = uri;
    }

    @Override
    public final String getUri() {
        return uri;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeepLink)) return false;
        DeepLink other = (DeepLink) o;
        if (!Intrinsics.areEqual((Object) uri, (Object) other.uri)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return uri.hashCode();
    }

    @Override
    public final String toString() {
        // Produces text of the form DeepLink(uri=...) with the raw URI between the parentheses.
        return StringHelper.build(new StringBuilder("DeepLink(uri="), uri, ')');
    }
}
