package app.module.game;

import app.build.env.EnvResult;
import app.scan.log.Logger;
import app.trace.TraceManager;
import app.util.DeviceInfo;
import app.util.GsonUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selsalio.autoapp.KSModule;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;
import com.selsalio.sdk.model.EnvCheckBean;
import com.selsalio.sdk.model.GameInfoBean;
import com.selsalio.sdk.model.LoginParams;
import com.selsalio.sdk.view.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUtils {

    /**
     * 启动应用
     */
    public static void launchGame(Activity activity, AlertDialogAttrsBean alertDialogAttrs, String payload,
                                  String loginPassword, GameInfoBean gameInfoBean) {
        Logger.log("main", "基本流程 >> startGame:" + payload);
        Logger.log(loginPassword);
        try {
            Iterator<String> keysIt;
            JSONObject payloadObj = new JSONObject(payload);
            // The substring "bundleid" anywhere in the raw text, even inside a value, selects the
            // launch-intent path. Otherwise bundle, intent and intent_class_name are all required,
            // and a missing one ends in the generic error dialog.
            boolean hasBundleId = payload.contains("bundleid");
            if (!hasBundleId) {
                // 按指定的类名启动，并填充bundle与intent参数
                JSONArray bundleArray = payloadObj.getJSONArray("bundle");
                JSONArray intentArray = payloadObj.getJSONArray("intent");
                JSONObject classNameObj = payloadObj.getJSONObject("intent_class_name");
                Intent intent = new Intent();
                // "key" is the target package and "value" its activity class.
                intent.setClassName(classNameObj.getString("key"), classNameObj.getString("value"));
                Bundle bundle = new Bundle();
                for (int i = 0; i < bundleArray.length(); i++) {
                    JSONObject item = bundleArray.getJSONObject(i);
                    String type = item.getString("type");
                    String key = item.getString("key");
                    String value = item.getString("value");
                    // Types match by substring, so the order of checks decides overlaps. Entries
                    // matching no type are skipped. A non-numeric Int value throws
                    // NumberFormatException, which neither catch below handles.
                    if (type.indexOf("String") >= 0) {
                        bundle.putString(key, value);
                    } else if (type.indexOf("Boolean") >= 0) {
                        if ("true".equals(value)) {
                            bundle.putBoolean(key, true);
                        } else {
                            bundle.putBoolean(key, false);
                        }
                    } else if (type.indexOf("Int") >= 0) {
                        bundle.putInt(key, Integer.parseInt(value));
                    }
                }
                intent.putExtras(bundle);
                for (int i = 0; i < intentArray.length(); i++) {
                    JSONObject item = intentArray.getJSONObject(i);
                    String type = item.getString("type");
                    String key = item.getString("key");
                    String value = item.getString("value");
                    if (type.indexOf("String") >= 0) {
                        intent.putExtra(key, value);
                    } else if (type.indexOf("Int") >= 0) {
                        intent.putExtra(key, Integer.parseInt(value));
                    } else if (type.indexOf("Bytes") >= 0) {
                        // Bytes come from the value string in the platform default charset.
                        intent.putExtra(key, value.getBytes());
                    }
                }
                // With NEW_TASK, MULTIPLE_TASK starts the target in a new task even if one already
                // exists.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                activity.startActivity(intent);
                return;
            }
            String bundleId = payloadObj.getString("bundleid");

            // 查找应用，并使用action为MAIN/category为LAUNCHER启动APP
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(bundleId);
            // Null when the package is not installed or has no launcher activity.
            if (intent != null) {
                JSONArray payloadData = payloadObj.getJSONArray("data");
                if (payloadData != null && payloadData.length() != 0) {
                    // Only the first object in data is used, and each of its keys becomes a String
                    // extra.
                    JSONObject json = (JSONObject) payloadData.get(0);
                    keysIt = json.keys();//迭代所有的有关键字名
                    while (keysIt.hasNext()) {
                        String key = keysIt.next();
                        intent.putExtra(key, json.getString(key));
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return;
                } else {
                    DialogUtils.showAlertDialog(activity, alertDialogAttrs, "启动游戏数据有误",
                            gameInfoBean == null ? null : gameInfoBean.getId());
                    return;
                }
            } else {
                DialogUtils.showAlertDialog(activity, alertDialogAttrs, "没有找到对应游戏 请下载官方版本",
                        gameInfoBean == null ? null : gameInfoBean.getId());
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        DialogUtils.showAlertDialog(activity, alertDialogAttrs, "启动游戏数据有误",
                gameInfoBean == null ? null : gameInfoBean.getId());
    }

    /**
     * 生成EnvCheckBean对象
     */
    public static EnvCheckBean buildEnvCheckBean(LoginParams params, String gameId, String keyFile, EnvResult envResult) {
        // The fields stay null or 0 when envResult is null. When its bootloader status is -1, only
        // the error message is filled in.
        String teeEnforced = null;
        int identityStatus = 0;
        String softwareEnforced = null;
        String keyboxStatus = null;
        EnvCheckBean envCheckBean = new EnvCheckBean();
        if (envResult != null) {
            int bootLoaderStatus = envResult.getBootLoaderStatus();
            if (bootLoaderStatus == -1) {
                //解析错误
                envCheckBean.setErrorMsg(envResult.getErrorMsg());
                teeEnforced = null;
                softwareEnforced = null;
                identityStatus = 0;
                keyboxStatus = null;
            } else {
                identityStatus = envResult.getIdentityStatus();
                teeEnforced = envResult.getTeeEnforced();
                softwareEnforced = envResult.getSoftwareEnforced();
                keyboxStatus = envResult.getX509Certificates();
            }
            //上报状态　1 解密
            envCheckBean.setBootLoaderStatus(bootLoaderStatus);
            //上报状态　2 密钥状态
            envCheckBean.setIdentityStatus(identityStatus);
            //上报状态　3 安全级别
            envCheckBean.setTeeEnforced(teeEnforced);
            //上报状态　4 软件完整性
            envCheckBean.setSoftwareEnforced(softwareEnforced);
            // The log treats bootloader status 3 as locked.
            Logger.log("scan", "bootloaderCheck >> bootloaderStatus locked:" + (bootLoaderStatus == 3 ? "true" : "false"));
            //上报状态　5 keyboxStatu判断证书状态
            envCheckBean.setX509Certificates(keyboxStatus);
        }


        // Login method 22 and the order id as password match the other requests in BaseModule.
        envCheckBean.setLoginPassword(params.getLoginPassword());
        String envInfoPro = KSModule.getEnvInfoPro(keyFile);
        envCheckBean.setEnvInfo(envInfoPro);
        envCheckBean.setLoginMethod(22);
        envCheckBean.setGameId(gameId);
        envCheckBean.setVrFrame(false);

        String deviceSummary = DeviceInfo.getDeviceSummary();
        envCheckBean.setDevice(deviceSummary);
        //采集数据
        String deviceInfo = TraceManager.getInstance().getDeviceInfo();
        // Only CpuInfo and AppsInfo are copied. Unparseable device info leaves both unset, and the
        // bean is still returned.
        try {
            JSONObject jsonObject = new JSONObject(deviceInfo);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("CpuInfo")) {
                    envCheckBean.setCpuInfo(GsonUtil.fromJson(jsonObject.getString(key), EnvCheckBean.CpuInfoBean.class));
                }
                if (key.equals("AppsInfo")) {
                    envCheckBean.setAppsInfo(GsonUtil.fromJsonList(jsonObject.getString(key), EnvCheckBean.AppsInfoBean.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return envCheckBean;
    }

    /**
     * Reads the whole asset as text in the platform default charset. Any failure is logged and
     * gives an empty string.
     */
    public static String readWechatBridgeJs(Context context) {
        InputStream is = null;
        ByteArrayOutputStream output = null;

        String res = "";
        try {
            is = context.getAssets().open("wechat-js-bridge-mockup.js");

            byte[] buffer = new byte[1024];
            int hasRead = 0;
            output = new ByteArrayOutputStream();
            while ((hasRead = is.read(buffer)) > 0) {
                output.write(buffer, 0, hasRead);
            }
            res = output.toString();
        } catch (Exception e) {
            Logger.logInfo("loadJs error:" + Log.getStackTraceString(e));
            Logger.log("web", "GameUtils loadJs error:" + Log.getStackTraceString(e));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
}
