package com.zoyi.channel.plugin.android.open.config;

import com.zoyi.channel.plugin.android.open.model.Profile;

/**
 * Stand-in for Channel IO's boot settings (plugin key, member id, profile). There is no chat
 * service here, so they are not kept.
 */
public class BootConfig {

    private BootConfig() {
    }

    public static BootConfig create(String pluginKey) {
        return new BootConfig();
    }

    public BootConfig setMemberId(String memberId) {
        return this;
    }

    public BootConfig setProfile(Profile profile) {
        return this;
    }
}
