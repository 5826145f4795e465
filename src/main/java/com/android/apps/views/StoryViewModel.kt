/*
 * Keeps the state of the story screens as LiveData and fills it from StoryRepository calls, each
 * subscribed once; a call either posts its result or sets the shared error flag. Home, list,
 * search, detail, chapter and image loads each write to their own LiveData. A Realm opened at
 * construction backs the reading history and the recommendations. Once setupHistoryObserver is
 * called, each new history entry loads stories from a matching home category and stores them as
 * recommendations, which needs getDataHomeScreen to have filled the categories first. onCleared
 * removes that listener and closes the Realm.
 */
package com.android.apps.views

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.apps.components.factory.NewInstanceFactory
import com.android.apps.extensions.md5
import com.android.apps.model.BlockStory
import com.android.apps.model.Category
import com.android.apps.model.Chapter
import com.android.apps.model.DataCategory
import com.android.apps.model.ObjStory
import com.android.apps.model.RecommendedStory
import com.android.apps.model.Story
import com.android.apps.realm.addToRecommended
import com.android.apps.realm.getRealmListStory
import com.android.apps.realm.getRecommendedStories
import com.android.apps.realm.isValidForRecommend
import com.android.apps.repository.story.StoryRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import java.io.File

class StoryViewModel(private val storyRepository: StoryRepository) : ViewModel() {
    /** For the screens' `by viewModels()` and NewInstanceFactory: the default StoryRepository. */
    constructor() : this(StoryRepository())

    /**
     * Opened on the thread that builds the view model; the history list and recommendations below
     * come from it, and onCleared closes it.
     */
    private val realm = Realm.getDefaultInstance()


    /**
     * Every LiveData here starts with an empty value, so observers never get null before a load
     * finishes.
     */
    private val _objBlockStory = MutableLiveData<List<BlockStory>>().apply { value = listOf() }
    val objBlockStory: LiveData<List<BlockStory>> = _objBlockStory

    private val _objCategory = MutableLiveData<List<DataCategory>>().apply { value = listOf() }
    val objCategory: LiveData<List<DataCategory>> = _objCategory

    /**
     * Shared by all loads: a failure or an empty result posts true, and nothing in this class sets
     * it back to false.
     */
    private val _error = MutableLiveData<Boolean>().apply { value = false }
    val error: LiveData<Boolean> = _error

    private val _objStory = MutableLiveData<ObjStory>().apply { value = ObjStory() }
    val objStory: LiveData<ObjStory> = _objStory

    private val _listChapter = MutableLiveData<List<Chapter>>().apply { value = listOf() }
    val listChapter: LiveData<List<Chapter>> = _listChapter

    private val _storyDetail = MutableLiveData<Story>().apply { value = Story() }
    val storyDetail: LiveData<Story> = _storyDetail

    private val _listImage = MutableLiveData<List<String>>().apply { value = listOf() }
    val listImage: LiveData<List<String>> = _listImage


    private val _listStory = MutableLiveData<ArrayList<Story>>().apply { value = arrayListOf() }
    val listStory: LiveData<ArrayList<Story>> = _listStory

    /**
     * Set only by getStoriesFavoriteNewUpdate on a failed request, apart from the shared error
     * flag.
     */
    private val _failAPIFavorite = MutableLiveData<Boolean>().apply { value = false }

    /**
     * The Realm list of read stories; historyChange reacts to insertions into it.
     */
    private val _histories = getRealmListStory(realm).realmListHistory
    /**
     * Live Realm results, so they reflect what addToRecommended writes without a reload.
     */
    val recommended: RealmResults<RecommendedStory> = getRecommendedStories(realm)

    val failAPIFavorite: LiveData<Boolean> = _failAPIFavorite

    /** The chapter the image reader shows, and its name. */
    val currentChapter = MutableLiveData<Int>()
    val currentChapterName = MutableLiveData<String>()

    /** The chapters of the story on the detail screen. */
    fun getChapters(story: Story) = _listChapter.postValue(story.chapters)


    fun getListImage(url: String? = null, file: File? = null) {
        storyRepository
            .getListImage(url, file)
            .subscribe({
                // A null or empty image list is treated the same as a failed request.
                if (it.isNullOrEmpty()) {
                    _error.postValue(true)
                } else {
                    _listImage.postValue(it)
                }
            }, {
                Log.d("DataLoadFailed", "Load failed data")
                _error.postValue(true)
            })
    }

    fun getStoryDetail(url: String) {
        storyRepository.getDataDetailScreen(url).subscribe({
            // The detail is rejected when author, status, category and rate are all empty, or when
            // there are no chapters; for example, a story with a rate but an empty chapter list
            // still posts an error, and neither LiveData is updated.
            if (
                (it.first.author.isEmpty()
                &&
                it.first.status.isEmpty()
                &&
                it.first.category.isEmpty()
                &&
                it.first.rate.isEmpty())
                ||
                it.second.isNullOrEmpty()
            ) {
                _error.postValue(true)
            } else {
                _storyDetail.postValue(it.first)
                _listChapter.postValue(it.second)
            }
        }, {
            Log.d("DataLoadFailed", "Load failed data")
            _error.postValue(true)
        })
    }

    /**
     * Posts a story already at hand without any request; postValue allows calling it from any
     * thread.
     */
    fun setStoryData(story: Story) {
        this._storyDetail.also {
            it.postValue(story)
        }
        this._listChapter.also {
            it.postValue(story.chapters)
        }
    }

    fun getListChapter(url: String) {
        storyRepository.getListChapter(
            url
        ).subscribe({
            _listChapter.postValue(it)
        }, {
            it.printStackTrace()
            _error.postValue(true)
        })
    }


    fun getListStory(url: String) {
        storyRepository.getListStory(
            url
        ).subscribe({
            _objStory.postValue(it)
        }, {
            Log.d("DataLoadFailed", "Load failed data")
            _error.postValue(true)
        })
    }


    fun getDataHomeScreen(url: String) {
        storyRepository.getDataHomeScreen(url).subscribe({ data ->
            if ((data.second.isNullOrEmpty() || data.second[0].listCategory.isEmpty())
                &&
                (data.first.isNullOrEmpty() || data.first[0].listStory.isEmpty())
            ) {
                _error.postValue(true)
            } else {
                _objBlockStory.postValue(data.first)
                _objCategory.postValue(data.second)
            }
        }, {
            Log.d("DataLoadFailed", "Load failed data")
            _error.postValue(true)
        })
    }


    fun getListStoryFromSearchLoveHeaven(url: String) {
        storyRepository.getListStoryFromSearchLoveHeaven(url).subscribe({
            _objStory.postValue(
                ObjStory(lovePaging = initListStoryFromSearch(it))
            )
        }, {
            it.printStackTrace()
            _error.postValue(true)
        })
    }


    private fun initListStoryFromSearch(obj: StoryRepository.ObjStoryJson): ArrayList<Story> {
        val listStory: ArrayList<Story> = arrayListOf()
        obj.data.forEach {
            val title: String = it.primary
            val image: String = it.image
            // Keeps the second "/"-separated segment of onclick after the fixed prefix, so "a/b/c"
            // yields the segment "b"; an onclick without "/" yields an empty url.
            val url: String = it.onclick.split("/").run { if (this.size > 1) "https://loveheaven.net/${this[1]}" else "" }
            val category: String = it.secondary

            listStory.add(
                Story(
                    title = title,
                    image = image,
                    url = url,
                    category = category
                )
            )
        }
        return listStory
    }

    fun getStoriesFavoriteNewUpdate(urls: List<String>) {
        // A fresh list on each call, so a success replaces the earlier favorites rather than
        // adding to them; an empty result posts nothing.
        val lastData = arrayListOf<Story>()

        storyRepository.getStoriesFavoriteNewUpdate(urls).subscribe({
            if (!it.resutls.isNullOrEmpty()) {
                val items = it.resutls.map { item ->
                    Story(
                        title = item.title,
                        image = item.thumbnail,
                        url = item.url,
                        chaptersCount = item.chapterCount,
                        udpateAt = item.newChapterAt
                    )
                }
                lastData.addAll(items)
                _listStory.postValue(lastData)
            }
        }, {
            it.printStackTrace()
            _failAPIFavorite.postValue(true)
        })
    }


    // For each newly inserted history entry, picks one of its categories and loads that category's stories.
    private val historyChange = object : OrderedRealmCollectionChangeListener<RealmList<Story>> {
        override fun onChange(histories: RealmList<Story>, changeSet: OrderedCollectionChangeSet) {
            // Only insertions are handled; changes and deletions of history entries start no
            // loads.
            val obs = changeSet.insertions.asIterable().mapNotNull { index ->
                val story = histories[index] ?: return@mapNotNull null
                when {
                    // A comma takes precedence over a hyphen; a category with neither gives no
                    // request. For "Action, Comedy" a random part such as " Comedy" passes the
                    // blank check, is trimmed to "Comedy" and then looked up among the home
                    // categories.
                    story.category.contains(",") -> story.category.split(",")
                    story.category.contains("-") -> story.category.split("-")
                    else -> null
                }?.random()
                    ?.takeIf {
                        it.isNotBlank()
                    }
                    ?.trim()
                    ?.let {
                        getCategoryFromName(it)
                    }
                    ?.url
                    ?.let {
                        storyRepository.getListStory(it)
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorReturn { _: Throwable -> ObjStory() }
                    }
            }


            // zip emits only after every category load has finished; the stories are then merged,
            // deduplicated by url and filtered before being stored.
            if (obs.isNotEmpty())
                // The stories of the loaded categories that are not yet read, liked or recommended
                // become the recommendations.
                Single.zip(obs) { results: Array<Any> -> results.map { it as ObjStory } }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { lists: List<ObjStory> ->
                        realm.addToRecommended(lists.flatMap { it.listStory }.distinctBy { it.url }.filter { realm.isValidForRecommend(it.url) })
                    }

            md5("")
        }
    }

    /**
     * Until this is called, new history entries create no recommendations. Categories come from
     * _objCategory, so when the home data is not loaded yet, getCategoryFromName returns null and
     * no request is made.
     */
    fun setupHistoryObserver() {
        _histories.addChangeListener(historyChange)
    }

    override fun onCleared() {
        super.onCleared()
        // The listener is removed while the Realm is still open, since the list it watches belongs
        // to that Realm.
        _histories.removeChangeListener(historyChange)
        realm.close()
    }

    private fun getCategoryFromName(category: String): Category? {
        // Searches the category blocks in order and returns the first title that contains the
        // name, ignoring case, so "act" matches "Action"; returns null when no categories are
        // loaded or none match.
        return _objCategory.value?.mapNotNull {
            it.listCategory.find { it.title.contains(category, true) }
        }?.firstOrNull()
    }

    /**
     * Builds the view model with a given repository instead of the default one from the
     * no-argument constructor.
     */
    class Factory(private val storyRepository: StoryRepository) : NewInstanceFactory<StoryViewModel>() {
        override fun createInstance(): StoryViewModel {
            return StoryViewModel(storyRepository)
        }
    }
}
