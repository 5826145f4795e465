package com.apps.library.manga_parser.mangakakalot;

import android.util.Log;

import com.apps.library.manga_parser.model.BlockStoryContent;
import com.apps.library.manga_parser.model.StoryContent;
import com.apps.library.manga_parser.parser.BlockStoryParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.l;

import org.jsoup.c.g;
import org.jsoup.c.j;

@l(
   d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0000\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0002J\u0010\u0010\t\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0002J\u0016\u0010\n\u001a\b\u0012\u0004\u0012\u00020\u00060\u000b2\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\f"},
   d2 = {"Lcom/apps/library/manga_parser/mangakakalot/MGKakalotBlockStoryParser;", "Lcom/apps/library/manga_parser/parser/BlockStoryParser;", "url", "", "(Ljava/lang/String;)V", "getBlockLatestRelease", "Lcom/apps/library/manga_parser/model/BlockStoryContent;", "document", "Lorg/jsoup/nodes/Document;", "getBlockPopular", "getBlockStory", "", "manga-parser_release"},
   mv = {1, 1, 16}
)
public final class MGKakalotBlockStoryParser extends BlockStoryParser {
   public MGKakalotBlockStoryParser(String url) {
      super(url);
      kotlin.e.b.l.d(url, "url");
   }

   private BlockStoryContent getBlockLatestRelease(g document) {
      BlockStoryContent result = new BlockStoryContent(null, null, null, 7, null);

      try {
         String value = document.h(".daily-update > h2").b();
         kotlin.e.b.l.a(value, "document.select(\".daily-update > h2\").text()");
         result.setTitle(value);
         value = document.h("#loadpage").b("a").a("href");
         kotlin.e.b.l.a(value, "document.select(\"#loadpa\u2026.select(\"a\").attr(\"href\")");
         result.setSeeMore(value);
         Iterable items = (Iterable)document.h(".doreamon").b(".itemupdate");
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            j it = (j)iterator.next();
            ArrayList<StoryContent> stories = result.getListStoryContent();
            String name = it.h("h3 > a").b();
            kotlin.e.b.l.a(name, "item.select(\"h3 > a\").text()");
            String image = it.h("img").a("src");
            kotlin.e.b.l.a(image, "item.select(\"img\").attr(\"src\")");
            String link = it.h("h3 > a").a("href");
            kotlin.e.b.l.a(link, "item.select(\"h3 > a\").attr(\"href\")");
            String chapter = it.h("li > span").size() > 0 ? it.h("li > span").get(0).J() : "";
            kotlin.e.b.l.a(chapter, "if (item.select(\"li > sp\u2026 span\")[0].text() else \"\"");
            stories.add(new StoryContent(0, name, image, link, chapter, null, null, null, null, null, null, null, 4065, null));
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load block story mangakakalot");
      }

      return result;
   }

   private BlockStoryContent getBlockPopular(g document) {
      BlockStoryContent result = new BlockStoryContent(null, null, null, 7, null);

      try {
         String title = document.h(".slide > h3").b();
         kotlin.e.b.l.a(title, "document.select(\".slide > h3\").text()");
         result.setTitle(title);
         Iterable items = (Iterable)document.h("#owl-demo").b(".item");
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            j it = (j)iterator.next();
            ArrayList<StoryContent> stories = result.getListStoryContent();
            String name = it.h("h3 > a").b();
            kotlin.e.b.l.a(name, "item.select(\"h3 > a\").text()");
            String image = it.h("img").a("src");
            kotlin.e.b.l.a(image, "item.select(\"img\").attr(\"src\")");
            String link = it.h("h3 > a").a("href");
            kotlin.e.b.l.a(link, "item.select(\"h3 > a\").attr(\"href\")");
            String chapter = it.h(".slide-caption > a").b();
            kotlin.e.b.l.a(chapter, "item.select(\".slide-caption > a\").text()");
            stories.add(new StoryContent(0, name, image, link, chapter, null, null, null, null, null, null, null, 4065, null));
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load block story mangakakalot");
      }

      return result;
   }

   public List<BlockStoryContent> getBlockStory(g document) {
      kotlin.e.b.l.d(document, "document");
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
