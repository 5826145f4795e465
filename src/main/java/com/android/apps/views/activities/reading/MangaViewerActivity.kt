/*
 * Runs a manga reader screen for one chapter of one story, chosen by the "URL_STORY" and
 * "CURRENT_CHAPTER" intent extras. onCreate finds the story in the Realm history, marks it
 * recently read with its chapter, places a MangaViewReading fragment, and asks StoryViewModel for
 * the page images. The images come from a chapter folder on storage after a permission check, or
 * else from the chapter link. The view model's listImage feeds showImages and its error flag
 * raises a toast. A per-second counter, volume-key paging and native or back-press ads complete
 * the screen, and onDestroy releases the counter, listener and Realm.
 */
package com.android.apps.views.activities.reading

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.apps.R
import com.android.apps.extensions.ChangeLanguage
import com.android.apps.extensions.md5
import com.android.apps.extensions.toast
import com.android.apps.model.ROOT_PATH
import com.android.apps.model.Story
import com.android.apps.realm.getLinkChapter
import com.android.apps.realm.getStoryInHistory
import com.android.apps.realm.updateCurrentChapter
import com.android.apps.realm.updateRecentlyRead
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.utils.ads.AdsUtils
import com.android.apps.utils.ads.FANUtils
import com.android.apps.utils.fragment.push
import com.android.apps.utils.permission.Permissions
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.views.StoryViewModel
import com.apps.library.auto.notification.library.AutoNotificationManager
import com.apps.library.manga_reading_view.model.ChapterContent
import com.apps.library.manga_reading_view.model.StoryContent
import com.apps.library.manga_reading_view.view.MangaViewReading
import com.facebook.ads.NativeAdView
import io.realm.Realm
import java.io.File
import java.net.URLEncoder

class MangaViewerActivity : AppCompatActivity() {

    /**
     * Opened when the activity is constructed and closed in onDestroy, and every Realm helper here
     * reads or writes through this one instance.
     */
    private val realm = Realm.getDefaultInstance()
    private var storyInHistory: Story? = null
    /**
     * Defaults to 1 when the intent has no extra, and is compared against the index the reader
     * reports for a tapped chapter.
     */
    private var currentChapter = 1
    private var urlStory = ""
    private var linkChapter = ""
    lateinit var mangaViewReading: MangaViewReading
    private val storyViewModel by viewModels<StoryViewModel> { ViewModelProvider.NewInstanceFactory() }
    private lateinit var handler: Handler
    private lateinit var runnableCountTime: Runnable
    /**
     * Starts at 1 and gains one per second while the handler runs, so onBackPressed's check of
     * more than 20 means roughly twenty seconds on screen.
     */
    var second = 1

    private lateinit var prefs: SharedPreferences

    /**
     * Registers nothing when no reader was built, for example on an empty URL or a story missing
     * from history.
     */
    private fun eventClick() {
        if (::mangaViewReading.isInitialized)
            mangaViewReading.setChapterClick { _, chapterName, index ->
                if (index > currentChapter) {
                    // A chapter with no stored link becomes an empty string, which is still passed
                    // to getListImage.
                    linkChapter = getLinkChapter(realm, urlStory, index) ?: ""
                    currentChapter = index
                    updateCurrentChapter(realm, urlStory, currentChapter)
                    updateRecentlyRead(realm, urlStory)
                    storyViewModel.getListImage(linkChapter)
                    storyViewModel.currentChapter.postValue(currentChapter)
                    storyViewModel.currentChapterName.postValue(chapterName)
                } else {
                    startReadingActivity(index)
                }
            }
    }

    /**
     * Returns the site root whose text appears anywhere in the story URL, ignoring case, with the
     * first matching branch winning. It returns an empty string when there is no story, no URL or
     * no match.
     */
    private fun getRequestHeader(): String {
        storyInHistory?.let {
            it.url?.let { link ->
                return when {
                    link.contains("https://manganelo.com/", true) -> "https://manganelo.com/"
                    link.contains("https://mangakakalot.com/", true) -> "https://mangakakalot.com/"
                    link.contains("https://loveheaven.net/", true) -> "https://loveheaven.net/"
                    link.contains("https://www.nettruyen.com/", true) -> "https://www.nettruyen.com/"
                    link.contains("https://nhattruyen.com/", true) -> "https://nhattruyen.com/"
                    link.contains("https://truyenchon.com/", true) -> "https://truyenchon.com/"
                    else -> ""
                }
            }
        }
        return ""
    }

    /**
     * The text of fan_native before its first underscore picks the path. If that text is not an
     * integer, AdsUtils is used. Otherwise FANUtils is tried first and AdsUtils is the fallback on
     * error. Called only from showImages, after the reader is known to exist.
     */
    fun loadNativeAd() {
        fun loadAdmobNative(activity: MangaViewerActivity) {
            AdsUtils.loadNativeAd(activity) { adView ->
                activity.mangaViewReading.addViewAd(adView, "admob_native")
            }
        }

        val nativePlatform = getString(R.string.fan_native)
        if (nativePlatform.split("_")[0].toIntOrNull() == null) {
            loadAdmobNative(this)
        } else {
            FANUtils.rxLoadNativeAd(this, getString(R.string.fan_native)).subscribe({ nativeAd ->
                val adView = NativeAdView.render(this@MangaViewerActivity, nativeAd)
                mangaViewReading.addViewAd(adView, "fan_native")
                Log.d("NativeReadingView", "Load Fan success")
            }, {
                loadAdmobNative(this)
                Log.d("NativeReadingView", "Failed Fan")
            })
        }
    }

    // Counts the seconds spent on this screen, once per second.
    private fun onTimeChange() {
        // The runnable posts itself again each time it runs, so it keeps counting until onDestroy
        // removes it. It must be assigned before onDestroy touches it.
        runnableCountTime = object : Runnable {
            override fun run() {
                second++
                handler.postDelayed(this, 1000)
            }
        }
        handler.post(runnableCountTime)
    }

    /**
     * Opens this app's system details page. Request code 101 is what onActivityResult waits for to
     * retry loading. The cast assumes the context passed in is an Activity, as it is at the only
     * call site.
     */
    private fun openSettings(activity: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        (activity as Activity).startActivityForResult(intent, 101)
    }

    /**
     * Shown when the storage permission is refused. Cancel only closes the dialog, so no pages
     * load from the folder.
     */
    private fun showDialogGotoSetting(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.text_permissions_message))
            .setPositiveButton(
                context.getString(R.string.text_goto_setting),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        openSettings(context)
                        dialog?.dismiss()
                    }
                })
            .setNegativeButton(context.getText(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The intent carries the same story and the chosen chapter, and finish drops the current
     * screen, so back does not return to the old chapter.
     */
    fun startReadingActivity(index: Int) {
        startActivity(
            Intent(
                this,
                MangaViewerActivity::class.java
            ).putExtra("URL_STORY", urlStory).putExtra("CURRENT_CHAPTER", index)
        )
        finish()
    }

    /**
     * Both observers are tied to this activity's lifecycle. A null or false error value is
     * ignored.
     */
    private fun subscribeUI() {
        storyViewModel.listImage.observe(this, Observer { images ->
            showImages(images)
        })
        storyViewModel.error.observe(this, Observer {
            it?.let {
                if (it) {
                    toast(getString(R.string.load_fail_data))
                }
            }
        })
    }

    /** A chapter's pages into the reader (none before it exists), and for free users the ad slot's ad. */
    private fun showImages(images: List<String>) {
        if (!::mangaViewReading.isInitialized || images.isEmpty()) return
        mangaViewReading.setListImage(images)
        if (Preferences.default["PRO_VERSION", -1] == -1) loadNativeAd()
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Only on API levels 21 to 25 is the saved locale written into the override configuration
        // before it is applied.
        if (Build.VERSION.SDK_INT in 21..25 && overrideConfiguration != null) {
            ChangeLanguage.setLocaleAPIBove23(overrideConfiguration)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with the saved locale first. On API levels 21 to 25 the new
        // base's configuration is then also pushed through applyOverrideConfiguration.
        super.attachBaseContext(ChangeLanguage.getLocaleContext(newBase))
        if (Build.VERSION.SDK_INT in 21..25) {
            applyOverrideConfiguration(newBase.resources.configuration)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Stays true when a page was turned, which consumes the key so the system volume does not
        // change.
        var handled = true
        // Volume keys turn pages only on ACTION_DOWN, and only with a reader. The matching ACTION_UP
        // and every other key still go to super, and the "VOLUME_UP_DOWN" preference defaults to
        // true when unset.
        val action = event!!.action
        when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (action == KeyEvent.ACTION_DOWN) {
                    if (::mangaViewReading.isInitialized && prefs.getBoolean("VOLUME_UP_DOWN", true)) {
                        mangaViewReading.nextPage()
                    } else handled = super.dispatchKeyEvent(event)
                } else handled = super.dispatchKeyEvent(event)
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (action == KeyEvent.ACTION_DOWN) {
                    if (::mangaViewReading.isInitialized && prefs.getBoolean("VOLUME_UP_DOWN", true)) {
                        mangaViewReading.prevPage()
                    } else handled = super.dispatchKeyEvent(event)
                } else handled = super.dispatchKeyEvent(event)
            }
            else -> handled = super.dispatchKeyEvent(event)
        }
        return handled
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the settings page, the permission is checked again. If it is granted, the
        // chapter loads from the same folder path onCreate builds. If it is still denied, nothing
        // happens.
        if (requestCode == 101) {
            val permission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (permission == PackageManager.PERMISSION_GRANTED) {
                storyViewModel.getListImage(
                    file = File(
                        "$ROOT_PATH/${urlStory.md5()}/chapter_$currentChapter"
                    )
                )
            }
        }
    }

    override fun onBackPressed() {

        // The ad is shown only when all three hold: more than 20 counted seconds, the remote
        // config flag, and PRO_VERSION still at its default of -1. Leaving the screen waits for
        // the ad's callback.
        if (second > 20 && ConfigRepository.getInstance().adsBackFromReading && Preferences.default["PRO_VERSION", -1]!! == -1) {
            AdsUtils.showAd { super.onBackPressed() }
        } else {
            super.onBackPressed()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the layout inflates with the chosen theme: 0 gives light,
        // and any other value gives dark.
        if (Preferences.default["THEME", 0]!! == 0) {
            setTheme(R.style.LightTheme)
        } else {
            setTheme(R.style.DarkTheme)
        }
        prefs = getSharedPreferences("prefs_view_reading", Context.MODE_PRIVATE)
        // 0 follows the user's rotation, 1 locks portrait, and any other stored value locks
        // landscape.
        when (prefs.getInt("SCREEN_ROTATE", 0)) {
            0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        }
        setContentView(R.layout.activity_manga_viewer)
        // Created on the main thread during onCreate, so the counter runnable runs on the main
        // looper.
        handler = Handler()
        currentChapter = intent.getIntExtra("CURRENT_CHAPTER", 1)
        urlStory = intent.getStringExtra("URL_STORY") ?: ""
        // An empty URL only shows the load-failure toast. No reader is created, so eventClick
        // registers nothing and showImages returns early.
        if (urlStory.isNotEmpty()) {
            storyInHistory = getStoryInHistory(realm, urlStory)
            // A URL that is not in history loads nothing and shows no toast.
            storyInHistory?.let {
                updateRecentlyRead(realm, urlStory)
                updateCurrentChapter(realm, urlStory, currentChapter)
                linkChapter = getLinkChapter(realm, urlStory, currentChapter) ?: ""
                // The reader starts at currentChapter and receives the request header root, the
                // PRO_VERSION value and the configured maximum height.
                mangaViewReading = MangaViewReading.getInstance(
                    StoryContent(
                        storyName = it.name,
                        chapterList = it.chapters.map { c ->
                            ChapterContent(
                                c.index, c.chapterName, c.dateUpdate
                            )
                        },
                        numChapterStart = currentChapter,
                        blockUrl = urlStory
                    ), getRequestHeader(), Preferences.default["PRO_VERSION", -1]!!, ConfigRepository.getInstance().maxHeight
                )
                // Not added to the back stack, so back leaves the activity instead of removing the
                // fragment.
                supportFragmentManager.push(
                    mangaViewReading,
                    containerId = com.manga.fox.reader.R.id.container,
                    addToBackStack = false
                )
                // The path is ROOT_PATH, then the md5 of the story URL, then chapter_N, for
                // example chapter_4 for chapter 4. An existing folder is preferred over the
                // network link.
                val folderChapter =
                    File("$ROOT_PATH/${urlStory.md5()}/chapter_$currentChapter")
                if (folderChapter.exists()) {

                    Permissions.Builder(this)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .ensure()
                        .requestIfFailed()
                        .onGranted { storyViewModel.getListImage(file = folderChapter) }
                        .onDenied { _, _ -> showDialogGotoSetting(this) }
                        .check()
                } else {
                    storyViewModel.getListImage(linkChapter)
                }
            }

            // The notification's deep link carries the story URL encoded as UTF-8 in its url query
            // value.
            getStoryInHistory(realm, urlStory)?.let {
                AutoNotificationManager.updateData(
                    it.url,
                    getString(R.string.title_read_notification),
                    it.name,
                    it.thumbnail,
                    "manga://story?url=${URLEncoder.encode(it.url, Charsets.UTF_8.name())}",
                    1
                )
            }

        } else toast(getString(R.string.load_fail_data))

        // Runs after the reader may have been created, so the click listener and the observers see
        // it.
        eventClick()
        subscribeUI()
        onTimeChange()
    }

    override fun onDestroy() {
        super.onDestroy()
        AdsUtils.release()
        if (::mangaViewReading.isInitialized) mangaViewReading.setChapterClick(null)
        // Stops the self-reposting counter before the Realm instance is closed. The chapter
        // listener above is cleared so the fragment keeps no reference to this activity.
        handler.removeCallbacks(runnableCountTime)
        realm.close()
        Runtime.getRuntime().gc()
        Log.d("Free memory", Runtime.getRuntime().freeMemory().toString())
    }
}
