/*
 * Shows three fixed fragments in a swipeable ViewPager, with a back button that closes the
 * activity. The fragments are built once in onCreate and served by position through MyAdapter.
 */
package com.obbero.iEnjoy.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.obbero.iEnjoy.R;

import java.util.ArrayList;
import java.util.List;

public class SgViewActivity extends FragmentActivity implements OnClickListener {
	private ViewPager viewPager;
	private ImageView imageView_action;
	private ImageView backBtn;
	/**
	 * Fixed page order: the index in the list is the page position.
	 */
	private List<Fragment> list = null;// ViewPage页面集合
	private FragmentManager manager;
	private MyAdapter adapter;// 适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sg_view);
		backBtn=(ImageView) findViewById(R.id.go_back_don);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		manager = getSupportFragmentManager();

		list = new ArrayList<Fragment>();
		list.add(new FragmentViewpage1());
		list.add(new FragmentViewPager2());
		list.add(new FragmentViewPager3());
		
		// The list is filled before the adapter is created, so getCount is already 3 when the
		// pager first asks.
		adapter = new MyAdapter(manager);
		viewPager.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_don:
			finish();
			break;
		case R.id.collect_don:
			finish();
			break;
		}
	}

	/**
	 * Returns the prebuilt fragment instances for positions 0 to 2 instead of creating new ones.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return list.get(position);
		}

		@Override
		public int getCount() {

			return list.size();
		}
	}
}
