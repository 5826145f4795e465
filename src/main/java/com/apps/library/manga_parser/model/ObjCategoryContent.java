/*
 * Holds a titled group of CategoryContent along with a url. Only the title can be reset, and the
 * list's contents change through the getter. The two-argument constructor starts an empty list,
 * and the no-argument one also uses "" for title and url.
 */
package com.apps.library.manga_parser.model;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ObjCategoryContent {
    private String title;
    private final String url;
    private final ArrayList<CategoryContent> listCategoryContent;

    public ObjCategoryContent(String title, String url, ArrayList<CategoryContent> listCategoryContent) {
        this.title = title;
        this.url = url;
        this.listCategoryContent = listCategoryContent;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public ObjCategoryContent(String title, String url, ArrayList<CategoryContent> listCategoryContent, int mask, DefaultConstructorMarker marker) {
        // Example: mask 5 (bits 1 and 4) sets title to "", keeps url and gives a new list.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : url, (mask & 4) != 0 ? new ArrayList<>() : listCategoryContent);
    }

    public ObjCategoryContent(String title, String url) {
        this(title, url, new ArrayList<>());
    }

    /**
     * Each instance gets its own list, so groups never share one.
     */
    public ObjCategoryContent() {
        this("", "");
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final ArrayList<CategoryContent> getListCategoryContent() {
        return this.listCategoryContent;
    }
}
