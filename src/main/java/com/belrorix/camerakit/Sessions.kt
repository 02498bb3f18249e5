@file:JvmName("Sessions")

package com.belrorix.camerakit

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.belrorix.camerakit.common.Consumers
import com.belrorix.camerakit.extension.Extension
import com.belrorix.camerakit.internal.DefaultSessionBuilder
import com.belrorix.camerakit.internal.GlesConfig
import com.belrorix.camerakit.internal.GlesContext
import com.belrorix.camerakit.internal.GlesUnavailableException
import com.belrorix.camerakit.internal.GlesVersion
import com.belrorix.camerakit.internal.InternalLog
import com.belrorix.camerakit.internal.SessionApplicationInfo
import com.belrorix.camerakit.internal.SessionGlobals
import com.belrorix.camerakit.internal.SessionOptions

/**
 * Create a new [Session.Builder] instance for creating Camera Kit [Session]s.
 *
 * The builder is bound to the application context of [context]. When an [Extension.Registry] is
 * available, the builder is passed through it and the extended builder is returned.
 */
@JvmOverloads
fun newBuilder(
    context: Context,
    lifecycle: LifecycleOwner? = context as? LifecycleOwner
): Session.Builder {
    val builder = DefaultSessionBuilder()
    val applicationInfo = SessionApplicationInfo.DEFAULT
    builder.applicationInfo = applicationInfo
    builder.defaultApplicationInfo = applicationInfo
    builder.options = SessionOptions()
    builder.settings.consumer = Consumers.empty()
    builder.observers = SessionGlobals.observers
    // Only the application context is kept, so the builder never holds the Context that was passed
    // in.
    val applicationContext = context.applicationContext
    builder.applicationContext = applicationContext
    builder.context = applicationContext
    builder.settings.lifecycle = lifecycle
    val registry = Extension.Registry.getOrNull()
    builder.extensionRegistry = registry
    if (registry != null) {
        InternalLog.log("DefaultSession", "Applying extensions with $registry")
        // The suffix is stripped and "$" becomes ".", so the key is the dotted nested name whether
        // or not Kotlin reflection is present.
        val point = registry.extend(
            builder,
            Session.Builder::class.toString()
                .replace(" (Kotlin reflection is not available)", "")
                .replace("$", "."),
            null
        )
        // The extension point is closed before its value is read. The extended builder is returned
        // in place of the default one.
        point.close()
        return point.value as Session.Builder
    }
    return builder
}

/**
 * Checks whether an OpenGL ES context can be created on this device.
 *
 * [GlesVersion.GLES30] is used as the minimum supported OpenGL ES specification version.
 */
fun supported(context: Context): Boolean {
    return try {
        // A GLES30 context is created and closed at once to probe support. Only
        // GlesUnavailableException yields false; other exceptions propagate.
        GlesContext(
            GlesVersion.GLES30,
            GlesConfig()
        ).close()
        true
    } catch (e: GlesUnavailableException) {
        false
    }
}
