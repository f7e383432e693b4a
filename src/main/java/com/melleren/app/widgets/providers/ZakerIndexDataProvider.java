/*
 * Supplies adapter rows (getCount, getItem, getView) in which each row is a GridView showing one
 * page of channel entries. Entries come from a raw data file when a file name was given, otherwise
 * from getDataFromCachedOrServer by channel id. updateData splits them into pages of PAGE_SIZE,
 * and getView binds each page to a grid whose cells are built by a listener-supplied adapter or by
 * ImageAdapter. Cell size is fixed at construction from the display height, grid width is derived
 * from it unless set, and cell clicks are forwarded with their entity to the
 * OnGridItemClickListener.
 */
package com.melleren.app.widgets.providers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.widgets.BaseView;
import com.melleren.app.widgets.entities.ChannelEntity;
import com.melleren.app.widgets.entities.ChannelEntity.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class ZakerIndexDataProvider extends BaseDataProvider<ChannelEntity> {
    private String Tag = "ZakerIndexDataProvider";

    private LayoutInflater mInflater;
    private BitmapManager bitmap = new BitmapManager();

    /**
     * Entries per page; must be positive because initList divides by it and takes a remainder.
     * Constructors default it to 8.
     */
    private int PAGE_SIZE = 8;
    /**
     * Set true by the first initList call and never reset, not even by clear().
     */
    private boolean isInitData = false;
    private int channelId;
    private int gridWidth = 0;
    private int gridItemWidth = 0;
    private int gridItemHeight = 0;
    /**
     * One inner list per page, in page order.
     */
    private List<List<Entity>> list = new ArrayList<List<Entity>>();
    /**
     * -1 means the default grid-cell layout is used; see getResourceGridItemLayoutId.
     */
    private int resourceGridItemLayoutId = -1;
    /**
     * Number of consecutive getView calls for position 0.
     */
    private int mCount = 0;
    private String rawDataFileName;// 直接读取这个文件获取数据。

    private OnGridGreateListener gridGreateListener;
    private OnGridItemClickListener gridItemClickListener;

    /**
     * Channel-id constructors leave rawDataFileName null, so getChannelData loads by id; the
     * file-name constructors leave channelId at 0.
     */
    public ZakerIndexDataProvider(BaseView view, int channelId,
                                  int customDataProviderpageSize) {
        super(view);
        this.channelId = channelId;

        this.PAGE_SIZE = customDataProviderpageSize;
        initView();
    }

    public ZakerIndexDataProvider(BaseView view, String rawDataFileName,
                                  int customDataProviderpageSize) {
        super(view);
        this.rawDataFileName = rawDataFileName;
        this.PAGE_SIZE = customDataProviderpageSize;
        initView();
    }

    public ZakerIndexDataProvider(BaseView view, String rawDataFileName) {
        this(view, rawDataFileName, 8);
    }

    public ZakerIndexDataProvider(BaseView view, int channelId) {
        this(view, channelId, 8);
    }

    public ChannelEntity getChannelData() {
        ChannelEntity result = null;
        // A raw file name takes precedence over the channel id.
        if (this.rawDataFileName != null) {
            result = getDataFromResFile(rawDataFileName);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("channelid", this.channelId);
            result = this.getDataFromCachedOrServer(params);
        }
        return result;
    }

    /**
     * The context must be an Activity, since it is cast to reach the window manager. Cells are
     * square at 20% of display height, e.g. a 1280 px height gives 256 x 256.
     */
    public void initView() {
        mInflater = LayoutInflater.from(context);

        // 获取屏幕尺寸
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        display.getWidth();
        int dh = display.getHeight();
        int pixels = (int) (dh * 0.2);
        setGridItemSize(pixels, pixels);
    }

    /**
     * Replaces all pages with ones built from itemList, recreating the outer list if clear() set
     * it to null; a null itemList leaves no pages.
     */
    public void updateData(List<Entity> itemList) {
        if (list != null)
            list.clear();
        else
            list = new ArrayList<List<Entity>>();
        initList(itemList);
    }

    /**
     * Drops all pages and the list itself; updateData must run before getCount, getItem or getView
     * are used again.
     */
    public void clear() {
        list.clear();
        list = null;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPageSize(int pageSize) {
        this.PAGE_SIZE = pageSize;
    }

    public boolean getIsInitData() {
        return this.isInitData;
    }

    /**
     * Appends pages without clearing, so calling it directly twice duplicates them, while
     * updateData clears first. The page count rounds up, e.g. 17 entries at PAGE_SIZE 8 give 17/8
     * + 1 = 3 pages.
     */
    public void initList(List<Entity> itemList) {
        isInitData = true;
        if (itemList != null) {
            int totalCount = itemList.size();
            int pages = 0;
            if (totalCount % PAGE_SIZE == 0) {
                pages = totalCount / PAGE_SIZE;
            } else {
                pages = totalCount / PAGE_SIZE + 1;
            }
            for (int i = 1; i <= pages; i++) {
                list.add(getCurrentPageList(i, itemList));
            }
        }
    }

    /**
     * Pages start at 1; page p covers indexes from (p-1)*PAGE_SIZE for PAGE_SIZE entries, clamped
     * to the list end, e.g. page 3 of 17 entries at size 8 covers index 16 only.
     */
    private List<Entity> getCurrentPageList(int page, List<Entity> itemList) {
        List<Entity> glist = new ArrayList<Entity>();
        if (itemList != null && itemList.size() > 0) {
            int totalCount = itemList.size();
            int start = (page - 1) * PAGE_SIZE;
            int end = start + PAGE_SIZE;
            end = end > totalCount ? totalCount : end;
            for (int i = start; i < end; i++) {
                glist.add(itemList.get(i));
            }
        }
        return glist;
    }

    public void setGridItemSize(int gridItemWidth, int gridItemHeight) {
        this.gridItemWidth = gridItemWidth;
        this.gridItemHeight = gridItemHeight;
    }

    public int getGridItemWidth() {
        return gridItemWidth;
    }

    public int getGridItemHeight() {
        return gridItemHeight;
    }

    public void setResourceGridItemLayoutId(int resourceGridItemLayoutId) {
        this.resourceGridItemLayoutId = resourceGridItemLayoutId;
    }

    public int getResourceGridItemLayoutId() {
        return this.resourceGridItemLayoutId == -1 ? R.layout.view_zakerindex_griditem
                : this.resourceGridItemLayoutId;
    }

    public void setOnGridGreateListener(OnGridGreateListener greateListener) {
        gridGreateListener = greateListener;
    }

    public void setOnGridItemClickListener(OnGridItemClickListener clickListener) {
        gridItemClickListener = clickListener;
    }

    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    /**
     * An explicit width above 0 wins; otherwise two cell widths plus 7% of display height, e.g.
     * height 1280 gives 256*2 + 89 = 601 px.
     */
    public int getGridWidth() {
        if (gridWidth > 0) {
            return gridWidth;
        } else {
            // 计算gridview的宽度
            return gridItemWidth * 2
                    + (int) (this.getDisplay().getHeight() * 0.07);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        // A custom adapter view, when set, renders the row itself and skips the position-0
        // counting and grid binding below.
        if (this.getCustomAdapterView() != null) {
            v = this.getCustomAdapterView().getView(this.getAdapterData(),
                    position, convertView, parent);
        } else {
            Log.v(Tag, "<getView> position = " + position + " mCount = "
                    + mCount);
            // 连续多次请求第0项时，直接复用convertView
            if (position == 0) {
                mCount++;
            } else {
                mCount = 0;
            }
            // From the second consecutive position-0 request on, a given convertView comes back
            // unbound. Any other position resets the count.
            if (mCount > 1 && convertView != null) {
                Log.v(Tag, "<getView> drop !!!");
                v = convertView;
            } else {
                ZakerIndexItemView itemView;
                    // View holder: the GridView is found once and stored as the row's tag so a
                    // recycled row reuses it; a getResourceLayoutId() of -1 keeps the default row
                    // layout.
                    if (convertView == null) {
                        itemView = new ZakerIndexItemView();
                        int layoutId = R.layout.view_zakerindex_grid;
                        if (this.getResourceLayoutId() != -1) {
                            layoutId = this.getResourceLayoutId();
                        }
                        convertView = mInflater.inflate(layoutId, null);
                        itemView.gridview = (GridView) convertView
                                .findViewById(R.id.zakerindex_grid);

                        convertView.setTag(itemView);
                    } else {
                        itemView = (ZakerIndexItemView) convertView.getTag();
                    }

                    // Each bind gives the grid a new adapter and click listener for this page, so
                    // a recycled row never keeps a previous page's entries.
                    final List<Entity> items = list.get(position);
                    LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                            getGridWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
                    itemView.gridview.setLayoutParams(gridParams);

                    if (this.gridGreateListener != null) {
                        itemView.gridview.setAdapter(this.gridGreateListener
                                .getGridAdapter(this.context, items));
                    } else {
                        itemView.gridview.setAdapter(new ImageAdapter(
                                this.context, items));
                    }
                    itemView.gridview.setOnTouchListener(null);
                    itemView.gridview
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(
                                        AdapterView<?> parent,
                                        View v,
                                        int position, long id) {
                                    // This position is the cell index inside the page and shadows
                                    // the row position, so it indexes the page's items list.
                                    Entity item = items.get(position);
                                    if (gridItemClickListener != null) {
                                        gridItemClickListener.onClick(v, item);
                                    }
                                }
                            });
                v = convertView;
            }
        }
        return v;
    }

    public interface OnGridGreateListener {
        public BaseAdapter getGridAdapter(Context context, List<Entity> data);
    }

    public interface OnGridItemClickListener {
        public void onClick(View v, Entity item);
    }

    /**
     * Default cell adapter for one page; cell size comes from the outer provider's gridItemWidth
     * and gridItemHeight, and the cell layout from getResourceGridItemLayoutId.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<Entity> list;
        private int nCount = 0;

        public ImageAdapter(Context c, List<Entity> itemList) {
            mContext = c;
            list = itemList;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);

        }

        /**
         * Returns 0 for every cell, so ids do not tell cells apart.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            GridItemView itemView;
            // Holder pattern: child views are found once through the cell's RelativeLayout and
            // kept in the cell view's tag.
            if (convertView == null) {
                itemView = new GridItemView();
                View v = View.inflate(mContext,
                        getResourceGridItemLayoutId(), null);

                itemView.rl = (RelativeLayout) v
                        .findViewById(R.id.rl_zakerindex_griditem);
                itemView.image = (ImageView) itemView.rl
                        .findViewById(R.id.iv_zakerindex_griditem_chooseimage);
                itemView.title = (TextView) itemView.rl
                        .findViewById(R.id.tv_zakerindex_griditem_choosetext);
                mContext.getResources();
                convertView = v;
                convertView.setTag(itemView);
            } else {
                itemView = (GridItemView) convertView.getTag();
            }

            final Entity item = this.list.get(position);
            // Size is set on every bind so a recycled cell follows the current grid item size.
            itemView.rl.setLayoutParams(new AbsListView.LayoutParams(gridItemWidth,
                    gridItemHeight));

            String url = item.getChannelPic();
            if (url != null) {
                // Lowercasing makes the scheme check case-insensitive. http or https URLs load
                // through BitmapManager with the loading drawable shown meanwhile, and any other
                // non-empty value is looked up as a drawable name in the app package. A null or
                // empty value leaves the image view as it was, so a recycled cell keeps its
                // previous picture.
                if (url.toLowerCase().matches("https?://.*")) {
                    Bitmap defaultBmp = ImageUtils
                            .drawableToBitmap(getResources().getDrawable(
                                    R.drawable.content_loading));
                    bitmap.loadBitmap(url, itemView.image, defaultBmp);
                } else if (!url.equals("")) {
                    int imageId = getResources().getIdentifier(url, "drawable",
                            context.getPackageName());
                    itemView.image.setImageResource(imageId);
                }
            }

            itemView.title.setText(item.getChannelName());
            return itemView.rl;
        }

    }

    /**
     * Holder for a grid cell's views, stored as the cell view's tag.
     */
    static class GridItemView {
        public ImageView image;
        public TextView title;
        public RelativeLayout rl;
    }

    /**
     * Holder for a row's GridView, stored as the row view's tag.
     */
    static class ZakerIndexItemView {
        public GridView gridview;
    }
}
