/*
 * Lets the user set the panel's opacity with one tick seek bar and previews it on a PanelView
 * placed in the layout's wrapper. The preview is built once in onCreate from the context stored by
 * onAttach, then added to the wrapper again each time the view is created. Opacity is loaded from
 * and saved to the shared Save_Pref file under PANEL_OPACITY, and each slider change posts an
 * UPDATE_PANEL event. The host activity must implement OnFragmentInteractionListener.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import org.greenrobot.eventbus.EventBus;

import utils.phonetouch.virtualhome.special.assistivetouch.R;
import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;
import utils.phonetouch.virtualhome.special.assistivetouch.view.PanelView;

public class PanelFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private LinearLayout wapperPanel;
    private PanelView panelView;
    private LinearLayout.LayoutParams panelParams;
    private Context context;
    private TickSeekBar seePanelOpacity;
    private TextView txtPanelOpacity;
    SharedPreferences preferences;
    /**
     * Percent used while no PANEL_OPACITY is saved; 100 means alpha 1.0.
     */
    int panelOpacity = 100;
    public PanelFragment() {
        // Required empty public constructor
    }


    /**
     * The arguments are kept in a bundle so they come back when the system recreates the fragment.
     */
    public static PanelFragment newInstance(String param1, String param2) {
        PanelFragment fragment = new PanelFragment();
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
        // context is set only in onAttach, which the fragment lifecycle runs before onCreate, so
        // it is ready here.
        panelView = new PanelView(context);
        panelView.setFrom(PanelView.FROM_ACITIVY);
        // Wrap-content and centered, so the preview keeps its own size in the middle of the
        // wrapper.
        panelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.CENTER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel, container, false);
        initWiget(view);
        // initWiget runs first because defaultView adds the preview to the wrapper it finds.
        defaultView();
        return view;
    }
    private void defaultView(){
        preferences = context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
        // Falls back to the current field value, 100 on first use, when nothing has been saved.
        panelOpacity =preferences.getInt("PANEL_OPACITY",panelOpacity);
        seePanelOpacity.setProgress(panelOpacity);
        txtPanelOpacity.setText(panelOpacity+"%");
        // Alpha is set on the whole PanelView, so all of it fades together; for example 40 gives
        // 0.4f.
        panelView.setAlpha(((float)panelOpacity)/100);
        seePanelOpacity.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Every slider step saves with apply(), updates the label and preview, then posts
                // UPDATE_PANEL through EventBus, without waiting for the finger to lift.
                panelOpacity = seekParams.progress;
                preferences.edit().putInt("PANEL_OPACITY",panelOpacity).apply();
                txtPanelOpacity.setText(panelOpacity+"%");
                panelView.setAlpha(((float)panelOpacity)/100);
                panelView.requestLayout();
                EventBus.getDefault().post(new MessageEvent("UPDATE_PANEL", 0, 0));
            }

            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {

            }
        });
        // The preview outlives the fragment's view, so it leaves the old wrapper first.
        if (panelView.getParent() != null) ((ViewGroup) panelView.getParent()).removeView(panelView);
        // The centered params built in onCreate are reused each time the preview is added again.
        wapperPanel.addView(panelView,panelParams);
    }
    private void initWiget(View view){
        wapperPanel = view.findViewById(R.id.wapperPanel);
        seePanelOpacity = view.findViewById(R.id.seePanelOpacity);
        txtPanelOpacity = view.findViewById(R.id.txtPanelOpacity);

    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            // Tag 1 marks the call as coming from the panel screen, versus 0 from the floating
            // button screen.
            mListener.onFragmentInteraction(1,uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener throws, so context and mListener are set
        // together or not at all.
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
        // Cleared so onButtonPressed does nothing once the host has detached.
        mListener = null;
    }


}
