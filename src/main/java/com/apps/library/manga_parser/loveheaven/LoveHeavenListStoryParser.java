package com.apps.library.manga_parser.loveheaven;

import android.util.Log;

import com.apps.library.manga_parser.model.StoryContent;
import com.apps.library.manga_parser.parser.ListStoryParser;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.k.q;
import kotlin.l;

import org.jsoup.c.g;
import org.jsoup.c.j;

@l(
   d1 = {"\u0000(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J \u0010\u0005\u001a\u0012\u0012\u0004\u0012\u00020\u00070\u0006j\b\u0012\u0004\u0012\u00020\u0007`\b2\u0006\u0010\t\u001a\u00020\nH\u0016J\u0010\u0010\u000b\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\nH\u0016\u00a8\u0006\f"},
   d2 = {"Lcom/apps/library/manga_parser/loveheaven/LoveHeavenListStoryParser;", "Lcom/apps/library/manga_parser/parser/ListStoryParser;", "url", "", "(Ljava/lang/String;)V", "getListStory", "Ljava/util/ArrayList;", "Lcom/apps/library/manga_parser/model/StoryContent;", "Lkotlin/collections/ArrayList;", "document", "Lorg/jsoup/nodes/Document;", "getNextPage", "manga-parser_release"},
   mv = {1, 1, 16}
)
public final class LoveHeavenListStoryParser extends ListStoryParser {
   public LoveHeavenListStoryParser(String url) {
      super(url);
      kotlin.e.b.l.d(url, "url");
   }

   public ArrayList<StoryContent> getListStory(g document) {
      kotlin.e.b.l.d(document, "document");
      ArrayList<StoryContent> result = new ArrayList<>();

      try {
         Iterable items = (Iterable)document.h(".row .row-list");
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            j it = (j)iterator.next();
            String hover = it.h("img").a("onmouseenter");
            kotlin.e.b.l.a(hover, "it.select(\"img\").attr(\"onmouseenter\")");
            String id = (String)q.a(hover, new String[]{"show(", ")"}, false, 0, 6, (Object)null).get(1);
            Integer parsedId = q.d(id);
            int categoryId = parsedId != null ? parsedId.intValue() : -1;

            String name = it.h("img").a("alt");
            kotlin.e.b.l.a(name, "it.select(\"img\").attr(\"alt\")");
            String image = it.h("img").a("data-src");
            kotlin.e.b.l.a(image, "it.select(\"img\").attr(\"data-src\")");
            String link = "https://loveheaven.net/" + it.h("a").a("href");
            String chapter = "Chapter " + it.h("a").last().J();
            String views = it.h("span").b();
            kotlin.e.b.l.a(views, "it.select(\"span\").text()");
            String rate = (String)q.a(views, new String[]{"Total views: "}, false, 0, 6, (Object)null).get(1);
            result.add(new StoryContent(categoryId, name, image, link, chapter, rate, null, null, null, null, null, null, 4032, null));
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load list story loveheaven");
      }

      return result;
   }

   public String getNextPage(g document) {
      kotlin.e.b.l.d(document, "document");
      String nextPage = "";

      try {
         String href = document.h(".pagination li").last().h("a").a("href");
         kotlin.e.b.l.a(href, "it");
         String it = href;
         if ((((CharSequence)it).length() > 0 ? 1 : 0) != 0) {
            nextPage = "https://loveheaven.net/" + it;
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load list story loveheaven");
      }

      return nextPage;
   }
}
