/*
 * Rx subscriber that turns the outcome of a request into one ApiCallback call. onNext casts the
 * emitted value to Result and calls onSuccess only when its response code equals the OK status
 * code; otherwise it calls onFailure with the server's own code and message. onError picks a
 * message from the exception type and reports it under the network-fail code. A null value is
 * reported as a network failure, and every callback call is skipped when the callback is null.
 */
package app.network;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.selsalio.sdk.lib.Constants;
import com.selsalio.sdk.lib.model.Result;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

import app.trace.TraceManager;

/**
 * Des:
 *      校验 Result 响应码的订阅者，成功时回调 onSuccess，否则回调 onFailure
 */
public class CallbackSubscriber<T>  extends Subscriber<T> {
    public Context context ;
    public RetrofitClient.ApiCallback callback ;

    public CallbackSubscriber(Context context, RetrofitClient.ApiCallback callback) {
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

        // Timeouts, refused connections, host lookup failures, InternalError and HTTP errors all
        // share the network-fail message; only the parse exceptions and the fallback branch
        // produce different text.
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
            // Only unrecognised exceptions can expose their own text, and only in debug config,
            // e.g. "error:" followed by the exception message; release builds get the generic
            // network-fail message.
            errorMsg = TraceManager.getInstance().getConfig().isDebug() ? "error:" + e.getMessage() : Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage();
        }
        if (callback != null) {
            // The code passed is the network-fail code for every error branch; only the message
            // varies.
            callback.onFailure(Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getCode(), errorMsg);
        }
    }

    @Override
    public void onNext(T response) {
        // A null emission is treated like a network failure, so callers never get onSuccess with
        // null.
        if (response == null){
            if (callback != null) {
                callback.onFailure(Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getCode(), Constants.HttpStatus.HTTP_STATUS_NETWORK_FAIL.getMessage());
            }
            return ;
        }
        // The cast assumes every emitted value is a Result; any other type throws
        // ClassCastException here.
        Result result = (Result) response;
        // The OK code is the receiver of equals, so a null response code from the server counts as
        // a failure instead of throwing.
        if(!Constants.HttpStatus.HTTP_STATUS_OK.getCode().equals(result.getResponseCode())){
            if (callback != null) {
                callback.onFailure(result.getResponseCode(),result.getResponseMsg());
            }
            return;
        }
        if (callback != null) {
            // The original response, not the cast Result, is handed to the callback.
            callback.onSuccess(response);
        }

    }
}
