/*
 * A closing screen that shows finish_layout and finishes itself three seconds after creation
 * through the showAds timer. Back presses are swallowed, so the screen cannot be dismissed early.
 * showFullAdsNormal cancels that timer on the UI thread, which leaves the activity open. onResume
 * starts a separate two-second finish only when showedAds is true.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.qc;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;

import utils.phonetouch.virtualhome.special.assistivetouch.R;

public class FinishActivity extends Activity {
    CountDownTimer exitFinish;
    CountDownTimer showAds;
    boolean showedAds = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.finish_layout);

        // With 3000 ms and 100 ms ticks, onTick fires about 30 times and does nothing; only
        // onFinish matters.
        showAds = new CountDownTimer(3000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        showAds.start();

        exitFinish = new CountDownTimer(3000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        };

    }

    @Override
    public void onBackPressed() {
    }




    public void showFullAdsNormal() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Cancelling stops the three-second finish; nothing else shown here finishes the
                // activity afterwards.
                showAds.cancel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showedAds starts false, so this branch runs only once the flag has been set to true.
        if (showedAds) {
            new CountDownTimer(2000, 100) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
