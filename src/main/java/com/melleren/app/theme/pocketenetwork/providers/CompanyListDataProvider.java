/*
 * Loads pages of ImageGalleryEntity data through BaseDataProvider and draws each entry as a list
 * row. Every load first asks a custom data provider set on the base class. Otherwise it copies
 * mParams into a new request map and adds a "pageno" entry from getPageNumber. getInfoList returns
 * the first result through the cache. getMoreInfoList appends the next page to the adapter data
 * when the status is "S". getLatestInfoList fetches from the server on a worker thread and hands
 * the entity to a Handler, which installs a fresh adapter on the ListView. getView uses a custom
 * adapter view when one is set; otherwise it fills a cached ListItemView holder for the row.
 */
package com.melleren.app.theme.pocketenetwork.providers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.theme.pocketenetwork.R;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.ImageGalleryEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;

import java.util.HashMap;
import java.util.Map;

public class CompanyListDataProvider extends BaseDataProvider<ImageGalleryEntity> {

	private String Tag = "SearchNewsDataProvider";
	private BitmapManager bitmap = new BitmapManager();
	private int mCount = 0;
	/**
	 * When true, a row without a picture URL has its image hidden instead of showing the icon.
	 */
	private Boolean imageHide = false;
	/**
	 * Extra request parameters copied into every request; null means the request carries only
	 * pageno.
	 */
	private Map<String, Object> mParams;

	public CompanyListDataProvider(BaseView view) {
		super(view);
	}
	
	public CompanyListDataProvider(BaseView view, Map<String, Object> params) {
		super(view);
		mParams = params;
	}
	
	public void setParams(Map<String, Object> params) {
		mParams = params;
	}
	
	public ImageGalleryEntity getInfoList() {
		ImageGalleryEntity mEntity = null;
		if (this.getCustomDataProvider() != null) {
			mEntity = (ImageGalleryEntity) this.getCustomDataProvider().getNormalData();
		} else {
			// A new map per request keeps the pageno entry out of the caller's params map.
			Map<String, Object> params = new HashMap<String, Object>();
			if (null != mParams){
				params.putAll(mParams);
			}
			params.put("pageno", getPageNumber(true));
			
			 mEntity = this.getDataFromCachedOrServer(params);
			 
		}
		return mEntity;
	}

	public void getMoreInfoList() {
		ImageGalleryEntity mEntity = null;
		if (this.getCustomDataProvider() != null) {
			mEntity = (ImageGalleryEntity) this.getCustomDataProvider().getMoreData(getPageNumber(false));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			if (null != mParams){
				params.putAll(mParams);
			}
			params.put("pageno", getPageNumber(false));
			
			 mEntity = this.getDataFromCachedOrServer(params);
		}

		// A null entity or any status other than "S" leaves the adapter data and the list
		// unchanged.
		if (mEntity != null && mEntity.getStatus().equals("S")) {
			this.getAdapterData().getData()
					.addAll(mEntity.getData());
			this.notifyAdapterDataChanged();
		}

	}

	public void getLatestInfoList() {
		// Created on the calling thread, which therefore needs a looper; setAdapter then runs on
		// that thread rather than on the worker.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (1 == msg.what) {
					final ImageGalleryEntity mEntity = (ImageGalleryEntity) msg.obj;
					((ListView) getView()).setAdapter(getCustomAdapter(mEntity));
				}
			}
		};

		// The server call runs here so the calling thread is not blocked while the request is
		// made.
		new Thread() {
			@Override
			public void run() {
				ImageGalleryEntity mEntity = null;
				if (getCustomDataProvider() != null) {
					mEntity = (ImageGalleryEntity) getCustomDataProvider().getLatestData();
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					if (null != mParams){
						params.putAll(mParams);
					}
					params.put("pageno", getPageNumber(true));
					
					 // Goes to getDataFromServer, while the other two loads use
					 // getDataFromCachedOrServer.
					 mEntity = getDataFromServer(params);
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mEntity;
				// The entity may be null; it is passed on unchanged to getCustomAdapter.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	public void setImageHide(Boolean imageHide) {
		this.imageHide = imageHide;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With no adapter data loaded yet, the row view is null.
		if (getAdapterData() == null) {
			return null;
		} else {
			if (this.getCustomAdapterView() != null) {
				view = this.getCustomAdapterView().getView(getAdapterData(),
						position, convertView, parent);
			} else {
				// Wraps the position onto the data, for example position 7 with 5 entries shows
				// entry 2.
				final int _position = position % getAdapterData().getDataSize();
				ListItemView listItemView = null;
				if (convertView == null) {
					listItemView = new ListItemView();
					int resourceId = R.layout.view_news_list_item;
					// -1 means no layout override was set on the base class, so the default news
					// row layout is used.
					if (this.getResourceLayoutId() != -1) {
						resourceId = this.getResourceLayoutId();
					} 
					convertView = View.inflate(context, resourceId, null);
					
					listItemView.title = (TextView) convertView.findViewById(R.id.info_title);
					listItemView.description = (TextView) convertView.findViewById(R.id.info_description);
					listItemView.image = (ImageView) convertView.findViewById(R.id.info_img);
					// Records the layout's own image visibility so that a recycled row can return
					// to it.
					if (listItemView.image != null)
						listItemView.setImageVisibility(listItemView.image.getVisibility());
					convertView.setTag(listItemView);
				} else {
					listItemView = (ListItemView) convertView.getTag();
					// A previous row may have hidden the image when imageHide was set, so reuse
					// restores the recorded visibility before binding.
					if (listItemView.image != null
							&& listItemView.getImageVisibility() != -1)
						listItemView.image.setVisibility(listItemView.getImageVisibility());
				}

				ImageGalleryEntity.Entity entity = getAdapterData().getData()
						.get(_position);

				if (listItemView.title != null)
					listItemView.title.setText(entity.getTitle());
				
				if(listItemView.description != null){
					// The entity's type string is the description; an empty or null value hides
					// the view, so no text from an earlier row stays visible.
					String content = entity.getTypeStr();
					if(content != null && content.length() > 0){
						listItemView.description.setText(content);
						listItemView.description.setVisibility(View.VISIBLE);
					}else{
						listItemView.description.setVisibility(View.GONE);
					}
				}

				String picUrl = entity.getBimage();
				if (listItemView.image != null) {
					
					// Three cases: a URL is loaded with the icon as placeholder; without one, the
					// icon is shown, or the image is hidden when imageHide is true.
					if(picUrl != null && !picUrl.equals("")){
						Bitmap defaultMap = ImageUtils.drawableToBitmap(getResources()
								.getDrawable(R.drawable.icon));
						bitmap.loadBitmap(picUrl, listItemView.image, defaultMap);
					}else if(!imageHide){
						listItemView.image.setImageResource(R.drawable.icon);
					}else{
						listItemView.image.setVisibility(View.GONE);
					}
				}
				view = convertView;
			}
		}
		return view;
	}

	/**
	 * Child views found once per inflated row and kept in the view tag; imageVisibility stays -1
	 * until the first inflation records it.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView description;
		public ImageView image;

		private int imageVisibility = -1;
		
		public void setImageVisibility(int visibility) {
			imageVisibility = visibility;
		}

		public int getImageVisibility() {
			return imageVisibility;
		}
	}
}
