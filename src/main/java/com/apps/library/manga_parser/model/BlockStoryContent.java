/*
 * Holds one titled block of stories: a title, a seeMore string and a list of StoryContent. title
 * and seeMore can be reset. The list reference is fixed, but its contents can change through the
 * getter. The no-argument constructor gives empty strings and a new list.
 */
package com.apps.library.manga_parser.model;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BlockStoryContent {
    private String title;
    private String seeMore;
    private final ArrayList<StoryContent> listStoryContent;

    public BlockStoryContent(String title, String seeMore, ArrayList<StoryContent> listStoryContent) {
        this.title = title;
        this.seeMore = seeMore;
        this.listStoryContent = listStoryContent;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public BlockStoryContent(String title, String seeMore, ArrayList<StoryContent> listStoryContent, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 (bits 2 and 4) keeps title, sets seeMore to "" and gives a new list.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : seeMore, (mask & 4) != 0 ? new ArrayList<>() : listStoryContent);
    }

    public BlockStoryContent() {
        this("", "", new ArrayList<>());
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSeeMore() {
        return this.seeMore;
    }

    public final void setSeeMore(String seeMore) {
        this.seeMore = seeMore;
    }

    public final ArrayList<StoryContent> getListStoryContent() {
        return this.listStoryContent;
    }
}
