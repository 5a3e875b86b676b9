package com.privolix.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.shivling.R;

/**
 * Besides the matrix and sampler, it looks up a_Normal and a_TexCoordinate because Skybox binds
 * all three interleaved attributes.
 */
public class SkyboxShaderProgram extends ShaderProgram 
{
    // Uniform locations
    private final int uMatrixLocation;
    private final int mNormalHandle;
    private final int mTextureCoordinateHandle;
    private final int aPositionLocation;
    private final int uTextureUnitLocation;
    public SkyboxShaderProgram(Context context) {
        super(context, R.raw.skybox_vertex_shader,
                R.raw.skybox_fragment_shader);
        uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        uTextureUnitLocation =
                GLES20.glGetUniformLocation(program, "u_TextureUnit");
        aPositionLocation =
                GLES20.glGetAttribLocation(program, "a_Position");
        mNormalHandle = GLES20.glGetAttribLocation(program, "a_Normal");
        mTextureCoordinateHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
    }
    /**
     * matrix is the skybox projection times view, 16 floats in column-major order. The texture
     * goes on unit 0, and the program must already be in use.
     */
    public void setUniforms(float[] matrix, int textureId) {
        // Pass in the combined matrix.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Tell the texture uniform sampler to use this texture in the shader by
        // binding to texture unit 0.
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }
    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }
    public int getNormalAttributeLocation() {
        return mNormalHandle;
    }
    public int getTextureCoordinateAttributeLocation() {
        return mTextureCoordinateHandle;
    }
}
