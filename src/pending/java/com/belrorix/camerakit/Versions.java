package com.belrorix.camerakit;

import android.content.Context;

import com.belrorix.camerakit.extension.Extension;
import com.belrorix.camerakit.internal.AcceptLanguageHeader;
import com.belrorix.camerakit.internal.ApplicationInfo2;
import com.belrorix.camerakit.internal.ApplicationInfoOptions;
import com.belrorix.camerakit.internal.BuildInfo;
import com.belrorix.camerakit.internal.VersionFactory;

import java.io.IOException;

/**
 * Utility for retrieving versions and identifiers of various components backing {@link Session}.
 */
public final class Versions {
  /**
   * Fixed at build time and returned as is.
   */
  private static final int lensCoreVersion = (int) 336;

  /**
   * Returns the version of the lens engine.
   */
  public static final int getLensCoreVersion() {
    return lensCoreVersion;
  }

  /**
   * Returns the {@link Version} of the Camera Kit library.
   *
   * @param context Android {@link Context}.
   * @return the {@link Version} of the library.
   */
  public static final Version versionFrom(Context context) throws IOException {
    // The application context is used, so the result is the same whichever Activity or other
    // context was passed.
    Context applicationContext = context.getApplicationContext();
    // The extension registry may be absent; in that case null is passed on as is.
    Extension.Registry orNull = Extension.Registry.COMPANION.getOrNull();
    return VersionFactory.create(
        new BuildInfo(),
        ApplicationInfo2.kitFrom(applicationContext, null, ApplicationInfoOptions.DEFAULT),
        AcceptLanguageHeader.acceptLanguageHeader(),
        orNull
    );
  }
}
