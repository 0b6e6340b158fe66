/*
 * Static sharing helpers: one sends plain text through the system chooser, the other opens the
 * OnekeyShare panel with a fixed title, text, links and comment.
 */
package galrolin.cd100.com.galrolin.utils;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 类描述：描述  常量工具类
 */

public class ConstantsUtil {

    /**
     * 分享文本  直接调出系统分享的
     */
    public static void shareText(Context context, String str) {
        // Builds an ACTION_SEND intent of type text/plain carrying str and wraps it in a chooser,
        // so the user picks the receiving app each time.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, str);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sendIntent, "分享"));//Dialog风格的分享
    }

    /**
     * Each call creates a new OnekeyShare configured only with constant values; apart from context
     * nothing comes from the caller, and show opens the share UI.
     */
    public static void showShare(Context context) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ（新浪微博不需要标题）
        oks.setTitle("21日鲜");

        // titleUrl是标题的网络链接，仅在QQ空间使用
        oks.setTitleUrl("http://sharesdk.cn");

        // text是分享文本，所有平台都需要这个字段
        oks.setText("我是分享文本");

        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl("");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://sharesdk.cn");

        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // 启动分享GUI
        oks.show(context);
    }
}
