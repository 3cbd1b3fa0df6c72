/*
 * Holds the endpoint, network type, timeout and client error code constants used across the SDK.
 */
package com.dorlenex.hyadxsdk.context;

public class HyAdXConst {

    /**
     * Compile-time switch between the debug and release endpoints; false here.
     */
    public static final boolean DEBUG_MODE = false;
    public static final String ADX_DEBUG_URL = "http://203.0.113.10:9588/api/hy";

    public static final String TRACE_DEBUG_URL = "http://203.0.113.10:9999/trace?";

    public static final String ADX_RELEASE_URL = "https://api.adexchange.example/api/hy";

    public static final String TRACE_URL = "https://rcv.adexchange.example/trace?";

    //网络类型列表
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    /**
     * Network codes run 0 to 5, with 0 meaning unknown.
     */
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_4G = 4;
    public static final int NETWORK_TYPE_5G = 5;

    //实现http的连接超时时间和读取超时时间
    public static final int CONNECT_TIMEOUT = 1000 * 40;

    /**
     * 60000 ms, which is 60 seconds, against 40 seconds for the connect timeout.
     */
    public static final int READ_TIMEOUT = 1000 * 60;

    //客户端渲染出错代号
    public static final int RESPONSE_INVALID = 9001;

    //没有在客户端发现有SDK支持
    public static final int MISS_REQSDK_SUPPORT = 9101;


}
