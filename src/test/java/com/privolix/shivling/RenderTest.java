/*
 * Runs KActivity's renderer on the test thread and checks what it draws through RecordingGLES20.
 * The tests cover the meshes and textures of each frame, the projection each background uses, how
 * rotation, dragging and particles change the matrices and point counts, and how the settings
 * screen reaches the renderer. The settings helper stores preferences, then calls
 * onSurfaceChanged, where the renderer reads them, before any frame is drawn.
 */
package com.privolix.shivling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.privolix.data.DrawModel;
import com.privolix.objects.ParticleSystem;
import com.privolix.programs.ParticleShader;
import com.privolix.util.Geometry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The scene that KActivity's renderer draws, observed through the GL calls that it makes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class RenderTest {
	private KActivity activity;
	private GLSurfaceView surface;
	private KRenderer renderer;

	@Before
	public void startPreview() {
		RecordingGLES20.clear();
		activity = Robolectric.setupActivity(KActivity.class);
		surface = activity.findViewById(R.id.gl_surface_view);
		renderer = ReflectionHelpers.getField(surface, "mRenderer");
		// Called directly so that GL setup is recorded on this thread, where the results can be
		// read at once.
		renderer.onSurfaceCreated(null, null);
	}

	/** Stores the settings, then changes the surface, where the renderer reads them. */
	private void settings(boolean rotate, boolean particle, String bg) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("rotate", rotate)
				.putBoolean("particle", particle).putString("bg", bg).commit();
		renderer.onSurfaceChanged(null, 1080, 1920);
	}

	/** Draws a frame and returns the matrices that it set: skybox, model, then particles. */
	private List<float[]> frame() {
		RecordingGLES20.matrices.clear();
		renderer.onDrawFrame(null);
		// The returned list is the live recording, so read from it before drawing another frame.
		return RecordingGLES20.matrices;
	}

	private byte[] skyboxTextureOfLastFrame() {
		List<int[]> drawn = RecordingGLES20.drawnTextures;
		// Each frame draws two elements, the skybox and then the model, so the second-to-last draw
		// is the latest skybox, and unit 0 holds its texture.
		return RecordingGLES20.compressedTextures.get(drawn.get(drawn.size() - 2)[0]);
	}

	private byte[] etc1Blocks(int rawId) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = activity.getResources().openRawResource(rawId)) {
			in.transferTo(bytes);
		}
		byte[] pkm = bytes.toByteArray();
		// Drops the 16-byte PKM header, leaving the same bytes that TextureHelperEtc uploads.
		return Arrays.copyOfRange(pkm, 16, pkm.length);
	}

	@Test
	public void frameDrawsSkyboxThenModelWithTheirMeshes() throws IOException {
		settings(true, true, "0");
		renderer.onDrawFrame(null);
		// The skybox draws 36 indices, or 12 triangles, and the model draws 18 indices, or 6
		// triangles.
		assertEquals(Arrays.asList(36, 18), RecordingGLES20.drawElements);
		int[] modelTextures = RecordingGLES20.drawnTextures.get(1);
		// The model samples collage2 on unit 0 and its alpha image on unit 1.
		assertArrayEquals(etc1Blocks(R.raw.collage2),
				RecordingGLES20.compressedTextures.get(modelTextures[0]));
		assertArrayEquals(etc1Blocks(R.raw.collage2_alpha),
				RecordingGLES20.compressedTextures.get(modelTextures[1]));
	}

	@Test
	public void meshIsReadFromItsXml() {
		RecordingGLES20.clear();
		DrawModel model = new DrawModel(activity.getResources().getXml(R.xml.k01));
		assertEquals(18, model.getIndexCount());
		// The vertex buffer is uploaded before the index buffer, so it is entry 0.
		float[] vertices = (float[]) RecordingGLES20.bufferData.get(0);
		assertEquals(5 * 8, vertices.length);
		// Vertex 4 starts at float 32, with position (0, 8, 0), normal (0, 1, 0) and texture
		// coordinate (0.5, 0.5).
		assertArrayEquals(new float[] { 0, 8, 0, 0, 1, 0, 0.5f, 0.5f },
				Arrays.copyOfRange(vertices, 32, 40), 0f);
		assertArrayEquals(new short[] { 0, 1, 2, 0, 2, 3, 0, 1, 4, 1, 2, 4, 2, 3, 4, 3, 0, 4 },
				(short[]) RecordingGLES20.bufferData.get(1));
	}

	@Test
	public void backgroundSettingPicksTextureAndProjection() throws IOException {
		int[] backgrounds = { R.raw.h1, R.raw.diwali, R.raw.bokeh, R.raw.g2, R.raw.sea, R.raw.h1 };
		// "7" is expected to show h1, as "0" does.
		String[] values = { "0", "1", "2", "3", "4", "7" };
		for (int i = 0; i < values.length; i++) {
			settings(false, false, values[i]);
			float[] skyboxMatrix = frame().get(0);
			assertArrayEquals(values[i], etc1Blocks(backgrounds[i]), skyboxTextureOfLastFrame());
			float[] projection = new float[16];
			// The expected projection uses a 50° vertical field of view for "3" and 80° otherwise,
			// an aspect of 0.5625 for 1080 by 1920, a near plane of 1 and a far plane of 150; the
			// skybox matrix must equal this projection alone.
			Matrix.perspectiveM(projection, 0, values[i].equals("3") ? 50f : 80f, 1080f / 1920f, 1f, 150f);
			assertArrayEquals(values[i], projection, skyboxMatrix, 1e-5f);
		}
	}

	@Test
	public void rotationSettingTurnsModelWithTime() {
		settings(false, false, "0");
		float[] still = frame().get(1);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		// With rotation off, five seconds of clock time leave the model matrix exactly as it was.
		assertArrayEquals(still, frame().get(1), 0f);

		settings(true, false, "0");
		float[] before = frame().get(1);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		// With rotation on, the same five seconds must change the model matrix.
		assertFalse(Arrays.equals(before, frame().get(1)));
	}

	@Test
	public void horizontalDragTurnsTheModel() throws InterruptedException {
		settings(false, false, "0");
		float[] before = frame().get(1);
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
		// A 260-pixel drag to the right on a model that is not rotating.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 360, 500, 0));
		CountDownLatch handled = new CountDownLatch(1);
		// The latch is queued behind any event the drag queued on the GL thread, so waiting for it
		// waits until those events have run.
		surface.queueEvent(handled::countDown);
		assertTrue(handled.await(5, TimeUnit.SECONDS));
		float[] turned = new float[16];
		// The result must equal the old model matrix turned a further 10° about y, applied in
		// model space.
		Matrix.rotateM(turned, 0, before, 0, 10f, 0f, 1f, 0f);
		assertArrayEquals(turned, frame().get(1), 1e-4f);
	}

	@Test
	public void particleSettingDrawsOneMoreParticleEachFrame() {
		settings(false, true, "0");
		frame();
		frame();
		frame();
		// Each frame adds one particle, so the point counts rise 1, 2, 3.
		assertEquals(Arrays.asList(1, 2, 3), RecordingGLES20.drawPoints);
		RecordingGLES20.drawPoints.clear();
		settings(false, false, "0");
		frame();
		// With particles off, no points are drawn at all.
		assertTrue(RecordingGLES20.drawPoints.isEmpty());
	}

	@Test
	public void fullParticleSystemOverwritesTheOldest() {
		ParticleSystem system = new ParticleSystem(2);
		for (int time = 1; time <= 3; time++) {
			system.addParticle(new Geometry.Point(0f, 0f, 0f), 0, new Geometry.Vector(0f, 1f, 0f), time);
		}
		RecordingGLES20.pointers.clear();
		system.bindData(new ParticleShader(activity));
		system.draw();
		assertEquals(Arrays.asList(2), RecordingGLES20.drawPoints);
		// Pointer 3 is the start-time attribute, at float offset 9 of each 10-float record.
		java.nio.FloatBuffer startTimes = RecordingGLES20.pointers.get(3);
		assertEquals(9, startTimes.position());
		// Slot 0, at float 9, now holds time 3, which overwrote time 1; slot 1, at float 19, still
		// holds time 2.
		assertEquals(3f, startTimes.get(9), 0f);
		assertEquals(2f, startTimes.get(19), 0f);
	}

	@Test
	public void settingsScreenShowsDefaultsAndItsChoiceReachesTheRenderer() throws IOException {
		SettingActivity settingsScreen = Robolectric.setupActivity(SettingActivity.class);
		assertTrue(((CheckBoxPreference) settingsScreen.findPreference("particle")).isChecked());
		assertTrue(((CheckBoxPreference) settingsScreen.findPreference("rotate")).isChecked());
		ListPreference background = (ListPreference) settingsScreen.findPreference("bg");
		assertEquals("0", background.getValue());
		assertEquals(5, background.getEntries().length);

		background.setValue("4");
		// setValue stores the choice, and onSurfaceChanged is where the renderer reads it.
		renderer.onSurfaceChanged(null, 1080, 1920);
		renderer.onDrawFrame(null);
		assertArrayEquals(etc1Blocks(R.raw.sea), skyboxTextureOfLastFrame());
	}
}
