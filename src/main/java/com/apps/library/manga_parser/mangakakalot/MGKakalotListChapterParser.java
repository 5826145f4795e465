package com.apps.library.manga_parser.mangakakalot;

import android.util.Log;

import com.apps.library.manga_parser.model.ChapterContent;
import com.apps.library.manga_parser.parser.ListChapterParser;

import java.util.ArrayList;

import kotlin.a.r;
import kotlin.k.q;
import kotlin.l;

import org.jsoup.c.j;
import org.jsoup.select.c_2;

@l(d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003¢\u0006\u0002\u0010\u0004J\u0016\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u00062\u0006\u0010\b\u001a\u00020\tH\u0016¨\u0006\n"}, d2 = {"Lcom/apps/library/manga_parser/mangakakalot/MGKakalotListChapterParser;", "Lcom/apps/library/manga_parser/parser/ListChapterParser;", "url", "", "(Ljava/lang/String;)V", "getListChapter", "", "Lcom/apps/library/manga_parser/model/ChapterContent;", "document", "Lorg/jsoup/nodes/Document;", "manga-parser_release"}, mv = {1, 1, 16})
public final class MGKakalotListChapterParser extends ListChapterParser {
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.util.List<com.apps.library.manga_parser.model.ChapterContent> getListChapter(@org.jetbrains.annotations.NotNull()
    org.jsoup.c.g document) {
        ArrayList<ChapterContent> list = new ArrayList<>();
        try {
            String location = document.N();
            // manganelo pages use a different chapter list layout than mangakakalot
            if (q.a((CharSequence) location, (CharSequence) "https://manganelo.com/", false, 2, (Object) null)) {
                c_2 rows = document.h(".panel-story-chapter-list").b("ul > li");
                int index = 0;
                for (Object row : r.m(rows)) {
                    index++;
                    j element = (j) row;
                    String name = element.h("a").b();
                    String href = element.h("a").a("href");
                    String time = element.h(".chapter-time").b();
                    list.add(new ChapterContent(index, name, href, time));
                }
                return list;
            }
            c_2 rows = document.h(".chapter-list > .row");
            int index = 0;
            for (Object row : r.m(rows)) {
                index++;
                j element = (j) row;
                String name = element.h("span").get(0).J();
                String href = element.h("a").a("href");
                String time = element.h("span").get(2).J();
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
