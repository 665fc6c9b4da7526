/*
 * An accessibility service that turns EventBus MessageEvent strings into system global actions:
 * back, recents, notification shade, power dialog and lock screen. It records whether the system
 * has connected it as a boolean "AccessibilityService" in the "Save_Pref" preferences. It is
 * registered on the default EventBus from onCreate until onDestroy, so events are delivered only
 * while it is alive.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;

public class AccessibilityServiceExt extends AccessibilityService {
    private static final String TAG = "NotiServiceExt";

    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void onServiceConnected() {
        super.onServiceConnected();
        // Set to true once the system has connected the service; onUnbind sets it back to false.
        getApplicationContext().getSharedPreferences("Save_Pref", MODE_PRIVATE).edit().putBoolean("AccessibilityService", true).apply();
    }

    public boolean onUnbind(Intent intent) {
        getApplicationContext().getSharedPreferences("Save_Pref", MODE_PRIVATE).edit().putBoolean("AccessibilityService", false).apply();
        return super.onUnbind(intent);
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    public void onInterrupt() {
    }

    /**
     * With no threadMode given, EventBus uses POSTING, so this runs on the poster's thread
     * whatever the method name suggests.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        boolean performed = false;
        // Each known string is checked on its own and any other message does nothing; every result
        // is logged at error level.
        if ("BACK".equals(event.message)) {
            Log.e(TAG, "Action:" + performGlobalAction(GLOBAL_ACTION_BACK));
        }
        if ("RECENTS".equals(event.message)) {
            Log.e(TAG, "Action:" + performGlobalAction(GLOBAL_ACTION_RECENTS));
        }
        if ("NOTIFICATIONS".equals(event.message)) {
            Log.e(TAG, "Action:" + performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS));
        }
        if ("POWER_DIALOG".equals(event.message)) {
            // The power dialog is only attempted on API 21 and above; below that, performed stays
            // false and false is logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                performed = performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
            }
            Log.e(TAG, "Action:" + performed);
        }
        if ("LOCK_SCREEN".equals(event.message)) {
            Log.e(TAG, "Action:" + performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN));
        }

    }
}
