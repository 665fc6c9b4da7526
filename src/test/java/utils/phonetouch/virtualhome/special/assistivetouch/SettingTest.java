/*
 * Tests the settings panel end to end. Each test starts TouchService, taps the dot and opens panel
 * slot 3. It then taps tiles by adapter position and checks the system state Robolectric keeps
 * (Settings.System, AudioManager, Bluetooth, Wi-Fi) and the drawable id each tile shows. The
 * positions follow the default tile order in the class comment, so changing that order breaks
 * every index here. The last test restarts the service to show that a picked tile is stored rather
 * than only held in the view.
 */
package utils.phonetouch.virtualhome.special.assistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** The settings panel. Default tiles: display, volume, rotation, bluetooth, back, wifi, location, ringer, airplane. */
public class SettingTest extends TouchTestBase {

    /**
     * The dot must be tapped first so PanelView exists; its slot 3 is the entry that opens
     * SettingView.
     */
    private void openSettings() {
        tapDot();
        tapSlot("PanelView", 3);
    }

    /**
     * Uses -1 when the key was never written, so a missing write fails the assertEquals with a
     * clear value instead of throwing.
     */
    private int setting(String key) {
        return Settings.System.getInt(app.getContentResolver(), key, -1);
    }

    @Test
    public void displayBarWritesBrightnessAndBoxTheMode() {
        startTouch();
        openSettings();
        tapSlot("SettingView", 0);
        View display = overlay("DisplayView");
        assertTrue(shown("DisplayView"));
        // Moving the bar to 100 must store exactly 100, so the bar's progress is written to
        // SCREEN_BRIGHTNESS unscaled.
        seek(display.findViewById(R.id.bar_bright_values), 100);
        assertEquals(100, setting(Settings.System.SCREEN_BRIGHTNESS));
        display.findViewById(R.id.ckAutoBright).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        display.findViewById(R.id.btBack).performClick();
        assertFalse(shown("DisplayView"));
    }

    @Test
    public void volumeBarsSetTheFourStreams() {
        startTouch();
        openSettings();
        tapSlot("SettingView", 1);
        View volume = overlay("VolumeView");
        // Each bar gets a different value, so two bars wired to the same stream or swapped with
        // each other fail the checks below.
        seek(volume.findViewById(R.id.bar_ringstone), 2);
        seek(volume.findViewById(R.id.bar_media), 3);
        seek(volume.findViewById(R.id.bar_alams), 4);
        seek(volume.findViewById(R.id.bar_call), 1);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void bluetoothOffTileShowsOffIcon() {
        startTouch();
        openSettings();
        // The test relies on Bluetooth starting disabled here, as the next test does when one tap
        // turns it on.
        assertEquals(R.drawable.set_bluetooth_off, icon("SettingView", 3));
    }

    @Test
    public void rotationBluetoothWifiAndRingerTilesSwitchTheSystem() {
        startTouch();
        openSettings();
        tapSlot("SettingView", 2);
        // A single tap must write 1, which means rotation starts off and one tap switches it on.
        assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.set_rotation_on, icon("SettingView", 2));
        tapSlot("SettingView", 3);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.set_bluetooth_on, icon("SettingView", 3));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The starting Wi-Fi state is not fixed, so the check is relative. For example, if it was
        // on, the tap must turn it off and slot 5 must show set_wifi_off.
        boolean wasOn = wifi.isWifiEnabled();
        tapSlot("SettingView", 5);
        assertEquals(!wasOn, wifi.isWifiEnabled());
        assertEquals(wasOn ? R.drawable.set_wifi_off : R.drawable.set_wifi_on, icon("SettingView", 5));
        tapSlot("SettingView", 7);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.set_ringer_silent, icon("SettingView", 7));
    }

    @Test
    public void locationAndAirplaneOpenSystemScreens() {
        startTouch();
        openSettings();
        // Location and airplane tiles do not switch anything themselves: they start system screens
        // in a new task and return to the dot. That is why openSettings runs again before tile 8.
        tapSlot("SettingView", 6);
        Intent location = nextActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, location.getAction());
        assertNewTask(location);
        assertTrue(shown("TouchDotView"));
        openSettings();
        tapSlot("SettingView", 8);
        Intent wireless = nextActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, wireless.getAction());
        assertNewTask(wireless);
    }

    @Test
    public void backTileReturnsToPanel() {
        startTouch();
        openSettings();
        // Slot 8 is emptied in edit mode first; the back tile at slot 4 must still show its icon
        // and still lead back to PanelView.
        slot("SettingView", 8).performLongClick();
        idle();
        slot("SettingView", 8).findViewById(R.id.iconRemove).performClick();
        idle();
        tapSlot("SettingView", 0);
        assertEquals(View.VISIBLE, slot("SettingView", 4).findViewById(R.id.iconImage).getVisibility());
        tapSlot("SettingView", 4);
        assertTrue(shown("PanelView"));
        assertFalse(shown("SettingView"));
    }

    @Test
    public void pickedSettingFillsSlotAndWorks() {
        startTouch();
        openSettings();
        // Entry 6 of SettingsActivity's list is the ringer setting, as the title and the silent
        // ringer after the tap show.
        fillSlot("SettingView", 0, SettingsActivity.class, 6);
        assertTrue(shown("SettingView"));
        assertEquals(app.getString(R.string.text_set_ringing_on),
                ((TextView) slot("SettingView", 0).findViewById(R.id.textTitle)).getText().toString());
        tapSlot("SettingView", 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Destroying and restarting the service rebuilds the overlays, so the silent icon at slot
        // 0 afterwards proves the pick was saved.
        service.destroy();
        startTouch();
        openSettings();
        assertEquals("the picked setting is kept", R.drawable.set_ringer_silent, icon("SettingView", 0));
    }
}
