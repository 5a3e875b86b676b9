/*
 * Decodes a drawable without density scaling and uploads it as a mipmapped texture, using
 * TextureHelperEtc.createTexture for the name and filters.
 */
package com.privolix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/** Loads a drawable bitmap into a GL texture. */
public class TextureHelper {

	/** Returns the GL name of a new mipmapped 2D texture holding the bitmap of resourceId. */
	public static int loadTexture(Context context, int resourceId) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The texture takes the image's own pixels, not ones scaled for the screen density.
		options.inScaled = false;
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId,
				options);
		// createTexture leaves the new texture bound, and that binding is what texImage2D and
		// glGenerateMipmap act on.
		final int textureId = TextureHelperEtc.createTexture(GLES20.GL_LINEAR_MIPMAP_LINEAR);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		// GL holds its own copy after texImage2D, so the bitmap's pixels can be freed.
		bitmap.recycle();
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return textureId;
	}
}
