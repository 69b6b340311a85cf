package com.igaworks;

import android.app.Application;

/**
 * Stand-in for the IGAWorks analytics SDK's common entry. Analytics are not sent from here, so
 * session tracking does nothing.
 */
public class IgawCommon {

    public static void autoSessionTracking(Application application) {
    }
}
