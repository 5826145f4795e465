package com.apps.library.manga_parser.nettruyen;

import android.util.Log;

import com.apps.library.manga_parser.extentions.FunctionsKt;
import com.apps.library.manga_parser.model.BlockStoryContent;
import com.apps.library.manga_parser.model.StoryContent;
import com.apps.library.manga_parser.parser.BlockStoryParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@Metadata(mv = {1, 1, 16}, d1 = {"\u0000$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0016\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u00062\u0006\u0010\b\u001a\u00020\tH\u0016J\u0010\u0010\n\u001a\u00020\u00072\u0006\u0010\u000b\u001a\u00020\tH\u0002\u00a8\u0006\f"}, d2 = {"Lcom/apps/library/manga_parser/nettruyen/NetTruyenBlockStoryParser;", "Lcom/apps/library/manga_parser/parser/BlockStoryParser;", "url", "", "(Ljava/lang/String;)V", "getBlockStory", "", "Lcom/apps/library/manga_parser/model/BlockStoryContent;", "document", "Lorg/jsoup/nodes/Document;", "parseNominatedStory", "doc", "manga-parser_release"})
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
