/*
 * Holds a US-ASCII charset and a default encoding, and builds a HeaderKey from a value, flagging
 * whether the value begins with a colon.
 */
package com.belrorix.camerakit.internal;

import java.nio.charset.Charset;
import java.util.BitSet;

public abstract class UrlCodec {
    public static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");
    public static final Encoding DEFAULT_CONVERTER = HeaderKeys.DEFAULT_ENCODING;

    public static HeaderKey createPathSegment(String value, ValueConverter converter) {
        // An empty value is never flagged, and charAt(0) is read only when a first character
        // exists.
        boolean startsWithColon = !value.isEmpty() && value.charAt(0) == ':';
        BitSet validCharacters = BaseHeaderKey.VALID_CHARACTERS;
        return new HeaderKey(value, startsWithColon, converter);
    }
}
