/*
 * Builds and shows Android alert and confirm dialogs from resource ids, using the context given at
 * construction. Every button handler first dismisses the dialog and then calls the caller's
 * listener only if one was supplied, so null listeners are allowed. The shorter overloads fill in
 * an error, tick, notice, warning or confirm icon and route to the full alert or confirm methods.
 */
package com.obsavel.smilescard.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obsavel.smilescard.R;

public class DialogHelper {
	/**
	 * Used both to build dialogs and to resolve string resources for titles, messages and button
	 * labels.
	 */
	private Context context;

	public DialogHelper(Context context) {
		this.context = context;
	}

	/**
	 * Shows a one-button dialog whose message is resolved from a string resource; the button is
	 * labelled with the shared "yes" string.
	 */
	public void alert(int titleResId, int contentResId, int drawableIconId, final IOnClickListener okClickListener) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(titleResId);
		alertDialog.setMessage(context.getString(contentResId));
		alertDialog.setIcon(drawableIconId);

		// Wrapping the caller's listener means the dialog still closes when okClickListener is
		// null.
		IOnClickListener btnOkClickListener = new IOnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (okClickListener != null) {
					okClickListener.onClick(dialog, which);
				}
			}
		};
		// setButton on the already created AlertDialog attaches a single button, so these alerts
		// offer no cancel choice.
		alertDialog.setButton(context.getString(R.string.sc_global_yes), btnOkClickListener);
		alertDialog.show();
	}

	/**
	 * Same as the resource variant, except that the message text is shown exactly as passed.
	 */
	public void alert(int titleResId, String content, int drawableIconId, final IOnClickListener okClickListener) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(titleResId);
		alertDialog.setMessage(content);
		alertDialog.setIcon(drawableIconId);

		IOnClickListener btnOkClickListener = new IOnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (okClickListener != null) {
					okClickListener.onClick(dialog, which);
				}
			}
		};
		alertDialog.setButton(context.getString(R.string.sc_global_yes), btnOkClickListener);
		alertDialog.show();
	}

	/**
	 * Two-button dialog: the positive button uses the "yes" label and the negative one uses the
	 * cancel label, and each wrapper dismisses before calling its own listener.
	 */
	public void confirm(int titleResId, int contentResId, int drawableIconId, final IOnClickListener okClickListener, final IOnClickListener cancelClickListener) {
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);

		confirmDialog.setTitle(titleResId);
		confirmDialog.setMessage(context.getString(contentResId));

		confirmDialog.setIcon(drawableIconId);

		confirmDialog.setPositiveButton(context.getString(R.string.sc_global_yes), new IOnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (okClickListener != null) {
					okClickListener.onClick(dialog, which);
				}
			}
		});
		// The negative label is passed as a resource id, while the positive one is resolved to a
		// string first; the builder accepts both forms.
		confirmDialog.setNegativeButton(R.string.sc_global_cancel, new IOnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (cancelClickListener != null) {
					cancelClickListener.onClick(dialog, which);
				}
			}
		});

		confirmDialog.create().show();

	}

	/**
	 * Falls back to the ims_ic_confirm icon.
	 */
	public void confirm(int titleResId, int contentResId, final IOnClickListener okClickListener, final IOnClickListener cancelClickListener) {
		confirm(titleResId, contentResId, R.drawable.ims_ic_confirm, okClickListener, cancelClickListener);
	}

	/**
	 * A null cancel listener means the cancel button only dismisses the dialog.
	 */
	public void confirm(int titleResId, int contentResId, final IOnClickListener okClickListener) {
		confirm(titleResId, contentResId, R.drawable.ims_ic_confirm, okClickListener, null);
	}

	public void confirm(int titleResId, int contentResId, int drawableIconId, final IOnClickListener okClickListener) {
		confirm(titleResId, contentResId, drawableIconId, okClickListener, null);
	}

	/**
	 * With no listener, pressing the button only closes the error dialog.
	 */
	public void alertError(int titleResId, int contentResId) {
		alert(titleResId, contentResId, R.drawable.ims_ic_error, null);
	}

	public void alertError(int titleResId, int contentResId, final IOnClickListener okClickListener) {
		alert(titleResId, contentResId, R.drawable.ims_ic_error, okClickListener);
	}
	
	public void alertTick(int titleResId, int contentResId) {
		alert(titleResId, contentResId, R.drawable.ims_ic_tick, null);
	}

	public void alertTick(int titleResId, int contentResId, final IOnClickListener okClickListener) {
		alert(titleResId, contentResId, R.drawable.ims_ic_tick, okClickListener);
	}
	
	public void alertInfor(int titleResId, int contentResId) {
		alert(titleResId, contentResId, R.drawable.ims_ic_notice, null);
	}

	public void alertInfor(int titleResId, int contentResId, final IOnClickListener okClickListener) {
		alert(titleResId, contentResId, R.drawable.ims_ic_notice, okClickListener);
	}
	
	public void alertWarning(int titleResId, int contentResId) {
		alert(titleResId, contentResId, R.drawable.ims_ic_warning, null);
	}
	
	public void alertWarning(int titleResId, int contentResId, final IOnClickListener okClickListener) {
		alert(titleResId, contentResId, R.drawable.ims_ic_warning, okClickListener);
	}

}
