// Stand-in for com.github.shadowsocks.database.ProfileManager (shadowsocks-android 5.x, not served by
// a registry): keeps the profiles in memory and numbers them from 1.
package com.github.shadowsocks.database;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ProfileManager {
    public static final ProfileManager INSTANCE = new ProfileManager();

    /**
     * Held in memory only, so profiles are lost with the process; the real manager keeps them in
     * its database.
     */
    private final Map<Long, Profile> profiles = new LinkedHashMap<>();
    private long nextId = 1;

    private ProfileManager() {
    }

    public synchronized Profile createProfile(Profile profile) {
        profile.id = nextId++;
        profiles.put(profile.id, profile);
        return profile;
    }

    public synchronized Profile getProfile(long id) {
        return profiles.get(id);
    }

    public synchronized void clear() {
        profiles.clear();
    }
}
