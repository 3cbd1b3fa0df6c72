/*
 * Tests HyAdXActivityWebView for an ad loaded on the image slot. setUp loads the ad, takes its
 * searchId from the Events recorder and starts the page with it as the "SearchId" extra.
 * Robolectric's WebView fetches nothing, so the tests call the WebViewClient and download listener
 * the page installed by hand. They check the title bar, back navigation, how link schemes are
 * handled, and how downloads are routed depending on storage permission.
 */
package com.dorlenex.hyadxsdk.activity;

import static com.dorlenex.hyadxsdk.TestAds.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.dorlenex.hyadxsdk.TestAds;
import com.dorlenex.hyadxsdk.TestAds.Events;
import com.dorlenex.hyadxsdk.listener.HyAdXGoDetailListenerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HyAdXActivityWebViewTest {
    private HyAdXActivityWebView page;

    @Before
    public void setUp() throws Exception {
        TestAds.startExchange();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        // load fills events.searchId, which the Intent below needs.
        load(host, "image", 1, events);
        Intent intent = new Intent(host, HyAdXActivityWebView.class).putExtra("SearchId", events.searchId);
        page = Robolectric.buildActivity(HyAdXActivityWebView.class, intent).setup().get();
    }

    @Test
    public void loadsTheAdsPageUnderATitleBarThatGoesBackAndCloses() {
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("http://landing.adexchange.example/summer", web.getLastLoadedUrl());
        // Page-finished is invoked by hand. The title bar is then expected to copy the WebView's
        // title.
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl());
        assertEquals(page.webView.getTitle(), page.titleBar.title.getText().toString());

        // With history available, the title bar's back button and the system back key each call
        // goBack instead of finishing. That gives the count of 2.
        web.setCanGoBack(true);
        page.titleBar.goBack.performClick();
        page.onBackPressed();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(page.isFinishing());

        // With no history, the right button closes the page.
        web.setCanGoBack(false);
        page.titleBar.rightButton.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksLoadInThePageOrOpenTheirApp() {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // An http link is consumed (true) and loaded into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "http://landing.adexchange.example/next"));
        assertEquals("http://landing.adexchange.example/next", shadowOf(page.webView).getLastLoadedUrl());

        // A custom scheme with no app to handle it is still consumed, and a toast names the URL.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "shopapp://item/1"));
        assertEquals("未安装支持跳转\"shopapp://item/1\"的应用", ShadowToast.getTextOfLatestToast());

        // After an app is registered for the URL, the same link starts an activity carrying it.
        HyAdXGoDetailListenerTest.installAppFor("shopapp://item/1");
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "shopapp://item/1"));
        assertEquals("shopapp://item/1", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadsGoToTheBrowserWithoutStoragePermissionElseToDownloadManager() {
        String url = "http://cdn.adexchange.example/files/app.apk";
        // Without WRITE_EXTERNAL_STORAGE, the download URL is handed to an ACTION_VIEW intent
        // instead of being downloaded.
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "ua", "", "application/vnd.android.package-archive", 20484);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        // With the permission granted, one DownloadManager request is queued. The
        // content-disposition argument is empty here, so the file name in the toast comes from the
        // URL.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "ua", "", "application/vnd.android.package-archive", 20484);
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("开始下载app.apk", ShadowToast.getTextOfLatestToast());
    }
}
