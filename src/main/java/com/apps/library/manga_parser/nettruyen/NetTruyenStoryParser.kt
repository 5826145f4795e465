/*
 * Fills each story field from one CSS selection on the Jsoup document. Author, category and status
 * come from the p.col-xs-8 of li.author, li.kind and li.status. A selection that matches nothing
 * gives "".
 */
package com.apps.library.manga_parser.nettruyen

import com.apps.library.manga_parser.extentions.FunctionsKt.formatUrl
import com.apps.library.manga_parser.parser.StoryParser
import org.jsoup.nodes.Document

/** Reads the details of a story page. */
class NetTruyenStoryParser(url: String) : StoryParser(url) {
    /**
     * The raw src is passed through formatUrl before it is returned.
     */
    override fun getThumbnail(document: Document): String = formatUrl(document.select("#item-detail .col-image img").attr("src"))

    override fun getName(document: Document): String = document.select("h1.title-detail").text()

    override fun getAuthor(document: Document): String = document.select("li.author p.col-xs-8").text()

    override fun getCategory(document: Document): String = document.select("li.kind p.col-xs-8").text()

    override fun getRate(document: Document): String = document.select("[itemprop=ratingValue]").text()

    override fun getStatus(document: Document): String = document.select("li.status p.col-xs-8").text()

    /**
     * text() joins every matching paragraph, separated by spaces.
     */
    override fun getSummary(document: Document): String = document.select(".detail-content p").text()
}
