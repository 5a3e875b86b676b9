/*
 * Reads a whole raw resource into memory, takes the width and height from the PKM header, copies
 * the blocks after it into a direct buffer and uploads them as an ETC1 texture. createTexture,
 * which TextureHelper also uses, leaves the new texture bound, so the calls after it act on that
 * texture.
 */
package com.privolix.util;

import android.content.Context;
import android.opengl.ETC1;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Loads an ETC1 texture kept as a .pkm file in res/raw. The 16-byte PKM header gives the image
 * size (big-endian, width at byte 12 and height at byte 14); the compressed blocks follow it.
 */
public class TextureHelperEtc {
	private static final int PKM_HEADER_SIZE = 16;

	/** Returns the GL name of a new 2D texture holding the ETC1 image of resourceId. */
	public static int loadTexture(Context context, int resourceId) {
		final ByteBuffer pkm;
		try (InputStream input = context.getResources().openRawResource(resourceId)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// read returns up to 4096 bytes at a time, and -1 at the end of the stream.
			for (int read; (read = input.read(chunk)) != -1;) {
				bytes.write(chunk, 0, read);
			}
			pkm = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.BIG_ENDIAN);
		} catch (IOException e) {
			throw new RuntimeException("Could not read texture " + resourceId, e);
		}
		// The mask reads the 16-bit field as unsigned; the bytes 0x04 0x00 give a width of 1024.
		final int width = pkm.getShort(12) & 0xffff;
		final int height = pkm.getShort(14) & 0xffff;
		// Everything after the 16 header bytes is image data, and its length goes to GL as
		// imageSize.
		final ByteBuffer data = ByteBuffer.allocateDirect(pkm.capacity() - PKM_HEADER_SIZE)
				.order(ByteOrder.nativeOrder());
		data.put(pkm.array(), PKM_HEADER_SIZE, data.capacity()).position(0);
		// Only level 0 is uploaded, so the minification filter must not sample mipmaps.
		final int textureId = createTexture(GLES20.GL_LINEAR);
		GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES, width,
				height, 0, data.capacity(), data);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return textureId;
	}

	/** Generates a 2D texture, binds it and sets its filters; minFilter is for minification. */
	static int createTexture(int minFilter) {
		final int[] textureObjectIds = new int[1];
		GLES20.glGenTextures(1, textureObjectIds, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureObjectIds[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		return textureObjectIds[0];
	}
}
