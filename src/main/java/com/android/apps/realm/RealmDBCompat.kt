/*
 * Each function passes the Realm to the Realm extension of the same name and returns that
 * extension's result unchanged. The caller keeps ownership of the instance and must close it;
 * nothing here opens, closes or wraps a transaction around it.
 */
package com.android.apps.realm

import io.realm.Realm

// The RealmDB.kt helpers in the plain form some Kotlin callers use: getStoryInHistory(realm, url).

fun getRealmListStory(realm: Realm) = realm.getRealmListStory()

fun getRecommendedStories(realm: Realm) = realm.getRecommendedStories()

fun getStoryInHistory(realm: Realm, url: String) = realm.getStoryInHistory(url)

fun updateCurrentChapter(realm: Realm, url: String, curChapter: Int) = realm.updateCurrentChapter(url, curChapter)

fun updateRecentlyRead(realm: Realm, url: String) = realm.updateRecentlyRead(url)

fun getLinkChapter(realm: Realm, url: String, i: Int) = realm.getLinkChapter(url, i)

fun getNameCurrentChapter(realm: Realm, url: String, i: Int) = realm.getNameCurrentChapter(url, i)

fun getMinIndex(realm: Realm, url: String) = realm.getMinIndex(url)

fun getMaxIndex(realm: Realm, url: String) = realm.getMaxIndex(url)
