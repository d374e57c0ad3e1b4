/*
 * Builds a non-cancelable alert with the app title and icon whose single button closes the
 * activity; show pauses the app first and the button resumes it.
 */
package com.alveza.propool2012;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class ProphetDialog {
	AlertDialog dialog;

	/**
	 * Takes text; the int constructor below takes resource IDs and otherwise builds the same
	 * dialog.
	 */
	public ProphetDialog(CharSequence message, CharSequence exitMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Prophet.appActivity);
		builder.setCancelable(false);
		builder.setTitle(R.string.app_title);
		builder.setMessage(message);
		builder.setNeutralButton(exitMessage, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// finish runs before resume, so the pause taken in show is undone as the activity
				// closes.
				Prophet.appActivity.finish();
				Prophet.resume();
			}
		});
		builder.setIcon(R.drawable.icon);
		dialog = builder.create();
	}

	public ProphetDialog(int message, int exitMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Prophet.appActivity);
		builder.setCancelable(false);
		builder.setTitle(R.string.app_title);
		builder.setMessage(message);
		builder.setNeutralButton(exitMessage, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Prophet.appActivity.finish();
				Prophet.resume();
			}
		});
		builder.setIcon(R.drawable.icon);
		dialog = builder.create();
	}

	public void show() {
		Prophet.pause();
		dialog.show();
	}
}
