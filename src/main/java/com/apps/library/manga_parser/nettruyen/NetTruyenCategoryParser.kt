/*
 * Turns the site's main navigation menu into category groups. Each top-level menu item is tested
 * by its text: items containing "Hot", "Con gái" or "Con trai" become single-link entries, the
 * "Thể loại" item becomes a group filled from the first dropdown, the "Xếp hạng" item becomes a
 * group filled from the second dropdown, and any other item is skipped. Entries are appended as
 * they finish, so an exception logs and returns the groups built so far.
 */
package com.apps.library.manga_parser.nettruyen

import android.util.Log
import com.apps.library.manga_parser.extentions.FunctionsKt.formatUrl
import com.apps.library.manga_parser.model.CategoryContent
import com.apps.library.manga_parser.model.ObjCategoryContent
import com.apps.library.manga_parser.parser.CategoryParser
import org.jsoup.nodes.Document

class NetTruyenCategoryParser(url: String) : CategoryParser(url) {
    override fun getListCategory(document: Document): List<ObjCategoryContent> {
        val categoryList= mutableListOf<ObjCategoryContent>()
        try {
            // Indexing [0] throws when the menu is absent, which is caught and yields an empty
            // list.
            val element = document.select("ul[class=nav navbar-nav main-menu]")[0].children()
            for (category in element) {
                if (!category.text().contains("Hot") && !category.text()
                        .contains("Con gái") && !category.text()
                        .contains("Con trai")
                ) {
                    // Genre links come from the first li with class exactly "dropdown", selected
                    // from the whole menu rather than from this item.
                    if(category.text().contains("Thể loại")){
                        val objCategoryContent= ObjCategoryContent()
                        objCategoryContent.title=category.selectFirst("a").text()
                        val elementCategory=document.select("ul[class=nav navbar-nav main-menu]")[0]
                            .select("li[class=dropdown]")[0]
                            .select("ul > li > a")
                        for(e in elementCategory){
                            // Exact, case-sensitive match: only a link whose text is exactly
                            // "Adult" is left out.
                            if(e.text()!="Adult"){
                               val url= formatUrl(e.attr("href"))
                                objCategoryContent.listCategoryContent.add(CategoryContent(e.text(),url))
                            }
                        }

                        categoryList.add(objCategoryContent)
                    }
                    else if(category.text().contains("Xếp hạng")){
                        val objCategoryContent= ObjCategoryContent()
                        objCategoryContent.title=category.selectFirst("a").text()
                        val elementOrder=document.select("ul[class=nav navbar-nav main-menu]")[0]
                            .select("li[class=dropdown]")[1]
                            .select("div > a")
                        for(e in elementOrder){
                            // The leading "/" is removed before joining with the base URL, which
                            // already ends in a slash.
                            objCategoryContent.listCategoryContent.add(CategoryContent(e.text(),"https://www.nettruyen.com/"+ e.attr("href").removeRange(0,1)))
                        }
                        categoryList.add(objCategoryContent)
                    }
                }
                else {
                    // select returns all anchors in the item; attr gives the href of the first one
                    // that has it.
                    val url = formatUrl(category.select("a").attr("href"))
                    val title = category.text()
                    categoryList.add(ObjCategoryContent(title, url))

                }
            }
        } catch (e: Exception) {
            Log.d("LoadFailedData", "Failed to load category nettruyen")
        }
        return categoryList
    }
}
