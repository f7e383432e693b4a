/*
 * Supplies a ListView with search results for a keyword within a channel and builds each row.
 * Loads use the installed CustomDataProvider when one is set. Otherwise they build a parameter map
 * of channelid, keyword, issearchtitle, the extra params and pageno, and pass it to the base fetch
 * methods. Unlike the plain content list, getLatestInfoList here fetches and replaces the adapter
 * on the calling thread. The setters change the query fields for later loads only; nothing is
 * refetched when they are called.
 */
package com.melleren.app.widgets.providers;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.ContentSearchListEntity;

import java.util.HashMap;
import java.util.Map;

public class ContentSearchListDataProvider extends BaseDataProvider<ContentSearchListEntity> {

	private String Tag = "ContentSearchListDataProvider";
	private BitmapManager bitmap = new BitmapManager();
	private int channelId;
	private String keyword;
	/**
	 * Sent as issearchtitle with each query.
	 */
	private int isSearchTitle;
	private Map<String, Object> mParams;
	private Boolean imageHide = false;

	public ContentSearchListDataProvider(BaseView view, int channelId, String keyword, int isSearchTitle) {
		super(view);
		this.channelId = channelId;
		this.keyword = keyword;
		this.isSearchTitle = isSearchTitle;
	}
	
	public ContentSearchListDataProvider(BaseView view, int channelId, String keyword, int isSearchTitle, Map<String, Object> params) {
		super(view);
		this.channelId = channelId;
		this.keyword = keyword;
		this.isSearchTitle = isSearchTitle;
		this.mParams = params;
	}
	public ContentSearchListDataProvider(BaseView view, int channelId, String keyword) {
		// Delegates with isSearchTitle 0 and no extra parameters.
		this(view,channelId,keyword,0);
	}
	
	/**
	 * Keyword, channel and title flag are read only when the next request map is built, so a
	 * caller changes them and then calls getInfoList or getLatestInfoList to get new results.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	
	public void setIsSearchTitle(int isSearchTitle) {
		this.isSearchTitle = isSearchTitle;
	}
	

	/**
	 * 得到第一页数据
	 */
	public ContentSearchListEntity getInfoList() {
		ContentSearchListEntity mEntity = null;
		
		// 自定义数据提供器
		if (getCustomDataProvider()!=null) {
			mEntity = (ContentSearchListEntity) getCustomDataProvider().getNormalData();
		}
		else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("channelid", channelId);
			params.put("keyword", keyword);
			params.put("issearchtitle", isSearchTitle);
			if (mParams!=null) {
				// mParams is merged after the three query fields, so it can replace channelid,
				// keyword or issearchtitle; pageno is put after it and always comes from
				// getPageNumber.
				params.putAll(mParams);
			}
			// true requests the first page number; getMoreInfoList passes false.
			params.put("pageno", getPageNumber(true));
			// 默认数据提供器
			mEntity = getDataFromCachedOrServer(params);
		}
		return mEntity;
	}

	/**
	 * 得到更多数据
	 */
	public void getMoreInfoList() {
		ContentSearchListEntity mEntity = null;
		
		if (getCustomDataProvider()!=null) {
			mEntity = (ContentSearchListEntity) getCustomDataProvider().getMoreData(getPageNumber(false));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("channelid", channelId);
			params.put("keyword", keyword);
			params.put("issearchtitle", isSearchTitle);
			if (mParams!=null) {
				params.putAll(mParams);
			}
			params.put("pageno", getPageNumber(false));
			mEntity = getDataFromCachedOrServer(params);
		}
		
		// Status "S" is the only result that is appended; null or any other status changes
		// nothing.
		if (null!=mEntity && mEntity.getStatus().equals("S")) {
		
			// Appends to the adapter's list in place and then notifies, so rows already shown stay
			// put and the new ones follow them.
			getAdapterData().getData().addAll(mEntity.getData());
			
			this.notifyAdapterDataChanged();
		}
	}

	/**
	 * 得到最新信息列表
	 */
	public void getLatestInfoList() {
				
				// Runs wholly on the calling thread, with no worker thread or Handler: the fetch
				// finishes before the ListView's adapter is replaced, and both happen on whichever
				// thread called this.
				ContentSearchListEntity mEntity = null;

				if (getCustomDataProvider() != null) {
					mEntity = (ContentSearchListEntity) getCustomDataProvider().getLatestData();
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("channelid", channelId);
					params.put("keyword", keyword);
					params.put("issearchtitle", isSearchTitle);
					if (mParams!=null) {
						params.putAll(mParams);
					}
					params.put("pageno", getPageNumber(true));
					// This path calls getDataFromServer, whereas the first-page and more-page
					// loads go through getDataFromCachedOrServer.
					mEntity = getDataFromServer(params);
				}
				
				((ListView) getView()).setAdapter(getCustomAdapter(mEntity));
	}

	public void setImageHide(Boolean imageHide){
		this.imageHide = imageHide;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View adapterView = null;
		
		// No adapter data yields a null row.
		if (null == getAdapterData()) {
			adapterView = null;
		} else {
			
			// A set CustomAdapterView builds the row on its own, receiving the full data and the
			// position unwrapped.
			if (getCustomAdapterView()!=null) {
				
				adapterView = getCustomAdapterView().getView(getAdapterData(), position, convertView, parent);
			} 
			else {
				
				// Wraps the position over the entry count; for example, position 12 with 10
				// entries binds entry 2.
				int idx = position % getAdapterData().getDataSize();
				
				ListItemView itemView = null;

				if (convertView == null) {
					
					itemView = new ListItemView(); 
					
					//如果用户自定义了视图，否则使用默认的插件视图
					int layoutViewId = R.layout.view_content_list_item;
					// A layout id other than -1 replaces the default item layout; any holder field
					// may then be null if that layout lacks its id, so each one is checked before
					// use.
					if (getResourceLayoutId()!=-1) {
						layoutViewId = getResourceLayoutId();
					}
					
					convertView = View.inflate(context,  layoutViewId, null);
					
					// 浏览对象
					itemView.title = (TextView) convertView.findViewById(R.id.info_title);
					itemView.description = (TextView) convertView.findViewById(R.id.info_description);
					itemView.image = (ImageView) convertView.findViewById(R.id.info_img);
					if (null!=itemView.image) {
						// Keeps the image visibility declared in the inflated layout as the value
						// to restore when the row is reused.
						itemView.setImageVisibility(itemView.image.getVisibility());
					}
					
					itemView.time = (TextView) convertView.findViewById(R.id.info_time);
					convertView.setTag(itemView);


				} else {
					
					itemView = (ListItemView) convertView.getTag();
					// Resets the recycled row's image to its layout visibility, undoing a GONE set
					// for an earlier entry without a picture; -1 marks a row whose layout had no
					// image view.
					if (null!=itemView.image && itemView.getImageVisibility()!=-1) {
						itemView.image.setVisibility(itemView.getImageVisibility());
					}
			}

				// 当前数据项目
				ContentSearchListEntity.Entity entity = getAdapterData().getData().get(idx);
				// 显示标题
				if (null != itemView.title) {
					itemView.title.setText(entity.getTitle());
				}

				// 获得内容的短介绍
				if (null != itemView.description) {
					itemView.description.setText(entity.getPreview());
				}
				
				// 获得发布时间
				if (null != itemView.time) {
					itemView.time.setText(entity.getPutTime());
				}
				// 获得对应的图片
				String pic = entity.getPic();

				if(null!= itemView.image){

				// A non-empty pic is loaded through BitmapManager with the loading drawable as
				// placeholder; a null or empty pic shows the placeholder or, when imageHide is
				// true, hides the image.
				if (null != pic && !pic.equals("")) {

					Bitmap defaultPic = ImageUtils
							.drawableToBitmap(getResources()
									.getDrawable(R.drawable.content_loading));
					bitmap.loadBitmap(pic, itemView.image, defaultPic);

				} else {

					if(!this.imageHide){
						itemView.image
						.setImageResource(R.drawable.content_loading);
					}else{
						itemView.image.setVisibility(View.GONE);
					}

				}

				}

				adapterView = convertView;
			}
		}

		return adapterView;
	}

	/**
	 * Holds one row's child views as the row's tag; imageVisibility stays -1 until it is recorded
	 * at inflate time.
	 */
	static class ListItemView {
		public TextView title;
		public TextView description;
		public TextView time;
		public ImageView image;
		private int imageVisibility = -1; //如果小于0，代表尚未初始化

		public void setImageVisibility(int visibility){
			imageVisibility = visibility;
		}

		public int getImageVisibility(){
			return imageVisibility;
		}

	}

}
