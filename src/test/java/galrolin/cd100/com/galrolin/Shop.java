package galrolin.cd100.com.galrolin;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.shop.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the shop server stand-in once for all tests, on a copy of its data, with the app pointed at
 * it, and reads the SMS codes from its console as a user would.
 */
final class Shop {
    static File data;
    static ShopServer server;
    static int port;
    private static final StringBuffer console = new StringBuffer();

    /**
     * Synchronized and idempotent: the first test starts the server and later calls return at
     * once.
     */
    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // Working on a temporary copy keeps the tests from changing the files under stubs/shop.
        data = Files.createTempDirectory("shop").toFile();
        for (File file : new File("stubs/shop").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // Console lines are kept so that code() can find the SMS codes; only println(String) is
        // captured, and the output still reaches the real console.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                console.append(line).append('\n');
                super.println(line);
            }
        });
        server = new ShopServer(data);
        // The port it returns goes into the base URL below.
        port = server.start(0);
        // Must be set before HttpRetrofit is first built, because it reads this property only
        // once.
        System.setProperty("galrolin.baseUrl", "http://127.0.0.1:" + port + "/cdds-web/");
    }

    /** The last SMS code that the stand-in sent to this mobile, or null. */
    static String code(String mobile) {
        Matcher matcher = Pattern.compile("SMS to " + mobile + ": (\\d+)").matcher(console);
        String code = null;
        // Keeps the last match, so a code sent later wins.
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
    }

    static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tel", "13800000001")).setup().get();
    }

    static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            // 500 rounds with 20 ms sleeps each come to about ten seconds, plus the time spent
            // idling.
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
