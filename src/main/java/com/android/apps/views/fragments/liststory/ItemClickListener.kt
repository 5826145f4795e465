/*
 * Decides how to open a story tapped in the list screen, reading and changing state held by the
 * owning ListStoryFragment: its category, story field, realm, view model and search view. In the
 * recently-read category, a story with no chapters is reloaded from history. Its chapters are then
 * either fetched over the network or rebuilt from chapter files saved on disk. In other
 * categories, opening the detail screen may first wait for an ad. The search view is reset after
 * both paths.
 */
package com.android.apps.views.fragments.liststory

import android.Manifest

import com.android.apps.R
import com.android.apps.components.adapter.recyclerview.ListStoryAdapter
import com.android.apps.extensions.formatDateTime
import com.android.apps.extensions.md5
import com.android.apps.model.Chapter
import com.android.apps.model.ROOT_PATH
import com.android.apps.model.Story
import com.android.apps.realm.getStoryInHistory
import com.android.apps.utils.networkAvailable
import com.android.apps.utils.ads.AdsUtils
import com.android.apps.utils.permission.Permissions
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.get

import io.realm.Realm

import java.io.File

class ItemClickListener(private val fragment: ListStoryFragment) : ListStoryAdapter.OnClick {
    override fun clickItem(data: Story) {
        fragment.let {
            // Nothing happens at all, not even the search view reset, while the fragment has no
            // category.
            it.objCategory?.let { category ->
                if (category.title.contains(it.getString(R.string.recently_read))) {
                    if (data.chapters.isNullOrEmpty()) {
                        // Replaces the fragment's current story with the copy stored in history,
                        // and the branches below work on that copy rather than on data.
                        it.story = it.realm.getStoryInHistory(data.url)
                        if (networkAvailable()) {
                            // Only starts loading the chapters through the view model; nothing
                            // here navigates on this branch.
                            it.storyViewModel.getListChapter(data.url)
                        } else {
                            // The offline folder is named by the md5 of the story URL under
                            // ROOT_PATH.
                            val file = File("$ROOT_PATH/${it.story!!.url.md5()}")
                            if (file.exists()) {
                                Permissions.Builder(it.requireContext())
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .ensure()
                                    .requestIfFailed()
                                    .onGranted { _, _ ->
                                        // Rebuild the chapter list from the chapter files stored offline
                                        file.listFiles()?.forEach { f ->
                                            val path = f.name
                                            // Only files whose names contain chapter_ become
                                            // chapters; other files in the folder are skipped.
                                            if (path.contains("chapter_")) {
                                                // Each chapter file is added in its own Realm
                                                // transaction.
                                                it.realm.executeTransaction(Realm.Transaction { _ ->
                                                    val index = path.split("chapter_")[1].toInt()
                                                    // For example, a file named chapter_12 gives index
                                                    // 12 and name Chapter 12. Every lowercase c in the
                                                    // name becomes uppercase, not just the first one.
                                                    val name = path.replace('_', ' ').replace('c', 'C')
                                                    val update = formatDateTime("MMM-dd-yy", f.lastModified())

                                                    it.story!!.chapters.add(Chapter(index, name, "", update, false))
                                                })
                                            }
                                        }
                                        // Runs once, after all files have been added.
                                        it.gotoStoryDetail(it.story!!)
                                    }
                                    .onDenied { _, _ ->
                                        it.context?.let { context ->
                                            it.showDialogGotoSetting(context)
                                        }
                                    }
                                    .check()
                            } else {
                                // With no saved folder, the history copy opens as it is, with its
                                // empty chapter list.
                                it.gotoStoryDetail(it.story!!)
                            }
                        }
                    } else {
                        it.switchScreen(data)
                    }
                } else {
                    // Ads are shown only on the 1st, 5th and 10th opening for non-pro users
                    if (
                        (AdsUtils.count == 1 ||
                        AdsUtils.count == 5 ||
                        AdsUtils.count == 10) &&
                        Preferences.default.get("PRO_VERSION", -1) == -1
                    ) {
                        // Navigation waits for the ad's callback.
                        AdsUtils.showAd {
                            it.gotoStoryDetail(data)
                        }
                    } else {
                        it.gotoStoryDetail(data)
                    }
                    // Counts every tap outside the recently-read category, whether or not an ad
                    // was shown.
                    AdsUtils.count += 1
                }
                it.searchView?.run {
                    setQuery("", false)
                    setIconified(true)
                    clearFocus()
                }
            }
        }
    }
}
