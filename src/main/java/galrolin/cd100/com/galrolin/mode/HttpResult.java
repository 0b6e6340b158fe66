/*
 * A generic response envelope for any payload type T.
 */
package galrolin.cd100.com.galrolin.mode;

//服务器返回数据的基类
public class HttpResult<T> {

    /**
     * resultCode : 1
     * message : 数据修改成功
     * result : 1
     * errorMsg :
     */

    private int resultCode;
    private String message;
    //    T相当于一个泛型 可以变化类型
    private T result;
    private String errorMsg;
    /**
     * Only resultCode 1 counts as success. Any other value fails, including 0, which is what an
     * int field holds when no value was set.
     */
    public boolean isSuccess() {
        return resultCode == 1;
    }

    public int getCode() {
        return resultCode;
    }

    public String getMsg() {
        return message;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * May be null on failure; check isSuccess first.
     */
    public T getResult() {
        return result;
    }

}
