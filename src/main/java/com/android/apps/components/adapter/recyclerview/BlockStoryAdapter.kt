/*
 * Renders a vertical list of mixed rows: story blocks, internal and native ads, a missions panel,
 * an upgrade banner, a view-all button and a strip of favorites with new updates. listBlockStory
 * holds the rows in display order. getItemViewType maps each row's runtime type to a view-type
 * constant, onCreateViewHolder builds the matching view, and onBindViewHolder casts the row back
 * to its type to fill the views. The add and remove methods edit the list in place and send a
 * notify call, and several of them place new rows by looking up the popular block by its title.
 * The native ad's content is kept apart in nativeAds, and addAds redraws the ad row once that
 * content is set.
 */
package com.android.apps.components.adapter.recyclerview

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.net.toUri
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.countdownview.CountdownView

import com.android.apps.R
import com.android.apps.extensions.debounceClick
import com.android.apps.extensions.openCHPlay
import com.android.apps.extensions.px
import com.android.apps.model.BlockStory
import com.android.apps.model.FavoritesNewUpdate
import com.android.apps.model.HorizontalBlockStory
import com.android.apps.model.Item
import com.android.apps.model.MissionItem
import com.android.apps.model.NativeAd
import com.android.apps.model.ProVersionItem
import com.android.apps.model.RecommendedBlockStory
import com.android.apps.model.RecommendedStory
import com.android.apps.model.Story
import com.android.apps.repository.config.Config.InternalAd.DataAds
import com.android.apps.repository.config.ConfigRepository
import com.apps.library.missions.view.panel.YourEarningPanelView
import com.bumptech.glide.Glide
import com.facebook.ads.NativeAdView
import com.google.android.ads.nativetemplates.TemplateView

import io.realm.RealmResults

class BlockStoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Mixed rows in display order; an adapter position is used directly as an index here, so every
     * insert or removal must be followed by a matching notify call.
     */
    private val listBlockStory = ArrayList<Item>()
    private lateinit var listStoryAdapter: ListStoryAdapter
    private lateinit var listStoryHorizontalAdapter: ListStoryHorizontalAdapter
    /**
     * Listener for the upgrade banner. When it is null, tapping buy_now does nothing.
     */
    var blockProVersion: UpgradeProVersion? = null
    /**
     * Loaded ad content shared by every native-ad row. It starts empty, so a bound ad row shows
     * only its placeholder until addAds supplies an ad.
     */
    private var nativeAds = NativeAd()

    /**
     * View-type ids: getItemViewType returns them and onCreateViewHolder turns each back into a
     * layout.
     */
    companion object {
        private const val INTERNAL_AD = 0
        private const val ITEM_BLOCK_STORY = 1
        private const val ITEM_MISSIONS = 2
        private const val NATIVE_AD = 3
        private const val BLOCK_PRO_VERSION = 4
        private const val VIEW_ALL = 5
        private const val BLOCK_FAVORITES_NEW_UPDATE = 6
    }

    /**
     * Replaces all rows with the given blocks and rebinds everything, which drops any ad, banner
     * or favorites rows added earlier.
     */
    fun updateListBlockStory(data: List<BlockStory>) {
        this.listBlockStory.clear()
        this.listBlockStory.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Internal ads always go to the top, pushing every other row down by one.
     */
    fun addInternalAd(data: DataAds) {
        this.listBlockStory.add(0, data)
        notifyItemInserted(0)
    }

    fun addItem(data: Item, index: Int = 0) {
        this.listBlockStory.add(index, data)
        notifyItemInserted(index)
    }

    fun addNativeAd() {
        // The native ad goes right after the popular block, or first if there is none
        val index = listBlockStory.indexOfFirst {
            // This matches titles ignoring case, while onBindViewHolder tests the same titles with
            // exact equality, so "Popular Manga" places the ad here but still gets the grid
            // layout. Example: if the popular block is at index 2, the ad lands at 3; if there is
            // none, indexOfFirst gives -1 and the ad goes to 0.
            it is BlockStory && (it.title.contains("POPULAR MANGA", true) ||
                    it.title.contains("Truyện đề cử", true))
        } + 1
        listBlockStory.add(index, NativeAd())
        notifyItemInserted(index)
    }

    fun removeNativeAd() {
        // Only the first NativeAd row is taken, so when several were added the others stay.
        val nativeAd = listBlockStory.firstOrNull { it is NativeAd }
        val index = listBlockStory.indexOf(nativeAd)
        listBlockStory.removeAt(index)
        notifyItemRemoved(index)
    }

    fun addBlockUpgradeProVersion(data: Item, index: Int) {
        this.listBlockStory.add(index, data)
        // Rebinds the whole list instead of notifying a single insertion.
        notifyDataSetChanged()
    }

    fun removeBlockUpgradeProVersion() {
        val proVersionItem = listBlockStory.firstOrNull { it is ProVersionItem }
        // When there is no banner row, the list and the view are left unchanged.
        proVersionItem?.let {
            val index = listBlockStory.indexOf(it)
            listBlockStory.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun removeBlockFavoritesNewUpdate() {
        val findBlockFavoritesNewUpdate = listBlockStory.firstOrNull { it is FavoritesNewUpdate }
        val index = listBlockStory.indexOf(findBlockFavoritesNewUpdate)
        listBlockStory.removeAt(index)
        notifyItemRemoved(index)
    }

    fun addRecommendedBlock(data: RealmResults<RecommendedStory>, title: String) {
        val index = getIndexOfPopularBlock()
        // Inserts before the popular block, using getIndexOfPopularBlock, so any rows from that
        // index onward shift down by one. Story entries whose story is null are dropped.
        listBlockStory.add(
            index,
            RecommendedBlockStory(
                title, "",
                data.mapNotNull { it.story }.toList()
            )
        )
    }

    fun notifyRecommendedBlock(data: RealmResults<RecommendedStory>) {
        (listBlockStory.firstOrNull { it is RecommendedBlockStory } as? RecommendedBlockStory)?.listStory =
            data.mapNotNull { it.story }.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (listBlockStory.isNullOrEmpty()) 0 else listBlockStory.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (listBlockStory[position]) {
            is DataAds -> INTERNAL_AD
            is NativeAd -> NATIVE_AD
            is MissionItem -> ITEM_MISSIONS
            is ProVersionItem -> BLOCK_PRO_VERSION
            is FavoritesNewUpdate -> BLOCK_FAVORITES_NEW_UPDATE
            else -> {
                // Any row not matched above is assumed to be a BlockStory. A block titled exactly
                // "View All" (case-sensitive) becomes the button row instead of a story block.
                if ((listBlockStory[position] as BlockStory).title == "View All") VIEW_ALL else ITEM_BLOCK_STORY
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is InternalAdHolder -> {
                val itemView = holder.itemView
                val data = listBlockStory[position] as DataAds
                itemView.findViewById<TextView>(R.id.title_qc).text = data.title
                itemView.findViewById<TextView>(R.id.goto_store).setOnClickListener {
                    itemView.context.openCHPlay(data.link?.toUri())
                }
            }

            is ViewHolder -> {
                val itemView = holder.itemView
                val items = listBlockStory[position] as BlockStory
                // Holders are recycled, so an empty block is hidden and a filled one is set back
                // to visible. Skipping the reset would leave a reused holder hidden.
                if (items.listStory.isEmpty()) {
                    itemView.visibility = View.GONE
                    return
                }
                itemView.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.title_block_story).text =
                    items.title.toUpperCase()
                // A new inner adapter is made on every bind, and the field keeps only the one from
                // the latest bind.
                listStoryAdapter = ListStoryAdapter()
                // The popular titles and horizontal blocks scroll sideways. Every other block
                // becomes a 3-column grid with nested scrolling off and detail info shown.
                if (items.title == "POPULAR MANGA" || items.title == "Truyện đề cử" || items is HorizontalBlockStory) {
                    itemView.findViewById<TextView>(R.id.more_story).visibility = View.GONE
                    itemView.findViewById<RecyclerView>(R.id.list_block_story).layoutManager =
                        LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
                    itemView.findViewById<RecyclerView>(R.id.list_block_story).isNestedScrollingEnabled =
                        true
                } else {
                    itemView.findViewById<RecyclerView>(R.id.list_block_story).layoutManager =
                        GridLayoutManager(itemView.context, 3)
                    itemView.findViewById<RecyclerView>(R.id.list_block_story).isNestedScrollingEnabled =
                        false
                    listStoryAdapter.showDetailInfo = true
                }
                itemView.findViewById<RecyclerView>(R.id.list_block_story).adapter =
                    listStoryAdapter
                listStoryAdapter.updateListStory(items.listStory)
                itemView.findViewById<TextView>(R.id.more_story).setOnClickListener {
                    it.debounceClick {
                        // The lambda keeps the position and block from this bind.
                        ViewAllBlockStory.gotoViewAll(
                            block = items,
                            itemView = itemView,
                            adapter = this,
                            position = position
                        )
                    }
                }
            }

            is NativeAdHolder -> {
                val itemView = holder.itemView
                // The placeholder is loaded on every bind and stays visible when neither ad is
                // loaded.
                Glide.with(itemView)
                    .load(R.drawable.big_placeholder)
                    .into(itemView.findViewById<ImageView>(R.id.loading_native))
                // A Facebook ad takes precedence: the AdMob branch runs only when fanNativeAd is
                // null.
                when {
                    nativeAds.fanNativeAd != null -> {
                        itemView.findViewById<ImageView>(R.id.loading_native).visibility =
                            View.GONE
                        // Any view at child index 1 is removed before a new ad view is added, so
                        // rebinding a recycled holder swaps the ad instead of stacking a second
                        // one.
                        if (itemView.findViewById<FrameLayout>(R.id.native_layout_home_screen).childCount > 1) {
                            itemView.findViewById<FrameLayout>(R.id.native_layout_home_screen)
                                .removeViewAt(1)
                        }
                        val nativeAdView = NativeAdView.render(
                            itemView.context,
                            nativeAds.fanNativeAd
                        )
                        itemView.findViewById<FrameLayout>(R.id.native_layout_home_screen)
                            .addView(nativeAdView)
                        val param =
                            nativeAdView.layoutParams as FrameLayout.LayoutParams
                        // Fixes the rendered Facebook ad at 250 converted through px, replacing
                        // whatever height render gave it.
                        param.height = 250.px.toInt()
                        nativeAdView.layoutParams = param
                    }

                    nativeAds.admobNativeAd != null -> {
                        itemView.findViewById<ImageView>(R.id.loading_native).visibility =
                            View.GONE
                        if (itemView.findViewById<FrameLayout>(R.id.native_layout_home_screen).childCount > 1) {
                            itemView.findViewById<FrameLayout>(R.id.native_layout_home_screen)
                                .removeViewAt(1)
                        }
                        // Passing the frame as root attaches the inflated AdMob template to it.
                        // The TemplateView is then looked up inside the frame to receive the ad.
                        View.inflate(
                            itemView.context,
                            R.layout.native_admob,
                            itemView.findViewById(R.id.native_layout_home_screen)
                        )
                        itemView.findViewById<FrameLayout>(R.id.native_layout_home_screen)
                            .findViewById<TemplateView>(R.id.my_template)
                            .setNativeAd(nativeAds.admobNativeAd)
                    }
                }
            }

            is MissionHolder -> {
                val itemView = holder.itemView
                // Mission rows are always created as YourEarningPanelView in onCreateViewHolder,
                // so the cast matches. Each bind refreshes the earning state.
                itemView as YourEarningPanelView
                itemView.updateEarningState()
            }

            is BlockProVersionHolder -> {
                val itemView = holder.itemView
                val item = listBlockStory[position] as ProVersionItem

                if(item.trialTime != null) {
                    // A null trialTime shows no countdown, and 0 starts it at zero. Otherwise
                    // trialTime is read as an epoch-millisecond end time. Example: trialTime = now
                    // + 90 000 gives a 90-second countdown.
                    val time = if (item.trialTime == 0L) {
                        0L
                    } else {
                        item.trialTime!! - System.currentTimeMillis()
                    }
                    itemView.findViewById<View>(R.id.countdown_view_stub)?.let {
                        // The stub is inflated only while it is still a ViewStub, so later binds
                        // of the same holder reuse the countdown view already inflated.
                        if (it is ViewStub)
                            it.inflate()
                    }
                    itemView.findViewById<CountdownView>(R.id.countdown).start(time)
                }

                Glide.with(itemView)
                    .load(R.drawable.ic_hot)
                    .into(itemView.findViewById<ImageView>(R.id.ic_hot))

                // With sku details, the price is appended after the priced string, separated by a
                // space. Without them, the plain upgrade text is shown.
                if (item.skuDetails != null) {
                    itemView.findViewById<TextView>(R.id.title_upgrade_pro_version).text =
                        "${itemView.context.getString(R.string.text_upgrade_to_pro_version_with_price)} ${item.skuDetails?.price}"
                } else {
                    itemView.findViewById<TextView>(R.id.title_upgrade_pro_version).text =
                        itemView.context.getString(R.string.text_upgrade_to_pro_version)
                }
                val enableDownloadChapters =
                    itemView.findViewById<TextView>(R.id.enable_feature_download_chapters)
                enableDownloadChapters.visibility = View.VISIBLE
                val enableZoomImages =
                    itemView.findViewById<TextView>(R.id.enable_feature_zoom_images)
                enableZoomImages.text =
                    itemView.context.getString(R.string.text_enable_feature_double_tap_zoom_image)
                // Tapping anywhere on the banner opens purchases for this bind's position. Only
                // buy_now reaches blockProVersion.
                itemView.setOnClickListener {
                    it.debounceClick {
                        gotoPurchasesFragment(itemView, this, position)
                    }
                }
                itemView.findViewById<TextView>(R.id.buy_now).setOnClickListener {
                    // Uses a 200 ms debounce and always passes the Google payment method.
                    it.debounceClick(200L) {
                        blockProVersion?.onClick(ConfigRepository.PaymentMethod.GOOGLE)
                    }
                }
            }

            is ViewAllHolder -> {
                val itemView = holder.itemView
                val data = listBlockStory[position] as BlockStory
                // The link is the block's see-more address, not an ad's.
                itemView.findViewById<Button>(R.id.view_all).setOnClickListener {
                    itemView.context.openCHPlay(data.seeMore.toUri())
                }
            }

            is FavoritesNewUpdateHolder -> {
                val itemView = holder.itemView
                val data = listBlockStory[position] as FavoritesNewUpdate
                // Stories are shown sorted by SortedByDescendingComparator. When the list is null
                // or empty, nothing is rebound, so a recycled holder keeps its previous strip.
                if (!data.listStory.isNullOrEmpty()) {
                    listStoryHorizontalAdapter = ListStoryHorizontalAdapter()
                    itemView.findViewById<RecyclerView>(R.id.favorites_new_update).adapter =
                        listStoryHorizontalAdapter
                    listStoryHorizontalAdapter.updateListStory(data.listStory.sortedWith(
                        SortedByDescendingComparator()
                    ))
                }
            }
        }
    }

    /**
     * Each view type maps to one layout. ITEM_BLOCK_STORY and any unknown type fall through to the
     * story-block layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            BLOCK_PRO_VERSION -> {
                BlockProVersionHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_block_upgrade_pro_version, parent, false)
                )
            }
            ITEM_MISSIONS -> {
                // The missions panel is built in code rather than inflated, so it is given full
                // width and content height here.
                val earningPanel = YourEarningPanelView(parent.context)
                earningPanel.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                MissionHolder(earningPanel)
            }
            NATIVE_AD -> {
                NativeAdHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.native_home_screen, parent, false)
                )
            }
            INTERNAL_AD -> {
                InternalAdHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.internal_ad, parent, false)
                )
            }
            VIEW_ALL -> {
                ViewAllHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_view_all, parent, false)
                )
            }
            BLOCK_FAVORITES_NEW_UPDATE -> {
                FavoritesNewUpdateHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_block_favorite_new_udpate, parent, false)
                )
            }
            else -> {
                ViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_block_story, parent, false)
                )
            }
        }
    }

    /**
     * Saves the loaded ad, then redraws the first native-ad row so its bind picks up the ad from
     * nativeAds.
     */
    fun addAds(ad: NativeAd) {
        nativeAds = ad
        val findNativeAd = listBlockStory.firstOrNull { it is NativeAd }
        notifyItemChanged(listBlockStory.indexOf(findNativeAd))
    }

    fun addBlockFavoritesNewUpdate(data: ArrayList<Story>) {
        // Inserted at getIndexOfPopularBlock, so with no matching block the strip goes to the top.
        val index = getIndexOfPopularBlock()
        listBlockStory.add(index, FavoritesNewUpdate(data))
        notifyItemInserted(index)
    }

    /**
     * Returns the first BlockStory whose title contains one of the three phrases, ignoring case,
     * or 0 (the top) when none does. Callers insert at this index, which puts the new block before the
     * popular block.
     */
    private fun getIndexOfPopularBlock(): Int {
        // Unlike addNativeAd, this also matches "lastest mangas released". Example: rows [DataAds,
        // "Popular Manga"] return 1, and inserting there puts the new row before the popular
        // block, now at 2.
        listBlockStory.forEachIndexed { index, item ->
            if (item is BlockStory) {
                if (item.title.contains("POPULAR MANGA", true) ||
                    item.title.contains("Truyện đề cử", true) ||
                    item.title.contains("lastest mangas released", true)
                ) {
                    return index
                }
            }
        }
        return 0
    }

    /**
     * The story-block holder. Its own views are looked up again on each bind, so the holder keeps
     * no fields.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class InternalAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class MissionHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class NativeAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class BlockProVersionHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class ViewAllHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class FavoritesNewUpdateHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class LoadingBlockFavoritesNewUpdateHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Implemented by the owner of blockProVersion. The buy_now button calls onClick with GOOGLE.
     */
    interface UpgradeProVersion {
        fun onClick(type: ConfigRepository.PaymentMethod)
        fun onTrialTimeExpire()
    }
}
