/*
 * Plain holder for one package's label, name, version and icon; strings default to empty.
 */
package com.zendeno.libs.commons;

import android.graphics.drawable.Drawable;

public class WDPackageInfo {

    public String appname = "";
    public String pname = "";
    public String versionName = "";
    public int versionCode = 0;
    public Drawable icon;

}
