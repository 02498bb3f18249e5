/*
 * Gives Pair2<Int, String> readable color and description aliases for first and second.
 */
package com.belrorix.camerakit.support.widget

import tuples.Pair2

internal val Pair2<Int, String>.color get() = first

internal val Pair2<Int, String>.description get() = second
