/*
 * Gallery adapter over a list of image URL strings. Every getView builds a new ImageView that
 * fills the Gallery and shows the whole picture centred, and FinalBitmap loads the picture into
 * it.
 */
package com.obbero.iEnjoy.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obbero.cm.afinal.annotation.view.FinalBitmap;

import java.util.ArrayList;

/**
 * 大图 Gallery: one full-size picture per URL
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList list;
	private FinalBitmap fb;

	public ImageAdapter(Context context, ArrayList list, FinalBitmap fb) {
		this.context = context;
		this.list = list == null ? new ArrayList() : list;
		this.fb = fb;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		// The params must be Gallery.LayoutParams because a Gallery lays these views out;
		// MATCH_PARENT makes each picture take the full gallery.
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		fb.display(imageView, (String) list.get(position));
		return imageView;
	}
}
