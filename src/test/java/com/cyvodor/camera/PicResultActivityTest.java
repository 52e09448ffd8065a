/*
 * Robolectric tests of the result screen with native graphics. showCollage fills PageBitmaps.pages
 * with four white pages, builds the screen and posts four messages as the GL side would, then
 * idles so the collage is composed and shown. The tests check the collage's size and pixels, its
 * published media store entry, reopening it from its uri, the package each share button targets,
 * the VIP layout and colour, and GlRenderer's letterboxing.
 */
package com.cyvodor.camera;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.cyvodor.gl.GlRenderer;
import com.gamma.befabulous.R;
import com.premium.VipStatus;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicResultActivityTest {

	/** Starts the screen with four 40x30 pages and does the GL thread's part: a message a page. */
	private PicResultActivity showCollage() {
		// The pages are set before the screen is built, which is where they are handed over.
		PageBitmaps.pages = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			PageBitmaps.pages[i] = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			PageBitmaps.pages[i].eraseColor(Color.WHITE);
		}
		PicResultActivity activity = Robolectric.buildActivity(PicResultActivity.class).setup().get();
		for (int i = 0; i < 4; i++) {
			// One message per page, and the fourth composes the collage.
			activity.messageHandler.sendEmptyMessage(0);
		}
		// Delivers the messages on the main looper.
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static Bitmap shown(PicResultActivity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.pic)).getDrawable()).getBitmap();
	}

	@After
	public void reset() {
		// Static, so it is cleared to keep the tests apart.
		PageBitmaps.pages = null;
		VipStatus.getInstance().setVip(false);
	}

	@Test
	public void showsPublishesAndReopensTheCollage() {
		PicResultActivity activity = showCollage();
		Bitmap collage = shown(activity);
		// Four 40x30 pages give a 128x108 collage.
		assertEquals(asList(128, 108), asList(collage.getWidth(), collage.getHeight()));
		// The corner pixel is black and (20,20) lies on a white page. The centre, (64,54), holds
		// the non-VIP colour, which the VIP test checks against its own.
		assertEquals(asList(Color.BLACK, Color.WHITE, 0xFFE65100),
				asList(collage.getPixel(5, 5), collage.getPixel(20, 20), collage.getPixel(64, 54)));
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.ad)).getText().toString());
		String[] columns = {"is_pending", "mime_type"};
		// is_pending 0 means the entry was published rather than left hidden.
		try (Cursor saved = activity.getContentResolver().query(activity.imageUri, columns, null, null, null)) {
			saved.moveToFirst();
			assertEquals(asList(0, "image/jpeg"), asList(saved.getInt(0), saved.getString(1)));
		}
		// opened with only the saved picture's uri, the screen shows that picture
		PageBitmaps.pages = null;
		// The extra named "uri" carries the saved picture's uri.
		Intent intent = new Intent().putExtra("uri", activity.imageUri);
		Drawable saved = ((ImageView) Robolectric.buildActivity(PicResultActivity.class, intent).setup().get()
				.findViewById(R.id.pic)).getDrawable();
		// The reloaded picture has the collage's size.
		assertEquals(asList(128, 108), asList(saved.getIntrinsicWidth(), saved.getIntrinsicHeight()));
	}

	@Test
	public void eachShareButtonOffersTheSavedPictureToItsApp() {
		PicResultActivity activity = showCollage();
		int[] buttons = {R.id.sharebutton, R.id.sharebutton_fb, R.id.sharebutton_tw, R.id.sharebutton_insta};
		// A null package, from the generic listener, leaves the choice to any app.
		String[] packages = {null, "com.facebook.katana", "com.twitter.android", "com.instagram.android"};
		for (int i = 0; i < 4; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			// Each click starts a chooser that wraps a share intent carrying the package and the
			// saved uri.
			assertEquals(asList(Intent.ACTION_CHOOSER, packages[i], activity.imageUri),
					asList(chooser.getAction(), share.getPackage(), (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)));
		}
	}

	@Test
	public void vipUserGetsNoBannerAndTheVipLogo() {
		// Set before building so that the screen sees VIP from the start.
		VipStatus.getInstance().setVip(true);
		PicResultActivity activity = showCollage();
		assertEquals(View.GONE, activity.findViewById(R.id.ad_container).getVisibility());
		int[] rules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.share_ops).getLayoutParams()).getRules();
		// The VIP share bar sits at the parent's bottom with no ABOVE rule.
		assertEquals(asList(RelativeLayout.TRUE, 0), asList(rules[RelativeLayout.ALIGN_PARENT_BOTTOM], rules[RelativeLayout.ABOVE]));
		// The centre pixel takes the VIP colour instead.
		assertEquals(0xFF6A1B9A, shown(activity).getPixel(64, 54));
	}

	@Test
	public void quadKeepsTheImageAspectInsideTheViewport() {
		GlRenderer renderer = new GlRenderer();
		renderer.setViewport(100, 100);
		renderer.setSize(200, 100);
		// 200x100 in 100x100 gives an aspect of 2, so x is 1 and y is 0.5.
		assertArrayEquals(new float[] {-1f, -0.5f, 1f, 0.5f}, renderer.getTransform(), 0f);
		renderer.setSize(50, 100);
		// 50x100 gives an aspect of 0.5, so x is 0.5 and y is min(1, 2) = 1.
		assertArrayEquals(new float[] {-0.5f, -1f, 0.5f, 1f}, renderer.getTransform(), 0f);
	}
}
