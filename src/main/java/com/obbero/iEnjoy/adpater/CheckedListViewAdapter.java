/*
 * Backs a refund list where the user ticks the rows to refund. The constructor keeps only rows
 * whose "enjoyCodeStatus" is "dxs", ignoring case. It then builds a parallel list of check flags,
 * one per remaining row, all false. On each checkbox click, getView's handler updates that row's
 * flag and a running total, then posts the total as a two-decimal string to
 * RefundActivity.mHandler. The context must be a RefundActivity, and its discountPrice is used as
 * the price of every row.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbero.iEnjoy.view.R;
import com.obbero.iEnjoy.view.RefundActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/****
 * 
 * 
 * @ClassName: CheckedListViewAdapter
 * @Description: 退款
 */
public class CheckedListViewAdapter extends BaseAdapter {
	/**
	 * One flag per row of mItemList, at the same index; getView reads it and the click handlers
	 * write it.
	 */
	private ArrayList<Boolean> mCheckedStates = new ArrayList<Boolean>();
	private Context context;
	private LayoutInflater mInflater = null; // 视图容器
	private ArrayList mItemList = null;

	@SuppressWarnings("unchecked")
	public CheckedListViewAdapter(Context context, ArrayList listItem) {
		super();
		// 初始化选中状态
		mCheckedStates = new ArrayList<Boolean>();
		// setData stores the given list itself, so the filtering below also removes rows from the
		// caller's list.
		setData(listItem);
		// 容器
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// 只保留状态为dxs的项
		for (int i = 0; i < mItemList.size(); i++) {
			// A row missing this key throws NullPointerException on toString.
			String enjoyCodeStatus = ((HashMap) mItemList.get(i)).get("enjoyCodeStatus").toString();
			if (!"dxs".equalsIgnoreCase(enjoyCodeStatus)) {
				mItemList.remove(i);
				// Stepping back one index makes the next pass check the element that shifted into
				// slot i. For statuses [dxs, yxs, yxs, dxs], both middle rows are removed, leaving
				// [dxs, dxs].
				i--;
			}
		}
		for (int i = 0; i < mItemList.size(); i++) {
			mCheckedStates.add(false);
		}
	}

	public void setData(ArrayList listItem) {
		if (listItem == null) {
			mItemList = new ArrayList<HashMap<String, Object>>();
		} else {
			mItemList = listItem;
		}
	}

	/**
	 * Returns the live flag list, not a copy, so callers see later clicks and can read which
	 * positions are ticked.
	 */
	public ArrayList<Boolean> getCheckedState() {
		return mCheckedStates;
	}

	/**
	 * Sum of discountPrice over ticked rows: each tick adds it and each untick subtracts it. For
	 * example, price 12.5 ticked on two rows gives 25.0.
	 */
	private double totalPrice = 0.0;

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int pos, View view, ViewGroup viewGroup) {
		// 自定义视图
		ItemViewHolder holder = null;
		if (view == null) {
			holder = new ItemViewHolder();

			// 获取列表项视图
			view = mInflater.inflate(R.layout.refund_item, null);

			holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			// 获取控件对象
			holder.tv_discountPrice = (TextView) view.findViewById(R.id.discountPrice);
			holder.tv_enjoyCode = (TextView) view.findViewById(R.id.enjoyCode);
			// 设置控件集到convertView
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		final HashMap recordHashMap = (HashMap) mItemList.get(pos);
		// 设置复选框的选中状态
		holder.checkBox.setChecked(mCheckedStates.get(pos));
		holder.tv_enjoyCode.setText(recordHashMap.get("enjoyCode").toString());
		holder.tv_discountPrice.setText(((RefundActivity) context).discountPrice);

		// A new listener is attached on each bind so it captures the current pos, not the row the
		// recycled view showed before.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当选择checkbox时，被选的position就会保存在mCheckStates中
				CheckBox cb = (CheckBox) v;
				mCheckedStates.set(pos, cb.isChecked());
				// 总计消费，退款
				if (cb.isChecked()) {
					totalPrice += Double.parseDouble(((RefundActivity) context).discountPrice);
				} else {
					totalPrice -= Double.parseDouble(((RefundActivity) context).discountPrice);
				}
				DecimalFormat df = new DecimalFormat();
				// 设置保留位数
				df.applyPattern("#0.00");
				Message msg = new Message();
				msg.obj = df.format(totalPrice);
				RefundActivity.mHandler.sendMessage(msg);
			}
		});
		return view;

	}

	protected class ItemViewHolder {
		public CheckBox checkBox = null;
		public TextView tv_discountPrice, tv_enjoyCode;

	}
}
