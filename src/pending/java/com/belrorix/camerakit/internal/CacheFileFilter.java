/*
 * Filters directory listings in one of two ways picked at construction: mode 0 defers to
 * CacheFiles.isCacheFile, and any other mode keeps names ending in ".envelope".
 */
package com.belrorix.camerakit.internal;

import java.io.File;
import java.io.FilenameFilter;

public final class CacheFileFilter implements FilenameFilter {
    public final int mode;

    public CacheFileFilter(int i) {
        this.mode = i;
    }

    @Override
    public final boolean accept(File file, String str) {
        switch (mode) {
            case 0:
                return CacheFiles.isCacheFile(file, str);
            default:
                // The suffix check is case-sensitive: "x.envelope" passes, while "x.ENVELOPE" and
                // "x.envelope.tmp" do not.
                return str.endsWith(".envelope");
        }
    }
}
