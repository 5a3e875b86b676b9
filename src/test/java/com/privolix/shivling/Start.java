/*
 * Launches the app under Robolectric and prints what each stage does, going through JUnit so that
 * the runner and the RecordingGLES20 shadow apply even when started from main. The start method
 * launches KActivity from the package's launch intent and drives its GLSurfaceView renderer
 * through render. It then clicks the menu button and prints the dialog's items. Finally it creates
 * GLWallpaperService, takes its engine through create, show, hide and destroy, and drives that
 * engine's renderer the same way.
 */
package com.privolix.shivling;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

import com.privolix.wallpaper.GLWallpaperService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start, not a test: runs the app in Robolectric as the launcher and a device would,
 * standing in for the device's GL thread and driver only. mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class Start {

	public static void main(String[] args) {
		// Running through JUnitCore makes the RunWith and Config annotations take effect, which
		// calling start directly would skip.
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// The exit status is 0 only when every test passed, after each failure's trace has been
		// printed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Plays the GL thread's part for renderer: surface created and changed, then frames. */
	private static void render(GLSurfaceView.Renderer renderer) {
		// Null GL10 and EGLConfig arguments work only while the renderer ignores them and issues
		// its calls through GLES20, which the shadow records.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		System.out.println("  surface created and changed to 1080x1920: shaders built, meshes and textures loaded");
		for (int frame = 1; frame <= 3; frame++) {
			// Clearing before each frame makes the printed counts per frame rather than running
			// totals.
			RecordingGLES20.clear();
			renderer.onDrawFrame(null);
			System.out.println("  frame " + frame + ": triangle indices drawn " + RecordingGLES20.drawElements
					+ " (skybox, model), particle points " + RecordingGLES20.drawPoints);
		}
	}

	@Test
	public void start() {
		// If the manifest names no launcher activity this is null, and the next line throws and
		// fails the run.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
		System.out.println("Launcher intent: " + launch.getComponent().flattenToShortString());
		// setup runs create, start, postCreate, resume and visible, as a real launch does.
		KActivity activity = Robolectric.buildActivity(KActivity.class, launch).setup().get();
		GLSurfaceView surface = activity.findViewById(R.id.gl_surface_view);
		System.out.println("KActivity resumed: " + surface.getClass().getSimpleName() + " with "
				+ ReflectionHelpers.getField(surface, "mRenderer").getClass().getSimpleName()
				+ ", banner " + activity.findViewById(R.id.adView).getClass().getSimpleName());
		// No GL thread is run here, so the renderer set through setRenderer is read from
		// GLSurfaceView's private field and driven by hand.
		render(ReflectionHelpers.getField(surface, "mRenderer"));

		activity.findViewById(R.id.image_button).performClick();
		System.out.println("Menu opened: " + Arrays.toString(
				org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

		// setupService creates the service and calls its onCreate.
		GLWallpaperService service = Robolectric.setupService(GLWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		// The system would make these engine calls itself; they are made by hand here in its
		// order: create, then visible.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		GLSurfaceView wallpaperView = ReflectionHelpers.getField(engine, "glSurfaceView");
		// This prints true when the view draws on the engine's own surface holder.
		System.out.println("Wallpaper service started; its engine draws on its own surface: "
				+ (wallpaperView.getHolder() == engine.getSurfaceHolder()));
		render(ReflectionHelpers.getField(wallpaperView, "mRenderer"));
		// The engine is hidden before it is destroyed, matching the order the system uses.
		engine.onVisibilityChanged(false);
		engine.onDestroy();
		System.out.println("Wallpaper hidden and destroyed");
	}
}
