package com.apps.library.manga_parser.loveheaven;

import android.util.Log;

import com.apps.library.manga_parser.model.ChapterContent;
import com.apps.library.manga_parser.parser.ListChapterParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class LoveHeavenListChapterParser extends ListChapterParser {
   public LoveHeavenListChapterParser(String url) {
      super(url);
      Intrinsics.checkParameterIsNotNull(url, "url");
   }

   public List<ChapterContent> getListChapter(Document document) {
      Intrinsics.checkParameterIsNotNull(document, "document");
      ArrayList<ChapterContent> result = new ArrayList<>();
      try {
         int index = 0;
         Elements rows = document.select("#tab-chapper tr");
         Intrinsics.checkExpressionValueIsNotNull(rows, "document.select(\"#tab-chapper tr\")");
         Iterator iterator = CollectionsKt.reversed(rows).iterator();

         while(iterator.hasNext()) {
            Element element = (Element)iterator.next();
            int position = index++;
            if (position < 0) {
               // index overflow
               CollectionsKt.throwIndexOverflow();
               break;
            }

            String title = element.select("a").attr("title");
            Intrinsics.checkExpressionValueIsNotNull(title, "element.select(\"a\").attr(\"title\")");
            String name = "Chapter" + StringsKt.substringAfter(title, "Chapter", title);
            String href = "https://loveheaven.net/" + element.select("a").attr("href");
            String date = element.select("time").text();
            Intrinsics.checkExpressionValueIsNotNull(date, "element.select(\"time\").text()");
            result.add(new ChapterContent(position + 1, name, href, date));
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load list chapter loveheaven");
         return result;
      }

      return result;
   }
}
