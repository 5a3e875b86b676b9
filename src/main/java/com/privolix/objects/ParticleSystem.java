/*
 * Keeps particles as a ring in a direct float buffer. addParticle writes ten floats into the next
 * slot, bindData points four shader attributes at interleaved offsets in that same client memory,
 * and draw issues one point per stored particle. GL reads client arrays at draw time, so particles
 * added after bindData are still seen by the next draw.
 */
package com.privolix.objects;

import android.graphics.Color;
import android.opengl.GLES20;

import com.privolix.programs.ParticleShader;
import com.privolix.shivling.Constants;
import com.privolix.util.Geometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Up to maxParticleCount particles in one client-side array. Once it is full, each new particle
 * takes the place of the oldest.
 */
public class ParticleSystem
{
    private static final int POSITION_COMPONENT_COUNT = 3;
    private static final int COLOR_COMPONENT_COUNT = 3;
    private static final int VECTOR_COMPONENT_COUNT = 3;
    private static final int PARTICLE_START_TIME_COMPONENT_COUNT = 1;
    private static final int TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT
            + COLOR_COMPONENT_COUNT + VECTOR_COMPONENT_COUNT + PARTICLE_START_TIME_COMPONENT_COUNT;
    /**
     * Ten floats make 40 bytes per particle.
     */
    private static final int STRIDE = TOTAL_COMPONENT_COUNT * Constants.BYTES_PER_FLOAT;

    private final FloatBuffer particles;
    private final int maxParticleCount;
    private int currentParticleCount;
    /**
     * The slot for the next write; it wraps to 0 after maxParticleCount - 1.
     */
    private int nextParticle;

    public ParticleSystem(int maxParticleCount) {
        this.maxParticleCount = maxParticleCount;
        particles = ByteBuffer
                .allocateDirect(maxParticleCount * STRIDE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void addParticle(Geometry.Point position, int color, Geometry.Vector direction,
            float particleStartTime) {
        particles.position(nextParticle * TOTAL_COMPONENT_COUNT);
        // Color channels become 0 to 1; for example, 0xFFFF8000 gives 1, 0.502 and 0. Alpha is
        // dropped.
        particles.put(new float[] {
                position.x, position.y, position.z,
                Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
                direction.x, direction.y, direction.z,
                particleStartTime });
        nextParticle = (nextParticle + 1) % maxParticleCount;
        // With maxParticleCount 2 and start times 1, 2 and 3, slot 0 ends up holding 3 and slot 1
        // holding 2, while the count stays at 2.
        currentParticleCount = Math.min(currentParticleCount + 1, maxParticleCount);
    }

    /** Call this with particleProgram in use and no GL array buffer bound. */
    public void bindData(ParticleShader particleProgram) {
        int offset = 0;
        offset = setVertexAttribPointer(offset,
                particleProgram.getPositionAttributeLocation(), POSITION_COMPONENT_COUNT);
        offset = setVertexAttribPointer(offset,
                particleProgram.getColorAttributeLocation(), COLOR_COMPONENT_COUNT);
        offset = setVertexAttribPointer(offset,
                particleProgram.getDirectionVectorAttributeLocation(), VECTOR_COMPONENT_COUNT);
        setVertexAttribPointer(offset, particleProgram.getParticleStartTimeAttributeLocation(),
                PARTICLE_START_TIME_COMPONENT_COUNT);
    }

    private int setVertexAttribPointer(int offset, int attributeLocation, int componentCount) {
        // Offsets are in floats, not bytes: position at 0, color at 3, direction at 6 and start
        // time at 9.
        particles.position(offset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT,
                false, STRIDE, particles);
        GLES20.glEnableVertexAttribArray(attributeLocation);
        // The buffer is rewound so the next put or attribute starts from a known position; the
        // pointer already passed keeps its own offset.
        particles.position(0);
        return offset + componentCount;
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentParticleCount);
    }
}
