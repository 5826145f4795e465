package com.android.apps.repository.config;

import b.b.a.a.b_2;

import c.a.f.b.e_2;
import c.a.f.b.f_2;

import com.apps.library.missions.MissionManager;
import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.K;
import com.github.kittinunf.fuel.core.q;
import com.github.kittinunf.result.a_2;
import com.google.gson.Gson;

import kotlin.NoWhenBranchMatchedException;
import kotlin.l;

@l(
        d1 = "\0\u0018\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u000124\u0010\u0002\u001a0\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\u00040\u0004 \u0005*\u0017\u0012\f\u0012\n \u0005*\u0004\u0018\u00010\u00040\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\b\u00060\u0003\u00a2\u0006\u0002\b\u0006H\n\u00a2\u0006\u0002\b\u0007",
        d2 = {"<anonymous>", "", "emitter", "Lio/reactivex/rxjava3/core/FlowableEmitter;", "Lcom/android/apps/repository/config/Config;", "kotlin.jvm.PlatformType", "Lio/reactivex/rxjava3/annotations/NonNull;", "subscribe"},
        mv = {1, 1, 16}
)
final class ConfigFetcher implements f_2<Config> {
    public static final ConfigFetcher INSTANCE = new ConfigFetcher();

    public final void subscribe(e_2<Config> emitter) {
        K req = b_2.a("https://config.example/json/app_config.json", null, 1, null).a(10000);
        Gson gson = MissionManager.INSTANCE.getGson();
        a_2 response = (a_2) q.a(req, new GsonResponseDeserializer(gson)).c();
        Object result;
        if (response instanceof a_2.c_2) {
            result = ((a_2.c_2) response).a();
            emitter.a((Config) result);
            emitter.onComplete();
        } else {
            if (!(response instanceof a_2.b_2)) {
                throw new NoWhenBranchMatchedException();
            }

            FuelError error = (FuelError) ((a_2.b_2) response).a();
            emitter.a((Throwable) error);
        }

    }
}
