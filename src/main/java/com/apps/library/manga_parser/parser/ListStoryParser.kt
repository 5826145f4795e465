package com.apps.library.manga_parser.parser

import com.apps.library.manga_parser.model.StoryContent
import org.jsoup.nodes.Document

/** The stories of a list page and the address of its next page ("" when there is none). */
abstract class ListStoryParser(url: String) : Parser<Pair<ArrayList<StoryContent>, String>>(url) {
    abstract fun getListStory(document: Document): ArrayList<StoryContent>

    abstract fun getNextPage(document: Document): String

    /**
     * Both parts come from the same document, and the stories are read first.
     */
    override fun parse(document: Document) = Pair(getListStory(document), getNextPage(document))
}
