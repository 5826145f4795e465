package com.apps.library.manga_parser.mangakakalot

import com.apps.library.manga_parser.parser.StoryParser
import org.jsoup.nodes.Document

/** Reads the details of a story page; manganelo pages have a layout of their own. */
class MGKakalotStoryParser(url: String) : StoryParser(url) {
    /**
     * The receiver is the usual layout's selector. The argument is used only when the page's
     * location contains that exact https address, so a document parsed without its address uses
     * the receiver.
     */
    private fun String.on(document: Document, nelo: String) =
        document.select(if (document.location().contains("https://manganelo.com/")) nelo else this)

    // the value of the info row whose label starts with [label], as in "Status : Ongoing"
    private fun info(document: Document, label: String): String =
        ".manga-info-text li".on(document, ".variations-tableInfo tr")
            .firstOrNull { it.text().startsWith(label) }?.text()?.substringAfter(":")?.trim() ?: ""

    override fun getThumbnail(document: Document): String = ".manga-info-pic img".on(document, ".info-image img").attr("src")

    override fun getName(document: Document): String = ".manga-info-text h1".on(document, ".story-info-right h1").text()

    override fun getAuthor(document: Document): String = info(document, "Author")

    /**
     * Labels are prefixes; the first matching row wins.
     */
    override fun getCategory(document: Document): String = info(document, "Genres")

    /**
     * The rating comes from its own element, not an info row, on both layouts.
     */
    override fun getRate(document: Document): String = "#rate_row_cmd".on(document, "[property=v:average]").text()

    override fun getStatus(document: Document): String = info(document, "Status")

    override fun getSummary(document: Document): String = "#noidungm".on(document, "#panel-story-info-description").text()
}
