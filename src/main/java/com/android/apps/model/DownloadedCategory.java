package com.android.apps.model;

import kotlin.l;

@l(d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005"}, d2 = {"Lcom/android/apps/model/DownloadedCategory;", "Lcom/android/apps/model/DataCategory;", "title", "", "(Ljava/lang/String;)V", "app_automation"}, mv = {1, 1, 16})
public final class DownloadedCategory extends com.android.apps.model.DataCategory {
    
    public DownloadedCategory(@org.jetbrains.annotations.NotNull()
    java.lang.String title) {
        super(title, null, null, 6, null);
    }
}
