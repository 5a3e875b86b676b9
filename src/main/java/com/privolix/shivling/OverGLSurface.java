/*
 * A GLSurfaceView subclass whose two-argument constructor lets layout inflation build it from XML
 * attributes.
 */
package com.privolix.shivling;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/** The GL surface of the preview layout, under the banner and the menu button. */
public class OverGLSurface extends GLSurfaceView {

	public OverGLSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
