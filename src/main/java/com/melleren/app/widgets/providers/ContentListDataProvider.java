/*
 * Supplies a ListView with pages of channel content entries and builds each row. First-page,
 * more-page and latest loads use the installed CustomDataProvider when one is set. Otherwise they
 * build a parameter map of channelid, the extra params and pageno, and hand it to the base fetch
 * methods. getMoreInfoList appends to the adapter's list in place, while getLatestInfoList fetches
 * on a worker thread and hands the result back through a Handler, which replaces the adapter.
 * getView binds entries into recycled rows through the ListItemView holder.
 */
package com.melleren.app.widgets.providers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.ContentListEntity;

import java.util.HashMap;
import java.util.Map;

public class ContentListDataProvider extends BaseDataProvider<ContentListEntity> {

	private String Tag = "ContentListDataProvider";
	private BitmapManager bitmap = new BitmapManager();
	private int channelId;
	private Map<String, Object> mParams;
	private int mCount = 0;
	/**
	 * When true, a row whose entry has no picture hides its image view instead of showing the
	 * loading placeholder; getView reads it, so it affects only rows bound after it is set.
	 */
	private Boolean imageHide = false;

	public ContentListDataProvider(BaseView view, int channelid) {
		super(view);
		this.channelId = channelid;
	}
	
	public ContentListDataProvider(BaseView view, int channelId, Map<String, Object> params) {
		super(view);
		this.channelId = channelId;
		this.mParams = params;
	}

	/**
	 * 得到第一页数据
	 */
	public ContentListEntity getInfoList() {
		ContentListEntity mEntity = null;
		// 自定义数据提供器
		if (getCustomDataProvider()!=null) {
			mEntity = (ContentListEntity) getCustomDataProvider().getNormalData();
		}
		else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("channelid", channelId);
			if (mParams!=null) {
				// The extra parameters are merged after channelid, so an entry keyed "channelid"
				// in mParams replaces the constructor's channel id.
				params.putAll(mParams);
			}
			// pageno is put last, so it always comes from getPageNumber even if mParams holds a
			// "pageno"; true is passed here for the first page, false in getMoreInfoList.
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
		ContentListEntity mEntity = null;
		
		if (getCustomDataProvider()!=null) {
			mEntity = (ContentListEntity) getCustomDataProvider().getMoreData(getPageNumber(false));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("channelid", channelId);
			if (mParams!=null) {
				params.putAll(mParams);
			}
			params.put("pageno", getPageNumber(false));
			mEntity = getDataFromCachedOrServer(params);
		}
		
		// Only a status of "S" is appended; a null result or any other status leaves the list and
		// adapter as they were.
		if (null != mEntity && mEntity.getStatus().equals("S")) {
			
			// The new page is appended to the existing list in place, so rows already shown keep
			// their positions and the notify call redraws the longer list.
			getAdapterData().getData().addAll(mEntity.getData());
			
			this.notifyAdapterDataChanged();
		}
	}

	/**
	 * 得到最新信息列表
	 */
	public void getLatestInfoList() {
		// new Handler() binds to the Looper of the calling thread, so this method must be called
		// from a thread that has one, such as the UI thread; handleMessage then runs there and may
		// touch the ListView.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Code 1 is the only one the worker thread sends; obj carries the fetched entity,
				// which may be null.
				if (1 == msg.what) {

					ContentListEntity mEntity = (ContentListEntity) msg.obj;
					((ListView) getView()).setAdapter(getCustomAdapter(mEntity));
				}
			}
		};

		// 线程从服务器获取数据，然后发送消息更新UI(异步)
		new Thread() {
			@Override
			public void run() {
				
				ContentListEntity mEntity = null;

				if (getCustomDataProvider() != null) {
					mEntity = (ContentListEntity) getCustomDataProvider().getLatestData();
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("channelid", channelId);
					if (mParams!=null) {
						params.putAll(mParams);
					}
					params.put("pageno", getPageNumber(true));
					// Unlike the first-page and more-page loads, this path calls getDataFromServer
					// rather than getDataFromCachedOrServer.
					mEntity = getDataFromServer(params);
				}
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mEntity;
				handler.sendMessage(msg); // 发送消息
			}
		}.start();
	}

	public void setImageHide(Boolean imageHide){
		this.imageHide = imageHide;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View adapterView = null;
		
		// With no adapter data, null is returned for the row.
		if (null == getAdapterData()) {
			adapterView = null;
		} else {
			
			// A CustomAdapterView, when set, builds the whole row, and the default layout below is
			// skipped.
			if (getCustomAdapterView()!=null) {
				
				adapterView = getCustomAdapterView().getView(getAdapterData(), position, convertView, parent);
			} 
			else {
				
				// The position wraps around the data size; for example, position 7 over 5 entries
				// binds entry 2.
				int idx = position % getAdapterData().getDataSize();
				
				ListItemView itemView = null;
				
				if (convertView == null) {
					
					itemView = new ListItemView(); 
					
					//如果用户自定义了视图，否则使用默认的插件视图
					int layoutViewId = R.layout.view_content_list_item;
					// -1 means no custom layout; a custom layout may lack any of the ids looked up
					// below, which is why every holder field is null-checked before use.
					if (getResourceLayoutId()!=-1) {
						layoutViewId = getResourceLayoutId();
					}
					
					convertView = View.inflate(context,  layoutViewId, null);
					
					// 浏览对象
					itemView.title = (TextView) convertView.findViewById(R.id.info_title);
					itemView.description = (TextView) convertView.findViewById(R.id.info_description);
					itemView.image = (ImageView) convertView.findViewById(R.id.info_img);
					if (null!=itemView.image) {
						// Records the image view's visibility as inflated, so a recycled row can
						// be reset to it.
						itemView.setImageVisibility(itemView.image.getVisibility());
					}
					itemView.time = (TextView) convertView.findViewById(R.id.info_time);
					convertView.setTag(itemView);

				} else {
					
					itemView = (ListItemView) convertView.getTag();
					// A recycled row may have had its image set to GONE for an entry without a
					// picture; restoring the recorded visibility first lets a later entry with a
					// picture show it. -1 means nothing was recorded.
					if (null!=itemView.image && itemView.getImageVisibility()!=-1) {
						itemView.image.setVisibility(itemView.getImageVisibility());
					}
				}

				// 当前数据项目
				ContentListEntity.Entity entity = getAdapterData().getData().get(idx);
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

				if(null !=itemView.image){
					if (null != pic && !pic.equals("")) {

						// The placeholder bitmap is converted from the drawable on every bind and
						// passed to loadBitmap along with the URL and the target view.
						Bitmap defaultPic = ImageUtils
								.drawableToBitmap(getResources()
										.getDrawable(R.drawable.content_loading));
						bitmap.loadBitmap(pic, itemView.image, defaultPic);

					} else {

						// A null or empty pic lands here: the placeholder is shown unless
						// imageHide is set, in which case the image is removed from the layout.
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
	 * Row view holder stored as the inflated view's tag, so reuse skips the findViewById lookups.
	 */
	static class ListItemView {
		public TextView title;
		public TextView description;
		public ImageView image;
		public TextView time;
		private int imageVisibility = -1; //如果小于0，代表尚未初始化

		public void setImageVisibility(int visibility){
			imageVisibility = visibility;
		}

		public int getImageVisibility(){
			return imageVisibility;
		}

	}

}
