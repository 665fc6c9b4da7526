/*
 * Floating volume panel with four tick seek bars for the ring, alarm, media and call streams. Each
 * bar's range and position are read from AudioManager, and moving a bar sets that stream's volume
 * at once. With the one-argument constructor, which TouchView uses, the bars get their ranges and
 * positions only when showView calls initValues. The constructor that takes attributes does this
 * during construction, after init has found the bars. updateView applies the saved panel opacity.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import java.lang.reflect.Field;

import utils.phonetouch.virtualhome.special.assistivetouch.R;
import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;

class VolumeView extends LinearLayout {
    private TickSeekBar barRingStone;
    private TickSeekBar barAlarms;
    private TickSeekBar barMedias;
    private TickSeekBar barCall;
    private ImageView btBack;
    private View root;
    private ContentResolver cResolver;
    private int mode;
    private int brightness;
    private Context context;
    private static final String TAG = "VolumeView";
    AudioManager audioManager;
    int alarmMax = 0;
    int alarmMin = 0;
    int callMax = 0;
    int callMin = 0;
    int mediaMax = 0;
    int mediaMin = 0;
    /**
     * Opacity as a percentage from 0 to 100. updateView divides it by 100 to get the view's alpha.
     */
    int panelOpacity = 100;

    int ringstoneValues = 0;
    int ringstoneValuesMax = 0;
    int ringstoneValuesMin = 0;

    int voiceAlarm = 0;
    int voiceCall = 0;
    int voiceMedia = 0;

    /**
     * Only inflates and wires the layout. The bars keep their layout defaults until showView runs
     * initValues.
     */
    public VolumeView(Context context) {

        super(context);
        this.context = context;
        init();

    }

    public VolumeView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
        defaultValues();
        // init must come before initValues, because initValues uses the bar fields that init looks
        // up.
        init();
        initValues();
    }

    private void defaultValues() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        ringstoneValues = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        voiceAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        voiceMedia = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        voiceCall = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);


        ringstoneValuesMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        alarmMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        mediaMax =audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        callMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Reads each stream's current and maximum volume, then sets every bar to range from 0 to that
     * maximum. Because of this, a bar's progress is the volume index itself. For example, if the
     * media maximum is 15, the bar runs from 0 to 15, and a stored volume of 7 puts it at 7.
     */
    private void initValues() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        ringstoneValues = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        voiceAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        voiceMedia = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        voiceCall = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);


        ringstoneValuesMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        alarmMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        mediaMax =audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        callMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        barRingStone.setMin(0);
        barAlarms.setMin(0);
        barMedias.setMin(0);
        barCall.setMin(0);

        barRingStone.setMax(ringstoneValuesMax);
        barAlarms.setMax(alarmMax);
        barMedias.setMax(mediaMax);
        barCall.setMax(callMax);

        barRingStone.setProgress(ringstoneValues);
        barAlarms.setProgress(voiceAlarm);
        barMedias.setProgress(voiceMedia);
        barCall.setProgress(voiceCall);
    }

    /**
     * Uses reflection to read a static int constant by name from the platform class
     * android.media.AudioSystem. If the class or field is missing, or access is refused, it prints
     * the stack trace and returns 0.
     */
    private int getStreamType(String streamName) {
        int streamVolume = 0;
        try {
            Class audioSystemClass = Class.forName("android.media.AudioSystem");
            Field streamType = audioSystemClass.getDeclaredField(streamName);
            streamVolume = (Integer) streamType.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return streamVolume;
    }

    public void showView() {
        initValues();
    }

    private void init() {
        root = inflate(context, R.layout.setting_view_volume, this);
        btBack = root.findViewById(R.id.btBack);
        barRingStone = root.findViewById(R.id.bar_ringstone);

        barMedias = root.findViewById(R.id.bar_media);
        barAlarms = root.findViewById(R.id.bar_alams);
        barCall = root.findViewById(R.id.bar_call);

        btBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the shared TouchView to hide this panel rather than removing its window.
                TouchView.getInstance(context).hidenVolumeSetting();
            }
        });

        barRingStone.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Runs on every seek change, so the volume follows the drag continuously.
                // FLAG_SHOW_UI makes the system volume indicator appear each time.
                ringstoneValues = seekParams.progress;
                audioManager.setStreamVolume(AudioManager.STREAM_RING, ringstoneValues, AudioManager.FLAG_SHOW_UI);
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });

        barMedias.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                voiceMedia = seekParams.progress;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceMedia, AudioManager.FLAG_SHOW_UI);
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });

        barAlarms.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                voiceAlarm = seekParams.progress;
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, voiceAlarm, AudioManager.FLAG_SHOW_UI);
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });

        barCall.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                voiceCall = seekParams.progress;
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceCall, AudioManager.FLAG_SHOW_UI);

            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });
    }




    /**
     * The event argument is not read. Only the saved PANEL_OPACITY value is applied, for example
     * 60 giving alpha 0.6, with the current field value used when the key is missing.
     */
    public void updateView(MessageEvent event) {
        SharedPreferences preferences = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);

        panelOpacity = preferences.getInt("PANEL_OPACITY", panelOpacity);
        root.setAlpha(panelOpacity / 100.0f);

        root.requestLayout();
    }
}
