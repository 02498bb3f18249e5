/*
 * For a pair of lenses component and interface request, builds a media stream only when the
 * request is a control request whose control is a media picker. The picker type chooses which
 * media types a single item may have, and each result is mapped by MediaInputResultMapper with the
 * same component. Every other request gives an empty stream.
 */
package com.belrorix.camerakit.internal

import com.belrorix.camerakit.MediaProcessor
import com.belrorix.camerakit.MediaProcessor.Input.Requirements.MediaType

/**
 * Extracts expected [MediaType]s from the Lens's requirements and gives the user some means of
 * selecting media items of interest.
 */
internal class MediaPickerRequirementsMapper(
    private val input: MediaProcessor.Input
) : Mapper<Pair<LensesComponent, InterfaceRequest>, Any> {

  override fun apply(pair: Pair<LensesComponent, InterfaceRequest>): Any {
    return when (val future = pair.second) {
      is InterfaceControlRequest -> if (future.interfaceControl is MediaPickerControl) {
        // Assumes control() returns a MediaPickerControl whenever interfaceControl is one;
        // otherwise the cast throws.
        val control = future.control() as MediaPickerControl
        MediaInputUtils.observeMedia(
            input,
            MediaProcessor.Input.Requirements.SingleMediaItem(
                mediaTypes = when (control.type) {
                  MediaPickerType.IMAGES -> linkedSetOf(MediaType.Images.Original)
                  MediaPickerType.VIDEOS -> linkedSetOf(MediaType.Videos.Original)
                  // Linked sets keep insertion order, so the combined type comes before videos and
                  // images.
                  MediaPickerType.ALL_MEDIAS ->
                    linkedSetOf(
                        MediaType.AllOriginal,
                        MediaType.Videos.Original,
                        MediaType.Images.Original
                    )
                  MediaPickerType.IMAGES_WITH_FACES -> linkedSetOf(MediaType.Images.WithFace)
                  MediaPickerType.IMAGES_WITH_FACES_AND_VIDEOS ->
                    linkedSetOf(
                        MediaType.Videos.Original,
                        MediaType.Images.WithFace
                    )
                  // This type throws instead of giving an empty stream.
                  MediaPickerType.IMAGES_WITH_MULTIPLE_FACES ->
                    throw IllegalStateException("IMAGES_WITH_MULTIPLE_FACES is not supported")
                }
            )
        ).map(MediaInputResultMapper(pair.first))
      } else {
        EmptyStream.INSTANCE
      }
      else -> EmptyStream.INSTANCE
    }
  }
}
