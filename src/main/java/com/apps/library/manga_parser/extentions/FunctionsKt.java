package com.apps.library.manga_parser.extentions;

import kotlin.k.q;
import kotlin.l;

@l(
   d1 = {"\u0000\b\n\u0000\n\u0002\u0010\u000e\n\u0000\u001a\n\u0010\u0000\u001a\u00020\u0001*\u00020\u0001\u00a8\u0006\u0002"},
   d2 = {"formatUrl", "", "manga-parser_release"},
   mv = {1, 1, 16}
)
public final class FunctionsKt {
   public static final String formatUrl(String $this$formatUrl) {
      kotlin.e.b.l.d($this$formatUrl, "$this$formatUrl");
      String result;
      if (q.a((CharSequence)$this$formatUrl, (CharSequence)"http:", true)) {
         result = q.a($this$formatUrl, "http", "https", false, 4, (Object)null);
      } else if (q.a((CharSequence)$this$formatUrl, (CharSequence)"https:", true)) {
         result = $this$formatUrl;
      } else {
         result = "https:" + $this$formatUrl;
      }

      return result;
   }
}
