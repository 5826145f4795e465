/*
 * An immutable chapter row: index, name, link and update date.
 */
package com.apps.library.manga_parser.model

data class ChapterContent(val index: Int, val chapterName: String, val chapterLink: String, val dateUpdate: String)
