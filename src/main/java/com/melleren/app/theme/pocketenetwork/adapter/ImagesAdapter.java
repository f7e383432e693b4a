/*
 * Shows a row of pictures, either the three bundled default drawables or a caller-supplied list of
 * drawables, chosen by which constructor was used. Each row inflates the item layout and puts the
 * picture for its position into the image view. The tip text is hidden on every row. Only the last
 * item gets a click listener, which starts a worker thread that posts an empty message to the
 * adapter's handler. That handler then starts the NewMainTab activity with the stored context.
 */
package com.melleren.app.theme.pocketenetwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleren.app.theme.pocketenetwork.NewMainTab;
import com.melleren.app.theme.pocketenetwork.R;

import java.util.List;

public class ImagesAdapter extends BaseAdapter {

	Context context;
	// 默认图片编号
	private static final int[] ids = { R.drawable.brief_image1, R.drawable.brief_image2, R.drawable.brief_image3 };

	private LayoutInflater mInflater;
	/**
	 * Set only by the second constructor, so it decides whether the picture count and the pictures
	 * come from ids or from picList.
	 */
	private boolean isHaveNetPic = false;
	private List<Drawable> picList = null;

	public ImagesAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public ImagesAdapter(Context context, List<Drawable> aPicList) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		isHaveNetPic = true;
		picList = aPicList;
	}

	@Override
	public int getCount() {
		// With the bundled pictures this is always 3; with a supplied list it is whatever that
		// list holds at call time.
		return isHaveNetPic == false ? ids.length : picList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view keeps its inflated children, so layout inflation happens only for
			// views the list has not handed back.
			convertView = mInflater.inflate(R.layout.view_image_item, null);
		}
		
		int len = 0;
		ImageView image = (ImageView) convertView.findViewById(R.id.info_image);
		
		if (isHaveNetPic == false) {
			image.setImageResource(ids[position]);
			// len is the item count of the active source, used below to detect the final position.
			len = ids.length;
		} else {
			len = picList.size();
			// Network pictures go in as the background, while default pictures go in as the image
			// resource.
			image.setBackgroundDrawable(picList.get(position));
		}
		
		TextView enterTipTxtView = (TextView)convertView.findViewById(R.id.enterTipTxtView);
		// True only for the final item, for example position 2 of the 3 default pictures, so only
		// that picture opens the next screen when tapped.
		if (position >= len - 1) {
			enterTipTxtView.setVisibility(View.GONE);
			image.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}
					}).start();
				}
			});
		} else {
			enterTipTxtView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * The handler is created during field initialisation and is bound to the looper of the thread
	 * that builds the adapter, so startActivity runs there and not on the clicking worker thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(context,
					NewMainTab.class);
			context.startActivity(intent);
		}
	};

}
