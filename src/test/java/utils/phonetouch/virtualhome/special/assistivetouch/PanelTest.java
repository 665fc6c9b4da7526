/*
 * Robolectric tests of the panel's slots on top of a running TouchService. Most tests use the
 * default layout listed below; one seeds SAVE_MAIN with Gson-encoded Data before the service
 * starts, to get other slots. Edit mode is entered by a long press, and slots are refilled through
 * ActionsActivity. Where the panel stays open after a slot runs, the next tap goes straight to
 * tapSlot; where it closes, panelTap opens it again from the dot.
 */
package utils.phonetouch.virtualhome.special.assistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import utils.phonetouch.virtualhome.special.assistivetouch.view.Data;
import utils.phonetouch.virtualhome.special.assistivetouch.view.ItemPanel;

/** The panel's slots and edit mode. Default slots: apps, flash, notifications, settings, boost, recents, back, home, power. */
public class PanelTest extends TouchTestBase {

    private void panelTap(int position) {
        tapDot();
        tapSlot("PanelView", position);
    }

    private String title(int position) {
        return ((TextView) slot("PanelView", position).findViewById(R.id.textTitle)).getText().toString();
    }

    @Test
    public void flashlightSlotTogglesTorchAndIcon() throws Exception {
        // Claims a flash and adds camera 0 so the torch can be switched; the next test sets
        // neither and gets the notice.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        startTouch();
        panelTap(1);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.panel_ic_flash_on, icon("PanelView", 1));
        assertTrue(prefs().getBoolean("SETTING_FLASH", false));
        // The panel is still open, so the second tap goes straight to the slot and turns the torch
        // and icon back off.
        tapSlot("PanelView", 1);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.panel_ic_flash_off, icon("PanelView", 1));
    }

    @Test
    public void noFlashShowsNotice() {
        startTouch();
        panelTap(1);
        assertEquals(app.getString(R.string.toast_notsuport_flash), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSlotOpensSettingsPanel() {
        startTouch();
        panelTap(3);
        assertTrue(shown("SettingView"));
        assertFalse(shown("PanelView"));
    }

    @Test
    public void screenshotLockHomeAndShortcutSlots() {
        Data data = new Data();
        // Ids 104, 108, 107 and 110 fill slots 0 to 3 in that order.
        data.itemPanels = new ArrayList<>(Arrays.asList(new ItemPanel(104, 0, "Screenshot", 0),
                new ItemPanel(108, 0, "Lock", 0), new ItemPanel(107, 0, "Home", 0), new ItemPanel(110, 0, "Shortcut", 0)));
        prefs().edit().putString("SAVE_MAIN", new Gson().toJson(data)).apply();
        startTouch();
        panelTap(0);
        assertEquals("Comming soon..", ShadowToast.getTextOfLatestToast());
        tapSlot("PanelView", 1);
        // The first toast comes with the panel still open, so slot 1 is tapped directly.
        assertEquals("Comming soon, Admintrator..", ShadowToast.getTextOfLatestToast());
        panelTap(2);
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
        // After Home the dot is back in place of the panel.
        assertTrue(shown("TouchDotView"));
        panelTap(3);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void longPressShowsBadgesAndRemoveEmptiesSlot() {
        startTouch();
        tapDot();
        slot("PanelView", 0).performLongClick();
        idle();
        // A long press on one slot turns on edit mode for all of them, so slot 3 shows its remove
        // badge too.
        assertEquals(View.VISIBLE, slot("PanelView", 3).findViewById(R.id.iconRemove).getVisibility());
        slot("PanelView", 0).findViewById(R.id.iconRemove).performClick();
        idle();
        assertEquals(View.GONE, slot("PanelView", 0).findViewById(R.id.iconImage).getVisibility());
        // The removed slot hides its image and shows the add icon instead.
        assertEquals(View.VISIBLE, slot("PanelView", 0).findViewById(R.id.iconIcon).getVisibility());
        tapSlot("PanelView", 3);
        assertFalse("a tap in edit mode only leaves it", shown("SettingView"));
        assertEquals(View.GONE, slot("PanelView", 3).findViewById(R.id.iconRemove).getVisibility());
    }

    /** Empties slot 0, then fills it through ActionsActivity. */
    private void fillFirstSlot(int action) {
        tapDot();
        fillSlot("PanelView", 0, ActionsActivity.class, action);
    }

    @Test
    public void addedActionFillsSlotAndRuns() {
        startTouch();
        // List position 7 becomes the Home slot, id 100 + 7 = 107, the same action as the 107
        // entry above.
        fillFirstSlot(7);
        assertTrue(shown("PanelView"));
        assertEquals("Home", title(0));
        assertEquals(R.drawable.panel_ic_home_key, icon("PanelView", 0));
        tapSlot("PanelView", 0);
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void editedPanelIsKeptAcrossRestarts() {
        startTouch();
        fillFirstSlot(7);
        slot("PanelView", 1).performLongClick();
        idle();
        slot("PanelView", 1).findViewById(R.id.iconRemove).performClick();
        service.destroy();
        startTouch();
        assertEquals("Home", title(0));
        // Both the filled slot and the emptied one come back after a restart, so the edits reached
        // Save_Pref.
        assertEquals(View.GONE, slot("PanelView", 1).findViewById(R.id.iconImage).getVisibility());
    }

    @Test
    public void boostEndsOtherAppsAndOkHidesResult() {
        installApp("com.example.one");
        installApp("com.example.two");
        startTouch();
        panelTap(4);
        // The result view is checked only after 1500 ms of main-thread time.
        idle(1500);
        assertTrue(shown("BootDoneView"));
        TextView result = overlay("BootDoneView").findViewById(R.id.txtBoost);
        // The two installed user apps give the 2; this app is not counted.
        assertTrue(result.getText().toString(), result.getText().toString().contains(" 2 apps"));
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The last package asked to stop is one of the two test apps.
        assertTrue(shadowOf(manager).getBackgroundPackage().startsWith("com.example."));
        overlay("BootDoneView").findViewById(R.id.btOk).performClick();
        assertFalse(shown("BootDoneView"));
    }

    @Test
    public void appsSlotListsLaunchableAppsAndOpensOne() {
        installApp("com.example.one");
        installApp("com.example.two");
        startTouch();
        panelTap(0);
        Intent intent = nextActivity();
        assertEquals(AppicationActivity.class.getName(), intent.getComponent().getClassName());
        // Slot 0 opens the app list with ACTIVITY_MODE 1.
        assertEquals(1, intent.getIntExtra("ACTIVITY_MODE", 0));
        Activity list = Robolectric.buildActivity(AppicationActivity.class, intent).setup().get();
        RecyclerView items = list.findViewById(R.id.list);
        int two = -1;
        // Rows are searched by name, so the test does not rely on their order.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            TextView name = items.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_name);
            if (name.getText().toString().equals("com.example.two")) two = i;
        }
        items.findViewHolderForAdapterPosition(two).itemView.performClick();
        assertEquals("com.example.two", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
        // The tapped row launches that package, and the list closes.
        assertTrue(list.isFinishing());
    }
}
