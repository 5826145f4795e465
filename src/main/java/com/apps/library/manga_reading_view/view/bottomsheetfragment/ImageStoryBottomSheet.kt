/*
 * Shows the chapter's page images as a horizontal strip of numbered thumbnails and reports the
 * page tapped. The constructor supplies the URL list, the referer value, the current page and the
 * callback. onViewCreated scrolls the strip to that page. Each bind loads one thumbnail through
 * Glide, labels it, highlights it if it is the current page, and on tap passes its index to
 * ImageClick before dismissing.
 */
package com.apps.library.manga_reading_view.view.bottomsheetfragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apps.library.manga_reading_view.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Thumbnails of the chapter's pages, the page at [position] marked and scrolled to. A pick hands on
 * the page's index in [listImage] and closes the sheet. https images get the referer header, as the
 * page loader sends it.
 */
class ImageStoryBottomSheet(
    private val listImage: ArrayList<String> = ArrayList(),
    private val requestHeader: String? = "",
    private val position: Int = 0,
    private val imageClick: ImageClick? = null
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_list_submodule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.list_bottom_sheet)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = ThumbnailAdapter()
        recyclerView.scrollToPosition(position)
    }

    private inner class ThumbnailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_thumbnail_submodule, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        /**
         * An empty listImage gives an empty strip.
         */
        override fun getItemCount(): Int = listImage.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
            val url = listImage[index]
            // Only strings beginning with "https" are wrapped in a GlideUrl with the referer
            // header. Anything else, such as an http URL or a file path, is loaded as is, with no
            // headers. A null requestHeader sends an empty referer.
            val model: Any = if (url.startsWith("https")) {
                GlideUrl(url, LazyHeaders.Builder().addHeader("referer", requestHeader ?: "").build())
            } else url
            // Loading into the row's ImageView lets Glide replace the previous request when a
            // reused row is bound again.
            Glide.with(holder.itemView).load(model).into(holder.itemView.findViewById<ImageView>(R.id.thumbnail_image))
            // Labels count from 1 while index counts from 0: index 4 is shown as 5.
            holder.itemView.findViewById<TextView>(R.id.thumbnail_number).text = (index + 1).toString()
            // Set both ways on every bind because rows are reused; only the row whose index equals
            // position gets the selected colour.
            holder.itemView.setBackgroundColor(if (index == position) ContextCompat.getColor(holder.itemView.context, R.color.reading_view_selected) else Color.TRANSPARENT)
            holder.itemView.setOnClickListener {
                // Hands back the 0-based index into listImage, not the label shown.
                imageClick?.onClick(index)
                dismiss()
            }
        }
    }

    interface ImageClick {
        fun onClick(position: Int)
    }
}
