/*
 * Shows the floatingactivity layout with no title bar.
 */
package com.privolix.shivling;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class FloatingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.floatingactivity);
	}
	
}
