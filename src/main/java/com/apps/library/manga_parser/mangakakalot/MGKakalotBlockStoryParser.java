package com.apps.library.manga_parser.mangakakalot;

import android.util.Log;

import com.apps.library.manga_parser.model.BlockStoryContent;
import com.apps.library.manga_parser.model.StoryContent;
import com.apps.library.manga_parser.parser.BlockStoryParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class MGKakalotBlockStoryParser extends BlockStoryParser {
   public MGKakalotBlockStoryParser(String url) {
      super(url);
      Intrinsics.checkParameterIsNotNull(url, "url");
   }

   private BlockStoryContent getBlockLatestRelease(Document document) {
      BlockStoryContent result = new BlockStoryContent(null, null, null, 7, null);

      try {
         String title = document.select(".daily-update > h2").text();
         Intrinsics.checkExpressionValueIsNotNull(title, "document.select(\".daily-update > h2\").text()");
         result.setTitle(title);
         String seeMore = document.select("#loadpage").select("a").attr("href");
         Intrinsics.checkExpressionValueIsNotNull(seeMore, "document.select(\"#loadpa\u2026.select(\"a\").attr(\"href\")");
         result.setSeeMore(seeMore);
         Iterable items = document.select(".doreamon").select(".itemupdate");
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            Element item = (Element)iterator.next();
            ArrayList<StoryContent> stories = result.getListStoryContent();
            String name = item.select("h3 > a").text();
            Intrinsics.checkExpressionValueIsNotNull(name, "item.select(\"h3 > a\").text()");
            String image = item.select("img").attr("src");
            Intrinsics.checkExpressionValueIsNotNull(image, "item.select(\"img\").attr(\"src\")");
            String link = item.select("h3 > a").attr("href");
            Intrinsics.checkExpressionValueIsNotNull(link, "item.select(\"h3 > a\").attr(\"href\")");
            String chapter = item.select("li > span").size() > 0 ? item.select("li > span").get(0).text() : "";
            Intrinsics.checkExpressionValueIsNotNull(chapter, "if (item.select(\"li > sp\u2026 span\")[0].text() else \"\"");
            stories.add(new StoryContent(0, name, image, link, chapter, null, null, null, null, null, null, null, 4065, null));
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load block story mangakakalot");
      }

      return result;
   }

   private BlockStoryContent getBlockPopular(Document document) {
      BlockStoryContent result = new BlockStoryContent(null, null, null, 7, null);

      try {
         String title = document.select(".slide > h3").text();
         Intrinsics.checkExpressionValueIsNotNull(title, "document.select(\".slide > h3\").text()");
         result.setTitle(title);
         Iterable items = document.select("#owl-demo").select(".item");
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            Element item = (Element)iterator.next();
            ArrayList<StoryContent> stories = result.getListStoryContent();
            String name = item.select("h3 > a").text();
            Intrinsics.checkExpressionValueIsNotNull(name, "item.select(\"h3 > a\").text()");
            String image = item.select("img").attr("src");
            Intrinsics.checkExpressionValueIsNotNull(image, "item.select(\"img\").attr(\"src\")");
            String link = item.select("h3 > a").attr("href");
            Intrinsics.checkExpressionValueIsNotNull(link, "item.select(\"h3 > a\").attr(\"href\")");
            String chapter = item.select(".slide-caption > a").text();
            Intrinsics.checkExpressionValueIsNotNull(chapter, "item.select(\".slide-caption > a\").text()");
            stories.add(new StoryContent(0, name, image, link, chapter, null, null, null, null, null, null, null, 4065, null));
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load block story mangakakalot");
      }

      return result;
   }

   public List<BlockStoryContent> getBlockStory(Document document) {
      Intrinsics.checkParameterIsNotNull(document, "document");
      ArrayList<BlockStoryContent> result = new ArrayList<>();

      try {
         result.add(this.getBlockPopular(document));
         result.add(this.getBlockLatestRelease(document));
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load block story mangakakalot");
      }

      return result;
   }
}
