@file:JvmName("SessionsKt")

package com.belrorix.camerakit

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.belrorix.camerakit.common.Consumer
import com.belrorix.camerakit.lenses.LensesComponent

/**
 * builderBlock runs on the new builder before build(). The default block builds with defaults.
 */
fun Session.Companion.invoke(
    context: Context,
    builderBlock: Session.Builder.() -> Unit = {}
): Session =
    newBuilder(context).apply(builderBlock).build()

/**
 * Passes the context as lifecycle only when it is a LifecycleOwner, else null, like newBuilder's default.
 */
fun Session.Companion.newBuilder(context: Context): Session.Builder =
    com.belrorix.camerakit.newBuilder(context, context as? LifecycleOwner)

fun Session.Builder.configureLenses(
    withBuilder: LensesComponent.Builder.() -> Unit = {}
): Session.Builder = configureLenses(Consumer { withBuilder(it) })
