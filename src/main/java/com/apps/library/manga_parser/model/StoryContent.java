/*
 * Holds one story. id, name, thumbnail, url, latestChapter and view can be reset later. author,
 * status, category, rate, summary and the chapter list are fixed when the object is built. The
 * six-argument constructor fills those last six with defaults, and the no-argument one defaults
 * everything, through the mask constructor.
 */
package com.apps.library.manga_parser.model;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StoryContent {
    private int id;
    private String name;
    private String thumbnail;
    private String url;
    private String latestChapter;
    private String view;
    private final String author;
    private final String status;
    private final String category;
    private final String rate;
    private final String summary;
    /**
     * The reference is fixed, so chapters change only through the list that getListChapterContent
     * returns.
     */
    private final ArrayList<ChapterContent> listChapterContent;

    public StoryContent(int id, String name, String thumbnail, String url, String latestChapter, String view, String author, String status, String category, String rate, String summary, ArrayList<ChapterContent> listChapterContent) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.url = url;
        this.latestChapter = latestChapter;
        this.view = view;
        this.author = author;
        this.status = status;
        this.category = category;
        this.rate = rate;
        this.summary = summary;
        this.listChapterContent = listChapterContent;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public StoryContent(int id, String name, String thumbnail, String url, String latestChapter, String view, String author, String status, String category, String rate, String summary, ArrayList<ChapterContent> listChapterContent, int mask, DefaultConstructorMarker marker) {
        // Bit values run 1, 2, 4 up to 2048 in argument order: 1 is id, which defaults to 0, and
        // 2048 is the chapter list, which defaults to a new list. Example: mask 3 gives id 0 and
        // name "", and keeps the rest.
        this((mask & 1) != 0 ? 0 : id,
             (mask & 2) != 0 ? "" : name,
             (mask & 4) != 0 ? "" : thumbnail,
             (mask & 8) != 0 ? "" : url,
             (mask & 16) != 0 ? "" : latestChapter,
             (mask & 32) != 0 ? "" : view,
             (mask & 64) != 0 ? "" : author,
             (mask & 128) != 0 ? "" : status,
             (mask & 256) != 0 ? "" : category,
             (mask & 512) != 0 ? "" : rate,
             (mask & 1024) != 0 ? "" : summary,
             (mask & 2048) != 0 ? new ArrayList<>() : listChapterContent);
    }

    public StoryContent(int id, String name, String thumbnail, String url, String latestChapter, String view) {
        // 4032 = 64+128+256+512+1024+2048, the bits of author through the chapter list. Those
        // nulls become "" and a new list, while the first six arguments are kept.
        this(id, name, thumbnail, url, latestChapter, view, null, null, null, null, null, null, 4032, null);
    }

    public StoryContent() {
        // 4095 sets all twelve bits, so id becomes 0, every string becomes "" and the chapter list
        // starts empty.
        this(0, null, null, null, null, null, null, null, null, null, null, null, 4095, null);
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getLatestChapter() {
        return this.latestChapter;
    }

    public final void setLatestChapter(String latestChapter) {
        this.latestChapter = latestChapter;
    }

    public final String getView() {
        return this.view;
    }

    public final void setView(String view) {
        this.view = view;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getRate() {
        return this.rate;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final ArrayList<ChapterContent> getListChapterContent() {
        return this.listChapterContent;
    }
}
