/*
 * Logging contract shaped like android.util.Log: one method per level, verbose through error, each
 * with and without a Throwable, returning an int.
 */
package com.tornetra.gov.ui.component.imagebrower.photoview.log;

public interface Logger {

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);

}
