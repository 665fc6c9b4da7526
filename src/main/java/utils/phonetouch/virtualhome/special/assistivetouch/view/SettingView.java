/*
 * Shows a three-column grid of quick-setting tiles and acts on device settings (ringer, Wi-Fi,
 * Bluetooth, rotation, plus screens for location and airplane mode) when one is tapped.
 * Construction inflates the layout, builds the catalogue of selectable actions from a string
 * array, then loads the tile list as JSON from shared preferences, falling back to a built-in
 * default. Taps dispatch on each tile's numeric id; toggles flip a cached state field, call the
 * system service and rewrite that tile's icon and title, while updateUI re-reads real device state
 * for the tiles whose ids it knows. Long press enters a remove mode; removal and replacement
 * through updateItem save the list under the same preference key, with curPos carrying the chosen
 * slot from onAdd to updateItem.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.view;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import utils.phonetouch.virtualhome.special.assistivetouch.R;
import utils.phonetouch.virtualhome.special.assistivetouch.SettingsActivity;
import utils.phonetouch.virtualhome.special.assistivetouch.adapter.model.ActionItem;
import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;

/**
 * Receives tile callbacks from PanelAdapter through ItemListen; itemPanels is the same list the
 * adapter renders, so it is changed in place and followed by notifyDataSetChanged rather than
 * replaced.
 */
public class SettingView extends LinearLayout implements PanelAdapter.ItemListen {
    private static final String TAG = "SettingView";
    private Context context;
    private View root;
    private RecyclerView recyclerView;
    private PanelAdapter adapter;
    ArrayList<ItemPanel> itemPanels;
    /**
     * onWifi, airPlaneMode, autoPortrail, onBluetooth and ringAlarmMode cache the last device
     * state read or set; the toggle methods flip these caches instead of querying the system, so
     * they match the device only after updateUI has refreshed them.
     */
    boolean onWifi;
    int airPlaneMode = 0;
    int autoPortrail = 0;

    private List<ActionItem> actionItems;

    /**
     * Stays -1 until a tile is clicked or onAdd runs; updateItem and updateNameWifi do nothing
     * while it is -1.
     */
    public int curPos = -1;
    /**
     * Icons by position in the settings string array: initData pairs entry i with icAction[i], so
     * that array may hold at most nine entries, and defaultData needs at least eight.
     */
    public static final int[] icAction = new int[]{R.drawable.set_display, R.drawable.set_volume, R.drawable.set_rotation_off,
            R.drawable.set_bluetooth_off, R.drawable.set_wifi_on,
            R.drawable.set_gps_off, R.drawable.set_ringer_normal, R.drawable.set_air_plane_off, R.drawable.set_battery};
    int onBluetooth = 0;
    boolean statusOfGPS;
    /**
     * Percent scale; updateView divides it by 100 to get the view alpha.
     */
    int panelOpacity = 100;

    public SettingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * initData must run before updateByData, because the default JSON is built from actionItems.
     */
    private void init() {
        root = inflate(context, R.layout.panel_view, this);
        itemPanels = new ArrayList<>();
        recyclerView = findViewById(R.id.recycle);
        adapter = new PanelAdapter(context, itemPanels, icAction);
        // Three columns, so the nine default tiles fill a 3x3 grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter.setItemListen(this);
        initData();
        updateByData();
    }

    private void updateByData() {
        SharedPreferences pref = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
        // defaultData() is evaluated as an argument even when a saved value exists, so actionItems
        // is indexed on every load.
        String json = pref.getString("SAVE_MAIN_SETTING", defaultData());
        Gson gson = new Gson();
        Data data = gson.fromJson(json, Data.class);

        // The parsed tiles are copied into the existing list because the adapter holds this same
        // instance; setAdapter then binds it.
        itemPanels.clear();
        itemPanels.addAll(data.itemPanels);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rewrites icon and title for ids 202 to 208 from live system state; ids 200, 201, 999 and
     * removed slots (-1) keep what they have. It also refreshes the cached fields that the toggle
     * methods flip.
     */
    private void updateUI() {
        for (int i = 0; i < itemPanels.size(); i++) {
            switch (itemPanels.get(i).id) {
                case 202:
                    autoPortrail = initSettings(Settings.System.ACCELEROMETER_ROTATION);
                    itemPanels.get(i).icon = autoPortrail == 0 ? R.drawable.set_rotation_off :
                            R.drawable.set_rotation_on;
                    itemPanels.get(i).title = autoPortrail == 0 ? context.getString(R.string.text_set_rotation_on) :
                            context.getString(R.string.text_set_rotation_off);
                    break;
                case 203:
                    // initSettings returns 0 both for off and for a value it could not read.
                    onBluetooth = initSettings(Settings.Global.BLUETOOTH_ON);
                    itemPanels.get(i).icon = onBluetooth == 0 ? R.drawable.set_bluetooth_off :
                            R.drawable.set_bluetooth_on;
                    itemPanels.get(i).title = onBluetooth == 0 ? context.getString(R.string.text_set_bluetooth_off) :
                            context.getString(R.string.text_set_bluetooth_on);
                    break;
                case 204:
                    WifiManager manager = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    onWifi = manager.isWifiEnabled();
                    itemPanels.get(i).icon = onWifi ? R.drawable.set_wifi_on : R.drawable.set_wifi_off;
                    // While Wi-Fi is on, the title shows the current SSID instead of the generic
                    // label.
                    itemPanels.get(i).title = onWifi ? getCurrentSsid(context) : context.getResources().getString(R.string.text_set_wifi);
                    break;
                case 205:
                    LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    statusOfGPS = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    itemPanels.get(i).icon = statusOfGPS ? R.drawable.set_gps_on : R.drawable.set_gps_off;
                    itemPanels.get(i).title = statusOfGPS ? context.getResources().getString(R.string.text_set_gps_on) :
                            context.getResources().getString(R.string.text_set_gps_off);
                    break;
                case 206:
                    AudioManager audioManager = (AudioManager) context.getApplicationContext()
                            .getSystemService(Context.AUDIO_SERVICE);
                    // Cached here so updateRing can pick the next mode in its cycle.
                    ringAlarmMode = audioManager.getRingerMode();
                    switch (ringAlarmMode) {
                        case AudioManager.RINGER_MODE_NORMAL:
                            itemPanels.get(i).icon = R.drawable.set_ringer_normal;
                            itemPanels.get(i).title = context.getApplicationContext().getString(R.string.text_set_ringing_on);
                            break;
                        case AudioManager.RINGER_MODE_SILENT:
                            itemPanels.get(i).icon = R.drawable.set_ringer_silent;
                            itemPanels.get(i).title = context.getApplicationContext().getString(R.string.text_set_silent);
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            itemPanels.get(i).icon = R.drawable.set_ringer_vibratio;
                            itemPanels.get(i).title = context.getApplicationContext().getString(R.string.text_set_vibration_off);
                            break;
                        default:
                            itemPanels.get(i).icon = R.drawable.set_ringer_normal;
                            itemPanels.get(i).title = context.getApplicationContext().getString(R.string.text_set_ringing_on);
                            break;
                    }
                    break;
                case 207:
                    // Airplane mode is read under the Global key on API 17 and later, and under
                    // the System key before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        airPlaneMode = initSettings(Settings.Global.AIRPLANE_MODE_ON);
                    } else {
                        airPlaneMode = initSettings(Settings.System.AIRPLANE_MODE_ON);
                    }
                    itemPanels.get(i).icon = airPlaneMode == 0 ? R.drawable.set_air_plane_off : R.drawable.set_air_plane_on;
                    itemPanels.get(i).title = context.getApplicationContext().getString(R.string.text_set_airplane_on);
                    break;
                case 208:
                    // Id 208 has no state to show; each refresh only raises this toast.
                    Toast.makeText(context,"Comming soon",Toast.LENGTH_SHORT).show();
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the first-run layout: ids 200 to 207 taken from actionItems positions 0 to 7, plus a
     * back tile with id 999 and state 3 placed fifth, the middle cell of the 3x3 grid. It is
     * serialised with Gson so it has the shape updateByData parses.
     */
    String defaultData() {
        Data data = new Data();
        data.itemPanels = new ArrayList<>();
        data.itemPanels.add(new ItemPanel(200, actionItems.get(0).getIcon(), actionItems.get(0).getName(), 0));
        data.itemPanels.add(new ItemPanel(201, actionItems.get(1).getIcon(), actionItems.get(1).getName(), 0));
        data.itemPanels.add(new ItemPanel(202, actionItems.get(2).getIcon(), actionItems.get(2).getName(), 0));
        data.itemPanels.add(new ItemPanel(203, actionItems.get(3).getIcon(), actionItems.get(3).getName(), 0));
        data.itemPanels.add(new ItemPanel(999, R.drawable.set_back, "", 3));
        data.itemPanels.add(new ItemPanel(204, actionItems.get(4).getIcon(), actionItems.get(4).getName(), 0));
        data.itemPanels.add(new ItemPanel(205, actionItems.get(5).getIcon(), actionItems.get(5).getName(), 0));
        data.itemPanels.add(new ItemPanel(206, actionItems.get(6).getIcon(), actionItems.get(6).getName(), 0));
        data.itemPanels.add(new ItemPanel(207, actionItems.get(7).getIcon(), actionItems.get(7).getName(), 0));
        return new Gson().toJson(data);
    }

    private void initData() {
        actionItems = new ArrayList<>();
        String[] strs = getResources().getStringArray(R.array.settings);
        for (int i = 0; i < strs.length; i++) {
            // ActionItem ids run 200, 201, ... by position, e.g. the third entry gets 202, the
            // ids that onClick and updateUI switch on.
            actionItems.add(new ActionItem(200 + i, icAction[i], strs[i]));
        }
    }

    /**
     * Leaves remove mode by putting every tile back to state 0, the same reset onClick does on its
     * first tap while removing.
     */
    public void ResetUI() {
        for (int i = 0; i < itemPanels.size(); i++) {
            itemPanels.get(i).state = 0;
        }
        adapter.notifyDataSetChanged();
        removing = false;
    }

    /**
     * Enters remove mode: every tile gets state 1, and the next onClick only resets instead of
     * acting.
     */
    @Override
    public void onLongClick() {
        for (int i = 0; i < itemPanels.size(); i++) {
            itemPanels.get(i).state = 1;
        }
        adapter.notifyDataSetChanged();
        removing = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only by touches that no child view consumed.
        TouchView.getInstance(context).showDot();
        return super.onTouchEvent(event);
    }

    @Override
    public void onRemove(int position) {
        // Id -1 matches no case in onClick or updateUI, so the slot does nothing until updateItem
        // fills it; the list is saved at once.
        itemPanels.get(position).id = -1;
        itemPanels.get(position).title = "Empty";
        adapter.notifyDataSetChanged();
        Data.save(context, "SAVE_MAIN_SETTING", itemPanels);
    }

    @Override
    public void onAdd(int curPos) {
        // Opens SettingsActivity to pick an action and remembers the slot; the choice comes back
        // through updateItem, which writes into curPos. FLAG_ACTIVITY_NEW_TASK is needed when
        // context is not an Activity.
        context.startActivity(new Intent(context, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        this.curPos = curPos;
        TouchView.getInstance(context).showDot();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside root's on-screen rect, an EditText root loses focus and the soft
        // keyboard is hidden; the event is passed on to normal dispatch in every case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (root instanceof EditText) {
                Rect outRect = new Rect();
                root.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    root.clearFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    boolean removing = false;
    int ringAlarmMode = 0;

    @Override
    public void onClick(final int position, View view) {
        // While removing, a tap only ends remove mode and does not run the tile's action.
        if (removing) {
            for (int i = 0; i < itemPanels.size(); i++) {
                itemPanels.get(i).state = 0;
            }
            adapter.notifyDataSetChanged();
            removing = false;
            return;
        }
        // Set before the switch because the update methods index itemPanels with curPos.
        curPos = position;
        switch (itemPanels.get(position).id) {
            case 200:
                TouchView.getInstance(context).showDisplaySetting();
                break;
            case 203:
                updateBlueTooth();
                break;
            case 204:
                updateWifi();
                break;
            case 206:
                updateRing();
                break;
            case 202:
                updatePortrait();
                break;
            case 205:
                updateGPS();
                break;
            case 201:
                //volume
                TouchView.getInstance(context).showVolumeSetting();
                break;
            case 207:
                updateAirplane();
                break;
            case 999:
                TouchView.getInstance(context).backSettingToMain();
                break;
        }
    }

    /**
     * Opens the wireless settings screen instead of toggling; the tile's icon changes only on the
     * next updateUI.
     */
    private void updateAirplane() {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        TouchView.getInstance(context).showDot();
    }

    private void updateRing() {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Cycles normal to silent to vibrate to normal, and any other value goes to normal.
        // ringAlarmMode starts at 0, which equals RINGER_MODE_SILENT, so a tap before any updateUI
        // sets vibrate; afterwards updateUI re-reads the real mode for the next step.
        switch (ringAlarmMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            default:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
        }
        updateUI();
        adapter.notifyDataSetChanged();
    }

    private void updateGPS() {
        // Opens the location settings screen; GPS state is not changed here.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        TouchView.getInstance(context).showDot();
    }

    private void updateWifi() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The cached flag is flipped, not the state just read from WifiManager.
        onWifi = !onWifi;
        if (onWifi) {
            wifiManager.setWifiEnabled(true);
        } else {
            wifiManager.setWifiEnabled(false);
        }
        itemPanels.get(curPos).icon = onWifi ? R.drawable.set_wifi_on : R.drawable.set_wifi_off;
        // The title stays the fixed "Wifi" label until updateUI replaces it with the SSID.
        itemPanels.get(curPos).title = "Wifi";
        adapter.notifyDataSetChanged();
    }

    public void updateNameWifi() {
        // Refreshes every known tile, not only Wi-Fi, once a slot has been selected.
        if (curPos != -1)
            updateUI();
    }

    public String getCurrentSsid(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifiManager.getConnectionInfo();
        // A null connection info falls back to "Wifi"; otherwise getSSID's value is used as
        // returned.
        return info != null ? info.getSSID() : "Wifi";
    }

    /**
     * Reads an integer through Settings.System with default 0; any exception is printed and also
     * yields 0, so a setting that cannot be read shows as off.
     */
    private int initSettings(String key) {
        int mode = 0;
        try {
            mode = Settings.System.getInt(context.getContentResolver(), key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    private void updateBlueTooth() {
        // Flips the cached value between 0 and 1, e.g. 0 becomes 1 and the adapter is enabled.
        onBluetooth = onBluetooth == 0 ? 1 : 0;
        if (onBluetooth == 0)
            BluetoothAdapter.getDefaultAdapter().disable();
        else
            BluetoothAdapter.getDefaultAdapter().enable();
        itemPanels.get(curPos).icon = onBluetooth == 0 ? R.drawable.set_bluetooth_off : R.drawable.set_bluetooth_on;
        itemPanels.get(curPos).title = onBluetooth == 0 ? context.getString(R.string.text_set_bluetooth_off) :
                context.getString(R.string.text_set_bluetooth_on);
        adapter.notifyDataSetChanged();
    }

    public void updatePortrait() {
        // Does nothing below API 23, where Settings.System.canWrite does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // Without write-settings permission it opens the grant screen instead of toggling, so the
        // tile must be tapped again after granting.
        if (!Settings.System.canWrite(context)) {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
            TouchView.getInstance(context).showDot();
        } else {
            // Flips the cached rotation flag and writes it as ACCELEROMETER_ROTATION, e.g. 0
            // becomes 1 and auto-rotation is turned on.
            autoPortrail = autoPortrail == 0 ? 1 : 0;
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, autoPortrail);
            itemPanels.get(curPos).icon = autoPortrail == 0 ? R.drawable.set_rotation_off :
                    R.drawable.set_rotation_on;
            itemPanels.get(curPos).title = autoPortrail == 0 ? context.getString(R.string.text_set_rotation_on) :
                    context.getString(R.string.text_set_rotation_off);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * event.pos indexes actionItems, so it must lie within the settings array. The slot takes that
     * item's 200-based id.
     */
    public void updateItem(MessageEvent event) {
        if (curPos != -1) {
            // The slot takes the chosen action's id, icon and name together, then the whole list
            // is saved.
            itemPanels.get(curPos).id = actionItems.get(event.pos).getId();
            itemPanels.get(curPos).icon = actionItems.get(event.pos).getIcon();
            itemPanels.get(curPos).title = actionItems.get(event.pos).getName();
            adapter.notifyDataSetChanged();
            Data.save(context, "SAVE_MAIN_SETTING", itemPanels);
        }
    }

    public void updateView(MessageEvent event) {
        SharedPreferences pref = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
        // A missing key keeps the current value; a stored 60 gives alpha 60 / 100f = 0.6.
        panelOpacity = pref.getInt("PANEL_OPACITY", panelOpacity);
        root.setAlpha(panelOpacity / 100f);
        root.requestLayout();
        // Each opacity update also re-reads device state for the tiles.
        updateUI();
        adapter.notifyDataSetChanged();
    }
}
