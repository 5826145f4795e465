package com.apps.library.manga_parser.nettruyen;

import com.apps.library.manga_parser.extentions.FunctionsKt;
import com.apps.library.manga_parser.model.StoryContent;
import com.apps.library.manga_parser.parser.ListStoryParser;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class NetTruyenListStoryParser extends ListStoryParser {
    
    public NetTruyenListStoryParser(@org.jetbrains.annotations.NotNull()
    java.lang.String url) {
        super(url);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.util.ArrayList<com.apps.library.manga_parser.model.StoryContent> getListStory(@org.jetbrains.annotations.NotNull()
    org.jsoup.nodes.Document document) {
        ArrayList<StoryContent> list = new ArrayList<>();
        try {
            for (Element item : document.select("div[class=ModuleContent] > div[class=items] > div[class=row] > div[class=item]")) {
                StoryContent content = new StoryContent();
                Elements figure = item.select("figure");
                String thumbnail = figure.select("div[class=image]").select("a > img").attr("data-original");
                content.setThumbnail(FunctionsKt.formatUrl(thumbnail));
                String view = figure.select("div[class=image]").select("div[class=view clearfix] > span").text();
                content.setView(StringsKt.split(view, new char[]{' '}, false, 0).get(0));
                String url = figure.select("figcaption > h3 > a").attr("href");
                content.setUrl(FunctionsKt.formatUrl(url));
                String name = figure.select("figcaption > h3 > a").text();
                content.setName(name);
                String latestChapter = figure.select("figcaption > ul > li > a").get(0).text();
                content.setLatestChapter(latestChapter);
                String tooltipId = item.select("div[class=box_tootip]").attr("id");
                content.setId(Integer.parseInt(StringsKt.split(tooltipId, new String[]{"truyen-tranh-"}, false, 0).get(1)));
                list.add(content);
            }
        } catch (Exception e) {
            // stories parsed so far are still returned
        }
        return list;
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getNextPage(@org.jetbrains.annotations.NotNull()
    org.jsoup.nodes.Document document) {
        String nextPage = "";
        try {
            String location = document.location();
            // these listing pages number their pager control 0 instead of 1
            int pagerIndex = 1;
            if (StringsKt.contains(location, "hot", true)
                    || StringsKt.contains(location, "truyen-con-gai", true)
                    || StringsKt.contains(location, "truyen-con-trai", true)
                    || StringsKt.contains(location, "https://www.nettruyen.com/?page=", true)) {
                pagerIndex = 0;
            }
            Elements next = document.select("div[id=ctl00_mainContent_ctl0" + pagerIndex + "_divPager] > ul > li > a[class=next-page]");
            if (next.size() > 0) {
                String href = next.attr("href");
                nextPage = FunctionsKt.formatUrl(href);
            }
        } catch (Exception e) {
            // no next page could be found
        }
        return nextPage;
    }
}
