package com.garvotor.yayog;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Moves the given rows of the workout editor list one place up or down and slides the rows that
 * changed place from their old position to the new one. The items keep their checked state.
 */
public class ListViewAnimationHelper {

    private static final long MOVE_DURATION = 150;

    private final AdapterWorkoutEditorList mAdapter;
    private final DynamicListView mListView;
    private final ArrayList<ObjExercise> mData;

    public ListViewAnimationHelper(AdapterWorkoutEditorList adapter, DynamicListView listView, ArrayList<ObjExercise> data) {
        mAdapter = adapter;
        mListView = listView;
        mData = data;
    }

    /** items must be in list order, none of them first in the list. */
    public void animateMoveUp(DynamicListView list, ArrayList<ObjExercise> items) {
        HashMap<Long, Integer> oldTops = getTops(list);
        for (int i = 0; i < items.size(); i++) {
            int index = mData.indexOf(items.get(i));
            Collections.swap(mData, index, index - 1);
        }
        animateToNewPlaces(list, oldTops);
    }

    /** items must be in list order, none of them last in the list. */
    public void animateMoveDown(DynamicListView list, ArrayList<ObjExercise> items) {
        HashMap<Long, Integer> oldTops = getTops(list);
        for (int i = items.size() - 1; i >= 0; i--) {
            int index = mData.indexOf(items.get(i));
            Collections.swap(mData, index, index + 1);
        }
        animateToNewPlaces(list, oldTops);
    }

    private HashMap<Long, Integer> getTops(DynamicListView list) {
        HashMap<Long, Integer> tops = new HashMap<>();
        int first = list.getFirstVisiblePosition();
        for (int i = 0; i < list.getChildCount(); i++) {
            tops.put(mAdapter.getItemId(first + i), list.getChildAt(i).getTop());
        }
        return tops;
    }

    private void animateToNewPlaces(final DynamicListView list, final HashMap<Long, Integer> oldTops) {
        mAdapter.notifyDataSetChanged();
        list.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                list.getViewTreeObserver().removeOnPreDrawListener(this);
                int first = list.getFirstVisiblePosition();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    Integer oldTop = oldTops.get(mAdapter.getItemId(first + i));
                    if (oldTop != null && oldTop != child.getTop()) {
                        child.setTranslationY(oldTop - child.getTop());
                        child.animate().translationY(0).setDuration(MOVE_DURATION).start();
                    }
                }
                return true;
            }
        });
    }
}
