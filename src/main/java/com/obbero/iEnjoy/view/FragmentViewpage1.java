/*
 * Inflates the fragment_viewpage1 layout as a fixed page; it keeps no state and reads no
 * arguments.
 */
package com.obbero.iEnjoy.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of SgViewActivity's ViewPager
 */
public class FragmentViewpage1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the pager adds the returned view itself.
		return inflater.inflate(R.layout.fragment_viewpage1, container, false);
	}
}
