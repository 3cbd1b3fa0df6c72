/*
 * Plain data classes that Gson fills from the exchange's JSON answer. The answer holds a searchId
 * and a list of ads, and each ad has tracking URL lists, optional third-party SDK details and its
 * creative material. Fields absent from the JSON stay null, 0 or false.
 */
package com.dorlenex.hyadxsdk.request;

import java.util.ArrayList;

//ADX返回结果，由Gson解析
public class HyAdXRespBody {

    public String searchId;
    public ArrayList<Ad> ads;

    public static class Ad {
        public boolean isThirdSdk;
        public ThirdSdk thirdSdk;
        public ArrayList<String> impUrls;
        public ArrayList<String> clkUrls;
        public ArrayList<String> dpClksUrls;
        public ArrayList<String> downloadStartUrls;
        public ArrayList<String> downloadEndUrls;
        public ArrayList<String> installStartUrls;
        public ArrayList<String> installEndUrls;
        public Material material;
    }

    public static class ThirdSdk {
        public String sdkId;
        public String adslotId;
        public String mediaId;
    }

    public static class Material {
        public Title title;
        public ArrayList<Img> imgs;
        public ArrayList<Video> videos;
        /**
         * The landing page URL; HyAdXActivityWebView loads the first ad's curl.
         */
        public String curl;
        public String dpUrl;
        public int interactionType;
    }

    public static class Title {
        public String title;
    }

    public static class Img {
        public String url;
    }

    public static class Video {
        public String url;
        /**
         * Tracking URLs tied to playback seconds.
         */
        public ArrayList<StepImp> stepImps;
    }

    public static class StepImp {
        //播放到第几秒（整数）
        public String step;
        public ArrayList<String> imps;
    }
}
