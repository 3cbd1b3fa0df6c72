/*
 * Configures a WebView for ad landing pages. JavaScript and DOM storage are on and cross access
 * from file URLs is off. Ordinary links load inside this view, app deep links are sent to other
 * apps, and downloads go to DownloadManager or an external viewer. init runs from every
 * constructor and picks the Context used for starting activities, showing toasts and looking up
 * services. Page-finished and progress events are forwarded to one optional callback, which is
 * read at event time, so it can be set or replaced after construction.
 */
package com.dorlenex.hyadxsdk.ui;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenPluginBaseActivity;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXIntentUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXLog;

public class HyAdXWebView extends WebView {

    /**
     * This is the Context for startActivity, toasts and the download service. It differs from
     * getContext() when the view is created by a plugin activity.
     */
    private Context context;
    private webViewCallback webViewCallback;
    private WebViewClient webViewClient;

    public HyAdXWebView(Context context) {
        super(context);
        init(context);
    }

    public HyAdXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyAdXWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HyAdXWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    public HyAdXWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init(context);
    }

    private void init(Context context) {

        // For a plugin activity, the proxy activity it returns is used in its place for every
        // later activity start, toast and service lookup.
        if (context instanceof HyAdXOpenPluginBaseActivity) {
            this.context = ((HyAdXOpenPluginBaseActivity) context).getProxyActivity();
        } else {
            this.context = context;
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // These two setters exist only from API 16. On older devices the platform defaults stay in
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                // Returning true tells WebView this method handled the URL. Returning false lets
                // WebView load it itself, which only happens here when url is null.
                boolean LoadSelf = false;
                HyAdXLog.Debug("tan", "shouldOverrideUrlLoading: " + url);
                if (url != null) {
                    try {
                        // Deep links never load in the page. They either open a matching app or
                        // show a toast that no installed app supports the link, and both paths
                        // return true to cancel the WebView load.
                        if (HyAdXIntentUtils.isDeepLink(url)) {
                            if (HyAdXIntentUtils.canHandleApplicationUrl(context, url)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(intent);
                                return true;
                            }
                            Toast.makeText(context, "未安装支持跳转\"" + url + "\"的应用", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "跳转" + url + "失败！", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Ordinary URLs are loaded into this same view and reported as handled, so
                    // clicks and redirects stay in this WebView instead of opening a browser.
                    wv.loadUrl(url);
                    LoadSelf = true;
                }
                return LoadSelf;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The callback field is read at each event, so a callback set after init still
                // receives page-finished and progress events.
                if (webViewCallback != null) {
                    webViewCallback.onPageFinished(view, url);
                }
            }
        };
        setWebViewClient(webViewClient);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webViewCallback != null) {
                    webViewCallback.onProgressChanged(view, newProgress);
                }
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                HyAdXLog.Debug("tan", "url:" + url + " ua:" + userAgent + " contentDisposition:" + contentDisposition + " minetype:" + mimetype + " contentLength:" + contentLength);

                // Without storage write permission, the download URL is handed to the system as an
                // ACTION_VIEW intent, so another app can fetch it.
                if (!HyAdXAdUtils.hasPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                } else {
                    // With permission, the file is saved to the public Downloads folder under a
                    // name guessed from the URL, Content-Disposition and MIME type. The system
                    // notification stays visible after the download completes.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    HyAdXLog.Debug("tan", "fileName:" + fileName);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The returned download id is only logged, and nothing in this class follows
                    // the download's progress or completion.
                    long downloadId = downloadManager.enqueue(request);
                    HyAdXLog.Debug("tan", "downloadId:{}" + downloadId);
                    Toast.makeText(context, "开始下载" + fileName, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only one callback is held: each call replaces the previous one, and null stops forwarding.
     */
    public void setOnWebViewCallback(webViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public interface webViewCallback {
        void onPageFinished(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);
    }

}
