/*
 * Replaces chosen GLES20 calls with static recorders that tests read after driving the renderer.
 * Draw counts, texture snapshots and matrices go into synchronized lists, because a GL thread may
 * write them while the test reads. Texture binds are tracked per unit, so each draw records what
 * units 0 and 1 hold. The state is static and outlives each test, so tests call clear first.
 */
package com.privolix.shivling;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stands in for the device's GL driver in the tests and the start: keeps Robolectric's GLES20
 * shadow and records the draws, uniform matrices, textures and buffers that the app hands to GL.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
	/** Index counts of glDrawElements and point counts of glDrawArrays, in call order. */
	public static final List<Integer> drawElements = Collections.synchronizedList(new ArrayList<>());
	public static final List<Integer> drawPoints = Collections.synchronizedList(new ArrayList<>());
	/** The textures bound on units 0 and 1 at each glDrawElements. */
	public static final List<int[]> drawnTextures = Collections.synchronizedList(new ArrayList<>());
	public static final List<float[]> matrices = Collections.synchronizedList(new ArrayList<>());
	/** Compressed data by texture name, and the contents of each glBufferData. */
	public static final Map<Integer, byte[]> compressedTextures = new HashMap<>();
	public static final List<Object> bufferData = new ArrayList<>();
	/** Each client-side attribute pointer, at the position it was given. */
	public static final List<FloatBuffer> pointers = new ArrayList<>();
	private static final int[] boundTextures = new int[2];
	private static int activeUnit;

	/**
	 * Empties the recordings but leaves the bound-texture table and the active unit as they were.
	 */
	public static void clear() {
		drawElements.clear();
		drawPoints.clear();
		drawnTextures.clear();
		matrices.clear();
		compressedTextures.clear();
		bufferData.clear();
		pointers.clear();
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, int offset) {
		drawElements.add(count);
		// The snapshot is cloned so later binds do not rewrite it.
		drawnTextures.add(boundTextures.clone());
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) {
		if (mode == GLES20.GL_POINTS) {
			drawPoints.add(count);
		}
	}

	@Implementation
	protected static void glUniformMatrix4fv(int location, int count, boolean transpose,
			float[] value, int offset) {
		// The array is copied, since callers may reuse it for the next matrix.
		matrices.add(value.clone());
	}

	@Implementation
	protected static void glActiveTexture(int texture) {
		// GL_TEXTURE1 gives unit 1; only units 0 and 1 fit the table.
		activeUnit = texture - GLES20.GL_TEXTURE0;
	}

	@Implementation
	protected static void glBindTexture(int target, int texture) {
		boundTextures[activeUnit] = texture;
	}

	@Implementation
	protected static void glCompressedTexImage2D(int target, int level, int internalformat,
			int width, int height, int border, int imageSize, Buffer data) {
		byte[] bytes = new byte[imageSize];
		((ByteBuffer) data).duplicate().get(bytes);
		// Keyed by the texture bound on the active unit, which createTexture has just bound.
		compressedTextures.put(boundTextures[activeUnit], bytes);
	}

	@Implementation
	protected static void glBufferData(int target, int size, Buffer data, int usage) {
		if (data instanceof FloatBuffer) {
			// size is in bytes, so 160 bytes of floats give 40 floats; any other buffer is read as
			// shorts of two bytes each.
			float[] floats = new float[size / 4];
			((FloatBuffer) data).duplicate().get(floats);
			bufferData.add(floats);
		} else {
			short[] shorts = new short[size / 2];
			((ShortBuffer) data).duplicate().get(shorts);
			bufferData.add(shorts);
		}
	}

	@Implementation
	protected static void glVertexAttribPointer(int indx, int size, int type, boolean normalized,
			int stride, Buffer ptr) {
		// duplicate keeps the position from call time even after the caller rewinds its buffer,
		// which lets tests see each attribute's offset.
		pointers.add(((FloatBuffer) ptr).duplicate());
	}
}
