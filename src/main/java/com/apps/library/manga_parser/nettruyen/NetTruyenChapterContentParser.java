package com.apps.library.manga_parser.nettruyen;

import android.util.Log;

import com.apps.library.manga_parser.extentions.FunctionsKt;
import com.apps.library.manga_parser.parser.ChapterContentParser;

import java.util.ArrayList;


import org.jsoup.nodes.Element;

public final class NetTruyenChapterContentParser extends ChapterContentParser {
    
    public NetTruyenChapterContentParser(@org.jetbrains.annotations.NotNull()
    java.lang.String url) {
        super(url);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.util.List<java.lang.String> getListImage(@org.jetbrains.annotations.NotNull()
    org.jsoup.nodes.Document document) {
        ArrayList<String> list = new ArrayList<>();
        try {
            for (Element image : document.select(".page-chapter > img")) {
                String url = image.attr("src");
                list.add(FunctionsKt.formatUrl(url));
            }
        } catch (Exception e) {
            Log.d("LoadFailedData", "Failed to load list image nettruyen");
        }
        return list;
    }
}
