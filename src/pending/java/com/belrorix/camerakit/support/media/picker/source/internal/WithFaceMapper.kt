/*
 * Pairs each detected face with the same original image, keeping the input order; an empty face
 * list yields an empty result.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor

class WithFaceMapper(val original: MediaProcessor.Media.Image.Original) :
    ResultMapper<List<MediaProcessor.Media.Image.Face>, List<MediaProcessor.Media.Image.WithFace>> {
    override fun apply(faces: List<MediaProcessor.Media.Image.Face>) =
        faces.map { face -> MediaProcessor.Media.Image.WithFace(original, face) }
}
