package com.android.apps.model;


public final class DownloadedCategory extends com.android.apps.model.DataCategory {
    
    public DownloadedCategory(@org.jetbrains.annotations.NotNull()
    java.lang.String title) {
        super(title, null, null, 6, null);
    }
}
