/*
 * Lets the user tune the floating button's size and opacity with two tick seek bars and previews
 * each change on a sample icon. Saved values are read from the Save_Pref preferences when the view
 * is built; each slider step writes the new value back at once and posts an UPDATE_FLOATTING
 * event. The host activity must implement OnFragmentInteractionListener, and onAttach stores it as
 * both context and listener, which onCreateView relies on.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import org.greenrobot.eventbus.EventBus;

import utils.phonetouch.virtualhome.special.assistivetouch.R;
import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;

public class FloatingFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ImageView  iconFloating;
    private Context context;
    private TickSeekBar seeButtonSize,seeButtonOpacity;
    private TextView txtButtonOpacity,txtButtonSize;
    SharedPreferences preferences;
    /**
     * Opacity percent used while none is saved; 100 gives alpha 1.0.
     */
    int curOpacity=100;
    /**
     * Size used while no FLOATING_SIZE is saved; it lies inside the 64 to 180 range the size
     * slider is given.
     */
    int curSize=128;
    public FloatingFragment() {
        // Required empty public constructor
    }


    /**
     * The strings go into the argument bundle, which the system keeps when it recreates the
     * fragment through the empty constructor.
     */
    public static FloatingFragment newInstance(String param1, String param2) {
        FloatingFragment fragment = new FloatingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_floating, container, false);
        // The views must be found first, because defaultView writes to every one of them.
        initWiget(view);
        defaultView();
        return view;
    }
    private void defaultView(){

        // The panel fragment opens this same file, so both screens share one store.
        preferences = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
        curSize = preferences.getInt("FLOATING_SIZE",curSize);
        seeButtonSize.setMax(180);
        seeButtonSize.setMin(64);
        seeButtonSize.setProgress(curSize);
        txtButtonSize.setText(""+curSize);
        // Only the layout params change here; the view has not been laid out yet, so the first
        // layout picks up the size without a requestLayout call.
        iconFloating.getLayoutParams().width = curSize;
        iconFloating.getLayoutParams().height = curSize;
        seeButtonSize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Every step of a drag, not only its end, saves, previews and broadcasts the size;
                // apply() writes the preference in the background so the UI thread does not wait.
                curSize = seekParams.progress;
                preferences.edit().putInt("FLOATING_SIZE",curSize).apply();
                txtButtonSize.setText(""+curSize);
                iconFloating.getLayoutParams().width = curSize;
                iconFloating.getLayoutParams().height = curSize;
                iconFloating.requestLayout();
                // The event holds only its name, with both numbers 0; the new size is not part of
                // it.
                EventBus.getDefault().post(new MessageEvent("UPDATE_FLOATTING", 0, 0));
            }

            // Start and stop callbacks stay empty because each change is already saved as it
            // happens.
            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });
        curOpacity =preferences.getInt("FLOATING_OPACITY",curOpacity);
        seeButtonOpacity.setProgress(curOpacity);
        txtButtonOpacity.setText(curOpacity+"%");
        // Turns the percent into the 0 to 1 alpha range, for example a saved 75 becomes 0.75f; the
        // float cast keeps integer division from giving 0.
        iconFloating.setAlpha(((float)curOpacity)/100);
        seeButtonOpacity.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Same pattern as the size slider: store, update the label and preview, then
                // broadcast on every step.
                curOpacity = seekParams.progress;
                preferences.edit().putInt("FLOATING_OPACITY",curOpacity).apply();
                txtButtonOpacity.setText(curOpacity+"%");
                iconFloating.setAlpha(((float)curOpacity)/100);
                iconFloating.requestLayout();
                EventBus.getDefault().post(new MessageEvent("UPDATE_FLOATTING", 0, 0));

            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });
    }
    private void initWiget(View view){
        iconFloating = view.findViewById(R.id.iconFloating);
        txtButtonSize = view.findViewById(R.id.txtButtonSize);
        seeButtonSize = view.findViewById(R.id.seeButtonSize);
        txtButtonOpacity = view.findViewById(R.id.txtButtonOpacity);
        seeButtonOpacity = view.findViewById(R.id.seeButtonOpacity);

    }

    /**
     * Sends tag 0 to the host, which tells this screen apart from the panel fragment's tag 1.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(0,uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept only when it implements the listener; otherwise attaching fails with
        // an exception, so later code can use context without a null check.
        if (context instanceof OnFragmentInteractionListener) {
            this.context = context;
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops onButtonPressed from calling the activity after detach.
        mListener = null;
    }


}
