/*
 * Shared setup for the app's screens: onCreate prepares ToastUtil with the application context,
 * sets the subclass's layout, then calls its init. logout ends the session and returns to the
 * login screen.
 */
package galrolin.cd100.com.galrolin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import galrolin.cd100.com.galrolin.request.IBase;
import galrolin.cd100.com.galrolin.utils.SharedPrefUtil;
import galrolin.cd100.com.galrolin.utils.ToastUtil;

/**
 * Sets the screen's layout and calls init(); logout() ends the session as the page's exitLogin does.
 */
public abstract class BaseActivity extends Activity implements IBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtil.init(getApplicationContext());
        // The layout is set before init so that init can look up its views with findViewById.
        setContentView(getContentView());
        init();
    }

    public abstract int getContentView();

    public abstract void init();

    @Override
    public void logout() {
        SharedPrefUtil.removeLoginInfo(this);
        startActivity(new Intent(this, LogingActivity.class));
        finish();
    }
}
