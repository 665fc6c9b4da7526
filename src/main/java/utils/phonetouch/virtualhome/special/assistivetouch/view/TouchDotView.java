/*
 * Every touch event feeds a GestureDetector for taps, double taps and long presses. It also feeds
 * a drag tracker that adds the finger's raw screen movement to the window x and y saved at
 * ACTION_DOWN. updateView() re-reads the preferences and requests a new layout, and onMeasure()
 * then forces a square of the current size. The dot must be added through WindowManager and have
 * its listener set before the first touch, since ACTION_DOWN casts its layout params and every
 * gesture calls the listener.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import utils.phonetouch.virtualhome.special.assistivetouch.R;
import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;

/**
 * The floating dot. Its size (FLOATING_SIZE, px) and opacity (FLOATING_OPACITY, percent) come from
 * Save_Pref. Taps, double taps and long presses go to the listener; a drag reports the dot's new
 * window position, which is an offset from the top-left corner under TouchView's LEFT|TOP gravity.
 */
public class TouchDotView extends ImageView {
    private OnTouchDotViewListener listener;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    /**
     * 128 px holds only until updateView() finds FLOATING_SIZE; after that, a missing key falls
     * back to the current size, not to 128.
     */
    private int size = 128;
    private float downX, downY;
    private int startX, startY;
    /**
     * Stays true until the next ACTION_DOWN, so a drag that comes back near its start keeps moving
     * the dot.
     */
    private boolean dragging;

    public TouchDotView(Context context) {
        super(context);
        setImageResource(R.drawable.ic_dot);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes without a second tap.
                listener.onSingleTap(TouchDotView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onDoubleTap();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress();
            }
        });
    }

    public void setOnTouchDotViewListener(OnTouchDotViewListener listener) {
        this.listener = listener;
    }

    public void updateView(MessageEvent event) {
        SharedPreferences preferences = getContext().getSharedPreferences("Save_Pref", Context.MODE_PRIVATE);
        size = preferences.getInt("FLOATING_SIZE", size);
        // Percent to alpha: 60 gives 0.6, and with no key the dot is fully opaque.
        setAlpha(preferences.getInt("FLOATING_OPACITY", 100) / 100f);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector drops the tap and the long press itself once the finger moves
        // past the touch slop, which is where the drag starts.
        gestureDetector.onTouchEvent(event);
        // On ACTION_DOWN these use the previous gesture's start and are not read. Example: with
        // startX 100, a finger moving from rawX 400 to 430 gives x 130.
        int x = startX + (int) (event.getRawX() - downX);
        int y = startY + (int) (event.getRawY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 8 px, a 5 px move is ignored and a 9 px move starts the drag;
                // after that every move is reported.
                if (dragging || Math.abs(x - startX) > touchSlop || Math.abs(y - startY) > touchSlop) {
                    dragging = true;
                    listener.onScrollTo(this, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A release without a drag reports nothing, so a tap reaches the listener only
                    // through the detector.
                    listener.onTouchUp(this, x, y);
                }
                break;
        }
        // Returning true claims the gesture, so the MOVE and UP events keep coming here.
        return true;
    }

    public interface OnTouchDotViewListener {
        void onSingleTap(View view);

        void onScrollTo(View view, int x, int y);

        boolean onDoubleTap();

        void onLongPress();

        void onTouchUp(View view, int x, int y);
    }
}
