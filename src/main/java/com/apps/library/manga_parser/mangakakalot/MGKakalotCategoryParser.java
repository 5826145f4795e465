package com.apps.library.manga_parser.mangakakalot;

import android.util.Log;

import com.apps.library.manga_parser.model.CategoryContent;
import com.apps.library.manga_parser.model.ObjCategoryContent;
import com.apps.library.manga_parser.parser.CategoryParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class MGKakalotCategoryParser extends CategoryParser {
   public MGKakalotCategoryParser(String url) {
      super(url);
      Intrinsics.checkParameterIsNotNull(url, "url");
   }

   private ObjCategoryContent getCategoryGenres(Document document) {
      ObjCategoryContent result = new ObjCategoryContent(null, null, null, 7, null);

      try {
         String title = document.select(".panel-category > h3").text();
         Intrinsics.checkExpressionValueIsNotNull(title, "document.select(\".panel-category > h3\").text()");
         result.setTitle(title);
         Elements links = document.select(".panel-category > table").select("a");
         // the first six links are not genres
         links.subList(0, 6).clear();
         Iterator iterator = links.iterator();

         while(iterator.hasNext()) {
            Element item = (Element)iterator.next();
            String text = item.text();
            Intrinsics.checkExpressionValueIsNotNull(text, "item.text()");
            if (!StringsKt.contains(text, "adult", true)) {
               ArrayList<CategoryContent> categories = result.getListCategoryContent();
               String name = item.text();
               Intrinsics.checkExpressionValueIsNotNull(name, "item.text()");
               String href = item.attr("href");
               Intrinsics.checkExpressionValueIsNotNull(href, "item.attr(\"href\")");
               categories.add(new CategoryContent(name, href, null, 4, null));
            }
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load category mangakakalot");
      }

      return result;
   }

   public List<ObjCategoryContent> getListCategory(Document document) {
      Intrinsics.checkParameterIsNotNull(document, "document");
      ArrayList<ObjCategoryContent> result = new ArrayList<>();

      try {
         Iterable items = document.select("#menu-menu-top > li").next();
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            Element item = (Element)iterator.next();
            String name = item.select("a").text();
            Intrinsics.checkExpressionValueIsNotNull(name, "item.select(\"a\").text()");
            String href = item.select("a").attr("href");
            Intrinsics.checkExpressionValueIsNotNull(href, "item.select(\"a\").attr(\"href\")");
            result.add(new ObjCategoryContent(name, href, null, 4, null));
         }

         result.add(this.getCategoryGenres(document));
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load category mangakakalot");
      }

      return result;
   }
}
