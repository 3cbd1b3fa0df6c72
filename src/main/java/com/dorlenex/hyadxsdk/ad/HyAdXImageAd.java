/*
 * Requests one ad for a slot, turns a successful response into a vertical view made of a title, an
 * image and a small label, and reports results through HyAdXListener. The constructor wires a
 * response handler into HyAdXRequest, and load() starts the request. The handler stores the status
 * and body, copies the first ad's fields via isValid, then reports a fill or a failure, or hands
 * the ad off to a third-party SDK callback. getView builds the view lazily once and caches it; the
 * view starts hidden, so show() only works after getView. Click handling is delegated to
 * HyAdXGoDetailListener, and impression URLs are pinged on the view's first onShow.
 */
package com.dorlenex.hyadxsdk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.listener.HyAdXGoDetailListener;
import com.dorlenex.hyadxsdk.request.HyAdXRequest;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;
import com.dorlenex.hyadxsdk.ui.HyAdXImage;
import com.dorlenex.hyadxsdk.ui.HyAdXImageAdView;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXTool;

import java.util.ArrayList;

public class HyAdXImageAd {

    /**
     * Optional; set it before load() so that a third-party-SDK response is forwarded here instead
     * of failing with MISS_REQSDK_SUPPORT.
     */
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
    private Activity activity;
    private HyAdXRequest request;
    private HyAdXListener hyAdXListener;
    /**
     * Outer container size in pixels, used directly as LayoutParams; height also sizes the request
     * and the content area.
     */
    private int width;
    private int height;
    /**
     * Image size inside the container; a value of 0 becomes MATCH_PARENT in the constructor.
     */
    private int imageWidth;
    private int imageHeight;
    private int style;
    private HyAdXRespBody respBody;
    private ImageView imageView;
    private TextView titleView;
    private TextView bottomView;
    private LinearLayout imageAdView;


    /**
     * Copied from the first ad by isValid, then handed to the image loader and the click listener
     * when the view is built.
     */
    private String imageUrl;
    private String cUrl;
    private String dpUrl;
    private ArrayList<String> impUrls;
    private ArrayList<String> clickUrls;
    private ArrayList<String> dpClksUrls;
    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;
    private String searchId;
    private int interactionType;
    /**
     * Status of the last response; 200 is the only value that checkFill and getView treat as
     * filled.
     */
    private int status;

    /**
     * Guards impression reporting so impUrls are pinged and onAdShow fires at most once per
     * instance, however often the view reports onShow.
     */
    private boolean showed;

    public HyAdXImageAd(Activity activity, String adslotId, int style, int width, int height, int imageWidth,
                        int imageHeight, HyAdXListener hyAdXListener) {
        this.activity = activity;

        this.width = width;
        this.height = height;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.style = style;
        // A zero size means fill the parent: MATCH_PARENT is -1, so an imageHeight of 0 is stored
        // as -1.
        if(imageHeight == 0){
            this.imageHeight = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        if(imageWidth == 0){
            this.imageWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        this.hyAdXListener = hyAdXListener;

        request = new HyAdXRequest(activity, adslotId, height, width);
        request.sethyAdxOnResponseLinstener(new HyAdXRequest.hyAdxOnResponseLinstener() {
            @Override
            public void onResponse(int status, View view, HyAdXRespBody respBody) {

                HyAdXImageAd.this.respBody = respBody;
                HyAdXImageAd.this.status = status;
                HyAdXImageAd.this.searchId = respBody.searchId;
                // Runs before the status check, so fields are copied even on a non-200 response;
                // the result is only used in the first-party branch.
                boolean check = HyAdXImageAd.this.isValid();
                if (status != 200) {
                    if (HyAdXImageAd.this.hyAdXListener != null)
                        HyAdXImageAd.this.hyAdXListener.onAdFailed(status, "request status:" + status);
                }else{
                    // A missing or empty ad list also takes this branch, where isValid has already
                    // returned false, so the caller gets RESPONSE_INVALID rather than a
                    // third-party request.
                    if(respBody.ads == null || respBody.ads.isEmpty() || !respBody.ads.get(0).isThirdSdk){
                        if(check){
                            // getView() builds the view inside this call, since status is 200
                            // here.
                            if (HyAdXImageAd.this.hyAdXListener != null)
                                HyAdXImageAd.this.hyAdXListener.onAdFill(status, respBody.searchId,getView());
                    }else{
                        //渲染出错
                        if (HyAdXImageAd.this.hyAdXListener != null)
                            HyAdXImageAd.this.hyAdXListener.onAdFailed(HyAdXConst.RESPONSE_INVALID, "渲染出错");
                        }
                    }else{
                        //返回需发起三方SDK的请求
                        if(HyAdXImageAd.this.hyAdXThirdSdkCallback != null){
                            // Passes the third-party SDK ids plus the first ad's impression and
                            // click URLs; no view is built for this ad here.
                            HyAdXImageAd.this.hyAdXThirdSdkCallback.needRequestSdk(
                                    status,
                                    respBody.searchId,
                                    respBody.ads.get(0).thirdSdk.sdkId,
                                    respBody.ads.get(0).thirdSdk.adslotId,
                                    respBody.ads.get(0).thirdSdk.mediaId,
                                    null,
                                    respBody.ads.get(0).impUrls,
                                    respBody.ads.get(0).clkUrls,
                                    ""
                                    );
                        }else if (HyAdXImageAd.this.hyAdXListener != null){
                            HyAdXImageAd.this.hyAdXListener.onAdFailed(HyAdXConst.MISS_REQSDK_SUPPORT, "未检测到客户端支持发起SDK请求");
                        }
                    }
                }
            }
        });

    }

    /**
     * Results arrive only through the response handler set up in the constructor.
     */
    public void load() {
        request.Run();
    }

    public boolean checkFill(){
        return status == 200;
    }

    /**
     * Returns null until a 200 response. Otherwise it builds the view on the first call and
     * returns the same instance afterwards, so the title, image and bottom accessors stay null
     * until then.
     */
    public View getView(){
        if(status != 200){
            return null;
        }
        if(imageAdView != null)
            return imageAdView;

        imageAdView = generateImageAdView();
        return imageAdView;
    }

    public TextView getTitleView(){
        return titleView;
    }

    public ImageView getImageView(){
        return imageView;
    }

    public TextView getBottomView(){
        return bottomView;
    }

    /**
     * Returns false when getView has not built the view yet; the view is created GONE, so this
     * call is what makes it visible.
     */
    public boolean show(){
        if(imageAdView != null){
            imageAdView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Any exception, such as no ads, an empty image list or a null material, is logged and yields
     * false; fields assigned before the failure keep their new values.
     */
    private boolean isValid(){
        try{
            HyAdXRespBody.Ad ad = respBody.ads.get(0);
            imageUrl = ad.material.imgs.get(0).url;
            cUrl =  ad.material.curl;
            dpUrl = ad.material.dpUrl;
            clickUrls = ad.clkUrls;
            impUrls = ad.impUrls;
            dpClksUrls = ad.dpClksUrls;
            interactionType = ad.material.interactionType;
            downloadStartUrls = ad.downloadStartUrls;
            downloadEndUrls = ad.downloadEndUrls;
            installStartUrls = ad.installStartUrls;
            installEndUrls = ad.installEndUrls;

            return true;
        }catch (Exception e){
            HyAdXErrorHandler.handler(e);
            return false;
        }
    }

    private LinearLayout generateImageAdView(){
        HyAdXImageAdView ad = new HyAdXImageAdView(activity);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, height);
        ad.setLayoutParams(llp);
        ad.setOrientation(LinearLayout.VERTICAL);
        // Hidden until show() is called.
        ad.setVisibility(View.GONE);
        ad.setOnAdListener(new HyAdXImageAdView.adListener() {
            @Override
            public void onShow() {

                if(!showed){
                    HyAdXAdUtils.pingHttp(impUrls);
                    if(hyAdXListener != null)
                        hyAdXListener.onAdShow(200,searchId);
                    showed = true;
                }

            }
        });

        // Built from the fields isValid copied, so the view is only meaningful after a response
        // that passed isValid.
        HyAdXGoDetailListener goToDetailListener = new HyAdXGoDetailListener(activity, searchId);
        goToDetailListener.setCUrl(cUrl);
        goToDetailListener.setDpUrl(dpUrl);
        goToDetailListener.setClickUrls(clickUrls);
        goToDetailListener.setDpClksUrls(dpClksUrls);
        goToDetailListener.setInteractionType(interactionType);
        goToDetailListener.setHyAdXListener(hyAdXListener);
        goToDetailListener.setDownloadStartUrls(downloadStartUrls);
        goToDetailListener.setDownloadEndUrls(downloadEndUrls);
        goToDetailListener.setInstallStartUrls(installStartUrls);
        goToDetailListener.setInstallEndUrls(installEndUrls);
        ad.setOnClickListener(goToDetailListener);

        LinearLayout sub = new LinearLayout(activity);
        // The content area leaves 20dp for the bottom label. For example, a height of 500 with
        // DpToPx returning 60 gives 440 for the title and image.
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(width, height - HyAdXTool.DpToPx(activity, 20));
        sub.setLayoutParams(llp1);

        titleView = new TextView(activity);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(llp2);
        titleView.setMaxLines(2);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setText(respBody.ads.get(0).material.title.title);

        imageView = new ImageView(activity);
        LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        imageView.setLayoutParams(llp3);
        HyAdXImage.setImageURL(activity, imageUrl, imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 样式2：图片在上，标题在下；其余：标题在上，图片在下
        switch (style) {
            case 2:{
                sub.setOrientation(LinearLayout.VERTICAL);
                sub.addView(imageView);
                sub.addView(titleView);
                break;
            }
            default: {
                sub.setOrientation(LinearLayout.VERTICAL);
                sub.addView(titleView);
                sub.addView(imageView);
                break;
            }

        }

        ad.addView(sub);

        bottomView = new TextView(activity);
        // Fixed at 20dp high, the same amount subtracted from the content area above, so the two
        // together fill height.
        LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, HyAdXTool.DpToPx(activity, 20));
        bottomView.setLayoutParams(llp4);
        bottomView.setText("广告");
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        bottomView.setGravity(Gravity.CENTER_VERTICAL);
        bottomView.setPadding(HyAdXTool.DpToPx(activity, 10),0,0,0);
        bottomView.setTextColor(Color.BLACK);

        ad.addView(bottomView);

        return ad;
    }

    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }
}
