/*
 * Holds shared constants: activity request and result codes, preference keys, folder, directory
 * and file-type names for saved favorites and history, and version values. Every member is a
 * static constant, so nothing here holds state.
 */
package com.garvotor.yayog;

public class HelloAndroid {
	
	static final int PICK_NUMBER=103;
	static final int PICK_NUMBER_SUPERSET_PRIMARY=110;
	static final int PICK_NUMBER_SUPERSET_SECONDARY=111;
	static final int PICK_NUMBER_TABATA=112;

	static final int SUPERSET_PRIMARY_REPS=5;
	static final int SUPERSET_SECONDARY_REPS=12;
	

	public static final String YAYOG_VERSION_DISCLAIMER = "versionDisclaimer";
	public static final String PREFS_NAME = "prefsYAYOG";

	static final String NUMBER_PAD_RESULT="NUMBER_PAD_RESULT";
	static final int NUMBER_PAD_RETURN=777;//goes back with result data

	static final int SHOW_SELECT_PROGRAM=1001;

	
	static final int RESULT_MAIN_RETURN=321;//goes back with result data
	static final int RESULT_DATA=555;//goes back with result data
	static final int RESULT_MAIN=1010101010;//goes back with result data
	static final int MODE_SELECT=444;
	static final int MODE_DEFAULT=440;
	
	/**
	 * The list adapters append this after a dot to upper-cased thumbnail names, giving paths such
	 * as "thumbnails/NAME.jpg".
	 */
	static final String IMAGE_FILE_TYPE ="jpg";

	public static final boolean B_IS_BETA = false;

	public static final String YAYOG_FOLDER_NAME = "com.garvotor.yayog.workouts";
    public static final String YAYOG_HISTORY_FOLDER_NAME = "com.garvotor.yayog.history";

	public static final String YAYOG_FAVORITE_MIME_TYPE = "application/vnd.yayog";
	public static final String YAYOG_FAVORITE_EXTENSION = "fav";
	public static final String YAYOG_FAVORITE_METADATA_EXTENSION = "mdt";
	public static final String YAYOG_INTERNAL_FAVORITE_DIRECTORY = "favorites";

    public static final String YAYOG_FOLDER_ID = "YAYOG_FOLDER_ID";
    public static final String YAYOG_HISTORY_FOLDER_ID = "YAYOG_HISTORY_FOLDER_ID";

	public static final String favoriteSaveLocation = "favoriteSaveLocation";//
    public static final String historySaveLocation = "historySaveLocation";


    /** request codes **/
	public static final int PICK_VARIATION_REQUEST 	= 101;
    public static final int PICK_EXERCISE_REQUEST 	= 100;
	
	public static final String DEFAULT_PROVIDER = "com.garvotor.coach.novicedvd.novicedvdprovider";




    /**
     * Version of the expansion APK file.
     */
    public static final int EXPANSION_APK_VERSION = 171;

    public static final long EXPANSION_APK_SIZE = 43999619;

    /**
     * Carries the same version as VERSION_NUM written with a dot ("4.06" against 406), so keep the
     * two in step.
     */
    public static final String VERSION_NUM_STRING = "4.06";

	public static final int VERSION_NUM = 406;

}
