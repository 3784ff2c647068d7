/*
 * Lists the user's orders from maps keyed by shop name, quantity, status, order id, item name and
 * total. getView binds a recycled row and maps the status code to a state label and an
 * action-button text. It also attaches a button handler that acts according to the same status.
 * addItemLast and addItemTop grow the list, but neither calls notifyDataSetChanged, so callers
 * must do so for the view to update.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.iEnjoy.view.CommentSerActivity;
import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MineOrderAdapter extends BaseAdapter {
	public ArrayList arrayList;
	protected LayoutInflater mInflater;
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls and overwritten on each one; the click handler does not read it.
	 */
	ViewHolder holder = null;
	private Context context;
	/**
	 * Set to 1 through 6 by the status chain in getView, so it holds the code of the most recently
	 * bound row.
	 */
	private int state;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param arrayList
	 */
	public MineOrderAdapter(Context context, ArrayList arrayList) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setData(arrayList);
		this.context = context;
	}

	public void setData(ArrayList arrayList) {
		if (arrayList == null) {
			this.arrayList = new ArrayList<HashMap<String, Object>>();
		} else {
			this.arrayList = arrayList;
		}
	}

	/**
	 * Appends into the current list object, which is the caller's own list when one was passed to
	 * setData.
	 */
	public void addItemLast(ArrayList datas) {
		this.arrayList.addAll(datas);
	}

	/**
	 * Adding each element to the front reverses the batch: adding [a, b] to [x] yields [b, a, x].
	 * The result is a new list, so the list passed to setData is no longer shared.
	 */
	public void addItemTop(List<Map> datas) {
		LinkedList<Map> linkedList = new LinkedList<Map>(arrayList);
		for (Map data : datas) {
			linkedList.addFirst(data);
		}
		this.arrayList = new ArrayList<Map>(linkedList);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mine_order_item, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.dol = (TextView) convertView.findViewById(R.id.dol);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Values are cast to String, so a non-String value throws ClassCastException; a missing
		// quantity displays as xnull.
		final HashMap map = (HashMap) arrayList.get(position);

		holder.name.setText((String) map.get("shopName"));
		holder.num.setText("x" + (String) map.get("quantity"));
		// 待付款,待评价,待享受,已退款,退款中,交易成功
		final String orderStatus = (String) map.get("orderStatus");
		final String orderId = (String) map.get("orderId");

		// orderStatus and orderId are captured per bind, so the button acts for this row. dfk and
		// dxs only show a toast, dpj opens CommentSerActivity with orderId, and any other status
		// does nothing.
		holder.dol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("dfk".equals(orderStatus)) {
					Toast.makeText(context, "跳转到支付页面", Toast.LENGTH_SHORT).show();
				}

				if ("dpj".equals(orderStatus)) {
					Intent intent = new Intent(context, CommentSerActivity.class);
					intent.putExtra("orderId", orderId);
					context.startActivity(intent);
				}

				if ("dxs".equals(orderStatus)) {
					Toast.makeText(context, "跳转到享受页面", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Only these six codes set the labels, so any other code leaves the recycled view's
		// previous text and state unchanged.
		if ("dfk".equals(orderStatus)) {
			holder.state.setText("待付款");
			holder.dol.setText("付款");
			state = 1;
		}
		if ("dpj".equals(orderStatus)) {
			holder.state.setText("待评价");
			holder.dol.setText("评价");
			state = 2;
		}
		if ("dxs".equals(orderStatus)) {
			holder.state.setText("待享受");
			holder.dol.setText("享受");
			state = 3;
		}
		if ("ytk".equals(orderStatus)) {
			holder.state.setText("已退款");
			holder.dol.setText("已退款");
			state = 4;
		}
		if ("tkz".equals(orderStatus)) {
			holder.state.setText("退款中");
			holder.dol.setText("退款中");
			state = 5;
		}
		if ("jycg".equals(orderStatus)) {
			holder.state.setText("交易成功");
			holder.dol.setText("交易成功");
			state = 6;
		}
		
		holder.type.setText((String) map.get("itemName") );
		holder.money.setText("￥" + (String) map.get("total"));
		return convertView;
	}

	public final class ViewHolder {
		private ImageView businessImg;
		private TextView name;
		private TextView num;
		private TextView type;
		private TextView money;
		private TextView state;
		private TextView dol;
	}

}
