/*
 * Shows the exercises of one category or muscle, either as a text list or as a grid of variation
 * thumbnails grouped under exercise headers, and remembers the chosen view in shared preferences.
 * onCreate reads the EXERCISE_TYPE and EXERCISE_MODE extras, opens the database and calls
 * refreshViews, which runs search for the list or searchThumbs for the grid. Both replace the
 * shared cursor field and close the previous one. Picking a list row opens the variations screen
 * for a result. Picking a thumbnail opens the details screen or, in select mode, returns the
 * variation code. A RESULT_DATA result from a child is handed on to this activity's caller.
 */
package com.garvotor.yayog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActivityExerciseList extends ActivityBase implements AdapterView.OnItemClickListener {
	protected SQLiteDatabase db;
	protected EditText searchText;
	protected ListView exerciseList;
	protected ListAdapter adapter;
	/**
	 * In mode 0 this value must equal the exercise's muscle group, except AllAll, which takes
	 * every exercise. In mode 1 it is matched as a substring of a variation's primary muscles.
	 */
	protected String exerciseType; //The name can be: Push, Pull, Legs, Core, All, AllAll, or a muscle
	protected int exerciseMode; // 0: Fixed category, 1: muscle filter
	/**
	 * Shared by search and searchThumbs, each of which closes the previous cursor before replacing
	 * it. onItemClick reads the columns of the cursor that search left here.
	 */
	protected Cursor cursor;
	/**
	 * Filled by search and then filtered and sorted by display name, so its positions match the
	 * list rows but not the cursor rows.
	 */
	public ArrayList<ObjExerciseHeader> arrExercises;
	
	/**
	 * Lets onActivityResult recognise the result from the variations screen started in
	 * onItemClick.
	 */
	static final int SHOW_EXERCISE_VARIATION_REQUEST = 102;  // The request code

	// The IDs of the view modes
    private static final int VIEW_MODE_LIST = 0;
    private static final int VIEW_MODE_THUMBNAILS = 1;
    /**
     * Loaded from and saved to the viewExerciseListPreference key; it decides which of the two
     * views refreshViews shows and fills.
     */
    private int viewMode = VIEW_MODE_LIST;
    
    private RecyclerView mRecyclerView;
    private AdapterExerciseListThumbs mAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Set while the details screen is opening from a thumbnail tap; onStart cancels it when this
     * activity becomes visible again.
     */
    private ProgressDialog mDialog;
    
    private ImageButton btnList, btnThumbs;
    
    /******* Activity Methods *******/
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_list); 
        setTitle("Exercise List");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        this.exerciseType = this.getIntent().getStringExtra("EXERCISE_TYPE");
        this.exerciseMode = this.getIntent().getIntExtra("EXERCISE_MODE", 0);
        
        this.chooseTitleText(); //Choose which title to display on the header
        
        DatabaseHelper2 myDbHelper;
		myDbHelper = new DatabaseHelper2(this);
		
		try {				 
			myDbHelper.openDatabase();	 
		}catch(SQLException sqle){	 
			throw sqle;	 
		}
		
		// The opened handle is kept in db for every query in this screen, and onDestroy closes it.
		this.db = myDbHelper.myDataBase;
		
		
		//Call the list of exercises
		exerciseList = (ListView) findViewById(R.id.list);
		this.mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		this.btnList = (ImageButton) findViewById(R.id.btn_list);
		this.btnThumbs = (ImageButton) findViewById(R.id.btn_thumbs);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ActivityExerciseList.this);
        // Falls back to the list view when no choice has been saved yet.
        this.viewMode = sp.getInt("viewExerciseListPreference", VIEW_MODE_LIST);
		
		this.colorButtons();
		
		refreshViews();
    }
    
    public void onStart() {
    	super.onStart();
    	
    	// The progress dialog from handleThumbnailClick stays up until the activity returns to the
    	// foreground, so it is dismissed here. The reference is cleared so a later onStart skips
    	// it.
    	if (this.mDialog != null) {
    		this.mDialog.cancel();
    		this.mDialog = null;
    	}
    	
    }
    
    /**
     * Shows exactly one of the two views and fills it with a fresh query. It runs from onCreate
     * and after each switch of view mode.
     */
    protected void refreshViews() {
    	if (this.viewMode == VIEW_MODE_LIST) {
    		if (this.exerciseList != null) {
    			this.exerciseList.setVisibility(View.VISIBLE);
    		}
    		if (this.mRecyclerView != null) {
    			this.mRecyclerView.setVisibility(View.GONE);
    		}
    		
    		//Set the listener when the item is clicked
    		this.exerciseList.setOnItemClickListener(this);
    		
    		//Query the results
    		this.search(null);
    	}
        else {
        	if (this.exerciseList != null) {
    			this.exerciseList.setVisibility(View.GONE);
    		}
    		if (this.mRecyclerView != null) {
    			this.mRecyclerView.setVisibility(View.VISIBLE);
    		}

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            mRecyclerView.setHasFixedSize(true);
            
            //Calculate the number of cells per row.
            int cellsPerRow = this.calcCellsPerRow();
            

            
            // Headers span the whole row, thumbnails take one cell
            mLayoutManager = new GridLayoutManager(this, cellsPerRow);
            // Header items take every column so each exercise group starts on a new row, while
            // each variation thumbnail takes one cell.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
            		return mAdapter.isHeader(i) ? mLayoutManager.getSpanCount() : 1;
            	}
            });
            mRecyclerView.setLayoutManager(mLayoutManager);
            
            String[] myDataset = { "One", "Two", "Three", "Four", "Five", "Size", 
            					   "One", "Two", "Three", "Four", "Five", "Size", 
            					   "One", "Two", "Three", "Four", "Five", "Size", 
            					   "One", "Two", "Three", "Four", "Five", "Size"};
            
            //Query the results
    		this.searchThumbs();
    		
        }
    }
    
    /**
     * Divides the screen width in pixels by the pixel width of 150 dp and never returns fewer than
     * 3. For example, if convertDPtoPX(150) gives 300, a 1080-pixel width gives 3.6, which
     * truncates to 3; 1440 pixels gives 4; and 720 pixels gives 2, which is raised to 3.
     */
    protected int calcCellsPerRow() {
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float dens = dm.density;
        int cols = Math.max(3,(int) ((float) width/convertDPtoPX(150)));
        
        return cols;
    }
    
    /**
     * Marks the button of the current view mode as selected and tints it one colour. The other
     * button is marked unselected and tinted with the light gray resource, so the two always show
     * opposite states.
     */
    public void colorButtons() {
    	if (this.viewMode == VIEW_MODE_LIST) {
    		this.btnList.setSelected(true);
    		int color = 0xFFFFFF;
    		this.setColorOfDrawable(btnList.getDrawable(), color);
    		
    		
    		this.btnThumbs.setSelected(false);
    		int color2 = getResources().getColor(R.color.yayog_light_gray);
    		this.setColorOfDrawable(btnThumbs.getDrawable(), color2);
    	}
    	else {
    		this.btnList.setSelected(false);
    		int color = getResources().getColor(R.color.yayog_light_gray);
    		this.setColorOfDrawable(btnList.getDrawable(), color);
    		
    		
    		this.btnThumbs.setSelected(true);
    		int color2 = 0xFFFFFF;
    		this.setColorOfDrawable(btnThumbs.getDrawable(), color2);
    	}
    }
    
    /**
     * The mode is set first so that the saved preference, the button colours and the rebuilt view
     * all follow the new value.
     */
    public void clickList(View v) {
    	this.viewMode = VIEW_MODE_LIST;
    	this.saveListPreference();
    	this.colorButtons();
    	this.refreshViews();
    }
    
    /**
     * Same steps as clickList, this time for the thumbnail grid.
     */
    public void clickThumbs(View v) {
    	this.viewMode = VIEW_MODE_THUMBNAILS;
    	this.saveListPreference();
    	this.colorButtons();
    	this.refreshViews();
    }
    
    /**
     * commit writes synchronously, so the choice is stored before the view is rebuilt.
     */
    protected void saveListPreference() {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ActivityExerciseList.this);
    	
    	SharedPreferences.Editor ed = sp.edit();
    	ed.putInt("viewExerciseListPreference", this.viewMode);
		ed.commit();
    }
    
    /**
     * Finishes this screen before handing back the parent intent used for up navigation.
     */
    @Override
    public Intent getParentActivityIntent() {
    	this.finish();
    	return super.getParentActivityIntent();
    }
    
    
	/**
	 * Matches exerciseType against the fixed category names and sets a localized title with its
	 * icon. AllAll gets the all-exercises title without an icon, and any other value is shown as a
	 * muscle name.
	 */
	public void chooseTitleText() {
		
		//Choose the category
		if (this.exerciseType.equals("Push")) {
			this.setTitleText(this.getLocalString("push", this.txtLang));
			this.setIcon(R.drawable.icon_push);
		}
		else if (this.exerciseType.equals("Pull")) {
			this.setTitleText(this.getLocalString("pull", this.txtLang));
			this.setIcon(R.drawable.icon_pull);
		}
		else if (this.exerciseType.equals("Legs")) {
			this.setTitleText(this.getLocalString("legs", this.txtLang));
			this.setIcon(R.drawable.icon_legs);
		}
		else if (this.exerciseType.equals("Core")) {
			this.setTitleText(this.getLocalString("core", this.txtLang));
			this.setIcon(R.drawable.icon_core);
		}
		else if (this.exerciseType.equals("All")) {
			this.setTitleText(this.getLocalString("all_exercises", this.txtLang));
			this.setIcon(R.drawable.icon_full);
		}
		else if (this.exerciseType.equals("AllAll")) {
			this.setTitleText(this.getLocalString("all_exercises", this.txtLang));
		}
		else {
			this.setTitleText("Muscle: " + this.exerciseType);
		}
		
		
	}
	

	/**
	 * search filters and sorts the list, so a list position does not equal a cursor row. The loop
	 * walks the cursor until its shortName equals the chosen exercise code, leaving the cursor on
	 * that row for the extras read below.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Moves to the cursor row of the exercise that you have selected
		String code = this.arrExercises.get(position).txtExerciseCode;
		for (int r = 0; cursor.moveToPosition(r); r++) {
			if (code.equals(cursor.getString(cursor.getColumnIndexOrThrow("shortName")))) {
				break;
			}
		}
		
		// Creates and starts a new activity
		Intent i = new Intent(this, ActivityExerciseVariations.class);
		
		i.putExtra("EXERCISE_TYPE", this.exerciseType); 
		i.putExtra("EXERCISE_NAME", this.arrExercises.get(position).txtExerciseCode); 
		
		// The cursor is on the row of the selected exercise, and its columns supply the
		// display name.
		i.putExtra("EXERCISE_DISPLAY_NAME", cursor.getString(cursor.getColumnIndexOrThrow("rootName"))); 
		
		i.putExtra("EXERCISE_DESCRIPTION", cursor.getString(cursor.getColumnIndexOrThrow("bookText"))); 
		
		// MODE is passed through unchanged, so a select request from this screen's caller reaches
		// the variations screen.
		String mode = this.getIntent().getStringExtra("MODE");
		i.putExtra("MODE", mode);
		
		this.startActivityForResult(i, SHOW_EXERCISE_VARIATION_REQUEST);
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only a RESULT_DATA result from the variations screen is forwarded. It is returned with
	    // the same data to this activity's own caller, and this screen closes so control goes
	    // straight back.
	    if (requestCode == SHOW_EXERCISE_VARIATION_REQUEST) {
	        // Make sure the request was successful
	        if (resultCode != RESULT_OK) {
	        	//We were chosen a variation in the child activity
	        	if (resultCode == HelloAndroid.RESULT_DATA) {
	        		setResult(HelloAndroid.RESULT_DATA, data);
	        		this.finish();
	        	}
	        }
	    }
	}

	
	
	/******* Search function *******/
    public void search(View v) {
    	if (cursor != null) {
    		cursor.close();
    	}
    	
    	//Query the exercises
    	if (this.exerciseMode == 0) {
    		// AllAll takes every exercise except the EMPTY code, while any other type must equal
    		// the exercise's muscle group exactly.
    		if (this.exerciseType.equals("AllAll")) {
    			cursor = db.rawQuery(" SELECT e.idExercise as _id, e.txtExerciseName as rootName, e.txtExerciseCode as shortName, e.txtMuscleGroup as muscleGroupName, "+ 
    					" COUNT(v.idExercise) as numVariations, e.txtExerciseThumbnail as thumbnail, '' as bookText " + 
    					" FROM tblExercises e, tblExerciseVariations v " + 
    					" WHERE e.txtExerciseCode = v.txtRootExerciseCode  AND e.txtExerciseCode != 'EMPTY'" +
    					" GROUP BY e.txtExerciseCode;", null);
    		}
    		else {
    			cursor = db.rawQuery(" SELECT e.idExercise as _id, e.txtExerciseName as rootName, e.txtExerciseCode as shortName, e.txtMuscleGroup as muscleGroupName, "+ 
    					" COUNT(v.idExercise) as numVariations, e.txtExerciseThumbnail as thumbnail, '' as bookText " + 
    					" FROM tblExercises e, tblExerciseVariations v " + 
    					" WHERE e.txtExerciseCode = v.txtRootExerciseCode " + 
    					" AND  e.txtMuscleGroup  = ? " +
    					" GROUP BY e.txtExerciseCode ;", new String[]{this.exerciseType});
    		}
    	
    	//Query exercises by Muscle Group or Muscle
    	
    	} else if (this.exerciseMode == 1) {
    		// Wrapping the value in % signs makes LIKE match it anywhere in the primary-muscles
    		// text. For example, Chest becomes %Chest%, which matches a variation listing Chest
    		// among other muscles.
    		String muscleValue = "%" + this.exerciseType + "%";
        	cursor = db.rawQuery(" SELECT e.idExercise as _id, e.txtExerciseName as rootName, e.txtExerciseCode as shortName, e.txtMuscleGroup as muscleGroupName, "+ 
        					" COUNT(v.idExercise) as numVariations, e.txtExerciseThumbnail as thumbnail, '' as bookText " + 
        					" FROM tblExercises e, tblExerciseVariations v " + 
        					" WHERE e.txtExerciseCode = v.txtRootExerciseCode " + 
        					" AND  v.txtPrimaryMuscles LIKE ? " +
        					" GROUP BY e.txtExerciseCode ORDER BY e.txtExerciseName;", new String[]{muscleValue});
        }
    	
    	//Create a generic ArrayList of exercises
    	this.arrExercises = new ArrayList<ObjExerciseHeader>();
    	
    	// Populate arrExercises here
    	for (int i=0; i< cursor.getCount(); i++) {
    		cursor.moveToPosition(i);

    		ObjExerciseHeader myObject = new ObjExerciseHeader();
    		
    		myObject.txtExerciseCode = cursor.getString(cursor.getColumnIndexOrThrow("shortName"));
    		// The display name comes from a localized lookup by exercise code rather than from the
    		// rootName column.
    		myObject.txtExerciseName = this.getExerciseDisplayName(myObject.txtExerciseCode);
    		myObject.numVariations = cursor.getInt(cursor.getColumnIndexOrThrow("numVariations"));
    		myObject.txtThumbnail = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
        	
    		//Only add the category if it finds a translation
        	if (myObject.txtExerciseName != null) {
        		this.arrExercises.add(myObject);
        	}
        	
    	}
    	
    	//Sort the catetory by Exercise Name
    	Collections.sort(arrExercises, new Comparator<ObjExerciseHeader>() {
    		@Override
    		public int compare(ObjExerciseHeader result1, ObjExerciseHeader result2) {

    			return result1.txtExerciseName.compareToIgnoreCase(result2.txtExerciseName);
    		}

    	});
    	
    	//Create the Adapter
    	AdapterExerciseListArray listAdapter = new AdapterExerciseListArray(this);
    	
    	for (int i =0; i < arrExercises.size(); i++) {
    		listAdapter.add(arrExercises.get(i));
    	}
    	
    	exerciseList.setAdapter(listAdapter);

    }
    
    
    /******* Search function for Thumbnails *******/
    public void searchThumbs() {
    	if (cursor != null) {
    		cursor.close();
    	}
    	
    	//Query the exercises
    	if (this.exerciseMode == 0) {
    		
    		// Unlike search, both mode 0 queries here also skip exercises whose muscle group is
    		// empty. They return one row per variation instead of grouping.
    		if (this.exerciseType.equals("AllAll")) {
    			this.cursor = db.rawQuery(" SELECT e.idExercise as _id, v.txtRootExerciseName as rootName, e.txtExerciseCode as shortName, "+ 
    	    			" e.txtMuscleGroup as muscleGroupName, v.txtExerciseCode as txtVariationCode, v.txtVariationName, v.txtVariationThumbnail, "+
    	    			" e.txtExerciseThumbnail as thumbnail, '' as bookText, v.intVariationDifficulty " + 
    	    			" FROM tblExercises e, tblExerciseVariations v WHERE e.txtExerciseCode = v.txtRootExerciseCode " +
    	    			" AND e.txtExerciseCode != 'EMPTY' AND e.txtMuscleGroup != '' " + 
    	    			" ORDER BY e.txtExerciseCode, v.intVariationDifficulty;", null);
    		}
    		else {
    	    	this.cursor = this.db.rawQuery(" SELECT e.idExercise as _id, v.txtRootExerciseName as rootName, e.txtExerciseCode as shortName, "+ 
    	    			" e.txtMuscleGroup as muscleGroupName, v.txtExerciseCode as txtVariationCode, v.txtVariationName, v.txtVariationThumbnail, "+
    	    			" e.txtExerciseThumbnail as thumbnail, '' as bookText, v.intVariationDifficulty " + 
    	    			" FROM tblExercises e, tblExerciseVariations v WHERE e.txtExerciseCode = v.txtRootExerciseCode " +
    	    			" AND e.txtExerciseCode != 'EMPTY' AND e.txtMuscleGroup != '' " + 
    	    			" AND  e.txtMuscleGroup  = ? " +
    	    			" ORDER BY e.txtExerciseCode, v.intVariationDifficulty;", new String[]{this.exerciseType});
    		}
    		
    		
    	} else if (this.exerciseMode == 1) {
    		// This query still groups by exercise code, so each exercise contributes a single
    		// variation row under its header.
    		String muscleValue = "%" + this.exerciseType + "%";
        	cursor = db.rawQuery(" SELECT e.idExercise as _id, e.txtExerciseName as rootName, e.txtExerciseCode as shortName, e.txtMuscleGroup as muscleGroupName, "+ 
        					" v.txtExerciseCode as txtVariationCode, v.txtVariationName, v.txtVariationThumbnail, e.txtExerciseThumbnail as thumbnail, '' as bookText " + 
        					" FROM tblExercises e, tblExerciseVariations v " + 
        					" WHERE e.txtExerciseCode = v.txtRootExerciseCode " + 
        					" AND  v.txtPrimaryMuscles LIKE ? " +
        					" GROUP BY e.txtExerciseCode ORDER BY e.txtExerciseName;", new String[]{muscleValue});
        }
    	

    	
    	ObjThumb myObject = null;

    	//Create a generic ArrayList of categories
    	ArrayList<ObjThumb> arrThumbnails = new ArrayList<ObjThumb>(); 
    	
    	// The first header is read from row 0, so an empty result shows no thumbnails.
    	if (!cursor.moveToFirst()) {
    		return;
    	}
    	
    	
    	
    	//The first element has to be a header
    	
    	ObjThumb firstObjT = new ObjThumb();
    	firstObjT.bHeader = true;
    	firstObjT.rootName = cursor.getString(cursor.getColumnIndexOrThrow("shortName"));
    	firstObjT.txtName = this.getExerciseDisplayName(firstObjT.rootName);
    	firstObjT.txtRootExerciseName = firstObjT.txtName;
    	arrThumbnails.add(firstObjT);
    	
    	
    	// Populate arrThumbnails here
    	for (int i=0; i< cursor.getCount(); i++) {
    		cursor.moveToPosition(i);

    		myObject = new ObjThumb();
    		
    		myObject.txtThumbnail = cursor.getString(cursor.getColumnIndexOrThrow("txtVariationThumbnail"));
    		myObject.rootName = cursor.getString(cursor.getColumnIndexOrThrow("shortName"));
    		myObject.txtVariationCode = cursor.getString(cursor.getColumnIndexOrThrow("txtVariationCode"));
    		// Variation names are looked up under the variation code plus _VAR. When the lookup
    		// returns that key itself, the variation is treated as untranslated and the name is
    		// blanked.
    		myObject.txtName = this.getLocalString(myObject.txtVariationCode+"_VAR", this.txtLang);
    		
    		if (myObject.txtName.equals(myObject.txtVariationCode+"_VAR")) { //We take this for the special cases where no translation has been added
    			myObject.txtName = "";
    		}
    		
    		
    		
    		myObject.txtRootExerciseName = this.getExerciseDisplayName(myObject.rootName);
    		
    		//Check if the last object had the same rootName to create another header!
    		if (myObject != null && ! myObject.rootName.equals(firstObjT.rootName)) {
    			
    			ObjThumb objT = new ObjThumb();
    			objT.bHeader = true;
    			objT.rootName = myObject.rootName;
    			objT.txtName = this.getExerciseDisplayName(objT.rootName);
    			objT.txtRootExerciseName = objT.txtName;
        		
        		arrThumbnails.add(objT);
    		}
    		
    		
        	
        	arrThumbnails.add(myObject);
    		firstObjT = myObject; //save the value to compare with the next exercise
        	
    	}
    	
    	//Sort the catetory by Exercise Name
    	Collections.sort(arrThumbnails, new Comparator<ObjThumb>() {
    		@Override
    		public int compare(ObjThumb result1, ObjThumb result2) {
    			
    			String name1 = result1.txtRootExerciseName == null ? "" : result1.txtRootExerciseName;
    			String name2 = result2.txtRootExerciseName == null ? "" : result2.txtRootExerciseName;
    			int retVal =  name1.compareToIgnoreCase(name2);
    			
    			if (retVal == 0 && result1 != null) {
    				name1.compareToIgnoreCase("");
    				name2.compareToIgnoreCase("");
    			}
    			
    			return retVal; 
    		}

    	});

    	 // Grid taps are forwarded with the adapter position to handleThumbnailClick.
    	 mAdapter = new AdapterExerciseListThumbs(arrThumbnails, this, new AdapterExerciseListThumbs.OnItemClickListener() {
             @Override 
             public void onItemClick(View view, int position) {
             	ActivityExerciseList.this.showMessage("CLICK HERE " + position);
             	ActivityExerciseList.this.handleThumbnailClick(position);
             	
             }
         });
         mRecyclerView.setAdapter(mAdapter);
    }
    
    /**
     * With no MODE extra, the tap opens the details screen for the variation behind a
     * non-cancelable progress dialog, which onStart later dismisses. In select mode, the variation
     * code is returned as RESULT_DATA and this screen closes. Any other MODE value does nothing.
     */
    protected void handleThumbnailClick(int position) {
    	String mode = this.getIntent().getStringExtra("MODE");

    	ObjThumb objT = this.mAdapter.getItem(position);
    	
    	if (mode == null) {
    		// Display the exercise
    		mDialog = new ProgressDialog(this);
    		mDialog.setMessage(this.getLocalString("working", this.txtLang));
    		mDialog.setCancelable(false);
    		mDialog.setIndeterminate(true);
    		mDialog.show();
    		
    		
    		// Creates and starts a new activity
    		Intent i = new Intent(this, ActivityExerciseDetails.class);
    		i.putExtra("VARIATION_NAME", objT.txtVariationCode);
    		
    		this.startActivity(i);
    	}
    	else {
    		
    		if (mode.equals("select")) {
    			Intent returnIntent = new Intent();

    			// Return the variation name
    			returnIntent.putExtra("VARIATION_NAME", objT.txtVariationCode);
    			setResult(HelloAndroid.RESULT_DATA, returnIntent);

    			this.finish();
    		}
    	}
    	
    	
    }
    
    public void clickChooseExercise(View v) {
		// Creates and starts a new activity
		Intent i = new Intent(this, ActivityExerciseVariations.class);
		
		// This always opens the variations screen of the exercise with idExercise 1.
		i.putExtra("EXERCISE_NAME", DatabaseUtils.stringForQuery(db, "SELECT txtExerciseCode FROM tblExercises WHERE idExercise = ?", new String[] {"1"})); 
		
		startActivity(i);
    }
    
	
	/**
	 * The cursor and database are released before the base class tears the activity down.
	 */
	@Override
    protected void onDestroy() {
		this.cursor.close();
		this.db.close();
        super.onDestroy();
    }
	
		
}
