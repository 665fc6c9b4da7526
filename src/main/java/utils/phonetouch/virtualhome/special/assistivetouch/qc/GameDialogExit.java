/*
 * Builds a confirm-exit dialog whose text follows the device's default language. Vietnamese
 * strings are used for "vi" and English for every other language. Both branches wire the same
 * handlers. Yes dismisses the dialog, finishes the owning activity and opens FinishActivity; No
 * only dismisses. The context must be an Activity, because it is cast to one and kept for the Yes
 * action.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.qc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Locale;

public class GameDialogExit extends AlertDialog.Builder {
	final Activity activity;
	
	public GameDialogExit(final Context context) {
		
		super(context);
		String languageToLoad  = Locale.getDefault().getLanguage();
		 // A context that is not an Activity throws ClassCastException here, before any dialog
		 // text is set.
		 activity = (Activity) context;
		 // For example, a language of "vi" picks the first branch, while "en" or "fr" fall through
		 // to default.
		 switch(languageToLoad) {
		  case "vi":
			  setTitle("Thoát ứng dụng");
				setMessage("Bạn muống thoát khỏi ứng dụng ?");
				setCancelable(true);
				setPositiveButton("Có", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						okClick(dialog);
					}
				});
				setNegativeButton("Không",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								cancelClick(dialog);
							}
						});
			    
			    break;
		 default:

				setTitle("Download game");
				setMessage("Do you really want to exit game?");
				setCancelable(true);
				setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						okClick(dialog);
					}
				});
				setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						cancelClick(dialog);
					}
				});
		}
		 
	}
	
	/**
	 * The dialog is dismissed first, then the current activity is finished and FinishActivity is
	 * started from it.
	 */
	private void okClick(DialogInterface dialog) {
		dialog.dismiss();
		activity.finish();
		
			Intent intent = new Intent(activity, FinishActivity.class);
			activity.startActivity(intent);
		
	}

	private void cancelClick(DialogInterface dialog) {
		dialog.dismiss();
	}
}
