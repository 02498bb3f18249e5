@file:JvmName("Adapters")

package com.belrorix.camerakit.support.widget

import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.belrorix.camerakit.lenses.LensesComponent
import com.belrorix.camerakit.support.widget.carousel.R

/**
 * @return typed [LensesComponent.Carousel.View.Item] instance for an [index] within adapter's items, or null when [index] is out of bounds.
 */
public fun LensesCarouselListView.Adapter<*>.itemAt(index: Int): LensesComponent.Carousel.View.Item? =
    (if (index in items.indices) items[index] else null) as LensesComponent.Carousel.View.Item?

/**
 * @param onItemClicked call-back to invoke when carousel item is clicked.
 * @param itemViewLayout layout resource identifier to inflate for each carousel list item.
 * @param loadImage function that loads image into target [ImageView] by mutating it.
 *
 * @return an adapter for a [LensesCarouselListView].
 */
@JvmOverloads
public fun lensesCarouselAdapter(
    onItemClicked: (LensesComponent.Carousel.View.Item) -> Unit,
    @LayoutRes itemViewLayout: Int = R.layout.camera_kit_lenses_carousel_item_view,
    loadImage: (url: String?, into: ImageView) -> Unit = { url, imageView ->
        if (url != null) {
            // Glide shows the placeholder while the image loads, and loading into the view
            // replaces any earlier request for that view.
            Glide.with(imageView.context)
                .load(url)
                .placeholder(R.drawable.camera_kit_lenses_carousel_item_placeholder)
                .into(imageView)
        } else {
            // A null url still resets the view to the placeholder, so a reused item view doesn't
            // keep showing the previous item's image.
            imageView.setImageResource(R.drawable.camera_kit_lenses_carousel_item_placeholder)
        }
    }
): LensesCarouselListView.Adapter<*> = LensesCarouselAdapter(
    onItemClicked = onItemClicked,
    viewHolderFactory = { viewGroup ->
        LayoutInflater.from(viewGroup.context)
            .inflate(itemViewLayout, viewGroup, false)
            .let { it as LensesCarouselItemView }
            .apply { configure(loadImage) }
    }
)
