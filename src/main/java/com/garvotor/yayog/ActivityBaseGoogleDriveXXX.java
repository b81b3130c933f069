/*
 * Declares an empty subclass that inherits ActivityBase's behaviour unchanged.
 */
package com.garvotor.yayog;

public class ActivityBaseGoogleDriveXXX extends ActivityBase {

}
