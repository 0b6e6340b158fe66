/*
 * Persists login data in the private preferences file USER_INFO: the whole LoginBean as Gson JSON
 * under USER_KEY, the login phone under "LoginPhone", and a province, city and country location.
 * Login and phone writes use apply, the location uses commit, and getLoginInfo turns the stored
 * JSON back into a LoginBean.
 */
package galrolin.cd100.com.galrolin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import galrolin.cd100.com.galrolin.bean.LoginBean;

public class SharedPrefUtil {

    private static final String USER_INFO = "XixuanUserInfo";
    private static final String USER_KEY = "xinxuanuserKEY";
    private static final String SET_INFO = "setInfo";
    private static final String SET_KEY = "setKEY";
    private static final String ZFB_KEY = "ZFB_KEY";

    /**
     * 保存用户登录返回的所有信息
     *
     * @param context
     * @param loginBean 返回bean
     */
    public static void saveLoginInfo(Context context, LoginBean loginBean) {

        //JSON序列化
        Gson gson = new Gson();
        // Serializes every field Gson can see in loginBean into one JSON string, replacing any
        // earlier record stored under USER_KEY.
        String strJson = gson.toJson(loginBean);

        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        preferences.edit().putString(USER_KEY, strJson).apply();
    }

    /**
     * Removes only the serialized login; the saved phone and location stay in the same file.
     */
    public static void removeLoginInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        preferences.edit().remove(USER_KEY).apply();
    }

    /**
     * 获取个人信息   类似get和set
     *
     * @param context
     * @return 返回一个个人用户信息bean
     */
    public static LoginBean getLoginInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // With no saved record the given default is read instead; any parse or mapping exception
        // below is caught and printed.
        String strJson = preferences.getString(USER_KEY, "");
        LoginBean loginBean = null;
        try {
            //JSON反序列化(gson)
            Gson gson = new Gson();
            JsonElement el = new JsonParser().parse(strJson);

            loginBean = gson.fromJson(el, LoginBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null is returned whenever an exception occurred, so callers must handle a missing bean.
        return loginBean;
    }


    public static void saveLoginPhone(Context context, String phone) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        preferences.edit().putString("LoginPhone", phone).apply();
    }

    public static String getLoginPhone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return preferences.getString("LoginPhone", "");
    }

    public static void removeLoginPhone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // Instead of deleting the key, this writes the same value getLoginPhone uses as its
        // default, so a removed phone reads the same as one never saved.
        preferences.edit().putString("LoginPhone", "").apply();
    }

    /**
     * Writes all three location fields through one editor and commits synchronously, so they are
     * on disk together when this returns.
     */
    public static void setSaveLocation(Context context ,String province, String city, String country) {
        SharedPreferences sharedPre = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("province", province);
        editor.putString("city", city);
        editor.putString("country", country);
        editor.commit();
    }
}
