package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import galrolin.cd100.com.galrolin.LogingActivity;
import stubs.shop.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: starts the shop server stand-in on this machine, points the app at it
 * and runs the launcher activity in Robolectric. It prints what the screen shows, then takes
 * commands from standard input: "type VIEW_ID TEXT", "tap VIEW_ID_OR_TEXT", "back", "allow" (grants
 * the permissions that the app asked for), "launch" (starts the launcher activity again), "quit".
 */
public class Start {

    public static void main(String[] args) throws Exception {
        ShopServer shop = new ShopServer(new File("stubs/shop"));
        int port = shop.start(0);
        System.setProperty("galrolin.baseUrl", "http://127.0.0.1:" + port + "/cdds-web/");
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        shop.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        private Activity screen;
        private int toasts;
        private ShadowActivity.PermissionsRequest permissions;

        @Test
        public void run() throws Exception {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            launch();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] words = line.trim().split(" ", 3);
                Dialog dialog = ShadowDialog.getLatestDialog();
                View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                        : screen.getWindow().getDecorView();
                View view = words.length > 1 ? find(root, words[1]) : null;
                if (words[0].equals("type") && view instanceof TextView) {
                    ((TextView) view).setText(words.length > 2 ? words[2] : "");
                } else if (words[0].equals("tap") && view != null) {
                    view.performClick();
                } else if (words[0].equals("back")) {
                    screen.onBackPressed();
                } else if (words[0].equals("allow") && permissions != null) {
                    shadowOf(screen.getApplication()).grantPermissions(permissions.requestedPermissions);
                } else if (words[0].equals("launch")) {
                    launch();
                    continue;
                } else {
                    System.out.println("? type VIEW_ID TEXT | tap VIEW_ID_OR_TEXT | back | allow | launch | quit");
                    continue;
                }
                settle();
            }
        }

        private void launch() throws InterruptedException {
            screen = Robolectric.buildActivity(LogingActivity.class).setup().get();
            settle();
        }

        /** Lets the app's requests and main-thread work finish, follows a started screen, prints it. */
        private void settle() throws InterruptedException {
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    settle();
                    return;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (next != null) {
                System.out.println("(started " + next + ")");
            }
            System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
            print(screen.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  [dialog]");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null && request != permissions) {
                permissions = request;
                System.out.println("  [permission request] " + Arrays.toString(permissions.requestedPermissions));
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            }
        }

        private void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
            if (view instanceof WebView) {
                System.out.println(indent + id + "[web page] " + ((WebView) view).getUrl());
            } else if (view instanceof TextView && (!id.isEmpty() || ((TextView) view).length() > 0)) {
                TextView text = (TextView) view;
                System.out.println(indent + id + "\"" + text.getText() + "\""
                        + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
            } else if (!id.isEmpty() && !(view instanceof ViewGroup)) {
                System.out.println(indent + id + "[" + view.getClass().getSimpleName() + "]");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent);
                }
            }
        }

        /** The view with this id name, or the first whose text is this. */
        private View find(View view, String name) {
            if (view.getId() > 0 && name.equals(view.getResources().getResourceEntryName(view.getId()))
                    || view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = find(((ViewGroup) view).getChildAt(i), name);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
