/*
 * Compiles both shader stages, links them into one program and throws with the GL info log if
 * either step fails; useProgram then makes the program current. All of it calls GLES20, so it
 * needs the thread that owns the GL context.
 */
package com.privolix.programs;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Builds a GL program from a vertex and a fragment shader kept as GLSL text in res/raw. Subclasses
 * look up their uniform and attribute locations in program.
 */
public class ShaderProgram {
	protected final int program;

	protected ShaderProgram(Context context, int vertexShaderResourceId,
			int fragmentShaderResourceId) {
		program = GLES20.glCreateProgram();
		// The vertex shader is compiled and attached first, then the fragment shader; an exception
		// from either one skips linking.
		GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER,
				readTextFileFromResource(context, vertexShaderResourceId)));
		GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER,
				readTextFileFromResource(context, fragmentShaderResourceId)));
		GLES20.glLinkProgram(program);
		final int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// A status of 0 is GL_FALSE, which means the link failed.
		if (status[0] == 0) {
			throw new RuntimeException("Could not link program: "
					+ GLES20.glGetProgramInfoLog(program));
		}
	}

	public void useProgram() {
		GLES20.glUseProgram(program);
	}

	private static int compileShader(int type, String source) {
		final int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		final int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			throw new RuntimeException("Could not compile shader: "
					+ GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	private static String readTextFileFromResource(Context context, int resourceId) {
		StringBuilder body = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(resourceId)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line ends, and adding '\n' back keeps the source lines apart, so
				// line comments and preprocessor directives still end where they were written.
				body.append(line).append('\n');
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not read shader " + resourceId, e);
		}
		return body.toString();
	}
}
