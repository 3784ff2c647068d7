/*
 * Bare activity whose onCreate only calls the superclass and sets no content view.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.os.Bundle;

public class SuggestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
