package com.android.apps.extensions;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import kotlin.jvm.internal.Intrinsics;


public final class SimpleDateFormatKt {
    @SuppressLint({"SimpleDateFormat"})
    public static final String formatDateTime(String pattern, long time) {
        Intrinsics.checkParameterIsNotNull(pattern, "pattern");
        String format = new SimpleDateFormat(pattern, Locale.US).format(time);
        Intrinsics.checkExpressionValueIsNotNull(format, "SimpleDateFormat(pattern, Locale.US).format(time)");
        return format;
    }

    // Formats the value in UTC, so a duration in milliseconds comes out without a zone offset
    @SuppressLint({"SimpleDateFormat"})
    public static final String formatTime(String pattern, long time) {
        Intrinsics.checkParameterIsNotNull(pattern, "pattern");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = simpleDateFormat.format(new Date(time));
        Intrinsics.checkExpressionValueIsNotNull(format, "SimpleDateFormat(pattern\u2026TC\")\n}.format(Date(time))");
        return format;
    }
}
