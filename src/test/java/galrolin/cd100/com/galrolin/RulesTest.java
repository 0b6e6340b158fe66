/*
 * Robolectric tests of three rules that need no server. They check how HttpResultFunc turns result
 * codes into ApiExceptions, which text BaseSubscriber shows for each error, and how
 * LoggerInterceptor splits a long response body across log lines.
 */
package galrolin.cd100.com.galrolin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import galrolin.cd100.com.galrolin.mode.Constants;
import galrolin.cd100.com.galrolin.mode.HttpResult;
import galrolin.cd100.com.galrolin.request.ApiException;
import galrolin.cd100.com.galrolin.request.BaseSubscriber;
import galrolin.cd100.com.galrolin.request.HttpResultFunc;
import galrolin.cd100.com.galrolin.request.interceptor.LoggerInterceptor;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds an answer from resultCode and message, runs it through HttpResultFunc and returns the
     * thrown ApiException; a code that counts as success fails the test. The message is pasted
     * into the JSON unescaped, so it must not contain quotes.
     */
    private static ApiException mapped(int resultCode, String message) {
        HttpResult<Object> answer = new Gson().fromJson("{\"resultCode\":" + resultCode + ",\"message\":\"" + message + "\"}",
                new TypeToken<HttpResult<Object>>() {
                }.getType());
        try {
            new HttpResultFunc<Object>().call(answer);
        } catch (ApiException e) {
            return e;
        }
        fail("no ApiException for " + resultCode);
        return null;
    }

    @Test
    public void serverCodesMapToApiExceptions() {
        // resultCode 1 is expected to count as success, so call returns the result field
        // unchanged.
        HttpResult<String> ok = new Gson().fromJson("{\"resultCode\":1,\"result\":\"r\"}",
                new TypeToken<HttpResult<String>>() {
                }.getType());
        assertEquals("r", new HttpResultFunc<String>().call(ok));
        // Codes -2 and -1 replace the server text with fixed constants, while -8, -5 and 0 keep
        // it. Code 0 falls to the default branch, OTHERERR.
        assertEquals(ApiException.CODELOSE, mapped(-2, "x").getErrCode());
        assertEquals(Constants.CODELOSEMESSAGE, mapped(-2, "x").getMessage());
        assertEquals(ApiException.NOSERAH, mapped(-1, "x").getErrCode());
        assertEquals(Constants.NOSEARHMESSAGE, mapped(-1, "x").getMessage());
        assertEquals(ApiException.TOKENERR, mapped(-8, "x").getErrCode());
        assertEquals(ApiException.NODATAERR, mapped(-5, "x").getErrCode());
        assertEquals(ApiException.OTHERERR, mapped(0, "x").getErrCode());
        assertEquals("x", mapped(0, "x").getMessage());
    }

    @Test
    public void errorsBecomeUserTexts() {
        final List<String> shown = new ArrayList<String>();
        BaseSubscriber<Object> subscriber = new BaseSubscriber<Object>(null) {
            @Override
            public void onSuccessMessage(Object o) {
            }

            @Override
            public void onErrorMessage(String message) {
                shown.add(message);
            }
        };
        subscriber.onError(mapped(-5, "x"));
        // NODATAERR and OTHERERR with an empty message are expected to show fixed texts instead of
        // the server's, CODELOSE its constant, and an IOException a general server-error text.
        subscriber.onError(mapped(0, ""));
        subscriber.onError(mapped(-2, "x"));
        subscriber.onError(new IOException("refused"));
        assertEquals("[空数据, 数据异常, " + Constants.CODELOSEMESSAGE + ", 服务器异常，请稍后重试]", shown.toString());
    }

    @Test
    public void longAnswersAreLoggedIn3000CharacterSlices() throws IOException {
        // 7000 characters cycling through a to z, long enough to need three slices.
        final StringBuilder body = new StringBuilder();
        for (int i = 0; i < 7000; i++) {
            body.append((char) ('a' + i % 26));
        }
        // Interceptors run in the order added, so LoggerInterceptor logs the response that the
        // second one builds with no network.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggerInterceptor()).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) {
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("text/plain"), body.toString())).build();
            }
        }).build();
        client.newCall(new Request.Builder().url("http://127.0.0.1/").build()).execute().close();
        StringBuilder logged = new StringBuilder();
        List<Integer> slices = new ArrayList<Integer>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("okhttp")) {
            if (item.msg.startsWith("intercept.Log = ")) {
                String slice = item.msg.substring("intercept.Log = ".length());
                logged.append(slice);
                slices.add(slice.length());
            }
        }
        // 7000 characters in 3000-character slices give 3000, 3000 and 1000. Joined, the slices
        // must equal the body, so nothing is lost or repeated at the cuts.
        assertEquals("[3000, 3000, 1000]", slices.toString());
        assertEquals(body.toString(), logged.toString());
    }
}
