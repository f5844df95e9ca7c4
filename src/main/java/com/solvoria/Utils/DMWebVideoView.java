package com.solvoria.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that plays a trailer page inside the app.
 */
public class DMWebVideoView extends WebView {

    public DMWebVideoView(Context context) {
        this(context, null);
    }

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());
    }

    /**
     * Goes back in the page history, else closes the activity.
     */
    public void handleBackPress(Activity activity) {
        if (canGoBack()) {
            goBack();
        } else {
            activity.finish();
        }
    }
}
