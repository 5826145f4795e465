package com.apps.library.manga_parser.mangakakalot;

import android.util.Log;

import com.apps.library.manga_parser.model.StoryContent;
import com.apps.library.manga_parser.parser.ListStoryParser;

import java.util.ArrayList;

import kotlin.k.q;
import kotlin.l;

import org.jsoup.c.j;

@l(d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003¢\u0006\u0002\u0010\u0004J \u0010\u0005\u001a\u0012\u0012\u0004\u0012\u00020\u00070\u0006j\b\u0012\u0004\u0012\u00020\u0007`\b2\u0006\u0010\t\u001a\u00020\nH\u0016J\u0010\u0010\u000b\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\nH\u0016¨\u0006\f"}, d2 = {"Lcom/apps/library/manga_parser/mangakakalot/MGKakalotListStoryParser;", "Lcom/apps/library/manga_parser/parser/ListStoryParser;", "url", "", "(Ljava/lang/String;)V", "getListStory", "Ljava/util/ArrayList;", "Lcom/apps/library/manga_parser/model/StoryContent;", "Lkotlin/collections/ArrayList;", "document", "Lorg/jsoup/nodes/Document;", "getNextPage", "manga-parser_release"}, mv = {1, 1, 16})
public final class MGKakalotListStoryParser extends ListStoryParser {
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.util.ArrayList<com.apps.library.manga_parser.model.StoryContent> getListStory(@org.jetbrains.annotations.NotNull()
    org.jsoup.c.g document) {
        ArrayList<StoryContent> list = new ArrayList<>();
        try {
            String location = document.N();
            // search result pages use a different layout than the regular story list
            if (q.a((CharSequence) location, (CharSequence) "https://mangakakalot.com/search/story/", false, 2, (Object) null)) {
                Iterable items = document.h(".panel_story_list > .story_item");
                for (j item : (Iterable<j>) items) {
                    String name = item.h("a").get(1).J();
                    String image = item.h("img").a("src");
                    String link = item.h("a").get(0).b("href");
                    String lastChapter = item.h("a").get(2).J();
                    String viewText = item.h("span").get(2).J();
                    String views = (String) q.a(viewText, new String[]{"View : "}, false, 0, 6, null).get(1);
                    list.add(new StoryContent(0, name, image, link, lastChapter, views, null, null, null, null, null, null, 4033, null));
                }
            } else {
                Iterable items = document.h(".truyen-list > .list-truyen-item-wrap");
                for (j item : (Iterable<j>) items) {
                    String name = item.h("a").get(0).b("title");
                    String image = item.h("img").a("src");
                    String link = item.h("a").get(0).b("href");
                    String lastChapter = item.h("a").get(2).J();
                    String views = item.h("span").b();
                    list.add(new StoryContent(0, name, image, link, lastChapter, views, null, null, null, null, null, null, 4033, null));
                }
            }
        } catch (Exception e) {
            Log.d("LoadFailedData", "Failed to load list story mangakakalot");
        }
        return list;
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getNextPage(@org.jetbrains.annotations.NotNull()
    org.jsoup.c.g document) {
        try {
            String currentText = document.h(".group_page").b(".page_select").b();
            Integer currentPage = q.d(currentText);
            String lastText = document.h(".group_page").b(".page_last").b();
            Integer lastPage = q.d((String) q.a(lastText, new String[]{"Last(", ")"}, false, 0, 6, null).get(1));
            if (currentPage != null && lastPage != null && currentPage.intValue() < lastPage.intValue()) {
                String location = document.N();
                // replace everything after "page=" with the next page number
                return q.a(location, "page=", String.valueOf(currentPage.intValue() + 1), null, 4, null);
            }
        } catch (Exception e) {
            Log.d("LoadFailedData", "Failed to get next page mangakakalot");
        }
        return "";
    }
    
    public MGKakalotListStoryParser(@org.jetbrains.annotations.NotNull()
    java.lang.String url) {
        super(url);
    }
}
