/*
 * Backs the workout editor's list. Each ObjExercise in myExercises becomes a row whose layout is
 * picked from its workoutStyle: exercise, super set primary, rest, or a fallback layout. bindView
 * fills the row's text and icon. Tapping a row's icon plays a two-part flip through the shared
 * animation1/animation2 pair: the listener swaps the image at the start of the first half, and at
 * the start of the second it toggles the exercise's bIsChecked, updates checkedCount, starts or
 * finishes the activity's action mode and calls notifyDataSetChanged. That override keeps mIdMap
 * in step with items added or removed, and getOrderedDataSet reads mIdMap to rebuild the list in
 * slot order.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The context given to the constructor must be an ActivityWorkoutEditor, because the flip listener
 * casts it to start the action mode.
 */
public class AdapterWorkoutEditorList extends BaseAdapter {

	private Context	mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Action mode whose title shows the checked count; it is started on the first check and
	 * finished when the count drops to zero, with isActionModeShowing recording whether one is up.
	 */
	ActionMode mMode;
	public ArrayList<ObjExercise> myExercises;
	private String txtLang;
	/**
	 * The icon being flipped, set by whichever tap came last; the shared animation listener
	 * changes this view, so only one flip is tracked at a time.
	 */
	ImageView ivFlip;
	//The two halves of the flip animation for the selection icon
	Animation animation1;
	Animation animation2;
	
	boolean isActionModeShowing = false;


	//Hashmap
	 final int INVALID_ID = -1;
	 /**
	  * Maps each exercise to an int slot: 1000 plus its starting index for items given to the
	  * constructor, and values from nextHashMapID for items that appear later. Its size is
	  * compared against the list's size to detect additions and removals.
	  */
	 HashMap<ObjExercise, Integer> mIdMap = new HashMap<ObjExercise, Integer>();
	 
	 
	 private static final int TAG_VIEWTYPE = 565;


	  private static final int TYPE_EXERCISE = 0;
	  private static final int TYPE_SS_PRI = 1;
	  private static final int TYPE_SS_SEC = 2;
	  private static final int TYPE_REST = 3;
	  /**
	   * getViewTypeCount returns this, so every value from getItemViewType must be below it, and
	   * adding a type means raising it.
	   */
	  private static final int TYPE_MAX_COUNT = TYPE_REST + 1;

	  /**
	   * Next slot for new mIdMap entries and the starting point for getNextItemId; at 2000 it
	   * stays above the constructor's 1000-based slots as long as fewer than 1000 items are passed
	   * in.
	   */
	  protected long nextHashMapID;
	  /**
	   * Number of exercises checked through the flip; it is kept from going below zero and shown
	   * as the action mode title.
	   */
	  protected int checkedCount = 0;
	
	public AdapterWorkoutEditorList(Context context, ArrayList<ObjExercise> exerciseData, String textLang) {
		
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		// The caller's list is held by reference, not copied, so changes made to it show up here
		// and must be followed by notifyDataSetChanged.
		myExercises = exerciseData;
		
		txtLang = textLang;
		
		
		// Example: three exercises get slots 1000, 1001 and 1002.
		for (int i=0;i<myExercises.size();i++) {
            mIdMap.put(myExercises.get(i), i+1000);
		}
		//IDs for newly added items start here
		nextHashMapID = 2000;
		
		//And load up the resources for the flip animation....
	    animation1 = AnimationUtils.loadAnimation(context, R.anim.to_middle);
	    // Both halves are loaded once and shared by every row; setAnimListners re-registers the
	    // listener on them at each tap.
	    animation2 = AnimationUtils.loadAnimation(context, R.anim.from_middle);

	}

	/**
	 * For each index i from 0 up to the list size, appends the first exercise whose mIdMap slot
	 * equals i, so the result follows slot order. An exercise whose slot lies outside 0 to size
	 * minus one is left out. Every listed exercise needs an entry in mIdMap, because the Integer
	 * is unboxed to int. The nested scan is quadratic in the list size.
	 */
	public ArrayList<ObjExercise> getOrderedDataSet() {
		
		//Rebuild the list in the order given by the ID map
		
		ArrayList<ObjExercise> dataCopy = new ArrayList<ObjExercise>();
		dataCopy.ensureCapacity(myExercises.size());
		
		//Place them in the right order
		 for (int i = 0; i < myExercises.size(); i++) {
			 for (int j = 0; j < myExercises.size(); j++) {
			 
				 ObjExercise theExercise = myExercises.get(j);
				 int k = mIdMap.get(theExercise);
				 
				 if (k == i) {
					 Log.d("leafcutter","Putting "+ i +" to "+k + " " + theExercise.txtWorkoutCode);
					 dataCopy.add(theExercise);
					 break;
				 }
			 }
			 
		 }
		
		return dataCopy;
	}
	
	
	@Override
	public int getCount() {

		return myExercises.size();
	}

	@Override
	public Object getItem(int position) {

		return myExercises.get(position);

	}

	/**
	 * The superclass call runs first, so observers are notified before the map is rebuilt. The map
	 * is rebuilt only when its size differs from the list's; a reorder at equal size leaves it
	 * untouched. Exercises already present keep their slot and new ones take nextHashMapID.
	 * Entries for removed exercises drop out, because only listed exercises are copied.
	 */
	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();

        HashMap<ObjExercise,Integer> newHashMap = new HashMap<ObjExercise,Integer>();
 
        Log.d("leafcutter", "NOTIFY DATA SET CHANGED");
         
        //But we could have an element added or taken away
        if (myExercises.size() != mIdMap.size()) {
        
        for (int i=0;i<myExercises.size();i++) {
          	  ObjExercise curExercise = myExercises.get(i);
          	  if (mIdMap.get(curExercise) != null) {
          		  
          		  int theID = mIdMap.get(curExercise);
          		  newHashMap.put(curExercise, mIdMap.get(curExercise));
          	  } else {
          		  //It isn't found, so we add a new item
          		  	
          		Log.d("lslog","ADDING ITEM WITH NEXTHASHMAP " + nextHashMapID);
          		  // The long counter is narrowed to int for the map. Example: with the counter at
          		  // 2000, two new exercises get 2000 and 2001, leaving it at 2002.
          		  newHashMap.put(curExercise, (int)nextHashMapID++);
          	  }
        }
        
        mIdMap.clear();
        mIdMap = newHashMap;
        
	}
	}
	
	
	/**
	 * The result is greater than every exercise id in the list. For example, with the counter at
	 * 2000 and a listed id of 2500, it returns 2501 and leaves the counter at 2502.
	 */
	public long getNextItemId() {
    	long myID;
    	
    	myID = nextHashMapID;
    	nextHashMapID++;
    	

		// just in case the ID has been beaten somehow by one of the dataset exercises
		for (int i=0;i<myExercises.size();i++) {
			// Compares against each exercise's id field, not its mIdMap slot; a tie also moves the
			// result, so it ends strictly above every id.
			if (myID <= myExercises.get(i).id) {
				myID = myExercises.get(i).id + 1;
			}
		}

		nextHashMapID = myID + 1;
    	
		Log.d("lslog","================================================================= NEXT ID IS " + nextHashMapID);

		
    	return myID;
}

	/**
	 * Out-of-range positions give INVALID_ID. Otherwise the exercise's own id is returned, and it
	 * must stay fixed for that exercise because hasStableIds reports true.
	 */
	@Override
	public long getItemId(int position) {
		
	
		 if (position < 0 || position >= myExercises.size()) {
			  return INVALID_ID;
			 }
		 
		 ObjExercise myExercise = (ObjExercise) getItem(position);
		 return myExercise.id;
	
	}

	 @Override
	 public boolean hasStableIds() {
	  return true;
	 }

	
	@Override
	public int getViewTypeCount() {
	   return TYPE_MAX_COUNT;
	 }
	
	 /**
	  * Checks run in the order REST, SS_PRI, SS_SEC as substrings of workoutStyle, so a style
	  * containing more than one marker takes the first match; anything else is a plain exercise.
	  */
	 @Override
	  public int getItemViewType(int position) {
	    ObjExercise curExercise = (ObjExercise) getItem(position);
	   
	    if (curExercise.workoutStyle.contains("REST")) {
	    	Log.d("lslog","Asking for viewType " + position + " REST " + curExercise.workoutStyle);
	    	return TYPE_REST;
	    }
	    if (curExercise.workoutStyle.contains("SS_PRI")) {
	    	Log.d("lslog","Asking for viewType " + position + " SSPRI " + curExercise.workoutStyle);
	    	return TYPE_SS_PRI;
	    }
	    if (curExercise.workoutStyle.contains("SS_SEC")) {
	    	Log.d("lslog","Asking for viewType " + position + " SSSEC " + curExercise.workoutStyle);
	    	return TYPE_SS_SEC;
	    }
	    
	    Log.d("lslog","Asking for viewType " + position + " EXERCISE " + curExercise.workoutStyle);
	    return TYPE_EXERCISE;
	    
	  }
	
	
	/**
	 * Each view's tag holds its type as an Integer, which getView parses to compare against the
	 * row's type.
	 */
	private View createViewOfType(int viewType, ViewGroup parent) {
		View newView = null;
		
		Log.d("lslog"," Creating a new view of type " + viewType);
		
		
		// TYPE_SS_SEC has no case of its own, so it falls to the default layout and is tagged with
		// its own type value.
		switch (viewType) {
	      case TYPE_EXERCISE:
	    	  	newView = mLayoutInflater.inflate(R.layout.workout_editor_list_item, parent, false);
	    	  	newView.setTag(TYPE_EXERCISE);
	    	  	break;
	      case TYPE_SS_PRI: 
	      		newView = mLayoutInflater.inflate(R.layout.workout_editor_list_item_ss_pri, parent, false);
	      		newView.setTag(TYPE_SS_PRI);       
	      		break;
	      case TYPE_REST: 
	    	  	newView = mLayoutInflater.inflate(R.layout.workout_editor_rest_item, parent, false);
		    	newView.setTag(TYPE_REST);       
		    	break;

	      default: 
	    	  	Log.d("lslog", "COULDN@T TYPE");
	    	  	newView = mLayoutInflater.inflate(R.layout.program_day_details_list_item, parent, false);
	    	  	newView.setTag(viewType);
	    	  	break;
	    }

		return newView;
	}
	
	
	/**
	 * Reuses convertView when one is given. A tag that does not match the needed type is only
	 * logged, and the view is bound anyway. The tag is parsed through String.valueOf, so every
	 * view must carry the Integer tag set by createViewOfType.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
	   
		//Check the type for current position
	    int type = getItemViewType(position);
	    
	    Log.d("lslog", "GetView at " + position + " viewtype " + type + " " + convertView );
	  
	    //No view to recycle, so create a new one of the right type
	    if (convertView == null) {
	    	convertView = createViewOfType(type, parent); //<-- the layout
	      //Otherwise we should check it is reusing the right kind of view
	    } else {
	    	Log.d("lslog", "Given a convertView of type " + convertView.getTag() + " and we need a " + type);
	    	convertView.setVisibility(View.VISIBLE);
	    	
	    	if (type != Integer.parseInt(String.valueOf(convertView.getTag()))) {
	    		Log.d("lslog", "CONVERT VIEW DOESN@T MATCH TYPE");
	    	}
	    	
	    }

	    	// Set to VISIBLE for new and recycled views alike, so any hidden state from an earlier
	    	// use is cleared.
	    	convertView.setVisibility(View.VISIBLE);
	    	//Bind the exercise at this position to the view
	    	ObjExercise myExercise = myExercises.get(position);
	      bindView(convertView, mContext, myExercise);
	     
	    return convertView;
	   

		
	}
	
	
	/**
	 * Rest rows only get the rest time and the pause or selected icon. Other rows get the style
	 * line, repeat, hold and rep counts, the names and the thumbnail, plus a second block for a
	 * super set primary that has a secondary. Each optional view is set both ways, shown or
	 * hidden, because rows are recycled.
	 */
	public void bindView(View view, Context context, ObjExercise myExercise) {
		
		
		int exerciseSetID = myExercise.idExerciseSet;
		
		//Workout style code, and its display text in the current language
		String workStyle = myExercise.workoutStyle;
		String workStyleDisplay = mContext.getResources().getString(myExercise.getWorkoutStyleDisplayID());
		
		
		String rootExerciseDisplay = myExercise.getExerciseDisplay(mContext,txtLang);
		String variationDisplay = myExercise.getVariationDisplay(mContext,txtLang);
		
		String thumbnailFileName = myExercise.thumbnailFileName;
		String notesToSelf = myExercise.txtShortDesc;
		
		int pause = myExercise.pause;
		int numOfContractions = myExercise.contractionDuration;
		int timeStart = myExercise.timeStart;
		int timeDuration = myExercise.timeDuration;
		//...for super sets we set the duration as the cumulative time
		if (myExercise.workoutStyle.contains("SS_PRI")) {
			if (myExercise.secondary != null) {
				timeDuration = timeDuration + myExercise.secondary.timeDuration;
			}
		}
		
		
		String customSetName = myExercise.txtCustom;
		String customData = myExercise.workoutStyleDesc;
		
		
		if (customData.length() > 50) {
			customData = customData.substring(0,50);
			
		}
		
		ImageView ivCheckbox;
		
		
		if (myExercise.workoutStyle.contains("REST")) {
			TextView restTimeView = (TextView) view.findViewById(R.id.txtRestTime);
		
			if (restTimeView != null) {
				restTimeView.setText(mContext.getResources().getString(R.string.rest)+ ": " + getFormattedDuration(timeDuration));
			} else {
				Log.d("lslog", "Couldn't find rest view bits");
			}
			 
			
			Log.d("lslog", "========================CHECKING REST HERE " + myExercise.bIsChecked);
			
			//If we ticked it
			if (myExercise.bIsChecked) { 
				ImageView iconStatus = (ImageView) view.findViewById(R.id.iconDay);
				// A new view has no tap and a recycled one keeps its last row's, so this rest's own is set.
				setRestIcon(myExercise, view);
				iconStatus.setImageResource(R.drawable.icon_selected);
				Log.d("lslog", "Set rest to selected");
				
			} else { //Set the 'pause' icon which is tappable to flip it over to a tickbox
				 setRestIcon(myExercise,view);
				 Log.d("lslog", "Set rest to pause");
			}
			
			 
		} else {
		
		
			TextView setWorkoutTypeView = (TextView) view.findViewById(R.id.txtSetWorkoutType);
			
			if (setWorkoutTypeView != null) {
			
				// The branch is picked from the localized display text, so it depends on the
				// wording in the string resources. A super set shows its reps with a primary or
				// secondary label, and other styles show the duration followed by the style name.
				if (workStyleDisplay.contains("Stappers")) {
					setWorkoutTypeView.setText(workStyleDisplay);
				} else if (workStyleDisplay.contains("Super Set")) {
					
					if (workStyleDisplay.contains("Primary")) {
						setWorkoutTypeView.setText(mContext.getResources().getString(R.string.superset) + " : " + myExercise.numTargetReps + " " + mContext.getResources().getString(R.string.reps));
					} else {
						setWorkoutTypeView.setText(mContext.getResources().getString(R.string.secondary) + " : " + myExercise.numTargetReps + " " + mContext.getResources().getString(R.string.reps));
					}
					
				} else {
				
					setWorkoutTypeView.setText(getFormattedDuration(timeDuration) + " " + workStyleDisplay );
				}
			}
			//Number of repeats
			TextView numRepeatsView = (TextView) view.findViewById(R.id.txtNumberRepeats);
			if (numRepeatsView != null) {
				// A single repeat hides the count; for example, 3 repeats show "3x".
				if (myExercise.numRepeats == 1) {
					numRepeatsView.setVisibility(View.INVISIBLE);
				} else {
					numRepeatsView.setVisibility(View.VISIBLE);
					numRepeatsView.setText(myExercise.numRepeats +"x");
				}
			}
			//Hold duration
			TextView holdDurationView = (TextView) view.findViewById(R.id.txtHoldDuration);
			if (holdDurationView != null) {
				
				// A hold of zero hides the view; any other value shows the seconds with the hold
				// label.
				if (myExercise.contractionDuration == 0) {
					holdDurationView.setVisibility(View.INVISIBLE);
				} else {
					holdDurationView.setVisibility(View.VISIBLE);
					holdDurationView.setText(myExercise.contractionDuration +" "+ mContext.getResources().getString(R.string.second_hold));
				}
			}
			
			//The root exercise name = what you can change with the variation
			TextView rootExerciseView = (TextView) view.findViewById(R.id.txtDayRootExerciseName);
			if (rootExerciseView != null) {
				if (workStyleDisplay.contains("Stappers")) {
					rootExerciseView.setText(rootExerciseDisplay);
				} else if (myExercise.txtWorkoutCode.contains("SS_PRI")) {
					rootExerciseView.setText(rootExerciseDisplay);
				} else if (myExercise.txtWorkoutCode.contains("SS_SEC")) {
					rootExerciseView.setText(rootExerciseDisplay);
				} else {
					rootExerciseView.setText(rootExerciseDisplay);
				}
			}
			
			
			//The variation name
			TextView variationView = (TextView) view.findViewById(R.id.txtDayVariationName);
			if (variationView != null) {
				variationView.setText(variationDisplay);
			}
			
			//Number of reps to complete - hidden for tabata
			TextView repsToDoView = (TextView) view.findViewById(R.id.txtRepCount);
			if (repsToDoView != null) { 
			
				if (myExercise.workoutStyle.contains("TABATA")) {
					repsToDoView.setVisibility(View.INVISIBLE);
				} else {
					repsToDoView.setVisibility(View.VISIBLE);
					repsToDoView.setText(myExercise.numTargetReps + " " + mContext.getResources().getString(R.string.reps));
				}
				
			}
			
			
			// The thumbnail is loaded in both branches so the tap handler is attached; for a
			// checked exercise the selected icon then replaces the image.
			if (myExercise.bIsChecked) {
				ivCheckbox = (ImageView) view.findViewById(R.id.iconDay);
				// A new view has no tap and a recycled one keeps its last row's, so this exercise's own is set.
				setThumbnail(myExercise, view, R.id.iconDay, true);
				ivCheckbox.setImageResource(R.drawable.icon_selected);
			} else {
				setThumbnail(myExercise , view , R.id.iconDay, true);	
			}
			
			//Check if this is a super set and by luck we have a second exercise in the workout ObjExercise - if so we display it here if we have it
			if ((myExercise.workoutStyle.contains("SS_PRI")) && (myExercise.secondary!=null)) {
				
				ObjExercise secondExercise = myExercise.secondary;
				TextView secondRootExerciseView = (TextView) view.findViewById(R.id.txtDayRootExerciseNameSecondary);
				if (secondRootExerciseView != null) {
					// The secondary's own name is used only if its code marks it as SS_SEC;
					// otherwise the primary's root name is repeated.
					if (secondExercise.txtWorkoutCode.contains("SS_SEC")) {
						secondRootExerciseView.setText(secondExercise.getExerciseDisplay(mContext,txtLang));
					} else {
						secondRootExerciseView.setText(rootExerciseDisplay);
					}
					
				}
				
				TextView secondVariationView = (TextView) view.findViewById(R.id.txtDayVariationNameSecondary);
				if (secondVariationView != null) {
					secondVariationView.setText(secondExercise.getVariationDisplay(mContext,txtLang));
				}
				
				TextView secondRepsToDoView = (TextView) view.findViewById(R.id.txtRepCountSecondary);
				if (secondRepsToDoView != null) { 
					secondRepsToDoView.setText(secondExercise.numTargetReps + " " + mContext.getResources().getString(R.string.reps));
				}
				
				TextView secondHoldDurationView = (TextView) view.findViewById(R.id.txtHoldDurationSecondary);
				if (secondHoldDurationView != null) {
					if (secondExercise.contractionDuration == 0) {
						secondHoldDurationView.setVisibility(View.INVISIBLE);
					} else {
						secondHoldDurationView.setVisibility(View.VISIBLE);
						secondHoldDurationView.setText(secondExercise.contractionDuration +" "+ mContext.getResources().getString(R.string.second_hold));
					}
					
				}
				
				
				// The secondary icon mirrors the primary's checked state. Its thumbnail is set
				// without a tap handler here, so only the primary icon starts a flip.
				if (myExercise.bIsChecked) {
					ImageView ivSecondCheckbox = (ImageView) view.findViewById(R.id.iconDaySecondary);
					ivSecondCheckbox.setImageResource(R.drawable.icon_selected);
				} else {
					setThumbnail(secondExercise,view,R.id.iconDaySecondary,false);
				}
				
			}
		}
		
		
	}
	
	/**
	 * Shows the pause image and sets a tap handler that, like the thumbnail handler, stores the
	 * tapped view in ivFlip, restarts the first flip half and points the shared listener at this
	 * rest.
	 */
	private void setRestIcon(final ObjExercise myExercise, View view) {
		ImageView iconStatus = (ImageView) view.findViewById(R.id.iconDay);
		  
		iconStatus.setImageResource(R.drawable.thumbnail_pause);
        
        iconStatus.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View view) {        
            	
                ivFlip = (ImageView) view;
                //wipe any existing animations
                ivFlip.clearAnimation();
                
                ivFlip.setAnimation(animation1);
                ivFlip.startAnimation(animation1);
                
                setAnimListners(myExercise);
								
			}
        });
		
	}
	
	
	/**
	 * A null file name falls back to "EMPTY" before upper-casing. setClick decides whether the
	 * view gets the flip handler; when it is false, any listener the view already has is left as
	 * it is.
	 */
	private void setThumbnail(final ObjExercise myExercise, View view,int viewToBeSetID,Boolean setClick) {
	
		String origThumbnailFileName = "EMPTY";
    	if (myExercise.thumbnailFileName != null) {
    		origThumbnailFileName = myExercise.thumbnailFileName;
    	}
    	
    	String thumbName = origThumbnailFileName.toUpperCase();
    	
    	ImageView ivExercise = (ImageView) view.findViewById(viewToBeSetID);
    	
   	 BitmapDrawable	bitmap = null;
    	  
   	 	try {
   	 		// Asset names are upper-cased. Any read or decode failure is swallowed, and the view
   	 		// shows the empty thumbnail.
   	 		java.io.InputStream is = mContext.getAssets().open("thumbnails/" + thumbName + ".jpg");
   	 		try { bitmap = new BitmapDrawable(BitmapFactory.decodeStream(is)); } finally { is.close(); }
   	 	} catch (Exception e) {}
   	 		
   	 	
   	 	if (bitmap != null) {
   	 		ivExercise.setImageDrawable(bitmap);
   	 	} else {
   	 		ivExercise.setImageResource(R.drawable.editor_thumbnail_empty);
   	 	}
    		
    	if (setClick) {
    	
	    	ivExercise.setOnClickListener(new View.OnClickListener() {           
	        @Override
	        public void onClick(View view) {        
	            
	            ivFlip = (ImageView) view;
	            //wipe any existing animations
	            ivFlip.clearAnimation();
	            
	            ivFlip.setAnimation(animation1);
	            ivFlip.startAnimation(animation1);
	            
	            setAnimListners(myExercise);
	            }
	        });
    	}
		
	}
	
	 /**
	  * Registers one listener on both halves, bound to the exercise just tapped. It replaces the
	  * previous listener, so only the latest tap's exercise is toggled. All work happens in
	  * onAnimationStart; the end and repeat callbacks do nothing.
	  */
	 private void setAnimListners(final ObjExercise curExercise){
		 
		 //One listener serves both halves of the flip
	        Animation.AnimationListener flipListener = new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation animation) {
	            	
	            	// First half: the image is swapped to the opposite state now, so the second
	            	// half reveals it. A checked rest goes back to pause, a checked exercise goes
	            	// back to its thumbnail (a failed load keeps the current image until the
	            	// rebind), and an unchecked item gets the selected icon; then the second half
	            	// starts.
	            	if (animation == animation1) {
	            	
		            	//Swap the appropriate image depending on whether it's selected or not
		            	if (curExercise.bIsChecked) {
		            		
		            		if (curExercise.workoutStyle.contains("REST")) {
		            			ivFlip.setImageResource(R.drawable.thumbnail_pause);
		            			
		            		} else {
		            			String origThumbnailFileName = "EMPTY";
		            	    	if (curExercise.thumbnailFileName != null) {
		            	    		origThumbnailFileName = curExercise.thumbnailFileName;
		            	    	}
		            	    	
		            	    	String thumbName = origThumbnailFileName.toUpperCase();
		            	    	
		            	   	 BitmapDrawable	bitmap = null;
		            	    	  
		            	   	 	try {
		            	   	 		java.io.InputStream is = mContext.getAssets().open("thumbnails/" + thumbName + ".jpg");
		            	   	 		try { bitmap = new BitmapDrawable(BitmapFactory.decodeStream(is)); } finally { is.close(); }
		            	   	 	} catch (Exception e) {}
		            	   	 		
		            	   	 	
		            	   	 	if (bitmap != null) {
		            	   	 		ivFlip.setImageDrawable(bitmap);
		            	   	 	}
		            		}
		            		
		            	
		            	} else { //We need to put selected in there
		            		ivFlip.setImageResource(R.drawable.icon_selected);
		            	}
		            	
		                ivFlip.clearAnimation();
		                ivFlip.setAnimation(animation2);
		                ivFlip.startAnimation(animation2);
		                
	            	} else {
	            		
		            	// Second half: the checked flag flips only here, after the image swap, and
		            	// the count and action mode follow from the new value.
		            	curExercise.bIsChecked = !curExercise.bIsChecked;
		            	
		            	setCount();
		            	setActionMode();
	            	}
	            }
	            
	    		// Moves the count by one in the direction of the new state, never below zero.
	    		private void setCount(){

	    			if(curExercise.bIsChecked){
	    				checkedCount ++;
	    			}else{
	    				if(checkedCount!=0){
	    					checkedCount --;
	    				}
	    				
	    			}

	    		}
	    		
	    		// Starts the action mode for the first checked item and finishes it when none
	    		// remain; the title shows the count, for example "2" with two checked.
	    		// notifyDataSetChanged then redraws the rows so their icons match the flags.
	    		private void setActionMode(){
	    			
	    			if (checkedCount > 0) { 
	                    if(!isActionModeShowing)
	                    {
	                        mMode = ((ActivityWorkoutEditor)mContext).startActionMode(new ActivityWorkoutEditor.AnActionModeOfEpicProportions(mContext));
	                        isActionModeShowing = true;
	                    }
	                } else if (mMode != null) {
	                    mMode.finish();
	                    isActionModeShowing = false;
	                }
	                if (mMode != null) {
	                    mMode.setTitle(String.valueOf(checkedCount));
	                }
	    			
	    			notifyDataSetChanged();
	    		}
            	
	            @Override
	            public void onAnimationEnd(Animation animation) {
	            }
	            
	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }
	        };
	 
	        animation1.setAnimationListener(flipListener);
	        animation2.setAnimationListener(flipListener);
	        }
		
		
	/**
	 * Under a minute shows zero-padded seconds through the seconds string resource; for example, 5
	 * gives "05". A minute or more shows decimal minutes; for example, 90 gives "1.5" followed by
	 * the minutes string.
	 */
	private String getFormattedDuration(int duration) {
		String durationString;
		DecimalFormat f;
		
		if (duration < 60) { //If it's less than 1 minute then show seconds
			f = new DecimalFormat("00");
			durationString = f.format(duration);
			return String.format(Locale.getDefault(), mContext.getResources().getString(R.string.seconds), durationString);
		} else {
			return getDecimalMinutes(duration) + " " + mContext.getResources().getString(R.string.minutes);
		}
	}
	
	
private String getDecimalMinutes(int duration) {
		
		DecimalFormat f;
		DecimalFormat fd;
        
        // dms is tenths and dds is hundredths of a minute, both truncated. Example: 65 s gives min
        // 1, ss 5, dms 0 and dds 8.
        int min = duration / 60;
        int ss = duration - (min * 60);
        int dms = (ss * 10) / 60;
        int dds = (ss * 100) / 60;
        
        f = new DecimalFormat("00");
        
        String theTime = f.format(min) + ":" + f.format(ss);
        
        fd = new DecimalFormat("0");

        //If we're right on a minute then don't print seconds
        if (ss == 0) {
        	
        	// min is 0 here only when duration is 0, which gives "0"; otherwise, for example, 120
        	// gives "2".
        	if (min == 0) {
        		theTime = "0"; 
        	} else {
        		theTime = fd.format(min); 
        	}
        	
        } else if (ss == 30) { //30 s should be .5 - otherwise it looks like 30 secs
        	
        		theTime = fd.format(min) + "." + fd.format(dms);
        			
        	
        } else { //And if we're not either 0 or 30 s then show fractions of a minute to 2dp
        	// Example: 75 s gives "1.25", and 65 s gives "1.08" because the hundredths are
        	// zero-padded to two digits.
        	theTime = fd.format(min) + "." + f.format(dds);
        }
        
        return theTime;
	}
	
  
}
