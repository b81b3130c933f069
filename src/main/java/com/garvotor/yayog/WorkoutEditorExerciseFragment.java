/*
 * Shows the variations of one exercise as a list backed by a database cursor. onCreateView reads
 * the exercise, opens the database and either shows a no-exercise message or fills the list
 * through getVariations. When a user scroll comes to rest, the list snaps to the row that is
 * mostly in view. updateExerciseAfterScroll then writes that variation's details into the shared
 * objExercise. updatePicture swaps in another exercise and repeats the show-or-load step, so it
 * relies on the views and database set up in onCreateView.
 */
package com.garvotor.yayog;

import android.app.Fragment;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.lang3.text.WordUtils;

public class WorkoutEditorExerciseFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	
	protected SQLiteDatabase db;
	protected Cursor cursor;
	
	protected ListView variationList;
	protected ListAdapter adapter;
	
	protected TextView txtNoExercise;
	
	public ObjExercise objExercise;
	
	public String[] arrVariations;
	public String[] arrVariationNames;
	
	/**
	 * Set only by touch or fling states, so an idle event snaps the list only after a real user
	 * scroll and not after setSelection calls.
	 */
	Boolean scrolling = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		// The arguments must hold an ObjExercise under "EXERCISE"; without it objExercise is null
		// and the check below fails.
		objExercise = getArguments().getParcelable("EXERCISE");
		
		// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.workout_editor_exercise_fragment, container, false);
        
        
        
        
        
        // ================== Open a database ================= //
    	
		// Open the database.
		DatabaseHelper2 myDbHelper2 = new DatabaseHelper2(getActivity());
			
		try {
			myDbHelper2.openDatabase();
		}
		
		catch(SQLException sqle){
			
			// Rethrown so a failed open stops view creation instead of leaving db unset.
			throw sqle;
		
		}
		
		db = myDbHelper2.myDataBase;
		
		
		
		
		txtNoExercise = (TextView) view.findViewById(R.id.txt_no_exercise);
        
        variationList = (ListView) view.findViewById(R.id.listVariations);
        
        variationList.setOnScrollListener(this);
        
        variationList.setOnItemClickListener(this);
        
        
        
        // The code "EMPTY" means no variation is chosen, so the list is hidden and never queried.
        if (objExercise.txtVariationCode.equals("EMPTY")) {
        	
        	txtNoExercise.setVisibility(View.VISIBLE);
        	variationList.setVisibility(View.GONE);
        	
        }
        
        else {
        	
        	txtNoExercise.setVisibility(View.GONE);
        	variationList.setVisibility(View.VISIBLE);
        	
        	
		
        	getVariations();
        	
        }
        
        
        
        
        return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if (db != null) {
			db.close();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    	
    	((ActivityWorkoutEditorBase) getActivity()).clickExercise(parent);
    	
    	
	}
	
	
	/**
	 * Loads every variation sharing the current root exercise code, easiest first, and selects the
	 * row for the current variation.
	 */
	public void getVariations() {
	
		
		String[] selectionArgs = {objExercise.txtExerciseCode};
		
		// The old cursor is closed only after the new adapter is set, so the list is never bound
		// to a closed cursor.
		Cursor oldCursor = cursor;
        
		
        
        
		
  	  	cursor = db.rawQuery("SELECT" +
  	  				" ev.idExercise as _id," +
		  			" ev.intVariation as variationNumber," +
		  			" ev.txtExerciseCode as variationShortName, " +
		  			" ev.txtRootExerciseName as txtRootExerciseName," +
		  			" ev.txtVariationName as shortName," +
		  			" ev.intVariationDifficulty as variationDifficulty," +
		  			" ev.txtVariationThumbnail as thumbnailFileName," +
		  			" ev.txtPrimaryMuscles" +
		  			" FROM tblExerciseVariations ev" +
		  			" WHERE ev.txtRootExerciseCode = ?" +
		  			" ORDER BY ev.intVariationDifficulty;", selectionArgs);
		
		// Parallel to the cursor rows, so a list position indexes straight into these arrays.
		arrVariations = new String[cursor.getCount()];
		arrVariationNames = new String[cursor.getCount()];
		
		int startPosition = 0;
		
		ActivityBase ab = (ActivityBase)getActivity();
		
		for (int iterator = 0; iterator < cursor.getCount(); iterator++) {
						
			cursor.moveToPosition(iterator);
			arrVariations[iterator] = cursor.getString(cursor.getColumnIndexOrThrow("variationShortName"));
			
			// The localized name key is the code plus "_VAR"; if the lookup returns the key itself
			// there is no translation, and an empty name is stored (code "X" gives "X_VAR" back,
			// stored as "").
			arrVariationNames[iterator] = ab.getLocalString(arrVariations[iterator]+"_VAR");
			
			if (arrVariationNames[iterator].equals(arrVariations[iterator]+"_VAR")) {
				
				arrVariationNames[iterator] = "";
				
			}
			
			// If no code matches, startPosition stays 0 and the first, easiest row is selected.
			if (arrVariations[iterator].equals(objExercise.txtVariationCode)) {
				
				startPosition = iterator;
				
			}
			
		}
		
		
		ListAdapter adapter = new AdapterWorkoutExerciseVariations(this.getActivity(), cursor);
        variationList.setAdapter(adapter);
        
        if (oldCursor != null) {
        	oldCursor.close();
        }
        
        variationList.setSelection(startPosition);
        
        
		
	}
	
	/**
	 * Copies only the variation and thumbnail, then rebuilds the target's derived fields from
	 * them.
	 */
	public void copyExerciseDeets(ObjExercise newObj) {
		
		
		newObj.exerciseVariation = objExercise.exerciseVariation;
		newObj.thumbnailFileName = objExercise.thumbnailFileName;
		
		newObj.createReadableVariables();
		
		
	}
	
	public void updatePicture(ObjExercise o) {
		
		objExercise = o;
		
		
		if (objExercise.txtVariationCode.equals("EMPTY")) {
        	
			if (txtNoExercise != null) {
				txtNoExercise.setVisibility(View.VISIBLE);
				
				txtNoExercise.setText(WordUtils.capitalizeFully(txtNoExercise.getText().toString().toLowerCase()));
				
			}
			
        	
        	variationList.setVisibility(View.GONE);
        	
        }
        
        else {
        	
        	txtNoExercise.setVisibility(View.GONE);
        	variationList.setVisibility(View.VISIBLE);
        	
        	
		
        	getVariations();
        	
        }
		
		
	}
	
	
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		{
			
			if(scrolling) {
				
				// Snap to the item that is mostly visible
				View v1 = view.getChildAt(0);
				
				
				// The top child's top is negative once it is partly scrolled off; with rows 100
				// high, top -60 and bottom 40 give 60 >= 40, so the next row is chosen, while top
				// -30 and bottom 70 keep this row.
				if(Math.abs(v1.getTop()) >= Math.abs(v1.getBottom())) {
					
					((ListView) view).setSelectionFromTop(
							view.getFirstVisiblePosition() + 1, 0);
					
					// The snapped position indexes arrVariations, so it must be below its length.
					updateExerciseAfterScroll(view.getFirstVisiblePosition()+1);
					
				} else {
					
					((ListView) view).setSelectionFromTop(
							view.getFirstVisiblePosition(), 0);
					
					updateExerciseAfterScroll(view.getFirstVisiblePosition());
					
				}
				
				
				
			}
			
			scrolling = false;
		}
		
			break;
		// Falls through so both fling and touch scrolling mark the scroll as user driven.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			
			Log.i("TEST", "SCROLLING");
			scrolling = true;
			
			break;
		}
		
	}
	
	/**
	 * Opens a separate short-lived connection and loads the variation at pos in the activity's
	 * language.
	 */
	protected void updateExerciseAfterScroll(int pos) {
		
		// Open a database.
		DatabaseHelper2 myDbHelper2 = new DatabaseHelper2(getActivity());
				
		try {
			myDbHelper2.openDatabase();
		}
				
		catch(SQLException sqle){
					
			throw sqle;
				
		}
				
		SQLiteDatabase db = myDbHelper2.myDataBase;
		
		// Works on a copy so only the variation and thumbnail are carried back into objExercise.
		ObjExercise newEx = new ObjExercise(objExercise);
		
		newEx.updateExerciseFromDatabase(arrVariations[pos], ((ActivityBase)getActivity()).txtLang, db);
		
		db.close();
		
		// Update ExerciseObject
		objExercise.exerciseVariation = newEx.exerciseVariation;
		objExercise.thumbnailFileName = newEx.thumbnailFileName;
		
		objExercise.createReadableVariables();
		
		
	}
	
	
	
}
