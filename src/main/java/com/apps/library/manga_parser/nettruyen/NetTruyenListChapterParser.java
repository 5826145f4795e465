package com.apps.library.manga_parser.nettruyen;

import android.util.Log;

import com.apps.library.manga_parser.extentions.FunctionsKt;
import com.apps.library.manga_parser.model.ChapterContent;
import com.apps.library.manga_parser.parser.ListChapterParser;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class NetTruyenListChapterParser extends ListChapterParser {
    
    public NetTruyenListChapterParser(@org.jetbrains.annotations.NotNull()
    java.lang.String url) {
        super(url);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.util.List<com.apps.library.manga_parser.model.ChapterContent> getListChapter(@org.jetbrains.annotations.NotNull()
    org.jsoup.nodes.Document document) {
        ArrayList<ChapterContent> list = new ArrayList<>();
        try {
            Elements rows = document.select("div[class=list-chapter] > nav > ul > li");
            List<Element> elements = CollectionsKt.reversed(rows);
            int index = 0;
            for (Element element : elements) {
                int number = index + 1;
                // every row except the last one is a chapter
                if (index <= elements.size() - 2) {
                    String name = element.select("div[class=col-xs-5 chapter]").text();
                    String link = element.select("div[class=col-xs-5 chapter] > a").attr("href");
                    String url = FunctionsKt.formatUrl(link);
                    String time = element.select("div[class=col-xs-4 text-center small]").text();
                    list.add(new ChapterContent(number, name, url, time));
                }
                index = number;
            }
        } catch (Exception e) {
            Log.d("LoadFailedData", "Failed to load list chapter nettruyen");
        }
        return list;
    }
}
