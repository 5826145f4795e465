package com.android.apps.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NativeAd extends com.android.apps.model.Item {
    @org.jetbrains.annotations.Nullable()
    private final com.google.android.gms.ads.formats.UnifiedNativeAd admobNativeAd;
    @org.jetbrains.annotations.Nullable()
    private final com.facebook.ads.NativeAd fanNativeAd;
    
    // Kotlin default-arguments constructor: bits in mask select the defaulted parameters
    public NativeAd(com.google.android.gms.ads.formats.UnifiedNativeAd admobNativeAd, com.facebook.ads.NativeAd fanNativeAd, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : admobNativeAd, (mask & 2) != 0 ? null : fanNativeAd);
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.google.android.gms.ads.formats.UnifiedNativeAd getAdmobNativeAd() {
        return admobNativeAd;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.facebook.ads.NativeAd getFanNativeAd() {
        return fanNativeAd;
    }
    
    public NativeAd(@org.jetbrains.annotations.Nullable()
    com.google.android.gms.ads.formats.UnifiedNativeAd admobNativeAd, @org.jetbrains.annotations.Nullable()
    com.facebook.ads.NativeAd fanNativeAd) {
        super();
        this.admobNativeAd = admobNativeAd;
        this.fanNativeAd = fanNativeAd;
    }
    
    public NativeAd() {
        this(null, null, 3, null);
    }
}
