/*
 * Adapts an ImagesShowEntity to a Gallery of full-width images and keeps a caption and a row of
 * position dots in step with the selected item. Data comes from the raw resource file when one was
 * named, otherwise from the adapter data set in the constructor. getView maps positions to items
 * with modulo and changes the caption and dots only for the selected position. prePostion
 * remembers which dot was last highlighted. An ImageView scaled to the screen width is built only
 * when no view is recycled.
 */
package com.melleren.app.widgets.providers;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.ImagesShowView;
import com.melleren.app.widgets.entities.BaseEntity;
import com.melleren.app.widgets.entities.ImagesShowEntity;

import java.util.ArrayList;
import java.util.List;

public class ImagesShowDataProvider extends
        BaseDataProvider<ImagesShowEntity> {

	private ImagesShowView imagesShow = null;
    private String rawDataFileName;
    private List<ImageView> images = new ArrayList<ImageView>();
    private int screenWidth;
    private TextView caption;
	private ImageView image;
	private LinearLayout galleryPostion;
	/**
	 * Index of the dot last marked current; it is reset to point_nor when another item is
	 * selected.
	 */
	private int prePostion=0;

	public ImagesShowDataProvider(BaseView view, String rawDataFileName) {
		super(view);
		initView(view, rawDataFileName);
	}
	
	public ImagesShowDataProvider(BaseView view, BaseEntity data) {
		super(view);
		initView(view, null);
		super.setAdapterData(data);
	}

	private void initView(BaseView view, String rawDataFileName) {
		this.imagesShow = (ImagesShowView) view;
		this.rawDataFileName = rawDataFileName;
		// The screen width is read once here, and every image built later is scaled to it.
		screenWidth = getDisplay().getWidth();
		caption = imagesShow.getCaption();
		galleryPostion= imagesShow.getGalleryPosition();
	}

	public ImagesShowEntity getImages() {
		ImagesShowEntity data = null;
		if (rawDataFileName == null) {
			data = getAdapterData();
		} else if (rawDataFileName != null) {
			data = getDataFromResFile(rawDataFileName);
		}
		return data;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View result = null;
		ImagesShowEntity.Entity item = null;
		if (this.getAdapterData() == null) {
			result = null;
		} else {
			// Caption and dot row are fetched from the view on every call rather than relying on
			// the values taken in initView.
			caption = imagesShow.getCaption();
			galleryPostion = imagesShow.getGalleryPosition();
			int newPosition = position % this.getAdapterData().getDataSize();
			item = this.getAdapterData().getData().get(newPosition);
			postViewDataItem(item);
			// The gallery also builds the neighbours; only the selected item sets caption and dot.
			boolean selected = position == ((AdapterView<?>) parent).getSelectedItemPosition();
			if(selected && caption!=null){
				String str = item.getCaption();
				if ( str!= null&&!str.equals("")) {
					caption.setVisibility(View.VISIBLE);
					caption.setText(str);
				} else {
					// 隐藏标题
					caption.setVisibility(View.GONE);
				}
			}
			// Dots are indexed by item index, not gallery position, so the dot row's children must
			// follow data order. With dot 0 current and item 2 selected, dot 0 turns point_nor,
			// dot 2 turns point_cur and prePostion becomes 2.
			View pre = this.galleryPostion.getChildAt(prePostion);
			View view = this.galleryPostion.getChildAt(newPosition);		
			if (selected && pre != null && view != null) {
			((ImageView) pre).setImageResource(R.drawable.point_nor);	
			((ImageView) view).setImageResource(R.drawable.point_cur);	
			prePostion=newPosition;
			}
			
			// A recycled convertView is returned as it is and keeps the image it was built with.
			if (convertView == null) {
				convertView = new ImageView(context);
				Bitmap bitmap = null;
				// Preset data may carry a decoded bitmap; file-based data, or items without one,
				// are resolved by name through getDrawable.
				if (this.rawDataFileName == null&&item.getImageBitmap()!=null) {					
					bitmap = item.getImageBitmap();
				} else {					
					bitmap = ImageUtils.drawableToBitmap(this.getDrawable(item
							.getImage()));
				}				
				int imageHeight = bitmap.getHeight();				
				int imageWidth = bitmap.getWidth();
				float scaleWidth = 0;
				float scaleHeight = 0;
				// 图片等比例放大缩小				
					scaleWidth = screenWidth / (float) imageWidth;					
					scaleHeight = scaleWidth;				
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				imageHeight = resizedBitmap.getHeight();
				Drawable newdrawable = new BitmapDrawable(resizedBitmap);

				((ImageView) convertView).setImageDrawable(newdrawable);
				((ImageView) convertView).setAdjustViewBounds(true);
				// Gallery.LayoutParams is used because the parent is a Gallery: width is the
				// screen width, height the scaled bitmap height.
				convertView.setLayoutParams(new Gallery.LayoutParams(
						screenWidth, imageHeight));				
			}
			result = convertView;
		}
		return result;
	}
	
	
}
