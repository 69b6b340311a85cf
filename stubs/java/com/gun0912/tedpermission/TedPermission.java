/*
 * Unlike TedPermission, which asks the user for missing permissions and shows the denied message
 * in a dialog, this stub never requests anything: it only reports what is already granted and
 * shows the message as a toast.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for TedPermission 2.x's builder API (TedPermission.with(..)...check()). check() asks
 * the platform (ContextCompat.checkSelfPermission) about each permission and, on the main
 * thread after the call returns, calls onPermissionGranted, or shows the denied message and
 * calls onPermissionDenied with the permissions that are not granted.
 */
public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private PermissionListener mListener;
        private String mDeniedMessage;
        private String[] mPermissions = new String[0];

        Builder(Context context) {
            mContext = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            mDeniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public void check() {
            final ArrayList<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (denied.isEmpty()) {
                        if (mListener != null) {
                            mListener.onPermissionGranted();
                        }
                    } else {
                        if (mDeniedMessage != null) {
                            Toast.makeText(mContext, mDeniedMessage, Toast.LENGTH_LONG).show();
                        }
                        if (mListener != null) {
                            mListener.onPermissionDenied(denied);
                        }
                    }
                }
            });
        }
    }
}
