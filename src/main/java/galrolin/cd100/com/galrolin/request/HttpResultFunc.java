/*
 * Turns a server answer into its payload for an Rx map step. A successful HttpResult yields
 * getResult, and any other code is thrown as an ApiException that carries a message and an
 * ApiException error code.
 */
package galrolin.cd100.com.galrolin.request;

import rx.functions.Func1;

import galrolin.cd100.com.galrolin.mode.Constants;
import galrolin.cd100.com.galrolin.mode.HttpResult;

/**
 * Unwraps a successful HttpResult; a failed one becomes the ApiException of its server code.
 */
public class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {

    @Override
    public T call(HttpResult<T> httpResult) {
        if (httpResult.isSuccess()) {
            return httpResult.getResult();
        }
        // For NET_CODE_LOSE and NET_NOSEARH the message is a fixed constant and the server's text
        // is dropped. The other cases keep the server's message.
        switch (httpResult.getCode()) {
            case Constants.NET_CODE_LOSE:
                throw new ApiException(Constants.CODELOSEMESSAGE, ApiException.CODELOSE);
            case Constants.NET_NOSEARH:
                throw new ApiException(Constants.NOSEARHMESSAGE, ApiException.NOSERAH);
            case Constants.NET_TOKEN_LOSE:
                throw new ApiException(httpResult.getMsg(), ApiException.TOKENERR);
            case Constants.NET_NODATA:
                throw new ApiException(httpResult.getMsg(), ApiException.NODATAERR);
            default:
                throw new ApiException(httpResult.getMsg(), ApiException.OTHERERR);
        }
    }
}
