package alive.detect.core.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.chuanglan.sdk.tools.LogTool;

/**
 * Plays one action prompt at a time from a URL or file path; a new prompt stops the previous one.
 * No sound is configured for a null or empty URL.
 */
public class VoicePlayer {
    private static volatile VoicePlayer instance;
    private MediaPlayer player;

    public static VoicePlayer getInstance() {
        if (instance == null) {
            synchronized (VoicePlayer.class) {
                if (instance == null) {
                    instance = new VoicePlayer();
                }
            }
        }
        return instance;
    }

    public synchronized void play(Context context, String url) {
        release();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(context, Uri.parse(url));
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> release());
            player.prepareAsync();
        } catch (Exception e) {
            LogTool.e("VoicePlayer", "play() -> " + e);
            release();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
