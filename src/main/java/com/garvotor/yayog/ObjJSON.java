package com.garvotor.yayog;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

//base class for json objects that are loaded from and saved to user files
public class ObjJSON {
	
	public ObjJSON(){
		//we don't do anything in the base class constructor
	}
	
	//get json int returns default value if there are no ints
	public int getJSONInt(JSONObject jObject, String string, int dataDefault){
		// Returns dataDefault when the key is missing or its value cannot be read as an int. The
		// error is only logged.
		int returnData;
		try {
			returnData = jObject.getInt(string);
		} catch (JSONException e) {
			Log.d("lslog","Error parsing json int "+string +" : "+ e.toString());
			returnData = dataDefault;
		}
		return returnData;
	}
	
	//get json string returns an empty string if there is no such string
	public String getJSONString(JSONObject jObject, String string){
		String returnData;
		try {
			// A missing key yields "". Non-string values are returned in string form.
			returnData = jObject.getString(string);
		} catch (JSONException e) {
			Log.d("lslog","Error parsing json string "+string +" : "+ e.toString());
			returnData = "";
		}
		return returnData;
	}
	
	/**
	 * Subclasses must override this. The base version returns "", so writeToFile would write an
	 * empty file.
	 */
	public String createJSON() {
		//in base class, we do nothing
		Log.d("lslog","createJSON Stuf NOT OVERRIDDEN THIS IS AN ERROR!!!");
		return "";		
	}
	
	public void writeToFile(Context mContext, String string) {
		try {
			// The JSON is made before the old file goes, so one that cannot be made keeps the old
			// file. getBytes uses the platform default charset.
			byte[] json = createJSON().getBytes();

			//first delete the file
			mContext.deleteFile(string);

			//then write it out
		    FileOutputStream fos = mContext.openFileOutput(string, Context.MODE_PRIVATE);
		    try {
		        fos.write(json);
		    } finally {
		        fos.close();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}

	//write the json to a file (no Context required so it can be used in an intentService)
	public void writeToFile(File thisFile) {

		//then write it out
		try {
			// FileOutputStream truncates an existing file, so the JSON is made first. Errors are
			// only printed.
			byte[] json = createJSON().getBytes();
			FileOutputStream fos = new FileOutputStream(thisFile);
			try {
				fos.write(json);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//read a file from disk into a string
	protected String readStringFromFile(Context mContext, String string) {
		String ret = "";

		try {
			InputStream inputStream = mContext.openFileInput(string);

			if ( inputStream != null ) {
				try {
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					StringBuilder stringBuilder = new StringBuilder();
					String receiveString = "";

					// readLine drops line breaks, so lines are joined with nothing between them. The
					// result is "" when the file is missing or unreadable.
					while ( (receiveString = bufferedReader.readLine()) != null ) {
						stringBuilder.append(receiveString);
					}

					ret = stringBuilder.toString();
				} finally {
					inputStream.close();
				}
			}
		}
		catch (FileNotFoundException e) {
			Log.e("login activity", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("login activity", "Can not read file: " + e.toString());
		}

		return ret;
    }


	// return a local string associated with the current locale; in the format objName_<locale> (in the translatable file)
	protected String getLocalString(String objectName, Context mContext, String locale) {
		//first look for locale string
		String realName = objectName+"_"+locale;
		// getIdentifier returns 0 when no resource exists. For example, "abs" with locale "de"
		// tries "abs_de", then "abs", and finally returns "abs" itself.
		int id = mContext.getResources().getIdentifier(realName, "string", mContext.getPackageName());
		if (id == 0){//check for the default string by just returning if we couldn't find the string by idObject
			//note this can happen if all strings are not translated 
			int idEnglish = mContext.getResources().getIdentifier(objectName, "string", mContext.getPackageName());
			if (idEnglish == 0){
				return objectName;
			}
			else {
				try {
					return mContext.getResources().getString(idEnglish);
				} catch (Resources.NotFoundException e){
					Log.d("lslog", "===================== STRING NOT FOUND "+objectName + " " + locale + " " + idEnglish);
					// This case returns "", while a missing identifier returns the object name.
					return "";
				}
			}
		}

		return mContext.getResources().getString(id);
	}


}
