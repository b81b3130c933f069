/*
 * Full-screen number pad for keying in a non-negative integer and returning it to the caller.
 * Digit buttons append the digit from their tag to myNumber, which is shown in txtNumber. The
 * NUMBER_PAD_DEFAULT extra serves as the hint and as the answer when the text does not parse. The
 * value is returned under NUMBER_PAD_RESULT with the NUMBER_PAD_RETURN result code.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class ActivityNumberPad extends ActivityBase
{
	private int myNumber;
	/**
	 * Set on the first Done, so a second tap cannot set the result and finish again.
	 */
	private Boolean bDone;
	
	protected TextView txtNumber;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate( savedInstanceState);
	    bDone = false;
	     
	    setContentView(R.layout.number_pad_layout); 
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	    String aTitle = getIntent().getStringExtra("NUMBER_PAD_TITLE");
	    if (aTitle==null)aTitle = getResources().getString(R.string.enter_number);
	    setTitleText(aTitle);
	    hideBackButton();


	    txtNumber = (TextView)findViewById(R.id.txtNumber);
	    
	    int aDefault = getIntent().getIntExtra("NUMBER_PAD_DEFAULT",0);
	    
	    txtNumber.setHint(String.valueOf(aDefault));
	}
	
	
	public void clickDone (View theView)
	{
		// Ignore repeated clicks
		if (bDone)return;
		bDone = true;
	
		int aResult;
		
	    try
	    {
	    	// The text stays empty until a digit or Clear is pressed, so parsing fails and the
	    	// default is returned. After Clear the text reads "0", so 0 is returned rather than
	    	// the default.
	    	aResult = Integer.valueOf(txtNumber.getText().toString());
	    }
	    catch (NumberFormatException nfe)
	    {
	    	aResult = getIntent().getIntExtra("NUMBER_PAD_DEFAULT",0);
	    }
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("NUMBER_PAD_RESULT",aResult);

	    setResult(HelloAndroid.NUMBER_PAD_RETURN,returnIntent); 												
	    finish();
	}
	
	
	public void clickClear(View v)
	{
		myNumber = 0;
		updateText(myNumber);
	}
	
	
	public void clickNum(View v)
	{
		// The button's tag must hold a one-digit number string.
		int aNumber = Integer.valueOf(v.getTag().toString());
		// Stops the value from passing Integer.MAX_VALUE. With 214748364 shown, a 7 gives
		// (2147483647 − 7) / 10 = 214748364 and is accepted, making 2147483647. An 8 gives
		// 214748363, so the tap is ignored.
		if (myNumber > (Integer.MAX_VALUE - aNumber) / 10)return;
		myNumber = myNumber * 10 + aNumber;
		updateText(myNumber);
	}
	
	
	private void updateText(int theNumber)
	{
		if (txtNumber !=null)txtNumber.setText(String.valueOf(myNumber));
	}
	
	
	
	public void clickedEnter()
	{
		int aResult;
		String aString = txtNumber.getText().toString();
		
	    try
	    {
	    	aResult = Integer.valueOf(aString);
	    }
	    catch (NumberFormatException nfe)
	    {
	    	aResult = getIntent().getIntExtra("NUMBER_PAD_DEFAULT",0);
	    }
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("NUMBER_PAD_RESULT",aResult);

	    setResult(HelloAndroid.NUMBER_PAD_RETURN,returnIntent); 												
	    finish();
	}
	
	
	@Override 
	protected void onDestroy() 
	{
		super.onDestroy();
	}
}
