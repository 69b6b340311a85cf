package com.zoyi.channel.plugin.android.open.model;

/**
 * Stand-in for Channel IO's member profile (name, mobile number, extra properties). There is no
 * chat service here, so they are not kept.
 */
public class Profile {

    public static Profile create() {
        return new Profile();
    }

    public Profile setName(String name) {
        return this;
    }

    public Profile setMobileNumber(String mobileNumber) {
        return this;
    }

    public Profile setProperty(String key, Object value) {
        return this;
    }
}
