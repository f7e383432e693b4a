/*
 * Fetches a channel's content list and turns each entry's picture into an image view with a fading
 * mirror reflection beneath it, for a Gallery. loadImages must run before getView. It builds one
 * source image per entry, falling back to content_loading, then createReflectedImages renders the
 * reflected copies into mImages in the same order. getView returns the prepared view for a
 * position and passes that entry to postViewDataItem. getScale halves the scale for each step an
 * item sits from the centre.
 */
package com.melleren.app.widgets.providers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.ContentListEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryFlowDataProvider extends BaseDataProvider<ContentListEntity> {
	private int mGalleryItemBackground;
	private ImageView[] mImageViews;
	private ImageView[] mImages;
	private int channelId;
	private Bitmap originalImage;
	private Bitmap bitmapWithReflection;
	private int screenWidth;
	private int screenHeight;
	private final int zoomScale = 4;
	private Map<String, Object> mParams;

	public GalleryFlowDataProvider(BaseView view, int channelId) {
		super(view);
		this.channelId = channelId;
	}
	
	public GalleryFlowDataProvider(BaseView view, int channelId, Map<String, Object> params) {
		super(view);
		this.channelId = channelId;
		mParams = params;
	}

	private int getWidth() {
		return ((View) getView()).getWidth();
	}

	private int getHeight() {
		return ((View) getView()).getHeight();
	}

	/**
	 * Every entry gets a view, with content_loading used when the URL is empty or the picture
	 * can't be fetched, so mImages lines up index for index with the data.
	 */
	public void loadImages(ContentListEntity entity) {
		int index = 0;
		List<ContentListEntity.Entity> datas = entity.getData();
		mImageViews = new ImageView[datas.size()];
		mImages = new ImageView[mImageViews.length];
		for (ContentListEntity.Entity info : datas){
			mImageViews[index] = new ImageView(context);
			String picUrl = info.getPic();
			if (picUrl != null && !picUrl.equals("")) {
				Bitmap bitmap;
				try {
					bitmap = ImageUtils.getImageByUrl(picUrl, context);
					if (bitmap == null) throw new Exception("no picture at " + picUrl);
					mImageViews[index].setImageBitmap(bitmap);
				} catch (Exception e) {
					Log.d("GET INTERNET IMAGE ERROR:", String.valueOf(e.getMessage()));
					Bitmap defaultBitmap = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.content_loading);
					mImageViews[index].setImageBitmap(defaultBitmap);
				}
			} else {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(context
						.getResources(), R.drawable.content_loading);
				mImageViews[index].setImageBitmap(defaultBitmap);
			}
			index++;
		}
		createReflectedImages();
	}

	/**
	 * Each result is sized to half of the provider view's current width and height. Each source
	 * view is measured without constraints and laid out at that size, so its drawing cache holds
	 * the picture at its natural size.
	 */
	public boolean createReflectedImages() {
		setScreenWidth(getWidth() / 2);
		setScreenHeight(getHeight() / 2);
		int index = 0;
		for (ImageView sourceView : mImageViews) {
			sourceView.setDrawingCacheEnabled(true);
			sourceView.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			sourceView.layout(0, 0, sourceView.getMeasuredWidth(), sourceView
					.getMeasuredHeight());
			sourceView.buildDrawingCache();
			originalImage = sourceView.getDrawingCache();

			final int reflectionGap = 4;

			int width = originalImage.getWidth();
			int height = originalImage.getHeight();

			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);

			// The mirror band is the picture's second quarter flipped upside down: for a 200 px
			// tall picture, rows 50 to 99 become a 50 px reflection.
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
					height / 4, width, height / 4, matrix, false);

			// The output is the picture plus a quarter of its height, 250 px for a 200 px picture,
			// with the reflection drawn 4 px below the picture.
			bitmapWithReflection = Bitmap.createBitmap(width,
					(height + height / 4), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(originalImage, 0, 0, null);
			Paint deafaultPaint = new Paint();
			deafaultPaint.setAntiAlias(false);
			canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

			Paint paint = new Paint();
			paint.setAntiAlias(false);
			// The gradient runs from 0x70 alpha at the picture's bottom edge to fully transparent.
			// DST_IN keeps the reflection only as opaque as the gradient, so it fades out
			// downward.
			LinearGradient shader = new LinearGradient(0, originalImage
					.getHeight(), 0, bitmapWithReflection.getHeight()
					+ reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
			paint.setShader(shader);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
					+ reflectionGap, paint);
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(bitmapWithReflection);
			imageView
					.setLayoutParams(new Gallery.LayoutParams(screenWidth,
							screenHeight));

			mImages[index++] = imageView;
		}
		return true;
	}

	public void setScreenWidth(int value) {
		screenWidth = value;
	}

	public void setScreenHeight(int value) {
		screenHeight = value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: the view comes from mImages built by loadImages, so
		// position must fall within the loaded list.
		ContentListEntity.Entity data = getAdapterData().getData().get(position);
		this.postViewDataItem(data);
		return mImages[position];
	}

	public float getScale(boolean focused, int offset) {
		// Scale halves per step away from the centre: offset 0 gives 1, ±1 gives 0.5, ±2 gives
		// 0.25.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	/**
	 * Asks for the first page of up to 10 entries. Keys from the constructor's params map are
	 * applied last, so they replace channelid, pageno or pagesize.
	 */
	public ContentListEntity getInfoList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("channelid", channelId);
		params.put("pageno", 1);
		params.put("pagesize", 10);
		if (mParams != null){
			params.putAll(mParams);
		}
		return this.getDataFromCachedOrServer(params);
	}

	@Override
	protected Resources getResources() {
		return null;
	}
}
