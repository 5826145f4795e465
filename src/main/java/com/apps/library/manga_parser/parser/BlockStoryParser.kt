/*
 * parse returns, unchanged, the list of blocks that the site's getBlockStory reads from the
 * document.
 */
package com.apps.library.manga_parser.parser

import com.apps.library.manga_parser.model.BlockStoryContent
import org.jsoup.nodes.Document

abstract class BlockStoryParser(url: String) : Parser<List<BlockStoryContent>>(url) {
    abstract fun getBlockStory(document: Document): List<BlockStoryContent>

    override fun parse(document: Document): List<BlockStoryContent> = getBlockStory(document)
}
