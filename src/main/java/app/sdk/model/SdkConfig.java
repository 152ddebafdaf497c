/*
 * Holds the host's detection settings, along with the Builder that checks them before building.
 * Each Builder setter keeps a value only if it passes its check, otherwise silently leaves the
 * current one, and returns the builder for chaining. build creates an SdkConfig and applyTo then
 * overwrites all thirteen fields, so the constructor's defaults matter only for an SdkConfig made
 * with new. ConfigConverter later copies these values into a DetectConfig.
 */
package app.sdk.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {
    public int timeout;
    public int sensitivity;
    public String title;
    public float titleTextSize;
    public String titleBarColor;
    public String titleTextColor;
    public String backImageButton;
    public String authToken;
    public int actionSize;
    public int securityLevel;
    public int actionSecond;
    public Map<String, String> aliveDetectedSounds;
    public Map<String, String> aliveDetectedImages;

    /**
     * Defaults for direct construction. Here actionSize is 2 and actionSecond 2500, while a
     * Builder starts at 4 and 3, and applyTo replaces these. Both maps, authToken and
     * backImageButton start null.
     */
    public SdkConfig() {
        this.timeout = 30;
        this.sensitivity = 1;
        this.title = "";
        this.titleTextSize = 16f;
        this.titleBarColor = "#FFFFFF";
        this.titleTextColor = "#000000";
        this.actionSize = 2;
        this.securityLevel = 0;
        this.actionSecond = 2500;
    }

    public int getActionSecond() {
        return actionSecond;
    }

    public int getActionSize() {
        return actionSize;
    }

    public Map<String, String> getAliveDetectedImages() {
        return aliveDetectedImages;
    }

    public Map<String, String> getAliveDetectedSounds() {
        return aliveDetectedSounds;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getBackImageButton() {
        return backImageButton;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    /**
     * Prints all thirteen fields under the label SdkConfiguration.
     */
    @Override
    public String toString() {
        return "SdkConfiguration{" +
                "timeout=" + timeout +
                ", sensitivity=" + sensitivity +
                ", title='" + title + '\'' +
                ", titleTextSize=" + titleTextSize +
                ", titleBarColor='" + titleBarColor + '\'' +
                ", titleTextColor='" + titleTextColor + '\'' +
                ", backImageButton='" + backImageButton + '\'' +
                ", authToken='" + authToken + '\'' +
                ", actionSize=" + actionSize +
                ", securityLevel=" + securityLevel +
                ", actionSecond=" + actionSecond +
                ", aliveDetectedSounds=" + aliveDetectedSounds +
                ", aliveDetectedImages=" + aliveDetectedImages +
                '}';
    }

    /**
     * Starts from its own defaults, with empty sound and image maps rather than null, so the
     * setters alone can never make the maps null.
     */
    public static class Builder {
        public int timeout;
        public int sensitivity;
        public String title;
        public float titleTextSize;
        public String titleBarColor;
        public String titleTextColor;
        public String backImageButton;
        public String authToken;
        public int actionSize;
        public int securityLevel;
        public int actionSecond;
        public Map<String, String> aliveDetectedSounds;
        public Map<String, String> aliveDetectedImages;

        public Builder() {
            this.timeout = 30;
            this.sensitivity = 1;
            this.title = "";
            this.titleTextSize = 16f;
            this.titleBarColor = "#FFFFFF";
            this.titleTextColor = "#000000";
            this.actionSize = 4;
            this.securityLevel = 0;
            this.actionSecond = 3;
            this.aliveDetectedSounds = new HashMap<>();
            this.aliveDetectedImages = new HashMap<>();
        }

        /**
         * The range is 1 to 5 inclusive, so 6 or 0 is ignored and the default of 3 stays.
         */
        public Builder setActionSecond(int actionSecond) {
            if (actionSecond >= 1 && actionSecond <= 5) {
                this.actionSecond = actionSecond;
            }

            return this;
        }

        /**
         * The range is 1 to 4 inclusive, so 0 or 5 leaves the previous value.
         */
        public Builder setActionSize(int actionSize) {
            if (actionSize >= 1 && actionSize <= 4) {
                this.actionSize = actionSize;
            }

            return this;
        }

        /**
         * A null map is ignored. A non-null map is kept by reference, so later edits to it show up
         * in the built config.
         */
        public Builder setAliveDetectedImages(Map<String, String> aliveDetectedImages) {
            if (aliveDetectedImages != null) {
                this.aliveDetectedImages = aliveDetectedImages;
            }

            return this;
        }

        public Builder setAliveDetectedSounds(Map<String, String> aliveDetectedSounds) {
            if (aliveDetectedSounds != null) {
                this.aliveDetectedSounds = aliveDetectedSounds;
            }

            return this;
        }

        /**
         * TextUtils.isEmpty rejects null and the empty string, so either one leaves the token as
         * it was, which is null by default.
         */
        public Builder setAuthToken(String authToken) {
            if (!TextUtils.isEmpty(authToken)) {
                this.authToken = authToken;
            }

            return this;
        }

        public Builder setBackImageButton(String backImageButton) {
            if (!TextUtils.isEmpty(backImageButton)) {
                this.backImageButton = backImageButton;
            }

            return this;
        }

        /**
         * Only 1 is accepted and every other value is ignored, so once 1 is set, no setter call
         * can bring the level back to 0.
         */
        public Builder setSecurityLevel(int securityLevel) {
            if (securityLevel == 1) {
                this.securityLevel = securityLevel;
            }

            return this;
        }

        /**
         * Accepts 0, 1 and 2. A value such as 3 or -1 returns early and keeps the current
         * sensitivity, which is 1 by default.
         */
        public Builder setSensitivity(int sensitivity) {
            if (!(1 == sensitivity || sensitivity == 0 || sensitivity == 2)) {
                return this;
            }

            this.sensitivity = sensitivity;
            return this;
        }

        /**
         * Both bounds are exclusive, so only 11 to 119 is kept. Passing 10 or 120 leaves the
         * default of 30.
         */
        public Builder setTimeout(int timeout) {
            if (timeout < 120 && timeout > 10) {
                this.timeout = timeout;
            }

            return this;
        }

        /**
         * A null or empty title is ignored, so the default empty title stays unless some text is
         * given.
         */
        public Builder setTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }

            return this;
        }

        /**
         * Both colour setters share the emptiness check, and no format is checked, so any
         * non-empty text is kept.
         */
        public Builder setTitleBarColor(String titleBarColor) {
            if (!TextUtils.isEmpty(titleBarColor)) {
                this.titleBarColor = titleBarColor;
            }

            return this;
        }

        public Builder setTitleTextColor(String titleTextColor) {
            if (!TextUtils.isEmpty(titleTextColor)) {
                this.titleTextColor = titleTextColor;
            }

            return this;
        }

        /**
         * Zero is allowed and negatives are ignored. NaN also fails the comparison and is ignored.
         */
        public Builder setTitleTextSize(float titleTextSize) {
            if (titleTextSize >= 0f) {
                this.titleTextSize = titleTextSize;
            }

            return this;
        }

        /**
         * Builds a fresh SdkConfig on each call, but every config built from this builder shares
         * the builder's maps.
         */
        public SdkConfig build() {
            SdkConfig sdkConfig = new SdkConfig();
            applyTo(sdkConfig);

            return sdkConfig;
        }

        /**
         * Overwrites every field of the given config, including nulls such as an unset authToken,
         * so it can refresh an existing SdkConfig in place.
         */
        public void applyTo(SdkConfig sdkConfig) {
            sdkConfig.timeout = timeout;
            sdkConfig.sensitivity = sensitivity;
            sdkConfig.title = title;
            sdkConfig.titleTextSize = titleTextSize;
            sdkConfig.titleBarColor = titleBarColor;
            sdkConfig.titleTextColor = titleTextColor;
            sdkConfig.backImageButton = backImageButton;
            sdkConfig.authToken = authToken;
            sdkConfig.actionSize = actionSize;
            sdkConfig.securityLevel = securityLevel;
            sdkConfig.actionSecond = actionSecond;
            sdkConfig.aliveDetectedSounds = aliveDetectedSounds;
            sdkConfig.aliveDetectedImages = aliveDetectedImages;
        }
    }
}
