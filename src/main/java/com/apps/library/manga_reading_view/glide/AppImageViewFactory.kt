package com.apps.library.manga_reading_view.glide

import android.content.Context
import com.apps.library.manga_reading_view.bigimageview.ColorScaleImageView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.piasy.biv.view.ImageViewFactory

/**
 * Makes the page views of BigImageView: colour-overlay image views. In scroll mode a page is as tall
 * as the image at full width, so a long strip is decoded in tiles no taller than maxHeight.
 */
class AppImageViewFactory(private val main: Int, private val pagedMode: Boolean, private val maxHeight: Int, private val stain: Int) : ImageViewFactory() {

    override fun createStillImageView(context: Context): SubsamplingScaleImageView {
        val imageView = ColorScaleImageView(context)
        // The overlay colours are fixed when the factory is made; every page view it creates gets
        // the same pair.
        imageView.setColor(main, stain)
        // Only scroll mode caps the tile size; a maxHeight of 0 or less keeps the library's own
        // limit.
        if (!pagedMode && maxHeight > 0) {
            imageView.setMaxTileSize(maxHeight)
        }
        return imageView
    }

    companion object {
        fun init(main: Int, pagedMode: Boolean, maxHeight: Int, context: Context, stain: Int): AppImageViewFactory {
            return AppImageViewFactory(main, pagedMode, maxHeight, stain)
        }
    }
}
