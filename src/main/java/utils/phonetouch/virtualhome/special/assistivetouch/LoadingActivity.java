/*
 * Ties the main screen to the floating overlay through two channels: the Save_Pref preferences,
 * which the option boxes write, and EventBus, on which each change posts UPDATE_FLOATTING so a
 * running overlay can reload. The switch starts or stops TouchService. On Android M and later, if
 * the overlay permission is missing, it first sends the user to the system screen for that
 * permission. onCreate must call setContentView before any findViewById, and preferences must be
 * set before bindOption reads it.
 */
package utils.phonetouch.virtualhome.special.assistivetouch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;

import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;
import utils.phonetouch.virtualhome.special.assistivetouch.fragment.OnFragmentInteractionListener;
import utils.phonetouch.virtualhome.special.assistivetouch.model.SliderApdater;
import utils.phonetouch.virtualhome.special.assistivetouch.qc.GameDialogExit;
import utils.phonetouch.virtualhome.special.assistivetouch.qc.Util;
import utils.phonetouch.virtualhome.special.assistivetouch.service.TouchService;

/**
 * Launcher and main screen: the slides, the floating-button switch that starts TouchService, the
 * snap and saved-position options, the button and panel settings (FloatingFragment and
 * PanelFragment in the layout), Share and Rate. Back asks before leaving.
 */
public class LoadingActivity extends FragmentActivity implements OnFragmentInteractionListener {
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        preferences = getSharedPreferences("Save_Pref", MODE_PRIVATE);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new SliderApdater(this));

        // Checked before the listener is set, so opening this screen never starts the service twice.
        Switch swFloating = findViewById(R.id.swFloating);
        // SERVICE_ENABLE is only read here; when the key is absent the switch starts off.
        swFloating.setChecked(preferences.getBoolean("SERVICE_ENABLE", false));
        swFloating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                Intent service = new Intent(LoadingActivity.this, TouchService.class);
                if (!checked) {
                    stopService(service);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(LoadingActivity.this)) {
                    // Before API 23 the overlay permission needs no runtime grant, and
                    // canDrawOverlays is only called on 23 and later, where it exists.
                    startService(service);
                } else {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                    // Unchecking runs this listener again with checked false, so stopService is
                    // called; the user turns the switch on again after granting.
                    button.setChecked(false);
                }
            }
        });
        // The defaults count only until a box is first changed, since its listener then writes the
        // key.
        bindOption(R.id.ckAutoSnap, "AUTO_SNAP", true);
        bindOption(R.id.ckSavePosition, "SAVE_POSITION", false);

        findViewById(R.id.btShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.shareFacebook(LoadingActivity.this);
            }
        });
        findViewById(R.id.btRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.rateGooglePlay(LoadingActivity.this);
            }
        });
    }

    /**
     * A check box for a Save_Pref flag that TouchView re-reads on UPDATE_FLOATTING.
     */
    private void bindOption(int id, final String key, boolean byDefault) {
        CheckBox box = findViewById(id);
        box.setChecked(preferences.getBoolean(key, byDefault));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // apply() updates the in-memory preferences at once, so a subscriber that reads
                // them on the event posted next sees the new value.
                preferences.edit().putBoolean(key, checked).apply();
                EventBus.getDefault().post(new MessageEvent("UPDATE_FLOATTING", 0, 0));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen stays open unless the dialog closes it.
        new GameDialogExit(this).show();
    }

    /**
     * Required by the interface; calls from the hosted fragments are ignored.
     */
    @Override
    public void onFragmentInteraction(int id, Uri uri) {
    }
}
