/*
 * Adds a Kotlin lambda form of Adjustments.whenApplied for any Result. JvmName fixes the Java
 * class name to AdjustmentsKt.
 */
@file:JvmName("AdjustmentsKt")

package com.belrorix.camerakit.adjustments

import com.belrorix.camerakit.common.Consumer

fun <T : AdjustmentsComponent.Adjustment> AdjustmentsComponent.Processor.Result<out T>.whenApplied(
    block: (AdjustmentsComponent.Processor.Result.Applied<out T>) -> Unit
) {
    Adjustments.whenApplied(this, Consumer { applied -> block(applied) })
}
