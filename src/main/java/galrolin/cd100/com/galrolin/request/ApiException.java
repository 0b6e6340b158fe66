/*
 * An unchecked exception that carries a numeric code alongside its message.
 */
package galrolin.cd100.com.galrolin.request;

public class ApiException extends RuntimeException {
    //未知错误
    public static final int OTHERERR =1000;
    //查询数据为空
    public static final int NODATAERR =2000;
    //用户没有查询到
    public static final int NOSERAH =3000;
    //校验码错误
    public static final int CODELOSE =4000;
    //token失效
    public static final int TOKENERR = 20009;

    /**
     * Duplicates the message given to super; getMessage() still returns the value held by
     * RuntimeException.
     */
    private String message;
    private int errCode;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * Both the message and the code are fixed here; only the code can be changed later, through
     * setErrCode.
     */
    public ApiException(String message, int errcode) {
        super(message);
        this.message=message;
        errCode = errcode;
    }

}
