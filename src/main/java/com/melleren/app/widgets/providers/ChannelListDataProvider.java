/*
 * Supplies a channel list, loaded either from a named raw resource file or from the API keyed by
 * channel id, and renders each channel as a list row. Rows come from the custom adapter view when
 * one is set. Otherwise an inflated layout is used, with its widgets kept in a ListItemView stored
 * as the view's tag. Pictures are chosen by whether the channel's picture string is a web URL, a
 * drawable name or empty.
 */
package com.melleren.app.widgets.providers;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.common.utils.StringUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.ChannelEntity;

import java.util.HashMap;
import java.util.Map;

public class ChannelListDataProvider extends BaseDataProvider<ChannelEntity> {

	/**
	 * Used only by the id constructor; rawDataFileName stays null in that case.
	 */
	private int channelId;
	private String rawDataFileName;
	private BitmapManager bitmap = new BitmapManager();

	public ChannelListDataProvider(BaseView baseView, int channelId) {
		super(baseView);
		this.channelId = channelId;
	}

	public ChannelListDataProvider(BaseView baseView, String rawDataFileName) {
		super(baseView);
		this.rawDataFileName = rawDataFileName;
	}

	/**
	 * A raw file name set by the second constructor takes priority over the channel id.
	 */
	public ChannelEntity getChannelData() {
		if (rawDataFileName != null) {
			return getDataFromResFile(rawDataFileName);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("channelid", channelId);
			return getDataFromCachedOrServer(params);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getAdapterData() == null)
			return null;
		// Wraps the position the same way getItem does; for example, with 5 channels position 7
		// shows channel 2.
		position = position % getAdapterData().getDataSize();
		ListItemView listItemView = null;
		ChannelEntity cEntity = getAdapterData();
		ChannelEntity.Entity entity = cEntity.getData().get(position);

		// The custom view receives the already wrapped position.
		if (getCustomAdapterView() != null) {
			convertView = getCustomAdapterView().getView(getAdapterData(),
					position, convertView, parent);
		} else {
			if (convertView == null) {
				listItemView = new ListItemView();
				// A layout id other than -1 replaces the default row layout.
				int layoutId = R.layout.view_channel_list_item;
				if (getResourceLayoutId() != -1) {
					layoutId = getResourceLayoutId();
				}
				convertView = View.inflate(context, layoutId, null);
				/*** 通过findViewById()找到布局中的控件 ***/
				listItemView.title = (TextView) convertView
						.findViewById(R.id.title);
				listItemView.subTitle = (TextView) convertView
						.findViewById(R.id.subTitle);
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.img);
				listItemView.arrow = (ImageView) convertView
						.findViewById(R.id.arrow_right);
				/*** 通过setTag()的方式存储ListItemView，连接每一个视图块 ***/
				convertView.setTag(listItemView);
			} else {
				// Reuse assumes the recycled view was inflated by this branch and carries a
				// ListItemView tag.
				listItemView = (ListItemView) convertView.getTag();
			}

			// 显示标题
			if (listItemView.title != null)
				listItemView.title.setText(entity.getChannelName());

			// 显示副标题
			if (listItemView.subTitle != null)
				listItemView.subTitle.setText(entity.getSubTitle());

			// 显示图片
			final String picUrl = entity.getChannelPic();
			// http or https URLs, in any letter case, load asynchronously with the loading
			// drawable as placeholder. Other non-empty strings are treated as drawable names, and
			// an empty string shows the placeholder. A null picture leaves the image untouched, so
			// a recycled row keeps its old picture.
			if (picUrl != null)
				if (listItemView.image != null && picUrl.toLowerCase().matches("https?://.*")) {
					Bitmap defaultMap = ImageUtils.drawableToBitmap(getResources()
							.getDrawable(R.drawable.content_loading));
					bitmap.loadBitmap(picUrl, listItemView.image, defaultMap);
				} else if (listItemView.image != null && !picUrl.equals("")) {
					int imageId = getResources().getIdentifier(picUrl,
							"drawable", context.getPackageName());
					listItemView.image.setImageResource(imageId);
				} else if (listItemView.image != null) {
					listItemView.image
							.setImageResource(R.drawable.content_loading);
				}

			// An empty icon name leaves the arrow as it was, including whatever a recycled row
			// showed before.
			if (listItemView.arrow != null
					&& !StringUtils.isEmpty(entity.getArrowIcon())) {
				int arrowId = getResources().getIdentifier(
						entity.getArrowIcon(), "drawable",
						context.getPackageName());
				listItemView.arrow.setImageResource(arrowId);
			}
		}

		return convertView;
	}

	/**
	 * Row view holder. A field stays null when the layout lacks that id, which is why each one is
	 * checked before use.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView subTitle;
		public ImageView image;
		public ImageView arrow;
	}

}
