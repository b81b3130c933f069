/*
 * Holds a custom permission name as a constant string.
 */
package com.garvotor.yayog;

public final class Manifest {

	public static final class permission {
		public static final String PERMISSION = "com.garvotor.yayogvideo.READ.PERMISSION";
	}
}
