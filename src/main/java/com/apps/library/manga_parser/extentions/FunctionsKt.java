package com.apps.library.manga_parser.extentions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FunctionsKt {
   public static final String formatUrl(String $this$formatUrl) {
      Intrinsics.checkParameterIsNotNull($this$formatUrl, "$this$formatUrl");
      String result;
      if (StringsKt.startsWith($this$formatUrl, "http:", true)) {
         result = StringsKt.replaceFirst($this$formatUrl, "http:", "https:", true);
      } else if (StringsKt.contains((CharSequence)$this$formatUrl, (CharSequence)"https:", true)) {
         result = $this$formatUrl;
      } else {
         result = "https:" + $this$formatUrl;
      }

      return result;
   }
}
