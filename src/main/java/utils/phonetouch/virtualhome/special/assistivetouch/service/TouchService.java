/*
 * A foreground service that owns the TouchView singleton and keeps it showing. onCreate goes
 * foreground first, registers with EventBus, fetches the view and registers receivers for
 * configuration changes and Wi-Fi state. Each start command shows the view and stores
 * SERVICE_ENABLE true in "Save_Pref". MessageEvents arrive on the main thread and are passed to
 * the view. Orientation changes and Wi-Fi connects are forwarded too. onDestroy clears the view
 * and the flag only when removeOverlays() reports 0, and it always unregisters the bus and both
 * receivers.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.phonetouch.virtualhome.special.assistivetouch.LoadingActivity;
import utils.phonetouch.virtualhome.special.assistivetouch.R;
import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;
import utils.phonetouch.virtualhome.special.assistivetouch.view.TouchView;

public class TouchService extends Service {
    private static final String TAG = "TouchService";
    /**
     * Chosen once when the class loads, so the id differs between process starts; nextInt can be
     * negative, so the sum is not always above 1000.
     */
    private static final int NOTIFATION_ID = new Random(System.currentTimeMillis()).nextInt() + 1000;
    private static final String BCAST_CONFIGCHANGED = "android.intent.action.CONFIGURATION_CHANGED";
    private TouchView mTouchView;
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // The orientation is read from the service's current resources rather than from the
            // intent.
            if (intent.getAction().equals(BCAST_CONFIGCHANGED)) {

                // Any other orientation, including undefined, is treated as portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mTouchView.changeScreen("LANDSCAPE");
                } else {
                    mTouchView.changeScreen("PORTRAIT");
                }
                return;
            }
        }
    };
    public BroadcastReceiver wifiBroadcast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only connected states update the view; disconnect events are ignored, and the null
            // check covers broadcasts arriving before the view is set.
            boolean isWifiConnected = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).isConnected();
            if (mTouchView != null && isWifiConnected) {
                mTouchView.updateWifi();
            }
        }
    };

    public void onCreate() {
        super.onCreate();
        // Android O and later require a notification channel, so they take the channel path; older
        // versions go foreground with an empty Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(NOTIFATION_ID, new Notification());
        }
        EventBus.getDefault().register(this);
        mTouchView = TouchView.getInstance(this);
        IntentFilter configFilter = new IntentFilter();
        configFilter.addAction(BCAST_CONFIGCHANGED);
        // CONFIGURATION_CHANGED is delivered only to receivers registered at runtime, which is why
        // it is registered here rather than in the manifest.
        registerReceiver(mBroadcastReceiver, configFilter);
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiBroadcast, wifiFilter);
        Log.d(TAG, "Create service");
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind on later binds; onBind returns null,
        // though, so binding yields no interface.
        return true;
    }

    /**
     * Every start request shows the view again; the base class result decides the restart
     * behaviour.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTouchService();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startTouchService() {
        mTouchView.showView();
        getSharedPreferences("Save_Pref", MODE_PRIVATE).edit().putBoolean("SERVICE_ENABLE", true).apply();
        Log.d(TAG, "Start service");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "com.corofy.assistivetouchpro";
        String channelName = "My Background Service";
        // IMPORTANCE_NONE makes the channel's notifications not show, while the service still
        // counts as foreground.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(chan);
        Intent notificationIntent = new Intent(this, LoadingActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification opens LoadingActivity in a fresh task because of NEW_TASK and
        // CLEAR_TASK.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_dot)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent)
                .build();
        // On O and later the id is NOTIFATION_ID + 1, while older versions use NOTIFATION_ID
        // itself.
        startForeground(NOTIFATION_ID + 1, notification);
    }

    public void onDestroy() {
        Log.d(TAG, "Stop service");
        // The view and the SERVICE_ENABLE flag are cleared only when removeOverlays() returns 0.
        // Otherwise both stay as they are.
        if (!isServiceRunning()) {
            TouchView.getInstance(this).clear();
            getSharedPreferences("Save_Pref", MODE_PRIVATE).edit().putBoolean("SERVICE_ENABLE", false).apply();
            stopSelf();
        }
        // These unregistrations run in both cases, so the bus and both receivers are always
        // released.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(wifiBroadcast);
        super.onDestroy();
    }

    public boolean isServiceRunning() {
        // For example, a return value of 3 gives true and keeps the view, while 0 gives false and
        // lets onDestroy clear it.
        return mTouchView.removeOverlays() != 0;
    }

    /**
     * MAIN delivery means TouchView handles each event on the UI thread, whichever thread posted
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        mTouchView.onMessageEvent(event);
    }
}
