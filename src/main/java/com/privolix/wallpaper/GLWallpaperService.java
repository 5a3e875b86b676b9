/*
 * Runs a GLSurfaceView without a window. Each engine builds its own view, which takes its surface
 * from the engine, pauses and resumes its GL thread as visibility changes, and stops that thread
 * when the engine is destroyed.
 */
package com.privolix.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.privolix.shivling.KRenderer;

/** The live wallpaper: each engine draws KRenderer on the wallpaper's own surface. */
public class GLWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new GLEngine();
	}

	class GLEngine extends Engine {
		private WallpaperGLSurfaceView glSurfaceView;

		/** A GLSurfaceView that draws on the engine's surface instead of a window's. */
		class WallpaperGLSurfaceView extends GLSurfaceView {

			WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				// GLSurfaceView registers its surface callbacks through getHolder, so returning
				// the engine's holder makes it draw on the wallpaper.
				return getSurfaceHolder();
			}

			/** Stops the GL thread, as leaving a window would. */
			void onWallpaperDestroy() {
				super.onDetachedFromWindow();
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			glSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
			// The client version must be set before setRenderer, which starts the GL thread.
			glSurfaceView.setEGLContextClientVersion(2);
			glSurfaceView.setRenderer(new KRenderer(GLWallpaperService.this));
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				glSurfaceView.onResume();
			} else {
				// A hidden wallpaper pauses its GL thread instead of rendering frames no one sees.
				glSurfaceView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			glSurfaceView.onWallpaperDestroy();
		}
	}
}
