/*
 * Shows second-level items in subcats_items rows. Each row is built once per position and kept in
 * mapViews, so getView ignores convertView and returns the stored view until notifyDataSetChanged
 * clears the cache. A row splits the item name over two lines at 10 characters and shows the
 * discount, a ￥-prefixed discount price and a struck-through price. When tj is y, it also shows an
 * iv_tuijian icon. secondData and currentPosition are only stored and returned for callers, and
 * getView reads neither of them.
 */
package com.obbero.iEnjoy.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**   
* [二级分类]adapter
*/
public class SubCatsAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private ArrayList arrayList;
	private ArrayList secondData;
	private int currentPosition = 0;
	private Context context;
	/**
	 * Maps each position to the row view already built for it, and grows to one entry per position
	 * shown.
	 */
	HashMap<Integer, Object> mapViews = new HashMap<Integer, Object>();
	
	public SubCatsAdapter(Context context,ArrayList list){
		this.context = context;
		setData(list);
		this.inflater = LayoutInflater.from(context);
	}
		
	public void setData(ArrayList list){
		if (list == null) {
			arrayList = new ArrayList<Map>();
		} else {
			arrayList = list;
		}
	}
	
	public ArrayList getCategorySecondData(){
		return secondData;
	}
	
	public void setCategorySecondData(ArrayList list){
		secondData = list;
	}
	
	public void setCurrentPosition(int position){
		if(position != currentPosition){
			currentPosition = position;
		}
	}

	public int getCurrentPosition(){
		return currentPosition;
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
	public void notifyDataSetChanged() {
		// The cache is cleared before calling super so that the redraw that follows rebuilds rows
		// from the new data instead of returning stale cached views.
		mapViews.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// A cache hit returns the stored view unchanged, so data changes appear only after
		// notifyDataSetChanged.
		if (mapViews.get(position) == null) {
			ViewHolder holder = new ViewHolder();
			v = inflater.inflate(R.layout.subcats_items, null);
			holder.tv_itemName1 = (TextView) v.findViewById(R.id.tv_itemName1);
			holder.tv_itemName2 = (TextView) v.findViewById(R.id.tv_itemName2);
			holder.tv_discount = (TextView) v.findViewById(R.id.tv_discount);
			holder.tv_discountPrice = (TextView) v.findViewById(R.id.tv_discountPrice);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
			holder.iv_tuijian = (ImageView) v.findViewById(R.id.iv_tuijian1);
			holder.iv_tuijian2 = (ImageView) v.findViewById(R.id.iv_tuijian2);
			holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			v.setTag(holder);
			mapViews.put(position, v);
			HashMap map = (HashMap) arrayList.get(position);
			String itemName = (String) map.get("itemName");
			// For example, a 14-character name puts characters 0 to 9 on the first line and 10 to
			// 13 on the second; a null itemName throws here.
			if(itemName.length() <= 10){
				holder.tv_itemName1.setText(itemName);
			}else{
				holder.tv_itemName1.setText(itemName.substring(0, 10));
				holder.tv_itemName2.setText(itemName.substring(10, itemName.length()));
			}
			String discount = (String) map.get("discount");
			holder.tv_discount.setText(discount + "折");
			String discountPrice = (String) map.get("discountPrice");
			holder.tv_discountPrice.setText("￥" + discountPrice);
			String price= (String) map.get("price");
			holder.tv_price.setText(price);
			String tj= (String) map.get("tj");
			// Any tj value other than y leaves both icons at the layout's default visibility;
			// otherwise the icon beside the line where the name ends is shown.
			if("y".equals(tj)){
				if(itemName.length() <= 10){
					holder.iv_tuijian.setVisibility(View.VISIBLE);
					holder.iv_tuijian2.setVisibility(View.GONE);
				}else{
					holder.iv_tuijian2.setVisibility(View.VISIBLE);
					holder.iv_tuijian.setVisibility(View.GONE);
				}
			}
		} else {
			v = (View) mapViews.get(position);
		}
		return v;
	}
	
    private class ViewHolder{
    	TextView tv_itemName1,tv_itemName2,tv_discount,tv_discountPrice,tv_price;
    	ImageView iv_tuijian,iv_tuijian2;
    }
}
