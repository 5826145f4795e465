/*
 * Downloads a chapter's images in the background with WorkManager and tracks each download in a
 * Realm queue. The companion's downloadChapter stores the WorkManager instance and enqueues one
 * unique work request per queue entry, named by its uuid, unless the chapter folder already
 * exists. Each worker reads its input data, fetches the image list, saves every image under
 * ROOT_PATH/<md5 of story url>/chapter_<index>, adds progress after each image and deletes the
 * queue entry at the end. The cancel methods use the same uuid and folder layout to stop the work,
 * delete files and drop the entries, while onStopped aborts the request in flight. Until
 * downloadChapter(context, ...) has run, workManager is null and the ?. calls in the other
 * companion methods do nothing.
 */
package com.android.apps.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.android.apps.model.ROOT_PATH
import com.android.apps.model.RealmDownload
import com.android.apps.model.Story
import com.android.apps.realm.RealmDB
import com.android.apps.realm.deleteAllRealmDownload
import com.android.apps.realm.deleteRealmDownload
import com.android.apps.realm.updateProgress
import com.apps.library.manga_parser.HelperParser
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.requests.tryCancel
import com.google.gson.GsonBuilder
import java.io.File
import java.util.Calendar

class DownloadChapterWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    /**
     * Holds the current Fuel request so onStopped can cancel it; each image replaces it.
     */
    private var task: Request? = null
    override fun doWork(): Result {
        // A worker stopped before it starts reports failure without touching files or the queue.
        if (isStopped) return Result.failure()
        val linkDownload = inputData.getString(LINK_DOWNLOAD)
        val url = inputData.getString(URL_STORY)
        val chapterIndex = inputData.getInt(CHAPTER_INDEX, 0)
        val uuidDownload = inputData.getString(UUID_DOWNLOAD)
        // This must match the path the companion methods build from idStory, because startDownload
        // passes idStory in as the story URL; a null URL puts the text "null" in the path.
        val path = "$ROOT_PATH/${url?.md5()}/chapter_$chapterIndex"
        try {
            val nowHour = Calendar.getInstance()
            Log.d("TIME_A", nowHour.time.time.toString())
            // Any exception thrown while parsing, downloading or updating Realm becomes
            // Result.failure, and files already written stay on disk.
            downloadChapter(linkDownload, getReferer(url), path, uuidDownload)
        } catch (e: java.lang.Exception) {
            Log.d("Download failed", "Download failed")
            return Result.failure()
        }
        return Result.success()
    }

    private fun downloadChapter(
        linkDownload: String?,
        referer: String,
        path: String,
        uuidDownload: String?
    ) {
        // With a null link nothing is downloaded, the queue entry stays and doWork still returns
        // success.
        if (linkDownload != null) {
            val images = HelperParser.getListImageChapterContent(linkDownload).execute()
            for (i in images.indices) {
                // Cancelled: drop the partially downloaded chapter and leave the queue entry as is
                if (isStopped) {
                    File(path).deleteRecursively()
                    return
                }
                downloadImage(images[i], referer, i, path)
                // The step uses integer division: 7 images add 14 each and reach 98, and more than
                // 100 images add 0 each.
                RealmDB.realmDownloadInstance.use { realm ->
                    realm.updateProgress(100 / images.size, uuidDownload)
                }
            }
            // Reached only when the loop ran through every image without a stop.
            RealmDB.realmDownloadInstance.use { realm ->
                realm.deleteRealmDownload(uuidDownload)
            }
        }
    }

    private fun downloadImage(
        url: String,
        referer: String,
        index: Int,
        path: String
    ) {
        // The file name is the index followed by the first four characters of the trimmed URL, so
        // image 3 of an https link is saved as "3http".
        task = Fuel.download(url).fileDestination { response, request ->
            val dirPath: File = File(path)
            if (!dirPath.exists()) dirPath.mkdirs()
            File(dirPath.absolutePath, index.toString() + url.trim().substring(0, 4).trim())
        }.header("Referer", referer)
        // response() blocks until the transfer ends, so the images download one after another.
        task?.response()
    }

    /**
     * The Referer is chosen by substring match, and an unknown host or a null URL gives an empty
     * header.
     */
    private fun getReferer(url: String?): String {
        var re = ""
        if (url != null) {
            if (url.contains("https://www.nettruyen.com/")) {
                re = "https://www.nettruyen.com/"
            } else if (url.contains("https://mangakakalot.com/")) {
                re = "https://mangakakalot.com/"
            } else if (url.contains("https://manganelo.com/")) {
                re = "https://manganelo.com/"
            }
        }
        return re
    }

    override fun onStopped() {
        super.onStopped()
        // After this cancel, the loop in downloadChapter sees isStopped before the next image and
        // deletes the chapter folder.
        task?.tryCancel(true)
        task = null
    }

    companion object {
        private var workManager: WorkManager? = null
        const val LINK_DOWNLOAD = "QUEUE_DOWNLOAD"
        const val URL_STORY = "URL_STORY"
        const val CHAPTER_INDEX = "CHAPTER_INDEX"
        const val UUID_DOWNLOAD = "UUID_DOWNLOAD"

        @SuppressLint("RestrictedApi")
        private fun createInputData(
            url: String,
            linkDownload: String,
            chapterIndex: Int,
            uuidDownload: String
        ): Data {
            return Data.Builder()
                .put(URL_STORY, url)
                .put(LINK_DOWNLOAD, linkDownload)
                .put(CHAPTER_INDEX, chapterIndex)
                .put(UUID_DOWNLOAD, uuidDownload)
                .build()
        }

        private fun startDownload(
            url: String,
            uuid: String,
            linkDownload: String,
            chapterIdx: Int
        ) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresStorageNotLow(true)
                .build()
            val downloadChapterWorker: WorkRequest =
                OneTimeWorkRequest.Builder(DownloadChapterWorker::class.java)
                    .setInputData(
                        createInputData(
                            url,
                            linkDownload,
                            chapterIdx,
                            uuid
                        )
                    )
                    .setConstraints(constraints)
                    .build()
            // With KEEP, a uuid that already has unfinished work is ignored, so calling
            // downloadChapter again does not start a duplicate.
            workManager?.enqueueUniqueWork(
                uuid,
                ExistingWorkPolicy.KEEP, downloadChapterWorker as OneTimeWorkRequest
            )
        }

        fun cancelAllDownload(data: List<RealmDownload>) {
            for (i in data.indices) {
                workManager?.cancelUniqueWork(data[i].uuid)
                val file = File(ROOT_PATH + "/" + data[i].idStory.md5() + "/chapter_" + data[i].chapterIndex)
                file.deleteRecursively()
            }
            // Every stored download entry is removed, including entries that were not in the given
            // list.
            RealmDB.realmDownloadInstance.use { it.deleteAllRealmDownload() }
        }

        fun cancelDownload(realmDownload: RealmDownload) {
            workManager?.cancelUniqueWork(realmDownload.uuid)
            val file = File(ROOT_PATH + "/" + realmDownload.idStory.md5() + "/chapter_" + realmDownload.chapterIndex)
            file.deleteRecursively()
            RealmDB.realmDownloadInstance.use { it.deleteRealmDownload(realmDownload.uuid) }
        }

        fun downloadChapter(context: Context, realmDownload: List<RealmDownload>) {
            workManager = WorkManager.getInstance(context)
            for (i in realmDownload.indices) {
                // The folder's existence alone counts as done, whatever it contains, and the entry
                // is only removed from the queue.
                if (File(ROOT_PATH + "/" + realmDownload[i].idStory.md5() + "/chapter_" + realmDownload[i].chapterIndex).exists()) {
                    RealmDB.realmDownloadInstance.use { it.deleteRealmDownload(realmDownload[i].uuid) }
                } else {
                    startDownload(
                        realmDownload[i].idStory,
                        realmDownload[i].uuid,
                        realmDownload[i].urlChapter,
                        realmDownload[i].chapterIndex
                    )
                }
            }
        }

        fun writeInfoToFolder(data: Story) {
            val dir = File(ROOT_PATH + "/" + data.url.md5())
            val file = File(dir, "info.json")
            // info.json is written only once per story, and only fields marked with @Expose are
            // serialized.
            if (!file.exists()) {
                file.parentFile?.mkdirs()
                val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                val json = gson.toJson(data)
                file.writeText(json)
            }
        }
    }
}
