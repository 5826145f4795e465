package com.android.apps.model

import com.android.billingclient.api.SkuDetails
import com.google.gson.annotations.Expose

/** A row of the home list (BlockStoryAdapter). */
abstract class Item

open class Category(val title: String = "", val url: String = "")

/** A page of stories, the address of the next page ("" when none), and LoveHeaven search results. */
data class ObjStory(
    val listStory: List<Story> = listOf(),
    val nextPage: String = "",
    val lovePaging: ArrayList<Story> = arrayListOf()
)

/**
 * Every parameter has a default, so HorizontalBlockStory() is an empty block with no "more" page.
 */
class HorizontalBlockStory(title: String = "", seeMore: String = "", listStory: List<Story> = listOf()) :
    BlockStory(title, seeMore, listStory)

/**
 * Unlike HorizontalBlockStory, every argument must be given.
 */
class RecommendedBlockStory(title: String, seeMore: String, listStory: List<Story>) : BlockStory(title, seeMore, listStory)

class FavoritesNewUpdate(val listStory: ArrayList<Story>) : Item()

class MissionItem : Item()

/** trialTime: when the trial ends (epoch ms, 0 = none left). */
class ProVersionItem(var skuDetails: SkuDetails? = null, var trialTime: Long? = null) : Item()

/** What the backup sends to the user-data server. */
class DataBackup(@Expose val listHistory: List<Story>, @Expose val listFavorite: List<Story>)
