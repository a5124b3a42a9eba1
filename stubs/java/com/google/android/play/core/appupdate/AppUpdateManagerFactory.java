// Stand-in for the Play Core app update factory. The manager it makes reports no update
// available (delivered to the success listener on the main looper) and never starts a flow.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                final AppUpdateInfo info = new AppUpdateInfo();
                return new Task<AppUpdateInfo>() {
                    @Override
                    public Task<AppUpdateInfo> addOnSuccessListener(
                            final OnSuccessListener<? super AppUpdateInfo> listener) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(info);
                            }
                        });
                        return this;
                    }
                };
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                                                    Activity activity, int requestCode) {
                // Always false, so no update flow ever starts; Play Core returns true when it
                // starts the requested flow.
                return false;
            }
        };
    }
}
