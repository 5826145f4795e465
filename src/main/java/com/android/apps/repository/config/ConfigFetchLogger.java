package com.android.apps.repository.config;

import android.util.Log;

import c.a.f.d.d_2;

import kotlin.l;

@l(
        d1 = "\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u0003H\n\u00a2\u0006\u0002\b\u0005",
        d2 = {"<anonymous>", "", "it", "Lcom/android/apps/repository/config/Config;", "kotlin.jvm.PlatformType", "accept"},
        mv = {1, 1, 16}
)
final class ConfigFetchLogger<T> implements d_2<Config> {
    public static final ConfigFetchLogger INSTANCE = new ConfigFetchLogger();

    public final void accept(Config it) {
        Log.w("UIConfig", "Retrieved;URL=https://config.example/json/app_config.json");
    }
}
