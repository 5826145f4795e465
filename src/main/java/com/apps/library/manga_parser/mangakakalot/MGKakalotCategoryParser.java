package com.apps.library.manga_parser.mangakakalot;

import android.util.Log;

import com.apps.library.manga_parser.model.CategoryContent;
import com.apps.library.manga_parser.model.ObjCategoryContent;
import com.apps.library.manga_parser.parser.CategoryParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.k.q;
import kotlin.l;

import org.jsoup.c.g;
import org.jsoup.c.j;
import org.jsoup.select.c_2;

@l(
   d1 = {"\u0000$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010 \n\u0000\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0002J\u0016\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u00060\n2\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\u000b"},
   d2 = {"Lcom/apps/library/manga_parser/mangakakalot/MGKakalotCategoryParser;", "Lcom/apps/library/manga_parser/parser/CategoryParser;", "url", "", "(Ljava/lang/String;)V", "getCategoryGenres", "Lcom/apps/library/manga_parser/model/ObjCategoryContent;", "document", "Lorg/jsoup/nodes/Document;", "getListCategory", "", "manga-parser_release"},
   mv = {1, 1, 16}
)
public final class MGKakalotCategoryParser extends CategoryParser {
   public MGKakalotCategoryParser(String url) {
      super(url);
      kotlin.e.b.l.d(url, "url");
   }

   private ObjCategoryContent getCategoryGenres(g document) {
      ObjCategoryContent result = new ObjCategoryContent(null, null, null, 7, null);

      try {
         String title = document.h(".panel-category > h3").b();
         kotlin.e.b.l.a(title, "document.select(\".panel-category > h3\").text()");
         result.setTitle(title);
         c_2 links = document.h(".panel-category > table").b("a");
         // the first six links are not genres
         links.subList(0, 6).clear();
         Iterable items = (Iterable)links;
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            j it = (j)iterator.next();
            String text = it.J();
            kotlin.e.b.l.a(text, "item.text()");
            if (!q.a((CharSequence)text, (CharSequence)"adult", true)) {
               ArrayList<CategoryContent> categories = result.getListCategoryContent();
               String name = it.J();
               kotlin.e.b.l.a(name, "item.text()");
               String href = it.b("href");
               kotlin.e.b.l.a(href, "item.attr(\"href\")");
               categories.add(new CategoryContent(name, href, null, 4, null));
            }
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load category mangakakalot");
      }

      return result;
   }

   public List<ObjCategoryContent> getListCategory(g document) {
      kotlin.e.b.l.d(document, "document");
      ArrayList<ObjCategoryContent> result = new ArrayList<>();

      try {
         Iterable items = (Iterable)document.h("#menu-menu-top > li").next();
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            j it = (j)iterator.next();
            String name = it.h("a").b();
            kotlin.e.b.l.a(name, "item.select(\"a\").text()");
            String href = it.h("a").a("href");
            kotlin.e.b.l.a(href, "item.select(\"a\").attr(\"href\")");
            result.add(new ObjCategoryContent(name, href, null, 4, null));
         }

         result.add(this.getCategoryGenres(document));
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load category mangakakalot");
      }

      return result;
   }
}
