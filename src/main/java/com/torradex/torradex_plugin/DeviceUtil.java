package com.torradex.torradex_plugin;

import android.os.Process;

class DeviceUtil {
    /** This process's id, which names its folder under /proc. */
    static String getAppId() {
        return String.valueOf(Process.myPid());
    }
}
