/*
 * Glide-based image loader that downloads images to files and attaches a referer header to https
 * requests. Companion.init builds the instance and stores the header, which downloadImageInto then
 * reads for every https download, so the header is fixed per loader. The static init forwards to
 * the companion so both entry points give the same setup.
 */
package com.apps.library.manga_reading_view.glide;

import android.content.Context;
import android.net.Uri;

import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import okhttp3.OkHttpClient;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class AppGlideLoader extends GlideImageLoader {

    public static final Companion Companion = new Companion();
    /**
     * Stays empty for instances built with the public constructor, which then send an empty
     * referer.
     */
    private String requestHeader = "";

    public AppGlideLoader(Context context, OkHttpClient okHttpClient) {
        super(context, okHttpClient);
    }

    @Override
    protected void downloadImageInto(Uri uri, Target<File> target) {

        Object model;
        // https images are requested with the configured referer header
        if (String.valueOf(uri).startsWith("https")){
            String url = String.valueOf(uri);
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("referer", requestHeader);
            model = new GlideUrl(url, builder.build());
        }
        else
            model = String.valueOf(uri);

        // downloadOnly fetches the raw image into the File target rather than decoding it.
        mRequestManager.downloadOnly().load(model).into(target);
    }

    // Kotlin callers reach the companion's factory through this static
    public static AppGlideLoader init(Context context, String requestHeader) {
        return Companion.init(context, requestHeader);
    }

    public static final class Companion {

        private Companion() {}

        public final AppGlideLoader init(Context context, String requestHeader) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(requestHeader, "requestHeader");
            AppGlideLoader instance = new AppGlideLoader(context, null);
            // Set after construction because the constructor takes no header.
            instance.requestHeader = requestHeader;

            return instance;
        }
    }
}
