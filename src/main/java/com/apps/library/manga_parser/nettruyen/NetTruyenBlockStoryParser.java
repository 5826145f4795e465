package com.apps.library.manga_parser.nettruyen;

import android.util.Log;

import com.apps.library.manga_parser.extentions.FunctionsKt;
import com.apps.library.manga_parser.model.BlockStoryContent;
import com.apps.library.manga_parser.model.StoryContent;
import com.apps.library.manga_parser.parser.BlockStoryParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class NetTruyenBlockStoryParser extends BlockStoryParser {
    
    public NetTruyenBlockStoryParser(@org.jetbrains.annotations.NotNull()
    java.lang.String url) {
        super(url);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.util.List<com.apps.library.manga_parser.model.BlockStoryContent> getBlockStory(@org.jetbrains.annotations.NotNull()
    org.jsoup.nodes.Document document) {
        ArrayList<BlockStoryContent> list = new ArrayList<>();
        try {
            list.add(parseNominatedStory(document));
            BlockStoryContent content = new BlockStoryContent();
            String title = document.select("div[class=row]").select("div[class=items]").select("h1").text();
            content.setTitle(title);
            content.setSeeMore("https://www.nettruyen.com/?page=1");
            content.getListStoryContent().addAll(new NetTruyenListStoryParser("").getListStory(document));
            list.add(content);
            BlockStoryContent viewAll = new BlockStoryContent();
            viewAll.setTitle("View All");
            viewAll.setSeeMore("https://www.nettruyen.com/?page=1");
            list.add(viewAll);
        } catch (Exception e) {
            Log.d("LoadFailedData", "Failed to load block story nettruyen");
        }
        return list;
    }
    
    private final com.apps.library.manga_parser.model.BlockStoryContent parseNominatedStory(org.jsoup.nodes.Document doc) {
        BlockStoryContent content = new BlockStoryContent();
        try {
            Elements block = doc.select("div[id=ctl00_divAlt1]");
            String title = block.select("h2[class=page-title]").text();
            content.setTitle(title);
            Iterator<Element> iterator = block.select("div[class=items-slide]").select("div[class=item]").iterator();
            while (iterator.hasNext()) {
                Elements links = iterator.next().select("a");
                String link = links.get(0).attr("href");
                ArrayList<StoryContent> listStoryContent = content.getListStoryContent();
                String url = FunctionsKt.formatUrl(link);
                String thumbnail = FunctionsKt.formatUrl(links.get(0).select("img").attr("data-src"));
                String name = links.get(1).text();
                String latestChapter = links.get(2).text();
                // the story id is the last dash-separated part of the link
                int id = Integer.parseInt(CollectionsKt.last(StringsKt.split(link, new String[]{"-"}, false, 0)));
                StoryContent story = new StoryContent();
                story.setId(id);
                story.setName(name);
                story.setThumbnail(thumbnail);
                story.setUrl(url);
                story.setLatestChapter(latestChapter);
                listStoryContent.add(story);
            }
        } catch (Exception e) {
            Log.d("LoadFailedData", "Failed to load block story nettruyen");
        }
        return content;
    }
}
