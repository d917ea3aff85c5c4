/*
 * Wraps an AlertDialog so that the caller gets one result callback, RESULT_OK for the positive
 * button and RESULT_CANCEL for the negative button or any other dismissal, together with the
 * object set through setCallbackParam. Title, message and button layout are set first; show() then
 * adds the buttons for the chosen result type. onClick reports the result and sets mAlert to null,
 * so later clicks or dismissals report nothing, and the setters cannot be used after a result has
 * been reported.
 */
package com.dalritra.gof2d.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalritra.gof2d.device.GofBridge;

public class GofDialog implements DialogInterface.OnClickListener {
	public final static String TEXT_OK = "Yes";
	public final static String TEXT_CANCEL = "No";

	public final static int RESULT_TYPE_OK = 0;
	public final static int RESULT_TYPE_OK_CANCEL = 1;
	public final static int RESULT_TYPE_CANCEL_OK = 2;
	/**
	 * RESULT_OK (-1) and RESULT_CANCEL (-2) have the same values as AlertDialog.BUTTON_POSITIVE
	 * and BUTTON_NEGATIVE.
	 */
	public final static int RESULT_OK = -1;
	public final static int RESULT_CANCEL = -2;

	private IResultListener mListener;
	private AlertDialog mAlert;	
	private String mTextOk;	
	private String mTextCancel;	
	private int mResultType = RESULT_TYPE_OK;
	private boolean mShown = false;
	/**
	 * Handed back unchanged as the second argument of onDialogResult; it stays null unless
	 * setCallbackParam is called.
	 */
	private Object mArg = null;

	public interface IResultListener {
		public void onDialogResult(int result, Object arg);
	};
	

	public GofDialog(Context context) {
		init(context, null);		
	}
	public GofDialog(Context context, IResultListener listener) {
		init(context, listener);
	}

	public GofDialog(Context context, String title, String msg, int result_type, String ok_name, String cancel_name, 
			IResultListener listener) {
		init(context, listener);
		setTitle(title);
		setMessage(msg);
		setResultType(result_type, ok_name, cancel_name);
	}

	//default ok button only
	public GofDialog(Context context, String title, String msg, IResultListener listener) {
		init(context, listener);
		setTitle(title);
		setMessage(msg);
	}

	private AlertDialog buildDialog(Context c) {
		// A null context falls back to the activity held by GofBridge.
		Context context = c==null ? GofBridge.instance().getActivity() : c;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		return builder.create();
	}
	
	private void init(Context context, IResultListener listener) {
		mAlert  = buildDialog(context);
		mListener = listener;
		mTextOk = TEXT_OK; //default name
		mTextCancel = TEXT_CANCEL; //default name
	}

	public void setCallbackParam(Object arg)
	{
		mArg = arg;
	}

	public void setTitle(String title) {
		mAlert.setTitle(title);		
	}	
	public void setMessage(String msg) {
		mAlert.setMessage(msg);		
	}
	
	/**
	 * Keeps the current button texts. Any value other than the three RESULT_TYPE constants falls
	 * to the OK-only layout in show().
	 */
	public void setResultType(int result_type) {
		mResultType = result_type;		
	}	
	public void setResultType(int result_type, String text_ok, String text_cancel) {
		mResultType = result_type;		
		mTextOk = text_ok;
		mTextCancel = text_cancel;
	}
	
	
	public void show() {
		// mShown is never reset, so each instance shows at most once; a later call does nothing,
		// even after the dialog is closed.
		if(!mShown)
		{
			mShown = true;
			switch(mResultType)
			{	
			case RESULT_TYPE_OK_CANCEL:
				mAlert.setButton(AlertDialog.BUTTON_POSITIVE,  mTextOk, this); //list 선택과 달리 index 가 지원이 된다.
				mAlert.setButton(AlertDialog.BUTTON_NEGATIVE,  mTextCancel, this); 			
				break;	        
			case RESULT_TYPE_CANCEL_OK:
				mAlert.setButton(AlertDialog.BUTTON_NEGATIVE,  mTextCancel, this); 			
				mAlert.setButton(AlertDialog.BUTTON_POSITIVE,  mTextOk, this); //list 선택과 달리 index 가 지원이 된다.
				break;	        
			default:
			case RESULT_TYPE_OK:
				mAlert.setButton(AlertDialog.BUTTON_POSITIVE,  mTextOk, this); //list 선택과 달리 index 가 지원이 된다.
				// Only the OK-only layout blocks the back key. In the two-button layouts, a
				// back-key cancel dismisses the dialog, and the dismiss listener reports
				// RESULT_CANCEL.
				mAlert.setCancelable(false);
				break;
			}
			// Turns any dismissal that is not a button press, such as a back-key cancel, into a
			// negative click, so the listener always hears exactly one result.
			mAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					onClick(mAlert, DialogInterface.BUTTON_NEGATIVE);
				}				
			}); 
			mAlert.show();
		}
	}
	public void show(int result_type, String text_ok, String text_cancel) {
		setResultType(result_type, text_ok, text_cancel);
		show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(mAlert!=null) //report the result only once
		{
			// A button press dismisses the dialog after this callback, so the dismiss listener is
			// cleared here to keep that dismissal from calling back a second time. Any value of
			// which other than BUTTON_POSITIVE maps to RESULT_CANCEL.
			mAlert.setOnDismissListener(null);
			mAlert=null;			
			if(mListener!=null) mListener.onDialogResult(which==AlertDialog.BUTTON_POSITIVE? RESULT_OK:RESULT_CANCEL, mArg);
		}
	}	
	
	
}
