package com.apps.library.manga_parser.mangakakalot;

import android.util.Log;

import com.apps.library.manga_parser.parser.ChapterContentParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class MGKakalotChapterContentParser extends ChapterContentParser {
   public MGKakalotChapterContentParser(String url) {
      super(url);
      Intrinsics.checkParameterIsNotNull(url, "url");
   }

   public List<String> getListImage(Document document) {
      Intrinsics.checkParameterIsNotNull(document, "document");
      ArrayList<String> result = new ArrayList<>();

      try {
         String location = document.location();
         Intrinsics.checkExpressionValueIsNotNull(location, "document.location()");
         Iterator iterator;
         if (StringsKt.contains(location, "https://manganelo.com/", false)) {
            Iterable images = document.select(".container-chapter-reader > img");
            iterator = images.iterator();

            while(iterator.hasNext()) {
               Element image = (Element)iterator.next();
               result.add(image.attr("src"));
            }
         } else {
            Iterable images = document.select("#vungdoc > img");
            iterator = images.iterator();

            while(iterator.hasNext()) {
               Element image = (Element)iterator.next();
               result.add(image.attr("src"));
            }
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load list image mangakakalot");
      }

      return result;
   }
}
