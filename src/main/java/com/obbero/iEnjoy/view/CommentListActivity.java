/*
 * Implements the request-finished callback with an empty body, so request results never change
 * this evaluation list screen.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.os.Bundle;

import com.obbero.iEnjoy.datadroid.manager.PoCRequestManager;

/**
 * 评价列表
 * 
 */
public class CommentListActivity extends Activity implements
		PoCRequestManager.OnRequestFinishedListener {

	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {

	}

}
