/*
 * parse returns, unchanged, the category groups that the site's getListCategory reads from the
 * document.
 */
package com.apps.library.manga_parser.parser

import com.apps.library.manga_parser.model.ObjCategoryContent
import org.jsoup.nodes.Document

abstract class CategoryParser(url: String) : Parser<List<ObjCategoryContent>>(url) {
    abstract fun getListCategory(document: Document): List<ObjCategoryContent>

    override fun parse(document: Document): List<ObjCategoryContent> = getListCategory(document)
}
