package com.android.apps.repository.story

import android.net.Uri
import com.android.apps.model.BlockStory
import com.android.apps.model.Category
import com.android.apps.model.Chapter
import com.android.apps.model.DataCategory
import com.android.apps.model.DefindKt
import com.android.apps.model.ObjStory
import com.android.apps.model.Story
import com.apps.library.manga_parser.HelperParser
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.Date

/**
 * The stories of the manga sites, through the parser library (the site is picked by the URL), and
 * the favourites check. Each call runs on the IO scheduler. Chapter lists come newest first.
 */
class StoryRepository {

    /**
     * An exception thrown by block ends the Single with onError instead of crashing.
     */
    private fun <T : Any> load(block: () -> T): Single<T> = Single.fromCallable(block).subscribeOn(Schedulers.io())

    /** The page images of a chapter: online from its page, or the files of a downloaded chapter folder. */
    fun getListImage(url: String? = null, file: File? = null): Single<List<String>> = load {
        // A folder wins over url. An unreadable folder gives an empty list, and names without
        // leading digits go last. Numeric order puts "2http" before "10http", where text order
        // would not.
        if (file != null)
            (file.listFiles() ?: arrayOf()).filter { it.isFile }
                // the download worker names page i "<i>http"
                .sortedBy { it.name.takeWhile(Char::isDigit).toIntOrNull() ?: Int.MAX_VALUE }
                .map { Uri.fromFile(it).toString() }
        else HelperParser.getListImageChapterContent(url ?: "").execute()
    }

    /** The story's details (with its chapters) and its chapters. */
    fun getDataDetailScreen(url: String): Single<Pair<Story, List<Chapter>?>> = load {
        // The parser's content has no URL of its own here, so the asked one is kept.
        val story = Story.fromStoryContent(HelperParser.getStoryDetail(url).execute())
        story.url = url
        // Fetched separately and also added to the story, so both halves of the pair hold the same
        // chapters.
        val chapters = chapters(url)
        story.chapters.addAll(chapters)
        Pair(story, chapters)
    }

    fun getListChapter(url: String): Single<List<Chapter>> = load { chapters(url) }

    /**
     * Reversed from the parser's order, so that the list comes newest first.
     */
    private fun chapters(url: String) = Chapter.fromListChapterContent(HelperParser.getListChapter(url).execute()).reversed()

    /** A page of a list (category, search...) and the address of the next one. */
    fun getListStory(url: String): Single<ObjStory> = load {
        // next is the address of the following page.
        val (stories, next) = HelperParser.getListStory(url).execute()
        ObjStory(stories.map { Story.fromStoryContent(it) }, next)
    }

    /** The blocks and the category groups of a site's home page. */
    fun getDataHomeScreen(url: String): Single<Pair<List<BlockStory>, List<DataCategory>>> = load {
        val blocks = BlockStory.fromListBlockStoryContent(HelperParser.getBlockStory(url).execute())
        // Null titles and URLs become "".
        val categories = HelperParser.getListCategory(url).execute().map { group ->
            DataCategory(group.title ?: "", group.url ?: "", group.listCategoryContent.map { Category(it.title ?: "", it.url ?: "") })
        }
        Pair(blocks, categories)
    }

    /** LoveHeaven's search answers JSON. */
    fun getListStoryFromSearchLoveHeaven(url: String): Single<ObjStoryJson> = load {
        // get() throws on a failed request, which ends the Single with an error.
        Gson().fromJson(url.httpGet().responseString().third.get(), ObjStoryJson::class.java)
    }

    /** For each favourite asked about, its chapter count and when its newest chapter came out. */
    fun getStoriesFavoriteNewUpdate(urls: List<String>): Single<FavoritesUpdate> = load {
        // The body is {"urls": [...]}.
        val body = Gson().toJson(mapOf("urls" to urls))
        val answer = DefindKt.API_FAVORITES_NEW_UPDATE.httpPost()
            .header("Content-Type", "application/json").body(body).responseString().third.get()
        Gson().fromJson(answer, FavoritesUpdate::class.java)
    }

    /**
     * Every parameter in these classes has a default, so Gson can construct them and fields
     * missing from the JSON keep those defaults.
     */
    class ObjStoryJson(val data: List<Item> = listOf())

    class Item(val primary: String = "", val image: String = "", val onclick: String = "", val secondary: String = "")

    /** (sic) "resutls" is the API's field name. */
    class FavoritesUpdate(val resutls: List<StoryUpdate>? = null)

    class StoryUpdate(
        val title: String = "",
        val thumbnail: String = "",
        val url: String = "",
        val chapterCount: Int = 0,
        val newChapterAt: Date = Date(0)
    )
}
