/*
 * Holds the launcher label and package name of one app for the share list, with plain getters and
 * setters.
 */
package com.evrevio.videopaper.part.share;

public class AppInfo implements Cloneable {

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the original and the copy share the same String
        // values.
        return super.clone();
    }

    String appLauncher;//应用程序启动名字
    String pkgName;//应用程序包名

    public String getAppLauncher() {
        return appLauncher;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setAppLauncher(String appLauncher) {
        this.appLauncher = appLauncher;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
