package com.android.library.force.action;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;


public final class ExtensionsKt {
    
    /**
     * Go google play store app page
     *
     * @param packageId installing package id
     */
    public static final void goStore(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    java.lang.String packageId) {
        context.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("market://details?id=" + packageId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    
    /**
     * Open youtube channel
     *
     * @param channelId youtube channel id
     */
    public static final void openYoutubeChannel(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    java.lang.String channelId) {
        String channelUrl = "https://www.youtube.com/channel/" + channelId;
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(channelUrl))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    
    public static final void openBrowser(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    java.lang.String url) {
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    
    @SuppressWarnings("unchecked")
    public static final void put(@org.jetbrains.annotations.NotNull()
    android.content.SharedPreferences prefs, @org.jetbrains.annotations.NotNull()
    java.lang.String key, @org.jetbrains.annotations.NotNull()
    java.lang.Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Number) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Number) value).longValue());
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            // only sets made entirely of strings can be stored
            boolean allStrings = true;
            for (Object item : (Iterable<?>) value) {
                if (!(item instanceof String)) {
                    allStrings = false;
                    break;
                }
            }
            if (allStrings) {
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        editor.apply();
    }
    
    public static final java.util.List<java.lang.String> getInstalledApps(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        List<String> list = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // skip system apps
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                list.add(info.packageName.toString());
            }
        }
        return list;
    }
}
