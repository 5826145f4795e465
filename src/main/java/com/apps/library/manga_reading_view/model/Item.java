package com.apps.library.manga_reading_view.model;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 16},
   d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\b\u0016\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002¨\u0006\u0003"},
   d2 = {"Lcom/apps/library/manga_reading_view/model/Item;", "", "()V", "manga-reading-view_release"}
)
public class Item {
}
