/*
 * Uploads vertex floats once into a GL buffer object, then binds that buffer to feed shader
 * attributes; createBuffer is shared with IndexBuffer, and every method leaves its target unbound.
 */
package com.privolix.data;

import android.opengl.GLES20;

import com.privolix.shivling.Constants;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Vertex data copied once into a GL array buffer. */
public class VertexBuffer {
	private final int bufferId;

	public VertexBuffer(float[] vertexData) {
		// The memory is direct and in native order so GL can read it as it is.
		FloatBuffer data = ByteBuffer
				.allocateDirect(vertexData.length * Constants.BYTES_PER_FLOAT)
				.order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexData);
		bufferId = createBuffer(GLES20.GL_ARRAY_BUFFER, data.position(0),
				vertexData.length * Constants.BYTES_PER_FLOAT);
	}

	/** Generates a GL buffer for target and copies size bytes of data into it. */
	static int createBuffer(int target, Buffer data, int size) {
		final int[] buffers = new int[1];
		GLES20.glGenBuffers(1, buffers, 0);
		GLES20.glBindBuffer(target, buffers[0]);
		GLES20.glBufferData(target, size, data, GLES20.GL_STATIC_DRAW);
		// Unbinding leaves no array buffer bound, which ParticleSystem.bindData needs for its
		// client-side pointers.
		GLES20.glBindBuffer(target, 0);
		return buffers[0];
	}

	/** Points attributeLocation at componentCount floats that start dataOffset bytes into each vertex. */
	public void setVertexAttribPointer(int dataOffset, int attributeLocation,
			int componentCount, int stride) {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
		GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT,
				false, stride, dataOffset);
		GLES20.glEnableVertexAttribArray(attributeLocation);
		// GL stores the buffer that was bound when glVertexAttribPointer ran, so unbinding here
		// does not detach the attribute. dataOffset is in bytes; for example, 12 skips three
		// position floats.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}
}
