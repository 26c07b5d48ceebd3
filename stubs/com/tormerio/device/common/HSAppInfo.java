// Stands in for the outside device SDK's com.tormerio.device.common.HSAppInfo: an installed app
// (package name and label), made by AppInfoProvider through the no-argument constructor.
package com.tormerio.device.common;

public class HSAppInfo {
    String packageName;
    String appName;

    public HSAppInfo() {
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
