package com.android.apps.extensions;

import android.content.Context;

import c.a.f.b.a_2;
import c.a.f.b.d_2;
import c.a.f.b.e_2;
import c.a.f.b.f_2;
import c.a.f.h.b_2;

import kotlin.l;

@l(d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\u0005\u00a8\u0006\t", d2 = {"Lcom/android/apps/extensions/ClearCacheGlide;", "", "()V", "clearCache", "Lio/reactivex/rxjava3/core/Flowable;", "", "context", "Landroid/content/Context;", "networkAvailable", "app_automation"}, mv = {1, 1, 16})
public final class ClearCacheGlide {
    public static final ClearCacheGlide INSTANCE = new ClearCacheGlide();

    private ClearCacheGlide() {
    }

    public final d_2<Boolean> clearCache(final Context context, final boolean networkAvailable) {
        kotlin.e.b.l.d(context, "context");
        d_2 flowable = d_2.a(new f_2<Boolean>() {
            @Override
            public final void subscribe(e_2<Boolean> emitter) {
                if (networkAvailable) {
                    // Glide's cache is only cleared when the network is available
                    com.bumptech.glide.b_2.a(context).a();
                    emitter.a(true);
                    return;
                }
                emitter.a(false);
            }
        }, a_2.LATEST).b(b_2.b());
        kotlin.e.b.l.a(flowable, "Flowable.create<Boolean>\u2026scribeOn(Schedulers.io())");
        return flowable;
    }
}
