/*
 * Server base addresses, the system account code and numeric result codes with their user
 * messages.
 */
package galrolin.cd100.com.galrolin.mode;

public class Constants {
    public static final String BASE = "https://shop.example/";
    public static final String BASE_URL = BASE + "cdds-web/";

    /**
     * The same "YJPZ" code that MainActivity hard-codes into its page URL.
     */
    public static final String sysAccount = "YJPZ";

    /**
     * Every server code here is negative.
     */
    public static final int NET_CODE_LOSE = -2;//验证码错误
    public static final int NET_TOKEN_LOSE = -8;//登陆失效错误
    public static final int NET_NOSEARH = -1;//没有搜索到信息
    public static final int NET_NODATA = -5;//暂无数据

    public static final String NOSEARHMESSAGE = "用户不存在";
    public static final String CODELOSEMESSAGE = "验证码错误或失效";
}
