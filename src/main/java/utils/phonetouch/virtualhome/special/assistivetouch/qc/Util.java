package utils.phonetouch.virtualhome.special.assistivetouch.qc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class Util {

	public static double getAngle(float posX,float posY, float nextPostX,float nextPosY) {


        double delta_x = nextPostX - posX;
        double delta_y = nextPosY - posY;
        // Swapping the arguments and negating y measures the angle clockwise from screen-up, since
        // screen y grows downward. Examples: a target at (10,0) from (0,0) gives π/2, and one at
        // (-10,0) gives -π/2.
        double radians = Math.atan2(delta_x, -delta_y);

        // Negative radians come back as plain degrees, so (-10,0) returns -90.
        return  0 - Math.toDegrees(radians < 0 ? Math.abs(radians) : 2 * Math.PI - radians);
	}

	/**
	 * Inclusive on both ends, because the +1 lets max be reached. With min=1 and max=6,
	 * (int)(r*6)+1 yields 1..6. Needs max >= min.
	 */
	public static int getRandomIndex(int min, int max) {
		// You can change the min/max variables to make the number
		// in any range that you require:

		// Generate a random number between (0 and max-min) and add min:
		return (int) (Math.random() * (max - min + 1)) + min;

	}

	/**
	 * The float version keeps the +1, so results run up to just below max+1. With min=0 and max=1
	 * the range is [0,2).
	 */
	public static float getRandomIndex(float min, float max) {
		// You can change the min/max variables to make the number
		// in any range that you require:

		// Generate a random number between (0 and max-min) and add min:
		return (float) (Math.random() * (max - min + 1)) + min;

	}

	/**
	 * Arguments are ordered x1, x2, y1, y2, not point by point. The y subtraction order does not
	 * matter once squared.
	 */
	public static float getLength(float x1, float x2, float y1, float y2) {
		return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y1 - y2, 2));
	}

	/**
	 * Shares the store link for this package. It prefers an installed app whose package starts
	 * with com.facebook; otherwise it opens the web sharer in a browser.
	 */
	public static void shareFacebook(final Activity a, int score) {

		if (Tools.isNetworkAvailable(a)) {
			String msg = "Your Score " + score;

			String urlToShare = "https://play.google.com/store/apps/details?id="
					+ a.getPackageName();

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, urlToShare);
			intent.putExtra(Intent.EXTRA_TEXT, urlToShare);

			// See if official Facebook app is found
			boolean facebookAppFound = false;
			List<ResolveInfo> matches = a.getPackageManager()
					.queryIntentActivities(intent, 0);
			for (ResolveInfo info : matches) {
				if (info.activityInfo.packageName.toLowerCase().startsWith(
						"com.facebook")) {
					intent.setPackage(info.activityInfo.packageName);
					facebookAppFound = true;
					break;
				}
			}

			// As fallback, launch sharer.php in a browser
			if (!facebookAppFound) {
				String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="
						+ urlToShare;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
			}

			a.startActivity(intent);
		} else {
			// Posted to the UI thread so the toast also works when called from a background
			// thread.
			a.runOnUiThread(new Runnable() { 
				public void run() {
					Toast.makeText(a,
							"Not connected", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}
	
	public static void rateGooglePlay(final Activity a) {

		if (Tools.isNetworkAvailable(a)) {
				// The market: scheme needs a store app to handle it. With none installed,
				// startActivity throws ActivityNotFoundException.
				String sharerUrl = "market://details?id="+a.getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

			a.startActivity(intent);
		} else {
			a.runOnUiThread(new Runnable() { 
				public void run() {
					Toast.makeText(a,
							"Not connected", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}
	

	/**
	 * Same as the score variant, but without EXTRA_SUBJECT.
	 */
	public static void shareFacebook(final Activity a) {

		if (Tools.isNetworkAvailable(a)) {

			String urlToShare = "https://play.google.com/store/apps/details?id="
					+ a.getPackageName();

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");			
			intent.putExtra(Intent.EXTRA_TEXT, urlToShare);

			// See if official Facebook app is found
			boolean facebookAppFound = false;
			List<ResolveInfo> matches = a.getPackageManager()
					.queryIntentActivities(intent, 0);
			for (ResolveInfo info : matches) {
				if (info.activityInfo.packageName.toLowerCase().startsWith(
						"com.facebook")) {
					intent.setPackage(info.activityInfo.packageName);
					facebookAppFound = true;
					break;
				}
			}

			// As fallback, launch sharer.php in a browser
			if (!facebookAppFound) {
				String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="
						+ urlToShare;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
			}

			a.startActivity(intent);
		} else {
			a.runOnUiThread(new Runnable() { // to show Toast on UI Thread
				public void run() {
					Toast.makeText(a,
							"Not connected", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}
	
}
