/*
 * parse returns, unchanged, the strings that the site's getListImage reads from the document.
 */
package com.apps.library.manga_parser.parser

import org.jsoup.nodes.Document

abstract class ChapterContentParser(url: String) : Parser<List<String>>(url) {
    abstract fun getListImage(document: Document): List<String>

    override fun parse(document: Document): List<String> = getListImage(document)
}
