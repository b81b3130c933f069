/*
 * Shows one exercise variation. It reads the variation's text and step count from the exercise
 * database and builds an HTML description from localized strings. It loads one image per step from
 * the expansion zip into a gallery, and lists the user's saved sessions of that variation with
 * totals. onCreate runs these in a fixed order: exercise query, images, then closing the exercise
 * database so that refreshList opens the user database with the exercise database attached. The
 * field db is shared between these steps and is null whenever it is closed. The click handlers
 * switch between the video or pictures pane, the details text and the history pane.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Also serves as the row click listener for the history list, which refreshList registers.
 */
public class ActivityExerciseDetails extends ActivityVideoBase implements AdapterView.OnItemClickListener
{
  protected String exerciseDescription;
  protected String exerciseVariationDescription;
  /**
   * onCreate declares a local cursor with the same name, so this field is never assigned in the
   * shown code.
   */
  protected Cursor cursor;
  /**
   * Open result of the history query; the list adapter reads from it, so it stays open until
   * onDestroy closes it.
   */
  protected Cursor historyCursor;
  protected Button btnPhotos;
  protected Button btnDetails;
  protected View buttonBar;
	protected Gallery gallery2;
	protected GallerySlow gallery;
	protected TextView txtDesc;
	protected TextView txtMoreDetails;
	protected TextView txtStep;
	protected String exerciseType;
	protected String exerciseName;
	protected String variationName;
	protected String variationCode;
	protected String exerciseDisplayName;
	protected ListView programList;
	/**
	 * Relative folder under external storage where getAPKExpansionFiles looks for the package's
	 * .obb files.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	protected FrameLayout paneHistory;
	protected RelativeLayout paneVideo;
	protected ViewGroup panePictures;
	protected ScrollView scrollText;
	/**
	 * Shared connection: the exercise database during onCreate, then the user database inside
	 * refreshList. It is set to null after each close, and refreshList uses that null to decide
	 * whether to open a new connection.
	 */
	protected SQLiteDatabase db;
	/**
	 * Set once in onCreate; decides in onCreate and clickShowPhotos whether the video pane or the
	 * picture gallery is shown.
	 */
	protected Boolean bVideoInstalled;
  /**
   * Guards playExerciseVideo so the stream is set up once and later calls only switch the source.
   */
  private Boolean bDoneVideoInit = false;

  /**
   * One caption per gallery position: index 0 is the starting position, index i is step i,
   * matching the image array built beside it.
   */
  public String[] arrText;

  @Override
  public void onCreate (Bundle icicle)
  {
  	super.onCreate (icicle); // Let base class do its thing

   	// Checked before the layout is set, because the pane choice near the end of onCreate depends
   	// on it.
   	bVideoInstalled = checkVideoAvailable();
   	setContentView (R.layout.exercise_details);

    // The variation code passed by the caller; it filters the exercise query and the history
    // query, and ends the video content URI.
    variationName    = getIntent ().getStringExtra ("VARIATION_NAME");

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

     // Get ExerciseDetails
		DatabaseHelper2 myDbHelper = new DatabaseHelper2(this);

     try
     {
 			// A failure here is rethrown, so the activity cannot start without the exercise
 			// database.
 			myDbHelper.openDatabase();
     }
     catch(SQLException sqle)
     {
 			throw sqle;
     }
     // Left open on purpose: the image loop below still reads the cursor, and db is only closed
     // after the gallery is built.
     db = myDbHelper.myDataBase;   // Maintain open connection to db for other actions....

     Log.d("lslog","OUTPUTTING INFO " + txtLang + " " + variationName);

  	 // We should be using the lang here...
 	   Cursor cursor  = db.rawQuery ("SELECT ev.txtVariationName, ev.txtExerciseCode, ev.txtRootExerciseCode, evt.txtRootExerciseName, ev.txtMuscleGroup, ev.txtEquipmentNeeded, ev.txtPrimaryMuscles, evt.txtVariationExplanation, evt.txtAlternateSides, evt.txtContractions, evt.txtStartingPosition, ev.intNumMotions, evt.Motion1,evt.Motion2,evt.Motion3,evt.Motion4,evt.Motion5,evt.Motion6,evt.Motion7  FROM tblExerciseVariations ev, tblExerciseVariationsText evt WHERE ev.txtExerciseCode = evt.txtExerciseCode AND evt.txtLang = ? AND ev.txtExerciseCode = ?;",
 	           new String[] {txtLang, variationName});

 	  // The next reads use row 0 before the count check below.
 	  cursor.moveToFirst();
 	  String html = "No Text To Display";
 	  Integer motions = cursor.getInt(cursor.getColumnIndex("intNumMotions"));
 	  // Because of the WHERE clause this equals variationName; it is the prefix for every
 	  // localized key such as CODE_NAME, CODE_VAR, CODE_START and CODE_M1.
 	  variationCode = cursor.getString(cursor.getColumnIndexOrThrow("txtExerciseCode"));
 	  exerciseName = cursor.getString(cursor.getColumnIndexOrThrow("txtRootExerciseCode"));
 	  exerciseDisplayName = getLocalString(variationCode + "_NAME", txtLang);
 	  exerciseType = cursor.getString(cursor.getColumnIndexOrThrow("txtMuscleGroup"));
 	  String variationDisplayName = getLocalString(variationCode + "_VAR", txtLang);
 	  String title;
 	 
	  // An answer equal to the key is treated as "no translation", so the title is just the
	  // exercise name. Otherwise both parts are joined, as in "Squat : Wide".
	  if (variationDisplayName.equals(variationCode + "_VAR")) 
		  title = exerciseDisplayName;
	  else
		  title = exerciseDisplayName + " : " + variationDisplayName;
 	  
	  Log.d("lslog","VARIATION IS " + variationCode);
	  getSupportActionBar().setTitle(title);
 	  
 	  if (cursor.getCount() > 0) // Should be 1
 	  {
 		  cursor.moveToPosition(0);  
 		  
 		  try
 		  {
 			  // The details page is built as one HTML string with sections for the name,
 			  // equipment, muscles and instructions, then rendered with Html.fromHtml.
 			  html = "<h1>" + exerciseDisplayName + "</h1>\n";
			  html += "<h2>" + variationDisplayName + "</h2>\n";
			  /* ---- Equipment ----- */
 			  List<String> equipList = null;
 			 html += "<h1>" + getLocalString("equipment",txtLang) + "</h1>";
 			 
               // An empty equipment column means bodyweight only, shown with a single localized
               // phrase.
               if (cursor.getString(cursor.getColumnIndexOrThrow("txtEquipmentNeeded")).equals(""))
            	   html +=   getLocalString("ex_your_body", txtLang);
               else	   
               {   

            	  // Splits on commas and any spaces around them, so "Chair , Towel" gives
            	  // ["Chair", "Towel"].
            	  equipList = Arrays.asList(cursor.getString(cursor.getColumnIndexOrThrow("txtEquipmentNeeded")).split("\\s*,\\s*"));  
            	  // The list always starts with the body itself; each item is appended after a
            	  // comma.
            	  html += getLocalString("your_body",txtLang); // Says just your body, but we're also looking for other stuff
 	  
 				   for (int iI = 0; iI < equipList.size(); iI++) {

 					  Log.d("lslog"," ----- " +  equipList.get(iI));
 					  // Builds the string key from the item's name. For example, "Pull-up Bar
 					  // (door)" becomes "Pull-up_Bar_(door)", then "Pull-up_Bar__door)", then
 					  // "pull-up_bar__door_".
 					  html += ", " + getLocalString(equipList.get(iI).replace(" ","_").replace("(","_").replace(")","_").toLowerCase(),txtLang);
 				   }	               
               }	   
 			  /* ------ Muscles -------- */
                List<String> primaryMuscles = Arrays.asList(cursor.getString(cursor.getColumnIndexOrThrow("txtPrimaryMuscles")).split("\\s*,\\s*"));
 			   html = html + "\n<h1>" + getLocalString("muscles",txtLang).toUpperCase() + "</h1>";
 			  
 			   for (int iI = 0; iI < primaryMuscles.size(); iI++) 
 			   {
 				   // Muscle names are joined with a bare comma, with no space after it.
 				   html += (iI > 0 ? "," : "") + getLocalString(primaryMuscles.get(iI),txtLang);
                }
 			   /* ----- Instructions -------- */
 			  html = html + "\n<h1>" + getLocalString("instructions",txtLang).toUpperCase() + "</h1>";
 			  // The starting position comes from the key CODE_START, separate from the numbered
 			  // steps.
 			  html = html + "<h3>" + getLocalString("starting_position",txtLang) + "</h3>" + getLocalString(variationCode + "_START", txtLang);

 			   // Steps run from 1 to motions inclusive. With motions = 3, the keys are CODE_M1,
 			   // CODE_M2 and CODE_M3.
 			   for ( Integer iX = 1; iX < motions + 1; iX++) 
 			      html += "<h3>" + getLocalString("step",txtLang) + " " + iX + "</h3>" + getLocalString(variationCode + "_M" + iX, txtLang);

 			  // The optional difficulty section uses the key CODE_HOLD.
 			  String key1 = variationCode + "_HOLD";
		      String result1 = getLocalString(key1, txtLang);
			      
	      	  // The section is appended only when the lookup result is not the same String object
	      	  // as the key.
	      	  if (result1 != key1)
 			      html += "<h3>" + getLocalString("adjust_difficulty",txtLang) + "</h3>" + result1; 

 			   // The optional side-change section is handled the same way, using the key
 			   // CODE_ALTERNATE.
 			   String key2 = variationCode + "_ALTERNATE";
 			   String result3 = getLocalString(key2, txtLang);
 			   if (result3 != key2)
 			      html += "<h3>" + getLocalString("how_to_change_sides",txtLang) + "</h3>" + result3;
 			    
 			    // Empty headings add space after the text so the end of the scroll is not hidden.
 			    html +=  "\n<h3> </h3>";
 			    html +=  "\n<h3> </h3>";
 			    html +=  "\n<h3> </h3>";
 			    html +=  "\n<h3>---</h3>";
 			    // Stored texts encode an apostrophe as %39%, and it is restored here for display.
 			    html = html.replace("%39%","'");
             }   	  
 		  catch (Exception e)
 		  {
 			  
 			  // Any failure while building the HTML leaves whatever was built so far, or the
 			  // default text, on screen.
 			  Log.d("lslog","Exception " + e); 
 		  }
 	     }
 		   
 	   txtMoreDetails = (TextView) findViewById(R.id.txtMoreDetail);  
 	   // Hidden until the details pane is chosen, or until onCreate detects landscape.
 	   txtMoreDetails.setVisibility(View.INVISIBLE);
       txtMoreDetails.setText(Html.fromHtml(html));

       // One slot for the starting position plus one per step. With motions = 3, four images are
       // loaded.
       Drawable[] drawables  = new Drawable[motions + 1]; // drawables are loaded from the expansion file
       arrText = new String[motions + 1];
       
       ZipResourceFile expansionFile = null;
       
       try
       {
    	  // Opens the main expansion zip at the version HelloAndroid names, with no patch file.
    	  expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this,HelloAndroid.EXPANSION_APK_VERSION,0);
       }
       catch (Exception e)
       {
    	   Log.d("lslog","Couldn;t find zip file " + e);
       }
       
       if (expansionFile == null)
    	   Log.d("lslog","Can't find expansion file it is null");
       
       InputStream fileStream = null;
       Boolean fileOpen = false;
       Boolean noContent = false;
       // Each slot gets its caption from the database and its picture from the zip, falling back
       // to a placeholder image.
       for ( Integer i = 0; i < motions + 1; i++)
       {
    	 noContent = false;
    	 String fname = null;  
    	 if (i == 0) 
    	 { 
    		  // Slot 0 pairs the txtStartingPosition text with the file CODE_SP.jpg.
    		  arrText[0] = cursor.getString(cursor.getColumnIndexOrThrow("txtStartingPosition"));
    	      fname = variationCode + "_SP.jpg"; 
    	 }
    	 else 
    	 {
    		  // The query selects only Motion1 through Motion7, so a step column exists only for i
    		  // up to 7. The file name puts "0" before the step, so step 3 is CODE_M03.jpg.
    		  arrText[i] = cursor.getString(cursor.getColumnIndexOrThrow("Motion" + i));
    		  fname = variationCode +  "_M0" + i + ".jpg"; 
    	 }
    	 // The same %39% to apostrophe decoding as in the details HTML.
    	 arrText[i] = arrText[i].replace("%39%","'");
    	 
    	 Log.d("lslog","Looking for " + fname);
    	 
	     try
	     {
		    // With a null expansionFile this call throws; the throw is caught below, and the slot
		    // gets the placeholder.
		    fileStream = expansionFile.getInputStream(fname);
	     }
	     catch (Exception e)
	     {
	    	 Log.d("lslog","file stream problem " + e);
	    	 noContent = true;
	     }
    	  
        
	     if (fileStream == null)
	     {
	    	Log.d("lslog","Filestream null for " + fname); 
	        noContent = true;
	     }	 
	     else
         {
	    	 try
	    	 {
		    	 BitmapFactory.Options options = new BitmapFactory.Options();
		    	 // Full 32-bit colour for each picture.
		    	 options.inPreferredConfig = Bitmap.Config.ARGB_8888; 
		         drawables[i] = new BitmapDrawable(BitmapFactory.decodeStream(fileStream,null,options));
		     }
	    	 catch (Exception e)
	    	 {
	    		 Log.d("lslog","Couldn't open file stream" + e);
	    		 noContent = true;
	    	 }
	    	 finally
	    	 {
	    		 // The zip stream is closed whether decoding worked or not.
	    		 try
	    		 {
	    			 fileStream.close();
	    		 }
	    		 catch (Exception ce)
	    		 {
	    			 Log.d("lslog","Couldn't close file stream" + ce);
	    		 }
	    	 }
         }
	     // Any failure to get or decode the picture puts the bundled nophoto.png asset in this
	     // slot instead.
	     if (noContent)
	     {
	        Log.d("lslog","No pics found unfortunately");
            try
            {
            	InputStream assetStream = getAssets().open("pictures/nophoto.png");
            	try
            	{
            		drawables[i] = new BitmapDrawable(BitmapFactory.decodeStream(assetStream));
            	}
            	finally
            	{
            		assetStream.close();
            	}
            }
            catch (Exception e)
            {
            	Log.d("lslog","Have caught some kind of error " + e);
            }
	     }	 
       }  
      
       // Close
       cursor.close();
       // The adapter receives the whole image array, so gallery positions match arrText indexes.
       gallery = (GallerySlow) findViewById(R.id.gallery);
       // Pass the bitmap array to the image adapter and set it for the image adapter
       gallery.setAdapter(new ImageAdapter(this, drawables));

       gallery.setSpacing(2);
       gallery.setPadding(10, 10, 10, 10);
       // Alpha 1.0 keeps unselected pictures fully opaque.
       gallery.setUnselectedAlpha(1.0f);

       gallery.setFadingEdgeLength(0);

       int wwidth = getWindowManager().getDefaultDisplay().getWidth();
       
       // Orientation 2 is landscape. There the gallery takes at least 60% of the display width
       // (1280 px gives 768) so that details can sit beside it; in portrait it takes the full
       // width.
       if (getResources().getConfiguration().orientation == 2)
       {
    	      gallery.setMinimumWidth((int) (wwidth * 0.6));
       }
       else
    	  gallery.setMinimumWidth(wwidth);
	   
       
       buttonBar = findViewById(R.id.buttonBar2);

       txtDesc = (TextView) findViewById(R.id.txtDesc);  
       txtStep = (TextView) findViewById(R.id.txtStep);
       
       scrollText = (ScrollView) findViewById(R.id.scroller);
       scrollText.setVisibility(View.INVISIBLE);
    	   
       btnPhotos = (Button)findViewById(R.id.button_show_pictures);
       btnDetails  = (Button)findViewById(R.id.button_show_details);
       // Whatever is initially Selected must be the first pane

       paneHistory = (FrameLayout)findViewById(R.id.paneHistory);
       paneVideo = (RelativeLayout)findViewById(R.id.pane_video);
       panePictures = (ViewGroup)findViewById(R.id.pane_pictures);
   
       gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
       {
            @Override
            public void onItemSelected(AdapterView<?> parent, View imageView,
                                 int position, long id) {
                // Position 0 is labelled as the starting position, and any other position as that
                // step number. The caption comes from the same index in arrText.
                if (position == 0)
                   txtStep.setText("---- " + getLocalString("ex_starting_position",txtLang) + " ----");
                else
                   txtStep.setText("---- " + getLocalString("ex_step",txtLang) + " " + position + " ----");
                txtDesc.setText(arrText[position]);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
       gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
       {
           public void onItemClick(AdapterView<?> parent, View imageView,
                                int position, long id) {
            }
       });    
       // The exercise database must be closed and db nulled before refreshList, which opens the
       // user database only when db is null.
       db.close();
       db = null;
       myDbHelper.close();

       // Lets update programlist....
       refreshList();
       
   	   scrollText.setVisibility(View.INVISIBLE);
       
       // With video installed, the video pane replaces the picture gallery and playback starts at
       // once.
       if (bVideoInstalled)
       {
           paneVideo.setVisibility(View.VISIBLE);
           panePictures.setVisibility(View.GONE);
           playExerciseVideo();          
       }
       else
       {
    	   paneVideo.setVisibility(View.GONE);
           panePictures.setVisibility(View.VISIBLE);
       }
    	   
       paneHistory.setVisibility(View.INVISIBLE);
   	
       // The photos pane is the first selected tab.
       btnPhotos.setSelected(true);
       btnDetails.setSelected(false);
	 	   
       // If landscape hide photos..
       if (getResources().getConfiguration().orientation == 2)
       {
           // In landscape the photos tab is removed and the details text is shown from the start,
           // beside the pictures.
           btnPhotos.setSelected(false);
           btnPhotos.setVisibility(View.GONE);
    	   btnDetails.setSelected(true);
    	   scrollText.setVisibility(View.VISIBLE);
    	   txtMoreDetails.setVisibility(View.VISIBLE);
    	   final ScrollView descScroller = (ScrollView) findViewById(R.id.descscroller);
    	   
    	   txtDesc.setVisibility(View.GONE);
    	   scrollText.requestLayout();
       }
       
       // Calculate Graphic layout is determined by physical dimensions
       
       double bitmapWidth = mScreenWidth  / 3;
       TableLayout barGraphic = (TableLayout) findViewById(R.id.buttonBar2);

       // The bar height follows a 220:87 image ratio on a third of mScreenWidth. With mScreenWidth
       // = 660, bitmapWidth is 220 and heightImage is 87, so the bar gets max(107, 70 dp in px).
       int heightImage = (int)(bitmapWidth  * 87 / 220);
       
       ViewGroup.LayoutParams p = barGraphic.getLayoutParams();
       
       p.height = Math.max(heightImage + 20, convertDPtoPX(70));
       
       LinearLayout textBarLayout1 = (LinearLayout)findViewById(R.id.barText); // Must move text way down...
       Configuration config = getResources().getConfiguration();
       
       // The text bar is padded by the same height so its content sits above the button bar.
       textBarLayout1.setPadding(0,0,0,Math.max(heightImage+ 20, convertDPtoPX(70)));
   }

	/**
	 * Both branches use the video content provider URI ending in variationName.
	 */
	protected void playExerciseVideo()
	{
		
		  // The first call sets up the stream; later calls, such as returning to the photos tab,
		  // only switch the source.
		  if (!bDoneVideoInit)
	      {
			  this.initAndPlayVideoStream("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + variationName);
      	      bDoneVideoInit = true;
	      }
		  else
			  playNewVideo("content://com.garvotor.yayogvideo.yayogvideoprovider/videos/" + variationName);
	}

	@Override
	public void clickShowInfo(View V)
	{
		
	       // Opens the separate video screen with the same extras as the action bar video item.
	       Intent intent = new Intent(this, ActivityVideoView.class);
	       
	       intent.putExtra("VARIATION_NAME",variationName);
	       intent.putExtra("VARIATION_DISPLAY_NAME",exerciseDisplayName);
	       startActivity(intent);
	}
   
    private void refreshList() {
    	
		// db is null after onCreate closes the exercise database, so a connection to the user
		// database is opened here.
		if (db == null)
		{
			DatabaseHelperUser myDbHelper = new DatabaseHelperUser(this);
		     try
		     {
	 			myDbHelper.openDatabase();
		     }
		     catch(SQLException sqle)
		     {
		 			throw sqle;
		     }
		     
		     db = myDbHelper.myDataBase;
		     
	         String dbPath = this.getDatabasePath("dbYAYOG").toString();
	         // The exercise database file is attached as staticDB so that queries on this
	         // connection can reach it together with the user tables.
	         db.execSQL("attach database '" + dbPath + "' as staticDB");
		}	
    	
    	// The list view and its click listener are looked up and set only once.
    	if (programList==null)
    	{
    	    programList = (ListView) findViewById(R.id.listExerciseHistory);
    	    programList.setOnItemClickListener(this);
    	}
    	
    	TextView txtNoHistory = (TextView)findViewById(R.id.txtNoExerciseHistory);
    	// All saved exercises of this variation, newest first
    	String strBaseExerciseName = variationCode;
    	String strBaseVariationName = variationName;
    	// Every saved session of this variation joined with its workout, newest first by saved row
    	// id. Reps and durations come back as intReps and intDuration.
    	historyCursor = db.rawQuery("SELECT e._id, w.dtTimestamp, e.repTotal as intReps, e.timeDuration as intDuration FROM tblSavedExercises e, tblSavedWorkouts w WHERE w._id = e.idWorkout AND e.txtExerciseVariation = ? ORDER by e._id DESC;", new String[] {strBaseVariationName});
    	
    	if (historyCursor.getCount() > 0)
    	{
    		programList.setVisibility(View.VISIBLE);
    		txtNoHistory.setVisibility(View.INVISIBLE);
    		TextView txtTotalReps = (TextView) findViewById(R.id.txtTotalReps);
    		TextView txtTotalDuration = (TextView) findViewById(R.id.txtTotalDuration);
    		int totalReps=0;
    		int totalDuration=0;
    		int reps;
    		int duration;
    		
    		historyCursor.moveToFirst();
    		// Sums reps and duration over all rows. The cursor is then rewound so the adapter
    		// starts at the first row.
    		for (int iX = 0; iX < historyCursor.getCount(); iX++)
    		{
    			reps     = historyCursor.getInt(historyCursor.getColumnIndexOrThrow("intReps"));
    			duration = historyCursor.getInt(historyCursor.getColumnIndexOrThrow("intDuration"));
    			totalReps     += reps;
    			totalDuration += duration;
    			historyCursor.moveToNext();
    		}
    		historyCursor.moveToFirst();
        	txtTotalReps.setText("Reps:" + "\n" + totalReps); // We Initialize with What is in the database first
        	// The duration total is in seconds, formatted by getConvertedTime.
        	txtTotalDuration.setText("Time:" + "\n" + getConvertedTime(totalDuration));
        	
    		AdapterExerciseHistoryList workoutArrayAdapter = new AdapterExerciseHistoryList(this,historyCursor);
    		programList.setAdapter(workoutArrayAdapter);
    	}
    	else
    	{
    		// With no history rows, the empty message replaces the list.
    		programList.setVisibility(View.INVISIBLE);
    		txtNoHistory.setVisibility(View.VISIBLE);
    	}
    	
    	// The connection is closed and nulled at the end of every call, so the next call opens it
    	// again.
    	db.close();
    	db = null;
    	
    }

	
	/**
	 * Turns seconds into HH:MM:SS, with the hours wrapped at 24 and each field zero-padded. For
	 * example, 3725 gives 01:02:05, and 90000 (25 hours) gives 01:00:00.
	 */
	public static String getConvertedTime(double duration){

		double hr = 0;
		double min = 0;
		double sec = 0;
		double temp = 0;
    

		min = duration / 60;
		sec = duration % 60;
		hr = min / 60;
		min = min % 60;
		String strHr = String.valueOf( (int) hr % 24 < 10 ? "0" + String.valueOf( (int) hr % 24): (int)hr % 24);
		String strMin = String.valueOf( (int) min < 10 ? "0" + String.valueOf( (int) min) : (int) min);
		String strSec = String.valueOf((int) sec < 10 ? "0" + String.valueOf( (int) sec) : (int) sec);

		return strHr + ":" + strMin + ":" + strSec;
	  }
	
	
	/**
	 * Returns full paths of the main and patch .obb files that exist under external
	 * storage/Android/obb/<package>. A version of 0 or less skips that file. Unmounted storage or
	 * a missing folder gives an empty array.
	 */
	static String[] getAPKExpansionFiles(Context ctx, int mainVersion,
		    int patchVersion) {
		    String packageName = ctx.getPackageName();
		    Vector<String> ret = new Vector<String>();
		    Log.d("lslog","Checking for file here ");
		    if (Environment.getExternalStorageState().equals(
		            Environment.MEDIA_MOUNTED)) {
		        // Build the full path to the app's expansion files
		        File root = Environment.getExternalStorageDirectory();
		        File expPath = new File(root.toString() + ActivityExerciseDetails.EXP_PATH + packageName);
		        
		        Log.d("lslog","Looking for path " + root.toString() + ActivityExerciseDetails.EXP_PATH + packageName);

		        // Check that expansion file path exists
		        if (expPath.exists()) {
		            if ( mainVersion > 0 ) {
		                // The main file name follows the pattern main.<version>.<package>.obb; the
		                // patch file below follows the same pattern with "patch".
		                String strMainPath = expPath + File.separator + "main." +
		                        mainVersion + "." + packageName + ".obb";
		                Log.d("lslog","Creating main path " + strMainPath);
		                File main = new File(strMainPath);
		                if ( main.isFile() ) {
		                    
		                    ret.add(strMainPath);
		                }
		                else
		                	Log.d("lslog","file does not seem to exist");
		            }
		            if ( patchVersion > 0 ) {
		                String strPatchPath = expPath + File.separator + "patch." +
		                        patchVersion + "." + packageName + ".obb";
		                File main = new File(strPatchPath);
		                if ( main.isFile() ) {
		                    ret.add(strPatchPath);
		                }
		            }
		        }
		        else
		        	Log.d("Lslog","Path does not exist");
		        Log.d("Lslog","Look to have found something ehre");
		    }
		    else
		    	Log.d("lslog","Media not mounted error right here");
		    String[] retArray = new String[ret.size()];
		    ret.toArray(retArray);
		    return retArray;
		}
   
   /**
    * Returns to the first tab: the video or gallery, depending on bVideoInstalled. The details and
    * history panes are hidden.
    */
   public void clickShowPhotos(View V)
   {
       txtMoreDetails.setVisibility(View.INVISIBLE);
   	   scrollText.setVisibility(View.INVISIBLE);
       if (bVideoInstalled)
       {
    	      paneVideo.setVisibility(View.VISIBLE);
              panePictures.setVisibility(View.GONE);
              playExerciseVideo();
       }
       else
       {
    	   paneVideo.setVisibility(View.GONE);
           panePictures.setVisibility(View.VISIBLE);
       }
    	   
       paneHistory.setVisibility(View.INVISIBLE);
   	
       btnPhotos.setSelected(true);
       btnDetails.setSelected(false);
   	
   }

      
   /**
    * Shows the details text. In landscape the pictures or video stay visible beside it; in
    * portrait those panes are hidden and playback is paused.
    */
   public void clickShowMoreDetails(View V)
   {
       txtMoreDetails.setVisibility(View.VISIBLE);
   	   scrollText.setVisibility(View.VISIBLE);

   	   if (getResources().getConfiguration().orientation == 2)
   	   {
   		
   	   }
   	   else
   	   {
   		  panePictures.setVisibility(View.GONE);
          paneVideo.setVisibility(View.GONE);
          pause();
   	   }
   	   
   	   paneHistory.setVisibility(View.INVISIBLE);
   			
   	   btnPhotos.setSelected(false);
       btnDetails.setSelected(true);
   	
   }

   
   
   /**
    * Shows the history pane with neither tab button selected. As in the details tab, media panes
    * are hidden and paused only in portrait.
    */
   public void clickShowExerciseHistory(View V)
   {
       txtMoreDetails.setVisibility(View.INVISIBLE);
   	   scrollText.setVisibility(View.INVISIBLE);
	   if (getResources().getConfiguration().orientation == 2)
	   {
		
	   }
	   else
	   {
	      panePictures.setVisibility(View.GONE);
          paneVideo.setVisibility(View.GONE);
          pause();
	   }
   	   
          paneHistory.setVisibility(View.VISIBLE);
   		
          btnPhotos.setSelected(false);
          btnDetails.setSelected(false);
   }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.exercise_details_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // The Up arrow enabled in onCreate simply closes this screen.
        if (itemId == android.R.id.home)
        {
            finish();
            return true;
        }
        // The video action opens the same full video screen as clickShowInfo.
        if (itemId == R.id.action_video)
        {
            Intent intent = new Intent(this, ActivityVideoView.class);
            intent.putExtra("VARIATION_NAME",variationName);
            intent.putExtra("VARIATION_DISPLAY_NAME",exerciseDisplayName);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
   
    /**
     * Feeds the step pictures to the gallery. Each position maps directly to an index of the
     * array, and item and id are the position itself.
     */
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;
        Drawable[] bitmapArray;

        public ImageAdapter(Context c, Drawable[] bitmapArray) {
               mContext = c;
               this.bitmapArray = bitmapArray;
               
         
               // Reads the first attribute of the HelloGallery styleable, then recycles the
               // TypedArray as the API requires.
               TypedArray attr = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
               mGalleryItemBackground = attr.getResourceId(0, 0);
               attr.recycle();
        }
       
        public int getCount() {
            return bitmapArray.length;
        }

        public Object getItem(int position) {
  
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new ImageView is created on every call, and the picture is scaled to fit inside the
         * cell.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = new ImageView(mContext);
            iv.setImageDrawable(bitmapArray[position]);

            iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            
	        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

            return iv;
        }
    }
    

    @Override
    protected void onDestroy ()
    {
    	// Closes the history cursor that the list adapter used while the screen was open.
    	if (historyCursor != null)
    	{
    	   historyCursor.close();
    	   historyCursor = null;
    	}
    	super.onDestroy();
    }

	/**
	 * Taps on history rows are delivered here and do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
	}

	public void setTitleText ()
	{
	}
   	
}
