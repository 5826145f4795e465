/*
 * A dialog takes a chapter number, checks it against the story's saved chapters and opens the
 * reader at that chapter. The story comes in through getInstance. On confirm, eventInputNumber
 * makes sure the story is in Realm history, then checks the number against the largest chapter
 * index. gotoReadingScreen then decides whether an ad comes first, and startReadingActivity
 * launches the reader. The dialog holds one Realm instance from construction until onDestroy.
 */
package com.android.apps.views.fragments.dialogfragment

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.android.apps.R
import com.android.apps.extensions.startReading
import com.android.apps.extensions.toast
import com.android.apps.model.Story
import com.android.apps.model.changeChapter
import com.android.apps.realm.addHistory
import com.android.apps.realm.getStoryInHistory
import com.android.apps.realm.isExistsStoryInHistory
import com.android.apps.utils.ads.AdsUtils
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get
import com.android.apps.views.activities.reading.ReadingActivity
import com.android.apps.views.fragments.storydetail.ChapterFragment
import com.android.apps.views.fragments.storydetail.StoryDetailFragment

import io.realm.Realm

class DialogInputChapter : DialogFragment() {

    companion object {
        /**
         * Use this factory rather than the constructor, since the story is only set here and
         * eventInputNumber stops with an error toast when it was never set.
         */
        fun getInstance(data: Story): DialogInputChapter {
            return DialogInputChapter().apply {
                story = data
            }
        }
    }

    private var realm : Realm = Realm.getDefaultInstance()
    private lateinit var story: Story
    private var input: Int = -1

    private fun eventInputNumber() {
        if (requireView().findViewById<EditText>(R.id.input_number).text.isNullOrEmpty()) {
            dismiss()
            return
        }
        // An empty field closes the dialog without reading; digits too large for Int count as a
        // chapter past the last.
        input = requireView().findViewById<EditText>(R.id.input_number).text.toString().toIntOrNull() ?: Int.MAX_VALUE
        if (!this::story.isInitialized) {
            context?.let { toast(it, messageId = R.string.error) }
            dismiss()
            return
        }
        // From here on, story is the copy kept in history rather than the one passed in. The !!
        // depends on the existence check on the line above.
        if (!realm.isExistsStoryInHistory(story.url))
            story = realm.addHistory(story)
        else
            story = realm.getStoryInHistory(story.url)!!
        // The largest stored index is the upper bound. If it is 49, then 50 is rejected and 49
        // opens, and a story with no chapters gives a bound of 0.
        if (input > story.chapters.max("index")?.toInt() ?: 0)
            toast(
                    requireContext(),
                    message = getString(R.string.chapter_not_exist)
            )
        else {
            // Both listeners get the story from history, so they see the same object the reader
            // opens.
            ChapterFragment.chapterAdapter?.addChangeListener(story)
            StoryDetailFragment.detailFragment?.addChangeListener(story)
            gotoReadingScreen()
            dismiss()
        }
    }


    private fun gotoReadingScreen() {
        // The ad path is only taken when ReadingActivity.second is above 20, and changeChapter is
        // only counted on this path.
        if (ReadingActivity.second > 20) {
            // Non-pro users see an ad on every third chapter change
            if (changeChapter % 3 == 1 && Preferences.default["PRO_VERSION", -1] == -1) {
                // The dialog is gone when the ad closes, so the reader opens from the host kept here.
                val host = context
                AdsUtils.showAd {
                    startReadingActivity(host)
                }
            } else {
                startReadingActivity()
            }
            changeChapter += 1
        } else {
            startReadingActivity()
        }
    }

    private fun startReadingActivity(context: Context? = this.context) {
        context?.startReading(input, story.url)
        // When the dialog sits on a ReadingActivity, that activity is finished so the newly
        // started reader takes its place.
        if (context is ReadingActivity)
            context.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_goto_chapter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Confirm does nothing at all unless the IS_SUPPORT_COUNTRY_CODE preference is true.
        requireView().findViewById<Button>(R.id.confirm_chapter).setOnClickListener {
            if(Preferences.default["IS_SUPPORT_COUNTRY_CODE", false])
                eventInputNumber()
        }

        requireView().findViewById<EditText>(R.id.input_number).setOnKeyListener { _, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (Preferences.default["IS_SUPPORT_COUNTRY_CODE", false])
                    eventInputNumber()
            }
            // Returning false leaves the key unconsumed, so the EditText still gets its normal
            // handling of Enter.
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This closes the Realm instance opened when the dialog was constructed.
        realm.close()
    }
}
