package galrolin.cd100.com.galrolin.request;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import galrolin.cd100.com.galrolin.mode.Constants;
import galrolin.cd100.com.galrolin.request.interceptor.LoggerInterceptor;

/**
 * The app's one Retrofit client. Its base URL is Constants.BASE_URL unless the system property
 * "galrolin.baseUrl" points it elsewhere, such as the shop server stand-in on this machine.
 */
public class HttpRetrofit {
    /**
     * Built on the first getInstance call and read only then, so galrolin.baseUrl must be set
     * before that.
     */
    private static HttpRetrofit instance;
    private ServiceApi serviceApi;

    private HttpRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor())
                .build();
        serviceApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("galrolin.baseUrl", Constants.BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ServiceApi.class);
    }

    /**
     * Synchronized so concurrent first calls build only one client.
     */
    public static synchronized HttpRetrofit getInstance() {
        if (instance == null) {
            instance = new HttpRetrofit();
        }
        return instance;
    }

    public ServiceApi getServiceApi() {
        return serviceApi;
    }

    /**
     * Runs the request on an IO thread and hands its result to the subscriber on the main thread.
     */
    public <T> void toSubscriber(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
