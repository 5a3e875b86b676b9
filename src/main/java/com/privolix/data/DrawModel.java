/*
 * Reads a mesh from XML with a pull parser, turns its number text into a float vertex array and a
 * short index array, and uploads each through VertexBuffer and IndexBuffer. Those issue GL calls,
 * so construction needs a current GL context.
 */
package com.privolix.data;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Mesh read from a res/xml file: the text of its vertices element holds 8 floats per vertex
 * (position, normal, texture coordinate) and the text of its indices element holds three
 * unsigned-short indices per triangle. Both go into GL buffers.
 */
public class DrawModel {
	private final VertexBuffer vertexBuffer;
	private final IndexBuffer indexBuffer;
	private final int indexCount;

	public DrawModel(XmlResourceParser parser) {
		String vertices = "";
		String indices = "";
		try {
			String tag = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
					event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (event == XmlPullParser.TEXT && "vertices".equals(tag)) {
					// Each TEXT event is appended after a space, and stray whitespace is dropped
					// later by trim and the \s+ split.
					vertices += " " + parser.getText();
				} else if (event == XmlPullParser.TEXT && "indices".equals(tag)) {
					indices += " " + parser.getText();
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new RuntimeException("Could not read mesh", e);
		} finally {
			parser.close();
		}
		String[] vertexValues = vertices.trim().split("\\s+");
		float[] vertexData = new float[vertexValues.length];
		for (int i = 0; i < vertexData.length; i++) {
			vertexData[i] = Float.parseFloat(vertexValues[i]);
		}
		String[] indexValues = indices.trim().split("\\s+");
		short[] indexData = new short[indexValues.length];
		for (int i = 0; i < indexData.length; i++) {
			// Parsing as int and then narrowing keeps values up to 65535: 40000 becomes the short
			// -25536, whose bits GL reads back as the unsigned 40000.
			indexData[i] = (short) Integer.parseInt(indexValues[i]);
		}
		vertexBuffer = new VertexBuffer(vertexData);
		indexBuffer = new IndexBuffer(indexData);
		// This counts indices, not triangles: a mesh of 18 indices draws 6 triangles.
		indexCount = indexData.length;
	}

	public VertexBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	public IndexBuffer getIndexBuffer() {
		return indexBuffer;
	}

	/** The number of indices to draw, three per triangle. */
	public int getIndexCount() {
		return indexCount;
	}
}
