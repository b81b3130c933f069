/*
 * Plain holder for an exercise thumbnail entry. init sets every string to empty and bHeader to
 * false, so no field starts null.
 */
package com.garvotor.yayog;

public class ObjThumb {

    public String txtName;
    public String txtThumbnail;
    public String txtVariationCode;
    public String rootName;
    public Boolean bHeader;
    public String txtRootExerciseName = "";

    public ObjThumb() {
        init();
    }

    protected void init () {
        txtName = "";
        txtThumbnail = "";
        bHeader = false;
        rootName = "";
        txtVariationCode = "";
        txtRootExerciseName = "";
    }

}
