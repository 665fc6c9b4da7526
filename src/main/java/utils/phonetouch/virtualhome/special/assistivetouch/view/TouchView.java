/*
 * Manages the floating overlay windows through one shared instance and the WindowManager: a
 * draggable dot, a main panel, a settings panel, display and volume panels, and a full-screen
 * boot-done screen. showView must run first, because it fills the layout params, adds the dot and
 * a hidden panel, and loads the snap and saved-position preferences that later calls read. Taps
 * and drags on the dot come back through onTouchDotViewListener, which moves the dot, opens the
 * panel, and on release saves and snaps the dot. The state field records whether the dot (0) or a
 * panel (1) is showing, and EventBus messages handled on the main thread refresh or switch panels.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;

public class TouchView {
    private WindowManager windowManager;
    private PanelView panelView;
    private SettingView settingView;
    private TouchDotView dotView;
    private DisplayView displayView;
    private VolumeView volumeView;
    private BootDoneView bootDoneView;
    private Context context;
    /**
     * Shared instance handed out by getInstance; clear() sets it back to null so the next
     * getInstance builds a new object with new views.
     */
    private static TouchView instance;
    private static Object mLock = new Object();

    SharedPreferences preferences;
    /**
     * Static, so it is written by every constructor and changeScreen call. The snap animation
     * reads screenWidth to pick the edge the dot moves to.
     */
    private static int screenWidth, screenHeight;

    /**
     * These defaults are used only as fallbacks when the AUTO_SNAP or SAVE_POSITION keys are
     * missing from the preferences.
     */
    private boolean isSavePos = false;
    private boolean isSnap = true;

    private WindowManager.LayoutParams panelParams;
    private WindowManager.LayoutParams dotParams;
    private WindowManager.LayoutParams displayParams;
    private WindowManager.LayoutParams volumeParams;
    private WindowManager.LayoutParams bootDoneParams;

    /**
     * The screen size is read once here. After a rotation it stays stale until changeScreen reads
     * it again.
     */
    public TouchView(Context c) {
        context = c;
        panelParams = new WindowManager.LayoutParams();
        dotParams = new WindowManager.LayoutParams();
        displayParams = new WindowManager.LayoutParams();
        volumeParams = new WindowManager.LayoutParams();
        bootDoneParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) c.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = c.getResources().getDisplayMetrics().widthPixels;
        screenHeight = c.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Only the Context from the first call is kept; later arguments are ignored while an instance
     * exists. The lock makes concurrent first calls build a single object.
     */
    public static TouchView getInstance(Context c) {
        synchronized (mLock) {
            if (instance == null) {
                instance = new TouchView(c);
            }
        }
        return instance;
    }

    public void showView() {
        // The params must be filled before any addView below, because the views are added with
        // whatever the params hold at that moment.
        setLayoutParams();
        showDotView();
        showPanel();

        // preferences is assigned only here. startViewPositionAnimator and the UPDATE_FLOATTING
        // message both read it, so they depend on showView having run first.
        preferences = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
        isSnap = preferences.getBoolean("AUTO_SNAP", isSnap);
        isSavePos = preferences.getBoolean("SAVE_POSITION", isSavePos);
        // The dot has just been added at x=0, y=0. This moves it to the stored coordinates, with 0
        // used for any missing key.
        if (isSavePos) {
            dotParams.x = preferences.getInt("SAVE_POSITION_X", 0);
            dotParams.y = preferences.getInt("SAVE_POSITION_Y", 0);
            windowManager.updateViewLayout(dotView, dotParams);
        }
    }

    private void setLayoutParams() {
        panelParams.width = LayoutParams.WRAP_CONTENT;
        panelParams.height = LayoutParams.WRAP_CONTENT;
        // From Android O, apps can no longer use the older overlay window types, so
        // TYPE_APPLICATION_OVERLAY is required there. Older versions use TYPE_PRIORITY_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            panelParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            panelParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        }
        panelParams.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE leaves key input to the app underneath. NOT_TOUCH_MODAL passes touches
        // outside the panel to windows behind it. WATCH_OUTSIDE_TOUCH still reports those outside
        // touches to the panel as ACTION_OUTSIDE.
        panelParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        panelParams.gravity = Gravity.CENTER;

        dotParams.width = LayoutParams.WRAP_CONTENT;
        dotParams.height = LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dotParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            dotParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        }
        dotParams.format = PixelFormat.TRANSLUCENT;
        dotParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-left gravity makes dotParams.x and y plain pixel offsets from the screen's top-left
        // corner, which the drag and snap arithmetic assumes. The other windows stay centred.
        dotParams.gravity = Gravity.LEFT | Gravity.TOP;

        displayParams.width = LayoutParams.WRAP_CONTENT;
        displayParams.height = LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            displayParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            displayParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        }
        displayParams.format = PixelFormat.TRANSLUCENT;
        displayParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        displayParams.gravity = Gravity.CENTER;

        volumeParams.width = LayoutParams.WRAP_CONTENT;
        volumeParams.height = LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            volumeParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            volumeParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        }
        volumeParams.format = PixelFormat.TRANSLUCENT;
        volumeParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        volumeParams.gravity = Gravity.CENTER;

        // MATCH_PARENT on both axes makes the boot-done window cover the whole screen, unlike the
        // wrap-content panels.
        bootDoneParams.width = LayoutParams.MATCH_PARENT;
        bootDoneParams.height = LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bootDoneParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            bootDoneParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
        }
        bootDoneParams.format = PixelFormat.TRANSLUCENT;
        bootDoneParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        bootDoneParams.gravity = Gravity.CENTER;

    }

    // 0 = dot shown, 1 = panel or settings shown
    private int state = 0;

    /**
     * On the first call the panel is only added and left invisible, and state is not changed. This
     * is how showView prepares it. Later calls show it only when state is not already 1, hiding
     * the dot and resetting the panel.
     */
    private void showPanel() {
        if (panelView == null) {
            panelView = new PanelView(context.getApplicationContext());
            windowManager.addView(panelView, panelParams);
            panelView.setVisibility(View.INVISIBLE);
            panelView.updateView(null);
        } else if (state != 1) {
            state = 1;
            dotView.setVisibility(View.GONE);
            panelView.setVisibility(View.VISIBLE);
            panelView.ResetUI();
            panelView.updateView(null);
        }
    }

    /**
     * Whatever state holds, this leaves the settings view visible and the dot and panel hidden.
     * The private overload creates or refreshes the settings view first.
     */
    public void showSettings(int i) {
        showSettings();
        settingView.setVisibility(View.VISIBLE);
        dotView.setVisibility(View.GONE);
        panelView.setVisibility(View.GONE);
    }

    /**
     * On first use the settings view shares panelParams, so it is centred like the panel, and it
     * is added invisible. The public overload then makes it visible.
     */
    private void showSettings() {
        if (settingView == null) {
            settingView = new SettingView(context.getApplicationContext());
            windowManager.addView(settingView, panelParams);
            settingView.setVisibility(View.INVISIBLE);
            settingView.updateView(null);
        } else {
            if (state != 1) {
                state = 1;
                dotView.setVisibility(View.GONE);
                settingView.setVisibility(View.INVISIBLE);
                settingView.ResetUI();
            }
            settingView.updateView(null);
        }
    }

    /**
     * On first use the dot is added and its listener is attached before addView, so no gesture can
     * arrive without a handler. Later calls switch back to state 0 and hide every other overlay.
     * By then panelView exists, because showView adds it right after the dot.
     */
    private void showDotView() {
        if (dotView == null) {
            dotView = new TouchDotView(context.getApplicationContext());
            dotView.setOnTouchDotViewListener(onTouchDotViewListener);
            windowManager.addView(dotView, dotParams);
            dotView.updateView(null);
        } else {
            if (state != 0) {
                state = 0;
                panelView.setVisibility(View.GONE);
                dotView.setVisibility(View.VISIBLE);
                if (settingView != null)
                    settingView.setVisibility(View.GONE);
                if (displayView != null)
                    displayView.setVisibility(View.GONE);
                if (volumeView != null)
                    volumeView.setVisibility(View.GONE);
            }
            dotView.updateView(null);
        }
    }

    public void showDot() {
        showDotView();
    }


    /**
     * Called when a drag on the dot ends. With saving on, it stores the position before any snap,
     * so the stored coordinates are where the finger let go.
     */
    public void startViewPositionAnimator() {

        if (isSavePos) {
            preferences.edit().putInt("SAVE_POSITION_X", dotParams.x).apply();
            preferences.edit().putInt("SAVE_POSITION_Y", dotParams.y).apply();
        }

        if (isSnap) {
            // snap the dot to the nearest horizontal screen edge
            ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0f, 1f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (float) animator.getAnimatedValue();
                    // The dot's centre decides the side. With screenWidth 1080 and a dot 120 wide
                    // at x=300, the centre is 360, which is at most 540, so it snaps left. The
                    // left branch scales x by (1 - value) and reaches 0 when value hits 1. The
                    // right branch moves x toward screenWidth minus the dot's width.
                    if (dotParams.x + dotView.getWidth() / 2.0f <= screenWidth / 2) {
                        dotParams.x = (int) (dotParams.x * (1.0f - value));
                    } else {
                        // The right branch closes part of the remaining gap on each frame.
                        // Example: screenWidth 1080, dot width 120, x=700. The centre is 760,
                        // above 540, so the target is 960. At value 0.5, x becomes 700 + 130 =
                        // 830. At value 1 it lands on 960.
                        dotParams.x += (int) ((screenWidth - dotView.getWidth() - dotParams.x) * value);
                    }
                    windowManager.updateViewLayout(dotView, dotParams);
                }
            });
            valueAnimator.start();
        } else
            windowManager.updateViewLayout(dotView, dotParams);
    }


    /**
     * Removes every overlay that was created, using the immediate form so each window is gone
     * before the call returns. It always returns 0.
     */
    public int removeOverlays() {
        if (panelView != null) windowManager.removeViewImmediate(panelView);
        if (settingView != null) windowManager.removeViewImmediate(settingView);
        if (dotView != null) {
            dotView.setVisibility(View.GONE);
            windowManager.removeViewImmediate(dotView);
        }
        if (volumeView != null) {
            windowManager.removeViewImmediate(volumeView);
        }
        if (displayView != null) {
            windowManager.removeViewImmediate(displayView);
        }
        if (bootDoneView != null) windowManager.removeViewImmediate(bootDoneView);
        return 0;
    }

    public String getScreenOrientation(Context mcontext) {
        WindowManager windowManager = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        // ROTATION_0 to ROTATION_180 are named explicitly; anything else is treated as reverse
        // landscape. The names assume a device that is naturally portrait.
        int rotation = windowManager.getDefaultDisplay().getOrientation();
        String rot = "";
        switch (rotation) {
            case Surface.ROTATION_0:
                rot = "android portrait screen";
                break;
            case Surface.ROTATION_90:
                rot = "android landscape screen";
                break;
            case Surface.ROTATION_180:
                rot = "android reverse portrait screen";
                break;

            default:
                rot = "android reverse landscape screen";
        }
        return rot;
    }

    //LANDSCAPE, PORTRAIT
    public void changeScreen(String orient) {
        // Both cases re-read the current display metrics. Any other string leaves screenWidth and
        // screenHeight as they were.
        switch (orient) {
            case "LANDSCAPE":
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                break;

            case "PORTRAIT":
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                break;
        }
    }

    /**
     * Connects dot gestures to this class. A tap opens the panel, a scroll moves the window, and
     * lifting the finger saves and snaps the dot.
     */
    private TouchDotView.OnTouchDotViewListener onTouchDotViewListener = new TouchDotView.OnTouchDotViewListener() {
        @Override
        public void onSingleTap(View view) {
            showPanel();
        }

        @Override
        public void onScrollTo(View view, int x, int y) {
            // The scroll coordinates become the top-left offsets directly, because dotParams uses
            // LEFT|TOP gravity.
            dotParams.x = x;
            dotParams.y = y;
            windowManager.updateViewLayout(view, dotParams);
        }

        @Override
        public boolean onDoubleTap() {

            return false;
        }

        @Override
        public void onLongPress() {
        }

        @Override
        public void onTouchUp(View view, int x, int y) {
            startViewPositionAnimator();
        }
    };

    public static final String GLOBAL_ACTION_BACK = "BACK";
    public static final String GLOBAL_ACTION_RECENTS = "RECENTS";
    public static final String GLOBAL_ACTION_NOTIFICATIONS = "NOTIFICATIONS";
    public static final String GLOBAL_ACTION_POWER_DIALOG = "POWER_DIALOG";
    public static final String GLOBAL_ACTION_LOCK_SCREEN = "LOCK_SCREEN";


    /**
     * EventBus runs this on the main thread, which Android requires for the view and WindowManager
     * calls below. It receives events only while this object is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.message) {
            case "UPDATE_PANEL":
                // UPDATE_PANEL and ACTION_EVENT use panelView, and SETTING_EVENT uses settingView,
                // so each needs that view to exist already. Those two calls update the item before
                // switching the visible view.
                panelView.updateView(event);
                break;
            case "SETTING_EVENT":
                settingView.updateItem(event);
                showSettings(0);
                break;
            case "ACTION_EVENT":
                panelView.updateItem(event);
                showPanel();
                break;
            case "UPDATE_FLOATTING":
                // Re-reads the snap and save-position flags so the next drag uses the new values.
                // This relies on preferences set by showView.
                isSnap = preferences.getBoolean("AUTO_SNAP", isSnap);
                isSavePos = preferences.getBoolean("SAVE_POSITION", isSavePos);
                dotView.updateView(event);
                break;
            default:
                break;
        }
    }

    /**
     * Switches straight from settings to the panel. state stays 1, since a panel is still on
     * screen.
     */
    public void backSettingToMain() {
        settingView.setVisibility(View.GONE);
        panelView.setVisibility(View.VISIBLE);
        dotView.setVisibility(View.GONE);
    }

    /**
     * Below Android M there is no write-settings permission check. From M on, the display panel
     * opens only once the app may write system settings. Otherwise the user is sent to grant that
     * permission.
     */
    public void showDisplaySetting() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (displayView == null) {
                displayView = new DisplayView(context);
                windowManager.addView(displayView, displayParams);
                displayView.setVisibility(View.GONE);
                // The nested call finds displayView set and takes the else branch, which makes the
                // view visible and calls showView and updateView. So the first call also ends with
                // the panel shown.
                showDisplaySetting();
                displayView.updateView(null);
            } else {
                displayView.setVisibility(View.VISIBLE);
                displayView.showView();
                displayView.updateView(null);
            }
        } else {
            if (Settings.System.canWrite(context)) {

                if (displayView == null) {
                    displayView = new DisplayView(context);
                    windowManager.addView(displayView, displayParams);
                    displayView.setVisibility(View.GONE);
                    showDisplaySetting();
                    displayView.updateView(null);
                } else {
                    displayView.setVisibility(View.VISIBLE);
                    displayView.showView();
                    displayView.updateView(null);
                }

            } else {
                // NEW_TASK is needed because this context may not be an activity. The overlays
                // fall back to the dot while the settings screen is open.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                TouchView.getInstance(context).showDot();
            }
        }
    }

    public void hidenDisplaySetting() {
        if (displayView != null)
            displayView.setVisibility(View.GONE);
    }






    /**
     * Follows the same pattern as showDisplaySetting, including the write-settings check from M on
     * and the nested call that shows the panel the first time.
     */
    public void showVolumeSetting() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (volumeView == null) {
                volumeView = new VolumeView(context);
                windowManager.addView(volumeView, volumeParams);
                volumeView.setVisibility(View.GONE);
                showVolumeSetting();
                volumeView.updateView(null);
            } else {
                volumeView.setVisibility(View.VISIBLE);
                volumeView.showView();
                volumeView.updateView(null);

            }
        } else {
            if (Settings.System.canWrite(context)) {
                if (volumeView == null) {
                    volumeView = new VolumeView(context);
                    windowManager.addView(volumeView, volumeParams);
                    volumeView.setVisibility(View.GONE);
                    showVolumeSetting();
                    volumeView.updateView(null);

                } else {
                    volumeView.setVisibility(View.VISIBLE);
                    volumeView.showView();
                    volumeView.updateView(null);
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                TouchView.getInstance(context).showDot();
            }
        }
    }

    /**
     * Drops only the shared reference. The windows already added stay until removeOverlays removes
     * them.
     */
    public void clear() {
        instance = null;
    }

    public void hidenVolumeSetting() {
        if (volumeView != null)
            volumeView.setVisibility(View.GONE);
    }

    public void updateWifi() {
        if (settingView != null)
            settingView.updateNameWifi();
    }


    /**
     * Makes sure the dot exists or is showing, then lays the full-screen boot-done window over it.
     */
    public void showBootDone() {
        showDotView();
        if (bootDoneView == null) {
            bootDoneView = new BootDoneView(context);
            windowManager.addView(bootDoneView, bootDoneParams);
            bootDoneView.setVisibility(View.VISIBLE);
        } else {
            bootDoneView.setVisibility(View.VISIBLE);
        }
    }

    public void showBootDoneOK() {

        // Needs showBootDone to have created bootDoneView first.
        bootDoneView.setVisibility(View.GONE);
    }
}
