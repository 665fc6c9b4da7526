/*
 * Robolectric tests of the main screen. Each launches LoadingActivity through the full
 * create-to-resume path and clicks real views. Tests that touch the overlay also start
 * TouchService, so changes can be seen on the running dot and panel. Intents, services and toasts
 * are read from Robolectric shadows.
 */
package utils.phonetouch.virtualhome.special.assistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import utils.phonetouch.virtualhome.special.assistivetouch.fragment.PanelFragment;
import utils.phonetouch.virtualhome.special.assistivetouch.qc.FinishActivity;
import utils.phonetouch.virtualhome.special.assistivetouch.service.TouchService;

/** The main screen. */
public class LoadingActivityTest extends TouchTestBase {

    private LoadingActivity launch() {
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    @Test
    public void switchStartsAndStopsTouchService() {
        // With the permission granted, the first click turns the switch on from its starting off
        // state and starts the service; the second click stops it.
        ShadowSettings.setCanDrawOverlays(true);
        LoadingActivity activity = launch();
        activity.findViewById(R.id.swFloating).performClick();
        assertEquals(TouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.swFloating).performClick();
        assertEquals(TouchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionSwitchOpensPermissionScreen() {
        // No permission is granted here, so the test expects the permission screen for this
        // package, the switch back off and no service.
        LoadingActivity activity = launch();
        CompoundButton floating = activity.findViewById(R.id.swFloating);
        floating.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        assertFalse(floating.isChecked());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void checkBoxesChangeSnappingAndSavedPosition() {
        startTouch();
        LoadingActivity activity = launch();
        // This click turns AUTO_SNAP off from its default of on, so a release at x 20 stays at 20
        // instead of snapping to 0.
        activity.findViewById(R.id.ckAutoSnap).performClick();
        assertEquals(20, dragDot(20, 300).x);
        activity.findViewById(R.id.ckSavePosition).performClick();
        dragDot(20, 0);
        // With SAVE_POSITION now on, a further drag of 20 ends at 40, and that is the saved x.
        assertEquals(40, prefs().getInt("SAVE_POSITION_X", -1));
    }

    @Test
    public void sizeAndOpacityBarsChangeRunningDotAndPanel() {
        startTouch();
        LoadingActivity activity = launch();
        seek(activity.findViewById(R.id.seeButtonSize), 100);
        // idle runs pending main-thread work so the resized dot is laid out before its width is
        // read.
        idle();
        assertEquals(100, overlay("TouchDotView").getWidth());
        seek(activity.findViewById(R.id.seePanelOpacity), 40);
        // The panel's alpha follows the opacity bar even though the panel is not shown: 40 gives
        // 0.4.
        assertEquals(0.4f, overlay("PanelView").getAlpha(), 0.001f);
    }

    @Test
    public void panelPreviewComesBackWhenTheFragmentViewIsMadeAgain() {
        LoadingActivity activity = launch();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment panel = PanelFragment.newInstance(null, null);
        // Adding, detaching and reattaching destroys and rebuilds the fragment's view; the new
        // wrapper must hold the panel preview exactly once.
        fragments.beginTransaction().add(android.R.id.content, panel).commitNow();
        fragments.beginTransaction().detach(panel).commitNow();
        fragments.beginTransaction().attach(panel).commitNow();
        ViewGroup wrapper = panel.getView().findViewById(R.id.wapperPanel);
        assertEquals(1, wrapper.getChildCount());
    }

    @Test
    public void shareAndRateStartTheirIntentsAndOfflineSayNotConnected() {
        LoadingActivity activity = launch();
        activity.findViewById(R.id.btShare).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains(app.getPackageName()));
        activity.findViewById(R.id.btRate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // With no active network, Rate must show the Not connected toast and start nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btRate).performClick();
        idle();
        assertEquals("Not connected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksAndYesLeavesThroughFinishActivity() {
        LoadingActivity activity = launch();
        // The negative button of the dialog shown here keeps the screen open.
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        // The positive button finishes the screen and starts FinishActivity, which must finish
        // itself once 3100 ms have passed.
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), next.getComponent().getClassName());
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, next).setup().get();
        idle(3100);
        assertTrue(finish.isFinishing());
    }
}
