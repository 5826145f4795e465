package com.android.apps.repository.config;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;


final class ConfigFetchLogger implements Consumer<Config> {
    public static final ConfigFetchLogger INSTANCE = new ConfigFetchLogger();

    public final void accept(Config config) {
        Log.w("UIConfig", "Retrieved;URL=https://config.example/json/app_config.json");
    }
}
