/*
 * Checks the goods id, reads optional dialog styling, shows a loading dialog and, once the storage
 * permission is held, hands the goods id to a ChildModule. init must run before invoke. When the
 * permission is missing it is requested and dispatch runs from the grant callback. A denial closes
 * the loading dialog and offers the app settings page. onActivityResult and release are passed on
 * to the child, and release also clears the child, activity, dialog style and listener.
 */
package sdk.module;

import app.module.base.ModuleFactory;
import app.scan.log.Logger;
import app.util.AppContext;
import app.util.CommonUtils;
import app.util.permission.PermissionNames;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selsalio.sdk.PluginConstants.JSMessage;
import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;
import com.selsalio.sdk.lib.utils.permission.XPermission;
import com.selsalio.sdk.listener.IModule;
import com.selsalio.sdk.listener.IModuleChild;
import com.selsalio.sdk.listener.ResultListener;
import com.selsalio.sdk.view.DialogUtils;

import common.concurrent.executor.ModuleExecutor;

import java.util.Map;
import java.util.concurrent.Executors;

public class ModuleDispatcher implements IModule {

   public static final String TAG = "a";

   public Activity activity;
   public String goodsId;
   public ResultListener listener;
   public AlertDialogAttrsBean dialogAttrs;
   /**
    * Only the dialogStyle entry is read, and when present it must be a String holding JSON for
    * AlertDialogAttrsBean.
    */
   public Map<String, Object> params;

   @Override
   public void init(Activity activity, String goodId, Map<String, Object> params, ResultListener listener) {
      this.activity = activity;
      this.goodsId = goodId;
      this.params = params;
      this.listener = listener;
   }

   /**
    * Built lazily by dispatch and kept across calls while it is a ChildModule.
    */
   public IModuleChild child;

   @Override
   public void invoke() {
      // A null or empty id is reported as JSMESSAGE_SIGN_IS_EMPTY before any dialog opens.
      if(TextUtils.isEmpty(goodsId)) {
         if(null != listener){
            listener.onCallback(JSMessage.JSMESSAGE_SIGN_IS_EMPTY.getCode(),
                    JSMessage.JSMESSAGE_SIGN_IS_EMPTY.getMessage(), null);
         }
         return;
      }
      // 自定义对话框属性
      if(null != this.params) {
         this.dialogAttrs = JSON.parseObject((String)this.params.get("dialogStyle"), AlertDialogAttrsBean.class);
      }
      // The loading dialog opens before the permission check, so the denial path and the
      // rejected-id path must close it themselves.
      DialogUtils.showLoadingDialog(this.activity, this.dialogAttrs);
      // This XPermission is built with no permissions only to ask whether storage access is
      // already held.
      if (!XPermission.create(AppContext.getContext(), new String[0])
              .isGranted(PermissionNames.getPermission("STORAGE"))) {

         XPermission.PermissionCallback callback = new XPermission.PermissionCallback() {
            @Override
            public void onGranted() {
               // 权限通过
               dispatch();
            }

            @Override
            public void onDenied() {
               // 权限拒绝 跳转设置页面
               DialogUtils.dismissLoadingDialog();

               DialogUtils.showRoleDialog(activity,
                       dialogAttrs,
                       "应用需要存储资源的权限，请开通对应的权限",
                       (view) -> {
                          // 处理点击事件
                          handleRoleDialogClick(view);
                       });
            }

            // Confirm opens the app settings page and closes the dialog, cancel only closes it,
            // and any other or null view is ignored; dispatch is not retried from here.
            public final void handleRoleDialogClick(View view) {
               if(null != view && view.getId() == R.id.confirm_btn) {
                  // 调用跳转到应用权限管理的方法
                  CommonUtils.openAppSettings(activity);
                  DialogUtils.dismissRoleDialog();
               } else if(null != view && view.getId() == R.id.cancel_btn) {
                  // 退出
                  DialogUtils.dismissRoleDialog();
               }
            }
         };

         XPermission.create(AppContext.getContext(), PermissionNames.getPermission("STORAGE"))
                 .callback(callback)
                 .request();

      } else {
         // 权限通过
         dispatch();
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(this.child != null){
         this.child.onActivityResult(requestCode, resultCode, data);
      }
      Logger.log(goodsId);
   }

   @Override
   public void release() {
      if(this.child != null) {
         this.child.release();
      }
      Logger.log(goodsId);
      this.child = null;
      this.activity = null;
      this.dialogAttrs = null;
      this.listener = null;
   }

   public final void dispatch(){
      // Ids with the yg_ prefix are rejected with JSMESSAGE_GOOD_FAIL, and the loading dialog is
      // closed.
      if(goodsId.startsWith("yg_")){
         // sdk 不支持发布商品
         DialogUtils.dismissLoadingDialog();
         if(null != this.listener) {
            Logger.log(TAG, "ModuleManager >> exec >> sdk不支持发布商品");
            listener.onCallback(
                    JSMessage.JSMESSAGE_GOOD_FAIL.getCode(),
                    JSMessage.JSMESSAGE_GOOD_FAIL.getMessage(),
                    null);
         }
         return;
      } else {
         // Reached only with a non-empty id, since invoke returns early otherwise.
         if (!(this.child instanceof ChildModule)) {
            // ModuleFactory builds the child from the simple class name.
            this.child = ModuleFactory.newChildModule(
                    ChildModule.class.getSimpleName());
         }
      }
      // Re-initialised on each dispatch, so a reused child gets the current activity, id and
      // dialog style.
      this.child.initParams(activity, goodsId, this.dialogAttrs);
      this.child.setListener(this.listener);
      this.child.start();
   }

   /**
    * Static pool sized to twice the available processors, e.g. 16 threads on an 8-core device.
    */
   public static final ModuleExecutor executor;

   static {
      executor = new ModuleExecutor(
              Executors.newFixedThreadPool(
                      Runtime.getRuntime().availableProcessors() * 2
              )
      );
   }

}
