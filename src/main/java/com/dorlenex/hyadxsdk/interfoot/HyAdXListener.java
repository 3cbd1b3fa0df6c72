/*
 * Host callbacks for one ad. Every method except onAdFailed carries the searchId, and onAdFill
 * also hands over the ad's view.
 */
package com.dorlenex.hyadxsdk.interfoot;

import android.view.View;

//由宿主实现的广告回调
public interface HyAdXListener {

    void onAdFill(int status, String searchId, View view);

    void onAdFailed(int status, String msg);

    void onAdShow(int status, String searchId);

    void onAdClick(int status, String searchId);

    void onAdClose(int status, String searchId);

    void onVideoPlayStart(int status, String searchId);

    void onVideoPlayEnd(int status, String searchId);
}
