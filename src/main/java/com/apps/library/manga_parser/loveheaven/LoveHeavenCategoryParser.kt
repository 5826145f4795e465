/*
 * Builds a flat category list from the panel's left and right link columns, turning each relative
 * href into an absolute URL on the site. Items are appended as they are read, so an exception logs
 * and returns whatever was collected before it.
 */
package com.apps.library.manga_parser.loveheaven

import android.util.Log
import com.apps.library.manga_parser.model.ObjCategoryContent
import com.apps.library.manga_parser.parser.CategoryParser
import org.jsoup.nodes.Document

class LoveHeavenCategoryParser(url: String) : CategoryParser(url) {
    override fun getListCategory(document: Document): List<ObjCategoryContent> {
       val listCategory= arrayListOf<ObjCategoryContent>()
        try {
            val elementLeft=document.select(".panel-body .pull-left a")
            for(element  in elementLeft){
                // Only the left column is filtered: "18+" is matched case-sensitively, "adult" in
                // any case.
                if(!element.text().contains("18+") && !element.text().contains("adult",true))
                // Dropping the leading "/" avoids a double slash; an empty href makes removeRange
                // throw and ends parsing.
                listCategory.add(ObjCategoryContent(element.text(),"https://loveheaven.net/"+ element.attr("href").removeRange(0,1)))
            }
            val elementRight=document.select(".panel-body .pull-right a")
            for(element  in elementRight){
                listCategory.add(ObjCategoryContent(element.text(),"https://loveheaven.net/"+ element.attr("href").removeRange(0,1)))
            }
        } catch (e: Exception) {
            Log.d("LoadFailedData", "Failed to load list category")
        }
        return listCategory
    }
}
