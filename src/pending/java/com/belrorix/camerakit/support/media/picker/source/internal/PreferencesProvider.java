/*
 * Opens two named app-private SharedPreferences stores through a context. Its constructor
 * registers four cached providers built from the Application before initializing MuxerState.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesProvider {

    public static SharedPreferences getLocationPermissionPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, limiting the file to this app.
        return context.getSharedPreferences("UserLocationPermission", 0);
    }

    public static SharedPreferences getUserSessionPrefs(Context context) {
        return context.getSharedPreferences("user_session_shared_pref", 0);
    }

    public static Boolean readFlag(Context context) {
        int flags = MuxerState.flags;
        FlagReader.read();
        // always fails with a NullPointerException
        throw null;
    }

    public PreferencesProvider(Application application) {
        // Providers are registered in the order index 0, index 1, the plain provider, then index
        // 2.
        Providers.cached(new IndexedProvider(application, 0));
        Providers.cached(new IndexedProvider(application, 1));
        Providers.cached(new PlainProvider());
        Providers.cached(new IndexedProvider(application, 2));
        MuxerState.initialize();
        // always fails with a NullPointerException
        throw null;
    }
}
