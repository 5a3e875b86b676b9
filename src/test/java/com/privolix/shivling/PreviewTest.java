/*
 * Drives KActivity under Robolectric. The tests check the layout's views, the five-item menu
 * behind the image button and the intent each item starts, and then the floating activity and the
 * wallpaper engine. Private GLSurfaceView fields are read by reflection to reach the renderer and
 * the GL thread. Menu actions that run on the GL thread are awaited by polling instead of being
 * assumed to be immediate.
 */
package com.privolix.shivling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.Window;

import com.google.android.gms.ads.AdView;
import com.privolix.wallpaper.GLWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The preview screen, its menu, the floating window and the wallpaper service. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	static ShadowAlertDialog openMenu(KActivity activity) {
		activity.findViewById(R.id.image_button).performClick();
		// Returns the shadow of the dialog the click just showed, so its items can be listed or
		// clicked.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Taps a menu item and waits for the GL thread to start the activity it asks for. */
	static Intent choose(KActivity activity, int item) throws InterruptedException {
		openMenu(activity).clickOnItem(item);
		// Polls for up to 500 × 10 ms, which is five seconds, since the start request comes from
		// another thread.
		for (int i = 0; i < 500; i++) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("item " + item + " started nothing");
	}

	@Test
	public void previewStartsWithSurfaceBannerAndButtonThroughItsLifecycle() {
		ActivityController<KActivity> controller = Robolectric.buildActivity(KActivity.class).setup();
		KActivity activity = controller.get();
		GLSurfaceView surface = activity.findViewById(R.id.gl_surface_view);
		assertTrue(surface instanceof OverGLSurface);
		// GLSurfaceView has no getter for its renderer, so the private field is read.
		assertTrue(ReflectionHelpers.getField(surface, "mRenderer") instanceof KRenderer);
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertTrue(activity.findViewById(R.id.image_button).isShown());
		// Walks the whole lifecycle, including a second pause, to check that no transition throws.
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void buttonOpensTheMenuOfFiveItems() {
		KActivity activity = Robolectric.setupActivity(KActivity.class);
		CharSequence[] items = openMenu(activity).getItems();
		// The order matters, because the item index that choose takes follows this list.
		assertArrayEquals(new String[] { "Settings", "Share", "Rate", "More apps", "Set wallpaper" },
				java.util.Arrays.stream(items).map(CharSequence::toString).toArray());
	}

	@Test
	public void menuItemsStartTheirScreens() throws InterruptedException {
		KActivity activity = Robolectric.setupActivity(KActivity.class);
		// Item 0 opens SettingActivity by its explicit component.
		assertEquals(SettingActivity.class.getName(), choose(activity, 0).getComponent().getClassName());

		Intent chooser = choose(activity, 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The shared text must end with the app's package id.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.privolix.shivling"));

		assertEquals("market://details?id=com.privolix.shivling", choose(activity, 2).getDataString());
		assertTrue(choose(activity, 3).getDataString().startsWith("market://search?q="));
		// Items 0 to 3 must leave the preview running.
		assertFalse(activity.isFinishing());

		Intent wallpaper = choose(activity, 4);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
		// The live wallpaper picker must be pointed at this app's GLWallpaperService.
		assertEquals(new ComponentName("com.privolix.shivling", GLWallpaperService.class.getName()),
				wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		// Finishing also happens off the test thread, so it is polled for up to five seconds.
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void floatingActivityShowsItsLayoutWithNoTitle() {
		FloatingActivity activity = Robolectric.setupActivity(FloatingActivity.class);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// Exactly one view sits in the content frame: the activity's layout root.
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void wallpaperEngineRendersKRendererAndLetsGoOnDestroy() throws InterruptedException {
		GLWallpaperService service = Robolectric.setupService(GLWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		// The engine is created and its onCreate is called by hand, as the wallpaper system would
		// do.
		engine.onCreate(engine.getSurfaceHolder());
		GLSurfaceView view = ReflectionHelpers.getField(engine, "glSurfaceView");
		assertTrue(ReflectionHelpers.getField(view, "mRenderer") instanceof KRenderer);
		// getHolder must return the engine's holder, not a holder of the view's own.
		assertEquals(engine.getSurfaceHolder(), view.getHolder());
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		Thread glThread = ReflectionHelpers.getField(view, "mGLThread");
		assertTrue(glThread.isAlive());
		engine.onDestroy();
		// onDestroy must end the GL thread; join waits up to five seconds for it to do so.
		glThread.join(5000);
		assertFalse(glThread.isAlive());
	}
}
