/*
 * Loads a mesh from an XML resource through DrawModel and draws it with the model shader; the
 * caller binds that shader's color and occlusion textures separately. Vertices are interleaved as
 * position, normal and texture coordinate. bindData ties each part to the shader's attribute
 * location and must come before draw, which renders the index buffer as triangles.
 */
package com.privolix.objects;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.data.DrawModel;
import com.privolix.data.IndexBuffer;
import com.privolix.data.VertexBuffer;
import com.privolix.programs.NarasimhaShaderProgram;
import com.privolix.shivling.Constants;
import com.privolix.shivling.R;

public class Talent
{
    private static final int POSITION_DATA_SIZE = 3;
    private static final int NORMAL_DATA_SIZE = 3;
    private static final int TEXTURE_COORDINATE_DATA_SIZE = 2;
    /**
     * With 8 floats of 4 bytes each, consecutive vertices are 32 bytes apart.
     */
    private static final int STRIDE = (POSITION_DATA_SIZE + NORMAL_DATA_SIZE + TEXTURE_COORDINATE_DATA_SIZE) * Constants.BYTES_PER_FLOAT;
    private final int mPositionOffset;
    private final int mNormalOffset;
    private final int mTextureOffset;
    final  int vbo[] = new int[2];
    private DrawModel model;
    private final VertexBuffer mVertexPackBuffer;
    private final IndexBuffer       mIndex;
	private int mIndexCount;
    
    public Talent(Context context) {
    	mPositionOffset = 0;
        mNormalOffset = POSITION_DATA_SIZE * Constants.BYTES_PER_FLOAT;
        // Normals start at byte 12 and texture coordinates after 6 floats, at byte 24.
        mTextureOffset = (POSITION_DATA_SIZE + NORMAL_DATA_SIZE) * Constants.BYTES_PER_FLOAT;
    	model = new DrawModel(context.getResources().getXml(R.xml.k01));
    	mVertexPackBuffer = model.getVertexBuffer();
    	mIndex            = model.getIndexBuffer();
    	mIndexCount = model.getIndexCount();
    }


    /**
     * Reads the attribute locations from the given program, so call it after that program has been
     * selected, as the renderer does each frame.
     */
    public void bindData(NarasimhaShaderProgram kProgram) {
    	mVertexPackBuffer.setVertexAttribPointer( 
                mPositionOffset,
                kProgram.getPositionAttributeLocation(),
                POSITION_DATA_SIZE,
                STRIDE);
    	mVertexPackBuffer.setVertexAttribPointer(
                mNormalOffset,
                kProgram.getNormalAttributeLocation(),
                NORMAL_DATA_SIZE,
                STRIDE);
    
    	mVertexPackBuffer.setVertexAttribPointer( 
                mTextureOffset,
                kProgram.getTextureCoordinateAttributeLocation(),
                TEXTURE_COORDINATE_DATA_SIZE,
                STRIDE);
	}

    public void draw()
    {
    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndex.getBufferId());
    	// mIndexCount is the number of unsigned-short indices drawn as triangles.
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndexCount , GLES20.GL_UNSIGNED_SHORT, 0);
    	// Clearing the element binding keeps later draws in the frame from reusing this index
    	// buffer.
    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
}
