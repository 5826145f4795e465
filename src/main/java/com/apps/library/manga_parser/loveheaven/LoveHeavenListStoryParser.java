package com.apps.library.manga_parser.loveheaven;

import android.util.Log;

import com.apps.library.manga_parser.model.StoryContent;
import com.apps.library.manga_parser.parser.ListStoryParser;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class LoveHeavenListStoryParser extends ListStoryParser {
   public LoveHeavenListStoryParser(String url) {
      super(url);
      Intrinsics.checkParameterIsNotNull(url, "url");
   }

   public ArrayList<StoryContent> getListStory(Document document) {
      Intrinsics.checkParameterIsNotNull(document, "document");
      ArrayList<StoryContent> result = new ArrayList<>();

      try {
         Iterable items = document.select(".row .row-list");
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            Element item = (Element)iterator.next();
            String hover = item.select("img").attr("onmouseenter");
            Intrinsics.checkExpressionValueIsNotNull(hover, "item.select(\"img\").attr(\"onmouseenter\")");
            String id = StringsKt.split(hover, new String[]{"show(", ")"}, false, 0).get(1);
            Integer parsedId = StringsKt.toIntOrNull(id);
            int storyId = parsedId != null ? parsedId.intValue() : -1;

            String name = item.select("img").attr("alt");
            Intrinsics.checkExpressionValueIsNotNull(name, "item.select(\"img\").attr(\"alt\")");
            String image = item.select("img").attr("data-src");
            Intrinsics.checkExpressionValueIsNotNull(image, "item.select(\"img\").attr(\"data-src\")");
            String link = "https://loveheaven.net/" + item.select("a").attr("href");
            String chapter = "Chapter " + item.select("a").last().text();
            String views = item.select("span").text();
            Intrinsics.checkExpressionValueIsNotNull(views, "item.select(\"span\").text()");
            String rate = StringsKt.split(views, new String[]{"Total views: "}, false, 0).get(1);
            result.add(new StoryContent(storyId, name, image, link, chapter, rate, null, null, null, null, null, null, 4032, null));
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load list story loveheaven");
      }

      return result;
   }

   public String getNextPage(Document document) {
      Intrinsics.checkParameterIsNotNull(document, "document");
      String nextPage = "";

      try {
         String href = document.select(".pagination li").last().select("a").attr("href");
         Intrinsics.checkExpressionValueIsNotNull(href, "href");
         if (href.length() > 0) {
            nextPage = "https://loveheaven.net/" + href;
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load list story loveheaven");
      }

      return nextPage;
   }
}
