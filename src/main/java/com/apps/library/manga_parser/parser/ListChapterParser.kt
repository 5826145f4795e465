/*
 * parse returns, unchanged, the chapter rows that the site's getListChapter reads from the
 * document.
 */
package com.apps.library.manga_parser.parser

import com.apps.library.manga_parser.model.ChapterContent
import org.jsoup.nodes.Document

abstract class ListChapterParser(url: String) : Parser<List<ChapterContent>>(url) {
    abstract fun getListChapter(document: Document): List<ChapterContent>

    override fun parse(document: Document): List<ChapterContent> = getListChapter(document)
}
