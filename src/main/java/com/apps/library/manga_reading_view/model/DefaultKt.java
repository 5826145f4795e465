package com.apps.library.manga_reading_view.model;

import android.os.Environment;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultKt {
   private static String ROOT_PATH;
   public static final String MANGAREADER = "MangaReader";
   public static final String PREF_NAME = "prefs_view_reading";
   public static final String VOLUME_KEY = "VOLUME_UP_DOWN";
   public static final String BRIGHTNESS = "BRIGHTNESS";
   public static final String SCREEN_ROTATE = "SCREEN_ROTATE";
   public static final String COLOR_OVERLAY = "COLOR_OVERLAY";
   public static final String CONFIG_MODE = "CONFIG_MODE";
   public static final String CONFIG_DIRECTION = "CONFIG_DIRECTION";
   public static final String STYLES_LIST_CHAPTER = "STYLES_LIST_CHAPTER";

   public static final String getROOT_PATH() {
      return ROOT_PATH;
   }

   public static final void setROOT_PATH(String path) {
      Intrinsics.checkParameterIsNotNull(path, "<set-?>");
      ROOT_PATH = path;
   }

   static {
      StringBuilder builder = new StringBuilder();
      File storageDirectory = Environment.getExternalStorageDirectory();
      Intrinsics.checkExpressionValueIsNotNull(storageDirectory, "Environment.getExternalStorageDirectory()");
      ROOT_PATH = builder.append(storageDirectory.getAbsolutePath()).append("/MangaReader").toString();
   }
}
