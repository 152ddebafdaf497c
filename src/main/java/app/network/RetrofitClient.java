/*
 * Process-wide singleton that builds one Retrofit instance over OkHttp and runs Rx observables
 * against it, delivering results to an ApiCallback through one of two subscribers. init must run
 * before createService, request, requestWithResult or cancel does anything useful, because it
 * creates both the Retrofit instance and the CompositeSubscription those methods use. Each request
 * works on the io scheduler, delivers on the Android main thread, and registers its subscriber in
 * the composite so cancel can stop all pending requests at once. A subscriber removes itself from
 * the composite when it is unsubscribed.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import app.scan.log.Logger;
import app.util.AppContext;

/**
 * Des:最基础的 Retrofit 封装，RxJava 1.x 适配。
 * <p>
 * 封装增加的功能如下：
 * 1. 统一设置打印网络请求日志，方便调试。
 * 2. 统一设置新增 device-header 头部参数。
 * 3. 支持通过 {@link #cancel()} 取消全部订阅。
 * <p>
 * 使用注意：
 * - 调用 {@link #request(Observable, ApiCallback)} 或 {@link #requestWithResult(Observable, ApiCallback)} 并传入 {@link ApiCallback} 回调。
 */
public class RetrofitClient {
    public static final String TAG = "HttpUtils";
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile RetrofitClient instance;
    public CompositeSubscription subscriptions;
    public Retrofit retrofit;

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class){
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again replaces both the Retrofit instance and the composite, so requests
     * registered in the old composite are no longer reached by cancel.
     */
    public RetrofitClient init(String url, final String deviceHeader, boolean isDebug) {
        // 打印网络请求日志的拦截器
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.logDebug(TAG, message);
            }
        });
        // BODY logs headers and full bodies of every request and response; NONE turns logging off.
        if (isDebug) {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);//显示日志
        } else {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);//隐藏掉调试日志
        }
        // Connect, write and read each have their own 12-second limit, and a timeout reaches the
        // subscribers as SocketTimeoutException. NO_PROXY bypasses any system proxy. The header
        // interceptor is added before the logging one, so logged requests already carry
        // device-header.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(12, TimeUnit.SECONDS)
                .writeTimeout(12, TimeUnit.SECONDS)
                .readTimeout(12, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {//添加 device-header 头部参数
                    @NotNull
                    @Override
                    public Response intercept(@NotNull Chain chain) throws IOException {
                        // A null deviceHeader is sent as an empty value, since OkHttp's addHeader
                        // does not accept null values.
                        Request request = chain.request().newBuilder().addHeader("device-header", deviceHeader== null ? "" : deviceHeader).build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(logInterceptor)
                .build();
        // HTML escaping is off so characters such as < > & = in strings are written literally
        // instead of as unicode escapes.
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()//!!!important:set gson html format style
                .create();
        // Retrofit asks converter factories in the order they are added, so String bodies go to
        // the string factory and every other type falls through to Gson. baseUrl must end in a
        // slash or Retrofit throws IllegalArgumentException.
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(StringConverterFactory.create()) // String 请求体按原文发送
                .addConverterFactory(GsonConverterFactory.create(gson)) //使用 GSON 解析
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // After cancel unsubscribes this composite it stays unsubscribed, and any subscriber added
        // later is unsubscribed at once; only another init builds a usable composite.
        subscriptions = new CompositeSubscription();
        return this;
    }

    public interface ApiCallback<M> {
        /**
         * 成功
         */
        void onSuccess(M model);

        /**
         * 失败
         */
        void onFailure(String resultCode, String msg);
    }

    public <T> T createService(Class<T> service) {
        // Depends on init having set retrofit; before that this throws NullPointerException.
        return retrofit.create(service);
    }

    /**
     * 发起请求，校验 Result 响应码后回调。
     *
     * @param observable 请求接口
     * @param callback   回调处理
     */
    public void request(Observable observable, ApiCallback callback) {
        CallbackSubscriber subscriber = new CallbackSubscriber(AppContext.getContext(), callback);
        // Registration lets cancel unsubscribe this request while it is still pending.
        subscriptions.add(subscriber);
        // A finished request leaves the composite, so it does not keep the callback.
        subscriber.add(Subscriptions.create(() -> subscriptions.remove(subscriber)));
        // Network work and unsubscription run on io, while onNext and onError run on the main
        // thread, so callbacks may update views directly.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 发起请求，不校验响应码，直接回调返回值。
     *
     * @param observable 请求接口
     * @param callback   回调处理
     */
    public void requestWithResult(Observable observable, ApiCallback callback) {
        ResultSubscriber subscriber = new ResultSubscriber(AppContext.getContext(), callback);
        subscriptions.add(subscriber);
        // Same registration and self-removal as request; only the subscriber differs, so responses
        // skip the response-code check.
        subscriber.add(Subscriptions.create(() -> subscriptions.remove(subscriber)));
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 取消全部订阅
     */
    public void cancel() {
        // The isUnsubscribed check makes repeated cancel calls no-ops, and the null check covers
        // cancel before init.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }
}
