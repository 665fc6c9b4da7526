/*
 * Shows a display settings panel where a checkbox switches automatic brightness and a tick bar
 * sets screen brightness, and it writes each change straight into the system settings through a
 * ContentResolver. init inflates the layout and wires the listeners. initValues then reads the
 * current brightness and mode and syncs the checkbox, and showView repeats that read and moves the
 * bar. updateView applies the saved panel opacity as the view's alpha.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import utils.phonetouch.virtualhome.special.assistivetouch.R;
import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;

class DisplayView extends LinearLayout {
    private static final String TAG = "DisplayView";
    private Context context;
    private View root;
    private ContentResolver cResolver;
    private Window window;
    private TickSeekBar barBrightValues;
    private ImageView btBack;
    private CheckBox ckAuto;

    /**
     * Both start at 0 and keep their last values if a settings lookup throws.
     */
    private int brightness, mode;
    int panelOpacity = 100;

    /**
     * Only init runs here, so cResolver stays null until showView calls initValues, and until then
     * the checkbox listener returns early.
     */
    public DisplayView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initValues();
    }

    /**
     * The two settings are read in order, so if the brightness read throws, the mode read is
     * skipped and both fields keep what they held before.
     */
    private void initValues() {
        cResolver = context.getContentResolver();
        try {
            brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            mode = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // If this changes the box state, the listener below runs and writes the same mode back.
        ckAuto.setChecked(mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

    }

    public void showView() {
        initValues();
        // The bar is positioned from the freshly read system brightness each time the panel is
        // shown.
        barBrightValues.setProgress(brightness);
    }

    /**
     * Khới tạo các thành phần có trong view
     */
    private void init() {
        // Passing this as parent attaches the layout to this view, so root is this view itself and
        // setAlpha in updateView fades the whole panel.
        root = inflate(context, R.layout.setting_view_display, this);

        btBack = root.findViewById(R.id.btBack);
        btBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TouchView.getInstance(context).hidenDisplaySetting();
            }
        });

        ckAuto = root.findViewById(R.id.ckAutoBright);
        ckAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Check changes made before initValues has set the resolver are ignored rather
                // than written.
                if (cResolver == null) return;
                if (ischecked)
                    Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                else
                    Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        });

        barBrightValues = root.findViewById(R.id.bar_bright_values);
        barBrightValues.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Each drag step writes the bar's progress directly as the system brightness
                // value, so the bar's range decides which values can be set.
                brightness = seekParams.progress;
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });
    }

    public void updateView(MessageEvent messgage) {
        SharedPreferences pre = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
        // The saved value is a percentage, and the field's current value is the fallback; for
        // example, 60 becomes alpha 0.6, and with nothing saved it stays 100, fully opaque.
        panelOpacity = pre.getInt("PANEL_OPACITY",panelOpacity);
        root.setAlpha(panelOpacity / 100f);
        root.requestLayout();
    }
}
