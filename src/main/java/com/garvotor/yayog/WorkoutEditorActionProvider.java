/*
 * Supplies an action view holding a spinner filled from a string-array resource, and on item click
 * records the on-screen left edge of that view. onCreateActionView must run before onItemClick,
 * because onItemClick reads the view that onCreateActionView stores.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;


public class WorkoutEditorActionProvider extends ActionProvider
{
    protected final Context context;
    protected final WorkoutEditorActionProvider self;
    protected View view;
    protected int positionLeft = 0;

    public WorkoutEditorActionProvider (Context context)
    {
        super(context);

        this.context = context;
        this.self = this;
    }

    /**
     * Evokes the creation of views.
     * @return The inflated view
     */
    @Override
    public View onCreateActionView()
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.workout_editor_action_provider_layout, null);
        Spinner spinner = (Spinner) view.findViewById(R.id.workout_editor_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.workout_editor_choices_array, android.R.layout.simple_spinner_item);
        // The closed spinner uses simple_spinner_item and the open list uses the dropdown layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        return view;
    }

    public boolean onItemClick() {
        toggleDropdown();

        return true;

    }

    protected void toggleDropdown () {

        positionLeft = getRelativeLeft (view);
    }

    protected int getRelativeLeft(View myView) {
        int[] location = new int[2];
        myView.getLocationOnScreen (location);
        // Index 0 holds the x coordinate in screen pixels, measured from the left edge of the
        // screen.
        return location [0];
    }
}
