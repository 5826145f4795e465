package com.apps.library.manga_parser.mangakakalot;

import android.util.Log;

import com.apps.library.manga_parser.parser.ChapterContentParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.k.q;
import kotlin.l;

import org.jsoup.c.g;
import org.jsoup.c.j;

@l(
   d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010 \n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0016\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00030\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\t"},
   d2 = {"Lcom/apps/library/manga_parser/mangakakalot/MGKakalotChapterContentParser;", "Lcom/apps/library/manga_parser/parser/ChapterContentParser;", "url", "", "(Ljava/lang/String;)V", "getListImage", "", "document", "Lorg/jsoup/nodes/Document;", "manga-parser_release"},
   mv = {1, 1, 16}
)
public final class MGKakalotChapterContentParser extends ChapterContentParser {
   public MGKakalotChapterContentParser(String url) {
      super(url);
      kotlin.e.b.l.d(url, "url");
   }

   public List<String> getListImage(g document) {
      kotlin.e.b.l.d(document, "document");
      ArrayList<String> result = new ArrayList<>();

      try {
         String location = document.N();
         kotlin.e.b.l.a(location, "document.location()");
         Iterator iterator;
         if (q.a((CharSequence)location, (CharSequence)"https://manganelo.com/", false, 2, (Object)null)) {
            Iterable images = (Iterable)document.h(".container-chapter-reader > img");
            iterator = images.iterator();

            while(iterator.hasNext()) {
               j it = (j)iterator.next();
               result.add(it.b("src"));
            }
         } else {
            Iterable images = (Iterable)document.h("#vungdoc > img");
            iterator = images.iterator();

            while(iterator.hasNext()) {
               j it = (j)iterator.next();
               result.add(it.b("src"));
            }
         }
      } catch (Exception e) {
         Log.d("LoadFailedData", "Failed to load list image mangakakalot");
      }

      return result;
   }
}
