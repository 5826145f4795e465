package com.android.apps.extensions;

import android.content.Context;

import com.bumptech.glide.Glide;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;


public final class ClearCacheGlide {
    public static final ClearCacheGlide INSTANCE = new ClearCacheGlide();

    private ClearCacheGlide() {
    }

    public final Flowable<Boolean> clearCache(final Context context, final boolean networkAvailable) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Flowable flowable = Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public final void subscribe(FlowableEmitter<Boolean> emitter) {
                if (networkAvailable) {
                    // Glide's cache is only cleared when the network is available
                    Glide.get(context).clearDiskCache();
                    emitter.onNext(true);
                    return;
                }
                emitter.onNext(false);
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io());
        Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.create<Boolean>\u2026scribeOn(Schedulers.io())");
        return flowable;
    }
}
