package com.apps.library.manga_reading_view.glide;

import android.content.Context;
import android.net.Uri;

import com.apps.library.manga_reading_view.bigimageview.GlideImageLoader;
import com.bumptech.glide.f.a.h;
import com.bumptech.glide.k;
import com.bumptech.glide.load.a.p;

import d.D;

import java.io.File;

import kotlin.k.q;

public final class AppGlideLoader extends GlideImageLoader {

    public static final Companion Companion = new Companion();
    private String requestHeader = "";

    public AppGlideLoader(Context context, D okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    protected void downloadImageInto(Uri uri, h<File> target) {

        Object model;
        // https images are requested with the configured referer header
        if (q.c(String.valueOf(uri), "https", false, 2, null)){
            String url = String.valueOf(uri);
            p.a_2 builder = new p.a_2();
            // The stored requestHeader is sent as the referer value, even when it is empty.
            builder.a("referer", requestHeader);
            p headers = builder.a();
            model = new com.bumptech.glide.load.a.l(url, headers);
        }
        else
            model = String.valueOf(uri);

        k<File> requestBuilder = mRequestManager.c();
        requestBuilder.a(model);

        requestBuilder.a(target);
    }

    public static final class Companion {

        private Companion() {}

        public final AppGlideLoader init(Context context, String requestHeader) {
            kotlin.e.b.l.d(context, "context");
            kotlin.e.b.l.d(requestHeader, "requestHeader");
            // The client passed to the superclass is always null here.
            AppGlideLoader instance = new AppGlideLoader(context, null);
            // Set after construction, so the header applies to every download made by this
            // instance.
            instance.requestHeader = requestHeader;

            return instance;
        }
    }
}
