package com.apps.library.manga_parser.mangakakalot;

import android.util.Log;

import com.apps.library.manga_parser.model.ChapterContent;
import com.apps.library.manga_parser.parser.ListChapterParser;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class MGKakalotListChapterParser extends ListChapterParser {
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.util.List<com.apps.library.manga_parser.model.ChapterContent> getListChapter(@org.jetbrains.annotations.NotNull()
    org.jsoup.nodes.Document document) {
        ArrayList<ChapterContent> list = new ArrayList<>();
        try {
            String location = document.location();
            // manganelo pages use a different chapter list layout than mangakakalot
            if (StringsKt.contains(location, "https://manganelo.com/", false)) {
                Elements rows = document.select(".panel-story-chapter-list").select("ul > li");
                int index = 0;
                for (Element element : CollectionsKt.reversed(rows)) {
                    index++;
                    String name = element.select("a").text();
                    String href = element.select("a").attr("href");
                    String time = element.select(".chapter-time").text();
                    list.add(new ChapterContent(index, name, href, time));
                }
                return list;
            }
            Elements rows = document.select(".chapter-list > .row");
            int index = 0;
            for (Element element : CollectionsKt.reversed(rows)) {
                index++;
                String name = element.select("span").get(0).text();
                String href = element.select("a").attr("href");
                String time = element.select("span").get(2).text();
                list.add(new ChapterContent(index, name, href, time));
            }
            return list;
        } catch (Exception e) {
            Log.d("LoadFailedData", "Failed to load list chapter mangakakalot");
            return list;
        }
    }
    
    public MGKakalotListChapterParser(@org.jetbrains.annotations.NotNull()
    java.lang.String url) {
        super(url);
    }
}
