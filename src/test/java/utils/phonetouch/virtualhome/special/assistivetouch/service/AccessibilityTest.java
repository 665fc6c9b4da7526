/*
 * Checks how panel slots 2, 5, 6 and 8 reach system actions. With AccessibilityServiceExt
 * connected, each tap becomes a global action that the shadow records. Without it, a tap opens the
 * accessibility settings screen and starts that service. NLService is fed a notification directly,
 * and its log is read back.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import utils.phonetouch.virtualhome.special.assistivetouch.TouchTestBase;

/** The panel's system actions through AccessibilityServiceExt, and the notification listener. */
public class AccessibilityTest extends TouchTestBase {

    private void panelTap(int position) {
        tapDot();
        tapSlot("PanelView", position);
    }

    @Test
    public void connectedServicePerformsPanelActions() {
        // Robolectric does not bind accessibility services, so the service is created and
        // connected by hand before TouchService starts.
        ServiceController<AccessibilityServiceExt> accessibility =
                Robolectric.buildService(AccessibilityServiceExt.class).create();
        accessibility.get().onServiceConnected();
        startTouch();
        panelTap(2);
        panelTap(5);
        panelTap(6);
        panelTap(8);
        // One global action per tap, recorded in tap order.
        assertEquals(Arrays.asList(4, 3, 1, 6), shadowOf(accessibility.get()).getGlobalActionsPerformed());
        // After the actions the panel is gone and the dot is visible again.
        assertTrue(shown("TouchDotView"));
        accessibility.destroy();
    }

    @Test
    public void withoutServicePanelActionsOpenAccessibilitySettings() {
        startTouch();
        panelTap(6);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity().getAction());
        // The same tap also starts AccessibilityServiceExt as a plain service.
        assertEquals(AccessibilityServiceExt.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationListenerLogsPostedAndRemoved() {
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        // The notification uses id 7, a null tag and the package name, and the log check below
        // looks for those values.
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 7, null,
                0, 0, new Notification(), Process.myUserHandle(), null, 0);
        listener.onNotificationPosted(sbn);
        listener.onNotificationRemoved(sbn);
        String logs = ShadowLog.getLogsForTag("NLService").toString();
        // The strings must match the logged text exactly, including the casing of
        // onNOtificationRemoved and the joined "ID :7tnulltcom.example.chat".
        assertTrue(logs, logs.contains("onNotificationPosted") && logs.contains("onNOtificationRemoved")
                && logs.contains("ID :7tnulltcom.example.chat"));
    }
}
