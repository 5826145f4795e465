package com.apps.library.manga_parser.parser;

import com.apps.library.manga_parser.model.StoryContent;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Document;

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
