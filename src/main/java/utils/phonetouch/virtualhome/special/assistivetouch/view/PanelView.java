/*
 * Shows a three-column grid of action shortcuts whose slots come from JSON saved under SAVE_MAIN,
 * or else from a nine-slot default built from the action catalogue. Construction must run initData
 * before updateByData, because the default layout reads the action list. A long press puts every
 * slot in edit mode. In edit mode, remove empties a slot and saves at once, while add opens
 * ActionsActivity and remembers the slot in curPos, which updateItem later fills and saves. A
 * normal tap dispatches on the slot's action id to launch screens, post accessibility events on
 * EventBus, toggle the flashlight (its state saved under SETTING_FLASH) or play the clear-cache
 * animation.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.view;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import utils.phonetouch.virtualhome.special.assistivetouch.ActionsActivity;
import utils.phonetouch.virtualhome.special.assistivetouch.AppicationActivity;
import utils.phonetouch.virtualhome.special.assistivetouch.R;
import utils.phonetouch.virtualhome.special.assistivetouch.adapter.model.ActionItem;
import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;
import utils.phonetouch.virtualhome.special.assistivetouch.permission.AdminReceiver;
import utils.phonetouch.virtualhome.special.assistivetouch.permission.PermissionHelperActivity;
import utils.phonetouch.virtualhome.special.assistivetouch.service.AccessibilityServiceExt;

public class PanelView extends LinearLayout implements PanelAdapter.ItemListen {
    private static final String TAG = "PanelView";
    /**
     * The catalogue of actions is built by initData, and index i holds action id 100 + i.
     */
    private List<ActionItem> actionItems;
    View root;
    /**
     * This is the slot index waiting for a chosen action (set by onAdd), or the flash slot on the
     * legacy camera path; -1 means none.
     */
    public int curPos = -1;

    private RecyclerView recycle;
    PanelAdapter adapter;
    ArrayList<ItemPanel> itemPanels;

    private boolean hasFlash;
    private Camera camera;
    private Camera.Parameters params;
    private boolean isFlashOn;
    private Context context;
    public static final int FROM_SERVICE = 0;
    public static final int FROM_ACITIVY = 1;
    /**
     * onClick reads this, and FROM_ACITIVY makes taps do nothing.
     */
    private int from = FROM_SERVICE;
    ComponentName componentName;


    /**
     * The icon for action id 100 + i sits at index i; for example, index 1 is the flash-off icon
     * for id 101. The order must match the actions string array.
     */
    public static final int[] icAction = {
            R.drawable.panel_ic_apps,//BEGIN 100
            R.drawable.panel_ic_flash_off,
            R.drawable.panel_ic_notification,
            R.drawable.panel_ic_settings,
            R.drawable.panel_ic_screen_shot,//END 104
            R.drawable.panel_ic_recent_task_key,//BEGIN 105 - RECENT
            R.drawable.panel_ic_back_key,
            R.drawable.panel_ic_home_key,
            R.drawable.panel_ic_screen_lock,// BEGIN 108
            R.drawable.panel_ic_power_key,//BEGIN 109- POWER DIALOG
            R.drawable.panel_ic_theme,
            R.drawable.panel_ic_boost
    };
    boolean isServiceRunning = false;

    DevicePolicyManager policyManager;

    public void setFrom(int from) {
        this.from = from;
    }

    public PanelView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        root = inflate(context, R.layout.panel_view, this);

        itemPanels = new ArrayList<>();
        recycle = findViewById(R.id.recycle);
        adapter = new PanelAdapter(context, itemPanels, icAction);

        recycle.setLayoutManager(new GridLayoutManager(context, 3));

        // The constructors call init before setFrom can be reached, so from is still FROM_SERVICE
        // here and the listener is always set.
        if (from == FROM_SERVICE) {
            adapter.setItemListen(this);
        }
        // initData must come first because updateByData may call defaultData, which reads
        // actionItems.
        initData();
        updateByData();
        updateUI();

        //init admin device

        policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        componentName = new ComponentName(context, AdminReceiver.class);
    }

    private void updateUI() {
        // Only the flashlight slot (id 101) needs extra state: its icon is restored from the saved
        // SETTING_FLASH flag so it matches the last stored torch state.
        for (int i = 0; i < itemPanels.size(); i++) {
            switch (itemPanels.get(i).id) {
                case 101:
                    //BEGIN 101
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
                    isFlashOn = sharedPreferences.getBoolean("SETTING_FLASH", false);
                    toggleButtonImage(i);
                    break;
            }
            adapter.notifyDataSetChanged();
        }

    }

    private void updateByData() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
        // The default JSON is built every time as the fallback, but it is used only when SAVE_MAIN
        // is missing.
        Data data = new Gson().fromJson(sharedPreferences.getString("SAVE_MAIN", defaultData()), Data.class);

        // Clearing and refilling keeps the same list object the adapter holds; assigning a new
        // list would leave the adapter drawing the old one.
        itemPanels.clear();
        itemPanels.addAll(data.itemPanels);
        recycle.setAdapter(adapter);
    }

    /**
     * Each of the nine default slots takes its icon and name from actionItems at index id - 100;
     * for example, id 111 uses index 11, so the catalogue needs at least 12 entries. All slots
     * start in state 0.
     */
    String defaultData() {
        Data data = new Data();
        data.itemPanels = new ArrayList<>();
        data.itemPanels.add(new ItemPanel(100, actionItems.get(0).getIcon(), actionItems.get(0).getName(), 0));
        data.itemPanels.add(new ItemPanel(101, actionItems.get(1).getIcon(), actionItems.get(1).getName(), 0));
        data.itemPanels.add(new ItemPanel(102, actionItems.get(2).getIcon(), actionItems.get(2).getName(), 0));
        data.itemPanels.add(new ItemPanel(103, actionItems.get(3).getIcon(), actionItems.get(3).getName(), 0));
        data.itemPanels.add(new ItemPanel(111, actionItems.get(11).getIcon(), actionItems.get(11).getName(), 0));
        data.itemPanels.add(new ItemPanel(105, actionItems.get(5).getIcon(), actionItems.get(5).getName(), 0));
        data.itemPanels.add(new ItemPanel(106, actionItems.get(6).getIcon(), actionItems.get(6).getName(), 0));
        data.itemPanels.add(new ItemPanel(107, actionItems.get(7).getIcon(), actionItems.get(7).getName(), 0));
        data.itemPanels.add(new ItemPanel(109, actionItems.get(9).getIcon(), actionItems.get(9).getName(), 0));
        return new Gson().toJson(data);
    }

    private void initData() {
        actionItems = new ArrayList<>();
        // Each title index also indexes icAction, so the array can hold at most 12 titles, and
        // because defaultData needs index 11 it must hold exactly 12.
        String[] resTitle = this.getResources().getStringArray(R.array.actions);
        for (int i = 0; i < resTitle.length; i++) {
            actionItems.add(new ActionItem(100 + i, icAction[i], resTitle[i]));
        }
    }


    /**
     * Leaves edit mode by clearing every slot's state and the removing flag.
     */
    public void ResetUI() {
        for (int i = 0; i < itemPanels.size(); i++) {
            itemPanels.get(i).state = 0;
        }
        adapter.notifyDataSetChanged();
        removing = false;
    }

    @Override
    public void onLongClick() {
        // State 1 on every slot makes the adapter show add or remove badges, and removing makes
        // onClick skip running actions.
        for (int i = 0; i < itemPanels.size(); i++) {
            itemPanels.get(i).state = 1;
        }
        adapter.notifyDataSetChanged();
        removing = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child consumed still shows the floating dot before normal handling.
        TouchView.getInstance(context).showDot();
        return super.onTouchEvent(event);
    }

    @Override
    public void onRemove(int position) {
        // The slot keeps its place but becomes empty (id -1). Its icon is left as is, but the
        // adapter hides it. The change is saved right away so the layout survives restarts.
        itemPanels.get(position).id = -1;
        itemPanels.get(position).title = "Empty";
        adapter.notifyDataSetChanged();
        Data.save(context, "SAVE_MAIN", itemPanels);
    }

    @Override
    public void onAdd(int position) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, ActionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // curPos remembers which slot updateItem should fill.
        curPos = position;
        TouchView.getInstance(context).showDot();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (root instanceof EditText) {
                Rect r = new Rect();
                root.getGlobalVisibleRect(r);
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                //if touched outside the edit text then try to clear focus
                if (!r.contains(rawX, rawY)) {
                    root.clearFocus();
                    final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    int pos = 0;
    boolean removing = false;


    @Override
    public void onClick(final int position, View view) {
        // In activity mode a tap does nothing, not even the state reset below.
        if (from == FROM_ACITIVY) return;
        // During edit mode the tapped action is not run, but the reset below still runs, so any
        // tap ends edit mode.
        if (!removing) {
            pos = position;
            switch (itemPanels.get(position).id) {
                case 100:
                    //BEGIN 100
                    Intent intent = new Intent(context, AppicationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("ACTIVITY_MODE", 1);
                    context.startActivity(intent);
                    TouchView.getInstance(context).showDot();
                    break;
                case 101:
                    //BEGIN 101
                    hasFlash = context.getApplicationContext().getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

                    if (!hasFlash) {
                        Toast.makeText(context, getContext().getString(R.string.toast_notsuport_flash), Toast.LENGTH_SHORT).show();
                    } else {
                        // On API 23 and up, the state is flipped first and toggleFlashLight
                        // applies it through the torch API. Below that, turnOnFlash and
                        // turnOffFlash change isFlashOn themselves once the legacy camera is open.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            isFlashOn = !isFlashOn;
                            toggleFlashLight(isFlashOn);
                            toggleButtonImage(position);
                            Log.e("Panel", "den pin LOLLIPOP");
                        } else {
                            // curPos is pointed at this slot because the legacy flash methods
                            // update the icon at curPos.
                            getCamera();
                            curPos = position;
                            if (isFlashOn) {
                                turnOffFlash();
                            } else {
                                turnOnFlash();
                            }
                            Log.e("Panel", "den pin non LOLLIPOP");
                        }
                    }

                    // The flag is stored on both paths, even when the device has no flash, and
                    // updateUI reads it back on the next init.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean("SETTING_FLASH", isFlashOn).apply();
                    break;
                case 102:
                    //BEGIN 102
                    //open notification
                    handleAccessibilityClick("NOTIFICATIONS");
                    break;
                case 103:
                    //BEGIN 103
                    TouchView.getInstance(context).showSettings(1);
                    break;
                case 104:
                    //BEGIN 104
                    Toast.makeText(context, "Comming soon..", Toast.LENGTH_SHORT).show();
                    break;
                case 105:
                    //BEGIN 105 - RECENT
                    handleAccessibilityClick("RECENTS");
                    break;
                case 106:
                    //BEGIN 106 - BACK
                    //gen back key
                    handleAccessibilityClick("BACK");
                    break;
                case 107:
                    //BEGIN 107 - HOME
                    initHomeScreen();
                    break;
                case 108:
                    //BEGIN 108 - LOCK SCR
                    Toast.makeText(context, "Comming soon, Admintrator..", Toast.LENGTH_SHORT).show();
                    break;
                case 109:
                    //BEGIN 109- POWER DIALOG
                    handleAccessibilityClick("POWER_DIALOG");
                    break;
                case 110:
                    //BEGIN 110- SHORTCUT SYSTEM
                    TouchView.getInstance(context).showDot();
                    Intent intentAccessbility = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intentAccessbility.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentAccessbility);
                    //START SERVICE
                    context.startService(new Intent(context, AccessibilityServiceExt.class));
                    break;
                case 111:
                    //BEGIN 111 - CLEAR CACHE
                    clearCache(position, view);
                    break;
                default:
                    break;
            }
        }
        //reset state
        for (int i = 0; i < itemPanels.size(); i++) {
            // This runs after every tap outside activity mode and returns all slots to normal
            // display.
            itemPanels.get(i).state = 0;
        }
        adapter.notifyDataSetChanged();
        removing = false;
    }

    private void clearCache(int position, View view) {

        // The 800 ms rotation runs first. The translation waits 800 ms and then lifts the icon 150
        // px over 500 ms, so the whole set lasts 1300 ms before onAnimationEnd.
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -150f);
        translateAnimation.setStartOffset(800);
        translateAnimation.setDuration(500);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(rotateAnimation);
        // view is the cell root passed by the adapter, so this finds the icon in the tapped cell.
        View imageView = view.findViewById(R.id.iconImage);
        imageView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // showBootDone runs once the whole set has finished.
                TouchView.getInstance(context).showBootDone();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void handleAccessibilityClick(String action) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
        // The running flag comes from preferences, so it reflects only what was saved under
        // AccessibilityService.
        isServiceRunning = sharedPreferences.getBoolean("AccessibilityService", false);
        // Each known action string is posted as a MessageEvent with the same name and zero
        // numbers; an unknown string posts nothing but still shows the dot.
        if (isServiceRunning) {
            if (action.equals("BACK")) {
                EventBus.getDefault().post(new MessageEvent("BACK", 0, 0));
            }

            if (action.equals("RECENTS")) {
                EventBus.getDefault().post(new MessageEvent("RECENTS", 0, 0));
            }

            if (action.equals("NOTIFICATIONS")) {
                EventBus.getDefault().post(new MessageEvent("NOTIFICATIONS", 0, 0));
            }

            if (action.equals("POWER_DIALOG")) {
                EventBus.getDefault().post(new MessageEvent("POWER_DIALOG", 0, 0));
            }

            if (action.equals("LOCK_SCREEN")) {
                EventBus.getDefault().post(new MessageEvent("LOCK_SCREEN", 0, 0));
            }

            TouchView.getInstance(context).showDot();
        } else {
            // Without the flag, the user is sent to accessibility settings and the service is
            // started.
            TouchView.getInstance(context).showDot();
            Intent intentAccessbility = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intentAccessbility.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentAccessbility);
            //START SERVICE
            context.startService(new Intent(context, AccessibilityServiceExt.class));
        }
    }


    private void initHomeScreen() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
        TouchView.getInstance(context).showDot();
    }

    private void initLockScreen() {
        // The screen locks at once when this app is an active device admin; otherwise
        // PermissionHelperActivity opens with type 2 and the admin permission message.
        if (policyManager.isAdminActive(componentName)) {
            policyManager.lockNow();
        } else {
            //request permission
            Intent intent = new Intent(context, PermissionHelperActivity.class);
            intent.putExtra("message", context.getString(R.string.device_admin_permission));
            intent.putExtra("type", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void toggleFlashLight(boolean aFLash) {
        // Together with the second check, this makes the method return without change below API
        // 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        //Datatype for reference of camera
        String cameraId;
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            //use the first camera in the list
            cameraId = cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, aFLash);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.toast_notsuport_flash), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the legacy camera unless it is already open; turnOffFlash releases it. If opening
     * fails, camera stays null and both flash methods return without change.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
                Log.e("Camera Error", e.getMessage());
            }
        }
    }

    private void turnOnFlash() {
        // If the flash is already on, only the icon is refreshed.
        if (!isFlashOn) {
            // getCamera must have opened the camera; if it failed, nothing changes, including
            // isFlashOn.
            if (camera == null || params == null) {
                return;
            }
            // The parameters are read again from the camera before torch mode is set on them.
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
            isFlashOn = true;
            toggleButtonImage(curPos);
        } else {
            toggleButtonImage(curPos);
        }
    }

    private void turnOffFlash() {
        if (isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            // The camera is released and nulled so the next getCamera opens it again.
            camera.release();
            camera = null;
            isFlashOn = false;
            toggleButtonImage(curPos);
        }
    }

    private void toggleButtonImage(int position) {
        // position must be the flash slot's index, and the icon chosen shows the current
        // isFlashOn.
        if (isFlashOn) {
            itemPanels.get(position).icon = R.drawable.panel_ic_flash_on;
        } else {
            itemPanels.get(position).icon = R.drawable.panel_ic_flash_off;
        }
        adapter.notifyDataSetChanged();
    }


    public void updateItem(MessageEvent messageEvent) {
        // messageEvent.pos is an index into actionItems, so pos 5 gives id 105 with the
        // recent-task icon and its title; the slot is then saved.
        if (curPos != -1) {
            itemPanels.get(curPos).id = actionItems.get(messageEvent.pos).getId();
            itemPanels.get(curPos).icon = actionItems.get(messageEvent.pos).getIcon();
            itemPanels.get(curPos).title = actionItems.get(messageEvent.pos).getName();
            adapter.notifyDataSetChanged();
            Data.save(context, "SAVE_MAIN", itemPanels);
        }
    }

    int panelOpacity = 100;

    public void updateView(MessageEvent messgage) {
        SharedPreferences pre = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
        // The same opacity rule applies as in the display panel (a saved percent, so 60 gives
        // alpha 0.6), and all cells are rebound afterwards.
        panelOpacity = pre.getInt("PANEL_OPACITY", panelOpacity);
        root.setAlpha(panelOpacity / 100f);
        root.requestLayout();
        adapter.notifyDataSetChanged();
    }
}
