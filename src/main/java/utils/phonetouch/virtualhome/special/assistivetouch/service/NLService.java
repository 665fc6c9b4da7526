/*
 * A notification listener that only logs: for each notification posted or removed, it writes the
 * id, ticker text and package name to the log.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.service;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NLService extends NotificationListenerService {

    /**
     * getSimpleName yields "NLService", used as the log tag.
     */
    private String TAG = this.getClass().getSimpleName();

    public NLService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i(TAG, "**********  onNotificationPosted");
        // The literal "t" characters are simply placed between the id, ticker text and package.
        Log.i(TAG, "ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText + "t" + sbn.getPackageName());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG, "********** onNOtificationRemoved");
        Log.i(TAG, "ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText + "t" + sbn.getPackageName());
    }
}
