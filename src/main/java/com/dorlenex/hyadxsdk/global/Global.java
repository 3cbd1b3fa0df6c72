/*
 * Process-wide static state: the device ids sent with each ad request, plus per-searchId maps of
 * stored answers and host listeners.
 */
package com.dorlenex.hyadxsdk.global;

import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;

import java.util.HashMap;

public class Global {

    public static String imei = "";

    public static String androidid = "";

    //searchId -> 广告返回结果
    public static HashMap<String, HyAdXRespBody> RespBody = new HashMap<>();

    //searchId -> 宿主注册的激励视频回调
    public static HashMap<String, HyAdXListener> AdListener = new HashMap<>();
}
