package com.apps.library.manga_parser.loveheaven;

import com.apps.library.manga_parser.parser.ChapterContentParser;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class LoveHeavenChapterContentParser extends ChapterContentParser {
   public LoveHeavenChapterContentParser(String url) {
      super(url);
      Intrinsics.checkParameterIsNotNull(url, "url");
   }

   public List<String> getListImage(Document document) {
      Intrinsics.checkParameterIsNotNull(document, "document");
      ArrayList<String> result = new ArrayList<>();
      // the page images load lazily: their address is in data-src, or in src once loaded
      for (Element image : document.select(".chapter-content img")) {
         String src = image.attr("data-src");
         result.add(src.isEmpty() ? image.attr("src") : src);
      }
      return result;
   }
}
