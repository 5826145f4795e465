/*
 * Runs the main screen. On creation it records country support, starts force actions,
 * notifications and, for free users, the interstitial, then wires the toolbar, search, drawer and
 * home list. The home comes from the shared StoryViewModel: its blocks fill the adapter through
 * showHome, which adds the app's own rows; its categories rebuild the drawer; its favourites
 * update feeds a block and the favourites list. Every other screen is pushed into R.id.main on the
 * back stack, and each back-stack change runs updateScreen. The Realm opened here is closed in
 * onDestroy, after its listener is removed.
 */
package com.android.apps.views.activities.main

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.apps.R
import com.android.apps.components.adapter.recyclerview.BlockStoryAdapter
import com.android.apps.components.drawer.DrawerViewInterface
import com.android.apps.components.lifecycle.ownRx
import com.android.apps.components.proversion.ProVersionDialog
import com.android.apps.extensions.ChangeLanguage
import com.android.apps.extensions.getLocaleByLanguage
import com.android.apps.extensions.toast
import com.android.apps.model.BlockStory
import com.android.apps.model.Category
import com.android.apps.model.DataCategory
import com.android.apps.model.DefindKt
import com.android.apps.model.MissionItem
import com.android.apps.model.NativeAd
import com.android.apps.model.ProVersionItem
import com.android.apps.model.Story
import com.android.apps.realm.getChapterCountFavorite
import com.android.apps.realm.getRealmListStory
import com.android.apps.realm.getStoryInFavorite
import com.android.apps.realm.getStoryInHistory
import com.android.apps.realm.updateNewChapterAt
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.iap.IAPRepository
import com.android.apps.repository.location.LocationRepository
import com.android.apps.utils.ads.AdmobUtils
import com.android.apps.utils.ads.AdsUtils
import com.android.apps.utils.ads.FANUtils
import com.android.apps.utils.fragment.push
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.utils.prefs.getTrialTime
import com.android.apps.utils.prefs.put
import com.android.apps.views.StoryViewModel
import com.android.apps.views.activities.BaseActivity
import com.android.apps.views.fragments.downloadchapter.DownloadingChapterFragment
import com.android.apps.views.fragments.liststory.ListStoryFragment
import com.android.apps.views.fragments.setting.PrefsFragment
import com.android.apps.views.fragments.storydetail.StoryDetailFragment
import com.android.library.force.action.ForceActions
import com.android.library.force.action.models.ForceActionModel
import com.apps.android.library.iab.client.IAPClient
import com.apps.library.auto.notification.library.AutoNotificationManager
import com.apps.library.manga_parser.model.DefaultKt
import com.apps.library.missions.MissionManager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import com.android.apps.model.RecommendedStory
import io.realm.Realm
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmResults
import java.net.URLEncoder

/**
 * The main screen: the home of the chosen source (its blocks, with the app's own rows), the drawer
 * (sources, lists, settings, the source's categories) and the R.id.main container every other
 * screen is pushed into.
 */
class MainActivity : BaseActivity(), DrawerViewInterface, BlockStoryAdapter.UpgradeProVersion {

    companion object {
        /** A restore of the pro version succeeded (settings): the home drops its offer. */
        var restore = false
        /** The purchase check under way comes from the restore entry of the settings. */
        var isClickRestore = false
        /** The account pick under way comes from the backup entry of the settings. */
        var clickBackupData = false

        fun isClickBackupData() = clickBackupData
    }

    /**
     * Obtained through viewModels, so it outlives a rebuild of this activity and its loaded home
     * can be reused.
     */
    private val storyViewModel: StoryViewModel by viewModels()
    private val configRepository by lazy { ConfigRepository.getInstance() }
    /**
     * Lazy: it is resolved on first use in initializeVariable, then reused for the internal ad in
     * showHome.
     */
    private val location by lazy { LocationRepository.getInstance(this).getLocation() }
    private val preferences by lazy { Preferences.default }
    /**
     * Opened with the activity and closed in onDestroy; favourites, history and chapter counts are
     * read from it.
     */
    private val realm = Realm.getDefaultInstance()
    private val blockStoryAdapter = BlockStoryAdapter()
    /**
     * Maps each drawer item id to its action. addItem hands out the ids, and every buildDrawer
     * refills the map.
     */
    private val drawerActions = HashMap<Int, () -> Unit>()
    /**
     * The favourites found to have new chapters, handed to the favourites list opened from the
     * drawer; empty until an update arrives.
     */
    private var favoritesNewUpdate: List<Story> = listOf()
    /**
     * Set once the first home is shown. The recommended and favourites rows wait for it, since
     * they are added to the home list.
     */
    private var homeShown = false
    /**
     * Whether the recommended block is already in the adapter, so it is added once and afterwards
     * only refreshed.
     */
    private var recommendedShown = false

    /**
     * Each of these getters looks the view up again on every access.
     */
    private val drawer get() = findViewById<DrawerLayout>(R.id.drawer_main)
    private val toolbar get() = findViewById<MaterialToolbar>(R.id.toolbar_main)
    private val listHome get() = findViewById<RecyclerView>(R.id.list_home)
    private val loadingHome get() = findViewById<ProgressBar>(R.id.loading_home)
    private val navigation get() = findViewById<NavigationView>(R.id.navigation_main)

    /**
     * Any change in the view model's recommended results runs showRecommended again.
     */
    private val recommendedChange = OrderedRealmCollectionChangeListener<RealmResults<RecommendedStory>> { _, _ -> showRecommended() }

    override fun getLayoutId() = R.layout.activity_main

    /**
     * Runs before the views are wired, in BaseActivity's order, so the country preference and the
     * interstitial load start first.
     */
    override fun initializeVariable() {
        // reading (the detail's read button, chapter taps, go to chapter) is open in the config's countries
        preferences.put(DefindKt.IS_SUPPORT_COUNTRY_CODE, configRepository.isSupportedCountry(location))
        // The package id is set before check, which is given the config's force actions; check's
        // errors are only logged.
        ForceActions.setPackageId(packageName)
        ForceActions.check(this, configRepository.forceActions, supportFragmentManager, object : ForceActions.ForceActionsListener {
            override fun onBeforeAction(action: ForceActionModel) {}
            override fun onDone(action: ForceActionModel) {}
            override fun onError(t: Throwable) {
                Log.d("ForceActions", "Force action failed", t)
            }
        })
        AutoNotificationManager.start(this)
        // the interstitial the other screens show (AdsUtils.showAd), for free users
        if (preferences["PRO_VERSION", -1] == -1) AdsUtils.loadInterstitialAd(applicationContext)
        // History tracking and the recommended listener start here; onDestroy removes the
        // listener.
        storyViewModel.setupHistoryObserver()
        storyViewModel.recommended.addChangeListener(recommendedChange)
    }

    override fun initializeViewComponent() {
        // The navigation icon acts as back while a screen is pushed, and opens the drawer on the
        // home.
        toolbar.setNavigationOnClickListener {
            if (supportFragmentManager.backStackEntryCount > 0) onBackPressed() else drawer.openDrawer(GravityCompat.START)
        }
        toolbar.inflateMenu(R.menu.menu_main)
        (toolbar.menu.findItem(R.id.search_main).actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A blank query opens nothing; returning false lets the SearchView do its default.
                if (query.isNullOrBlank()) return false
                // The search field collapses before the results screen opens, and that screen is
                // titled with the query.
                toolbar.menu.findItem(R.id.search_main).collapseActionView()
                open(ListStoryFragment.getInstance(Category(query, searchUrl(query)), listOf()))
                return true
            }

            override fun onQueryTextChange(newText: String?) = false
        })
        listHome.layoutManager = LinearLayoutManager(this)
        listHome.adapter = blockStoryAdapter
        blockStoryAdapter.blockProVersion = this
        navigation.setNavigationItemSelectedListener {
            drawer.closeDrawers()
            drawerActions[it.itemId]?.invoke()
            true
        }
        // Every push or pop refreshes the home list, the toolbar and the drawer lock.
        supportFragmentManager.addOnBackStackChangedListener { updateScreen() }
        // The fixed entries are built now; the source's categories are added when objCategory
        // delivers.
        buildDrawer(listOf())
        updateScreen()

        // An empty block list is ignored, so the loading indicator stays.
        storyViewModel.objBlockStory.observe(this) { if (it.isNotEmpty()) showHome(it) }
        storyViewModel.objCategory.observe(this) { buildDrawer(it) }
        storyViewModel.listStory.observe(this) { showFavoritesNewUpdate(it) }
        // Only a true error hides the loading indicator and shows the error toast.
        storyViewModel.error.observe(this) {
            if (it == true) {
                loadingHome.visibility = View.GONE
                toast(getString(R.string.error))
            }
        }
        // a rebuilt screen (theme change, rotation) keeps the view model's home: observing it shows it
        if (storyViewModel.objBlockStory.value.isNullOrEmpty()) storyViewModel.getDataHomeScreen(homeUrl())

        // the story a notification links to (manga://story?url=...), forwarded by the splash
        intent.data?.getQueryParameter("url")?.let { open(StoryDetailFragment.getInstance(realm.getStoryInHistory(it) ?: realm.getStoryInFavorite(it) ?: Story(url = it))) }
    }

    /**
     * The home source follows the saved language: "vi" and "ja" each have their own base, and any
     * other language uses BASE_MANGA_KAKALOT.
     */
    private fun homeUrl() = when (ChangeLanguage.lang) {
        "vi" -> DefaultKt.BASE_NET_TRUYEN
        "ja" -> DefaultKt.BASE_LOVE_HEAVEN
        else -> DefaultKt.BASE_MANGA_KAKALOT
    }

    /**
     * The "vi" and "ja" searches append the trimmed query URL-encoded, so "one piece" becomes
     * "one+piece". The default search lowercases it and turns each run of characters that are
     * neither letters nor digits into _, so " One Piece! " becomes "one_piece_".
     */
    private fun searchUrl(query: String) = when (ChangeLanguage.lang) {
        "vi" -> DefaultKt.BASE_NET_TRUYEN + DefaultKt.BASE_SEARCH_NET_TRUYEN + URLEncoder.encode(query.trim(), "UTF-8")
        "ja" -> DefaultKt.BASE_LOVE_HEAVEN + DefaultKt.BASE_SEARCH_LOVE_HEAVEN + URLEncoder.encode(query.trim(), "UTF-8")
        else -> DefaultKt.BASE_MANGA_KAKALOT_SEARCH + query.trim().lowercase().replace(Regex("[^\\p{L}\\p{N}]+"), "_")
    }

    /**
     * Every screen goes into R.id.main with a back-stack entry, so back returns to the previous
     * screen and updateScreen runs.
     */
    private fun open(fragment: Fragment) = supportFragmentManager.push(fragment, containerId = R.id.main, addToBackStack = true)

    /** The home shows while no screen is pushed; the settings keep this toolbar, the others have their own. */
    private fun updateScreen() {
        // top is null only while nothing is pushed; only then do the home list, the search item
        // and the menu icon show and the drawer unlock.
        val top = supportFragmentManager.findFragmentById(R.id.main)
        listHome.visibility = if (top == null) View.VISIBLE else View.GONE
        toolbar.visibility = if (top == null || top is PrefsFragment) View.VISIBLE else View.GONE
        toolbar.title = getString(if (top is PrefsFragment) R.string.text_settings else R.string.app_name)
        toolbar.menu.findItem(R.id.search_main)?.isVisible = top == null
        toolbar.setNavigationIcon(if (top == null) R.drawable.ic_menu else R.drawable.ic_arrow_back)
        // The drawer is only unlocked here; locking is left to callers of lockDrawer.
        if (top == null) unlockDrawer()
    }

    private fun buildDrawer(categories: List<DataCategory>) {
        val menu = navigation.menu
        // Clearing both the menu and the actions restarts item ids at 1, so a rebuild with
        // categories leaves no stale ids.
        menu.clear()
        drawerActions.clear()
        addItem(menu, getString(R.string.text_home)) {
            // Pops every pushed screen, including the first one, back to the home.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        addItem(menu, getString(R.string.recently_read)) {
            open(ListStoryFragment.getInstance(Category(getString(R.string.recently_read), ""), listOf()))
        }
        addItem(menu, getString(R.string.favorite)) {
            open(ListStoryFragment.getInstance(Category(getString(R.string.favorite), ""), favoritesNewUpdate))
        }
        addItem(menu, getString(R.string.text_downloads)) { open(DownloadingChapterFragment()) }
        addItem(menu, getString(R.string.text_settings)) { open(PrefsFragment()) }
        val sources = configRepository.sources.orEmpty()
        // The sources submenu appears only with two or more sources, and the entry for the current
        // language is checked.
        if (sources.size > 1) {
            val sub = menu.addSubMenu(R.string.text_sources)
            sources.forEach { source ->
                val locale = getLocaleByLanguage(source.langCode)
                addItem(sub, locale.getDisplayLanguage(locale)) {
                    // Picking another language saves it and restarts MainActivity in a cleared
                    // task, so every screen is rebuilt in the new locale; picking the current one
                    // does nothing.
                    if (source.langCode != ChangeLanguage.lang) {
                        ChangeLanguage.saveLang(source.langCode)
                        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    }
                }.isChecked = source.langCode == ChangeLanguage.lang
            }
        }
        categories.forEach { group ->
            // a group that is a page of its own (a url, no children) opens its list
            if (group.listCategory.isEmpty() && group.url.isNotEmpty()) {
                addItem(menu, group.title) { open(ListStoryFragment.getInstance(Category(group.title, group.url), listOf())) }
                return@forEach
            }
            // Otherwise the group becomes a submenu, with one item per category that opens that
            // category's list.
            val sub = menu.addSubMenu(group.title)
            group.listCategory.forEach { category ->
                addItem(sub, category.title) { open(ListStoryFragment.getInstance(category, listOf())) }
            }
        }
    }

    /**
     * Ids are counted from the action map, across the main menu and submenus alike: the first item
     * after a clear gets 1 and the fifth gets 5, so every id is unique. The MenuItem is returned
     * so callers can set isChecked.
     */
    private fun addItem(menu: Menu, title: CharSequence, action: () -> Unit) =
        menu.add(Menu.NONE, drawerActions.size + 1, Menu.NONE, title).also {
            it.isCheckable = true
            drawerActions[it.itemId] = action
        }

    /** The source's blocks, with the app's own rows: its ad, the pro offer, missions, recommendations, new chapters. */
    private fun showHome(blocks: List<BlockStory>) {
        loadingHome.visibility = View.GONE
        blockStoryAdapter.updateListBlockStory(blocks)
        // homeShown lets the recommended and favourites rows in; recommendedShown is reset so
        // showRecommended adds its block to this home again.
        homeShown = true
        recommendedShown = false
        // Missions go first, at position 0, whenever MissionManager has data.
        MissionManager.data?.let { blockStoryAdapter.addItem(MissionItem(), 0) }
        // PRO_VERSION stays -1 until a purchase stores 1. So only free users get the internal ad,
        // the native ad and, when the config enables it, the pro offer.
        if (preferences["PRO_VERSION", -1] == -1) {
            configRepository.getInternalAd(location)?.let { blockStoryAdapter.addInternalAd(it) }
            loadNativeAd()
            if (configRepository.enableIAP) addBlockProVersion()
        }
        showRecommended()
        // New chapters are asked for only when the config enables it and favourites exist; the
        // answer arrives through listStory.
        if (configRepository.showNewUpdate) {
            val favorites = realm.getRealmListStory().realmListFavorite.map { it.url }
            if (favorites.isNotEmpty()) storyViewModel.getStoriesFavoriteNewUpdate(favorites)
        }
    }

    /**
     * A placeholder row is added first. The Audience Network native ad is tried, then the AdMob
     * one if it fails, and the placeholder is removed only when both fail. NativeAd gets the
     * loaded ad in its network's slot.
     */
    private fun loadNativeAd() {
        blockStoryAdapter.addNativeAd()
        ownRx(FANUtils.rxLoadNativeAd(this, getString(R.string.fan_native)).subscribe({
            blockStoryAdapter.addAds(NativeAd(null, it))
        }, {
            ownRx(AdmobUtils.rxLoadNativeAdvance(this, getString(R.string.admob_native_advanced)).subscribe({
                blockStoryAdapter.addAds(NativeAd(it, null))
            }, {
                blockStoryAdapter.removeNativeAd()
            }))
        }))
    }

    private fun addBlockProVersion() {
        val item = ProVersionItem(trialTime = preferences.getTrialTime())
        // The offer goes after the first row: position 1, or 0 when the adapter is empty. Its
        // price comes later: the details query fills item.skuDetails and redraws the list.
        blockStoryAdapter.addBlockUpgradeProVersion(item, minOf(1, blockStoryAdapter.itemCount))
        IAPRepository.getInstance(this).querySkuDetails { details ->
            item.skuDetails = details
            blockStoryAdapter.notifyDataSetChanged()
        }
    }

    private fun showRecommended() {
        val recommended = storyViewModel.recommended
        // Nothing is shown before the home or while there are no recommendations; the block is
        // added once, then only its content is refreshed.
        if (!homeShown || recommended.isEmpty()) return
        if (!recommendedShown) {
            blockStoryAdapter.addRecommendedBlock(recommended, getString(R.string.text_recommended))
            recommendedShown = true
        }
        blockStoryAdapter.notifyRecommendedBlock(recommended)
    }

    /** Favourites with more chapters on their site than when they were kept: a block, and the favourites list's marks. */
    private fun showFavoritesNewUpdate(stories: List<Story>) {
        // Updates that arrive before the home is shown are dropped.
        if (!homeShown || stories.isEmpty()) return
        // The stored newest-chapter dates are updated for every story in the answer before
        // filtering.
        realm.updateNewChapterAt(stories)
        // Only stories whose chapter count on the site is above the one stored for the favourite
        // are kept: 12 against a stored 10 is kept, 10 against 10 is not.
        val updated = ArrayList(stories.filter { it.chapterCount > realm.getChapterCountFavorite(it.url) })
        favoritesNewUpdate = updated
        if (updated.isNotEmpty()) blockStoryAdapter.addBlockFavoritesNewUpdate(updated)
    }

    /**
     * PayPal goes through IAPClient, and every other payment method through Google Play billing in
     * IAPRepository.
     */
    override fun onClick(type: ConfigRepository.PaymentMethod) {
        if (type == ConfigRepository.PaymentMethod.PAYPAL) {
            ProVersionDialog.showDialogUpgradeProVersion(client = IAPClient.getInstance(this), activity = this)
        } else {
            ProVersionDialog.showDialogUpgradeProVersion(repository = IAPRepository.getInstance(this), activity = this)
        }
    }

    /**
     * The trial's end changes the offer row, so the whole list is redrawn.
     */
    override fun onTrialTimeExpire() = blockStoryAdapter.notifyDataSetChanged()

    override fun lockDrawer() = drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

    override fun unlockDrawer() = drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)

    /**
     * A restore or a stored PRO_VERSION of 1 removes the pro offer, and restore is reset so it
     * acts only once.
     */
    override fun onResume() {
        super.onResume()
        if (restore || preferences["PRO_VERSION", -1] == 1) {
            restore = false
            blockStoryAdapter.removeBlockUpgradeProVersion()
        }
    }

    /** A Google account picked for a purchase (the Paypal path): the purchase goes on. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick for IAPClient's request code is passed on; a cancelled pick is
        // dropped.
        if (requestCode == IAPClient.ACCOUNT_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            IAPClient.getInstance(this).onAccountPickResult(data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before the Realm closes, since the view model and its results
        // can outlive this activity.
        storyViewModel.recommended.removeChangeListener(recommendedChange)
        realm.close()
    }
}
