package com.privolix.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.shivling.R;

/**
 * Uniform and attribute locations are looked up once, after the base class has built the program.
 * A name the shaders do not use yields -1, and GL ignores uniform calls made with -1.
 */
public class NarasimhaShaderProgram extends ShaderProgram {
	private final int mMVPMatrixHandle;
	private final int mMVMatrixHandle;

	private final int mLightPosHandle;
	private final int mLightRimPosHandle;
	private final int mLightColorAHandle;

	private final int mPositionHandle;
	private final int mNormalHandle;
	private final int mTextureCoordinateHandle;

	private final int uTextureUnitLocation;

	private final int mTextureUniformHandle;
	private final int mOcclusionUniformHandle;
	private final int mKTextureUniformHandle;

	public NarasimhaShaderProgram(Context context) {
		super(context, R.raw.jaganath_vertex_shader_nrm,
				R.raw.jaganath_fragment_shader_nrm);

		// Set program handles. These will later be used to pass in values to
		// the program.

		uTextureUnitLocation = GLES20.glGetUniformLocation(program,
				"u_TextureUnit");

		mMVPMatrixHandle = GLES20
				.glGetUniformLocation(program, "u_MVPMatrix");
		mMVMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVMatrix");
		mLightPosHandle = GLES20.glGetUniformLocation(program, "u_LightPos");
		mLightRimPosHandle = GLES20
				.glGetUniformLocation(program, "u_LightPosRim");
		mLightColorAHandle = GLES20.glGetUniformLocation(program,
				"u_LightColorA");

		mPositionHandle = GLES20.glGetAttribLocation(program, "a_Position");
		mNormalHandle = GLES20.glGetAttribLocation(program, "a_Normal");
		mTextureCoordinateHandle = GLES20.glGetAttribLocation(program,
				"a_TexCoordinate");

		mTextureUniformHandle = GLES20.glGetUniformLocation(program,
				"u_Texture");

		mOcclusionUniformHandle = GLES20.glGetUniformLocation(program,
				"u_Occlusion");

		mKTextureUniformHandle = GLES20.glGetUniformLocation(program,
				"k_Texture");

	}

	/**
	 * mv_matrix needs at least 16 floats in column-major order, because transpose is false.
	 */
	public void setModelViewMatrix(float[] mv_matrix) {
		// Pass in the model-view matrix

		GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mv_matrix, 0);

	}

	/**
	 * This needs the program in use, since glUniform* writes to the current program.
	 */
	public void setUniforms(float[] mvpMatrix) {
		// Pass in the model-view-projection matrix

		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

	}

	/**
	 * The colour texture uses unit 0 and setOcclusion uses unit 1. Both can then stay bound for
	 * the same draw.
	 */
	public void setColorTexture(int textureId) {
		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		// Bind the texture to this unit.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

		// Tell the texture uniform sampler to use this texture in the shader by
		// binding to texture unit 0.
		GLES20.glUniform1i(mKTextureUniformHandle, 0);
	}

	/**
	 * textureId goes straight to glBindTexture, so it must be a GL texture name, such as the one
	 * loadTexture returns.
	 */
	public void setOcclusion(int textureId) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glUniform1i(mOcclusionUniformHandle, 1);
	}

	public int getPositionAttributeLocation() {
		return mPositionHandle;
	}

	public int getNormalAttributeLocation() {
		return mNormalHandle;
	}

	public int getTextureCoordinateAttributeLocation() {
		return mTextureCoordinateHandle;
	}
}
