/*
 * Reads a listing page into a single BlockStoryContent: the heading's text and "see more" link
 * fill the block, then each update item becomes one StoryContent appended to it. The block is
 * added to the result only after the loop completes, so any exception (missing element, bad cast,
 * short split) logs and returns an empty list rather than a partial block.
 */
package com.apps.library.manga_parser.loveheaven

import android.util.Log
import com.apps.library.manga_parser.model.BlockStoryContent
import com.apps.library.manga_parser.model.StoryContent
import com.apps.library.manga_parser.parser.BlockStoryParser
import org.jsoup.nodes.Document
import org.jsoup.nodes.TextNode

class LoveHeavenBlockStoryParser(url: String) : BlockStoryParser(url) {
    override fun getBlockStory(document: Document): List<BlockStoryContent> {
        val objStoryList = arrayListOf<BlockStoryContent>()
        try {
            val storyContent = BlockStoryContent()
            // Takes the heading's first child node, which must be a text node or the cast throws;
            // uppercasing uses the default locale.
            storyContent.title = (document.selectFirst(".moicapnhat .centertext").childNode(0) as TextNode).text().toUpperCase()
            // removeRange(0, 1) drops the href's first character, e.g. "/list" becomes "list", so
            // the base URL's trailing slash is not doubled.
            storyContent.seeMore ="https://loveheaven.net/"+document.selectFirst(".moicapnhat .centertext a").attr("href").removeRange(0, 1)
            val elements = document.select(".doreamon .itemupdate")
            for (element in elements) {
                // the id is the argument passed to show(...) in the onmouseenter handler
                val id = element.select("img").attr("onmouseenter")
                   .split("show(", ")")[1].toIntOrNull()?: -1
                val name = element.select("img").attr("alt")
                val imageUrl = element.select("img").attr("data-src")
                val chapter = element.select("ul .chapter").text()
                val viewed = element.select("ul .view").text()
                val itemUrl = "https://loveheaven.net/"+element.selectFirst("a").attr("href")
               storyContent.listStoryContent.add(StoryContent(id, name, imageUrl, itemUrl, chapter, viewed))
            }
            objStoryList.add(storyContent)
        } catch (e: Exception) {
            Log.d("GetFailedData", "Failed to load block story")
        }
        return objStoryList
    }
}
