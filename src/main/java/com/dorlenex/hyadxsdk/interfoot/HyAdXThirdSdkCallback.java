/*
 * The single callback by which the SDK asks the host to load an ad through a third-party SDK.
 */
package com.dorlenex.hyadxsdk.interfoot;

import java.util.ArrayList;

//由宿主实现：返回结果要求发起三方SDK请求时回调
public interface HyAdXThirdSdkCallback {

    void needRequestSdk(int status, String searchId, String sdkId, String adslotId, String mediaId,
                        Object extra, ArrayList<String> impUrls, ArrayList<String> clkUrls, String ext);
}
