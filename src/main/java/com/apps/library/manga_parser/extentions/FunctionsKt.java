package com.apps.library.manga_parser.extentions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FunctionsKt {
   public static final String formatUrl(String $this$formatUrl) {
      Intrinsics.checkParameterIsNotNull($this$formatUrl, "$this$formatUrl");
      String result;
      if (StringsKt.contains((CharSequence)$this$formatUrl, (CharSequence)"http:", true)) {
         result = StringsKt.replace($this$formatUrl, "http", "https", false);
      } else if (StringsKt.contains((CharSequence)$this$formatUrl, (CharSequence)"https:", true)) {
         result = $this$formatUrl;
      } else {
         result = "https:" + $this$formatUrl;
      }

      return result;
   }
}
