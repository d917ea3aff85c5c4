/*
 * Checks the toast helpers against the toasts Robolectric records. A setUp registers a fresh host
 * activity with the bridge before each test. One test follows a shared toast being reused and then
 * replaced, and the other builds an icon-and-text layout and shows it as a custom toast view.
 */
package com.dalritra.gof2d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.gof2d.HostActivity;
import com.dalritra.gof2d.device.GofBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GofToastTest {

	HostActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		GofBridge.instance().setActivity(activity);
	}

	@Test
	public void uniqueToastIsReusedUnlessOverlapAllowed() {
		// This first toast becomes the reference object that the later assertSame and
		// assertNotSame checks compare against, and its gravity is top-centre.
		GofToast.showToastOnMainActivity(false, "first", true);
		Toast unique = ShadowToast.getLatestToast();
		assertEquals("first", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.TOP | Gravity.CENTER, unique.getGravity());

		// With false as its second argument, the helper updates the same Toast object instead of
		// making another, even when given a null context, and only the text changes to "second".
		GofToast.showToast(null, false, "second", false);
		assertSame(unique, ShadowToast.getLatestToast());
		assertEquals("second", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, unique.getDuration());

		// Passing true as the second argument yields a new Toast instance, so the shared one is no
		// longer the latest.
		GofToast.showToast(activity, true, "third", false);
		assertNotSame(unique, ShadowToast.getLatestToast());
		assertEquals("third", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void toastFromLayoutWithImageAndText() {
		View layout = GofToast.makeLayoutWithImageText(activity, android.R.layout.activity_list_item,
				android.R.id.icon, android.R.drawable.ic_dialog_info, android.R.id.text1, "level up");
		ImageView icon = (ImageView) layout.findViewById(android.R.id.icon);
		// getCreatedFromResId proves that the icon drawable was loaded from the given resource id,
		// not merely that some image was set.
		assertEquals(android.R.drawable.ic_dialog_info, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// The toast is already recorded when the call returns. It uses the layout object as its
		// view, with a long duration and a 10 pixel vertical offset.
		GofToast.showToastWithViewOnUiThread(true, Gravity.BOTTOM, 0, 10, layout);
		Toast toast = ShadowToast.getLatestToast();
		assertSame(layout, toast.getView());
		assertEquals("level up", ((TextView) toast.getView().findViewById(android.R.id.text1)).getText().toString());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(10, toast.getYOffset());
	}
}
