/*
 * Loads pages of SearchNewsListEntity data through BaseDataProvider and draws each entry as a news
 * row. The cache time is read from a string resource in both constructors and again in setParams.
 * Each load uses a custom data provider when one is set; otherwise it copies mParams into a new
 * map and adds "pageno". getInfoList returns the first result through the cache. getMoreInfoList
 * appends the next page to the adapter data when the status is "S" and notifies the adapter.
 * getLatestInfoList fetches from the server on a worker thread and hands the entity to a Handler,
 * which sets a new adapter on the ListView. getView fills a ListItemView holder with the title,
 * source and picture.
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
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.providers.BaseDataProvider;

import java.util.HashMap;
import java.util.Map;

public class SearchNewsListDataProvider extends BaseDataProvider<SearchNewsListEntity> {

	private String Tag = "SearchNewsDataProvider";
	private BitmapManager bitmap = new BitmapManager();
	private int mCount = 0;
	/**
	 * When true, a row without a picture URL has its image cleared and gets no icon background.
	 */
	private Boolean imageHide = false;
	/**
	 * Extra request parameters merged into every request; null leaves only pageno.
	 */
	private Map<String, Object> mParams;

	public SearchNewsListDataProvider(BaseView view) {
		super(view);
		// cached_time must parse as a long, or construction throws NumberFormatException.
		setCacheTime(Long.valueOf(getResources().getString(R.string.cached_time)));
	}
	
	public SearchNewsListDataProvider(BaseView view, Map<String, Object> params) {
		super(view);
		mParams = params;
		setCacheTime(Long.valueOf(getResources().getString(R.string.cached_time)));
	}
	
	public void setParams(Map<String, Object> params) {
		mParams = params;
		// Replacing the parameters also reloads the cache time from the resource.
		setCacheTime(Long.valueOf(getResources().getString(R.string.cached_time)));
	}
	
	public SearchNewsListEntity getInfoList() {
		SearchNewsListEntity mEntity = null;
		if (this.getCustomDataProvider() != null) {
			mEntity = (SearchNewsListEntity) this.getCustomDataProvider().getNormalData();
		} else {
			// A new map per request keeps pageno out of the caller's params map.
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
		SearchNewsListEntity mEntity = null;
		if (this.getCustomDataProvider() != null) {
			mEntity = (SearchNewsListEntity) this.getCustomDataProvider().getMoreData(getPageNumber(false));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			if (null != mParams){
				params.putAll(mParams);
			}
			params.put("pageno", getPageNumber(false));
			
			 mEntity = this.getDataFromCachedOrServer(params);
		}

		// Only a non-null entity with status "S" grows the adapter data; anything else leaves the
		// list as it was.
		if (mEntity != null && mEntity.getStatus().equals("S")) {
			this.getAdapterData().getData()
					.addAll(mEntity.getData());
			this.notifyAdapterDataChanged();
		}

	}

	public void getLatestInfoList() {
		// Bound to the calling thread's looper, so the new adapter is installed on that thread
		// once the worker posts.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (1 == msg.what) {
					final SearchNewsListEntity mEntity = (SearchNewsListEntity) msg.obj;
					((ListView) getView()).setAdapter(getCustomAdapter(mEntity));
				}
			}
		};

		// The server request runs off the calling thread; its result, possibly null, travels in
		// msg.obj.
		new Thread() {
			@Override
			public void run() {
				SearchNewsListEntity mEntity = null;
				if (getCustomDataProvider() != null) {
					mEntity = (SearchNewsListEntity) getCustomDataProvider().getLatestData();
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					if (null != mParams){
						params.putAll(mParams);
					}
					params.put("pageno", getPageNumber(true));
					
					 // Unlike the other loads, this one goes to getDataFromServer rather than
					 // through the cache.
					 mEntity = getDataFromServer(params);
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mEntity;
				// what = 1 is the only value the handler acts on.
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
		// Returns null while no adapter data has been loaded.
		if (getAdapterData() == null) {
			return null;
		} else {
			if (this.getCustomAdapterView() != null) {
				view = this.getCustomAdapterView().getView(getAdapterData(),
						position, convertView, parent);
			} else {
				// Wraps positions beyond the data, for example position 12 with 10 entries shows
				// entry 2.
				final int _position = position % getAdapterData().getDataSize();
				ListItemView listItemView = null;
				if (convertView == null) {
					listItemView = new ListItemView();
					int resourceId = R.layout.view_news_list_item;
					// -1 means no override layout was set, so the default news row layout is
					// inflated.
					if (this.getResourceLayoutId() != -1) {
						resourceId = this.getResourceLayoutId();
					} 
					convertView = View.inflate(context, resourceId, null);
					
					listItemView.title = (TextView) convertView.findViewById(R.id.info_title);
					listItemView.description = (TextView) convertView.findViewById(R.id.info_description);
					listItemView.image = (ImageView) convertView.findViewById(R.id.info_img);
					if (listItemView.image != null)
						listItemView.setImageVisibility(listItemView.image.getVisibility());
					convertView.setTag(listItemView);
				} else {
					listItemView = (ListItemView) convertView.getTag();
					// On reuse the image is always made visible again, whatever an earlier row did
					// to it.
					if (listItemView.image != null)
						listItemView.image.setVisibility(View.VISIBLE);
				}

				SearchNewsListEntity.Entity entity = getAdapterData().getData()
						.get(_position);

				if (listItemView.title != null)
					listItemView.title.setText(entity.getTitle());
				
				if(listItemView.description != null){
					// The entity's source string is the description; null or empty hides the view
					// so an earlier row's text does not show.
					String content = entity.getSource();
					if(content != null && content.length() > 0){
						listItemView.description.setText(content);
						listItemView.description.setVisibility(View.VISIBLE);
					}else{
						listItemView.description.setVisibility(View.GONE);
					}
				}

				String picUrl = entity.getImage();
				if (listItemView.image != null) {
					
					// A non-empty URL is loaded with the icon as placeholder. Without a URL an
					// earlier row's picture is cleared, and the icon is set as background unless
					// imageHide is set.
					if(picUrl != null && !picUrl.equals("")){
						Bitmap defaultMap = ImageUtils.drawableToBitmap(getResources()
								.getDrawable(R.drawable.icon));
						bitmap.loadBitmap(picUrl, listItemView.image, defaultMap);
					}else if(!imageHide){
						listItemView.image.setImageDrawable(null);
						listItemView.image.setBackgroundResource(R.drawable.icon);
					}else{
						listItemView.image.setImageDrawable(null);
					}
				}
				view = convertView;
			}
		}
		return view;
	}

	/**
	 * Child views cached in the row's tag so that recycled rows skip findViewById; imageVisibility
	 * starts at -1.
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
