/*
 * Checks that the clipboard helpers start out empty, reading back an empty string, once the host
 * activity is registered with the bridge, and then return exactly the text that was stored.
 */
package com.dalritra.gof2d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalritra.gof2d.HostActivity;
import com.dalritra.gof2d.device.GofBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GofStorageServiceTest {

	@Test
	public void clipboardKeepsTheText() {
		// The clipboard helpers take no context, so they reach the clipboard through the activity
		// registered here.
		GofBridge.instance().setActivity(Robolectric.buildActivity(HostActivity.class).setup().get());
		assertFalse(GofStorageService.hasClipboard());
		assertEquals("", GofStorageService.getClipboard());

		GofStorageService.setClipboard("coupon-123");
		assertTrue(GofStorageService.hasClipboard());
		assertEquals("coupon-123", GofStorageService.getClipboard());
	}
}
