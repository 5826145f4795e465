package com.android.apps.repository.config;

import com.github.kittinunf.fuel.core.S;
import com.github.kittinunf.fuel.core.U;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.Reader;

import kotlin.l;

@l(
        d1 = "\0-\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0002\n\u0002\b\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0002\n\u0002\b\u0002\n\u0002\b\u0003*\u0001\0\b\n\u0018\u00002\b\u0012\u0004\u0012\u00028\u00000\u0001J\u0017\u0010\u0002\u001a\u0004\u0018\u00018\u00002\u0006\u0010\u0003\u001a\u00020\u0004H\u0016\u00a2\u0006\u0002\u0010\u0005\u00a8\u0006\u0006\u00b8\u0006\u0007",
        d2 = {"com/github/kittinunf/fuel/gson/FuelGsonKt$gsonDeserializer$1", "Lcom/github/kittinunf/fuel/core/ResponseDeserializable;", "deserialize", "reader", "Ljava/io/Reader;", "(Ljava/io/Reader;)Ljava/lang/Object;", "fuel-gson", "com/github/kittinunf/fuel/gson/FuelGsonKt$responseObject$$inlined$gsonDeserializer$6"},
        mv = {1, 1, 16}
)
public final class GsonResponseDeserializer implements U {
    final Gson gson;

    public GsonResponseDeserializer(Gson gson) {
        super();
        this.gson = gson;
    }

    public Object deserialize(Reader reader) {
        kotlin.e.b.l.d(reader, "reader");
        return this.gson.fromJson(reader, (new GsonConfigType()).getType());
    }

    public Object deserialize(S response) {
        kotlin.e.b.l.d(response, "response");
        return U.a_2.a(this, response);
    }

    public Object deserialize(byte[] bytes) {
        kotlin.e.b.l.d(bytes, "bytes");
        return U.a_2.a(this, bytes);
    }

    public Object deserialize(InputStream inputStream) {
        kotlin.e.b.l.d(inputStream, "inputStream");
        return U.a_2.a(this, inputStream);
    }

    public Object deserialize(String content) {
        kotlin.e.b.l.d(content, "content");
        return U.a_2.a(this, content);
    }
}
