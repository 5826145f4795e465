package com.apps.library.manga_parser.model;

public final class DefaultKt {
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_NET_TRUYEN = "https://www.nettruyen.com/";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_NHAT_TRUYEN = "https://nhattruyen.com/";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_LOVE_HEAVEN = "https://loveheaven.net/";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_LOVE_HEAVEN_MG_LIST = "https://loveheaven.net/manga-list.html";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_MANGA_KAKALOT = "https://mangakakalot.com/";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_MANGA_NELO = "https://manganelo.com/";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_TRUYEN_CHON = "https://truyenchon.com/";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_SEARCH_NET_TRUYEN = "tim-truyen?keyword=";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_SEARCH_LOVE_HEAVEN = "app/manga/controllers/search.single.php?q=";
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String BASE_MANGA_KAKALOT_SEARCH = "https://mangakakalot.com/search/story/";
}
