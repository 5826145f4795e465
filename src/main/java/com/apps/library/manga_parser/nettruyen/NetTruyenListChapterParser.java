package com.apps.library.manga_parser.nettruyen;

import android.util.Log;

import com.apps.library.manga_parser.extentions.FunctionsKt;
import com.apps.library.manga_parser.model.ChapterContent;
import com.apps.library.manga_parser.parser.ListChapterParser;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@Metadata(mv = {1, 1, 16}, d1 = {"\u0000\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0016\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u00062\u0006\u0010\b\u001a\u00020\tH\u0016\u00a8\u0006\n"}, d2 = {"Lcom/apps/library/manga_parser/nettruyen/NetTruyenListChapterParser;", "Lcom/apps/library/manga_parser/parser/ListChapterParser;", "url", "", "(Ljava/lang/String;)V", "getListChapter", "", "Lcom/apps/library/manga_parser/model/ChapterContent;", "document", "Lorg/jsoup/nodes/Document;", "manga-parser_release"})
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
            List<Element> elements = CollectionsKt.toList(rows);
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
