/*
 * Shows manga pages as RecyclerView rows, with one native ad row placed among them in the free
 * version. updateListImage fills listItem. getItemViewType and onCreateViewHolder pick the layout
 * for each row. onBindViewHolder loads each page URL into a BigImageView, using the color resource
 * and the CONFIG_MODE preference. addViewAd later puts a loaded ad view into the ad row.
 * getImagePosition and getItemPosition convert between row positions and page indexes by skipping
 * that row.
 */
package com.apps.library.manga_reading_view.components.adapter

import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.apps.library.manga_reading_view.R
import com.apps.library.manga_reading_view.bigimageview.BigImageView
import com.apps.library.manga_reading_view.extensions.FunctionsKt.getPx
import com.apps.library.manga_reading_view.glide.AppImageViewFactory
import com.apps.library.manga_reading_view.model.Image
import com.apps.library.manga_reading_view.model.Item
import com.apps.library.manga_reading_view.model.ViewAd
import com.bumptech.glide.Glide

/**
 * isProVersion equal to -1 is the only value that gets an ad row. maxHeight is only handed to
 * AppImageViewFactory.init.
 */
class ImageStoryAdapter(private val pref: SharedPreferences,
                              private val isProVersion: Int,
                              private val maxHeight: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds a color resource id, not a color value, because onBindViewHolder resolves it with
     * ContextCompat.getColor. updateColor sets it and rebinds every row.
     */
    private var color = 0

    var itemClick: OnClick? = null
    var onDownload: OnLoaded? = null

    private val listItem = ArrayList<Item>()

    /**
     * Fills the first ViewAd placeholder and rebinds only that row, where onBindViewHolder moves
     * the view into the ad frame. It needs an ad row to already exist, as created by
     * updateListImage.
     */
    fun addViewAd(viewAd: View, type: String = "") {
        val adPosition = listItem.indexOfFirst {
            it is ViewAd
        }
        (listItem[adPosition] as ViewAd).view = viewAd
        (listItem[adPosition] as ViewAd).type = type
        notifyItemChanged(adPosition)
    }

    /**
     * True when the image view's SSIV has not been created yet, or has been created but holds no
     * image.
     */
    private fun hasNoImage(itemImage: BigImageView): Boolean {
        val ssiv = itemImage.ssiv
        return ssiv == null || !ssiv.hasImage()
    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (listItem[position] is ViewAd) VIEW_AD
        else ITEM_IMAGE
    }

    /**
     * The position comes from the holder rather than the parameter, and the click and load
     * listeners capture it at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, _position: Int) {
        val position = holder.absoluteAdapterPosition
        if (holder is ImageStoryAdapter.ViewHolder){ //image
            Log.d("BindImageView", "Position=$position")
            val itemView = holder.itemView
            // Mode 0 lets a page row take its image's height. Any other mode makes the row fill
            // its parent. The same mode check also sets the flag passed to
            // AppImageViewFactory.init.
            if (pref.getInt("CONFIG_MODE", 0) == 0){
                itemView.layoutParams = itemView.layoutParams.also {
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            else{
                itemView.layoutParams = itemView.layoutParams.also {
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
            val item = listItem[position] as Image
            try {
                Log.d("position", position.toString())
                val main = ContextCompat.getColor(itemView.context, color)
                val stain = ContextCompat.getColor(itemView.context, R.color.colorOverlay1)
                (itemView.findViewById<BigImageView>(R.id.image_content)).showImage(Uri.parse(item.url))
                itemView.findViewById<BigImageView>(R.id.image_content).imageViewFactory =
                    AppImageViewFactory.init(main, pref.getInt("CONFIG_MODE", 0) != 0, maxHeight, itemView.context, stain)
                itemView.findViewById<BigImageView>(R.id.image_content).ssiv?.setColor(main, stain)
                itemView.findViewById<BigImageView>(R.id.image_content).tapToRetry =
                    false
                (itemView.findViewById<BigImageView>(R.id.image_content)).imageLoaderCallback =  ImageLoaderCallback(itemView, this, position)
                Log.d("BigImageView", "Uri=${item.url}")
                itemView.findViewById<Button>(R.id.refresh_image_content).setOnClickListener(RefreshClickListener(itemView, this, position))
                itemView.findViewById<BigImageView>(R.id.image_content).setOnClickListener(ImageClickListener(itemView, this, position))
                itemView.setOnClickListener(ItemClickListener(itemView, this, position))
                itemView.findViewById<View>(R.id.next_page).setOnClickListener(NextPageClickListener(itemView, this, position))
                itemView.findViewById<View>(R.id.previous_page).setOnClickListener(PreviousPageClickListener(itemView, this, position))
            } catch (out: OutOfMemoryError) {
                Log.d("OutOfMemoryError: ", "yes")
            }
        }
        else{ //ad
            val itemView = holder.itemView
            val item = listItem[position] as ViewAd
            // The placeholder loads only when the inflated ad layout has this ImageView.
            if (itemView.findViewById<ImageView>(R.id.loading_native_ad) != null){
                Glide.with(itemView)
                    .load(R.drawable.big_placeholder)
                    .into(itemView.findViewById<ImageView>(R.id.loading_native_ad))
            }
            if (item.view != null){
                itemView.findViewById<FrameLayout>(R.id.view_native_ad).removeAllViews()
                // A view can have only one parent, and addView throws if it still has one. The ad
                // view is therefore detached from a previously bound holder before it is moved
                // here.
                if (item.view?.parent != null)
                    (item.view?.parent as ViewGroup).removeView(item.view)
                itemView.findViewById<FrameLayout>(R.id.view_native_ad).addView(item.view)
                // The type comparison ignores case. Only the fan_native type gets a fixed height
                // of 400, converted by getPx.
                if (item.type.equals("fan_native", true))
                    item.view?.layoutParams = item.view?.layoutParams?.also {
                        it.height = getPx(400).toInt()
                    }
            }
            itemView.setOnClickListener(ViewAdClickListener(itemView, this, position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_IMAGE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_image_story_submodule, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_native_ad_submodule,
                parent,
                false
            )
            ViewAdHolder(view)
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

    }

    inner class ViewAdHolder(itemView: View): RecyclerView.ViewHolder(itemView){

    }

    /**
     * Recycled or reattached rows may have lost their decoded image. The URL is reloaded only in
     * that case, so a row that still shows its page is not reloaded.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ViewHolder){
            if (hasNoImage(holder.itemView.findViewById<BigImageView>(R.id.image_content))) {
                val url = (listItem[holder.bindingAdapterPosition] as Image).url
                holder.itemView.findViewById<BigImageView>(R.id.image_content).showImage(Uri.parse(url))
            }
        }
    }

    /**
     * Removes the first ad row. After that, the position conversions below return their input
     * unchanged.
     */
    fun removeViewAd() {
        val adPosition = listItem.indexOfFirst {
            it is ViewAd
        }
        listItem.removeAt(adPosition)
        notifyItemRemoved(adPosition)
    }

    fun updateColor(colorInt: Int) {
        this.color = colorInt
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list, then (free version only) inserts one ViewAd at index size/2 + size%2,
     * the upper half's start: 5 items put it at 3, 4 items at 2, an empty list at 0. The ad ends up
     * the only item when the list is empty.
     */
    fun updateListImage(list: List<Item>) {
        this.listItem.clear()
        this.listItem.addAll(list)
        notifyDataSetChanged()
        //add ad (none for the pro version)
        if (isProVersion != -1) return
        val i = listItem.size/2 + listItem.size%2
        this.listItem.add(i, ViewAd())
        this.notifyItemInserted(i)
    }

    /** The page index of a row: the rows after the ad row are one past their page. */
    fun getImagePosition(position: Int): Int {
        val ad = listItem.indexOfFirst { it is ViewAd }
        // Example with the ad at row 3: row 5 gives page 4, row 2 gives page 2, and the ad row
        // itself gives 3. With no ad, indexOfFirst returns -1, so every position is returned as it
        // is.
        return if (ad in 0 until position) position - 1 else position
    }

    /** The row of a page index. */
    fun getItemPosition(imagePosition: Int): Int {
        val ad = listItem.indexOfFirst { it is ViewAd }
        // Example with the ad at row 3: page 3 gives row 4 and page 2 gives row 2. For image rows
        // this reverses getImagePosition.
        return if (ad in 0..imagePosition) imagePosition + 1 else imagePosition
    }

    interface OnClick{
        fun onClick(position: Int, type: Int)
    }

    interface OnLoaded{
        fun onLoaded(done: Boolean)
    }

    companion object{
        /**
         * These are view type ids. onCreateViewHolder checks only for ITEM_IMAGE, so any other
         * type inflates the ad layout.
         */
        private const val ITEM_IMAGE = 1
        private const val VIEW_AD = 0
    }
}
