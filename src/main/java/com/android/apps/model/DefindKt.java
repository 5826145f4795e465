package com.android.apps.model;

import android.os.Environment;

import java.io.File;

import kotlin.l;

@l(d1 = {"\0\u001a\n\0\n\u0002\u0010\u000e\n\u0002\b\u0017\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0005\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0006\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0007\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u001a\u0010\b\u001a\u00020\u0001X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\f\"\u000e\u0010\r\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u000e\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u000f\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0010\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u001a\u0010\u0011\u001a\u00020\u0001X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\n\"\u0004\b\u0013\u0010\f\"\u000e\u0010\u0014\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0015\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0016\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0017\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u001a\u0010\u0018\u001a\u00020\u0019X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u001b\"\u0004\b\u001c\u0010\u001d\"\u001c\u0010\u001e\u001a\u0004\u0018\u00010\u001fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b \u0010!\"\u0004\b\"\u0010#\u00a8\u0006$"}, d2 = {"API_FAVORITES_NEW_UPDATE", "", "BASE_URL_FACEBOOK", "FIRST_OPEN_APP", "IS_SUPPORT_COUNTRY_CODE", "KEY_IS_PRESS_RATING", "LAST_BACKUP", "MANGAREADER", "MANGA_READER", "getMANGA_READER", "()Ljava/lang/String;", "setMANGA_READER", "(Ljava/lang/String;)V", "OPEN_APP_TIMES", "PREPARE_DOWNLOAD", "PRO_VERSION", "REFRESH_LAYOUT", "ROOT_PATH", "getROOT_PATH", "setROOT_PATH", "SORT_FAVORITE_STORIES", "STYLES_LIST_CHAPTER", "SYNC_DATA", "THEME", "changeChapter", "", "getChangeChapter", "()I", "setChangeChapter", "(I)V", "skuDetails", "Lcom/android/billingclient/api/SkuDetails;", "getSkuDetails", "()Lcom/android/billingclient/api/SkuDetails;", "setSkuDetails", "(Lcom/android/billingclient/api/SkuDetails;)V", "app_automation"}, mv = {1, 1, 16})
public final class DefindKt {
    
    public static final int getChangeChapter() {
        return changeChapter;
    }
    
    public static final void setChangeChapter(int changeChapter) {
        DefindKt.changeChapter = changeChapter;
    }
    
    @org.jetbrains.annotations.Nullable()
    public static final com.android.billingclient.api.SkuDetails getSkuDetails() {
        return skuDetails;
    }
    
    public static final void setSkuDetails(@org.jetbrains.annotations.Nullable()
    com.android.billingclient.api.SkuDetails skuDetails) {
        DefindKt.skuDetails = skuDetails;
    }
    
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String getMANGA_READER() {
        return MANGA_READER;
    }
    
    public static final void setMANGA_READER(@org.jetbrains.annotations.NotNull()
    java.lang.String mangaReader) {
        MANGA_READER = mangaReader;
    }
    
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String getROOT_PATH() {
        return ROOT_PATH;
    }
    
    public static final void setROOT_PATH(@org.jetbrains.annotations.NotNull()
    java.lang.String rootPath) {
        ROOT_PATH = rootPath;
    }
    
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String API_FAVORITES_NEW_UPDATE = "https://api.example/stories/check";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_URL_FACEBOOK = "https://m.facebook.com/";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String PRO_VERSION = "PRO_VERSION";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String SYNC_DATA = "SYNC_DATA";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String STYLES_LIST_CHAPTER = "STYLES_LIST_CHAPTER";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String THEME = "THEME";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String LAST_BACKUP = "LATEST_BACKUP";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String KEY_IS_PRESS_RATING = "KEY_IS_PRESS_RATING";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String SORT_FAVORITE_STORIES = "SORT_FAVORITE_STORIES";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String PREPARE_DOWNLOAD = "PREPARE_DOWNLOAD";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String OPEN_APP_TIMES = "OPEN_APP_TIMES";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String IS_SUPPORT_COUNTRY_CODE = "IS_SUPPORT_COUNTRY_CODE";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String REFRESH_LAYOUT = "REFRESH_LAYOUT";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String FIRST_OPEN_APP = "FIRST_OPEN_APP";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String MANGAREADER = "MangaReader";
    @org.jetbrains.annotations.NotNull()
    private static java.lang.String MANGA_READER = "manga_reader";
    @org.jetbrains.annotations.NotNull()
    private static java.lang.String ROOT_PATH;
    private static int changeChapter;
    private static com.android.billingclient.api.SkuDetails skuDetails;
    
    static {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        ROOT_PATH = externalStorageDirectory.getAbsolutePath() + "/MangaReader";
    }
}
