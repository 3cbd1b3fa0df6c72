/*
 * Handles a click on an ad by reporting the click URLs and onAdClick, then either downloading and
 * installing an APK or opening a deep link or the SDK's web view. The targets and tracking URL
 * lists all come in through setters and must be set before the click. For download ads
 * (interactionType 2), an async task fetches cUrl, reports start and end, and launches the package
 * installer, with goToWebView as the fallback on failure. goToWebView prefers dpUrl over cUrl and
 * opens it only as a deep link an installed app can handle; otherwise it opens
 * HyAdXActivityWebView with the search id.
 */
package com.dorlenex.hyadxsdk.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.dorlenex.hyadxsdk.activity.HyAdXActivityWebView;
import com.dorlenex.hyadxsdk.download.HyAdXDownloadAsyncTask;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenUtils;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.ui.widget.HyAdXProcessBar;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXIntentUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class HyAdXGoDetailListener implements View.OnClickListener {
    private String TAG = "HyAdXGoDetailListener";
    private Context context;
    private String cUrl;
    private String dpUrl;
    private String searchId;
    private ArrayList<String> clickUrls;
    private ArrayList<String> dpClksUrls;
    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;
    private HyAdXListener hyAdXListener;
    /**
     * Optional; when it is null, download progress is only logged. HyAdXImageAd never sets it.
     */
    private HyAdXProcessBar hyAdXProcessBar;
    /**
     * The value 2 selects the download-and-install path in onClick; every other value goes to
     * goToWebView.
     */
    private int interactionType;


    public HyAdXGoDetailListener(Context context, String searchId) {
        this.context = context;
        this.searchId = searchId;
    }

    public void setCUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public void setDpUrl(String dpUrl) {
        this.dpUrl = dpUrl;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setClickUrls(ArrayList<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setDpClksUrls(ArrayList<String> dpClksUrls) {
        this.dpClksUrls = dpClksUrls;
    }

    public void setDownloadStartUrls(ArrayList<String> downloadStartUrls) {
        this.downloadStartUrls = downloadStartUrls;
    }

    public void setDownloadEndUrls(ArrayList<String> downloadEndUrls) {
        this.downloadEndUrls = downloadEndUrls;
    }

    public void setInstallStartUrls(ArrayList<String> installStartUrls) {
        this.installStartUrls = installStartUrls;
    }

    public void setInstallEndUrls(ArrayList<String> installEndUrls) {
        this.installEndUrls = installEndUrls;
    }

    public void setHyAdXListener(HyAdXListener hyAdXListener) {
        this.hyAdXListener = hyAdXListener;
    }

    public void setHyAdXProcessBar(HyAdXProcessBar hyAdXProcessBar) {
        this.hyAdXProcessBar = hyAdXProcessBar;
    }

    @Override
    public void onClick(View v) {

        // Click tracking and onAdClick always run first, whichever path follows.
        HyAdXAdUtils.pingHttp(clickUrls);

        if( hyAdXListener != null)
            hyAdXListener.onAdClick(200,searchId);

        //下载类型广告
        if (interactionType == 2) {
            // If building or starting the task throws, the error is logged and control falls
            // through to goToWebView. On success the return skips that step, so later failures are
            // handled in onFinish.
            try {
                HyAdXDownloadAsyncTask hyAdXDownloadAsyncTask = new HyAdXDownloadAsyncTask(
                        "tmp.apk",
                        "hy_sdk_download",
                        true,
                        new HyAdXDownloadAsyncTask.HyAdXDownloadCallback() {
                            @Override
                            public void onPreExecute() {
                                if(hyAdXProcessBar != null){
                                    hyAdXProcessBar.setText("开始下载");
                                }
                                HyAdXAdUtils.pingHttp(downloadStartUrls);//下载开始上报
                            }

                            @Override
                            public void onProgressChanged(int newProgress) {
                                HyAdXLog.Debug(TAG, "onProgressChanged: " + newProgress);
                                if(hyAdXProcessBar != null){
                                    hyAdXProcessBar.setProgress(newProgress);
                                    hyAdXProcessBar.setText("正在下载...  " + newProgress + "%");
                                }
                            }

                            @Override
                            public void onFinish(File file) {
                                try {
                                    if(hyAdXProcessBar != null){
                                        hyAdXProcessBar.setText("下载完成");
                                    }
                                    HyAdXAdUtils.pingHttp(downloadEndUrls);//下载结束上报

                                    // NEW_TASK lets the launch work when context is not an
                                    // Activity; the read-URI grant lets the installer open the
                                    // content URI.
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // From API 24, file URIs cannot be exposed to other apps, so a
                                    // content URI is obtained from a file provider class loaded by
                                    // reflection through HyAdXSdk's context class loader.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        try{

                                            ClassLoader classLoader = HyAdXSdk.getContext().getClassLoader();
                                            Class<?> fileProviderClass = classLoader.loadClass("com.dorlenex.hyadxopensdk.fileprovider.HyAdXOpenFileProvider");
                                            Method method = fileProviderClass.getMethod("getUriForFile", Context.class, String.class, File.class);
                                            // The authority is the host package name plus
                                            // ".HyAdXOpenFileProvider", for example
                                            // com.example.app.HyAdXOpenFileProvider, and the same
                                            // authority is used by both provider classes.
                                            Uri apkUri = (Uri) method.invoke(null, context, context.getPackageName() + ".HyAdXOpenFileProvider", file);
                                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                        }catch (Throwable e){
                                            ClassLoader classLoader = HyAdXSdk.getContext().getClassLoader();
                                            Class<?> fileProviderClass = classLoader.loadClass("com.dorlenex.hyadxopensdk.fileprovider.v4.HyAdXOpenV4FileProvider");
                                            Method method = fileProviderClass.getMethod("getUriForFile", Context.class, String.class, File.class);
                                            Uri apkUri = (Uri) method.invoke(null, context, context.getPackageName() + ".HyAdXOpenFileProvider", file);
                                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                        }
                                    } else {
                                        // Below API 24 a plain file URI is passed to the
                                        // installer.
                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    }

                                    context.startActivity(intent);
                                    // Reported only after startActivity returns without throwing.
                                    HyAdXAdUtils.pingHttp(installStartUrls);//打开安装界面上报

                                }catch (Throwable e){
                                    //捕获安装异常
                                    HyAdXErrorHandler.handler(e);
                                    //直接用网页打开链接。
                                    goToWebView();

                                }
                            }
                        }
                );

                // Runs asynchronously; onFinish is called later with the downloaded file.
                hyAdXDownloadAsyncTask.execute(cUrl);

                return;
            }catch (Throwable e){
                HyAdXErrorHandler.handler(e);
            }
        }

        //其他类型广告
        goToWebView();
    }


    /**
     * Opens the ad target, using dpUrl when it is non-empty and cUrl otherwise, and falls back to
     * the SDK web view when no app launch succeeds.
     */
    private void goToWebView(){

        String doUrl = cUrl;
        boolean doSuccess = false;

        // For example, an empty dpUrl keeps cUrl, while any non-empty dpUrl replaces it even when
        // cUrl is set.
        if(dpUrl != null && !dpUrl.isEmpty()){
            doUrl = dpUrl;
        }

        if(!doUrl.isEmpty()) {
            try {
                // Only deep links that an installed app can handle are launched; dpClksUrls are
                // pinged and doSuccess is set only in that case.
                if (HyAdXIntentUtils.isDeepLink(doUrl)) {
                    //如果该app已经安装，才跳转
                    if (HyAdXIntentUtils.canHandleApplicationUrl(context, doUrl)) {
                        HyAdXLog.Debug("tan", "shouldOverrideUrlLoading2: "+doUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(doUrl));
                        HyAdXOpenUtils.gotoActivity(context,intent);
                        HyAdXAdUtils.pingHttp(dpClksUrls);
                        doSuccess = true;
                    }else{
                        HyAdXLog.Debug(TAG,"onClick: 未安装支持跳转"+doUrl+"的应用");
                    }
                }
            }catch (Exception e){
                // Launch errors are printed and logged, leaving doSuccess false so that the web
                // view opens.
                e.printStackTrace();
                HyAdXLog.Debug(TAG,"跳转"+doUrl+"失败！");
            }
        }

        // Reached for non-deep-link URLs, uninstalled targets, failed launches and an empty doUrl;
        // the web view receives only the search id, not the URL.
        if(!doSuccess){
            Intent intent = new Intent(context, HyAdXActivityWebView.class);
            intent.putExtra("SearchId",searchId);
            HyAdXOpenUtils.gotoActivity(context,intent);
        }
    }


}
