package com.igaworks.adbrix;

/**
 * Stand-in for the IGAWorks adbrix event API. Analytics are not sent from here, so the events
 * are dropped.
 */
public class IgawAdbrix {

    public static void firstTimeExperience(String activityName) {
    }

    public static void retention(String activityName, String subActivityName) {
    }
}
