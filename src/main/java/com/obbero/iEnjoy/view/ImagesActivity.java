/*
 * Shows a swipeable, full-screen set of images from the string array extra imageUrl. onCreate
 * builds one zoomable GestureImageView per url up front and hands each url to FinalBitmap to
 * display. The inner adapter then adds and removes those same views as pages.
 */
package com.obbero.iEnjoy.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.iEnjoy.gester.GestureImageView;

import java.util.ArrayList;

/**
 * 查看评论图片: a pager over "imageUrl", opening at "i"
 */
public class ImagesActivity extends Activity implements View.OnClickListener {
	private ArrayList<View> pageViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.images);
		// The only click listener; onClick closes the screen whichever view was tapped.
		findViewById(R.id.go_back_don).setOnClickListener(this);
		FinalBitmap fb = FinalBitmap.create(this);
		String[] imageUrl = getIntent().getStringArrayExtra("imageUrl");
		// Every page view is created here, so the number of live views equals the number of urls.
		for (int i = 0; i < imageUrl.length; i++) {
			GestureImageView gestureImageView = new GestureImageView(this);
			gestureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			fb.display(gestureImageView, imageUrl[i]);
			pageViews.add(gestureImageView);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.setAdapter(new ImagesPageAdapter());
		viewPager.setCurrentItem(getIntent().getIntExtra("i", 0));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	class ImagesPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, since instantiateItem returns the view it added.
			return view == object;
		}

		/**
		 * The view is only detached; pageViews keeps it, so coming back to the page re-adds the
		 * same view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}
}
