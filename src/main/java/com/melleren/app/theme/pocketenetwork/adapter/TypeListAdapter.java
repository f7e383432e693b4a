/*
 * Binds a list of string-keyed maps to grid cells, showing "title" as the cell text and "simage"
 * as the picture. An http or https URL, matched without regard to case, is loaded through a
 * BitmapManager with the app icon as placeholder. A URL ending in "width=" first gets the current
 * display width appended. Any other value, including null, shows the icon directly. getDisplay
 * separately returns the default display from the shared AppContext, or null when that context is
 * absent.
 */
package com.melleren.app.theme.pocketenetwork.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleren.app.common.AppContext;
import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.theme.pocketenetwork.ProductListActivity;
import com.melleren.app.theme.pocketenetwork.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TypeListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	ProductListActivity context;
	
	/**
	 * Replaced by the constructor argument, so the adapter reads the caller's list and each
	 * getView indexes it by position.
	 */
	private ArrayList<HashMap<String,Object>> datas = new ArrayList<HashMap<String,Object>>();

	public TypeListAdapter(ProductListActivity context,
			ArrayList<HashMap<String, Object>> datas) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_grid_item, null);
		}
		
		String picUrl = (String) datas.get(position).get("simage");
		String text = (String)datas.get(position).get("title");
		ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
		
		// A fresh manager is created for every bound cell; nothing about loads is kept between
		// calls.
		BitmapManager bitmapManager = new BitmapManager();
		if (imgView != null && picUrl != null
				&& picUrl.toLowerCase().matches("https?://.*")) {

			if (picUrl.toLowerCase().endsWith("width=")) {
				picUrl += context.getWindowManager().getDefaultDisplay()
						.getWidth();
			}
			context.getApplicationContext().getApplicationInfo();
			Bitmap defaultMap = ImageUtils.drawableToBitmap(context
					.getResources().getDrawable(R.drawable.icon));
			bitmapManager.loadBitmap(picUrl, imgView, defaultMap);
		} else if (imgView != null) {
			imgView.setImageResource(R.drawable.icon);
		}
		TextView txtView = (TextView)convertView.findViewById(R.id.txtView);
		txtView.setText(text);
		return convertView;
	}
	
	public Display getDisplay() {
		AppContext appContext = AppContext.getAppContext();

		// Without an application context there is no window service to ask, so callers must handle
		// null.
		if (appContext == null) {
			return null;
		} else {
			WindowManager wm = (WindowManager) appContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			return display;
		}
	}

}
