package com.android.apps.repository.config;

import com.github.kittinunf.fuel.FuelKt;

import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

import com.apps.library.missions.MissionManager;
import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.DeserializableKt;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.result.Result;
import com.google.gson.Gson;

import kotlin.NoWhenBranchMatchedException;

final class ConfigFetcher implements FlowableOnSubscribe<Config> {
    public static final ConfigFetcher INSTANCE = new ConfigFetcher();

    public final void subscribe(FlowableEmitter<Config> emitter) {
        Request req = FuelKt.httpGet("https://config.example/json/app_config.json", null).timeout(10000);
        Gson gson = MissionManager.INSTANCE.getGson();
        Result response = (Result) DeserializableKt.response(req, new GsonResponseDeserializer(gson)).getThird();
        if (response instanceof Result.Success) {
            emitter.onNext((Config) ((Result.Success) response).getValue());
            emitter.onComplete();
        } else {
            if (!(response instanceof Result.Failure)) {
                throw new NoWhenBranchMatchedException();
            }

            FuelError error = (FuelError) ((Result.Failure) response).getError();
            emitter.onError(error);
        }

    }
}
