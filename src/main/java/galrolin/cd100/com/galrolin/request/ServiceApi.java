/*
 * Retrofit interface to the server. Each method returns a lazily run Observable of HttpResult
 * wrapping the expected payload, and Retrofit builds the request from the annotations. sendSmS
 * posts form fields; login and checkUpDate are GETs that take their values in the path and the
 * query string.
 */
package galrolin.cd100.com.galrolin.request;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import galrolin.cd100.com.galrolin.bean.LoginBean;
import galrolin.cd100.com.galrolin.mode.HttpResult;
import galrolin.cd100.com.galrolin.mode.VersionBean;

public interface ServiceApi {
    /**
     * Sent as form-encoded fields named sysAccount and mobile.
     */
    @FormUrlEncoded
    @POST("api/tldIdentifyCode/getByMobile")
    Observable<HttpResult<Object>> sendSmS(@Field("sysAccount") String sysAccount, @Field("mobile") String tel);

    /**
     * Placeholders are filled by name, not by argument position: login("m", "c", "YJPZ") requests
     * api/basCustomer/selectCustomer/m/YJPZ/c.
     */
    @GET("api/basCustomer/selectCustomer/{mobile}/{sysAccount}/{code}")
    Observable<HttpResult<LoginBean>> login(@Path("mobile") String tel, @Path("code") String code, @Path("sysAccount") String sysAccount);

    /**
     * sysAccount is sent as a query parameter, e.g.
     * appVersionInfo/getAppVersionInfo?sysAccount=YJPZ.
     */
    @GET("appVersionInfo/getAppVersionInfo")
    Observable<HttpResult<VersionBean>> checkUpDate(@Query("sysAccount") String sysAccount);
}
