/*
 * Tests GofDialog's question alert and GofDialogProgress's shared loading and indicator dialogs
 * under Robolectric. Results are logged as "result:arg", and the asserted values show -1 for the
 * positive button and -2 for a dismiss with no button press. GofDialogProgress keeps one loading
 * dialog and one indicator at a time: showing again reuses the shown one, and a new one appears
 * only after the old one is cancelled or hidden.
 */
package com.dalritra.gof2d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Looper;

import com.dalritra.gof2d.HostActivity;
import com.dalritra.gof2d.device.GofBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GofDialogTest {

	HostActivity activity;
	final List<String> results = new ArrayList<String>();
	final GofDialog.IResultListener listener = new GofDialog.IResultListener() {
		@Override
		public void onDialogResult(int result, Object arg) {
			results.add(result + ":" + arg);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		GofBridge.instance().setActivity(activity);
		GofDialogProgress.hideAll();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void yesNoDialogGivesOneResult() {
		// Passing null as the activity still shows the dialog, using the GofBridge activity set in
		// setUp; the second label goes on the negative button.
		GofDialog dlg = new GofDialog(null, "title", "question?", GofDialog.RESULT_TYPE_CANCEL_OK, "Sure", "Never", listener);
		dlg.setCallbackParam("arg");
		dlg.show();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("question?", shadowOf(alert).getMessage().toString());
		assertEquals("Never", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// The click gives -1 with the callback parameter, and the later dismiss adds no second
		// result.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		alert.dismiss();
		idle();

		assertFalse(alert.isShowing());
		assertEquals("[-1:arg]", results.toString());
	}

	@Test
	public void dismissWithoutButtonIsCancelAndShowIsOnce() {
		GofDialog dlg = new GofDialog(activity, "title", "msg", listener);
		dlg.show();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog cannot be cancelled with back or an outside tap.
		assertFalse(shadowOf(alert).isCancelable());
		alert.dismiss();
		idle();
		// A dismiss without a button press reports -2 with a null argument, since no parameter was
		// set.
		assertEquals("[-2:null]", results.toString());

		dlg.show();
		// A second show reuses the same AlertDialog instead of building another.
		assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loadingDialogIsRetitledNotStacked() {
		final List<String> canceled = new ArrayList<String>();
		GofDialogProgress.showLoading(null, "Loading", "wait", true, new GofDialogProgress.ICancelListener() {
			@Override
			public void onCanceled() {
				canceled.add("cancel");
			}
		});
		Dialog first = ShadowDialog.getLatestDialog();
		// While one is showing, a second call retitles the existing dialog rather than stacking a
		// new one.
		GofDialogProgress.showLoading(activity, "Again", "more", false, null);
		assertSame(first, ShadowDialog.getLatestDialog());
		assertEquals("Again", shadowOf(first).getTitle().toString());

		first.cancel();
		idle();
		// Cancelling runs the listener after the looper idles, and the next showLoading then
		// builds a fresh dialog.
		assertEquals("[cancel]", canceled.toString());
		GofDialogProgress.showLoading(activity, "New", "one", false, null);
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);

		GofDialogProgress.hideLoading();
		assertFalse(second.isShowing());
	}

	@Test
	public void indicatorTakesTheAppsStyles() {
		// The second argument chooses a dimmed theme; both themes have no title.
		GofDialogProgress.showIndicator(null, false, false, null);
		Dialog plain = ShadowDialog.getLatestDialog();
		assertTrue(plain.isShowing());
		assertFalse(dims(plain));

		GofDialogProgress.showIndicator(activity, true, false, null);
		// A dim request while the undimmed one is showing reuses it; only after hideIndicator does
		// a new, dimmed one appear.
		assertSame(plain, ShadowDialog.getLatestDialog());
		GofDialogProgress.hideIndicator();
		assertFalse(plain.isShowing());

		GofDialogProgress.showIndicator(activity, true, false, null);
		assertTrue(dims(ShadowDialog.getLatestDialog()));
		GofDialogProgress.hideAll();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aHiddenCancelableDialogLeavesTheNextOneAlone() {
		GofDialogProgress.showLoading(activity, "Loading", "wait", true, null);
		GofDialogProgress.hideLoading();
		GofDialogProgress.showLoading(activity, "Loading", "again", true, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		GofDialogProgress.showIndicator(activity, false, true, null);
		GofDialogProgress.hideIndicator();
		GofDialogProgress.showIndicator(activity, false, true, null);
		Dialog indicator = ShadowDialog.getLatestDialog();
		// The idle runs the dismiss callbacks of the hidden first dialogs after their replacements
		// exist, and hideAll still finds both, so those callbacks do not clear the newer ones.
		idle();

		GofDialogProgress.hideAll();
		assertFalse(loading.isShowing());
		assertFalse(indicator.isShowing());
	}

	static boolean dims(Dialog dlg) {
		TypedArray a = dlg.getContext().getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowNoTitle, android.R.attr.backgroundDimEnabled });
		assertTrue(a.getBoolean(0, false));
		boolean dim = a.getBoolean(1, false);
		a.recycle();
		return dim;
	}
}
