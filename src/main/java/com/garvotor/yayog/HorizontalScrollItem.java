package com.garvotor.yayog;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One item of a horizontal exercise strip: a LinearLayout that holds the thumbnail (and, in
 * HorizontalListView, the exercise name below it).
 */
public class HorizontalScrollItem extends LinearLayout {

	public HorizontalScrollItem(Context context) {
		super(context);
	}
}
