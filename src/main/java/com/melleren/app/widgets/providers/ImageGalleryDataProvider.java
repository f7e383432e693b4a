/*
 * Adapts an ImageGalleryEntity to an endlessly scrolling gallery of images sized to the display
 * width. Data comes from a raw resource file when a file name was given. Otherwise it comes from
 * data already set on the adapter, or from getDataFromCachedOrServer when none was set. getView
 * maps each position back to an item with modulo and reuses item views through a GalleryItemView
 * tag. It then picks the image source: an http(s) URL is read from the local image cache or loaded
 * asynchronously by the shared BitmapManager behind a placeholder. Any other non-empty string goes
 * through getDrawable, and an empty or null one shows the loading drawable.
 */
package com.melleren.app.widgets.providers;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.FileUtils;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.ImageGalleryView;
import com.melleren.app.widgets.entities.BaseEntity;
import com.melleren.app.widgets.entities.ImageGalleryEntity;

import java.io.File;
import java.net.URLEncoder;

public class ImageGalleryDataProvider extends BaseDataProvider<ImageGalleryEntity> {

	private ImageGalleryView imageGallery = null;
	private String rawDataFileName;
	/**
	 * One loader per provider; every asynchronous image load started by getView goes through it.
	 */
	private BitmapManager bitmapManager = new BitmapManager();
	private LinearLayout galleryPostion;
	private OnGalleryItemClickListener galleryItemClickListener;

	public ImageGalleryDataProvider(BaseView view, String rawDataFileName) {
		super(view);
		initView(view, rawDataFileName);
	}

	/**
	 * A null file name makes getGalleryData return this preset data and fetch only while it is
	 * null.
	 */
	public ImageGalleryDataProvider(BaseView view, BaseEntity data) {
		super(view);
		initView(view, null);
		super.setAdapterData(data);
	}

	private void initView(BaseView view, String rawDataFileName) {
		this.imageGallery = (ImageGalleryView) view;
		this.rawDataFileName = rawDataFileName;
		this.galleryPostion = imageGallery.getGalleryPosition();
	}

	public ImageGalleryEntity getGalleryData() {
		ImageGalleryEntity data = null;
		if (rawDataFileName != null && !rawDataFileName.equals("")) {
			if (rawDataFileName != null) {
				data = getDataFromResFile(rawDataFileName);
			} else {
				data = getDataFromCachedOrServer(null);
			}
		} else {
			// 若有设置过数据，则直接使用设置的数据，一般是从缓存获取得到的
			data = getAdapterData();
			if (data == null) {
				// 若没有有效数据，则从服务端获取
				data = getDataFromCachedOrServer(null);
			}
		}
		return data;

	}
	public OnGalleryItemClickListener getGalleryItemClickListener() {
		return galleryItemClickListener;
	}

	public void setGalleryItemClickListener(
			OnGalleryItemClickListener galleryItemClickListener) {
		this.galleryItemClickListener = galleryItemClickListener;
	}

	/**
	 * Always fetches anew and replaces any adapter data, whereas getGalleryData only returns data
	 * without storing it.
	 */
	public void getAndSetGalleryData() {
		ImageGalleryEntity data = getDataFromCachedOrServer(null);
		super.setAdapterData(data);
	}

	/**
	 * 按设定的宽度等比缩放图片
	 * 
	 * @param image
	 *            要缩放的图片
	 * @param defaultWidth
	 *            设定的宽
	 */
	private Bitmap getMatrixBitmapByWidth(Bitmap image, int defaultWidth) {

		int width = image.getWidth();
		int height = image.getHeight();

		float scaleWidth = 0;
		float scaleHeight = 0;
		// The same factor on both axes keeps the aspect ratio: a 480x200 bitmap with defaultWidth
		// 720 gets factor 1.5 and becomes 720x300.
		scaleWidth = ((float) defaultWidth) / width;
		scaleHeight = scaleWidth;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(),
				image.getHeight(), matrix, true);

	}


	@Override
	public int getCount() {
		// Lets the gallery scroll without end. Positions are mapped back to items with modulo in
		// getView. Without data there are no items.
		return getAdapterData() == null || getAdapterData().getDataSize() == 0 ? 0 : Integer.MAX_VALUE;
	}

	public int getDataSize() {
		return this.getAdapterData().getDataSize();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View result = null;
		ImageGalleryEntity.Entity item = null;
		if (this.getAdapterData() == null) {
			result = null;
		} else {

			// getCount reports 0 for empty data, so this runs only with at least one item; with 3
			// items, position 7 maps to index 1.
			int newPosition = position % this.getAdapterData().getDataSize();
			item = this.getAdapterData().getData().get(
					newPosition);

			postViewDataItem(item);

			GalleryItemView itemView = null;
			// A recycled view already carries its GalleryItemView in the tag, so inflation and
			// findViewById happen once per view.
			if (convertView == null) {
				itemView = new GalleryItemView();

				int resourceLayoutId = R.layout.view_imagegallery_item;
				// -1 means no custom layout was set; a custom layout still needs an R.id.img
				// child, otherwise image stays null and no picture is set.
				if (this.getResourceLayoutId() != -1) {
					resourceLayoutId = this.getResourceLayoutId();
				}

				convertView = View.inflate(context, resourceLayoutId, null);

				itemView.image = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(itemView);
			} else {
				itemView = (GalleryItemView) convertView.getTag();
			}

			String picUrl = item.getBannerImg();
			if (itemView.image != null) {
				Bitmap defaultBitmap = null;
				if (picUrl != null && picUrl.toLowerCase().matches("https?://.*")) {
					// 首先判断URL是否以width=结尾,如果是表示要调整大小
					if (picUrl.toLowerCase().endsWith("width=")) {
						// On a 720-pixel display a URL ending in width= gets 720 appended; this
						// extended URL is also the key for the local cache lookup and the async
						// load.
						picUrl = picUrl + this.getDisplay().getWidth();
					}
					// A null result means no cached file, so the branch below shows a placeholder
					// and starts an asynchronous load.
					Bitmap b = this.getLocalPic(picUrl);
					if (b != null) {
						if (b.getWidth() == this.getDisplay().getWidth()) {
							itemView.image.setImageBitmap(b);
						} else {
							b = this.getMatrixBitmapByWidth(b, this
									.getDisplay().getWidth());
							itemView.image.setImageBitmap(b);
						}
					} else {
						defaultBitmap = ImageUtils.drawableToBitmap(this
								.getResources().getDrawable(
										R.drawable.content_loading));
						if (defaultBitmap != null
								&& defaultBitmap.getWidth() != this
										.getDisplay().getWidth()) {
							defaultBitmap = this.getMatrixBitmapByWidth(
									defaultBitmap, this.getDisplay().getWidth());
						}
						int imageWidth = this.getDisplay().getWidth();
						// A 720-pixel-wide display requests 720x292, since 0.40625 * 720 = 292.5
						// is truncated by the int cast.
						int imageHeight = (int) (0.40625 * imageWidth);
						this.bitmapManager.loadBitmap(picUrl, itemView.image,
								defaultBitmap, imageWidth, imageHeight);
					}
				} else if (picUrl != null && !picUrl.equals("")) {
					Bitmap b = ImageUtils.drawableToBitmap(this.getDrawable(picUrl));
					b = this.getMatrixBitmapByWidth(b, this.getDisplay()
							.getWidth());
					itemView.image.setImageBitmap(b);
				} else {
					itemView.image.setImageResource(R.drawable.content_loading);
				}
			}
			result = convertView;
		}
		return result;
	}

	static class GalleryItemView {
		public ImageView image;
	}

	private Bitmap getLocalPic(String path) {
		// The cache file is named after the URL-encoded file name part of the path. Its directory
		// is the app's img directory when the save location exists, else the internal files
		// directory.
		String filename = URLEncoder.encode(FileUtils.getFileName(path));
		String filePath;
		if (FileUtils.checkSaveLocationExists()) {
			filePath = FileUtils.getAppDirectory("img") + filename;
		} else {
			filePath = context.getFilesDir() + File.separator
					+ filename;
		}
		File file = new File(filePath);
		// Returning null for a missing file sends getView to the asynchronous load instead.
		if (file.exists()) {
			Bitmap bmp = ImageUtils.getBitmap(context, filename);
			return bmp;
		} else {
			return null;
		}
	}

	/**
	 * Receives the clicked view together with its entity item and position.
	 */
	public interface OnGalleryItemClickListener {
		public void onClick(View view, ImageGalleryEntity.Entity item,
				int position);
	}
}
