/*
 * Backs a RecyclerView of stories, showing each entry as either a story row or a loading row
 * depending on whether its name is the "loading" sentinel. Callers fill the list with
 * updateListStory or addListStory, and wrap paging loads between addViewLoading and
 * removeViewLoading. Selection is kept as adapter positions in selectedIndex: click handlers
 * toggle it, and onBindViewHolder reads it back into each row's selected state. A second list,
 * supplied through addFavoritesNewUpdate, is matched by URL to decide whether a row shows the
 * new-chapter dot.
 */
package com.android.apps.components.adapter.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.apps.R
import com.android.apps.model.Story
import com.android.apps.utils.fragment.push
import com.android.apps.views.fragments.storydetail.StoryDetailFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class ListStoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private var type: Int = 0

    private val listStory: ArrayList<Story> = arrayListOf()
    /**
     * Until addFavoritesNewUpdate replaces it, this refers to listStory itself, so chapter lookups
     * search the adapter's own data.
     */
    private var favoritesNewUpdate: List<Story> = listStory

    var showDetailInfo = true

    /**
     * When true, long-press starts selection and taps toggle rows while any are selected; when
     * false, the dot marks new chapters instead.
     */
    var onLongClickSelect = false

    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_LOADING = 1
    }

    constructor()

    constructor(type: Int, showDetailInfo: Boolean, onLongClickSelect: Boolean = false) {
        this.type = type
        this.showDetailInfo = showDetailInfo
        this.onLongClickSelect = onLongClickSelect
    }

    /**
     * Only removes the last entry, and only if it is the sentinel; for example, with 5 entries it
     * removes position 4, and the shrunken itemCount of 4 is that same position.
     */
    fun removeViewLoading() {
        if (listStory.size > 0 && listStory[itemCount - 1].name == "loading") {
            listStory.removeAt(itemCount - 1)
            notifyItemRemoved(itemCount)
        }
    }

    fun updateType(type: Int) {
        this.type = type
    }

    /**
     * Selection is cleared because the stored positions point into the old list.
     */
    fun updateListStory(data: List<Story>) {
        listStory.clear()
        listStory.addAll(data)
        selectedIndex.clear()
        notifyDataSetChanged()
    }

    /**
     * The sentinel Story is stored in the same list as real stories, so it counts toward itemCount
     * until removeViewLoading drops it.
     */
    fun addViewLoading() {
        listStory.add(Story("loading"))
        notifyItemInserted(itemCount - 1)
    }

    /**
     * Appending shifts no existing position, so the current selection stays valid.
     */
    fun addListStory(list: List<Story>) {
        val positionToInsert = if (itemCount > 0) itemCount else 0
        listStory.addAll(list)
        notifyItemRangeInserted(positionToInsert, list.size)
    }

    /**
     * Any entry whose name equals "loading" is drawn as a loading row, not only ones added by
     * addViewLoading.
     */
    override fun getItemViewType(position: Int): Int {
        return if (listStory[position].name == "loading") VIEW_TYPE_LOADING
        else VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_story, parent, false)
            ViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            LoadingHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return if (listStory.isNullOrEmpty()) 0
        else listStory.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val story = listStory[position]
            val defaultReferer = "https://loveheaven.net/"
            // Selection state is restored from selectedIndex on every bind, so recycled views
            // don't keep a stale highlight.
            holder.itemView.isSelected = selectedIndex.contains(position)
            // Thumbnails from these hosts are requested with a referer header
            val urlStream =
                if (story.url.contains(defaultReferer, true) || story.url.contains(
                        "https://www.nettruyen.com/",
                        true
                    )
                ) {
                    // The header value is whichever of the two hosts the story URL matched; for
                    // other stories urlStream is null and Glide loads the plain thumbnail string.
                    GlideUrl(
                        story.thumbnail, LazyHeaders.Builder()
                            .addHeader(
                                "referer",
                                if (story.url.contains("https://www.nettruyen.com/")) "https://www.nettruyen.com/" else defaultReferer
                            )
                            .build()
                    )
                } else null
            Glide
                .with(holder.itemView.context)
                .load(urlStream ?: story.thumbnail)
                .error(R.drawable.error_thumbnail)
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(24)))
                .into(holder.itemView.findViewById<ImageView>(R.id.thumbnail_story))

            val nameStory: TextView = holder.itemView.findViewById(R.id.name_story)
            nameStory.text = story.name

            val viewStory: TextView = holder.itemView.findViewById(R.id.view_story)
            viewStory.visibility = if (showDetailInfo) VISIBLE else GONE

            val chapterStory: TextView = holder.itemView.findViewById(R.id.chapter_story)
            chapterStory.visibility = if (showDetailInfo) VISIBLE else GONE
            chapterStory.text = story.lastedChapter

            // An empty view count hides the field even when showDetailInfo is true.
            if (story.view.isNotEmpty()) viewStory.text = story.view
            else viewStory.visibility = GONE

            // In selection mode the dot becomes a tick on selected rows and is hidden on the rest.
            if (onLongClickSelect) {
                if (holder.itemView.isSelected) {
                    holder.itemView.findViewById<ImageView>(R.id.dot).apply {
                        visibility = VISIBLE
                        setImageResource(R.drawable.tick)
                    }
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.dot).apply {
                        visibility = GONE
                        setImageResource(R.drawable.dot)
                    }
                }
            } else {
                // The dot shows when the favorites entry has more chapters, e.g. 10 here against
                // 12 there; with no URL match the lookup returns 0.
                if (story.chapterCount < getChapterCountFromFavoritesNewUpdate(story.url)) {
                    holder.itemView.findViewById<ImageView>(R.id.dot).apply {
                        visibility = VISIBLE
                    }
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.dot).apply {
                        visibility = GONE
                    }
                }
            }

            holder.itemView.setOnClickListener {
                // Taps only toggle selection once at least one row is already selected; otherwise
                // they go to itemClick, or open the detail screen when no itemClick is set.
                if (onLongClickSelect && selectedIndex.isNotEmpty()) {
                    selectItem(it, position)
                } else {
                    val click = itemClick
                    if (click != null) click.clickItem(story)
                    else gotoStoryDetail(it.context, story)
                }
            }
            // Returning onLongClickSelect consumes the long press only in selection mode.
            holder.itemView.setOnLongClickListener {
                if (onLongClickSelect) selectItem(it, position)
                onLongClickSelect
            }
        }
    }

    /**
     * Compares URLs ignoring case and takes the first match.
     */
    private fun getChapterCountFromFavoritesNewUpdate(url: String): Int {
        return favoritesNewUpdate.find {
            it.url.equals(url, true)
        }?.chapterCount ?: 0
    }

    var itemClick: OnClick? = null

    /**
     * Holds positions in the order they were selected, so getSelectedItem returns stories in that
     * order.
     */
    private val selectedIndex = mutableListOf<Int>()

    fun getSelectedIndex(): List<Int> {
        return selectedIndex
    }

    /**
     * Requires the row's context to be an AppCompatActivity; the detail fragment is pushed into
     * the R.id.main container.
     */
    private fun gotoStoryDetail(context: Context, story: Story) {
        (context as AppCompatActivity).supportFragmentManager.push(
            StoryDetailFragment.getInstance(story),
            containerId = R.id.main,
            main = true
        )
    }

    fun getSelectedItem(): List<Story> {
        return selectedIndex.map { listStory[it] }
    }

    /**
     * Reads the row's current selected flag to decide between adding and removing, then rebinds
     * the row so isSelected and the dot follow selectedIndex.
     */
    private fun selectItem(view: View, index: Int) {
        if (!view.isSelected) selectedIndex.add(index)
        else selectedIndex.remove(index)
        notifyItemChanged(index)
    }

    fun addFavoritesNewUpdate(data: List<Story>) {
        favoritesNewUpdate = data
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    interface OnClick {
        fun clickItem(data: Story)
    }
}
