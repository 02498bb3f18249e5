package H0

import android.animation.ObjectAnimator

/**
 * Holds the animator of a view that is started and paused with the connection state (see
 * app.audio.ConnectionCallback, kind 4).
 */
class ObjectAnimatorHolder(@JvmField val animator: ObjectAnimator)
