/*
 * Fills a column-major GL projection matrix from a field of view, an aspect ratio and the near and
 * far planes.
 */
package com.privolix.util;

/** Projection matrices for the renderer. */
public class MatrixHelper {

	/**
	 * Writes into m (16 floats, column-major) a perspective projection with a vertical field of
	 * view of yFovInDegrees and the given width / height aspect, between the near plane n and the
	 * far plane f.
	 */
	public static void perspectiveM(float[] m, float yFovInDegrees, float aspect,
			float n, float f) {
		final float a = (float) (1.0 / Math.tan(Math.toRadians(yFovInDegrees) / 2.0));
		java.util.Arrays.fill(m, 0f);
		m[0] = a / aspect;
		m[5] = a;
		m[10] = -((f + n) / (f - n));
		// This entry copies -z into w for the perspective divide; with n 1 and f 150, m[10] is
		// -151/149 and m[14] is -300/149.
		m[11] = -1f;
		m[14] = -((2f * f * n) / (f - n));
	}
}
