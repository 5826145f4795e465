package com.apps.library.manga_parser.parser;

import com.apps.library.manga_parser.model.StoryContent;

import kotlin.Metadata;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Document;

@Metadata(
   mv = {1, 1, 16},
   d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\b\b&\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\u0010\u0010\u0006\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\bH&J\u0010\u0010\t\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\bH&J\u0010\u0010\n\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\bH&J\u0010\u0010\u000b\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\bH&J\u0010\u0010\f\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\bH&J\u0010\u0010\r\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\bH&J\u0010\u0010\u000e\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\bH&J\u0010\u0010\u000f\u001a\u00020\u00022\u0006\u0010\u0007\u001a\u00020\bH\u0014\u00a8\u0006\u0010"},
   d2 = {"Lcom/apps/library/manga_parser/parser/StoryParser;", "Lcom/apps/library/manga_parser/parser/Parser;", "Lcom/apps/library/manga_parser/model/StoryContent;", "url", "", "(Ljava/lang/String;)V", "getAuthor", "document", "Lorg/jsoup/nodes/Document;", "getCategory", "getName", "getRate", "getStatus", "getSummary", "getThumbnail", "parse", "manga-parser_release"}
)
public abstract class StoryParser extends Parser<StoryContent> {
   @NotNull
   public abstract String getThumbnail(@NotNull Document document);

   @NotNull
   public abstract String getName(@NotNull Document document);

   @NotNull
   public abstract String getAuthor(@NotNull Document document);

   @NotNull
   public abstract String getCategory(@NotNull Document document);

   @NotNull
   public abstract String getRate(@NotNull Document document);

   @NotNull
   public abstract String getStatus(@NotNull Document document);

   @NotNull
   public abstract String getSummary(@NotNull Document document);

   @NotNull
   protected StoryContent parse(@NotNull Document document) {
      Intrinsics.checkParameterIsNotNull(document, "document");
      String thumbnail = this.getThumbnail(document);
      String name = this.getName(document);
      String author = this.getAuthor(document);
      String category = this.getCategory(document);
      String rate = this.getRate(document);
      String status = this.getStatus(document);
      String summary = this.getSummary(document);
      return new StoryContent(0, name, thumbnail, null, null, null, author, status, category, rate, summary, null, 2105, null);
   }

   public StoryParser(@NotNull String url) {
      super(url);
      Intrinsics.checkParameterIsNotNull(url, "url");
   }
}
