package com.apps.library.manga_reading_view.model;

import android.os.Environment;

import java.io.File;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = {"\u0000\n\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u000e\"\u000e\u0010\u0000\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0005\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000\"\u000e\u0010\u0006\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000\"\u001a\u0010\u0007\u001a\u00020\u0001X\u0086\u000e¢\u0006\u000e\n\u0000\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000b\"\u000e\u0010\f\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000\"\u000e\u0010\r\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000\"\u000e\u0010\u000e\u001a\u00020\u0001X\u0086T¢\u0006\u0002\n\u0000¨\u0006\u000f"}, d2 = {"BRIGHTNESS", "", "COLOR_OVERLAY", "CONFIG_DIRECTION", "CONFIG_MODE", "MANGAREADER", "PREF_NAME", "ROOT_PATH", "getROOT_PATH", "()Ljava/lang/String;", "setROOT_PATH", "(Ljava/lang/String;)V", "SCREEN_ROTATE", "STYLES_LIST_CHAPTER", "VOLUME_KEY", "manga-reading-view_release"})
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
