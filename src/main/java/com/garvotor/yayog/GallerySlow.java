package com.garvotor.yayog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery whose animated paging can be turned off through a preference. A fling always moves
 * exactly one item.
 */
public class GallerySlow extends Gallery {

    public String[] arrText;

    //******************************ANIMATION OFF/ON SETTINGS****************************
    public Boolean bUseAnimation=true;//default to use animation
    /**
     * Distance in pixels, on each axis, under which a press counts as a tap rather than a swipe.
     */
    protected float tolerance = 20;//used to determine whether swipe or not
    protected float tx1, tx2, ty1, ty2;//two coordinates to determine movement is a swipe and not a press

    /***
     * Class constructor
     * @param context
     */
    public GallerySlow(Context context) {
        super(context);
        getAnimationPreferences(context);
    }

    /***
     * Class constructor
     * @param context
     * @param attrs
     */
    public GallerySlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAnimationPreferences(context);
    }

    /***
     * Class constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public GallerySlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAnimationPreferences(context);
    }
    /** Get the preference **/
    private void getAnimationPreferences(Context cxt){
        //preferences
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(cxt);
        // Read once at construction, so a changed preference affects only galleries created
        // afterwards.
        bUseAnimation=(prefs.getBoolean("animateGalleryTransitions", true));

    }

    //overide onTouch IF animation is off, to prevent a tap taking 2 taps
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bUseAnimation){
            //use default aniamted swipe
            return super.onTouchEvent(event);//to activate animation of scroll
        }else{
            //animation is off - what do we do?
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    tx1 = event.getX();
                    ty1 = event.getY();
                    // Resetting the end point makes a down followed directly by an up count as a
                    // tap.
                    tx2 = tx1; ty2 = ty1;
                    // The down is passed on so the gallery sees the start of the gesture.
                    return super.onTouchEvent(event);//to activate animation of scroll
                case MotionEvent.ACTION_MOVE:
                    tx2 = event.getX();
                    ty2 = event.getY();
                    // Moves are consumed so the gallery does not scroll along with the finger.
                    return true;
                case  MotionEvent.ACTION_UP:
                    // A tap is handed to the gallery so item clicks still fire.
                    if(Math.abs(tx2 - tx1) < tolerance && Math.abs(ty2 - ty1) < tolerance ) {// considered a tape
                        // allows press to work normally
                        return super.onTouchEvent(event);
                    }
                    else{
                        // not a tap, its a swipe; move one item in the swipe direction

                        int movement=1;
                        int position = this.getSelectedItemPosition();

                        if (tx2 < tx1) { // its from right to left swipe  -- tx1 is starting x
                            // Right-to-left steps to the next item. The position is clamped to the
                            // last item.
                            setSelection(Math.min(position + movement, getCount() - 1));
                        }

                        else { //swipe is left to right
                            setSelection(Math.max(position - movement, 0));
                        }
                        return true;
                    }

            }
        }
        // Other actions, such as cancel, fall through to the default handling.
        return super.onTouchEvent(event);
    }



    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2){
        return (e2.getX() > e1.getX());

    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {

        boolean isScrollingLeft = isScrollingLeft(e1, e2);
        // A fling is replaced by one D-pad step. If e2 lies right of e1 the finger moved right,
        // and the previous item is shown.
        onKeyDown(isScrollingLeft?KeyEvent.KEYCODE_DPAD_LEFT:KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

}
