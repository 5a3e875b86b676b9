package com.privolix.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.shivling.R;

/**
 * Uniform and attribute locations for the particle shaders are fetched once after linking. The
 * getters let the particle buffer point its attributes at them.
 */
public class ParticleShader extends ShaderProgram {
    // Uniform locations
    private final int uMatrixLocation;
    private final int uTimeLocation;
    private final int uTextureUnitLocation;

    // Attribute locations
    private final int aPositionLocation;
    private final int aColorLocation;
    private final int aDirectionVectorLocation;
    private final int aParticleStartTimeLocation;
    public ParticleShader(Context context) {
        super(context, R.raw.particle_vertex,
                R.raw.particle_fragment);

        // Retrieve uniform locations for the shader program.
        uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        uTimeLocation = GLES20.glGetUniformLocation(program, "u_Time");
        uTextureUnitLocation =
                GLES20.glGetUniformLocation(program, "u_TextureUnit");

        // Retrieve attribute locations for the shader program.
        aPositionLocation =
                GLES20.glGetAttribLocation(program, "a_Position");
        aColorLocation =
                GLES20.glGetAttribLocation(program, "a_Color");
        aDirectionVectorLocation =
                GLES20.glGetAttribLocation(program, "a_DirectionVector");
        aParticleStartTimeLocation =
                GLES20.glGetAttribLocation(program, "a_ParticleStartTime");
    }
    /**
     * Call this only while this program is in use. elapsedTime must be in seconds on the same
     * clock as the particle start times. The renderer passes one value for both, so the shader can
     * compare them.
     */
    public void setUniforms(float[] matrix, float elapsedTime, int textureId) {
        // Pass in the combined matrix.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);

        // Pass in the time.
        GLES20.glUniform1f(uTimeLocation, elapsedTime);

        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Tell the texture uniform sampler to use this texture in the shader by
        // binding to texture unit 0.
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }
    /**
     * All four locations are -1 if the shader does not use that attribute.
     */
    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }
    public int getColorAttributeLocation() {
        return aColorLocation;
    }
    public int getDirectionVectorAttributeLocation() {
        return aDirectionVectorLocation;
    }
    public int getParticleStartTimeAttributeLocation() {
        return aParticleStartTimeLocation;
    }
}
