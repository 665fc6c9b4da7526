/*
 * Robolectric tests that run TouchService through TouchTestBase helpers, find overlay windows by
 * class name and read Save_Pref. Each test starts the service itself, and destroy followed by
 * startTouch stands for a restart. As the asserts show, dragDot moves the dot by the given offsets
 * and returns its window params after the release.
 */
package utils.phonetouch.virtualhome.special.assistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The floating dot and TouchService's own work. */
public class DotTest extends TouchTestBase {

    @Test
    public void startShowsDotWithSavedSizeAndOpacity() {
        // Written before startTouch so the new dot reads them; 60 percent appears as alpha 0.6.
        prefs().edit().putInt("FLOATING_SIZE", 150).putInt("FLOATING_OPACITY", 60).apply();
        startTouch();
        View dot = overlay("TouchDotView");
        assertEquals(150, dot.getWidth());
        assertEquals(0.6f, dot.getAlpha(), 0.001f);
        assertTrue(shown("TouchDotView"));
        assertFalse(shown("PanelView"));
    }

    @Test
    public void tapOpensPanelAndTouchOnPanelReturnsToDot() {
        startTouch();
        tapDot();
        assertTrue(shown("PanelView"));
        assertFalse(shown("TouchDotView"));
        // ACTION_OUTSIDE is what a window receives for a touch outside it.
        touch(overlay("PanelView"), MotionEvent.ACTION_OUTSIDE, 0, 0);
        assertTrue(shown("TouchDotView"));
        assertFalse(shown("PanelView"));
    }

    @Test
    public void releaseSnapsDotToNearerSide() {
        startTouch();
        WindowManager.LayoutParams params = dragDot(20, 300);
        // A release at x 20 snaps to the left edge because AUTO_SNAP is on by default; y stays
        // 300.
        assertEquals(0, params.x);
        assertEquals(300, params.y);
        params = dragDot(200, 0);
        // The next drag of 200 to the right ends nearer the right side and snaps to the right
        // edge, with y still 300.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - overlay("TouchDotView").getWidth(), params.x);
        assertEquals(300, params.y);
    }

    @Test
    public void savedPositionIsKeptAndRestored() {
        prefs().edit().putBoolean("SAVE_POSITION", true).apply();
        startTouch();
        dragDot(30, 200);
        // The released x, 30, is what gets saved, and the restart restores both 30 and 200.
        assertEquals(30, prefs().getInt("SAVE_POSITION_X", -1));
        service.destroy();
        startTouch();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay("TouchDotView").getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(200, params.y);
    }

    @Test
    public void orientationReceiverRefreshesScreenSize() {
        startTouch();
        // Landscape changes widthPixels. The drag that ends just past the new middle must then
        // snap to the new right edge, which holds only if the broadcast refreshed the stored
        // width.
        RuntimeEnvironment.setQualifiers("+land");
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width - overlay("TouchDotView").getWidth(), dragDot(width / 2 + 10, 0).x);
    }

    @Test
    public void wifiReceiverRefreshesWifiTile() {
        startTouch();
        tapDot();
        tapSlot("PanelView", 3);
        tapSlot("SettingView", 2);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        app.sendBroadcast(connected);
        idle();
        TextView title = slot("SettingView", 5).findViewById(R.id.textTitle);
        // After the settings panel is opened and its slot 2 tapped, the connected broadcast must
        // put the SSID into the title of slot 5.
        assertTrue(title.getText().toString(), title.getText().toString().contains("Home"));
    }

    @Test
    public void stoppingRemovesEveryOverlay() {
        startTouch();
        tapDot();
        tapSlot("PanelView", 4);
        idle(1500);
        tapDot();
        tapSlot("PanelView", 3);
        tapSlot("SettingView", 0);
        tapSlot("SettingView", 1);
        // After these steps six overlay windows exist, and destroying the service must remove all
        // of them.
        assertEquals(6, overlays().size());
        service.destroy();
        service = null;
        assertTrue(overlays().isEmpty());
    }
}
