package app.network.api;

import com.selsalio.sdk.lib.model.Result;
import com.selsalio.sdk.model.A16Bean;
import com.selsalio.sdk.model.AddQrCode2CloudTaskBean;
import com.selsalio.sdk.model.AddQrCode2CloudTaskBeanRet;
import com.selsalio.sdk.model.AlertBean;
import com.selsalio.sdk.model.CloudGameCheckBean;
import com.selsalio.sdk.model.CloudGameLogUpBean;
import com.selsalio.sdk.model.CloudGameLoginBean;
import com.selsalio.sdk.model.CodeLoginCheckWriteBean;
import com.selsalio.sdk.model.FacePollingBean;
import com.selsalio.sdk.model.FacePollingParamBean;
import com.selsalio.sdk.model.FastPlayTask;
import com.selsalio.sdk.model.GameInfoBean;
import com.selsalio.sdk.model.GameTipConfBean;
import com.selsalio.sdk.model.GetBackDataBean;
import com.selsalio.sdk.model.LoginParams;
import com.selsalio.sdk.model.NetEaseLoginResultBean;
import com.selsalio.sdk.model.PollQrCode2CloudTaskRet;
import com.selsalio.sdk.model.QQAuthBean;
import com.selsalio.sdk.model.RecordSmartLogBean;
import com.selsalio.sdk.model.RemoveFaceBean;
import com.selsalio.sdk.model.SafeGuardUploadBean;
import com.selsalio.sdk.model.SafeguardLogBean;
import com.selsalio.sdk.model.StartGameInfoBean;
import com.selsalio.sdk.model.UpGameTipConfBean;
import com.selsalio.sdk.model.WxResultBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 登录相关接口
 *
 */
public interface LoginApi {

    /**
     * QQ授权
     * @param body 请求体字符串
     * @return {Observable<Result<QQAuthBean>>}
     */
    @Headers({
            "Content-Type:text/plain;charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"
    })
    @POST("api/order/loginClient/qqAuth")
    Observable<Result<QQAuthBean>> authQq(@Body String body);

    /**
     * 重试授权
     * @param loginParams 登录参数
     * @return {Observable<Result<StartGameInfoBean>>}
     */
    @Headers({
            "Content-Type:application/json;charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"
    })
    @POST("/api/order/loginClient/retryAuth")
    Observable<Result<StartGameInfoBean>> retryAuth(@Body LoginParams loginParams);


    /**
     * 环境检测
     * @param env 请求体字符串
     * @return {Observable<Result<String>>}
     */
    @Headers({
            "Content-Type:text/plain;charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"
    })
    @POST("/api/order/loginClient/envCheck")
    Observable<Result<String>> checkEnv(@Body String env);

    /**
     * 查询订单信息
     * @param loginParams 登录参数
     * @return {Observable<Result<GameInfoBean>>}
     */
    @Headers({
            "Content-Type:application/json;charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"
    })
    @POST("/api/order/loginClient/selectOrderInformation")
    Observable<Result<GameInfoBean>> selectOrderInformation(@Body LoginParams loginParams);


    /**
     * 查询租用中的订单
     * @param loginParams 登录参数
     * @return {Observable<Result<GameInfoBean>>}
     */
    @Headers({
            "Content-Type:application/json;charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"
    })
    @POST("/api/order/loginClient/selectRentingOrder")
    Observable<Result<GameInfoBean>> selectRentingOrder(@Body LoginParams loginParams);

    /**
     * 获取游戏提示配置
     *
     * @param upGameTipConfBean {UpGameTipConfBean}
     */
    @Headers({
            "Content-Type:application/json;charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"
    })
    @POST("/api/order/getGameTipsConf/client")
    Observable<Result<GameTipConfBean>> uploadGameTipsConf(@Body UpGameTipConfBean upGameTipConfBean);

    /**
     * 微信协议加密
     *
     * @return {Observable<Result<WxResultBean>>}
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/wxAuth/wxProtoEncryption")
    Observable<Result<WxResultBean>> encryptWxAuth(@Body A16Bean param);

    /**
     * 查询智能任务结果
     * @param param taskId
     **/
    @GET("api/order/loginClient/smartResult")
    Observable<Result<String>> getSmartResult(@Query("taskId") String param);

    /**
     * 二维码登录校验
     *
     * @param param the check payload of KSModule.getNativeData
     * @return the CodeBean, encrypted with mode 0
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/order/loginClient/qrCodeLoginCheck")
    Observable<Result<String>> checkQrCodeLogin(@Body String param);

    /**
     * 添加二维码云任务
     *
     * @param retBean
     * @return
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/order/loginClient/addQrCode2CloudTask")
    Observable<Result<AddQrCode2CloudTaskBean>> addQrCodeCloudTask(@Body AddQrCode2CloudTaskBeanRet retBean);

    /**
     * 轮询二维码云任务结果
     *
     * @param retBean
     * @return
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/order/loginClient/pollQrCode2CloudTask")
    Observable<Result<FastPlayTask>> pollQrCodeCloudTask(@Body PollQrCode2CloudTaskRet retBean);

    /**
     * 上传网易登录结果
     *
     * @param bean
     * @return
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/order/loginClient/recordMobileLoginResult")
    Observable<Result<Boolean>> recordMobileLoginResult(@Body NetEaseLoginResultBean bean);


    /**
     * 获取回传数据
     **/
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/order/loginClient/getBackData/")
    Observable<Result<GetBackDataBean>> getBackData(@Body CodeLoginCheckWriteBean param);

    /**
     * 记录智能日志
     **/
    @Headers("Content-Type:application/json")
    @POST("api/order/loginClient/recordSmartLogs")
    Observable<Result> recordSmartLogs(@Body RecordSmartLogBean bean);

    /**
     * 上传文件
     *
     * @param base64Str
     * @return
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/shouyou/file/upload")
    Observable<Result<String>> uploadFile(@Body String base64Str);

    /**
     * 提交智能服务请求
     * @param uploadFile
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/order/loginClient/smartService")
    Observable<Result<String>> smartService(@Body SafeGuardUploadBean uploadFile);

    /**
     * 记录申诉日志
     * @param uploadLog
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/order/loginClient/recordSmarkComplainLog")
    Observable<Result<Object>> recordComplainLog(@Body SafeguardLogBean uploadLog);


    //--------------------------------------云游相关------------------------------------------------
    /**
     * 云游戏订单校验
     * @param cloudGameCheckBean {CloudGameCheckBean} 接口参数类
     * @return {Observable<Result<AlertBean>>}
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/order/loginClient/cloudGameOrderCheckNew")
    Observable<Result<AlertBean>> checkCloudGameOrder(@Body CloudGameCheckBean cloudGameCheckBean);


    /**
     * 上传日志
     * @param cloudGameLogUpBean {CloudGameLogUpBean} 接口参数类
     * @return {Observable<Result>}
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/order/loginClient/cloudGameUploadLogs")
    Observable<Result> uploadCloudGameLogs(@Body CloudGameLogUpBean cloudGameLogUpBean);

    //--------------------人脸相关-----------------------------

    /**
     * 解除人脸
     *
     * @param taskId 请求体字符串
     * @return {Observable<Result<RemoveFaceBean>>}
     */
    @Headers({
            "Content-Type:text/plain;charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"
    })
    @POST("/api/order/loginClient/removeFace")
    Observable<Result<RemoveFaceBean>> removeFace(@Body String taskId);

    /**
     * 轮询解除人脸任务状态
     *
     * @param facePollingParam {FacePollingParamBean}
     * @return {Observable<Result<FacePollingBean>>}
     */
    @Headers({
            "Content-Type:application/json;charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"
    })
    @POST("/api/order/loginClient/pollingRemoveFaceTask")
    Observable<Result<FacePollingBean>> pollRemoveFaceTask(@Body FacePollingParamBean facePollingParam);

    /**
     * 应用登录
     */
    @Headers({
            "Content-Type:application/json;charset=UTF-8",
            "X-Requested-With:XMLHttpRequest"
    })
    @POST("/api/order/loginClient/loginApp")
    Observable<Result<StartGameInfoBean>> loginApp(@Body LoginParams params);


    /**
     * 云游戏登录，获取游戏信息
     *
     * @param cloudGameLoginSubmitBody 参数
     * @return 云游戏信息
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("/api/goods/loginClient/cloudGameLogin")
    Observable<Result<CloudGameLoginBean>> cloudGameLogin(@Body LoginParams cloudGameLoginSubmitBody);

}
