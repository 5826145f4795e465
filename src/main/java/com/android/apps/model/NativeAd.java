package com.android.apps.model;

import kotlin.e.b.g;
import kotlin.l;

@l(d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u001d\u0012\n\b\u0002\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\u0006R\u0013\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0007\u0010\bR\u0013\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\b\n\u0000\u001a\u0004\b\t\u0010\n\u00a8\u0006\u000b"}, d2 = {"Lcom/android/apps/model/NativeAd;", "Lcom/android/apps/model/Item;", "admobNativeAd", "Lcom/google/android/gms/ads/formats/UnifiedNativeAd;", "fanNativeAd", "Lcom/facebook/ads/NativeAd;", "(Lcom/google/android/gms/ads/formats/UnifiedNativeAd;Lcom/facebook/ads/NativeAd;)V", "getAdmobNativeAd", "()Lcom/google/android/gms/ads/formats/UnifiedNativeAd;", "getFanNativeAd", "()Lcom/facebook/ads/NativeAd;", "app_automation"}, mv = {1, 1, 16})
public final class NativeAd extends com.android.apps.model.Item {
    @org.jetbrains.annotations.Nullable()
    private final com.google.android.gms.ads.formats.j admobNativeAd;
    @org.jetbrains.annotations.Nullable()
    private final com.facebook.ads.NativeAd fanNativeAd;
    
    // Kotlin default-arguments constructor: bits in mask select the defaulted parameters
    public NativeAd(com.google.android.gms.ads.formats.j admobNativeAd, com.facebook.ads.NativeAd fanNativeAd, int mask, g marker) {
        this((mask & 1) != 0 ? null : admobNativeAd, (mask & 2) != 0 ? null : fanNativeAd);
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.google.android.gms.ads.formats.j getAdmobNativeAd() {
        return admobNativeAd;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.facebook.ads.NativeAd getFanNativeAd() {
        return fanNativeAd;
    }
    
    public NativeAd(@org.jetbrains.annotations.Nullable()
    com.google.android.gms.ads.formats.j admobNativeAd, @org.jetbrains.annotations.Nullable()
    com.facebook.ads.NativeAd fanNativeAd) {
        super();
        this.admobNativeAd = admobNativeAd;
        this.fanNativeAd = fanNativeAd;
    }
    
    public NativeAd() {
        this(null, null, 3, null);
    }
}
