package com.android.apps.model;

import android.os.Environment;

import java.io.File;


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
