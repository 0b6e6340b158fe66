/*
 * Robolectric tests of MainActivity around its X5 page. They cover the start URL and bridge, the
 * title and bar buttons following each finished page, pull-to-refresh, back navigation,
 * double-press exit, and throttled sharing. Each test opens a fresh MainActivity through Shop.
 * Page loads are simulated by pushing history entries and firing the page-finished callback by
 * hand, since Robolectric's WebView does not load pages.
 */
package galrolin.cd100.com.galrolin;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

import galrolin.cd100.com.galrolin.utils.AndroidToJS;
import galrolin.cd100.com.galrolin.widget.x5WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The start page is expected to carry the system account and the tel extra that Shop.openMain
     * passes in.
     */
    private static final String HOME = "https://shop.example/cdds-wechat-api/resources/YJPZ_APP/html/home/index.html?sysAccount=YJPZ&tel=13800000001";
    private static final String PRODUCT = "https://shop.example/html/product/product_introduction.html?id=7";
    private static final String ORDER = "https://shop.example/html/order/order_detail.html?id=9";
    private MainActivity activity;
    private WebView page;

    @Before
    public void open() throws Exception {
        Shop.start();
        activity = Shop.openMain();
        // getView yields the platform WebView, so shadowOf can read its history, bridges and
        // reload count.
        page = (WebView) ((x5WebView) activity.findViewById(R.id.x5_webview)).getView();
    }

    /** The web view shows the page: it enters the history and the page-finished event fires. */
    private void finish(String url) {
        // Pushing to history first gives goBack real entries to step through. onPageFinished is
        // called by hand because no load happens.
        shadowOf(page).pushEntryToHistory(url);
        page.loadUrl(url);
        page.getWebViewClient().onPageFinished(page, url);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void homePageLoadsWithTelAndBridge() {
        assertEquals(HOME, page.getUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("native") instanceof AndroidToJS);
    }

    @Test
    public void titleAndBarFollowThePage() {
        finish(HOME);
        page.getWebChromeClient().onReceivedTitle(page, "首页");
        assertEquals("首页", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // On HOME the back arrow is hidden and share is shown. A product page shows both, and an
        // order page shows back but hides share.
        assertEquals(View.GONE, visibility(R.id.img_back));
        assertEquals(View.VISIBLE, visibility(R.id.tv_share));
        finish(PRODUCT);
        assertEquals(View.VISIBLE, visibility(R.id.img_back));
        assertEquals(View.VISIBLE, visibility(R.id.tv_share));
        finish(ORDER);
        assertEquals(View.VISIBLE, visibility(R.id.img_back));
        assertEquals(View.GONE, visibility(R.id.tv_share));
    }

    @Test
    public void pullToRefreshReloadsUntilThePageFinishes() throws Exception {
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        long t = 0;
        // A drag of 800 pixels from near the top, in 20-pixel steps, is expected to pass the
        // layout's refresh distance.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        // Idling the looper lets posted work run, so isRefreshing reports the started spinner.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(refresh.isRefreshing());
        // the spinner calls its listener at the end of its view animation, which Robolectric
        // does not draw: the test makes that call
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The listener reloads the page once, and the next page-finished event stops the spinner.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        finish(HOME);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void backArrowAndBackKeyGoBackInHistory() {
        finish(HOME);
        finish(PRODUCT);
        finish(ORDER);
        // From ORDER, the arrow steps back to PRODUCT and the back key one more step to HOME,
        // without finishing the activity while history remains.
        activity.findViewById(R.id.img_back).performClick();
        assertEquals(PRODUCT, page.getUrl());
        activity.onBackPressed();
        assertEquals(HOME, page.getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyOnTabPageExitsOnSecondPressWithin2s() {
        finish(HOME);
        // On a tab page the first press only shows the toast. A second press within two seconds
        // finishes the activity, and this test presses again at once.
        activity.onBackPressed();
        assertEquals("双击退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyBeforeTheFirstPageCommitsAsksToPressAgain() {
        // a real web view has no URL until its first page commits
        ReflectionHelpers.setField(shadowOf(page), "originalUrl", null);
        // With no URL, the back key is expected to act as on a tab page: the toast shows and the
        // activity stays.
        activity.onBackPressed();
        assertEquals("双击退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSendsThePageUrlOncePerSecond() {
        finish(PRODUCT);
        ((AndroidToJS) shadowOf(page).getJavascriptInterface("native")).shareUrl();
        // Anything started through shareUrl is cleared, so the next check sees only what the share
        // button starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(PRODUCT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.tv_share).performClick();
        // A second click at the same moment falls inside the one-second window and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
