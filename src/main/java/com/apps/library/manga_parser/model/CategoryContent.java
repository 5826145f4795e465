/*
 * An immutable title, url and description. The two-argument constructor sets description to "".
 */
package com.apps.library.manga_parser.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CategoryContent {
    private final String title;
    private final String url;
    private final String description;

    public CategoryContent(String title, String url, String description) {
        this.title = title;
        this.url = url;
        this.description = description;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public CategoryContent(String title, String url, String description, int mask, DefaultConstructorMarker marker) {
        // Example: mask 4 keeps title and url and sets description to "", as the two-argument
        // constructor does.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : url, (mask & 4) != 0 ? "" : description);
    }

    public CategoryContent(String title, String url) {
        this(title, url, "");
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getDescription() {
        return this.description;
    }
}
