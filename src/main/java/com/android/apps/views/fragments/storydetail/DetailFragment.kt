/*
 * Shows a story's summary, the chapter the reader last reached and, for users without the pro
 * preference, a native ad. The caller builds it through getInstance and passes in the title, URL,
 * summary and a floating button to hide. When the view is set up, the story is read from reading
 * history in the default Realm. A change listener on that story keeps the chapter label current.
 * Tapping the label opens the reader at that chapter, sometimes behind an ad, and onDestroy
 * detaches the listener and closes the Realm.
 */
package com.android.apps.views.fragments.storydetail

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.apps.R
import com.android.apps.extensions.startReading
import com.android.apps.model.Story
import com.android.apps.realm.getNameCurrentChapter
import com.android.apps.realm.getStoryInHistory
import com.android.apps.utils.ads.AdsUtils
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.views.fragments.BaseFragment
import com.android.apps.views.fragments.ViewFind
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.realm.ObjectChangeSet
import io.realm.Realm
import io.realm.RealmObjectChangeListener

class DetailFragment : BaseFragment() {
    private val realm = Realm.getDefaultInstance()
    private var title = ""
    private var content = ""
    internal var urlStory = ""
    private var storyInDB: Story? = null
    private var fabViewType: FloatingActionButton? = null

    /**
     * Set to the stored story's chapter by updateCurrentChapter, or to null when the story is not
     * in history.
     */
    internal var currChapter: Int? = 1

    // The views of fragment_detail; null while the fragment has no view.
    private val content_summary get() = ViewFind.find<TextView>(this, R.id.content_summary)
    private val loading_native get() = ViewFind.find<ImageView>(this, R.id.loading_native)
    private val native_layout_detail_screen get() = ViewFind.find<FrameLayout>(this, R.id.native_layout_detail_screen)
    private val current_chapter get() = ViewFind.find<TextView>(this, R.id.current_chapter)
    private val chapter_is_reading get() = ViewFind.find<View>(this, R.id.chapter_is_reading)

    companion object {
        // The values are stored in plain fields, not in an arguments Bundle.
        fun getInstance(
            title: String,
            url: String,
            content: String,
            fabViewType: FloatingActionButton
        ): DetailFragment {
            val instance = DetailFragment()
            instance.title = title
            instance.urlStory = url
            instance.content = content
            instance.fabViewType = fabViewType
            return instance
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_detail

    override fun getFragmentTitle() = title

    override fun initialVariable() {
        super.initialVariable()

        // Hides the caller's button while this fragment is in use.
        fabViewType?.visibility = View.INVISIBLE
    }

    override fun initialViewComponent() {
        super.initialViewComponent()

        // An empty summary is shown as "N/A" instead of a blank text view.
        if (content.isEmpty()) {
            content_summary.text = "N/A"
        } else {
            content_summary.text = content
        }

        // May be null when the story was never opened; the label then stays in its layout state.
        storyInDB = getStoryInHistory(realm, urlStory)
        updateCurrentChapter()

        eventClick()
        addChangeListener()

        // -1 is the default when PRO_VERSION is unset, which is the case that shows an ad. The
        // placeholder image fills loading_native while the ad loads.
        if(Preferences.default.get("PRO_VERSION", -1) == -1) {
            Glide.with(this).load(R.drawable.big_placeholder).into(loading_native)
            AdsUtils.loadNative(native_layout_detail_screen, loading_native, requireContext())
        }else {
            native_layout_detail_screen.visibility = View.GONE
        }
    }

    private fun eventClick() {
        current_chapter.setOnClickListener {
            // With no known chapter the tap does nothing and the count is not incremented.
            val chapter = currChapter ?: return@setOnClickListener

            // Tries an ad only when the shared count is 1, 5 or 10 at tap time. For example, a
            // non-pro user tapping at count 5 sees the ad first and reaches the reader from its
            // callback, leaving count at 6.
            if(AdsUtils.count == 1 || AdsUtils.count == 5 ||  AdsUtils.count == 10 ){
                if(Preferences.default.get("PRO_VERSION", -1) != -1){
                    gotoReadingScreen(urlStory, chapter)
                }else{
                    AdsUtils.showAd{
                        gotoReadingScreen(urlStory, chapter)
                    }
                }
            }else{
                gotoReadingScreen(urlStory, chapter)
            }
            // Incremented on every tap that gets past the null check, whichever branch ran.
            AdsUtils.count++
        }
    }

    internal fun gotoReadingScreen(url: String, pos: Int?) {
        context?.startReading(pos, url)
    }

    private val realmObjectChangeListener = object : RealmObjectChangeListener<Story> {
        override fun onChange(`object`: Story, changeSet: ObjectChangeSet?) {
            // A null change set or a change to any other field leaves the label alone.
            if (changeSet?.isFieldChanged("currentChapter") == true) {
                updateCurrentChapter()
            }
        }
    }

    private fun addChangeListener() {
        storyInDB?.addChangeListener(realmObjectChangeListener)
    }

    private fun updateCurrentChapter() {
        // Stops once onDestroy has closed the Realm, since reading the story or chapter names
        // needs an open Realm.
        if (realm.isClosed) return

        currChapter = storyInDB?.currentChapter
        // For example, chapter 3 looks up the name stored for chapter 3 of urlStory; a missing
        // name gives null.
        val currentChapterName: String? = currChapter?.let {
            getNameCurrentChapter(
                realm,
                urlStory,
                it
            )
        }

        // The views are null without a fragment view. The label is only ever shown here and is
        // never hidden again.
        if (currentChapterName != null
            && current_chapter != null
            && chapter_is_reading != null
        ) {
            current_chapter.text = currentChapterName
            chapter_is_reading.visibility = View.VISIBLE
            current_chapter.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        storyInDB?.let {
            // Realm rejects change listeners on unmanaged objects, so only managed stories are
            // detached.
            if (it.isManaged) {
                it.removeChangeListener(realmObjectChangeListener)
            }
        }
        realm.close()
    }

    /**
     * Replaces the tracked story, and a listener is attached only if the new story is managed.
     */
    fun addChangeListener(obj: Story) {
        storyInDB = obj
        storyInDB?.let {
            if (it.isManaged) {
                it.addChangeListener(realmObjectChangeListener)
            }
        }
    }
}
