/*
 * Hosts a web view that loads the shop home page for the phone number passed in the launching
 * Intent, and keeps native controls in step with it: a title, a back button, a share button and
 * pull-to-refresh. init passes this activity as the MainView to the web view and to the "native"
 * JavaScript bridge. Its MainView callbacks do the updates: LoadCompletion stops the refresh
 * spinner, isShowBack shows or hides back and share for the current URL, and setTitle and shareUrl
 * update the title and the link that share sends. Back presses walk the web history, except on tab
 * pages, where a second press within 2 seconds finishes the activity.
 */
package galrolin.cd100.com.galrolin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import galrolin.cd100.com.galrolin.utils.AndroidToJS;
import galrolin.cd100.com.galrolin.utils.ConstantsUtil;
import galrolin.cd100.com.galrolin.widget.CheckUpdata;
import galrolin.cd100.com.galrolin.widget.x5WebView;

public class MainActivity extends BaseActivity implements MainView {

    private TextView tv_title, tv_share;
    private ImageView img_back;
    private x5WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    String tel;
    String shareUrl;
    private long lastTime;

    /**
     * The tel extra is read back in init and appended to the page URL as-is. A null tel becomes
     * the text "null" by string concatenation, giving "...&tel=null".
     */
    public static void toMainActivity(Context context, String tel) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tel", tel);
        context.startActivity(intent);
    }

    public int getContentView() {
        return R.layout.activity_main;
    }

    /**
     * Views must be found before event() and share() attach listeners to them. setMainView comes
     * before loadUrl so the callbacks for the first load reach this activity, and clearCache(true)
     * makes each launch fetch the page again instead of serving stored copies.
     */
    public void init() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webView = (x5WebView) findViewById(R.id.x5_webview);
        tv_share = (TextView) findViewById(R.id.tv_share);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        event();
        initHardwareAccelerate();
        tel = getIntent().getStringExtra("tel");
        webView.setMainView(this);
        webView.clearCache(true);
        webView.loadUrl("https://shop.example/cdds-wechat-api/resources/YJPZ_APP/html/home/index.html?sysAccount=YJPZ&tel="
                + tel);
        webView.addJavascriptInterface(
                new AndroidToJS(this, this, webView),
                "native");
        share();
        new CheckUpdata(this).checkVersion();
    }

    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is a string, so it is parsed first. Any exception from that or
            // from setFlags is swallowed, and the window then just keeps its default acceleration.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
    }

    private void event() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the pull stays visible until LoadCompletion turns it off.
                webView.reload();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no history the button does nothing, although isShowBack normally hides it
                // on tab pages anyway.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    private void share() {
        RxView.clicks(tv_share)
                //每次单击发生后，1秒内只有第一次单击可以发送数据
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // getShareUrl is read at click time, so the text shared is whatever
                        // shareUrl last stored. It stays null until the page has reported a URL.
                        ConstantsUtil.shareText(MainActivity.this, getShareUrl());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // On a tab page a second back press within 2000 ms exits; otherwise back navigates the web
        // history. getUrl() is null until the first page commits.
        if (isIndex(webView.getUrl())) {
            if (System.currentTimeMillis() - lastTime <= 2000) {
                finish();
            } else {
                // lastTime starts at 0, so the first press on a tab page always lands here. For
                // example, a press at 10,000 ms followed by one at 11,500 ms gives a difference of
                // 1,500, which is at most 2,000, so the activity finishes. A second press at
                // 12,500 ms instead gives 2,500, shows the toast again and restarts the window.
                lastTime = System.currentTimeMillis();
                Toast.makeText(this, "双击退出应用", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Off the tab pages back never leaves the activity; it only steps back in the web
            // history.
            webView.goBack();
        }

    }


    /**
     * A plain substring match, so any URL containing one of these names, even in its query, counts
     * as a tab page. A null URL, before the first page commits, is the home page still loading.
     */
    public boolean isIndex(String url) {
        return url == null || url.contains("cart.html") || url.contains("index.html") || url.contains("center.html");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is assigned only in init. removeAllViews runs before destroy so child views are
        // detached from a web view that is still alive.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void LoadFailure() {

    }

    @Override
    public void LoadCompletion() {
        // Only a pull-to-refresh sets the spinner, so ordinary page loads leave it untouched.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void isShowBack(String url) {
        // index.html matches both checks, so the home page shows share but hides back.
        // product_introduction.html shows both.
        if (isShowShare(url)) {
            tv_share.setVisibility(View.VISIBLE);
        } else {
            tv_share.setVisibility(View.GONE);
        }

        if (isIndex(url)) {
            img_back.setVisibility(View.GONE);
        } else {
            img_back.setVisibility(View.VISIBLE);
        }
    }

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public void shareUrl(String url) {
        // Kept only for the share button; nothing here resets it when the page changes.
        shareUrl = url;
    }


    /**
     * Same plain substring test as isIndex, so a match anywhere in the URL, query included,
     * counts.
     */
    public boolean isShowShare(String url) {
        return url.contains("index.html") || url.contains("product_introduction.html");
    }

    @Override
    public void setTitle(String title) {
        tv_title.setText(title);
    }

}
