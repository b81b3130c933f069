/*
 * An empty class with no fields or methods.
 */
package com.garvotor.yayog;

public class ObjGoogleDriveFileSaver {}
