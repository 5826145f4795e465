package com.android.apps.repository.config;

import com.google.gson.reflect.TypeToken;


public final class GsonConfigType extends TypeToken<Config> {
}
