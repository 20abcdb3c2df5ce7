/*
 * Cordova plugin whose "notify" action posts a status-bar notification that reopens the current
 * activity class when tapped and can remove itself after a delay. addNotification picks a random
 * id, builds the tap intent, posts through NotificationManager and answers "ok". The id and
 * manager stay in fields so delNotification can cancel the most recent notification.
 */
package com.quaviro.touch.plugins;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import bingo.touch.core.R;

import com.quaviro.touch.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * notification 通知中心.
 */
public class NotificationPlugin extends BTPlugin {

    /**
     * Holds only the id of the most recent notification; delNotification depends on
     * addNotification having run first, since nm starts null.
     */
    int NOTIFICATION_ID;
    Context cx;
    long disappearTime = 0;
    NotificationManager nm = null;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        cx = cordova.getActivity();
        if (action.equals("notify"))
            addNotification(args, callbackContext);
        // Returns false for any other action.
        return action.equals("notify");
    }

    public void addNotification(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Math.random() * 10000 truncates to 0–9999, e.g. 0.12345 gives 1234. The id is also the
        // PendingIntent request code, so with FLAG_UPDATE_CURRENT each id gets its own tap intent.
        NOTIFICATION_ID = (int) (Math.random() * 10000);//使用随机数以防通知被覆盖
        Notification notify;
        try {
            nm = (NotificationManager) cordova.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Argument layout: 0 title (also the ticker), 1 text, 2 auto-cancel flag, 3 delay in
            // ms, 4 clickAction, 5 clickActionParams object, sent as its JSON string. The
            // activity's own intent extras are copied first, so the reopened activity keeps them.
            Intent intent = new Intent(cx, cordova.getActivity().getClass());
            intent.putExtras(cordova.getActivity().getIntent());
            intent.putExtra("clickAction", args.getString(4));
            String params = args.getJSONObject(5).toString();
            intent.putExtra("clickActionParams", params);
            PendingIntent pIntent = PendingIntent.getActivity(cx, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Platforms newer than ICE_CREAM_SANDWICH_MR1 use Notification.Builder; older ones use
            // the legacy constructor.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                Notification.Builder builder = new Notification.Builder(cx);
                builder.setAutoCancel(true)
                        .setTicker(args.getString(0))
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(args.getString(0))
                        .setContentText(args.getString(1))
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pIntent);
                notify = builder.build();
            } else {
                notify = new Notification(R.drawable.icon, args.getString(0), System.currentTimeMillis());
                notify.setLatestEventInfo(cx, args.getString(0), args.getString(1), pIntent);
            }
            nm.notify(NOTIFICATION_ID, notify);
            if (args.getBoolean(2)) {// 延时后自动取消通知
                // The id is copied before scheduling, so a later notification that changes
                // NOTIFICATION_ID does not change which one this task cancels.
                final int cancelId = NOTIFICATION_ID;
                disappearTime = args.getLong(3);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        nm.cancel(cancelId);
                    }
                }, disappearTime);
            }
            callbackContext.success("ok");
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    public void delNotification() {
        nm.cancel(NOTIFICATION_ID);
    }
}
