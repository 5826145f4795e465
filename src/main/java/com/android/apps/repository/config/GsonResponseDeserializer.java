package com.android.apps.repository.config;

import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.fuel.core.ResponseDeserializable;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.Reader;
import kotlin.jvm.internal.Intrinsics;


public final class GsonResponseDeserializer implements ResponseDeserializable {
    final Gson gson;

    public GsonResponseDeserializer(Gson gson) {
        super();
        this.gson = gson;
    }

    public Object deserialize(Reader reader) {
        Intrinsics.checkParameterIsNotNull(reader, "reader");
        return this.gson.fromJson(reader, (new GsonConfigType()).getType());
    }

    public Object deserialize(Response response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        return ResponseDeserializable.DefaultImpls.deserialize(this, response);
    }

    public Object deserialize(byte[] bytes) {
        Intrinsics.checkParameterIsNotNull(bytes, "bytes");
        return ResponseDeserializable.DefaultImpls.deserialize(this, bytes);
    }

    public Object deserialize(InputStream inputStream) {
        Intrinsics.checkParameterIsNotNull(inputStream, "inputStream");
        return ResponseDeserializable.DefaultImpls.deserialize(this, inputStream);
    }

    public Object deserialize(String content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        return ResponseDeserializable.DefaultImpls.deserialize(this, content);
    }
}
