/*
 * Harness for running TouchService under Robolectric and driving its overlays. A test starts the
 * service through startTouch, or sets service itself. It then finds overlay views by simple class
 * name in the shadow window manager's list and works them with clicks or synthesized touch events.
 * After every action it drains the main looper so that posted work and animations finish before
 * the asserts. The service field is the only shared state, and stopTouch destroys it after each
 * test. The slot helpers assume the named overlay exists and its RecyclerView has bound the
 * position; otherwise they throw NullPointerException.
 */
package utils.phonetouch.virtualhome.special.assistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;


import utils.phonetouch.virtualhome.special.assistivetouch.service.TouchService;

/**
 * Runs TouchService as Android does and reaches its overlays through the window manager.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TouchTestBase {
    /**
     * The same Application the service and activities under test run in, so its shadow sees their
     * started intents.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ServiceController<TouchService> service;

    protected void startTouch() {
        // create then startCommand(flags 0, startId 1) follows a real start; idle lets posted
        // setup add the overlays.
        service = Robolectric.buildService(TouchService.class).create().startCommand(0, 1);
        idle();
    }

    /** Destroying the service drops TouchView and unregisters it from EventBus for the next test. */
    @After
    public void stopTouch() {
        // Tests that never start the service leave it null.
        if (service != null) service.destroy();
        service = null;
    }

    protected static void idle() {
        // Runs only tasks already due; the looper clock does not move.
        ShadowLooper.idleMainLooper();
    }

    protected static void idle(int millis) {
        // Moves the main looper clock forward by millis, running delayed posts and animation
        // frames due in that span.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected SharedPreferences prefs() {
        // Any code in the process that opens "Save_Pref" in private mode gets this same file.
        return app.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
    }

    protected java.util.List<View> overlays() {
        // Every view currently added through the window manager, including the service's overlays.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * Returns the first view whose simple class name matches, or null when no such overlay is
     * attached.
     */
    protected View overlay(String className) {
        for (View view : overlays()) {
            if (view.getClass().getSimpleName().equals(className)) return view;
        }
        return null;
    }

    protected boolean shown(String className) {
        View view = overlay(className);
        // An overlay that is attached but GONE or INVISIBLE counts as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected View slot(String panel, int position) {
        RecyclerView grid = overlay(panel).findViewById(R.id.recycle);
        // findViewHolderForAdapterPosition gives null for a position that is not bound, so
        // itemView then throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void tapSlot(String panel, int position) {
        slot(panel, position).performClick();
        idle();
    }

    protected int icon(String panel, int position) {
        ImageView image = slot(panel, position).findViewById(R.id.iconImage);
        // Compares the resource id the drawable was created from, so tests can assert R.drawable
        // ids without comparing bitmaps.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    protected void tapDot() {
        View dot = overlay("TouchDotView");
        // Down and up at the same point with no move between, so the dot sees a tap rather than a
        // drag; 500 ms lets the opening run out.
        touch(dot, MotionEvent.ACTION_DOWN, 5, 5);
        touch(dot, MotionEvent.ACTION_UP, 5, 5);
        idle(500);
    }

    /** Drags the dot by (dx, dy) and lets go, then lets the snap animation run out. */
    protected WindowManager.LayoutParams dragDot(int dx, int dy) {
        View dot = overlay("TouchDotView");
        touch(dot, MotionEvent.ACTION_DOWN, 10, 10);
        touch(dot, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy);
        touch(dot, MotionEvent.ACTION_UP, 10 + dx, 10 + dy);
        idle(1000);
        return (WindowManager.LayoutParams) dot.getLayoutParams();
    }

    /** Moves a seek bar to progress with the finger, as a user does. */
    protected static void seek(View view, int progress) {
        SeekBar bar = (SeekBar) view;
        // Maps progress onto the track between the paddings. For example, width 220, padding 10
        // each side, min 0, max 200 and progress 100 give x = 10 + 200 * 100 / 200 = 110.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * (progress - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        // The press at x sets the progress as a user change, so fromUser is true and listeners
        // that ignore code changes still fire.
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        idle();
    }

    /**
     * Empties a slot in edit mode, presses its "+" and picks entry pick in the list it opens.
     */
    protected void fillSlot(String panel, int position, Class<? extends Activity> list, int pick) {
        // Each step idles and looks the slot up again, because the grid rebinds its holders after
        // every change.
        slot(panel, position).performLongClick();
        idle();
        slot(panel, position).findViewById(R.id.iconRemove).performClick();
        idle();
        slot(panel, position).findViewById(R.id.iconIcon).performClick();
        idle();
        Intent intent = nextActivity();
        assertEquals(list.getName(), intent.getComponent().getClassName());
        assertNewTask(intent);
        // Robolectric does not launch the intent, so the list activity is built from it to receive
        // the same extras.
        Activity activity = Robolectric.buildActivity(list, intent).setup().get();
        RecyclerView items = activity.findViewById(R.id.list);
        items.findViewHolderForAdapterPosition(pick).itemView.performClick();
        idle();
        // Picking an entry must finish the list activity.
        assertTrue(activity.isFinishing());
    }

    /** The overlays start activities from the application context, which needs a task of its own. */
    protected static void assertNewTask(Intent intent) {
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    protected Intent nextActivity() {
        // Pops the oldest unread started-activity intent, so each call consumes one; it gives null
        // when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Installs an app with a launcher activity. */
    protected void installApp(String packageName) {
        // Registers the package, a ".Main" activity and a MAIN/LAUNCHER filter, so
        // launcher-activity queries for the package find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
