package com.garvotor.yayog;

/*
 * Object for creating exercise selection lists
 */
public class ObjExerciseHeader {
    String txtExerciseCode;
    String txtExerciseName;
    int numVariations;
    String txtThumbnail; //may be empty
    
    /**
     * Defaults are empty strings, not null, so callers can compare and concatenate without null
     * checks.
     */
    public ObjExerciseHeader(){
        //don't do much in constructor
        txtExerciseCode = "";
        txtExerciseName = "";
        numVariations = 0;
        txtThumbnail = "";

    }
    
    
}
