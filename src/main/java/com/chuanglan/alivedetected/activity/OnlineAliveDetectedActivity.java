/*
 * Runs an online face liveness check on one screen in three stages. Camera preview frames arrive
 * in onFrame, and one frame at a time is turned into a rotated JPEG, encrypted and posted for a
 * quality check. The reply drives the tip text and the face outline until a frame passes. A pass
 * cancels the countdown and, after a short delay, requests a list of actions; each prompt is then
 * shown while a video records for actionSeconds per action, and onSecondRecorded moves the prompt
 * on. The saved video, or a URL passed to onError, is encrypted and uploaded, and the verdict ends
 * in onVerifyPassed or in an error dialog whose confirm button leads back through resetDetection.
 * The flags picDetecting, picDetectSuccess and videoDetecting are shared by UI code, worker
 * commands and network callbacks, and they stop each stage from starting twice.
 */
package com.chuanglan.alivedetected.activity;

import alive.detect.app.AliveDetectedApp;
import app.sdk.callback.ReportCallback;
import app.sdk.callback.ResultHandler;
import app.sdk.callback.TokenCallback;
import alive.detect.camera.CameraPreview;
import alive.detect.camera.CameraUtils;
import alive.config.UserConfigManager;
import alive.dialog.AliveCustomDialog;
import app.identity.liveness.ResultCodeUtils;
import app.identity.camera.MediaRecorderPresenter;
import app.sdk.model.DetectConfig;
import app.sdk.model.KeyValue;
import alive.detect.core.util.ImmersiveHelper;
import alive.detect.core.util.KeyGenerator;
import alive.detect.core.util.RequestParams;
import alive.detect.core.util.ScreenUtils;
import alive.detect.core.util.ToastHelper;
import alive.detect.core.util.VoicePlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.alivedetected.widget.AliveDetectSurfaceView;
import com.chuanglan.alivedetected.widget.CircleBorderView;
import com.chuanglan.alivedetected.widget.CircleScanView;
import com.chuanglan.alivedetected.widget.CountTimeProgressView;
import com.chuanglan.alivedetected.widget.GifImageView;
import com.chuanglan.sdk.async.AsyncPool;
import com.chuanglan.sdk.async.MainHandler;
import com.chuanglan.sdk.net.NetClient;
import com.chuanglan.sdk.net.NetConfig;
import com.chuanglan.sdk.net.NetListener;
import com.chuanglan.sdk.tools.KVPair;
import com.chuanglan.sdk.tools.LogTool;
import com.chuanglan.sdk.utils.DataProcessUtils;
import com.selsalio.sdk.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is handed as the callback to the recorder and to the report callback, so the
 * overrides below are entered from those components as well as from the camera preview.
 */
public class OnlineAliveDetectedActivity extends Activity
        implements CameraPreview.PreviewFrameListener, ResultHandler, TokenCallback {
    private static final String TAG = "OnlineAliveDetected";

    public CountTimeProgressView countTimeView;
    public ImageView backButton;
    public ImageView soundIcon;
    public TextView tvTips;
    public AliveDetectSurfaceView previewView;
    public CircleBorderView borderView;
    public ImageView faceOutline;
    public CircleScanView scanView;
    public TextView tvStep1;
    public TextView tvStep2;
    public TextView tvStep3;
    public GifImageView gifView;
    public LinearLayout titleLayout;
    public TextView tvTitle;
    public AliveCustomDialog tipDialog;

    public boolean soundEnabled = true;
    /**
     * Filled only by parseActions and emptied by both reset methods, so each detection round
     * starts with no actions.
     */
    public List<KeyValue> actions;
    public Map<String, String> actionUrls;
    public Map<String, String> actionIconIds;
    /**
     * Index into actions of the prompt on screen; nextAction can push it past the end, where every
     * reader of it does nothing.
     */
    public int currentActionIndex = 0;
    /**
     * Starts as a random 1 to 3, is replaced by the configured count in initFromConfig, and after
     * the actions reply becomes the number of actions the server returned.
     */
    public int actionCount;
    public int countDownSeconds;
    /**
     * Seconds given to each action; it sets the recording length and is the divisor in
     * onSecondRecorded, so it must be positive.
     */
    public int actionSeconds;
    public String authToken;
    public String sessionId;
    public int securityLevel;

    /**
     * picDetecting is true while one frame check is in flight; picDetectSuccess stays true once a
     * frame passes, and onFrame ignores frames in both cases.
     */
    public boolean picDetecting;
    public boolean picDetectSuccess;
    public long picStartTime;
    public long videoStartTime;
    public boolean videoDetecting;
    public boolean activityVisible;
    /**
     * Created in initFromConfig and nulled in onDestroy, which is why reportFailure checks it for
     * null.
     */
    public MediaRecorderPresenter videoRecorder;

    /**
     * The new-task flag lets a non-activity context start the screen; any failure to start is
     * printed and swallowed.
     */
    public static void launch(Context context) {
        try {
            Intent intent = new Intent(context, OnlineAliveDetectedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * nextInt(3) yields 0 to 2, the modulo leaves that unchanged, and adding 1 gives 1 to 3, so a
     * draw of 2 means three actions.
     */
    public final int randomActionCount() {
        return new Random().nextInt(3) % 3 + 1;
    }

    // ==================== Lifecycle ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The actions list must exist before onResume calls resetDetection, and views must be
        // bound before listeners and config touch them.
        super.onCreate(savedInstanceState);
        ImmersiveHelper.setImmersive(this, true);
        setContentView(R.layout.cl_activity_online_alive_detected);
        actions = new ArrayList<>();
        actionCount = randomActionCount();
        bindViews();
        bindListeners();
        initFromConfig();
        ScreenUtils.setKeepScreenOn(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground restarts the preview and the countdown through
        // resetDetection, unless a dialog is showing.
        activityVisible = true;
        resetDetection();
    }

    @Override
    public void onPause() {
        // Stops any recording when the screen leaves the foreground; the recorder exists from
        // onCreate until onDestroy.
        videoRecorder.stopRecording();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared here so a countdown that finishes while the screen is hidden shows no timeout
        // dialog.
        activityVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops the recorder from calling back into a destroyed activity, and nulling it
        // makes reportFailure skip stopRecording.
        if (videoRecorder != null) {
            videoRecorder.detachCallback();
            videoRecorder = null;
        }
        if (countTimeView != null) {
            countTimeView.cancel();
        }
    }

    // ==================== Initialization ====================

    public final void bindViews() {
        // All later setup dereferences these fields, so this must run first.
        countTimeView = findViewById(R.id.pvCountTime);
        soundIcon = findViewById(R.id.ivSound);
        tvTips = findViewById(R.id.tvDetectTips);
        previewView = findViewById(R.id.ttvPreview);
        borderView = findViewById(R.id.roundView);
        faceOutline = findViewById(R.id.ivFaceOutLine);
        scanView = findViewById(R.id.csView);
        tvStep1 = findViewById(R.id.tvStep1);
        tvStep2 = findViewById(R.id.tvStep2);
        tvStep3 = findViewById(R.id.tvStep3);
        titleLayout = findViewById(R.id.llTitle);
        gifView = findViewById(R.id.gifImageView);
        tvTitle = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.img_btn_back);
    }

    public final void bindListeners() {
        // The shared preview singleton sends frames to onFrame and draws into previewView.
        CameraPreview.getInstance().setFrameListener(this);
        CameraPreview.getInstance().attach(this, previewView);

        backButton.setOnClickListener(this::onBackClicked);
        soundIcon.setOnClickListener(this::toggleSound);

        countTimeView.setOnCountListener(new CountTimeProgressView.OnCountListener() {
            @Override
            public void onFinish() {
                // The timeout dialog passes retry as false, so its confirm button resets detection
                // without reconnecting the camera.
                if (activityVisible) {
                    showDialog(getString(R.string.cl_online_alive_detect_preview_timeout), "", false);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        });
    }

    public final void initFromConfig() {
        // The activity is passed twice, once as the context and once as the callback that receives
        // recorded seconds and the saved file.
        videoRecorder = new MediaRecorderPresenter(this, this);

        DetectConfig config = UserConfigManager.getInstance().createRequest();
        countDownSeconds = config.getTimeout();
        String titleBarColor = config.getTitleBarColor();
        String title = config.getTitle();
        String titleFontColor = config.getTitleTextColor();
        float titleFontSize = config.getTitleTextSize();
        securityLevel = config.getSecurityLevel();

        // Title colour and size are applied only with a non-empty title, but the bar colour is
        // always parsed, so it must be a valid colour string or Color.parseColor throws.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setTextColor(Color.parseColor(titleFontColor));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
        }
        titleLayout.setBackgroundColor(Color.parseColor(titleBarColor));

        actionUrls = config.getAliveDetectedSounds();
        actionIconIds = config.getAliveDetectedImages();
        authToken = config.getAuthToken();

        int configuredCount = config.getActionCount();
        // A configured count of 4 means a random count of 1 to 3. Any other value is used directly as
        // the number of actions to request.
        actionCount = configuredCount == 4 ? randomActionCount() : configuredCount;
        actionSeconds = config.getActionSeconds();
        LogTool.d(TAG, "initData() -> mActionSecond: " + actionSeconds
                + ",mActionSize: " + actionCount);

        // The preview countdown starts here and is restarted from full time by resetDetection in
        // onResume.
        startCountdown();
    }

    // ==================== UI Callbacks ====================

    public final void onBackClicked(View v) {
        finish();
    }

    public final void toggleSound(View v) {
        // Only sounds started after the toggle are affected; a sound already playing is left
        // alone.
        soundEnabled = !soundEnabled;
        soundIcon.setImageResource(
                soundEnabled ? R.drawable.cl_online_alive_blue : R.drawable.cl_online_alive_gray);
    }

    // ==================== Camera Preview & Face Detection ====================

    @Override
    public void onFrame(final byte[] yuvData) {
        LogTool.e(TAG, "previewCallback() -> alivePicDetectSuccess: "
                + picDetectSuccess + ",alivePicDetecting: " + picDetecting);
        // Dropping frames here keeps at most one upload in flight and stops checks once a frame
        // has passed.
        if (picDetectSuccess || picDetecting) {
            return;
        }
        // picStartTime is zeroed only by resetDetection, so it holds the time of the first frame
        // of the current round.
        if (picStartTime == 0) {
            picStartTime = SystemClock.elapsedRealtime();
        }
        // Set before the worker starts so that frames arriving meanwhile are dropped by the check
        // above.
        picDetecting = true;
        borderView.startProgress(0L, false);

        AsyncPool.newThreadCommand(new AsyncPool.AsyncCommand("onlineImageAliveDetectRequest") {
            @Override
            public void execute(final KVPair<Integer, String> result) {
                try {
                    // The NV21 buffer is compressed to a JPEG at quality 80 over the full preview
                    // size, decoded, and rotated 270 degrees; a 640x480 preview becomes a 480x640
                    // bitmap.
                    Camera.Size previewSize = CameraPreview.getInstance().getPreviewSize();
                    YuvImage yuvImage = new YuvImage(yuvData, ImageFormat.NV21,
                            previewSize.width, previewSize.height, null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(
                            new Rect(0, 0, previewSize.width, previewSize.height),
                            80, baos);
                    Bitmap rawBitmap = BitmapFactory.decodeByteArray(
                            baos.toByteArray(), 0, baos.size());
                    baos.close();

                    Matrix matrix = new Matrix();
                    matrix.postRotate(270);
                    Bitmap rotated = Bitmap.createBitmap(rawBitmap, 0, 0,
                            rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);

                    // Unlike requestActions and startVideoUpload, this request does not turn on
                    // asynchronous mode; result is filled only by its listener, and onComplete
                    // reads it after execute returns.
                    uploadPictureForVerify(rotated, result);
                } catch (Exception e) {
                    // 600 is a local code for a failed conversion or upload setup, and onComplete
                    // turns it into the preview-fail tip.
                    result.setValue(600, e.getMessage());
                }
            }

            @Override
            public void onComplete(long elapsed, KVPair<Integer, String> result) {
                // Clearing the flag lets the next frame in; if parseFaceResult set
                // picDetectSuccess, frames stay blocked anyway.
                picDetecting = false;
                // 200 means the raw reply is parsed for a tip, 600 means a local failure, and any
                // other code is shown as a network failure.
                if (result.key == 200) {
                    tvTips.setText(parseFaceResult(result.value));
                } else if (result.key == 600) {
                    tvTips.setText(getString(R.string.cl_online_alive_detect_preview_fail));
                } else {
                    tvTips.setText(getString(R.string.cl_online_alive_detect_network_failed));
                }
                LogTool.d(TAG, "用时：" + elapsed + "毫秒");
            }
        });
    }

    public final void uploadPictureForVerify(Bitmap bitmap, final KVPair<Integer, String> result) {
        String randomKey = KeyGenerator.generateKey();
        // The first 16 characters are the AES key and the rest the IV; substring throws if the key is
        // shorter than 16. The same key goes into the headers, so body and headers must come from
        // one generateKey call.
        String secretKey = randomKey.substring(0, 16);
        String secretIV = randomKey.substring(16);

        // The image is gzipped before AES encryption and then Base64-encoded, so the receiver must
        // Base64-decode, decrypt and gunzip in that order.
        byte[] jpegBytes = CameraUtils.bitmapToJpegBytes(bitmap);
        byte[] compressed = DataProcessUtils.compressForGzip(jpegBytes);
        byte[] encrypted = DataProcessUtils.aesEncrypt(compressed, secretKey, secretIV);
        String imageBase64 = Base64.encodeToString(encrypted, Base64.DEFAULT);

        // One image entry, flagged as Base64 and asking for the quality field, is wrapped in the
        // images list the body sends.
        Map<String, Object> imageEntry = new HashMap<>();
        imageEntry.put("image", imageBase64);
        imageEntry.put("image_type", "BASE64");
        imageEntry.put("face_field", "quality");
        List<Map<String, Object>> images = new ArrayList<>();
        images.add(imageEntry);

        Map<String, Object> body = new HashMap<>();
        body.put("app_key", AliveDetectedApp.getAppId());
        body.put("auth_token", authToken);
        body.put("platform_type", 2);
        body.put("images", images);

        NetClient client = new NetClient("https://api.identity.example/identity_auth/faceAlive/v3/imageVerify");
        NetConfig netConfig = new NetConfig();
        netConfig.setConnectTimeout(30 * 1000);
        netConfig.setReadTimeout(30 * 1000);
        client.post(body, RequestParams.buildHeaders(randomKey), netConfig, new NetListener() {
            @Override
            public void onSuccess(String json) {
                LogTool.d(TAG, "json:" + json);
                // The raw reply is stored with 200; on failure the listener's own code is passed
                // through, which onComplete shows as a network failure unless it is 200 or 600.
                result.setValue(200, json);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogTool.e(TAG, "onFailure():call=" + msg);
                result.setValue(code, msg);
            }
        });
    }

    // ==================== Random Actions ====================

    public final void requestActions() {
        // Reached 800 ms after a frame passes; unlike the two uploads, this request carries only a
        // JSON content-type header and no key.
        Map<String, Object> body = RequestParams.newParams(3);
        body.put("app_key", AliveDetectedApp.getAppId());
        body.put("auth_token", authToken);
        body.put("platform_type", 2);
        body.put("actions_count", String.valueOf(actionCount));
        body.put("security_level", securityLevel);

        Map<String, String> headers = new HashMap<>(1);
        headers.put("Content-Type", "application/json");

        NetConfig config = new NetConfig();
        config.setAsynchronousRequest(true);
        config.setConnectTimeout(10 * 1000);
        config.setReadTimeout(10 * 1000);
        NetClient client = new NetClient("https://api.identity.example/identity_auth/faceAlive/v3/actions");
        client.post(body, headers, config, new NetListener() {
            @Override
            public void onSuccess(String json) {
                LogTool.d(TAG, "getRandomVerifyCode() -> json: " + json);
                try {
                    JSONObject response = new JSONObject(json);
                    String code = response.optString("code");
                    String message = response.optString("message");
                    if (ResultCodeUtils.isSuccessCode(code)) {
                        JSONObject data = response.optJSONObject("data");
                        // sessionId is kept for startVideoUpload; if data is missing, the null
                        // dereference falls into the catch below and shows the network error tip.
                        sessionId = data.optString("session_id");
                        JSONArray actionArray = data.optJSONArray("actions");
                        parseActions(actionArray);
                        // UI work is posted to the main thread because this callback may run
                        // elsewhere. Recording starts right after, so the first prompt and the
                        // first recorded second begin together.
                        MainHandler.post(this::showFirstAction);
                        MainHandler.post(OnlineAliveDetectedActivity.this::startVideoRecording);
                        return;
                    }

                    // Clearing picDetectSuccess while picDetecting is already false lets onFrame
                    // resume checking faces after a rejected request.
                    picDetectSuccess = false;
                    MainHandler.post(() -> showErrorToast(message));
                } catch (Exception e) {
                    picDetectSuccess = false;
                    LogTool.e(TAG, "getRandomActions() -> Exception: " + e.toString());
                    postNetworkErrorTip();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                picDetectSuccess = false;
                LogTool.e(TAG, "onFailure():call=" + msg);
                postNetworkErrorTip();
            }

            // Shows the prompt, step circles, animation and, if enabled, the sound for the current
            // index, which a reset has left at 0.
            public final void showFirstAction() {
                showActionTip();
                showStepIndicators();
                showActionGif(currentActionIndex);
                if (soundEnabled) {
                    playActionSound(currentActionIndex);
                }
            }

            public final void showErrorToast(String errorMsg) {
                ToastHelper.show(getApplicationContext(), "errorMsg:" + errorMsg);
            }
        });
    }

    // ==================== Video Recording & Upload ====================

    public final void startVideoRecording() {
        // videoDetecting is cleared only in onVideoSaved, so a second call during a recording is
        // ignored.
        LogTool.d(TAG, "startVideoDetect() -> mActionSecond: " + actionSeconds
                + ",mActionSize: " + actionCount);
        if (videoDetecting) {
            return;
        }
        // The length is per-action seconds times the server's count; 3 actions of 3 s record 9 s,
        // and the border progress runs for 9000 ms.
        videoRecorder.startRecording(actionSeconds * actionCount);
        videoDetecting = true;
        borderView.startProgress(actionSeconds * actionCount * 1000L, true);
    }

    @Override
    public void onSecondRecorded(int recordedSeconds) {
        String timeStr = String.format(Locale.CHINA, "已录制：%d秒", recordedSeconds);
        LogTool.d(TAG, timeStr);
        // With actionSeconds 3, seconds 3 and 6 move to actions 1 and 2, second 9 pushes the index
        // to 3, which shows nothing, and second 0 is skipped.
        if (recordedSeconds != 0 && recordedSeconds % actionSeconds == 0) {
            MainHandler.post(() -> nextAction());
        }
    }

    /**
     * A report callback set by the host app receives the file path with this activity as the
     * handler; otherwise the video is uploaded from here.
     */
    @Override
    public void onVideoSaved(String videoPath) {
        videoDetecting = false;
        ReportCallback callback = UserConfigManager.getInstance().getReportCallback();
        if (callback != null) {
            callback.onReport(videoPath, this);
        } else {
            encodeVideoAndUpload(videoPath);
        }
    }

    /**
     * An empty path only shows a failure toast, and no dialog or reset follows.
     */
    public final void encodeVideoAndUpload(final String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            ToastHelper.show(getApplicationContext(), "活体检测失败：" + videoPath);
            return;
        }
        AsyncPool.newThreadCommand(new AsyncPool.AsyncCommand("onlineVideoAliveDetectToBase64") {
            @Override
            public void execute(KVPair<Integer, String> result) {
                // A fresh key per upload; the full key string travels in the payload as randoms so
                // startVideoUpload can build matching headers.
                String randomKey = KeyGenerator.generateKey();
                String secretKey = randomKey.substring(0, 16);
                String secretIV = randomKey.substring(16);
                try {
                    byte[] videoBytes = CameraUtils.readFileBytes(videoPath);
                    byte[] encrypted = DataProcessUtils.aesEncrypt(
                            DataProcessUtils.compressForGzip(videoBytes), secretKey, secretIV);
                    String videoBase64 = Base64.encodeToString(encrypted, Base64.DEFAULT);

                    Map<String, String> body = new HashMap<>();
                    body.put("base64", videoBase64);
                    body.put("randoms", randomKey);
                    result.setValue(200, new JSONObject(body).toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    result.setValue(500, e.toString());
                }
                // Runs after a successful read and after an IOException alike, so the recorded
                // file does not outlive the encoding attempt.
                videoRecorder.deleteOutputFile();
            }

            @Override
            public void onComplete(long elapsed, KVPair<Integer, String> result) {
                // Only a 200 result goes on to the upload; other results end in a toast without a
                // dialog.
                if (result.key == 200) {
                    startVideoUpload("BASE64", result.value);
                } else {
                    ToastHelper.show(getApplicationContext(),
                            "活体检测失败，code:" + result.key + ",error:" + result.value);
                }
            }
        });
    }

    /**
     * The received string is encrypted as text without gzip and uploaded with the URL video type,
     * after the local recording is deleted.
     */
    @Override
    public void onError(final String videoUrl) {
        LogTool.d(TAG, "onSuccess() -> url: " + videoUrl);
        if (videoRecorder != null) {
            videoRecorder.deleteOutputFile();
        }

        String randomKey = KeyGenerator.generateKey();
        String secretKey = randomKey.substring(0, 16);
        String secretIV = randomKey.substring(16);

        byte[] encrypted = DataProcessUtils.aesEncrypt(videoUrl.getBytes(), secretKey, secretIV);
        String videoBase64 = Base64.encodeToString(encrypted, Base64.DEFAULT);

        Map<String, String> body = new HashMap<>();
        body.put("base64", videoBase64);
        body.put("randoms", randomKey);
        startVideoUpload("URL", new JSONObject(body).toString());
    }

    /**
     * Starting the upload stops the preview, empties the actions and starts the scan animation
     * through resetDetectionState.
     */
    public final void startVideoUpload(String videoType, String videoPayload) {
        videoStartTime = System.currentTimeMillis();
        LogTool.d(TAG, "start: " + videoStartTime);
        tvTips.setText("检测中...");
        resetDetectionState();

        String videoData = "";
        String randomKey = "";
        // If the payload is not valid JSON, empty video data and an empty key are sent.
        try {
            JSONObject videoJson = new JSONObject(videoPayload);
            videoData = videoJson.optString("base64");
            randomKey = videoJson.optString("randoms");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, Object> body = RequestParams.newParams(5);
        body.put("app_key", AliveDetectedApp.getAppId());
        body.put("auth_token", authToken);
        body.put("platform_type", 2);
        body.put("video_type", videoType);
        body.put("session_id", sessionId);
        body.put("video", videoData);

        NetConfig config = new NetConfig();
        config.setAsynchronousRequest(true);
        config.setConnectTimeout(30 * 1000);
        config.setReadTimeout(30 * 1000);
        NetClient client = new NetClient("https://api.identity.example/identity_auth/faceAlive/v3/videoVerify");
        // The headers come from the same key string that encrypted the video, so the payload's
        // randoms entry must be kept with its base64 entry.
        client.post(body, RequestParams.buildHeaders(randomKey), config, new NetListener() {
            @Override
            public void onSuccess(String json) {
                LogTool.d(TAG, "uploadVideoBase64() -> json: " + json);
                handleVideoResult(json);
            }

            // The scan animation is stopped on the UI thread before the failure dialog is posted.
            @Override
            public void onFailure(int code, String msg) {
                LogTool.e(TAG, "onFailure():call=" + msg);
                runOnUiThread(OnlineAliveDetectedActivity.this::stopScanAnimation);
                reportFailure("认证失败", "网络异常");
            }
        });
    }

    /**
     * Reached from the upload's success listener.
     */
    public final void handleVideoResult(String json) {
        LogTool.d(TAG, "网络请求总共耗时: "
                + (System.currentTimeMillis() - videoStartTime));
        // The scan stops and the done tip appears before the verdict is read, whichever way it
        // goes.
        runOnUiThread(this::onDetectSuccess);
        try {
            JSONObject response = new JSONObject(json);
            String code = response.optString("code");
            String msg = response.optString("message");
            if (ResultCodeUtils.isSuccessCode(code)) {
                // A missing data object throws into the catch below and is reported as a parse
                // failure, not a network error.
                JSONObject data = response.getJSONObject("data");
                String actionVerify = data.optString("action_verify");
                LogTool.d(TAG, "活体检测分数：" + data.optDouble("score"));
                // Only an action_verify value of exactly pass finishes the screen; any other
                // value, including a missing one, reports the action failure.
                if ("pass".equals(actionVerify)) {
                    runOnUiThread(this::onVerifyPassed);
                } else {
                    reportFailure("认证失败", "动作验证未通过，请按提示完成动作");
                }
            } else {
                showDetectError(code);
            }
        } catch (Exception e) {
            String errorMsg = getString(R.string.cl_online_alive_detect_tip_parse_fail);
            reportFailure("认证失败", errorMsg);
            e.printStackTrace();
        }
    }

    /**
     * The code argument is not consulted; every call here ends in the failure dialog with the
     * given message.
     */
    @Override
    public void onResult(int code, String message) {
        reportFailure("认证失败", message);
    }

    // ==================== Action Management ====================

    public final void parseActions(JSONArray actionArray) {
        // A null array leaves the list and actionCount as they were.
        if (actionArray == null) {
            return;
        }
        int len = actionArray.length();
        for (int i = 0; i < len; i++) {
            String value = actionArray.optString(i);
            KeyValue action = new KeyValue();
            action.key = value;
            // Keys without a case, such as 1, are still added, with no prompt text set here, and
            // playActionSound skips them.
            switch (value) {
                case "0":
                    action.value = "请眨眼";
                    break;
                case "2":
                    action.value = "请右转";
                    break;
                case "3":
                    action.value = "请左转";
                    break;
                case "4":
                    action.value = "请抬头";
                    break;
                case "5":
                    action.value = "请低头";
                    break;
                case "6":
                    action.value = "请张嘴";
                    break;
                case "7":
                    action.value = "请摇头";
                    break;
                default:
                    break;
            }
            actions.add(action);
        }
        // The server's count wins; if 2 actions were requested and 3 came back, recording covers 3
        // actions.
        actionCount = actions.size();
    }

    public final void nextAction() {
        // The index is increased even past the end, so later ticks keep finding it out of range
        // and do nothing.
        currentActionIndex++;
        if (currentActionIndex < actions.size()) {
            advanceAction(currentActionIndex);
            if (soundEnabled) {
                playActionSound(currentActionIndex);
            }
        }
    }

    /**
     * Maps the action key to a sound name and looks its address up in the configured sound map;
     * keys without a case play nothing.
     */
    public final void playActionSound(int index) {
        if (actions == null || actions.isEmpty() || index >= actions.size()) {
            return;
        }
        String actionKey = null;
        switch (actions.get(index).key) {
            case "0":
                actionKey = "blink_eyes";
                break;
            case "2":
                actionKey = "turn_right";
                break;
            case "3":
                actionKey = "turn_left";
                break;
            case "4":
                actionKey = "turn_up";
                break;
            case "5":
                actionKey = "turn_down";
                break;
            case "6":
                actionKey = "open_mouth";
                break;
            case "7":
                actionKey = "shake_head";
                break;
            default:
                return;
        }
        String url = getActionUrl(actionKey);
        VoicePlayer.getInstance().play(this, url);
    }

    public final void advanceAction(int index) {
        // updateSteps works from the passed index, while showActionTip reads currentActionIndex,
        // so the two must already agree.
        updateSteps(index);
        showActionGif(index);
        showActionTip();
    }

    /**
     * Without a sound map this returns an empty string; with one, a missing name gives null.
     */
    public final String getActionUrl(String actionKey) {
        if (actionUrls != null) {
            return actionUrls.get(actionKey);
        }
        return "";
    }

    /**
     * Icon entries are resource ids stored as decimal strings, so a non-numeric entry throws
     * NumberFormatException; -1 means no entry.
     */
    public final int getActionIconRes(String actionKey) {
        if (actionIconIds != null) {
            String iconId = actionIconIds.get(actionKey);
            if (iconId != null && !TextUtils.isEmpty(iconId)) {
                return Integer.parseInt(iconId);
            }
        }
        return -1;
    }

    // ==================== Face Detect Result Parsing ====================

    public final String parseFaceResult(String json) {
        // The tip starts as the start prompt and becomes the server message; the checks below
        // replace it, so a non-success code other than the one handled at the end shows the
        // server's own message.
        String tip = getString(R.string.cl_online_alive_detect_tip_start);
        try {
            JSONObject response = new JSONObject(json);
            String code = response.optString("code");
            tip = response.getString("message");

            if (ResultCodeUtils.isSuccessCode(code)) {
                JSONObject data = response.getJSONObject("data");
                JSONArray faceList = data.getJSONArray("face_list");
                // An empty face_list throws JSONException here, which yields the parse-fail tip.
                JSONObject face = faceList.getJSONObject(0);

                JSONObject quality = face.getJSONObject("quality");
                double avgCompleteness = quality.getDouble("completeness");
                double illuminationVal = quality.getDouble("illumination");
                double blurVal = quality.getDouble("blur");
                JSONObject occlusion = quality.getJSONObject("occlusion");
                // optDouble gives NaN for a missing entry, and NaN fails every comparison below,
                // so missing occlusion values never count as covered.
                double rightEye = occlusion.optDouble("right_eye");
                double leftEye = occlusion.optDouble("left_eye");
                double nose = occlusion.optDouble("nose");
                double mouth = occlusion.optDouble("mouth");
                double leftCheek = occlusion.optDouble("left_cheek");
                double chinContour = occlusion.optDouble("chin_contour");
                double rightCheek = occlusion.optDouble("right_cheek");

                JSONObject location = face.getJSONObject("location");
                double faceWidth = location.getDouble("width");
                double faceHeight = location.getDouble("height");

                JSONObject angle = face.getJSONObject("angle");
                double yaw = angle.getDouble("yaw");
                double pitch = angle.getDouble("pitch");
                double roll = angle.getDouble("roll");

                Camera.Size previewSize = CameraPreview.getInstance().getPreviewSize();

                // Checks face size, pose, lighting, blur and occlusion in turn
                if (avgCompleteness == 0) {
                    // With a 640x480 preview, a face under 128 wide or under 96 tall counts as too
                    // small and turns the outline red.
                    if (faceWidth < previewSize.width / 5f
                            || faceHeight < previewSize.height / 5f) {
                        tip = getString(R.string.cl_online_alive_detect_tip_start);
                        MainHandler.post(this::onRedBorder);
                    } else {
                        tip = getString(R.string.cl_online_alive_detect_tip_face);
                    }
                } else {
                    // The white outline is posted before the remaining checks, and a pose failure
                    // replaces it with red.
                    MainHandler.post(this::onWhiteBorder);
                    // Too far only when both sides are under half the preview; at 640x480 a
                    // 300x200 face fails, while a 330x200 face moves on.
                    if (!(faceWidth >= previewSize.width / 2f)
                            && !(faceHeight >= previewSize.height / 2f)) {
                        tip = getString(R.string.cl_online_alive_detect_tip_distance);
                    } else if (Math.abs(yaw) > 20 || Math.abs(pitch) > 20 || Math.abs(roll) > 20) {
                        tip = getString(R.string.cl_online_alive_detect_tip_start);
                        MainHandler.post(this::onRedPose);
                    } else if (illuminationVal <= 40) {
                        tip = getString(R.string.cl_online_alive_detect_tip_illumination);
                    } else if (blurVal >= 0.7) {
                        tip = getString(R.string.cl_online_alive_detect_tip_blur);
                    } else if (leftEye > 0.6 || rightEye > 0.6 || nose > 0.7 || mouth > 0.7
                            || leftCheek > 0.5 || rightCheek > 0.5 || chinContour > 0.5) {
                        tip = getString(R.string.cl_online_alive_detect_tip_occlusion);
                    } else {
                        tip = getString(R.string.cl_online_alive_detect_tip_ok);
                        // Setting this blocks further frames, and cancelling and hiding the
                        // countdown keeps the timeout dialog from appearing during the action
                        // stage.
                        picDetectSuccess = true;
                        if (countTimeView != null && countTimeView.isRunning()) {
                            countTimeView.cancel();
                            countTimeView.setVisibility(View.INVISIBLE);
                        }
                        MainHandler.postDelayed(this::requestActions, 800);
                    }
                }
            } else if ("222202".equals(code)) {
                tip = getString(R.string.cl_online_alive_detect_tip_start);
                MainHandler.post(this::onNoFace);
            }
        } catch (JSONException e) {
            tip = getString(R.string.cl_online_alive_detect_tip_parse_fail);
        }
        return tip;
    }

    // ==================== UI Updates ====================

    public final void showActionGif(int index) {
        if (actions == null || actions.isEmpty() || index >= actions.size()) {
            return;
        }
        // The view is made visible even for a key without a case, which keeps whatever image it
        // showed before.
        gifView.setVisibility(View.VISIBLE);
        switch (actions.get(index).key) {
            case "0":
                gifView.setImageResource(getActionIconRes("blink_eyes"));
                break;
            case "2":
                gifView.setImageResource(getActionIconRes("turn_right"));
                break;
            case "3":
                gifView.setImageResource(getActionIconRes("turn_left"));
                break;
            case "4":
                gifView.setImageResource(getActionIconRes("turn_up"));
                break;
            case "5":
                gifView.setImageResource(getActionIconRes("turn_down"));
                break;
            case "6":
                gifView.setImageResource(getActionIconRes("open_mouth"));
                break;
            case "7":
                gifView.setImageResource(getActionIconRes("shake_head"));
                break;
            default:
                break;
        }
    }

    public final void updateSteps(int index) {
        // Index 1 highlights step 2, and index 2 highlights steps 2 and 3; step 1 was already
        // highlighted by resetViews, and other indexes change nothing.
        switch (index) {
            case 1:
                tvStep1.setText("1");
                tvStep2.setText("2");
                setStepStyle(tvStep2, true);
                break;
            case 2:
                tvStep1.setText("1");
                tvStep2.setText("2");
                setStepStyle(tvStep2, true);
                tvStep3.setText("3");
                setStepStyle(tvStep3, true);
                break;
            default:
                break;
        }
    }

    public final void setStepStyle(TextView view, boolean active) {
        // getDrawable is called with a null theme, so the drawable resolves without theme
        // attributes.
        int bgRes = active ? R.drawable.cl_circle_tv_focus : R.drawable.cl_circle_tv_un_focus;
        view.setBackground(getResources().getDrawable(bgRes, null));
    }

    /**
     * Reads currentActionIndex, not a parameter, so it must run after the index is updated.
     */
    public final void showActionTip() {
        if (actions == null || actions.isEmpty() || currentActionIndex >= actions.size()) {
            return;
        }
        tvTips.setText(actions.get(currentActionIndex).value);
    }

    public final void showNetworkErrorTip() {
        tvTips.setText(getString(R.string.cl_online_alive_detect_network_error));
    }

    public final void showStepIndicators() {
        View v = null;
        // For n actions the first n circles become visible; 0 or more than 3 actions show none.
        switch (actions != null ? actions.size() : 0) {
            case 1:
                v = tvStep1;
                break;
            case 2:
                tvStep1.setVisibility(View.VISIBLE);
                v = tvStep2;
                break;
            case 3:
                tvStep1.setVisibility(View.VISIBLE);
                tvStep2.setVisibility(View.VISIBLE);
                v = tvStep3;
                break;
            default:
                break;
        }
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The red outline marks a small face, a bad pose or the no-face code, and the white outline
     * marks a face that passed the size gate.
     */
    public final void onRedBorder() {
        faceOutline.setImageResource(R.drawable.cl_face_border_red);
    }

    public final void onWhiteBorder() {
        faceOutline.setImageResource(R.drawable.cl_face_border_white);
    }

    public final void onRedPose() {
        faceOutline.setImageResource(R.drawable.cl_face_border_red);
    }

    public final void onNoFace() {
        faceOutline.setImageResource(R.drawable.cl_face_border_red);
    }

    // ==================== Dialogs & Error Handling ====================

    public final void showDetectError(String code) {
        // Each of the four listed codes picks its own tip string; any other code falls back to the
        // network-error text.
        int tipRes;
        switch (code) {
            case "216501":
                tipRes = R.string.cl_online_alive_detect_not_face;
                break;
            case "216507":
                tipRes = R.string.cl_online_alive_detect_multiple_faces;
                break;
            case "216434":
                tipRes = R.string.cl_online_alive_detect_not_match;
                break;
            case "216908":
                tipRes = R.string.cl_online_alive_detect_face_blur;
                break;
            default:
                tipRes = R.string.cl_online_alive_detect_network_error;
                break;
        }
        reportFailure("认证失败", getString(tipRes));
    }

    /**
     * Failure dialogs pass retry as true, so confirming reconnects the camera; the countdown is
     * cancelled so no timeout dialog follows.
     */
    public final void showErrorDialog(String title, String message) {
        showDialog(title, message, true);
        if (countTimeView.isRunning()) {
            countTimeView.cancel();
        }
    }

    public final void showDialog(String title, String message, final boolean retry) {
        // Only one dialog can show at a time, and none opens while the activity is finishing.
        if ((tipDialog != null && tipDialog.isShowing()) || isFinishing()) {
            return;
        }
        tipDialog = new AliveCustomDialog(this, title, message);
        tipDialog.show();
        tipDialog.setQuitListener(this::onCloseClicked);
        tipDialog.setRetryListener(v -> onDialogConfirm(retry, v));
        // The preview stops behind the dialog and restarts only through onDialogConfirm.
        CameraPreview.getInstance().stopCameraPreview();
    }

    public final void onCloseClicked(View v) {
        if (tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        finish();
    }

    public final void onDialogConfirm(boolean retry, View v) {
        // The dialog must be dismissed first, because resetDetection returns early while a dialog
        // is showing.
        if (tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (retry) {
            CameraPreview.getInstance().reconnectCamera();
        }
        resetDetection();
    }

    // ==================== Helpers ====================

    public final void startCountdown() {
        // The config timeout is in seconds, so 30 becomes a 30000 ms countdown.
        countTimeView.setStartAngle(0);
        countTimeView.setCountTime(countDownSeconds * 1000);
        countTimeView.start();
    }

    /**
     * Used when an upload begins; it does not clear picDetectSuccess, so frames stay blocked until
     * resetDetection runs.
     */
    public final void resetDetectionState() {
        CameraPreview.getInstance().stopCameraPreview();
        resetViews();
        actions.clear();
        currentActionIndex = 0;
        scanView.startScan();
    }

    public final void resetDetection() {
        // While a dialog is up this does nothing, so onResume behind a dialog leaves the screen as
        // it is.
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        // Clearing both flags and the start time lets onFrame accept the next frame as the first
        // of a new round; videoDetecting is not touched.
        picDetectSuccess = false;
        picDetecting = false;
        picStartTime = 0;
        countTimeView.setVisibility(View.VISIBLE);
        CameraPreview.getInstance().startCameraPreview();
        resetViews();
        actions.clear();
        currentActionIndex = 0;
        startCountdown();
    }

    public final void resetViews() {
        // Step 1 is set to active, but all three circles stay hidden until showStepIndicators
        // shows as many as there are actions.
        tvStep1.setText("1");
        tvStep2.setText("");
        tvStep3.setText("");
        setStepStyle(tvStep1, true);
        setStepStyle(tvStep2, false);
        setStepStyle(tvStep3, false);
        tvStep1.setVisibility(View.GONE);
        tvStep2.setVisibility(View.GONE);
        tvStep3.setVisibility(View.GONE);
        gifView.setOriginImageResource(R.drawable.cl_online_alive_default);
        gifView.setVisibility(View.INVISIBLE);
    }

    public final void stopScanAnimation() {
        scanView.stopScan();
    }

    public final void onVerifyPassed() {
        // An empty string is passed to the config manager as the success result before the screen
        // closes.
        UserConfigManager.getInstance().onResult("");
        finish();
    }

    /**
     * Called from network and worker callbacks, so the dialog is posted to the main thread.
     * Recording stops first so no more ticks advance the actions; after onDestroy there is no
     * recorder left to stop.
     */
    public final void reportFailure(String title, String message) {
        if (videoRecorder != null) {
            videoRecorder.stopRecording();
        }
        // The dialog is built with retry set to true, so its confirm button reconnects the camera
        // before resetting.
        MainHandler.post(() -> showErrorDialog(title, message));
    }

    /**
     * Network callbacks use this to set the tip on the main thread.
     */
    public final void postNetworkErrorTip() {
        MainHandler.post(this::showNetworkErrorTip);
    }

    /**
     * Runs on the UI thread for every video reply, before the verdict is parsed.
     */
    public final void onDetectSuccess() {
        stopScanAnimation();
        tvTips.setText("检测完成");
    }
}
