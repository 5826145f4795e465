package com.android.apps.model;

import com.apps.library.manga_parser.model.BlockStoryContent;
import com.apps.library.manga_parser.model.StoryContent;

import java.util.ArrayList;
import java.util.List;

import kotlin.a.r;
import kotlin.e.b.g;
import kotlin.l;

@l(d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\r\b\u0016\u0018\0 \u00132\u00020\u0001:\u0001\u0013B)\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0003\u0012\b\b\u0002\u0010\u0004\u001a\u00020\u0003\u0012\u000e\b\u0002\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006\u00a2\u0006\u0002\u0010\bR \u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u001a\u0010\u0004\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0002\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u000e\"\u0004\b\u0012\u0010\u0010\u00a8\u0006\u0014", d2 = {"Lcom/android/apps/model/BlockStory;", "Lcom/android/apps/model/Item;", "title", "", "seeMore", "listStory", "", "Lcom/android/apps/model/Story;", "(Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)V", "getListStory", "()Ljava/util/List;", "setListStory", "(Ljava/util/List;)V", "getSeeMore", "()Ljava/lang/String;", "setSeeMore", "(Ljava/lang/String;)V", "getTitle", "setTitle", "Companion", "app_automation"}, mv = {1, 1, 16})
public class BlockStory extends Item {
    public static final Companion Companion = new Companion(null);
    private List<? extends Story> listStory;
    private String seeMore;
    private String title;

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public BlockStory(String title, String seeMore, List listStory, int mask, g marker) {
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : seeMore, (mask & 4) != 0 ? r.a() : listStory);
    }

    public final List<Story> getListStory() {
        return (List<Story>) this.listStory;
    }

    public final String getSeeMore() {
        return this.seeMore;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setListStory(List<? extends Story> listStory) {
        kotlin.e.b.l.d(listStory, "<set-?>");
        this.listStory = listStory;
    }

    public final void setSeeMore(String seeMore) {
        kotlin.e.b.l.d(seeMore, "<set-?>");
        this.seeMore = seeMore;
    }

    public final void setTitle(String title) {
        kotlin.e.b.l.d(title, "<set-?>");
        this.title = title;
    }

    public BlockStory(String title, String seeMore, List<? extends Story> listStory) {
        kotlin.e.b.l.d(title, "title");
        kotlin.e.b.l.d(seeMore, "seeMore");
        kotlin.e.b.l.d(listStory, "listStory");
        this.title = title;
        this.seeMore = seeMore;
        this.listStory = listStory;
    }

    public BlockStory() {
        this(null, null, null, 7, null);
    }

    @l(d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00070\u0004\u00a8\u0006\b", d2 = {"Lcom/android/apps/model/BlockStory$Companion;", "", "()V", "fromListBlockStoryContent", "", "Lcom/android/apps/model/BlockStory;", "blockStoryContent", "Lcom/apps/library/manga_parser/model/BlockStoryContent;", "app_automation"}, mv = {1, 1, 16})
    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }

        public final List<BlockStory> fromListBlockStoryContent(List<BlockStoryContent> blockStoryContent) {
            kotlin.e.b.l.d(blockStoryContent, "blockStoryContent");
            ArrayList blockStories = new ArrayList(r.a(blockStoryContent, 10));
            for (BlockStoryContent content : blockStoryContent) {
                String title = content.getTitle();
                String seeMore = content.getSeeMore();
                List<StoryContent> listStoryContent = content.getListStoryContent();
                Story.Companion companion = Story.Companion;
                ArrayList stories = new ArrayList(r.a(listStoryContent, 10));
                for (StoryContent storyContent : listStoryContent) {
                    stories.add(companion.fromStoryContent(storyContent));
                }
                blockStories.add(new BlockStory(title, seeMore, stories));
            }
            return blockStories;
        }
    }
}
