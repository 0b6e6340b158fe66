/*
 * Login screen: when login info is already saved, init forwards straight to MainActivity with the
 * saved phone; otherwise it binds the two fields and two buttons. sendCode asks the server to text
 * a code to the entered phone. login sends phone and code, and on success saves the returned
 * LoginBean and the phone before opening MainActivity. Both requests go through
 * HttpRetrofit.toSubscriber, so their callbacks run on the main thread.
 */
package galrolin.cd100.com.galrolin;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import galrolin.cd100.com.galrolin.bean.LoginBean;
import galrolin.cd100.com.galrolin.mode.Constants;
import galrolin.cd100.com.galrolin.mode.HttpResult;
import galrolin.cd100.com.galrolin.request.BaseSubscriber;
import galrolin.cd100.com.galrolin.request.HttpResultFunc;
import galrolin.cd100.com.galrolin.request.HttpRetrofit;
import galrolin.cd100.com.galrolin.utils.SharedPrefUtil;
import galrolin.cd100.com.galrolin.utils.ToastUtil;

/**
 * Login with phone number and SMS code; a saved login goes straight to the main screen.
 */
public class LogingActivity extends BaseActivity {

    private EditText et_phone, et_code;

    public int getContentView() {
        return R.layout.activity_loging;
    }

    public void init() {
        // The early return skips the view lookups because the screen is already finishing.
        if (SharedPrefUtil.getLoginInfo(this) != null) {
            MainActivity.toMainActivity(this, SharedPrefUtil.getLoginPhone(this));
            finish();
            return;
        }
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void sendCode() {
        // The phone is trimmed, so a phone of only spaces counts as empty and no request is sent.
        String tel = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        // sendSmS takes the fixed system account first and the phone second, and the success toast
        // shows whatever message the server returned.
        HttpRetrofit.getInstance().toSubscriber(HttpRetrofit.getInstance().getServiceApi().sendSmS(Constants.sysAccount, tel),
                new BaseSubscriber<HttpResult<Object>>(this) {
                    @Override
                    public void onSuccessMessage(HttpResult<Object> result) {
                        ToastUtil.showToast(result.getMsg());
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        ToastUtil.showToast(message);
                    }
                });
    }

    private void login() {
        // tel is final because the success callback reads it after the request completes, to save
        // it and pass it to MainActivity.
        final String tel = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入手机号和验证码");
            return;
        }
        // map(HttpResultFunc) unwraps the LoginBean or turns a failed result into an ApiException.
        // onSuccessMessage therefore only receives a successful login, and failures arrive as text
        // in onErrorMessage.
        HttpRetrofit.getInstance().toSubscriber(HttpRetrofit.getInstance().getServiceApi().login(tel, code, Constants.sysAccount)
                        .map(new HttpResultFunc<LoginBean>()),
                new BaseSubscriber<LoginBean>(this) {
                    @Override
                    public void onSuccessMessage(LoginBean loginBean) {
                        // Login info is saved before MainActivity opens, so a later launch of this
                        // screen skips straight to MainActivity.
                        SharedPrefUtil.saveLoginInfo(LogingActivity.this, loginBean);
                        SharedPrefUtil.saveLoginPhone(LogingActivity.this, tel);
                        MainActivity.toMainActivity(LogingActivity.this, tel);
                        finish();
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        ToastUtil.showToast(message);
                    }
                });
    }
}
