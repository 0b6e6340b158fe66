/*
 * Robolectric tests of small helpers: RemindDialog with both constructors, ConstantsUtil.showShare
 * opening the system share chooser, and GlideUtils loading an image file and a drawable resource
 * into views. Each test starts a plain Activity, so no server or login is involved.
 */
package galrolin.cd100.com.galrolin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import galrolin.cd100.com.galrolin.utils.ConstantsUtil;
import galrolin.cd100.com.galrolin.utils.GlideUtils;
import galrolin.cd100.com.galrolin.widget.RemindDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void remindDialogBindsItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (RemindDialog dialog : new RemindDialog[]{new RemindDialog(activity),
                new RemindDialog(activity, android.R.style.Theme_Material_Light_Dialog)}) {
            // Each dialog is shown before the lookups, as its content view and getTvQd are
            // expected to be in place once shown.
            dialog.show();
            // assertSame requires getTvQd to return the very view in the layout.
            assertSame(dialog.findViewById(R.id.tv_qd), dialog.getTvQd());
            assertEquals("确定", dialog.getTvQd().getText().toString());
        }
    }

    @Test
    public void showShareOpensTheSystemShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConstantsUtil.showShare(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped intent carries a fixed subject and text, not a page URL.
        assertEquals("21日鲜", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("我是分享文本\nhttp://sharesdk.cn", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void glideLoadsImagesIntoViews() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ImageView fromFile = new ImageView(activity);
        final ImageView fromResource = new ImageView(activity);
        LinearLayout screen = new LinearLayout(activity);
        // Both views get 40 by 40 pixels in a laid-out screen, giving Glide a target size to load
        // at.
        screen.addView(fromFile, 40, 40);
        screen.addView(fromResource, 40, 40);
        activity.setContentView(screen);
        File png = new File(activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(png);
        // An 8 by 8 PNG written to the cache directory gives the file path a real image to decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        GlideUtils.load(activity, png.getPath(), fromFile);
        GlideUtils.load(activity, R.drawable.img_back, fromResource);
        // Glide decodes off the main thread and sets drawables through the main looper, so the
        // test polls until both views hold one.
        Shop.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fromFile.getDrawable() != null && fromResource.getDrawable() != null;
            }
        });
    }
}
