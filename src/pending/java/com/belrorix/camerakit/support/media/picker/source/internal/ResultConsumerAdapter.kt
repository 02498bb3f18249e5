/*
 * Bridges the picker's ValueConsumer to the library's common Consumer, forwarding each result as
 * it is.
 */
package com.belrorix.camerakit.support.media.picker.source.internal

import com.belrorix.camerakit.MediaProcessor
import com.belrorix.camerakit.common.Consumer

class ResultConsumerAdapter(
    private val consumer: Consumer<MediaProcessor.Input.Result.WithMediaItemsToPickFrom>
) : ValueConsumer<MediaProcessor.Input.Result.WithMediaItemsToPickFrom> {
    override fun accept(result: MediaProcessor.Input.Result.WithMediaItemsToPickFrom) {
        consumer.accept(result)
    }
}
