package gl

/**
 * The size in pixels of a texture drawn as a sprite; the sprite starts out scaled to it.
 */
data class TextureSize(val width: Int, val height: Int)
