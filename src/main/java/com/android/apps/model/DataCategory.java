package com.android.apps.model;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/** A group of categories of a site's home page (a title, its own page, the categories in it). */
public class DataCategory {
    private final String title;
    private final String url;
    /**
     * Held as given, not copied.
     */
    private final List<Category> listCategory;

    public DataCategory(String title, String url, List<Category> listCategory) {
        this.title = title;
        this.url = url;
        this.listCategory = listCategory;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public DataCategory(String title, String url, List<Category> listCategory, int mask, DefaultConstructorMarker marker) {
        // Mask bits: 1 title, 2 url, 4 listCategory. For example, mask 5 keeps only url, with
        // title "" and an empty list.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : url, (mask & 4) != 0 ? CollectionsKt.<Category>emptyList() : listCategory);
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
    }

    public final List<Category> getListCategory() {
        return listCategory;
    }
}
