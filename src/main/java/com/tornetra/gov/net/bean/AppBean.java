/*
 * Describes an installed app and can launch it: startAPP builds an explicit MAIN intent from
 * mPkgName and mMainClassName and starts it in a new task.
 */
package com.tornetra.gov.net.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppBean implements Serializable {

    private static final long serialVersionUID = -7055853088003062022L;

    public String mAPPName;

    public String mPkgName;

    public String mMainClassName;

    public boolean mIsSysApp;

    /**
     * Transient, so the icon is skipped by Java serialization and is null in a deserialized copy.
     */
    public transient Drawable mIcon;

    public String mVersion;

    public int mVersioncode;

    public void startAPP(Context context) {
        // Returns silently when the context or either name is missing; a failed start is only
        // printed.
        if (context == null || mPkgName == null || mMainClassName == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName cn = new ComponentName(mPkgName, mMainClassName);
        intent.setComponent(cn);
        /* 当应用已经打开，直接显示当前应用，不在重新打开新的一个应用 */
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
