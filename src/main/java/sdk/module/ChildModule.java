/*
 * Runs one order through a chain of result callbacks that share state in the fields below. start()
 * reports the order on a background task and requests the game details. onGameInfo goes on only
 * for a cloud item or an installed game. onEnvChecked keeps the CodeBean and either hands off to a
 * scan module or starts the game, and onStartGame picks an order module from the returned auth
 * type. initParams and setListener must run before start(), and onGameInfo must succeed before the
 * later callbacks, which read gameInfo without a null check. Every failure path closes the loading
 * dialog, then tells the listener, shows an alert, or both.
 */
package sdk.module;

import app.module.base.DefaultModule;
import app.module.base.ModuleFactory;
import app.module.game.FocusAuthModule;
import app.module.netease.NeteaseModule;
import app.network.RetrofitClient;
import app.order.scan.OrderScanModule;
import app.scan.log.Logger;
import app.scan.log.ReportHelper;
import app.util.TaskExecutor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.selsalio.sdk.PluginConstants;
import com.selsalio.sdk.PluginConstants.AuthTypes;
import com.selsalio.sdk.PluginConstants.JSMessage;
import com.selsalio.sdk.lib.Constants;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;
import com.selsalio.sdk.listener.IModuleChild;
import com.selsalio.sdk.listener.IModuleOrder;
import com.selsalio.sdk.listener.ResultListener;
import com.selsalio.sdk.model.CodeBean;
import com.selsalio.sdk.model.GameInfoBean;
import com.selsalio.sdk.model.StartGameInfoBean;
import com.selsalio.sdk.view.DialogUtils;

/**
 * Each callback advances one step. Game info leads to checkPackageEnv, the environment result to
 * startGame or the scan module, and the start result to an order module.
 */
public class ChildModule
        extends DefaultModule
        implements IModuleChild {

   /**
    * Tag passed to each two-argument Logger.log call in this class.
    */
   public static final String TAG = "b";

   /**
    * Used for the package manager lookup and as the parent of every dialog shown here.
    */
   public Activity activity;
   /**
    * Set by initParams; ModuleDispatcher passes its goods id here.
    */
   public String orderId;
   /**
    * Set by onGameInfo and read by both later callbacks.
    */
   public GameInfoBean gameInfo;
   /**
    * Set only by onStartGame when it gets a StartGameInfoBean; its auto type selects the order
    * module.
    */
   public StartGameInfoBean startInfo;
   /**
    * Set by onEnvChecked and handed to every order module built afterwards.
    */
   public CodeBean codeBean;
   // 自定义的弹框属性
   public AlertDialogAttrsBean dialogAttrs;
   /**
    * Current order module; each of the three build sites keeps it when it already has the needed
    * type and otherwise gets a new one from ModuleFactory.
    */
   public IModuleOrder orderModule;
   public ResultListener listener;


   /**
    * On an OK code the data must be a CodeBean, or the listener gets JSMESSAGE_FAIL with the raw
    * data. With getQrCodeLogin() equal to 1 the scan path is taken; any other value calls
    * startGame with the order id and the CodeBean's id. A non-OK result goes to the listener
    * unchanged.
    */
   @Override
   public void onEnvChecked(String code, String msg, Object data) {
      if (Constants.HttpStatus.HTTP_STATUS_OK.getCode().equals(code)) {
         if(!(data instanceof CodeBean)){
            Logger.log(TAG, "Order >> OrderModule onRiskCallback >> CodeBean error");
            DialogUtils.dismissLoadingDialog();
            if(null != this.listener) {
               listener.onCallback(JSMessage.JSMESSAGE_FAIL.getCode(),
                       JSMessage.JSMESSAGE_FAIL.getMessage(), data);
            }
            return;
         }
         this.codeBean = (CodeBean) data;
         if(1 == this.gameInfo.getQrCodeLogin()){
            // 扫码上号
            if(orderModule == null || !(orderModule instanceof OrderScanModule)){
               orderModule = ModuleFactory.newOrderModule("OrderScanModule");
            }
            // No startInfo is passed on this path, since the game has not been started yet.
            orderModule.initParams(
                    this.activity, this.orderId, this.gameInfo, this.dialogAttrs, this.codeBean
            );
            // The listener is set before start() so the module reports to the same listener as
            // this class.
            orderModule.setListener(this.listener);
            orderModule.start();
         } else {
            startGame(this.orderId, codeBean.getId());
         }
      } else {
         DialogUtils.dismissLoadingDialog();
         if(null != this.listener) {
            listener.onCallback(code, msg, data);
         }
      }
   }

   @Override
   public void onGameInfo(String code, String msg, Object data) {
      Logger.log(TAG, "Order >> OrderModule onDetailCallback >> code:" + code + ", msg:" + msg);
      if (Constants.HttpStatus.HTTP_STATUS_OK.getCode().equals(code)) {
         Logger.log(TAG, "Order >> OrderModule onDetailCallback1 >> data:" + new Gson().toJson(data));
         // Unlike the other callbacks, the data is cast without an instanceof check, so an OK
         // result must carry a GameInfoBean.
         this.gameInfo = (GameInfoBean) data;

         // 是云手机商品或者已安装游戏
         if(this.gameInfo.isCloudGameGoods() ||
                 (!TextUtils.isEmpty(this.gameInfo.getPackageName()) &&
                         null != this.activity.getPackageManager().getLaunchIntentForPackage(this.gameInfo.getPackageName()))) {
            // Cloud items and installed packages go through the same environment check.
            checkPackageEnv(this.activity, this.orderId, this.gameInfo, PluginConstants.EnvModule.ENV_NORMAL);
         } else {
            Logger.log(TAG, "Order >> OrderModule onDetailCallback >> not exists game");

            // The listener hears JSMESSAGE_ERROR with null data before the alert appears; the
            // alert's only action closes it.
            DialogUtils.dismissLoadingDialog();
            if(null != this.listener) {
               listener.onCallback(JSMessage.JSMESSAGE_ERROR.getCode(),
                       JSMessage.JSMESSAGE_ERROR.getMessage(), null);
            }
            DialogUtils.showAlertDialog(this.activity, this.dialogAttrs,
                    "没有找到对应游戏 请下载官方版本",
                    this.gameInfo != null ?  this.gameInfo.getId() : "",
                    new View.OnClickListener(){
                       @Override
                       public void onClick(View v) {
                          // 关闭弹框
                          DialogUtils.dismissAlertDialog();
                       }
                    }
            );
            return;
         }
      } else {
         DialogUtils.dismissLoadingDialog();
         if(null != this.listener) {
            listener.onCallback(code, msg, data);
         }
      }
   }

   /**
    * On an OK code the data must be a StartGameInfoBean. A cloud item with auto type 4 is refused
    * with JSMESSAGE_CLOUD_INIT_ERROR; otherwise AUTH_NATIVE picks the Netease module and
    * AUTH_FOCUS or AUTH_FOCUS_DEFAULT the focus auth module. Apart from the cloud refusal,
    * failures here show a start failure alert and never call the listener; a non-OK code uses the
    * server message as the alert text.
    */
   @Override
   public void onStartGame(String code, String msg, Object data) {
      if (Constants.HttpStatus.HTTP_STATUS_OK.getCode().equals(code)) {
         Logger.log(TAG, "Order >> OrderModule onLoginCallback >> code:" +code + ", msg:" + msg
                 + ", data:" + JSON.toJSONString(data));

         if(data instanceof StartGameInfoBean) {
            this.startInfo = (StartGameInfoBean) data;
         } else {
            Logger.log(TAG, "Order >> OrderModule onLoginCallback error >> " + JSON.toJSONString(data));

            Logger.log(this.orderId);

            DialogUtils.dismissLoadingDialog();
            DialogUtils.showAlertDialog(this.activity, this.dialogAttrs,
                    "游戏启动失败，请重新再试",
                    this.gameInfo != null ?  this.gameInfo.getId() : null);
            return;
         }

         // Checked before the auth type branches, so this case never reaches an order module
         // whichever auth type code 4 matches.
         if(this.gameInfo.isCloudGameGoods()
                 && startInfo.getAutoType() == 4){
            Logger.log(TAG, "Order >> OrderModule onLoginCallback " +
                    " 不支持云订单上号");
            DialogUtils.dismissLoadingDialog();

            if(null != this.listener) {
               listener.onCallback(JSMessage.JSMESSAGE_CLOUD_INIT_ERROR.getCode(),
                       JSMessage.JSMESSAGE_CLOUD_INIT_ERROR.getMessage(), null);
            }
            return;
         }

         if(this.startInfo.getAutoType() == AuthTypes.AUTH_NATIVE.getCode()) {
            if(orderModule == null || !(orderModule instanceof NeteaseModule)){
               orderModule = ModuleFactory.newOrderModule("OrderNeteaseModule");
            }
            // The Netease module takes codeBean before dialogAttrs; the focus module below takes
            // them the other way round.
            orderModule.initParams(this.activity, this.orderId, this.gameInfo,
                    this.startInfo, this.codeBean, this.dialogAttrs);
         } else if(this.startInfo.getAutoType() == AuthTypes.AUTH_FOCUS.getCode() ||
                 this.startInfo.getAutoType() == AuthTypes.AUTH_FOCUS_DEFAULT.getCode()) {

            if(orderModule == null || !(orderModule instanceof FocusAuthModule)){
               orderModule = ModuleFactory.newOrderModule("OrderFocusAuthModule");
            }
            orderModule.initParams(
                    this.activity,
                    this.orderId,
                    this.gameInfo,
                    this.startInfo,
                    this.dialogAttrs,
                    this.codeBean
            );
         } else {
            Logger.log(TAG, "Order >> OrderModule onLoginCallback module error >> " + JSON.toJSONString(data));

            Logger.log(orderId);

            DialogUtils.dismissLoadingDialog();
            DialogUtils.showAlertDialog(this.activity,
                    this.dialogAttrs,
                    "游戏启动失败，请重新再试", this.gameInfo != null ? this.gameInfo.getId() : null);
            return;
         }

         // Only the two module branches reach here; every other case has returned.
         this.orderModule.setListener(this.listener);
         this.orderModule.start();

      } else {
         Logger.log(TAG, "Order >> OrderModule onLoginCallback error >> code:" + code + ", error:" + msg);
         Logger.log(this.orderId);

         DialogUtils.dismissLoadingDialog();
         DialogUtils.showAlertDialog(
                 this.activity,
                 this.dialogAttrs,
                 msg,
                 this.gameInfo != null ?  this.gameInfo.getId() : null
         );
      }
   }

   /**
    * Cancels requests on the RetrofitClient singleton, closes both dialogs, releases the order
    * module and drops the per-order state. The listener is cleared too, so setListener must run
    * again before this instance is started anew.
    */
   @Override
   public void release() {
      RetrofitClient.getInstance().cancel();
      DialogUtils.dismissLoadingDialog();
      DialogUtils.dismissAlertDialog();

      // Released before the field is set to null below, otherwise the module could no longer be
      // reached to release it.
      if(null != this.orderModule) {
         this.orderModule.release();
      }

      this.startInfo = null;
      this.orderModule = null;
      this.codeBean = null;
      this.gameInfo = null;
      this.dialogAttrs = null;
      this.listener = null;
   }

   @Override
   public void setListener(ResultListener listener) {
      this.listener = listener;
   }

   /**
    * Only stores the values; nothing is requested until start().
    */
   @Override
   public void initParams(Activity activity, String orderId, AlertDialogAttrsBean dialogAttrs) {
      this.activity = activity;
      this.orderId = orderId;
      this.dialogAttrs = dialogAttrs;
   }

   /**
    * Forwarded only to the current order module; with none the result is dropped.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(null != this.orderModule){
         this.orderModule.onActivityResult(requestCode, resultCode, data);
      }
   }

   /**
    * The report runs on the TaskExecutor pool and is not awaited, so loadGameInfo is called right
    * away on the calling thread.
    */
   @Override
   public void start() {
      Logger.log(TAG, "Order >> OrderModule start >> " + this.orderId);
      TaskExecutor.getInstance().execute(new Runnable() {
         @Override
         public void run() {
            // orderId is read from this instance when the task runs, not when it is queued.
            ReportHelper.report(orderId, getReportInfo());
         }
      });

      // 获取商品详情
      loadGameInfo(this.orderId);

   }

}
