/*
 * Logs each OkHttp call: the request URL and headers, the body of POST requests, and then up to
 * the first megabyte of the response body, split into pieces of at most 3000 characters so long
 * bodies fit in separate log entries. The response itself is returned to the chain unchanged.
 */
package galrolin.cd100.com.galrolin.request.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 拦截网络请求
 */
public class LoggerInterceptor implements Interceptor {
    /**
     * Log tag shared by every line this interceptor writes.
     */
    String TAG = "okhttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        Headers headers = request.headers();
        String requestMethod = request.method();
        Log.i(TAG, "Url = " + httpUrl);
        Log.i(TAG, "UrlHeaders = " + headers);
        if (requestMethod.equalsIgnoreCase("POST")) {
            RequestBody requestBody = request.body();
            // The body is copied into an in-memory buffer and decoded as UTF-8 so it can be
            // logged; the request object is passed on to chain.proceed below.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            String paramsStr = buffer.readString(charset);
            Log.i(TAG, "intercept.paramsStr = " + paramsStr);
        }

        Response response = chain.proceed(request);
        // peekBody copies at most 1 MiB (1048576 bytes) without consuming the original body, so
        // the caller still receives the full response.
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        String result = responseBody.string();
        int length = result.length();
        int perLogLength = 3000;

        Log.i(TAG, "intercept.Log.length = " + length);
        // Example: a 7000-character result is logged as three pieces, 0–3000, 3000–6000 and
        // 6000–7000; a result of exactly 3000 characters goes to the else branch as one line.
        if (length > perLogLength) {
            for (int i = 0; i < length; ) {
                if ((i + perLogLength) < length) {
                    Log.i(TAG, "intercept.Log = " + result.substring(i, i + perLogLength));
                } else {
                    Log.i(TAG, "intercept.Log = " + result.substring(i, length));
                }
                i = i + perLogLength;
            }
        } else {
            Log.i(TAG, "result = " + result);
        }
        return response;
    }

}
