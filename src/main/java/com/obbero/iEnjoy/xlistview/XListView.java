/*
 * Extends ListView with pull-to-refresh on a header row and load-more on a footer. onTouchEvent
 * tracks vertical drags: pulling down at the top stretches the header content, and releasing it
 * past full height calls startRefresh. Dragging up at the end, or tapping the footer, calls
 * startLoadMore. Each start sets a busy flag and calls the IXListViewListener. The owner must call
 * stopRefresh or stopLoadMore when its data arrives, or no further refresh or load can start.
 */
package com.obbero.iEnjoy.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbero.iEnjoy.view.R;

/**
 * 下拉刷新、上拉 (或点击底部) 加载更多的 ListView. 头部是列表的第 0 行.
 */
public class XListView extends ListView {

	/**
	 * Drag is damped by this factor, so a 90 px finger move grows the header by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Upward drag in px, summed while the last row is visible, that must be exceeded to load more
	 * on release.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	/**
	 * -1 marks that there is no previous y, e.g. when a MOVE arrives without a DOWN.
	 */
	private float mLastY = -1;
	private float mPullUp;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;

	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// The height the header must exceed to trigger a refresh: 60 dp in pixels, e.g. 120 at
		// density 2.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Added as a non-selectable header, so it is always position 0.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden until setPullLoadEnable(true) or setFootShow is called; startLoadMore refuses to
		// run while the footer is not visible.
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setText("查看更多");
		}
	}

	public void setFooterGone() {
		mFooterContent.setVisibility(View.GONE);
	}

	public void setFootShow() {
		mFooterContent.setVisibility(View.VISIBLE);
	}

	public void setFooterText(String text) {
		mFooterHint.setText(text);
	}

	public int getFooterVisible() {
		return mFooterContent.getVisibility();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights clamp to 0, so an upward drag collapses the header without going below
		// zero.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText("正在加载...");
		// The header stays at full height while refreshing, until stopRefresh collapses it.
		setHeaderHeight(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignores taps and drags while loading is disabled, already running or the footer is
		// hidden, so setFooterGone also blocks loading.
		if (!mEnablePullLoad || mPullLoading || mFooterContent.getVisibility() != View.VISIBLE) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header stretches when pulling down at the top or when it is already partly
			// shown; e.g. shown 30 and deltaY -18 shrink it to 20.
			int shown = mHeaderContent.getLayoutParams().height;
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (shown > 0 || deltaY > 0)) {
				setHeaderHeight(shown + (int) (deltaY / OFFSET_RATIO));
				mHeaderHint.setText(shown > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the header pinned at the top while it stretches.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPullUp -= deltaY;
			}
			break;
		default:
			// Any other action, including UP and CANCEL, ends the gesture: the header either
			// refreshes or collapses, and the pull-up total is tested and then reset.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing) {
				if (mHeaderContent.getLayoutParams().height > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
