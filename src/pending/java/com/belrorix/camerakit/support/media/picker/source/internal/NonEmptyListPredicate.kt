/*
 * Passes a MediaPage only when its media list has at least one item.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

object NonEmptyListPredicate : ResultFilter<MediaPage> {
    override fun test(holder: MediaPage) = !holder.media.isEmpty()
}
