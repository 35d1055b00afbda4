/*
 * Groups version data: the device's hardware and firmware versions and their times, copied from a
 * Cmd_0500 reply by init, and the app's own version name and version time read from Android. The
 * four device fields stay null until init runs. The app values are read again from the given
 * Context on each call.
 */
package com.soldanix.sveye.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalvitec.mn6000.R;
import com.soldanix.sveye.commandlib.Cmd_0500;

import java.io.Serializable;

public class Version implements Serializable {

    private static final long serialVersionUID = 2123886880254975128L;
    private String hwVersion;
    private String hwVersionTime;
    private String fwVersion;
    private String fwVersionTime;

    public String getHwVersion() {
        return hwVersion;
    }

    public String getHwVersionTime() {
        return hwVersionTime;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getFwVersionTime() {
        return fwVersionTime;
    }

    /**
     * Looks up versionName for this app's own package; if the lookup throws NameNotFoundException,
     * the trace is printed and an empty string is returned.
     */
    public String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String version = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;// 版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getAppVersionTime(Context context) {
        // The version time comes from a string resource, not from the package info.
        return context.getString(R.string.version_time);
    }

    /**
     * Overwrites all four device fields from the reply, so call it before using the getters.
     */
    public void init(Cmd_0500 registerInfo) {
        hwVersion = registerInfo.getHwVersion();
        hwVersionTime = registerInfo.getHwVersionTime();
        fwVersion = registerInfo.getFwVersion();
        fwVersionTime = registerInfo.getFwVersionTime();
    }

}
