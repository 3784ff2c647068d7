/*
 * Lists nearby shops from a list of maps, showing name, discount, distance, order count, rating
 * and picture. getView fills a recycled row through its tagged ViewHolder and parses the score
 * into the rating bar, falling back to 0. It shows either a default drawable or an image loaded
 * through FinalBitmap. The list is stored as passed and is read directly by getCount and getView.
 */
package com.obbero.iEnjoy.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;
import com.obbero.iEnjoy.view.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * @ClassName: NearWholeListAdapter
 * @Description: 附近商家列表
 */
@SuppressLint("UseSparseArrays")
public class NearWholeListAdapter extends BaseAdapter {
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	protected LayoutInflater mInflater;
	private Context context;
	@SuppressWarnings("rawtypes")
	public List<Map> listItems;
	private FinalBitmap fb;

	@SuppressWarnings("rawtypes")
	public NearWholeListAdapter(Context context, List<Map> data, FinalBitmap fb) {
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Stored as passed, not copied; getCount calls size on it, so it must be non-null by the
		// time the list view asks for the count.
		this.listItems = data;
		this.fb = fb;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.near_whole_list_item, null);
			holder = new ViewHolder();

			holder.businessName = (TextView) convertView.findViewById(R.id.business_name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.businessImg = (ImageView) convertView.findViewById(R.id.business_img);
			holder.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (listItems != null && !listItems.isEmpty()) {

			holder.businessName.setText((String) listItems.get(position).get("shopName"));
			// Discount and order count get a unit suffix appended after the raw string value.
			holder.discount.setText((String) listItems.get(position).get("discount") + "折");
			holder.distance.setText((String) listItems.get(position).get("distance"));
			holder.num.setText((String) listItems.get(position).get("orderNum") + "人");
			// Concatenation means scorestr is never null: a missing score becomes "null", which
			// fails parsing and lands in the catch with rating 0.
			String scorestr = listItems.get(position).get("score") + "";
			try {
				// A dash also means no score; otherwise a value such as "4.5" sets 4.5 stars.
				if (scorestr == null || "-".equals(scorestr)) {
					holder.room_ratingbar.setRating(0);
				} else {
					float score = Float.parseFloat(scorestr);
					holder.room_ratingbar.setRating(score);
				}

			} catch (NumberFormatException e) {
				holder.room_ratingbar.setRating(0);
				e.printStackTrace();
			}

			// toString throws on a missing pic key; an empty string shows header_c instead of
			// loading an image.
			String picurl = listItems.get(position).get("pic").toString();
			if (StringUtils.isEmpty(picurl)) {
				holder.businessImg.setImageDrawable(context.getResources().getDrawable(R.drawable.header_c));
			} else {
				fb.display(holder.businessImg, picurl);
			}
		}
		return convertView;
	}

	public final class ViewHolder {
		private ImageView businessImg;
		private TextView businessName;
		private TextView num;
		private TextView distance;
		private RatingBar room_ratingbar;
		private TextView discount;
		private ImageView start1;
		private ImageView start2;
		private ImageView start3;
		private ImageView start4;
		private ImageView start5;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null; row data is read from listItems directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Always 0, whatever the position.
		return 0;
	}
}
