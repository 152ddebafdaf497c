package app.scan;

import app.util.AppContext;
import app.storage.SharedPrefsStore;

import android.text.TextUtils;

/**
 * 人脸缓存
 */
public class FaceLoginCache {

    /**
     * 缓存单例
     */
    public static FaceLoginCache instance;

    /**
     * 单例 - 获取静态变量
     */
    public static FaceLoginCache getInstance() {
        if (instance == null) {
            synchronized (FaceLoginCache.class) {
                if (instance == null) {
                    instance = new FaceLoginCache();
                }
            }
        }
        return instance;
    }

    /**
     * 是否已缓存
     */
    public boolean found;

    /*
     * 添加人脸
     */
    public void saveFaceLogin(String orderId){
        // Keeps up to five ids as one comma-joined string under "face_login", oldest first. An id
        // already present is left in place. Example: "a,b,c,d,e" plus "f" becomes "b,c,d,e,f".
        found = false;
        // 人脸集合
        String stored = SharedPrefsStore.getInstance(AppContext.getContext()).getString("face_login", "");

        // With nothing stored yet, the id is saved alone, with no comma.
        if (TextUtils.isEmpty(stored)){
            SharedPrefsStore.getInstance(AppContext.getContext()).putString("face_login", orderId);
        }else{
            // 以逗号拼接的人脸集合转为数组
            String[] split = stored.split(",");
            // 判断之前是否保存过
            for (String s : split) {
                if (orderId.equals(s)){
                    found = true;
                }
            }

            if (!found){
                // With five or more stored ids, the first id and its following comma are cut off
                // before the new id is appended.
                String faceLogins = stored;
                // 判断人脸集合是否超过 5 个
                if (split.length >= 5) {
                    // 截取开头人脸
                    faceLogins = stored.substring(split[0].length() + 1, stored.length());
                }
                // 添加到末尾
                String newFaceLogins = orderId;
                if (split.length > 0){
                    newFaceLogins = faceLogins + "," + orderId;
                }
                // 更新人脸
                SharedPrefsStore.getInstance(AppContext.getContext()).putString("face_login", newFaceLogins);
            }
        }
    }

    /*
     * 判断是否有缓存
     */
    public boolean hasFaceLogin(String orderId){
        // found is shared with saveFaceLogin and reset on each call. The result is also left in
        // it.
        found = false;
        // 人脸识别登录缓存
        String stored = SharedPrefsStore.getInstance(AppContext.getContext()).getString("face_login", "");
        // 判断当前人脸是否人脸识别过
        String[] split = stored.split(",");
        for (String s : split) {
            if (orderId.equals(s)){
                // 已人脸识别过
                found = true;
            }
        }

        return found;
    }
}
