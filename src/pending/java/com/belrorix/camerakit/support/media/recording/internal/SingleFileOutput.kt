package com.belrorix.camerakit.support.media.recording.internal

/**
 * An output defined by the single file path [outputPath].
 */
data class SingleFileOutput(val outputPath: String) : SingleFileResult() {
    /**
     * Always returns a one-element list holding outputPath.
     */
    fun toPathList(): List<String> {
        return listOf(outputPath)
    }

    override fun toString(): String = "SingleFile(outputPath=$outputPath)"
}
