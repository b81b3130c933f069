/*
 * Drives the contextual action bar shown while exercise rows are checked in the workout editor.
 * Creation adds Delete, Up and Down items. A click gathers the checked rows of the adapter list
 * and passes them to the host activity's delete or move methods, matching items by title text, so
 * these titles must stay identical in both methods. Closing resets the adapter's counters,
 * unchecks every exercise and refreshes the list.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;

/**
 * These action mode calls are for when you select full rows
 */
public final class ActionModeWorkoutEditor implements ActionMode.Callback {


    /**
     * Must be an ActivityWorkoutEditor, because each callback casts it to reach the adapter and
     * the row methods.
     */
    Context ctx;
    /**
     * Language code passed to getExerciseDisplay when building the toast text.
     */
    private String txtLang;

    public ActionModeWorkoutEditor(Context ctx, String language){

        this.ctx = ctx;
        this.txtLang = language;

    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu){

        final MenuItem Menu1 =  menu.add("Delete");
        MenuItemCompat.setShowAsAction(Menu1, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        final MenuItem Menu2 =   menu.add("Up");
        MenuItemCompat.setShowAsAction(Menu2,MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        final MenuItem Menu3 =  menu.add("Down");
        MenuItemCompat.setShowAsAction(Menu3,MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);


        return true;
    }


    public boolean onActionItemClicked(ActionMode mode, MenuItem item){


        Toast toast = null;
        // The selection is rebuilt from the checked flags on every click, in list order, so a
        // click with nothing checked passes an empty list.
        ArrayList<ObjExercise> selectedRows = new ArrayList<ObjExercise>();
        StringBuilder selectedNames = new StringBuilder();
        for (ObjExercise r: ((ActivityWorkoutEditor)ctx).adapter.myExercises){
               if (r.bIsChecked){
                   selectedRows.add(r);
                   selectedNames.append(r.getExerciseDisplay(ctx, txtLang));
                   selectedNames.append(", ");
               }
        }

        // Only Delete ends the mode; after Up or Down the rows stay checked, so they can be moved
        // again.
        if (item.getTitle().equals("Delete")){
            toast = Toast.makeText(ctx, "Delete: " + selectedNames.toString(), Toast.LENGTH_SHORT);
            ((ActivityWorkoutEditor)ctx).deleteRows(selectedRows);
            mode.finish();
        }else if (item.getTitle().equals("Up")){
            ((ActivityWorkoutEditor)ctx).moveUpRows(selectedRows);
        }else if (item.getTitle().equals("Down")){
            ((ActivityWorkoutEditor)ctx).moveDownRows(selectedRows);
        }else if (item.getTitle().equals("Move")){
            toast = Toast.makeText(ctx, "Move: " + selectedNames.toString(), Toast.LENGTH_SHORT);
        }else if (item.getTitle().equals("Remove star")){
            toast = Toast.makeText(ctx, "Remove star: " + selectedNames.toString(), Toast.LENGTH_SHORT);
        }

        //If there is a toast to display, show it
        if (toast!= null)
            toast.show();

        return true;
    }


    public boolean onPrepareActionMode(ActionMode mode, Menu menu){



        // Returning false tells the framework the menu was not changed.
        return false;
    }

    public void onDestroyActionMode(ActionMode mode){

        //Clear our all checked items & reset selected mode
        ((ActivityWorkoutEditor) ctx).adapter.checkedCount = 0;
        ((ActivityWorkoutEditor) ctx).adapter.isActionModeShowing = false;
        for (ObjExercise exe: ((ActivityWorkoutEditor)ctx).listExercises){
            exe.bIsChecked = false;
        }

        ((ActivityWorkoutEditor)ctx).adapter.notifyDataSetChanged();
        Toast.makeText(ctx, "Action mode closed", Toast.LENGTH_SHORT).show();
    }







}
