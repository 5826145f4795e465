package com.android.apps.views.activities.reading

import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.android.apps.R
import com.android.apps.components.lifecycle.ownRx
import com.android.apps.utils.ads.AdmobUtils
import com.google.android.ads.nativetemplates.TemplateView
import java.io.File

/** The web reader's page client: ad requests answered empty, the site's clutter removed once loaded. */
class ContentWebViewClient(private val activity: ReadingActivity) : WebViewClient() {

    /**
     * Every subresource goes through filterResource. A null result lets the WebView load the
     * request normally.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        request?.url?.let { activity.filterResource(it) }

    /**
     * Older WebViews call only this string overload, so it must route to the same filter as the
     * newer one.
     */
    @Deprecated("for WebViews before API 21")
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? =
        url?.let { activity.filterResource(Uri.parse(it)) }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The clean-up script is picked by a substring of the page url. The first match wins, and
        // any other page gets none.
        val script = when {
            url == null -> null
            url.contains("manganelo.com") -> activity.scriptsRemoveInNelo
            url.contains("mangakakalot.com") -> activity.scriptsRemoveInKaKaLot
            url.contains("loveheaven.net") -> activity.scriptRemoveInLoveHeaven
            url.contains("nettruyen.com") -> activity.scriptRemoveInNettruyen
            else -> null
        }
        // Runs only once the page has finished, so the elements the script removes exist by then.
        script?.let { view?.loadUrl(it) }
        // The bar is filled and then hidden even when no script matched.
        activity.loading_reading_screen?.apply {
            progress = max
            visibility = View.GONE
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Only main-frame failures mark the load as failed, and a null request counts as main
        // frame. A failed image or script does not.
        if (request?.isForMainFrame != false) activity.failLoading = true
    }
}

/** The next chapter (the button is hidden on the last one). */
class NextChapterClickListener(private val activity: ReadingActivity) : View.OnClickListener {
    /**
     * No bound is checked here; this relies on the button being hidden on the last chapter.
     */
    override fun onClick(v: View?) = activity.startReadingActivity(activity.currentChapter + 1)
}

/** The previous chapter (the button is hidden on the first one). */
class PrevChapterClickListener(private val activity: ReadingActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.startReadingActivity(activity.currentChapter - 1)
}

/** Downloaded pages in reading order: the worker names page i "<i>" + 4 characters of its address. */
class LocalImageUrlComparator : Comparator<File> {
    /**
     * Pages sort by their leading number, so "10abcd" comes after "9wxyz", not after "1...". Equal
     * numbers fall back to the whole name.
     */
    override fun compare(a: File, b: File): Int =
        compareValues(index(a), index(b)).takeIf { it != 0 } ?: a.name.compareTo(b.name)

    /**
     * A name with no leading digits, or with digits that overflow Int, sorts after every numbered
     * page.
     */
    private fun index(file: File) = file.name.takeWhile(Char::isDigit).toIntOrNull() ?: Int.MAX_VALUE
}

/** The AdMob native ad under the page; the area is hidden when none comes. */
class LoadAdmobNative(private val reader: ReadingActivity) {
    /**
     * The default reloads into the reader this instance was built for.
     */
    operator fun invoke(activity: ReadingActivity = reader) {
        val disposable = AdmobUtils.rxLoadNativeAdvance(activity, activity.getString(R.string.admob_native_advanced))
            .subscribe({ ad ->
                val layout = activity.native_reading_screen
                // More than one child means an ad was inflated already, so a later ad is ignored
                // instead of stacked.
                if (layout != null && layout.childCount <= 1) {
                    activity.loading_native?.visibility = View.GONE
                    View.inflate(activity, R.layout.native_admob, layout)
                    layout.findViewById<TemplateView>(R.id.my_template).setNativeAd(ad)
                }
            }, {
                // On failure the whole ad area is hidden, not just the spinner.
                activity.native_reading_screen?.visibility = View.GONE
                activity.loading_native?.visibility = View.GONE
            })
        // This class keeps no reference to the subscription; it is handed to the activity's ownRx.
        activity.ownRx(disposable)
    }
}

/** The WebView app cache is gone since API 33 (its setting did nothing there); kept for the reader's settings call. */
@Suppress("UNUSED_PARAMETER")
fun WebSettings.setAppCacheEnabled(enabled: Boolean) {
}
