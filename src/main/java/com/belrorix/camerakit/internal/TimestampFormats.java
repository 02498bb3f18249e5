/*
 * Holds one shared US-locale date format that renders timestamps with millisecond and time-zone
 * fields.
 */
package com.belrorix.camerakit.internal;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class TimestampFormats {

    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
            "EEE_MMM_dd_HH.mm.ss.SSS_zzz_yyyy", Locale.US
    );
}
