/*
 * Static holder for at most one progress dialog and one spinner-only indicator dialog, kept in
 * static fields shared by all callers. showLoading updates the text of a progress dialog that is
 * already open, and otherwise creates a new one; showIndicator does nothing while an indicator is
 * up. hideLoading and hideIndicator dismiss the dialog and clear its field. For cancelable
 * dialogs, a dismiss listener also clears the field when the user closes the dialog, and a cancel
 * listener forwards the cancel to ICancelListener.
 */
package com.dalritra.gof2d.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dalritra.gof2d.device.GofBridge;

public class GofDialogProgress {

	/**
	 * Stays non-null until hideLoading runs or, for a cancelable dialog, until it is dismissed.
	 * While it is non-null, showLoading only retitles this dialog.
	 */
	private static ProgressDialog mProgressDlg = null;
	private static Dialog mIndicatorDlg = null;

	public final static int PROGRESS_SPINNER = 0;
	/**
	 * Passed straight to ProgressDialog.setProgressStyle, where STYLE_SPINNER is 0 and
	 * STYLE_HORIZONTAL is 1.
	 */
	public final static int PROGRESS_HORIZONTAL_BAR = 1;

	public interface ICancelListener {
		void onCanceled();
	}


	public static void setLoadingTitle(String title) {
		if(mProgressDlg!=null) mProgressDlg.setTitle(title);
	}

	public static void setLoadingMsg(String msg) {
		if(mProgressDlg!=null) mProgressDlg.setMessage(msg);
	}


	public static void showLoading(Context context, String title, String msg, boolean cancelable, ICancelListener listener) {
		showLoading(context, title, msg, cancelable, PROGRESS_SPINNER, listener);
	}

	public static void showLoading(Context c, String title, String msg, boolean cancelable, 
			int progress_style, final ICancelListener listener) {
		// When a dialog is already open, the style, cancelable flag and listener given to this
		// call are ignored.
		if(mProgressDlg!=null) {
			mProgressDlg.setTitle(title);
			mProgressDlg.setMessage(msg);
		}
		else
		{
			Context context = c==null ? GofBridge.instance().getActivity() : c;		
			showLoadingImpl(context, title, msg, progress_style, cancelable, listener);
		}
	}

	private static void showLoadingImpl(Context context, String title, String msg, int style, boolean cancelable, final ICancelListener listener) {
		mProgressDlg = new ProgressDialog(context);
		mProgressDlg.setProgressStyle(style);
		mProgressDlg.setTitle(title);
		mProgressDlg.setMessage(msg);
		mProgressDlg.setCancelable(cancelable);
		if(cancelable)
		{
			mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(listener!=null) listener.onCanceled();
				}
			}); 
			mProgressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The identity check stops an older dialog's late dismissal from clearing a
					// newer dialog that was shown after hideLoading.
					if(mProgressDlg==dialog) mProgressDlg = null;
				}
			});
		}
		mProgressDlg.show();
	}

	public static void hideLoading()
	{
		if(mProgressDlg!=null) {
			mProgressDlg.dismiss();
			// Cleared right away, so the next showLoading builds a fresh dialog.
			mProgressDlg = null;
		}
	}

	public static void showIndicator(Context c, boolean with_background_dissolve, boolean cancelable, final ICancelListener listener) {
		// While an indicator is up, the whole call is ignored, including its listener.
		if(mIndicatorDlg==null) {
			Context context = c==null ? GofBridge.instance().getActivity() : c;		
			showIndicatorImpl(context, with_background_dissolve, cancelable, listener);
		}
	}

	public static void hideIndicator()
	{
		if(mIndicatorDlg!=null) {
			mIndicatorDlg.dismiss();
			mIndicatorDlg = null;
		}
	}

	public static void hideAll()
	{
		hideIndicator();
		hideLoading();
	}



	private static void showIndicatorImpl(Context context, boolean with_background_dissolve, boolean cancelable, final ICancelListener listener) {
		// Looks up the style by name in the app's own resources: "transdlgWithDimBack" when the
		// background should be dimmed, otherwise "transdlg". If the style is not found,
		// getIdentifier returns 0.
		int style_xml_id =  context.getApplicationContext().getResources().getIdentifier(with_background_dissolve ? "transdlgWithDimBack": "transdlg", "style", context.getApplicationInfo().packageName);
		mIndicatorDlg = new Dialog(context, style_xml_id);
		ProgressBar progressBar = new ProgressBar(context);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT		
		);
		mIndicatorDlg.addContentView(progressBar, params); 
		mIndicatorDlg.setCancelable(cancelable);
		if(cancelable)
		{
			mIndicatorDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(mIndicatorDlg==dialog) mIndicatorDlg = null;
				}
			});
			mIndicatorDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(listener!=null) listener.onCanceled();
				}
			});
		}
		mIndicatorDlg.show();
	}
	
	
}
