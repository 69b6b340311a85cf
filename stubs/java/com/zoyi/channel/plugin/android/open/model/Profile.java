package com.zoyi.channel.plugin.android.open.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Channel IO's member profile: name, mobile number and extra properties.
 */
public class Profile {

    private String mName;
    private String mMobileNumber;
    private final Map<String, Object> mProperties = new HashMap<>();

    public static Profile create() {
        return new Profile();
    }

    public Profile setName(String name) {
        mName = name;
        return this;
    }

    public Profile setMobileNumber(String mobileNumber) {
        mMobileNumber = mobileNumber;
        return this;
    }

    public Profile setProperty(String key, Object value) {
        mProperties.put(key, value);
        return this;
    }
}
