/*
 * Base class for the SDK's pages. proxy is the Activity they draw into, which is this activity by
 * default, and the back key finishes the page only when interceptBackPressed returns false.
 */
package com.dorlenex.hyadxsdk.opensdk;

import android.app.Activity;

//插件页面的基类，proxy 为显示该页面的Activity（由系统直接启动时即为自身）
public class HyAdXOpenPluginBaseActivity extends Activity {

    protected Activity proxy = this;

    public Activity getProxyActivity() {
        return proxy;
    }

    //返回true时拦截返回键
    public boolean interceptBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!interceptBackPressed()) {
            super.onBackPressed();
        }
    }
}
