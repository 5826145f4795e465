package com.apps.library.manga_parser.loveheaven

import com.apps.library.manga_parser.parser.StoryParser
import org.jsoup.nodes.Document

/** Reads the details of a story page. */
class LoveHeavenStoryParser(url: String) : StoryParser(url) {
    // the value of the info row whose label starts with [label], as in "Status: Ongoing"
    private fun info(document: Document, label: String): String =
        document.select(".manga-info li").firstOrNull { it.text().startsWith(label) }?.text()?.substringAfter(":")?.trim() ?: ""

    /**
     * A page without the cover image gives an empty string.
     */
    override fun getThumbnail(document: Document): String = document.select(".info-cover img").attr("src")

    override fun getName(document: Document): String = document.select(".manga-info h1").text()

    /**
     * The row is matched by label prefix and the text after the first colon is kept, so "Rating:
     * 4.5/5" gives "4.5/5". A missing row gives an empty string.
     */
    override fun getAuthor(document: Document): String = info(document, "Author")

    /**
     * The prefix check means the label "Genre" also matches a "Genres" row.
     */
    override fun getCategory(document: Document): String = info(document, "Genre")

    override fun getRate(document: Document): String = info(document, "Rating")

    override fun getStatus(document: Document): String = info(document, "Status")

    override fun getSummary(document: Document): String = document.select(".summary-content").text()
}
