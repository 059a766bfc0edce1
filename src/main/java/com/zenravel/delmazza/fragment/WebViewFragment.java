/*
 * Shows a URL in a full-screen dialog WebView and turns the page flow into a single success or
 * failure callback. The caller sets the URL and listener before the view is created. onCreateView
 * loads the page and checks each navigation for marker words in the URL, records the outcome and
 * dismisses the dialog. The outcome reaches the listener from onDestroy, so a dialog closed by
 * back press is reported too.
 */
package com.zenravel.delmazza.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.delmazza.R;
import com.zenravel.plugin.popup.PopupAppDelegate;

import java.util.Objects;

public class WebViewFragment extends DialogFragment {
    String mUrl;
    WebViewDelegate mListener;
    /**
     * Set only by a URL containing SUCCESSED; onDestroy reads it to choose the callback.
     */
    boolean mIsSuccess = false;
    /**
     * Reason passed to failure(). It stays "cancelled" unless a REFUSED URL changes it, so a back
     * press, a CANCELLED URL or a return-shop URL all report "cancelled".
     */
    String mResult = "cancelled";

    public void setUrl(String pUrl) {
        mUrl = pUrl;
    }

    public void setListener(WebViewDelegate pListener) {
        mListener = pListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = R.style.DialogTheme;
        setStyle(style, theme);
        IntentFilter filter = new IntentFilter(PopupAppDelegate.POPUP_INTENT);

    }

    @Override
    public void onDestroy() {
        // With no listener the outcome is dropped.
        if (mListener != null) {
            if (!mIsSuccess) {
                mListener.failure(mResult);
            } else {
                mListener.success();
            }
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final FrameLayout customView = (FrameLayout) inflater.inflate(R.layout.fragment_dialog, container, false);
        RelativeLayout containerLayout = (RelativeLayout) customView.findViewById(R.id.container);
        WebView webView = new WebView(this.getContext());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(mUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks run in this order, so a URL holding both SUCCESSED and REFUSED counts
                // as a success.
                if (url.contains("SUCCESSED")) {
                    mIsSuccess = true;
                    WebViewFragment.this.dismiss();
                } else if (url.contains("REFUSED")) {
                    mResult = "refused";
                    WebViewFragment.this.dismiss();
                } else if (url.contains("CANCELLED")) {
                    WebViewFragment.this.dismiss();
                } else if (url.contains("return-shop")) {
                    WebViewFragment.this.dismiss();
                }
                // Returning false lets the WebView load the URL itself, even while the dialog is
                // being dismissed.
                return false;
            }
        });
        containerLayout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        int width = SizeUtils.getScreenWidth(getContext());
        int height = SizeUtils.getScreenHeight(getContext());
        // Sizes the dialog window to the full screen; requireNonNull throws if the dialog has no
        // window.
        Objects.requireNonNull(getDialog().getWindow()).setLayout(width, height);
        customView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        return customView;
    }

    public interface WebViewDelegate {
        void success();
        void failure(String pResult);
    }
}
