/*
 * Packs the indices into a native-order direct buffer and uploads them with
 * VertexBuffer.createBuffer, keeping only the GL buffer name.
 */
package com.privolix.data;

import android.opengl.GLES20;

import com.privolix.shivling.Constants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/** Triangle indices, as unsigned shorts, copied once into a GL element array buffer. */
public class IndexBuffer {
	private final int bufferId;

	public IndexBuffer(short[] indexData) {
		ShortBuffer data = ByteBuffer
				.allocateDirect(indexData.length * Constants.BYTES_PER_SHORT)
				.order(ByteOrder.nativeOrder()).asShortBuffer().put(indexData);
		// The rewind is needed because put leaves the position at the end, where GL would start
		// reading. The target is unbound afterwards, so bind bufferId before drawing.
		bufferId = VertexBuffer.createBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, data.position(0),
				indexData.length * Constants.BYTES_PER_SHORT);
	}

	public int getBufferId() {
		return bufferId;
	}
}
