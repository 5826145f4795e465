/*
 * Extension functions on Realm that read and change one shared RealmListStory record, holding the
 * history and favorite story lists, plus RealmDownload and RecommendedStory records. Most helpers
 * start from getRealmListStory, which takes the first RealmListStory found and throws if none
 * exists. Writes run inside executeTransaction. The download helpers check isInTransaction, so
 * they can also run inside a transaction that is already open. addHistory drops any matching
 * recommendation before adding, and isValidForRecommend checks favorites, history and
 * recommendations.
 */
package com.android.apps.realm

import com.android.apps.model.RealmDownload
import com.android.apps.model.RealmListStory
import com.android.apps.model.RecommendedStory
import com.android.apps.model.Story
import io.realm.Realm
import io.realm.RealmResults
import java.util.Date
import java.util.Random

/**
 * List in storage
 * */
fun Realm.getRealmListStory(): RealmListStory =
        where(RealmListStory::class.java).findFirst()!!
/**
 * Realm transactions cannot be nested, so this uses the caller's open transaction when there is
 * one and otherwise opens its own; if no download has this uuid, nothing is deleted.
 */
fun Realm.deleteRealmDownload(uuid: String?) {
    if (!isInTransaction) {
        val realmDownload = getRealmDownload(uuid)
        if (realmDownload != null) executeTransaction {
            realmDownload.deleteFromRealm()
        }
    } else {
        val realmDownload = getRealmDownload(uuid)
        realmDownload?.deleteFromRealm()
    }
}

/**
 * History List
 * */
fun Realm.updateRecentlyRead(url: String) {
    val storyInDB = getStoryInHistory(url)
    // Does nothing when the url is not in history; it opens its own transaction, so it cannot be
    // called inside another one.
    if (storyInDB != null) executeTransaction {
        storyInDB.recentlyRead = Date(System.currentTimeMillis())
    }
}

fun Realm.updateCurrentChapter(url: String, curChapter: Int) {
    val storyInDB = getStoryInHistory(url)
    if (storyInDB != null) executeTransaction {
        storyInDB.currentChapter = curChapter
    }
}

fun Realm.updateCountTime(url: String, time: Int) {
    val storyInDB = getStoryInHistory(url)
    if (storyInDB != null) executeTransaction {
        storyInDB.countTime = time
    }
}

/**
 * Matches the url exactly and returns the managed element from the list, or null when nothing
 * matches.
 */
fun Realm.getStoryInHistory(url: String): Story? {
    val histories = getRealmListStory().realmListHistory
    val story = histories.firstOrNull {
        it.url == url
    }
    val idx = if (story != null) {
        histories.indexOf(story)
    } else {
        -1
    }
    return if (idx != -1) {
        histories[idx]
    } else {
        null
    }
}

/**
 * Returns null when history is empty, since max has no value to return.
 */
fun Realm.getMaxTime(): Int? = getRealmListStory().realmListHistory.max("countTime")?.toInt()

fun Realm.getLinkChapter(url: String, i: Int): String? {
    // Gives an empty string when the story is not in history, but null when the story exists and
    // no chapter has index i.
    val story = getStoryInHistory(url) ?: return ""
    return story.chapters.firstOrNull {
        it.index == i
    }?.chapterLink
}

fun Realm.getNameCurrentChapter(url: String, i: Int): String? {
    // Looks in history first, then in favorites, before falling back to an empty string.
    val story = getStoryInHistory(url) ?: getStoryInFavorite(url) ?: return ""
    return story.chapters.firstOrNull {
        it.index == i
    }?.chapterName
}

/**
 * Null when the story is not in history; otherwise the smallest chapter index.
 */
fun Realm.getMinIndex(url: String): Int? {
    return getStoryInHistory(url)?.chapters?.min("index")?.toInt()
}

fun Realm.getMaxIndex(url: String): Int? {
    return getStoryInHistory(url)?.chapters?.max("index")?.toInt()
}

fun Realm.deleteHistoryItems(items: List<Story>) {
    // deleteAllFromRealm removes the matching Story objects from the database, not only their
    // links in the history list.
    executeTransaction { db ->
        val historyItems = db.getRealmListStory().realmListHistory
        val urls = items.map { it.url }.toTypedArray()
        historyItems.where().`in`("url", urls)
                .findAll().deleteAllFromRealm()
    }
}

fun Realm.deleteHistory() {
    val realmListStory = getRealmListStory()
    executeTransaction {
        // clear only unlinks the stories from the history list; the Story objects stay in the
        // database.
        realmListStory.realmListHistory.clear()
    }
}

fun Realm.isExistsStoryInHistory(url: String): Boolean {
    getRealmListStory().realmListHistory.forEach {
        if (it.url == url) return true
    }
    return false
}

fun Realm.addHistory(story: Story): Story {
    val listStory = getRealmListStory()
    // Runs before the add because removeFromRecommended opens its own transaction.
    removeFromRecommended(story.url)
    executeTransaction {
        listStory.realmListHistory.add(story)
    }
    // The last element is the managed copy just added, so callers get a live object rather than
    // the argument they passed in.
    return listStory.realmListHistory[listStory.realmListHistory.size - 1]
}

/**
 * Favorite List
 * */
fun Realm.getChapterCountFavorite(url: String): Int {
    val favorites = getRealmListStory().realmListFavorite
    val story = favorites.firstOrNull {
        it.url == url
    }
    // 0 when the url is not a favorite.
    return story?.chapterCount ?: 0
}

fun Realm.getStoryInFavorite(url: String): Story? {
    val favorites = getRealmListStory().realmListFavorite
    val story = favorites.firstOrNull { it.url == url }
    val idx = if (story != null) {
        favorites.indexOf(story)
    } else {
        -1
    }
    return if (idx != -1) {
        favorites[idx]
    } else {
        null
    }
}

fun Realm.updateNewChapterAt(favorites: List<Story>) {
    val realmListStory = getRealmListStory()
    executeTransaction {
        for (i in favorites.indices) {
            val story = realmListStory.realmListFavorite.firstOrNull {
                // Unlike the other lookups, urls match here ignoring case; input stories with no
                // match are skipped.
                it.url.equals(favorites[i].url, true)
            }
            if (story != null)
                story.newChapterAt = favorites[i].newChapterAt
        }
    }
}

fun Realm.isExistsStoryInFavorite(url: String): Boolean {
    var contain = false
    val realmListStory = getRealmListStory()
    realmListStory.realmListFavorite.forEach {
        if (it.url == url) {
            contain = true
        }
    }
    return contain
}

fun Realm.deleteStoryInFavorite(url: String) {
    // Removes the link from the favorites list only; the Story object itself is not deleted.
    val realmListStory = where(RealmListStory::class.java).findFirst()!!
    executeTransaction {
        val favorites = realmListStory.realmListFavorite
        var story: Story? = null
        for (x in realmListStory.realmListFavorite) {
            if (x.url == url) {
                story = x
                break
            }
        }
        if (story != null) favorites.remove(story)
    }
}

fun Realm.addFavorite(story: Story) {
    executeTransaction {
        val listStory = where(RealmListStory::class.java).findFirst()!!
        listStory.realmListFavorite.add(story)
    }
}

/**
 * List of download
 * */
fun Realm.addRealmDownload(list: List<RealmDownload>) {
    executeTransaction {
        // Inserts new records and overwrites existing ones that share a primary key.
        it.copyToRealmOrUpdate(list)
    }
}

fun Realm.deleteAllRealmDownload() {
    val all = where(RealmDownload::class.java).findAll()
    // Same nesting guard as deleteRealmDownload.
    if (!isInTransaction)
        executeTransaction {
            all.deleteAllFromRealm()
        }
    else
        all.deleteAllFromRealm()
}

fun Realm.getRealmDownload(uuid: String?): RealmDownload? {
    return where(RealmDownload::class.java).apply {
        equalTo("uuid", uuid)
    }.findFirst()
}

fun Realm.updateProgress(progress: Int, uuid: String?) {
    if (!isInTransaction) {
        val realmDownload = getRealmDownload(uuid)
        if (realmDownload != null) executeTransaction {
            // Adds to the stored value instead of replacing it: a stored 30 plus a progress of 10
            // gives 40.
            realmDownload.progress += progress
        }
    } else {
        getRealmDownload(uuid)?.apply {
            this.progress += progress
        }
    }
}

/**
 * Recommended List
 * */
fun Realm.addToRecommended(stories: List<Story>) {
    executeTransaction {
        val recommendedStories: List<RecommendedStory> =
                stories.map { story: Story -> RecommendedStory((System.currentTimeMillis() + Random().nextInt()).toString(), story) }
        it.copyToRealmOrUpdate(recommendedStories)
    }
}

fun Realm.removeFromRecommended(storyUrl: String) {
    val recommended = where(RecommendedStory::class.java).apply {
        // "story.url" queries through the linked Story; only the first match is deleted.
        equalTo("story.url", storyUrl)
    }.findFirst()
    if (recommended != null) executeTransaction {
        recommended.deleteFromRealm()
    }
}

fun Realm.getRecommend(url: String): RealmResults<RecommendedStory> {
    return where(RecommendedStory::class.java).apply {
        equalTo("story.url", url)
    }.findAll()
}

fun Realm.getRecommendedStories(): RealmResults<RecommendedStory> {
    return where(RecommendedStory::class.java).findAll()
}

/**
 * True only when the url is in neither favorites nor history and has no recommendation.
 */
fun Realm.isValidForRecommend(url: String): Boolean =
        !isExistsStoryInFavorite(url) && !isExistsStoryInHistory(url) && getRecommend(url).isEmpty()

fun Realm.addAllStoryInFavorite(list: List<Story>) {
    val listStory = getRealmListStory()
    executeTransaction {
        for (i in list.indices) {
            // The check runs against the list as it grows, so a url that appears twice in the
            // input is added only once.
            if (!it.isExistsStoryInFavorite(list[i].url)) {
                listStory.realmListFavorite.add(list[i])
            }
        }
    }
}

fun Realm.addAllStoryInHistory(list: List<Story>) {
    val listStory = getRealmListStory()
    executeTransaction {
        for (i in list.indices) {
            // As with favorites, urls already in history or added earlier in this loop are
            // skipped.
            if (!it.isExistsStoryInHistory(list[i].url)) {
                listStory.realmListHistory.add(list[i])
            }
        }
    }
}
