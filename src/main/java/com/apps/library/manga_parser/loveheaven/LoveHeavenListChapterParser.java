package com.apps.library.manga_parser.loveheaven;

import android.util.Log;

import com.apps.library.manga_parser.model.ChapterContent;
import com.apps.library.manga_parser.parser.ListChapterParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.a.r;
import kotlin.k.q;
import kotlin.l;

import org.jsoup.c.g;
import org.jsoup.c.j;
import org.jsoup.select.c_2;

@l(
   d1 = {"\u0000\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0016\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u00062\u0006\u0010\b\u001a\u00020\tH\u0016\u00a8\u0006\n"},
   d2 = {"Lcom/apps/library/manga_parser/loveheaven/LoveHeavenListChapterParser;", "Lcom/apps/library/manga_parser/parser/ListChapterParser;", "url", "", "(Ljava/lang/String;)V", "getListChapter", "", "Lcom/apps/library/manga_parser/model/ChapterContent;", "document", "Lorg/jsoup/nodes/Document;", "manga-parser_release"},
   mv = {1, 1, 16}
)
public final class LoveHeavenListChapterParser extends ListChapterParser {
   public LoveHeavenListChapterParser(String url) {
      super(url);
      kotlin.e.b.l.d(url, "url");
   }

   public List<ChapterContent> getListChapter(g document) {
      kotlin.e.b.l.d(document, "document");
      ArrayList<ChapterContent> result = new ArrayList<>();
      try {
         int index = 0;
         c_2 rows = document.h("#tab-chapper tr");
         kotlin.e.b.l.a(rows, "document.select(\"#tab-chapper tr\")");
         Iterator iterator = r.m((Iterable)rows).iterator();

         while(true) {
            if (!iterator.hasNext()) {
               break;
            }

            Object item = iterator.next();
            int position = index++;
            if (position < 0) {
               // index overflow
               r.c();
               break;
            }

            j it = (j)item;
            String title = it.h("a").a("title");
            kotlin.e.b.l.a(title, "element.select(\"a\").attr(\"title\")");
            String name = "Chapter" + q.a(title, "Chapter", (String)null, 2, (Object)null);
            String href = "https://loveheaven.net/" + it.h("a").a("href");
            String date = it.h("time").b();
            kotlin.e.b.l.a(date, "element.select(\"time\").text()");
            result.add(new ChapterContent(position + 1, name, href, date));
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load list chapter loveheaven");
         return result;
      }

      return result;
   }
}
