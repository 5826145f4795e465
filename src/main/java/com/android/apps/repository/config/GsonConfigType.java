package com.android.apps.repository.config;

import com.google.gson.reflect.TypeToken;

import kotlin.l;

@l(
        d1 = "\0\r\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002*\u0001\0\b\n\u0018\u00002\b\u0012\u0004\u0012\u00028\u00000\u0001\u00a8\u0006\u0002\u00b8\u0006\u0003",
        d2 = {"com/github/kittinunf/fuel/gson/FuelGsonKt$gsonDeserializer$1$deserialize$1", "Lcom/google/gson/reflect/TypeToken;", "fuel-gson", "com/github/kittinunf/fuel/gson/FuelGsonKt$responseObject$$inlined$gsonDeserializer$6$1"},
        mv = {1, 1, 16}
)
public final class GsonConfigType extends TypeToken<Config> {
}
