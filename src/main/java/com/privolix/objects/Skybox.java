/*
 * Loads a sphere mesh from an XML resource through DrawModel and draws it with the skybox shader.
 * Each vertex is stored as interleaved position, normal and texture coordinate. bindData points
 * the program's three attributes at that layout, and draw then issues an indexed triangle draw, so
 * bindData must run first while the program is in use.
 */
package com.privolix.objects;

import android.content.Context;
import android.opengl.GLES20;

import com.privolix.data.DrawModel;
import com.privolix.data.IndexBuffer;
import com.privolix.data.VertexBuffer;
import com.privolix.programs.SkyboxShaderProgram;
import com.privolix.shivling.Constants;
import com.privolix.shivling.R;

public class Skybox
{
    private static final int POSITION_DATA_SIZE = 3;
    private static final int NORMAL_DATA_SIZE = 3;
    private static final int TEXTURE_COORDINATE_DATA_SIZE = 2;
    /**
     * Each vertex holds 3 + 3 + 2 = 8 floats, so with 4-byte floats the stride is 32 bytes.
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
    
    public Skybox(Context context) {
    	mPositionOffset = 0;
        // Normals follow the 3 position floats at byte 12, and texture coordinates follow at byte
        // 24.
        mNormalOffset = POSITION_DATA_SIZE * Constants.BYTES_PER_FLOAT;
        mTextureOffset = (POSITION_DATA_SIZE + NORMAL_DATA_SIZE) * Constants.BYTES_PER_FLOAT;
        model = new DrawModel(context.getResources().getXml(R.xml.sphere3));
    	mVertexPackBuffer = model.getVertexBuffer();
    	mIndex            = model.getIndexBuffer();
    	mIndexCount = model.getIndexCount();
    }
    public void bindData(SkyboxShaderProgram cubeProgram) {
    	mVertexPackBuffer.setVertexAttribPointer( 
                mPositionOffset,
                cubeProgram.getPositionAttributeLocation(),
                POSITION_DATA_SIZE,
                STRIDE);
    	mVertexPackBuffer.setVertexAttribPointer(
                mNormalOffset,
                cubeProgram.getNormalAttributeLocation(),
                NORMAL_DATA_SIZE,
                STRIDE);
    
    	mVertexPackBuffer.setVertexAttribPointer( 
                mTextureOffset,
                cubeProgram.getTextureCoordinateAttributeLocation(),
                TEXTURE_COORDINATE_DATA_SIZE,
                STRIDE);
	}

    public void draw()
    {
    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndex.getBufferId());
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndexCount, GLES20.GL_UNSIGNED_SHORT, 0);
    	// Unbinding the index buffer keeps later draws in the frame from using it as their element
    	// array.
    	GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }
}
