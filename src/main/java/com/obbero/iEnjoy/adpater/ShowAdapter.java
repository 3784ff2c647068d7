/*
 * Binds a list of map rows to show_item views, showing an item name, an x-prefixed quantity, a
 * time, a user name, a sex icon and a background that alternates by position. setData, addItemLast
 * and addItemTop change the backing list without calling notifyDataSetChanged, so the caller has
 * to trigger the refresh.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.iEnjoy.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**   
* [显示]列表adapter
*/
public class ShowAdapter extends BaseAdapter{
	
	protected LayoutInflater mInflater;  
	private Context context;
    public ArrayList arrayList;  
	private LayoutInflater inflater;
    private int state;
    
    
    ViewHolder holder = null;
    
    public ShowAdapter(Context context,ArrayList list) {  
      this.mInflater = (LayoutInflater)context.getSystemService(  
          Context.LAYOUT_INFLATER_SERVICE);  
      setData(list);
      this.context = context;
    }  
    /**
     * Keeps the caller's list by reference, so addItemLast later grows that same list; a null list
     * becomes an empty one and getCount returns 0.
     */
    public void setData(ArrayList list){
    	if (list == null) {
			arrayList = new ArrayList<Map>();
		} else {
			arrayList = list;
		}
    }


    public void addItemLast(ArrayList datas) {
		arrayList.addAll(datas);
	}

	/**
	 * Prepending with addFirst reverses datas: existing [c] plus [a, b] gives [b, a, c], and the
	 * result is a new list.
	 */
	public void addItemTop(List<Map> datas) {
		LinkedList<Map> modelLinkedList = new LinkedList<Map>(
				arrayList);
		for (Map item: datas) {
			modelLinkedList.addFirst(item);
		}

		arrayList = new ArrayList<Map>(modelLinkedList);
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


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // With no recycled row, inflate one and cache its child views in the tag; otherwise reuse
        // the holder cached in the tag.
        if(convertView == null){
        	convertView = mInflater.inflate(R.layout.show_item,
					 null);
        	holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
        	holder.tv_itemName = (TextView) convertView.findViewById(R.id.tv_itemName);
        	holder.tv_quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
        	holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        	holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
    		holder.rl_all_cate_content = (LinearLayout) convertView.findViewById(R.id.rl_all_cate_content);
        	convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
		
		// itemName, quantity, time and userName must be non-null, because toString is called on
		// each of them.
		HashMap map  = (HashMap) arrayList.get(position);
		holder.tv_itemName.setText(map.get("itemName").toString());
		holder.tv_quantity.setText("x" + map.get("quantity").toString());
		holder.tv_time.setText(map.get("time").toString());
		holder.tv_userName.setText(map.get("userName").toString());
		// Only the string M shows the boy icon; any other value, or a missing one, shows the girl
		// icon.
		String sex = (String) map.get("sex");
		if("M".equals(sex)){
			holder.iv_sex.setBackgroundResource(R.drawable.boy);
		}else{
			holder.iv_sex.setBackgroundResource(R.drawable.girl);
		}
        // 当前Item列表背景色
        if ((position % 2) == 0) {
        	// Even positions are white and odd ones qianhui, so position 3 is qianhui; the color
        	// is set on every bind so a recycled row does not keep its old color.
        	holder.rl_all_cate_content.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else{
        	holder.rl_all_cate_content.setBackgroundColor(context.getResources().getColor(R.color.qianhui));
        }
		
        return convertView;
    }

    public final class ViewHolder{
    	private ImageView iv_sex;
    	private TextView tv_quantity;
    	private TextView tv_time;
    	private TextView tv_userName;
    	private LinearLayout rl_all_cate_content;
    	private TextView tv_itemName;
    }
}
