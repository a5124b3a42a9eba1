// Stand-in for the Play Core app update info: always "no update available"
// (updateAvailability() 1, UPDATE_NOT_AVAILABLE; no update type allowed).
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    AppUpdateInfo() {
    }

    public int updateAvailability() {
        return 1;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }
}
