/*
 * Byte sizes of a Java float and short, used in vertex strides.
 */
package com.privolix.shivling;

public class Constants {
	public static final int BYTES_PER_FLOAT = 4;
	public static final int BYTES_PER_SHORT = 2;

}
