// Stand-in for the Facebook Audience Network SDK native ad renderer: a plain FrameLayout holding the
// ad's headline and body text.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class NativeAdView {
    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd) {
        FrameLayout layout = new FrameLayout(context);
        TextView text = new TextView(context);
        // With stub ads this shows "null" twice.
        text.setText(nativeAd.getAdHeadline() + "\n" + nativeAd.getAdBodyText());
        layout.addView(text);
        return layout;
    }
}
