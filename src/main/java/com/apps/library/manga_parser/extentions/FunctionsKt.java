package com.apps.library.manga_parser.extentions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FunctionsKt {
   public static final String formatUrl(String url) {
      Intrinsics.checkParameterIsNotNull(url, "url");
      String result;
      if (StringsKt.startsWith(url, "http:", true)) {
         result = StringsKt.replaceFirst(url, "http:", "https:", true);
      } else if (StringsKt.contains(url, "https:", true)) {
         result = url;
      } else {
         result = "https:" + url;
      }

      return result;
   }
}
