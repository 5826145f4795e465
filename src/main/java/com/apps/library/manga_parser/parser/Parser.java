package com.apps.library.manga_parser.parser;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public abstract class Parser<T> {
   @NotNull
   private final String url;

   public final T execute() {
      return this.parse(this.request());
   }

   @NotNull
   protected final String getUrl() {
      return this.url;
   }

   // Falls back to an empty document when the page cannot be fetched.
   @NotNull
   protected Document request() {
      Document document;
      try {
         document = Jsoup.connect(this.url).get();
         Intrinsics.checkExpressionValueIsNotNull(document, "Jsoup.connect(url).get()");
      } catch (Exception e) {
         Log.d("Request url failed", "Failed to connect url");
         document = new Document("");
      }

      return document;
   }

   @Nullable
   protected abstract T parse(@NotNull Document document);

   public Parser(@NotNull String url) {
      Intrinsics.checkParameterIsNotNull(url, "url");
      this.url = url;
   }
}
