/*
 * Rx subscriber that hands any non-null emitted value straight to ApiCallback.onSuccess without
 * checking a response code. A null value and every error are reported through onFailure under the
 * network-fail code, with errors first mapped to a message by exception type. Callback calls are
 * skipped when the callback is null.
 */
package app.network;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.selsalio.sdk.lib.Constants;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

import app.trace.TraceManager;

public class ResultSubscriber<T>  extends Subscriber<T> {
    public Context context ;
    public RetrofitClient.ApiCallback callback ;

    public ResultSubscriber(Context context, RetrofitClient.ApiCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {
        //请求完成
    }

    @Override
    public void onError(Throwable e) {
        String errorMsg ;

        // Network, internal and HTTP exceptions share one network-fail message, and parse
        // exceptions get their own text.
        if(e instanceof SocketTimeoutException){//服务器访问超时
            errorMsg = Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage();
        }else if(e instanceof ConnectException){//网络中断
            errorMsg = Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage();
        }else if (e instanceof UnknownHostException) {//域名解析失败
            errorMsg = Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage();
        }else if (e instanceof InternalError) {//内部错误
            errorMsg = Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage();
        }else if (e instanceof HttpException) {//HTTP 错误
            errorMsg = Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage();
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            errorMsg = "解析错误";
        } else {//不知名错误
            // Only unknown exceptions show their own message, and only while the trace config is
            // in debug mode.
            errorMsg = TraceManager.getInstance().getConfig().isDebug() ? "error:" + e.getMessage() : Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage();
        }
        if (callback != null) {
            callback.onFailure(Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getCode(), errorMsg);
        }
    }

    @Override
    public void onNext(T result) {
        // Null is the one value rejected here; everything else counts as success.
        if (result == null) {
            if (callback != null) {
                callback.onFailure(Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getCode(), Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage());
            }
            return;
        }
        if (callback != null) {
            // The value is passed through unchanged, so the callback's model type must match what
            // the observable emits.
            callback.onSuccess(result);
        }
    }
}
