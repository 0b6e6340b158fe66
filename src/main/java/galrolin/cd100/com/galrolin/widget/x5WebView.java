/*
 * WebView from the Tencent X5 SDK that turns JavaScript on when inflated from XML. Once
 * setMainView is called, it reports finished loads, load errors and received titles to a MainView.
 */
package galrolin.cd100.com.galrolin.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import galrolin.cd100.com.galrolin.MainView;

/**
 * Tencent X5 web view with JavaScript on; setMainView relays its page events to the host screen.
 */
public class x5WebView extends WebView {

    public x5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setMainView(final MainView mainView) {
        // Both clients are replaced on each call, so only the last MainView passed in receives
        // events.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // LoadCompletion runs before isShowBack. isShowBack gets the finished page's URL,
                // and MainTest expects the back arrow and share button to follow that URL.
                mainView.LoadCompletion();
                mainView.isShowBack(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mainView.LoadFailure();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mainView.setTitle(title);
            }
        });
    }
}
