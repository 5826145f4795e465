package com.android.apps.extensions;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.l;

@l(d1 = "\0\u0012\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0002\u001a\u0018\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00012\u0006\u0010\u0003\u001a\u00020\u0004H\u0007\u001a\u0018\u0010\u0005\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00012\u0006\u0010\u0003\u001a\u00020\u0004H\u0007\u00a8\u0006\u0006", d2 = {"formatDateTime", "", "pattern", "time", "", "formatTime", "app_automation"}, mv = {1, 1, 16})
public final class SimpleDateFormatKt {
    @SuppressLint({"SimpleDateFormat"})
    public static final String formatDateTime(String pattern, long time) {
        kotlin.e.b.l.d(pattern, "pattern");
        String format = new SimpleDateFormat(pattern, Locale.US).format(Long.valueOf(time));
        kotlin.e.b.l.a(format, "SimpleDateFormat(pattern, Locale.US).format(time)");
        return format;
    }

    // Formats the value in UTC, so a duration in milliseconds comes out without a zone offset
    @SuppressLint({"SimpleDateFormat"})
    public static final String formatTime(String pattern, long time) {
        kotlin.e.b.l.d(pattern, "pattern");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = simpleDateFormat.format(new Date(time));
        kotlin.e.b.l.a(format, "SimpleDateFormat(pattern\u2026TC\")\n}.format(Date(time))");
        return format;
    }
}
