/*
 * Base Rx subscriber that turns stream events into two callbacks. onNext passes each item to
 * onSuccessMessage. onError reduces any failure to one user-facing string for onErrorMessage, and
 * for an expired token it first calls IBase.logout. Subclasses supply only those two abstract
 * methods.
 */
package galrolin.cd100.com.galrolin.request;

import android.text.TextUtils;
import android.util.Log;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {
    private final String TAG = "BaseSubscriber";

    /**
     * Used only on the token branch of onError, and it must be non-null when that branch runs.
     */
    private IBase iBaseView;

    public BaseSubscriber(IBase iBaseView) {
        this.iBaseView = iBaseView;
    }

    @Override
    public void onCompleted() {
        Log.i(TAG, TAG + ".onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Log.i(TAG, TAG + ".onError");
        e.printStackTrace();
        // Anything that is not an ApiException, such as a network or parse failure, gets the same
        // generic server-error text.
        if (e instanceof ApiException) {
            ApiException apiException = ((ApiException) e);
            int errCode = apiException.getErrCode();
            // logout runs before the message, so the view can leave the session before showing the
            // error.
            if (errCode == ApiException.TOKENERR) {
                iBaseView.logout();
                onErrorMessage("Token失效");
            } else if (errCode == ApiException.NODATAERR) {
                onErrorMessage("空数据");
            } else {
                String message = e.getMessage();
                // An ApiException with a null or empty message still gives the user text, "数据异常".
                if (TextUtils.isEmpty(message)) {
                    onErrorMessage("数据异常");
                } else {
                    onErrorMessage(message);
                }
            }
        } else {
            onErrorMessage("服务器异常，请稍后重试");
        }

        // Rx does not call onCompleted after onError, so it is called here to run the completion
        // log on error paths too.
        onCompleted();
    }

    @Override
    public void onNext(T t) {
        Log.i(TAG, TAG + ".onNext");
        onSuccessMessage(t);
    }

    /**
     * 成功时调用的回调
     *
     * @param t
     */
    public abstract void onSuccessMessage(T t);

    /**
     * 错误时返回的提示信息
     *
     * @param message
     */
    public abstract void onErrorMessage(String message);


}
