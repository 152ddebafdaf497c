package alive.detect.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.tools.SpTool;

public class AliveDetectedApp {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static String appId;

    //返回应用的 appId
    public static String getAppId(){
        // A non-empty stored id wins over the static field. The field is used, and written back,
        // only when nothing is stored.
        String appId = SpTool.getString(getAppContext(),"alive_detected_app_id","");
        if(TextUtils.isEmpty(appId)){
            SpTool.putString(appContext,"alive_detected_app_id",AliveDetectedApp.appId);
            appId = AliveDetectedApp.appId;
        }
        return appId;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Must run before getAppContext or getAppId is used. Until then appContext and appId stay
     * null.
     */
    public static void init2(Context context, String appId){
        LogTool.d("AliveDetectedApplication","init() -> context:"+context+",appId:"+appId);
        AliveDetectedApp.appContext = context;
        AliveDetectedApp.appId = appId;
        //将 appId 缓存到本地
        SpTool.putString(context,"alive_detected_app_id",appId);
    }
}
