/*
 * Thin Glide wrappers that load an image from a path, a resource id or any other model into an
 * ImageView, plus GIF loading that applies request options.
 */
package galrolin.cd100.com.galrolin.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 图片加载
 */
public class GlideUtils {
    /**
     * Shared default for GIFs: the image is fit-centered within an override size of 160 by 120
     * pixels.
     */
    private static RequestOptions fitCenter_160_120 = new RequestOptions().fitCenter().override(160, 120);

    public static void load(Context context, String path, ImageView icon) {
        Glide.with(context).load(path).into(icon);
    }

    public static void load(Context context, int locResId, ImageView icon) {
        Glide.with(context).load(locResId).into(icon);
    }

    /**
     * Accepts any model type Glide can load; the String and int overloads are chosen instead when
     * the argument has that static type.
     */
    public static void load(Context context, Object object, ImageView icon) {
        Glide.with(context).load(object).into(icon);
    }

    public static void loadGif(Context context, int locResId, ImageView icon) {
        loadGif(context, locResId, fitCenter_160_120, icon);
    }

    /**
     * A null requestOptions falls back to fitCenter_160_120, so both loadGif overloads behave the
     * same when no options are given.
     */
    public static void loadGif(Context context, int locResId, RequestOptions requestOptions, ImageView icon) {
        RequestOptions options = requestOptions != null ? requestOptions : fitCenter_160_120;
        Glide.with(context).asGif().load(locResId).apply(options).into(icon);
    }
}
