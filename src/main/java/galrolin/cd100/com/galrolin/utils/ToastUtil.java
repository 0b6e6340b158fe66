package galrolin.cd100.com.galrolin.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context that BaseActivity hands in.
 */
public class ToastUtil {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void showToast(String message) {
        // Needs init() first; before any BaseActivity has been created the context is null.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
