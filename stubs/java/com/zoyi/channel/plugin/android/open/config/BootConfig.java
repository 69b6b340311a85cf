package com.zoyi.channel.plugin.android.open.config;

import com.zoyi.channel.plugin.android.open.model.Profile;

/**
 * Stand-in for Channel IO's boot settings: the plugin key, the member id and the profile.
 */
public class BootConfig {

    private final String mPluginKey;
    private String mMemberId;
    private Profile mProfile;

    private BootConfig(String pluginKey) {
        mPluginKey = pluginKey;
    }

    public static BootConfig create(String pluginKey) {
        return new BootConfig(pluginKey);
    }

    public BootConfig setMemberId(String memberId) {
        mMemberId = memberId;
        return this;
    }

    public BootConfig setProfile(Profile profile) {
        mProfile = profile;
        return this;
    }
}
