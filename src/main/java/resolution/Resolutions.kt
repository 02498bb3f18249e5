package resolution

import android.graphics.PointF
import android.util.Size

/** True when [size] is wider than tall; a square counts as portrait. */
fun isLandscape(size: Size): Boolean = size.width > size.height

/**
 * Turns the studio's pan origin (a fraction of the frame, 0 = centred) into the clip-space
 * offset the frame renderer shifts by: clip space spans 2 units per axis.
 */
fun toTextureOffset(panOrigin: PointF): PointF = PointF(panOrigin.x * 2f, panOrigin.y * 2f)
