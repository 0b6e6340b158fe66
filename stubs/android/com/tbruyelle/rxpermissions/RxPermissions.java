package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Stand-in for RxPermissions, which no registry serves: request() emits whether every permission
 * is granted. Those still missing are asked of the user through the activity, and the caller's
 * next request sees the answer.
 */
public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty() && context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0);
        }
        // Emits before the user answers, unlike RxPermissions, which waits for the answer.
        return Observable.just(missing.isEmpty());
    }
}
