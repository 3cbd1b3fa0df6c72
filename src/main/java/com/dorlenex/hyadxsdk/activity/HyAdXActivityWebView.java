/*
 * Shows an ad's landing page. It puts a title bar over a web view on the proxy activity and loads
 * the curl of the first ad in the answer stored in Global.RespBody under the intent's SearchId
 * extra. Back navigation, from the title bar or the system key, first steps back through the web
 * history and closes the page only when there is none. The right button closes it at once, and the
 * title follows each finished page.
 */
package com.dorlenex.hyadxsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenPluginBaseActivity;
import com.dorlenex.hyadxsdk.ui.HyAdXTitleBar;
import com.dorlenex.hyadxsdk.ui.HyAdXWebView;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;

//广告落地页
public class HyAdXActivityWebView extends HyAdXOpenPluginBaseActivity {

    HyAdXTitleBar titleBar;
    HyAdXWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view work goes through proxy, which is this activity unless another Activity hosts
        // the page.
        String searchId = proxy.getIntent().getStringExtra("SearchId");

        LinearLayout layout = new LinearLayout(proxy);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleBar = new HyAdXTitleBar(proxy);
        layout.addView(titleBar);
        webView = new HyAdXWebView(proxy);
        layout.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        proxy.setContentView(layout);

        titleBar.goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    proxy.finish();
                }
            }
        });
        titleBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proxy.finish();
            }
        });
        webView.setOnWebViewCallback(new HyAdXWebView.webViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                titleBar.title.setText(view.getTitle());
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        // A searchId with no stored answer, an empty ads list or a null material throws here; the
        // error is logged and the page stays open with nothing loaded.
        try {
            webView.loadUrl(Global.RespBody.get(searchId).ads.get(0).material.curl);
        } catch (Exception e) {
            HyAdXErrorHandler.handler(e);
        }
    }

    /**
     * webView is null if back arrives before onCreate built the views; returning false then lets
     * the base class finish normally.
     */
    @Override
    public boolean interceptBackPressed() {
        //网页可以后退时，返回键用于网页后退
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
