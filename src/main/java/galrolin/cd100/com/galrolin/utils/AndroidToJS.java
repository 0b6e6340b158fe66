/*
 * Exposes native actions to JavaScript running in the web view: a page can log the user out, which
 * clears the stored login and opens LogingActivity, or share the web view's current URL through
 * MainView.
 */
package galrolin.cd100.com.galrolin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import galrolin.cd100.com.galrolin.LogingActivity;
import galrolin.cd100.com.galrolin.MainView;
import galrolin.cd100.com.galrolin.widget.x5WebView;

public class AndroidToJS {


    Context context;
    MainView mainView;
    x5WebView x5WebView;

    public AndroidToJS(Context context, MainView mainView, x5WebView x5WebView) {
        this.context = context;
        this.mainView = mainView;
        this.x5WebView = x5WebView;
    }

    /**
     * Clears the saved login record before starting the login screen; context must be an Activity,
     * since it is cast in order to finish it.
     */
    @JavascriptInterface
    public void exitLogin(){
        SharedPrefUtil.removeLoginInfo(context);
        context.startActivity(new Intent(context,LogingActivity.class));
        ((Activity)context).finish();
    }

    /**
     * Passes the URL currently loaded in the web view to mainView for sharing.
     */
    @JavascriptInterface
    public void shareUrl(){
        mainView.shareUrl(x5WebView.getUrl());
    }

}
