package com.apps.library.manga_reading_view.components.adapter

import android.view.View
import android.widget.Button
import com.apps.library.manga_reading_view.R
import com.github.piasy.biv.loader.ImageLoader
import java.io.File

/**
 * Load events of a page row. A loaded page, or one that failed (its retry button shown), ends the
 * chapter's loading screen.
 */
class ImageLoaderCallback(private val itemView: View, private val adapter: ImageStoryAdapter, private val position: Int) : ImageLoader.Callback {
    override fun onCacheHit(imageType: Int, image: File?) {}
    override fun onCacheMiss(imageType: Int, image: File?) {}
    override fun onStart() {}
    override fun onProgress(progress: Int) {}
    override fun onFinish() {}

    override fun onSuccess(image: File?) {
        // A loaded page hides the retry button that an earlier failure of this row may have shown.
        itemView.findViewById<Button>(R.id.refresh_image_content).visibility = View.GONE
        adapter.onDownload?.onLoaded(true)
    }

    override fun onFail(error: Exception?) {
        // A failure also reports true, so one broken page still ends the chapter's loading screen.
        itemView.findViewById<Button>(R.id.refresh_image_content).visibility = View.VISIBLE
        adapter.onDownload?.onLoaded(true)
    }
}

/** Retry of a page that failed: the row is bound again, which loads its image again. */
class RefreshClickListener(private val itemView: View, private val adapter: ImageStoryAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The button stays hidden while the row is bound again; it shows once more only if that
        // load fails too.
        itemView.findViewById<Button>(R.id.refresh_image_content).visibility = View.GONE
        adapter.notifyItemChanged(position)
    }
}

/** A tap on the page shows or hides the menu. */
class ImageClickListener(private val itemView: View, private val adapter: ImageStoryAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Action 0 shows or hides the menu; the tapped row is passed along unchanged.
        adapter.itemClick?.onClick(position, 0)
    }
}

/** A tap on the row shows or hides the menu. */
class ItemClickListener(private val itemView: View, private val adapter: ImageStoryAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.itemClick?.onClick(position, 0)
    }
}

/** A tap on the right side goes to the next row (past the last one: the next chapter). */
class NextPageClickListener(private val itemView: View, private val adapter: ImageStoryAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Action 1. On the last row this is one past the end, which per the class comment means
        // the next chapter.
        adapter.itemClick?.onClick(position + 1, 1)
    }
}

/** A tap on the left side goes to the previous row. */
class PreviousPageClickListener(private val itemView: View, private val adapter: ImageStoryAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Action 2. On the first row this passes -1 as it is.
        adapter.itemClick?.onClick(position - 1, 2)
    }
}

/** A tap on the ad row shows or hides the menu. */
class ViewAdClickListener(private val itemView: View, private val adapter: ImageStoryAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.itemClick?.onClick(position, 0)
    }
}
