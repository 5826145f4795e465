package com.apps.library.manga_parser.model;

import kotlin.l;

@l(d1 = {"\0\n\n\0\n\u0002\u0010\u000e\n\u0002\b\n\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\0\"\u000e\u0010\u0005\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\0\"\u000e\u0010\u0006\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\0\"\u000e\u0010\u0007\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\0\"\u000e\u0010\b\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\0\"\u000e\u0010\t\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\0\"\u000e\u0010\n\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\0¨\u0006\u000b"}, d2 = {"BASE_LOVE_HEAVEN", "", "BASE_LOVE_HEAVEN_MG_LIST", "BASE_MANGA_KAKALOT", "BASE_MANGA_KAKALOT_SEARCH", "BASE_MANGA_NELO", "BASE_NET_TRUYEN", "BASE_NHAT_TRUYEN", "BASE_SEARCH_LOVE_HEAVEN", "BASE_SEARCH_NET_TRUYEN", "BASE_TRUYEN_CHON", "manga-parser_release"}, mv = {1, 1, 16})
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
