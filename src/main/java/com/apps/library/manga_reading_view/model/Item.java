package com.apps.library.manga_reading_view.model;


public class Item {
}
