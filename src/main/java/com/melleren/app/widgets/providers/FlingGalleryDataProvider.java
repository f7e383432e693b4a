/*
 * Splits a flat list of entries into pages of columnNumber × rowNumber cells and builds one table
 * view per page for FlingGalleryView. getData fetches the channel's entries and decides whether
 * cells show each entry's title and picture or its channel name and channel picture. getCount and
 * getItem turn that list into a page count and page-start entries. getView either hands off to a
 * custom adapter view or CustomGalleryViewItem, or builds a GalleryViewItem that lays out the
 * page's cells and a row of page dots. Horizontal flings on a cell go through FlingGestureDetector
 * to change page, while taps report the entry and its position within the page to
 * ItemOnClickListener.
 */
package com.melleren.app.widgets.providers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.FlingGalleryView;
import com.melleren.app.widgets.entities.MixedEntity;

import java.util.HashMap;
import java.util.Map;

public class FlingGalleryDataProvider extends BaseDataProvider<MixedEntity> {

	private FlingGalleryView flingGalleryView;
	/**
	 * Rows and columns per page. setGridNumber sets both, taking columns first and rows second.
	 * Their product is the page size used by getCount, getItem and GalleryViewItem.
	 */
	private int rowNumber = 2;

	private int columnNumber = 3;

	/**
	 * Serves as the margin on all four sides of each cell. In the default layout, twice this value
	 * per column is also taken out of the screen width before the picture size is computed.
	 */
	private int mImageWidth = 20;

	private ItemOnClickListener itemClickListener;

	private CustomGalleryViewItem customGalleryItem;

	private int screenWidth;

	/** margin to allow for a fling to be executed */
	private final int swipe_min_distance = 120;

	/**
	 * restrict the max margin within which the drag may happen this is to avoid
	 * execution of the diagonal fling
	 */
	private final int swipe_max_off_path = 250;

	/** drag threshold velocity */
	private final int swipe_threshold_veloicty = 400;

	/**
	 * Counter behind the ids of the text views the default layout creates. It keeps rising across
	 * every page this provider builds, so ids are not reused between pages.
	 */
	private int autoId = 0;

	private BitmapManager bitmap = new BitmapManager();

	private int itemPadding = 2;

	/**
	 * Drawables for the page dots: cur_circle_id marks the page shown and also sets every dot's
	 * size, nocur_circle_id marks the others. setCirclePic takes the current one first.
	 */
	private int nocur_circle_id = R.drawable.point_nor;

	private int cur_circle_id = R.drawable.point_cur;

	private int channelId;

	public FlingGalleryDataProvider(BaseView view, int channelId) {
		super(view);
		flingGalleryView = (FlingGalleryView) view;
		this.channelId = channelId;
		// Read once here; the default layout sizes its pictures from this width.
		screenWidth = getDisplay().getWidth();
	}

	public void setGridWidth(int width) {
		this.mImageWidth = width;
	}

	public void setItemOnClickListener(ItemOnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setGridNumber(int columnNum, int rowNum) {
		this.columnNumber = columnNum;
		this.rowNumber = rowNum;
	}

	public CustomGalleryViewItem getCustomGalleryItem() {
		return customGalleryItem;
	}

	public void setCirclePic(int cur, int noCur) {
		cur_circle_id = cur;
		nocur_circle_id = noCur;
	}

	public int getItemPadding() {
		return itemPadding;
	}

	public void setItemPadding(int itemPadding) {
		this.itemPadding = itemPadding;
	}

	public void setCustomGalleryItem(CustomGalleryViewItem customGalleryItem) {
		this.customGalleryItem = customGalleryItem;
	}

	/**
	 * Fetches entries for channelId and sets the content-list flag to false when the channel is 0
	 * or when the first entry has a non-empty channel name. Otherwise the flag stays as the
	 * fetched entity has it, and a null entity is returned as is.
	 */
	public MixedEntity getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("channelid", channelId);
		MixedEntity entity = getDataFromCachedOrServer(params);
		if (entity != null) {
			if (channelId == 0)
				entity.setIsContentList(false);
			if (entity.getDataSize() > 0) {
				String channelName = entity.getData().get(0).getChannelName();
				if (channelName != null && !channelName.equalsIgnoreCase(""))
					entity.setIsContentList(false);
			}
		}
		return entity;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		// Page count is the item count divided by cells per page, rounded up. 14 items on a 3×2
		// grid give 14 / 6 = 2 full pages, plus 1 for the remaining 2 items, so 3. An empty list
		// gives 0.
		int Page = count
				/ (this.columnNumber * this.rowNumber);
		Page = Page
				+ (count % (this.columnNumber * this.rowNumber) == 0 ? 0
						: 1);
		return Page;
	}

	@Override
	public Object getItem(int position) {
		// position + (cells − 1) × position equals position × cells, the first entry of that page:
		// page 2 of a 3×2 grid starts at 12. When the data is null or too short, the Integer index
		// itself is returned instead of an entry.
		int index = position
				+ (this.columnNumber * this.rowNumber - 1)
				* position;
		if (getAdapterData() != null && getAdapterData().getDataSize() > index)
			return getAdapterData().getDataItem(index);
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Order matters: a custom adapter view takes priority over CustomGalleryViewItem, and the
		// built-in GalleryViewItem is used only when neither is set.
		if (getAdapterData() == null)
			return null;
		if (getCustomAdapterView() != null)
			return getCustomAdapterView().getView(getAdapterData(), position, convertView,
					parent);
		if (getCustomGalleryItem() == null)
			return new GalleryViewItem(context, position);
		// The custom item gets a new fling detector bound to this provider, along with the grid
		// size, data, click listener and page count, so it can lay out and move between pages the
		// same way.
		return getCustomGalleryItem().getCustomGalleryViewItem(context, position,
				new GestureDetector(new FlingGestureDetector()), columnNumber,
				rowNumber, getAdapterData(), itemClickListener, getCount());
	}

	/**
	 * Receives the tapped entry and its position within the current page (0 to columns × rows −
	 * 1), not its index in the whole list.
	 */
	public interface ItemOnClickListener {
		public void click(MixedEntity.Entity item, int itemId);
	}

	/**
	 * Turns a mostly horizontal fling into a page change. Each callback that returns a value
	 * returns false, so the touch listeners feeding it never consume events and the cell's own
	 * click handling still runs.
	 */
	private class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float y1 = e1.getY();
			float y2 = e2.getY();
			float diff = Math.abs(y1 - y2);
			// A fling that drifts more than 250 px vertically is ignored, so diagonal swipes do
			// not change page.
			if (diff > swipe_max_off_path)
				return false;
			// Dragging right by more than 120 px at over 400 px/s goes back a page; e.g. x 100 to
			// 300 at velocity 600 moves previous. The mirror case below moves to the next page.
			if (e2.getX() - e1.getX() > swipe_min_distance
					&& Math.abs(velocityX) > swipe_threshold_veloicty) {
				flingGalleryView.movePrevious();
			}
			if (e1.getX() - e2.getX() > swipe_min_distance
					&& Math.abs(velocityX) > swipe_threshold_veloicty) {
				flingGalleryView.moveNext();
			}

			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	/**
	 * One page of the default layout: up to rowNumber rows of columnNumber cells, filled from
	 * entry position × columns × rows onward, followed by page dots when there is more than one
	 * page.
	 */
	private class GalleryViewItem extends TableLayout {
		private GestureDetector mGestureDetector;

		private Context ctx;

		public GalleryViewItem(Context context, int position) {
			super(context);
			ctx = context;
			// Each page has its own detector, and every cell's touch listener forwards to it.
			mGestureDetector = new GestureDetector(new FlingGestureDetector());
			this.setOrientation(TableLayout.VERTICAL);
			this
					.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
			this.setShrinkAllColumns(true);
			// Same first-entry formula as getItem: page 1 of a 3×2 grid starts at entry 6.
			int firstIndex = (columnNumber * rowNumber - 1)
					* position + position;
			// position of the item within this page, counted across all rows
			int index = 0;
			// Read once per page: true shows each entry's title and picture, false its channel
			// name and channel picture.
			boolean isContentList = getAdapterData().isContentList();
			int i;
			for (i = 0; i < rowNumber; i++) {
				TableRow row = new TableRow(context);
				int j;

				for (j = 0; j < columnNumber; j++) {
					int m = index + firstIndex;
					// Stops filling the row once the list runs out, so the last page may end with
					// a partial row.
					if (getAdapterData() == null
							|| (getAdapterData() != null && getAdapterData()
									.getDataSize() <= m))
						break;
					final MixedEntity.Entity item = getAdapterData()
							.getData().get(m);
					FrameLayout frame = new FrameLayout(context);
					frame
							.setBackgroundResource(R.drawable.fling_gallery_selector);

					if (getResourceLayoutId() != -1) {
						View customView = View.inflate(context,
								getResourceLayoutId(), null);
						
						Resources res = getResources();
						// The custom layout's title and image views are looked up by the names
						// info_title and info_image in the app package. The null checks below skip
						// whichever view is not found.
						int title_id = res.getIdentifier("info_title", "id", getContext().getPackageName());
						int img_id = res.getIdentifier("info_image", "id", getContext().getPackageName());
						
						TextView title = (TextView) customView
								.findViewById(title_id);
						ImageView image = (ImageView) customView
								.findViewById(img_id);
						if (isContentList) {
							if (title != null)
								title.setText(item.getTitle());
							if (image != null) {
								Bitmap defaultMap = ImageUtils
										.drawableToBitmap(getResources()
												.getDrawable(
														R.drawable.content_loading));
								bitmap.loadBitmap(item
										.getPic(), image, defaultMap);
							}
						} else {
							if (title != null) {
								title.setText(item.getChannelName());
							}
							if (image != null) {
								Bitmap defaultMap = ImageUtils
										.drawableToBitmap(getResources()
												.getDrawable(
														R.drawable.content_loading));
								bitmap.loadBitmap(
										item.getChannelPic(), image,
										defaultMap);
							}
						}
						frame.addView(customView);

						frame.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return mGestureDetector.onTouchEvent(event);
							}
						});

						// The cell's position within this page, copied into a final local because
						// index keeps changing as the loop goes on.
						final int p = index;
						frame.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (itemClickListener != null) {
									itemClickListener.click(item, p);
								}
							}

						});
					} else {

						ImageView image = new ImageView(ctx);
						// 设置填充类型

						image.setScaleType(ImageView.ScaleType.CENTER_CROP);

						Bitmap defaultMap = ImageUtils.drawableToBitmap(getResources()
								.getDrawable(R.drawable.content_loading));
						if (isContentList)
							bitmap.loadBitmap(item
									.getPic(), image, defaultMap);
						else
							bitmap.loadBitmap(item
									.getChannelPic(), image, defaultMap);
						// Square picture size: screen width minus left and right margins of
						// mImageWidth for every column, split across the columns. For example, 720
						// px wide with 3 columns and margin 20 gives (720 − 3 × 2 × 20) / 3 = 200.
						int imgWidth = (screenWidth - columnNumber * 2
								* mImageWidth)
								/ columnNumber;
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								imgWidth, imgWidth);
						LinearLayout linearLy = new LinearLayout(context);
						linearLy.setOrientation(LinearLayout.VERTICAL);
						frame.addView(image, params);

						TextView text = new TextView(ctx);
						text.setId(++autoId);
						text.setEllipsize(TextUtils.TruncateAt.END);
						text.setSingleLine();
						text.setGravity(Gravity.CENTER);
						text.setBackgroundColor(Color.parseColor("#80808080"));
						text.setTextColor(Color.parseColor("#ffffffff"));
						text.setTextSize(12);
						text.setPadding(4, 4, 4, 4);
						if (isContentList)
							text.setText(item.getTitle());
						else
							text.setText(item.getChannelName());

						// The text strip spans the picture width and is pinned to the bottom of
						// the frame, over the picture.
						FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
								imgWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
						params1.gravity = Gravity.BOTTOM;

						// Second line under the title, shown in red with fixed text.
						TextView text2 = new TextView(ctx);
						text2.setEllipsize(TextUtils.TruncateAt.END);
						text2.setId(++autoId);
						text2.setSingleLine();
						text2.setGravity(Gravity.CENTER);

						text2.setBackgroundColor(Color.parseColor("#80808080"));
						text2.setTextColor(Color.parseColor("#ff0000"));
						text2.setTextSize(12);
						text2.setPadding(4, 4, 4, 4);
						text2.setText("￥128");

						LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
								imgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
						linearParams.gravity = Gravity.CENTER;
						linearLy.addView(text, linearParams);

						RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
								imgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
						linearLy.addView(text2, linearParams);

						frame.addView(linearLy, params1);

						frame.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return mGestureDetector.onTouchEvent(event);
							}
						});

						final int p = index;
						frame.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (itemClickListener != null) {
									itemClickListener.click(item, p);
								}
							}

						});
					}

					TableRow.LayoutParams pms = new TableRow.LayoutParams(
							TableRow.LayoutParams.FILL_PARENT,
							TableRow.LayoutParams.FILL_PARENT);
					// 设置图片之间的间距
					pms.setMargins(mImageWidth, mImageWidth, mImageWidth,
							mImageWidth);
					frame.setPadding(itemPadding, itemPadding,
							itemPadding, itemPadding);
					row.addView(frame, pms);
					index++;
				}

				// A row with no cells means the data ended at a row boundary, so no empty row is
				// added and no later rows are tried.
				if (row.getChildCount() == 0)
					break;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
				// 行之间的间隔
				params.setMargins(5, 5, 5, 5);
				this.addView(row, params);
			}

			// Page dots appear only when there is more than one page. The loop below reuses i and
			// adds one dot per page, using cur_circle_id for this page's dot.
			if (getCount() > 1) {
				RelativeLayout relative = new RelativeLayout(context);
				relative.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
				this.addView(relative);

				LinearLayout linear = new LinearLayout(ctx);
				linear.setOrientation(LinearLayout.HORIZONTAL);
				linear.setGravity(Gravity.CENTER);

				Drawable draw = ctx.getResources().getDrawable(cur_circle_id);
				// Every dot is sized to the current-dot drawable's minimum size.
				int w = draw.getMinimumWidth();
				int h = draw.getMinimumHeight();

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						w, h);
				params.setMargins(3, 5, 3, 10);

				for (i = 0; i < getCount(); i++) {
					ImageView img = new ImageView(ctx);
					if (i == position) {
						img.setImageResource(cur_circle_id);
					} else {
						img.setImageResource(nocur_circle_id);
					}
					img.setLayoutParams(params);
					linear.addView(img);
				}

				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeParams.setMargins(5, 5, 5, 5);
				// The dot row sits at the bottom of the area added below the grid.
				relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				relative.addView(linear, relativeParams);
			}
		}
	}
}
