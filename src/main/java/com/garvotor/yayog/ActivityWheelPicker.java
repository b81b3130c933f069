/*
 * Shows a scrolling wheel picker and returns the value under the centre row to the calling
 * activity. The MODE extra selects one of three cases: a single list of integers from MIN_VALUE to
 * MAX_VALUE, a minutes-and-seconds pair of lists in 5-second steps, or a single list of
 * caller-supplied strings. Each list is padded with two blank rows at both ends so its first and
 * last real entries can reach the centre. A short timer after creation, and every scroll that
 * comes to rest, call snapListView to centre the nearest row. clickDone reads the centre row and
 * finishes with result code PICKER_RESULT.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityWheelPicker extends ActivityBase implements AbsListView.OnScrollListener
{
    /**
     * Result code passed to setResult on every successful pick; callers compare against it rather
     * than RESULT_OK.
     */
    static final int PICKER_RESULT = 710;
    static final int PICKER_INTEGER_RESULT = 712;

    /**
     * Values of the MODE extra. An unknown value is built like MODE_PICK_INTEGER, but clickDone
     * then finishes without a result.
     */
    static final int MODE_PICK_INTEGER = 700;
    static final int MODE_PICK_TIME = 701;
    static final int MODE_PICK_FROM_LIST = 702;


    protected int mMode;
    protected int mMinValue;
    protected int mMaxValue;
    protected int mInitialValue;
    protected String mDescription;
    protected int mNumSeconds;
    protected int mNumMinutes;
    /**
     * Number of real entries in the single list, for both integer and custom-list modes, excluding
     * the four blank padding rows.
     */
    protected int mNumIntegers;

    protected String[] myList;
    protected String[] myListSeconds;
    protected String[] myListMinutes;
    protected String[] mList;

    ListView listPicker1;
    ListView listPickerRight;
    ListView listPickerLeft;

    FrameLayout llSinglePicker;
    FrameLayout llDoublePicker;
    protected CountDownTimer setTimer;
    /**
     * Set when the user touches or flings a list and cleared on idle, so snapping happens only
     * after a user-driven scroll.
     */
    protected Boolean scrolling;




    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent mIntent = getIntent();

        mMode = mIntent.getIntExtra("MODE", MODE_PICK_INTEGER);
        mMinValue = mIntent.getIntExtra("MIN_VALUE", 1);
        mMaxValue = mIntent.getIntExtra("MAX_VALUE", 12);
        // Without extras the picker offers 1 to 12 with 1 selected.
        mInitialValue = mIntent.getIntExtra("INITIAL_VALUE",1);
        mDescription = mIntent.getStringExtra("DESCRIPTION");

        if (mDescription == null) {
            mDescription = "Enter a value";
        }

        setContentView(R.layout.wheel_picker_layout);

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        processTitleBar("Picker");

        TextView txtDesc = (TextView)findViewById(R.id.txtWheelDesc);
        txtDesc.setText(mDescription);

        llSinglePicker = (FrameLayout)findViewById(R.id.llSinglePicker);
        llDoublePicker = (FrameLayout)findViewById(R.id.flDoublePicker);


        listPicker1 = (ListView) findViewById(R.id.listPicker1);
        listPickerLeft = (ListView) findViewById(R.id.listPickerLeft);
        listPickerRight = (ListView) findViewById(R.id.listPickerRight);


        ArrayAdapter<String> adapter;
        int minutes;
        int seconds;
        String strSeconds;

        switch (mMode) {
            case MODE_PICK_INTEGER:
            default:

                llSinglePicker.setVisibility(View.VISIBLE);
                llDoublePicker.setVisibility(View.INVISIBLE);

                listPicker1.setOnScrollListener(this);

                mNumIntegers = mMaxValue - mMinValue + 1;
                // For example, MIN_VALUE 5 and MAX_VALUE 10 give 6 values, so the array has 10
                // slots: indexes 0 to 1 are blank, 2 to 7 hold "5" to "10", and 8 to 9 are blank.
                myList = new String[mNumIntegers + 4];

                myList[0]=" ";
                myList[1]=" ";

                for(int i=0;i<mNumIntegers;i++)
                {
                    // Labels run from mMinValue to mMaxValue; clickDone returns the label parsed as
                    // an int.
                    myList[i+2]=String.valueOf(mMinValue + i);
                }

                myList[mNumIntegers + 2]=" ";
                myList[mNumIntegers + 3]=" ";

                adapter = new ArrayAdapter<String>(this, R.layout.wheel_picker_list_item, R.id.txtValue, myList);
                listPicker1.setAdapter(adapter);

                // Selecting position (initial - min) puts that row at the top with the two padding
                // rows' offset. With five visible rows the centre child is position (initial -
                // min) + 2, which holds the initial value: initial 7 with min 5 selects 2, and
                // myList[4] is "7".
                listPicker1.setSelection(mInitialValue - mMinValue);

                break;


            case MODE_PICK_TIME:

                llSinglePicker.setVisibility(View.INVISIBLE);
                llDoublePicker.setVisibility(View.VISIBLE);

                listPickerLeft.setOnScrollListener(this);
                listPickerRight.setOnScrollListener(this);

                // minutes always run from 0 up to the maximum
                mNumMinutes = mMaxValue / 60 + 1;
                myListMinutes = new String[mNumMinutes + 4];

                myListMinutes[0]=" ";
                myListMinutes[1]=" ";

                for(int i=0;i<mNumMinutes;i++)
                {
                    myListMinutes[i+2] = String.valueOf(i);
                }

                myListMinutes[mNumMinutes + 2]=" ";
                myListMinutes[mNumMinutes + 3]=" ";

                adapter = new ArrayAdapter<String>(this, R.layout.wheel_picker_list_item, R.id.txtValue, myListMinutes);
                listPickerLeft.setAdapter(adapter);

                // seconds adjusted to snap in 5 second intervals
                mNumSeconds = 12;
                myListSeconds = new String[mNumSeconds + 4];

                myListSeconds[0]=" ";
                myListSeconds[1]=" ";

                for(int i=0;i<mNumSeconds;i++)
                {
                    if (i == 0 || i == 1 ) {
                        strSeconds = "0";
                    } else {
                        strSeconds = "";
                    }

                    // The first two labels get a leading zero, so the list reads "00", "05", "10"
                    // up to "55"; clickDone parses these back to 0, 5, 10 and so on.
                    myListSeconds[i+2] = strSeconds + String.valueOf(i * 5);
                }

                myListSeconds[mNumSeconds + 2]=" ";
                myListSeconds[mNumSeconds + 3]=" ";

                adapter = new ArrayAdapter<String>(this, R.layout.wheel_picker_list_item, R.id.txtValue, myListSeconds);
                listPickerRight.setAdapter(adapter);

                // set initial value snapped to 5 second intervals
                minutes = mInitialValue / 60;
                // Remaining seconds are truncated to a 5-second step. For example, 129 gives
                // minutes 2 and (129 - 120)/5 = 1, which is the "05" row, so the wheel shows 2:05.
                seconds = (mInitialValue - (minutes * 60)) / 5;

                listPickerLeft.setSelection(minutes);
                listPickerRight.setSelection(seconds);

                break;

            case MODE_PICK_FROM_LIST:

                llSinglePicker.setVisibility(View.VISIBLE);
                llDoublePicker.setVisibility(View.INVISIBLE);

                listPicker1.setOnScrollListener(this);

                mList = mIntent.getStringArrayExtra("CUSTOM_LIST");
                // getStringArrayExtra returns null when CUSTOM_LIST is absent, and .length would
                // then throw, so callers must supply the list in this mode.
                mNumIntegers = mList.length;

                myList = new String[mNumIntegers + 4];

                myList[0]=" ";
                myList[1]=" ";

                for(int i=0;i<mNumIntegers;i++)
                {
                    myList[i+2]= mList[i];
                }

                myList[mNumIntegers + 2]=" ";
                myList[mNumIntegers + 3]=" ";

                adapter = new ArrayAdapter<String>(this, R.layout.wheel_picker_list_item, R.id.txtValue, myList);
                listPicker1.setAdapter(adapter);
                listPicker1.setSelection(0);

                break;

        }

        // the following timer needs to run after list is formed
        setTimer = new CountDownTimer(500, 1000) {
            @Override
            public void onTick(long l) {   }

            @Override
            public void onFinish() {
                // Cancelling and clearing the reference here means onDestroy finds nothing left to
                // stop.
                if (setTimer != null) {
                    setTimer.cancel();
                    setTimer = null;
                }
                if (mMode != MODE_PICK_TIME) {
                    snapListView(listPicker1);
                } else {
                    // time picker
                    snapListView(listPickerLeft);
                    snapListView(listPickerRight);
                }
            }
        }.start();


    }


    @Override
    protected void onResume() {
        super.onResume();

        // center the list on the nearest item
        snapListView(listPicker1);
    }




    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {



    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch( scrollState )
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if(scrolling)
                {
                    // Snapping only when a scroll the user began comes to rest keeps the wheel
                    // from being re-centred on every idle event.
                    snapListView(view);
                }
                scrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Log.i("TEST","SCROLLING");
                scrolling = true;


                break;
        }

    }

    private void snapListView(AbsListView view)
    {
        // The middle visible child is taken as the current pick. setSelectionFromTop then places
        // that row so its top sits half a list minus half a row from the top. For example, a 500
        // px list with 100 px rows gives an offset of 200, which centres the row.
        int index = view.getChildCount()/2;
        int listHeight = view.getHeight();

        // get height of the middle item
        LinearLayout llGap = (LinearLayout)view.getChildAt(index);
        // getChildAt returns null when the list has no children yet, so the snap is skipped rather
        // than failing.
        if (llGap!=null)
        {
            int firstPosYTop = 0;
            int listItemHeight = llGap.getHeight();
            firstPosYTop = (int)((double)(listHeight)*0.5 - (double)(listItemHeight) *0.5);

            int centerPosition = view.getFirstVisiblePosition() + index;
            ((ListView) view).setSelectionFromTop(centerPosition, firstPosYTop);
        }

    }


    public void clickDone(View v)
    {


        Intent mIntent = new Intent();

        switch (mMode) {
            case  MODE_PICK_INTEGER:
            {
                int index = listPicker1.getChildCount()/2;
                // The same middle-child rule as snapListView decides which row counts as picked,
                // so the returned value matches the row shown in the centre.
                int pickedIndex = listPicker1.getFirstVisiblePosition() + index;

                mIntent.putExtra("PICKER_INTEGER_RESULT", Integer.valueOf(myList[pickedIndex]));
                setResult(PICKER_RESULT, mIntent);
                finish();
                break;
            }

            case  MODE_PICK_TIME:
            {
                int indexL = listPickerLeft.getChildCount()/2;
                int minutesIndex = listPickerLeft.getFirstVisiblePosition() + indexL;

                int indexR = listPickerRight.getChildCount()/2;
                int secondsIndex = listPickerRight.getFirstVisiblePosition() + indexR;

                // For example, the minutes row "2" and the seconds row "05" give 2*60 + 5 = 125
                // seconds, which is then checked against MIN_VALUE.
                int durationSec = (Integer.valueOf(myListMinutes[minutesIndex]))*60 + (Integer.valueOf(myListSeconds[secondsIndex]));


                if (durationSec >= mMinValue) {

                    mIntent.putExtra("PICKER_INTEGER_RESULT", durationSec);
                    setResult(PICKER_RESULT, mIntent);
                    finish();

                } else  {
                    String strZero = "";

                    String strMin =  String.valueOf(mMinValue / 60);
                    // MIN_VALUE is shown as m:ss with a zero-padded seconds part. For example, 65
                    // becomes "1:05" and 90 becomes "1:30"; the picker stays open so the user can
                    // choose again.
                    int intSec = mMinValue - (Integer.valueOf(strMin) * 60);
                    if (intSec < 10) strZero =  "0";
                    String strSec = strZero + String.valueOf(intSec);

                    Toast msg = Toast.makeText(this, "Please choose a duration greater than " + strMin + ":" + strSec, 2000);
                    msg.setGravity(Gravity.CENTER,0,0);
                    msg.show();
                }
                break;
            }


            case  MODE_PICK_FROM_LIST:
            {
                int index = listPicker1.getChildCount()/2;
                int pickedIndex = listPicker1.getFirstVisiblePosition() + index;

                // Custom-list mode returns the row's text under a separate string key instead of
                // an integer.
                mIntent.putExtra("PICKER_STRING_RESULT", myList[pickedIndex]);
                setResult(PICKER_RESULT, mIntent);
                finish();
                break;
            }

            default:
                // Unknown modes close the picker without setting any result.
                finish();

        }


    }


    @Override
    protected void onDestroy() {
        // stop timer if not expired
        if (setTimer != null) {
            setTimer.cancel();
            setTimer = null;
        }
        super.onDestroy();
    }



}
