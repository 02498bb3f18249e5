/*
 * Turns a media picker result into a media request for the lens core. A single picked item becomes
 * an image, face image or video input built from its URI and is combined with the lens core's
 * packed requirements. Any other result is logged and yields an empty result. Image rotation comes
 * from the item's degrees, while videos always get normal rotation.
 */
package com.belrorix.camerakit.internal

import com.belrorix.camerakit.MediaProcessor

/**
 * Maps the result of a media pick to a lens media input and hands it over for processing. Only
 * results with a single media item can be processed.
 */
internal class MediaInputResultMapper(
    private val lensesComponent: LensesComponent
) : Mapper<MediaProcessor.Input.Result, Any> {

  override fun apply(result: MediaProcessor.Input.Result): Any {
    return when (result) {
      is MediaProcessor.Input.Result.WithSingleMediaItem -> {
        // Read from the lens core on each call, so it reflects the core's state when the result
        // arrives.
        val packedRequirements = lensesComponent.lensCore().packedRequirements()
        MediaRequests.create(
            packedRequirements,
            when (val item = result.item) {
              is MediaProcessor.Media.Image.Original.ByUri -> {
                val mediaSource = UriConverter.toMediaSource(item.uri.toString())
                UriImageInput(
                    mediaSource = mediaSource,
                    height = item.height,
                    width = item.width,
                    rotation = MediaInputUtils.rotationFromDegrees(item.rotationDegrees)
                )
              }
              is MediaProcessor.Media.Image.WithFace -> when (val originalImage =
                  item.image) {
                is MediaProcessor.Media.Image.Original.ByUri -> {
                  val mediaSource = UriConverter.toMediaSource(originalImage.uri.toString())
                  UriFaceImageInput(
                      mediaSource = mediaSource,
                      height = originalImage.height,
                      width = originalImage.width,
                      rotation = MediaInputUtils.rotationFromDegrees(
                          originalImage.rotationDegrees
                      ),
                      faceRects = listOf(
                          FaceRect(
                              x = item.face.x * originalImage.width,
                              y = item.face.y * originalImage.height,
                              width = item.face.width * originalImage.width,
                              height = item.face.height * originalImage.height
                          )
                      )
                  )
                }
                else -> throw IllegalStateException("Unexpected media type ${result.item}")
              }
              is MediaProcessor.Media.Video.Original.ByUri -> {
                val mediaSource = UriConverter.toMediaSource(item.uri.toString())
                UriVideoInput(mediaSource = mediaSource, rotation = Rotation.NORMAL)
              }
              else -> throw IllegalStateException("Unexpected media type ${result.item}")
            }
        )
      }
      else -> {
        // Results other than a single item, such as items still to be picked, are not processed.
        Log2.logger.d(
            TAG,
            "Result.WithMediaItemsToPick can't be processed when " +
                "LensesComponent.MediaPicker is disabled."
        )
        EmptyResult.INSTANCE
      }
    }
  }

  private companion object {
    val TAG: String = "DefaultLensMediaProcessor"
  }
}
