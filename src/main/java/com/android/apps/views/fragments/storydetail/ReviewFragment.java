/*
 * Shows the Facebook comments plugin for one story inside a WebView. initialViewComponent builds
 * an HTML page that loads the plugin script and points a comments box at the story URL, then loads
 * that page with a Facebook base URL. load installs a WebViewClient that reloads the page whenever
 * a finished page's path starts with plugins. getInstance supplies the title and the story URL.
 */
package com.android.apps.views.fragments.storydetail;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.apps.R;
import com.android.apps.views.fragments.BaseFragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ReviewFragment extends BaseFragment {

    //<editor-fold defaultstate="collapsed" desc="Init">

    public static final Companion Companion = new Companion();

    private String titleFragment;

    @Override
    public String getFragmentTitle() {
        if (titleFragment == null) {
            // A fragment not made through getInstance has no title, so this throws an
            // UninitializedPropertyAccessException instead of returning null.
            Intrinsics.throwUninitializedPropertyAccessException("titleFragment");
        }
        return titleFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_review;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Variables">
    private String urlStory = "";
    /**
     * Holds the full HTML page built in initialViewComponent, not a URL; it stays empty until
     * then.
     */
    private String urlComment = "";

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Load Data">
    private void loadComment() {
        ((WebView) getView().findViewById(R.id.web_comment)).getSettings().setJavaScriptEnabled(true);
        // Cookie acceptance is set on the app-wide CookieManager, not only on this WebView.
        // JavaScript is switched on because a script renders the plugin.
        CookieManager.getInstance().setAcceptCookie(true);
        ((WebView) getView().findViewById(R.id.web_comment))
                .loadDataWithBaseURL("https://m.facebook.com/", urlComment, "text/html", null, null);
    }

    @Override
    protected void initialViewComponent() {
        super.initialViewComponent();
        // Every https in the story URL becomes http (case-sensitive). The result is then
        // HTML-escaped, so a quote in it cannot end the data-href attribute.
        String urlIframe = "<div class=\"fb-comments\" data-href=\""
                + TextUtils.htmlEncode(StringsKt.replace(urlStory, "https", "http", false))
                + "\" data-numposts=\"5\" data-width=\"100%\"></div></body></html>";
        urlComment = "<html><head> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "<style>iframe{width: 100% !important;}</style></head><body><div id=\"fb-root\"></div><script crossorigin=\"anonymous\" "
                + "src=\"https://connect.facebook.net/vi_VN/sdk.js#xfbml=1&version=v7.0\"></script>" + urlIframe;
        loadComment();
    }

    @Override
    protected void load() {
        super.load();
        ((WebView) getView().findViewById(R.id.web_comment)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url != null) {
                    List<String> parts = StringsKt.split(url, new String[]{"/"}, false, 0);
                    if (parts.size() > 3 && parts.get(3).equals("plugins")) {
                        // Loads the comments page again in place of the plugin page that just
                        // finished, with the same base URL as loadComment.
                        view.loadDataWithBaseURL("https://m.facebook.com/", urlComment, "text/html", null, null);
                    }
                }
            }
        });
    }
    //</editor-fold>

    public static final class Companion {

        private Companion() {
        }

        public final ReviewFragment getInstance(String title, String data) {
            ReviewFragment fragmentDetail = new ReviewFragment();
            fragmentDetail.titleFragment = title;
            fragmentDetail.urlStory = data;
            // Fields are set directly on the new instance, not through fragment arguments.
            return fragmentDetail;
        }
    }
}
