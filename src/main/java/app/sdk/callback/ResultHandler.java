package app.sdk.callback;

/**
 * @Description 人脸检测结果接口
 *
 */
public interface ResultHandler {
    /**
     * The recorder's reports arrive through separate calls: each recorded second, then the saved
     * video's path.
     */
    void onSecondRecorded(int recordedSeconds);
    void onVideoSaved(String videoPath);
}
