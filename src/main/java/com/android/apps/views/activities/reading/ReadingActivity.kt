/*
 * Shows one chapter of a story in a WebView, either from image files already saved under ROOT_PATH
 * or from the chapter's remote link stored in Realm. initializeVariable reads the story URL and
 * chapter number from the intent and starts a seconds counter. initializeViewComponent then picks
 * the content source, records the chapter in Realm, starts loading along with a simulated progress
 * ticker, and wires the toolbar and chapter buttons. Two seconds after loading starts, the page
 * and chapter navigation are revealed, and free users get a native ad. Moving to another chapter
 * replaces this activity with a fresh instance, and onDestroy releases Realm, the counter and the
 * ticker.
 */
package com.android.apps.views.activities.reading

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.android.apps.R
import com.android.apps.components.lifecycle.ownRx
import com.android.apps.extensions.getPx
import com.android.apps.extensions.md5
import com.android.apps.extensions.readAssets
import com.android.apps.extensions.toast
import com.android.apps.model.ROOT_PATH
import com.android.apps.realm.getLinkChapter
import com.android.apps.realm.getMaxIndex
import com.android.apps.realm.getMinIndex
import com.android.apps.realm.getStoryInHistory
import com.android.apps.realm.updateCurrentChapter
import com.android.apps.realm.updateRecentlyRead
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.utils.ads.AdsUtils
import com.android.apps.utils.ads.FANUtils
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.views.activities.BaseActivity
import com.android.apps.views.fragments.bottomsheet.BottomSheetChapter
import com.android.apps.views.fragments.dialogfragment.DialogInputChapter
import com.apps.library.auto.notification.library.AutoNotificationManager
import com.bumptech.glide.Glide
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdView

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.realm.Realm

import java.io.File
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class ReadingActivity : BaseActivity() {
    /**
     * Each getter runs a fresh findViewById on every access, so the views follow the layout swap
     * done in initializeViewComponent and may be null if an id is not in the current layout.
     */
    val toolbar_reading get() = findViewById<Toolbar>(R.id.toolbar_reading)
    val next_chapter get() = findViewById<View>(R.id.next_chapter)
    val prev_chapter get() = findViewById<View>(R.id.prev_chapter)
    val web_reading get() = findViewById<WebView>(R.id.web_reading)
    val loading_native get() = findViewById<ImageView>(R.id.loading_native)
    val native_reading_screen get() = findViewById<FrameLayout>(R.id.native_reading_screen)
    val loading_reading_screen get() = findViewById<ProgressBar>(R.id.loading_reading_screen)
    val view_root get() = findViewById<ViewGroup>(R.id.view_root)
    val view_reading get() = findViewById<View>(R.id.view_reading)

    var currentChapter: Int = 1
    var urlStory: String = ""
    private var urlStoryChapter: String? = ""
    /**
     * One Realm instance is opened when the activity is constructed and is shared by every history
     * query here; onDestroy closes it.
     */
    private val realm = Realm.getDefaultInstance()
    /**
     * Holds file URIs of locally saved page images; when it is non-empty, loadContentStory renders
     * these instead of fetching the remote chapter.
     */
    val imageLinks: MutableList<String> = mutableListOf()

    var failLoading: Boolean = false

    /**
     * The progress ticker started by loadingData; it is disposed before a restart and in
     * onDestroy.
     */
    private var disposable: Disposable? = null

    /**
     * Toolbar menu items open either the chapter list or the go-to-chapter dialog, and the
     * listener returns true for every item. The go-to dialog needs a history entry for urlStory
     * and throws if there is none.
     */
    private fun eventClick() {
        toolbar_reading.setNavigationOnClickListener {
            onBackPressed()
        }

        toolbar_reading.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_chapter -> {
                    val bottomSheet = BottomSheetChapter.getInstance(urlStory)
                    bottomSheet.show(supportFragmentManager, BottomSheetChapter::class.java.name)
                }
                R.id.goto_chapter -> {
                    val comic =
                        getStoryInHistory(realm, urlStory) ?: throw NullPointerException()
                    val dialogChapter = DialogInputChapter.getInstance(comic)
                    dialogChapter.show(supportFragmentManager, DialogInputChapter::class.java.name)
                }

            }
            true
        }
        next_chapter.setOnClickListener(NextChapterClickListener(this))

        prev_chapter.setOnClickListener(PrevChapterClickListener(this))
    }

    private lateinit var handler: Handler

    private lateinit var runnableCountTime: Runnable


    // Returns an empty response for ad requests so they are not loaded
    fun filterResource(request: Uri) : WebResourceResponse? {
        Log.d("Request", "URL=${request.toString()}")

        if (request.host?.contains(".codes") == true
            || request.toString().contains("ads")
            || ADS_FILTER_HOST.contains(request.host)) {
            return WebResourceResponse("", "", null)
        }

        return null
    }

    /**
     * JavaScript and DOM storage are enabled, and LOAD_CACHE_ELSE_NETWORK means cached copies are
     * used before the network.
     */
    private fun loadContentStory() {
        web_reading.settings.javaScriptEnabled = true
        web_reading.settings.userAgentString =
            "Mozilla/5.0 (Linux; Android 8.0; Pixel 2 Build/OPD3.170816.012) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.138 Mobile Safari/537.36"
        web_reading.settings.pluginState = WebSettings.PluginState.ON
        web_reading.settings.domStorageEnabled = true
        web_reading.settings.setAppCacheEnabled(true)
        web_reading.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        web_reading.settings.allowFileAccess = true
        web_reading.settings.allowFileAccessFromFileURLs = false

        // On Lollipop and later, compatibility mode is set directly; on older versions the setter
        // is looked up by reflection and any failure is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_reading.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        } else {
            try {
                val webSettingsClass = Class
                    .forName("android.webkit.WebSettings")
                val setMixedContentMode = webSettingsClass
                    .getMethod(
                        "setMixedContentMode",
                        Integer.TYPE
                    )
                setMixedContentMode.invoke(web_reading.settings, WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            } catch (e: Exception) {
                Log.d("MixContentModeFailed", "Set mix content mode failed")
            }

        }


        CookieManager.getInstance().setAcceptCookie(true)

        // imageLinks is filled by initializeViewComponent before this runs, so a saved chapter is
        // shown from disk and only an unsaved one loads urlStoryChapter.
        if (imageLinks.isNotEmpty()) {
            loadReadingWebsiteFromAssets()
        }
        else {
            web_reading.loadUrl(urlStoryChapter)
        }

        // After 2000 ms, and only if the activity still exists, the page and ad slot are shown.
        // The previous and next buttons are hidden at the story's minimum and maximum chapter
        // index, and are left untouched when failLoading is set.
        Handler().postDelayed({
            if (!isDestroyed) {
                web_reading.visibility = View.VISIBLE
                loading_native.visibility = View.VISIBLE
                if (!failLoading) {
                    prev_chapter.visibility =
                        if (getMinIndex(realm, urlStory) != currentChapter) View.VISIBLE else View.GONE
                    next_chapter.visibility =
                        if (getMaxIndex(realm, urlStory) != currentChapter) View.VISIBLE else View.GONE
                }
                // A PRO_VERSION of -1 marks the free version, which gets a placeholder image and a
                // native ad; otherwise both ad views are hidden.
                val isPro = (get(Preferences.default, "PRO_VERSION", -1) as Number).toInt()
                if (isPro == -1) {
                    Glide.with(this)
                        .load(R.drawable.big_placeholder)
                        .into(loading_native)

                    loadNative()
                } else {
                    native_reading_screen?.visibility = View.GONE
                    loading_native?.visibility = View.GONE
                }
            }
        }, 2000)

       web_reading.webViewClient = ContentWebViewClient(this)
        WebView.setWebContentsDebuggingEnabled(true)
    }

    /**
     * Lists the chapter folder, orders the files with LocalImageUrlComparator, and appends their
     * file URIs to imageLinks. A non-directory path or a null listing adds nothing.
     */
    private fun loadLocalImageUrl(file: File) {
        if (file.isDirectory) {
            val list = file.listFiles()
            val result = list?.sortedWith(LocalImageUrlComparator())
            result?.map {
                Uri.fromFile(it).toString()
            }?.apply {
                imageLinks.addAll(this)
            }
        }
    }

    /**
     * When the first "_"-separated part of fan_native does not parse as an integer, only the
     * LoadAdmobNative path runs. When it does parse, a FAN native ad is requested and an error
     * falls back to that same path.
     */
    private fun loadNative() {
        val loadAdmob = LoadAdmobNative(this)

        val ids = getString(R.string.fan_native).split("_")
        val maybeInt = ids[0].toIntOrNull()
        if (maybeInt == null) {
            loadAdmob(this)
            return
        }

        // The child count is checked before the request and again on success so that at most one
        // ad view is added to a slot holding at most one child. The ad's height is set to
        // 300.getPx().
        if (native_reading_screen.childCount <= 1) {
            val disposable = FANUtils.rxLoadNativeAd(this, getString(R.string.fan_native))
                .subscribe({
                    if (native_reading_screen.childCount <= 1) {
                        loading_native.visibility = View.GONE
                        val nativeView = NativeAdView.render(this, it)
                        native_reading_screen.addView(nativeView)

                        val params = nativeView.layoutParams as FrameLayout.LayoutParams
                        params.height = 300.getPx().toInt()
                        nativeView.layoutParams = params
                    }
                }, {
                    loadAdmob(this)
                    Log.d("FanAdLoadFailed", "Failed to load native")
                })
            ownRx(disposable)
        }
    }

    /**
     * Each link becomes one imgwraper div holding an img, in list order; for example, two links
     * produce two divs. The result replaces {{imgs}} in the reading/index.html asset, which is
     * loaded with an empty base URL.
     */
    private fun loadReadingWebsiteFromAssets() {
        var imgHtml = ""
        imageLinks.forEach {
            imgHtml +="<div class=\"imgwraper\"><img src=\"$it\"></div>"
        }

        val htmlString = readAssets(this, "reading/index.html")
        web_reading.loadDataWithBaseURL("",
            htmlString.replace("{{imgs}}", imgHtml),
            "text/html",
            "utf-8",
            ""
        )
    }

    /**
     * Adds 25 to the bar every 25 ms, starting at 0 and stopping once it reaches 9600. That takes
     * 384 ticks, about 9.6 seconds, so the bar never goes past 9600 on its own.
     */
    private fun loadingData() {
        loading_reading_screen.progress = 0
        disposable?.dispose()
        disposable = Observable.interval(0, 25, TimeUnit.MILLISECONDS).subscribe {
            if (loading_reading_screen != null) {
                if (loading_reading_screen.progress < 9600) loading_reading_screen.progress += 25
            }
        }
    }

    // Counts the seconds spent on this screen
    private fun onTimeChange() {
        runnableCountTime = object : Runnable {
            override fun run() {
                second += 1
                handler.postDelayed(this, 1000)
            }
        }
        handler.post(runnableCountTime)
    }

    /**
     * unregisterView runs first so the ad is not still bound to earlier views. The layout is
     * inflated without attaching it, the ad-choices container is cleared before the new options
     * view goes in, and only the call-to-action button is registered as clickable. A missing call
     * to action hides the button but keeps its space.
     */
    private fun renderNativeFbAds(nativeAd: NativeAd): View {
        nativeAd.unregisterView()

        val inflater = LayoutInflater.from(this)

        // Inflate the ad layout.
        val nativeAdLayout: NativeAdLayout = inflater.inflate(
            R.layout.native_fb_ads, native_reading_screen, false
        ) as NativeAdLayout

        // Create native UI using the ad metadata.
        val adChoicesView = AdOptionsView(this, nativeAd, nativeAdLayout)
        nativeAdLayout.findViewById<LinearLayout>(R.id.ad_choices_container).removeAllViews()
        nativeAdLayout.findViewById<LinearLayout>(R.id.ad_choices_container)
            .addView(adChoicesView, 0)

        // Fill in the text views
        val title = nativeAdLayout.findViewById<TextView>(R.id.native_ad_title)
        title.text = nativeAd.advertiserName

        val body = nativeAdLayout.findViewById<TextView>(R.id.native_ad_body)

        body.text = nativeAd.adBodyText

        val callButton = nativeAdLayout.findViewById<Button>(R.id.native_ad_call_to_action)
        callButton.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        callButton.text = nativeAd.adCallToAction

        val sponsoredLabel = nativeAdLayout.findViewById<TextView>(R.id.native_ad_sponsored_label)
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        val socialContext = nativeAdLayout.findViewById<TextView>(R.id.native_ad_headline)
        socialContext.text = nativeAd.adHeadline

        val clickableViews: MutableList<View> = ArrayList<View>()
        clickableViews.add(nativeAdLayout.findViewById<Button>(R.id.native_ad_call_to_action))

        nativeAd.registerViewForInteraction(
            nativeAdLayout, nativeAdLayout.findViewById<MediaView>(R.id.native_ad_media),
            nativeAdLayout.findViewById<MediaView>(R.id.native_ad_icon),
            clickableViews
        )

        return nativeAdLayout
    }

    /**
     * Opens a new instance for the same story at the given chapter and finishes this one, so only
     * one reader stays on the back stack.
     */
    fun startReadingActivity(position: Int) {
        val intent = Intent(this, ReadingActivity::class.java)
            .putExtra(URL_STORY, urlStory)
            .putExtra(CURRENT_CHAPTER, position)
        startActivity(intent)
        finish()
    }

    /**
     * handler must be created before onTimeChange, since its runnable posts to handler. A missing
     * chapter extra defaults to 1, and a missing URL becomes empty. Theme 0 gets a white toolbar.
     */
    override fun initializeVariable() {
        super.initializeVariable()
        if (Preferences.default["THEME", 0] == 0) {
            toolbar_reading.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite))
        }

        currentChapter = intent.getIntExtra(CURRENT_CHAPTER, 1)
        urlStory = intent.getStringExtra(URL_STORY) ?: ""

        handler = Handler()

        onTimeChange()
    }

    /**
     * On the pro version, view_reading is replaced by the pro layout before super runs. This
     * method relies on currentChapter and urlStory having been set already; an empty URL only
     * shows a toast, though click handlers are still attached.
     */
    override fun initializeViewComponent() {
        val isPro = (get(Preferences.default, "PRO_VERSION", -1) as Number).toInt()
        if (isPro != -1) {
            view_root.removeView(view_reading)
            val view =
                LayoutInflater.from(this).inflate(R.layout.view_reading_content_pro, view_root, false)
            view_root.addView(view)
        }
        super.initializeViewComponent()
        toolbar_reading.inflateMenu(R.menu.menu_reading)
        toolbar_reading.title = "#$currentChapter"

        if (urlStory.isNotEmpty()) {
            // Saved chapters live at ROOT_PATH/<md5 of the story URL>/chapter_<n>, so chapter 5 of
            // a story is looked up in its chapter_5 folder.
            val rootLocal = File("$ROOT_PATH/${md5(urlStory)}/chapter_$currentChapter")
            if (rootLocal.exists()) {
                loadLocalImageUrl(rootLocal)
            }

            urlStoryChapter = getLinkChapter(realm, urlStory, currentChapter)
            updateCurrentChapter(realm, urlStory, currentChapter)
            updateRecentlyRead(realm, urlStory)

            loadContentStory()
            loadingData()

            val info = getStoryInHistory(realm, urlStory)
            if (info != null) {
                AutoNotificationManager.updateData(
                    info.url,
                    getString(R.string.title_read_notification),
                    info.name,
                    info.thumbnail,
                    "manga://story?url=${URLEncoder.encode(info.url, Charsets.UTF_8.name())}",
                    1
                )
            }

        } else {
            toast(getString(R.string.load_fail_data))
        }

        eventClick()
    }

    // Shows an ad before leaving when the user has read long enough on a free version
    override fun onBackPressed() {
        if (second > 20
            && ConfigRepository.getInstance().adsBackFromReading
            && (get(Preferences.default, "PRO_VERSION", -1) as Number).toInt() == -1) {

            AdsUtils.showAd {
                try {
                    super.onBackPressed()
                } catch (e: Exception) {
                    finish()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_reading

    /**
     * The counter is reset to 1 because second lives in the companion object and is shared by
     * every instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        realm.close()
        handler.removeCallbacks(runnableCountTime)
        second = 1
        disposable?.dispose()
    }

    companion object {
        const val URL_STORY = "URL_STORY"
        const val CURRENT_CHAPTER = "CURRENT_CHAPTER"
        val ADS_FILTER_HOST = listOf("rompuwit.net", "jomtingi.net", "denetsuk.com", "azoaltou.com")
        /**
         * Seconds spent reading, shared across instances through the companion object; it is read
         * in onBackPressed.
         */
        var second = 1
    }

    /**
     * Each of these javascript: snippets uses the page's $ function to remove everything in the
     * body except the chapter's reading container, then removes every non-img child of that
     * container, leaving just the page images.
     */
    val scriptsRemoveInNelo = "javascript:{" +
            "$('body > .body-site > :not(.container-chapter-reader)').remove();" +
            "$('.container-chapter-reader > :not(img)').remove();" +
            "}"

    val scriptsRemoveInKaKaLot = "javascript:{" +
            "$('body > :not(#vungdoc)').remove();" +
            "$('#vungdoc > :not(img)').remove();" +
            "}"

    val scriptRemoveInLoveHeaven = "javascript:{" +
            "$('body > :not(.chapter-content)').remove();" +
            "$('.chapter-content > :not(img)').remove();" +
            "$('.chapter-content').css('margin-top', '0px');" +
            "}"

    val scriptRemoveInNettruyen = "javascript:{" +
            "$('body > form > :not(main)').remove();" +
            "$('main > :not(.container)').remove();" +
            "$('.notify_block').remove();" +
            "$('.container > .row > #ctl00_divCenter > .reading > :not(.reading-detail box_doc) > :not(.page-chapter)').remove();" +
            "}"
}
