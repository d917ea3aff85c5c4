/*
 * Checks whether the keyguard is restricting input and, if so, waits for the user to unlock. It
 * registers an ACTION_USER_PRESENT receiver on the caller activity, and when that broadcast
 * arrives it calls onResumeReally and unregisters the receiver. The listener is handed the
 * receiver before registration. InKeyguard builds a throwaway checker, which the registered
 * receiver keeps reachable until unlock.
 */
package com.dalritra.gof2d.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalritra.gof2d.sys.MyLog;

public class GofKeyguardChecker {
	private Activity mCallerActivity;
	private IListener mListener;
	private KeyguardManager km;
	private UnlockReceiver unlockReceiver;
	
	public static boolean InKeyguard(Activity activity, IListener listener){
		GofKeyguardChecker keyguard_checker = new GofKeyguardChecker(activity, listener);
		// True means a receiver was registered and onResumeReally will come later; false means
		// nothing was registered and the listener is not called.
		return keyguard_checker.inKeyguardRestricted();
	}
	public interface IListener{
		public void onResumeReally();
		public void onRegisterUnlockReceiver(BroadcastReceiver receiver);
	}

	public GofKeyguardChecker(Activity activity, IListener listener){
		mCallerActivity = activity;
		mListener = listener;
		km = (KeyguardManager)activity.getSystemService(Activity.KEYGUARD_SERVICE);
	}
	
	public boolean inKeyguardRestricted(){
		if(km.inKeyguardRestrictedInputMode()){
			// Regist lock-screen state receiver			   
			IntentFilter unlockReceiverfilter = new IntentFilter();
			unlockReceiverfilter.addAction(Intent.ACTION_USER_PRESENT);
			unlockReceiver = new UnlockReceiver();
			if(mListener!=null){
				mListener.onRegisterUnlockReceiver(unlockReceiver);
			}
			mCallerActivity.registerReceiver(unlockReceiver,unlockReceiverfilter);

			return true;
		}
		return false;
	}
	
	private class UnlockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			MyLog.d("UnlockReceiver", "#1");
			
			//ACTION_USER_PRESENT: the user is present after the device woke up (keyguard gone)
			if (action.equals(Intent.ACTION_USER_PRESENT)) {
				MyLog.d("UnlockReceiver", "#2");
				if(mListener!=null) mListener.onResumeReally(); 
				
				MyLog.d("UnlockReceiver", "#3");
				
				//after once call state checker, unregist it. 
				if(unlockReceiver!=null){
					// Clearing the field after unregistering means a repeated broadcast cannot
					// unregister the receiver a second time.
					mCallerActivity.unregisterReceiver(unlockReceiver);
					unlockReceiver = null;
					MyLog.d("UnlockReceiver", "#4");
				}
			}            
		}
	}
}
