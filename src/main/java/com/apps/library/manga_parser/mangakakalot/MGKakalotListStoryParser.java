package com.apps.library.manga_parser.mangakakalot;

import android.util.Log;

import com.apps.library.manga_parser.model.StoryContent;
import com.apps.library.manga_parser.parser.ListStoryParser;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import org.jsoup.nodes.Element;

public final class MGKakalotListStoryParser extends ListStoryParser {
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.util.ArrayList<com.apps.library.manga_parser.model.StoryContent> getListStory(@org.jetbrains.annotations.NotNull()
    org.jsoup.nodes.Document document) {
        ArrayList<StoryContent> list = new ArrayList<>();
        try {
            String location = document.location();
            // search result pages use a different layout than the regular story list
            if (StringsKt.contains(location, "https://mangakakalot.com/search/story/", false)) {
                for (Element item : document.select(".panel_story_list > .story_item")) {
                    String name = item.select("a").get(1).text();
                    String image = item.select("img").attr("src");
                    String link = item.select("a").get(0).attr("href");
                    String lastChapter = item.select("a").get(2).text();
                    String viewText = item.select("span").get(2).text();
                    String views = StringsKt.split(viewText, new String[]{"View : "}, false, 0).get(1);
                    list.add(new StoryContent(0, name, image, link, lastChapter, views, null, null, null, null, null, null, 4033, null));
                }
            } else {
                for (Element item : document.select(".truyen-list > .list-truyen-item-wrap")) {
                    String name = item.select("a").get(0).attr("title");
                    String image = item.select("img").attr("src");
                    String link = item.select("a").get(0).attr("href");
                    String lastChapter = item.select("a").get(2).text();
                    String views = item.select("span").text();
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
    org.jsoup.nodes.Document document) {
        try {
            String currentText = document.select(".group_page").select(".page_select").text();
            Integer currentPage = StringsKt.toIntOrNull(currentText);
            String lastText = document.select(".group_page").select(".page_last").text();
            Integer lastPage = StringsKt.toIntOrNull(StringsKt.split(lastText, new String[]{"Last(", ")"}, false, 0).get(1));
            if (currentPage != null && lastPage != null && currentPage.intValue() < lastPage.intValue()) {
                String location = document.location();
                // replace everything after "page=" with the next page number
                return StringsKt.replaceAfter(location, "page=", String.valueOf(currentPage.intValue() + 1), location);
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
