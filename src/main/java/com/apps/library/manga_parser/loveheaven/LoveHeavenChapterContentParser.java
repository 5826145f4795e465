package com.apps.library.manga_parser.loveheaven;

import com.apps.library.manga_parser.parser.ChapterContentParser;

import java.util.ArrayList;
import java.util.List;

import kotlin.l;

import org.jsoup.c.g;

@l(
   d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010 \n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0016\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00030\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016\u00a8\u0006\t"},
   d2 = {"Lcom/apps/library/manga_parser/loveheaven/LoveHeavenChapterContentParser;", "Lcom/apps/library/manga_parser/parser/ChapterContentParser;", "url", "", "(Ljava/lang/String;)V", "getListImage", "", "document", "Lorg/jsoup/nodes/Document;", "manga-parser_release"},
   mv = {1, 1, 16}
)
public final class LoveHeavenChapterContentParser extends ChapterContentParser {
   public LoveHeavenChapterContentParser(String url) {
      super(url);
      kotlin.e.b.l.d(url, "url");
   }

   public List<String> getListImage(g document) {
      kotlin.e.b.l.d(document, "document");
      return new ArrayList<>();
   }
}
