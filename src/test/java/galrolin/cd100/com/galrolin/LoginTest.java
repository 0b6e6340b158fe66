/*
 * Robolectric tests of the login flow against the local ShopServer that Shop starts. They cover
 * launching with and without saved login, requesting an SMS code and logging in with it, refusal
 * of bad input, checks on empty fields, and the two ways a session ends: the page's exitLogin call
 * and an expired token. Server answers arrive on background threads, so the tests poll with
 * Shop.await or Shop.awaitToast instead of asserting at once.
 */
package galrolin.cd100.com.galrolin;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import galrolin.cd100.com.galrolin.bean.LoginBean;
import galrolin.cd100.com.galrolin.mode.Constants;
import galrolin.cd100.com.galrolin.mode.HttpResult;
import galrolin.cd100.com.galrolin.request.BaseSubscriber;
import galrolin.cd100.com.galrolin.request.HttpResultFunc;
import galrolin.cd100.com.galrolin.utils.AndroidToJS;
import galrolin.cd100.com.galrolin.utils.SharedPrefUtil;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000001";

    @Before
    public void startShop() throws Exception {
        // Shop.start starts the server only on its first call. It must run before the first
        // HttpRetrofit.getInstance, because the base URL is read once when the client is built.
        Shop.start();
    }

    private static Activity start() {
        // setup drives the activity through create, start and resume, so BaseActivity.onCreate and
        // init have already run.
        return Robolectric.buildActivity(LogingActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void startWithoutLoginShowsTheForm() {
        // Checks that the manifest's launcher entry is LogingActivity, the screen a user first
        // sees.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LogingActivity.class.getName(), launcher.getComponent().getClassName());
        Activity activity = start();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startWithSavedLoginOpensMainWithSavedPhone() {
        // Any non-null LoginBean is enough for init to treat the user as logged in. The phone
        // saved beside it is what MainActivity receives as the tel extra.
        SharedPrefUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), new LoginBean());
        SharedPrefUtil.saveLoginPhone(RuntimeEnvironment.getApplication(), PHONE);
        Activity activity = start();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("tel"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendCodeThenLogIn() throws Exception {
        final Activity activity = start();
        type(activity, R.id.et_phone, PHONE);
        activity.findViewById(R.id.btn_send).performClick();
        // The test waits for the server's success message, then Shop.code reads the code the
        // server sent back from its console output.
        Shop.awaitToast("验证码已发送");
        type(activity, R.id.et_code, Shop.code(PHONE));
        activity.findViewById(R.id.btn_login).performClick();
        // Login completes off the main thread, so the test waits until the success callback has
        // finished the activity.
        Shop.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("tel"));
        assertEquals("张三", SharedPrefUtil.getLoginInfo(activity).getUserName());
        assertEquals(PHONE, SharedPrefUtil.getLoginPhone(activity));
        // every call is logged by LoggerInterceptor: URL, POST body and answer
        String log = "";
        // LoggerInterceptor writes under the tag okhttp; joining its lines lets one contains check
        // search them all.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("okhttp")) {
            log += item.msg + "\n";
        }
        assertTrue(log, log.contains("Url = http://127.0.0.1:" + Shop.port + "/cdds-web/api/tldIdentifyCode/getByMobile"));
        assertTrue(log, log.contains("intercept.paramsStr = sysAccount=YJPZ&mobile=" + PHONE));
        assertTrue(log, log.contains("\"userName\":\"张三\""));
    }

    @Test
    public void wrongCodeOrUnknownPhoneIsRefused() throws Exception {
        Activity activity = start();
        // A wrong code is expected to yield Constants.CODELOSEMESSAGE and an unknown phone
        // Constants.NOSEARHMESSAGE. The second try keeps the code abc in its field.
        type(activity, R.id.et_phone, "13800000002");
        type(activity, R.id.et_code, "abc");
        activity.findViewById(R.id.btn_login).performClick();
        Shop.awaitToast(Constants.CODELOSEMESSAGE);
        type(activity, R.id.et_phone, "13900000000");
        activity.findViewById(R.id.btn_login).performClick();
        Shop.awaitToast(Constants.NOSEARHMESSAGE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutRequest() {
        Activity activity = start();
        activity.findViewById(R.id.btn_send).performClick();
        // The empty check runs before any request, so the toast is already shown when performClick
        // returns.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_phone, PHONE);
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        // Request URLs in these tests contain /api/, so finding none in the log means neither
        // button reached the network.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("okhttp")) {
            assertFalse(item.msg, item.msg.contains("/api/"));
        }
    }

    private static MainActivity loggedIn() {
        SharedPrefUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), new LoginBean());
        return Shop.openMain();
    }

    private static void assertLoggedOut(Activity activity) {
        // These checks cover each step of logout: saved info cleared, LogingActivity started,
        // current screen finishing.
        assertNull(SharedPrefUtil.getLoginInfo(activity));
        assertEquals(LogingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageExitLoginLogsOut() {
        MainActivity activity = loggedIn();
        // The bridge registered as native on the platform WebView is called directly, as page
        // script would call it.
        android.webkit.WebView page = (android.webkit.WebView) ((galrolin.cd100.com.galrolin.widget.x5WebView)
                activity.findViewById(R.id.x5_webview)).getView();
        ((AndroidToJS) shadowOf(page).getJavascriptInterface("native")).exitLogin();
        assertLoggedOut(activity);
    }

    @Test
    public void expiredTokenLogsOut() {
        MainActivity activity = loggedIn();
        final String[] shown = new String[1];
        // The answer is built by hand and mapped through HttpResultFunc with no network involved.
        // RulesTest maps -8 to TOKENERR, and here BaseSubscriber is expected to show Token失效 and
        // log the activity out.
        HttpResult<Object> answer = new Gson().fromJson("{\"resultCode\":-8,\"message\":\"登录失效\"}",
                new TypeToken<HttpResult<Object>>() {
                }.getType());
        // Observable.just emits on this thread, so onErrorMessage and the logout have run before
        // the asserts.
        Observable.just(answer).map(new HttpResultFunc<Object>()).subscribe(new BaseSubscriber<Object>(activity) {
            @Override
            public void onSuccessMessage(Object o) {
            }

            @Override
            public void onErrorMessage(String message) {
                shown[0] = message;
            }
        });
        assertEquals("Token失效", shown[0]);
        assertLoggedOut(activity);
    }
}
