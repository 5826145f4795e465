package com.apps.library.manga_parser.parser;

import android.util.Log;

import kotlin.Metadata;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

@Metadata(
        mv = {1, 1, 16},
        d1 = {"\0\u001c\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0003\b&\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\u000b\u0010\b\u001a\u00028\0\u00a2\u0006\u0002\u0010\tJ\u0015\u0010\n\u001a\u00028\u00002\u0006\u0010\u000b\u001a\u00020\fH$\u00a2\u0006\u0002\u0010\rJ\b\u0010\u000e\u001a\u00020\fH\u0014R\u0014\u0010\u0003\u001a\u00020\u0004X\u0084\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u000f"},
        d2 = {"Lcom/apps/library/manga_parser/parser/Parser;", "T", "", "url", "", "(Ljava/lang/String;)V", "getUrl", "()Ljava/lang/String;", "execute", "()Ljava/lang/Object;", "parse", "document", "Lorg/jsoup/nodes/Document;", "(Lorg/jsoup/nodes/Document;)Ljava/lang/Object;", "request", "manga-parser_release"}
)
public abstract class Parser<T> {
   @NotNull
   private final String url;

   @Nullable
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
