package com.android.apps.model;

import com.apps.library.manga_parser.model.BlockStoryContent;
import com.apps.library.manga_parser.model.StoryContent;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class BlockStory extends Item {
    public static final Companion Companion = new Companion(null);

    // the companion's function, as Kotlin callers reach it
    public static List<BlockStory> fromListBlockStoryContent(List<BlockStoryContent> blockStoryContent) {
        return Companion.fromListBlockStoryContent(blockStoryContent);
    }
    private List<? extends Story> listStory;
    private String seeMore;
    private String title;

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public BlockStory(String title, String seeMore, List listStory, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : seeMore, (mask & 4) != 0 ? CollectionsKt.emptyList() : listStory);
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
        Intrinsics.checkParameterIsNotNull(listStory, "<set-?>");
        this.listStory = listStory;
    }

    public final void setSeeMore(String seeMore) {
        Intrinsics.checkParameterIsNotNull(seeMore, "<set-?>");
        this.seeMore = seeMore;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public BlockStory(String title, String seeMore, List<? extends Story> listStory) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(seeMore, "seeMore");
        Intrinsics.checkParameterIsNotNull(listStory, "listStory");
        this.title = title;
        this.seeMore = seeMore;
        this.listStory = listStory;
    }

    public BlockStory() {
        this(null, null, null, 7, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final List<BlockStory> fromListBlockStoryContent(List<BlockStoryContent> blockStoryContent) {
            Intrinsics.checkParameterIsNotNull(blockStoryContent, "blockStoryContent");
            ArrayList blockStories = new ArrayList(CollectionsKt.collectionSizeOrDefault(blockStoryContent, 10));
            for (BlockStoryContent content : blockStoryContent) {
                String title = content.getTitle();
                String seeMore = content.getSeeMore();
                List<StoryContent> listStoryContent = content.getListStoryContent();
                Story.Companion companion = Story.Companion;
                ArrayList stories = new ArrayList(CollectionsKt.collectionSizeOrDefault(listStoryContent, 10));
                for (StoryContent storyContent : listStoryContent) {
                    stories.add(companion.fromStoryContent(storyContent));
                }
                blockStories.add(new BlockStory(title, seeMore, stories));
            }
            return blockStories;
        }
    }
}
