/*
 * Builds a TabHost whose tabs come from data fetched on a background thread, with an indicator
 * image that slides under the selected tab. The caller sets the data provider and calls
 * setTabHostState with the hosting activity and saved state. It may also pick a top or bottom skin
 * and register the generate and created callbacks before calling render. render inflates the
 * layout and binds the host to a LocalActivityManager. A worker thread then asks the provider for
 * channel data and posts it to a handler, which turns each channel into a tab through the generate
 * callback. Tab ids are consecutive numbers from 0, and the tab-change listener uses them to
 * compute where the indicator moves.
 */
package com.melleren.app.widgets;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.widgets.entities.TabEntity;
import com.melleren.app.widgets.entities.TabHostEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.TabHostDataProvider;

/**
 * TabHost 自定义组件
 */
@SuppressWarnings("deprecation")
public class TabHostView extends LinearLayout implements BaseView {

    private TabHostDataProvider dataProvider;

    /**
     * -1 means unset; the getters then return the bottom-style layout and gray background.
     */
    private int itemResourceLayoutId = -1;
    private int itemBackgroundResourceId = -1;

    private TabHost tabHost;
    private ImageView ivIndicator;
    /**
     * Counts the tabs added so far and supplies each new tab's id; render resets it to 0.
     */
    private int tabIndex = 0;
    private int mTabSpecWidth = 0;
    /**
     * Current indicator X offset in pixels; each tab change animates from here to the new tab's
     * offset and then stores that offset here.
     */
    private int startX = 0;
    private int endX = 0;
    private Context mContext;
    private LayoutInflater mInflater;
    private Bundle savedInstanceState;
    private OnTabListener tabListener;
    private OnGenerateTabListener generateTabListener;
    private Handler mHandler;
    private Activity mActivity;

    public TabHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public TabHostView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setDataProvider(BaseDataProvider<?> baseDataProvider) {
        this.dataProvider = (TabHostDataProvider) baseDataProvider;
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    /**
     * Must be called before render, because initView passes both values to the
     * LocalActivityManager.
     */
    public void setTabHostState(Activity activity, Bundle mSavedInstanceState) {
        mActivity = activity;
        savedInstanceState = mSavedInstanceState;
    }

    /**
     * 创建标签时的回调
     *
     * @param listener
     */
    public void setOnGenerateTabListener(OnGenerateTabListener listener) {
        generateTabListener = listener;
    }

    /**
     * 标签操作的回调
     *
     * @param listener
     */
    public void setOnTabListener(OnTabListener listener) {
        tabListener = listener;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        int layoutId = this.getResourceLayoutId();
        final TabHost child = (TabHost) mInflater.inflate(layoutId, null);
        this.addView(child, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        tabHost = (TabHost) child.findViewById(R.id.tabhost);
        // The manager is created for the hosting activity, receives the saved state and is bound
        // to the host, so intent-based tabs can run as embedded activities.
        LocalActivityManager mLocalActivityManager = new LocalActivityManager(mActivity, true);
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(mLocalActivityManager);

        ivIndicator = (ImageView) findViewById(R.id.tabindicator);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                Log.d("TabHost", "OnTabChangeListener = " + tabId);
                // Reads the selected tab's width on every change so the indicator matches it.
                mTabSpecWidth = tabHost.getCurrentTabView().getWidth();
                if (ivIndicator != null) {
                    ViewGroup.LayoutParams para = ivIndicator.getLayoutParams();
                    para.width = mTabSpecWidth;
                    ivIndicator.setLayoutParams(para);
                    Log.e("TabHost", "mTabSpecWidth =" + mTabSpecWidth +
                            "\ngetChildCount=" + tabHost.getChildCount());

                    // Ids are the decimal counters from addTab, so with 120 px tabs, tab "2" gives
                    // endX 240; a non-numeric id would throw NumberFormatException.
                    endX = mTabSpecWidth * Integer.parseInt(tabId);
                    moveFrontBg(ivIndicator, startX, endX, 0, 0);
                    startX = endX;
                }
            }
        });
    }

    /**
     * 设置tab底部显示
     */
    public void setBottomTabHost() {
        // Requires the data provider to be set, and must run before render because initView reads
        // the layout id at that point.
        dataProvider.setResourceLayoutId(R.layout.view_tabhost_bottom);
        setItemResourceLayoutId(R.layout.view_tabhost_indicator_bottom);
        setItemBackgroundResourceId(R.drawable.tabhost_itembg_gray);
    }

    /**
     * 设置tab顶部显示
     */
    public void setTopTabHost() {
        dataProvider.setResourceLayoutId(R.layout.view_tabhost_top);
        setItemResourceLayoutId(R.layout.view_tabhost_indicator_top);
        setItemBackgroundResourceId(R.drawable.tabhost_itembg_blue);
    }

    private int getResourceLayoutId() {
        // A provider value of -1 means no layout was chosen, so the bottom layout is used.
        int layoutId = dataProvider.getResourceLayoutId();
        if (layoutId == -1)
            layoutId = R.layout.view_tabhost_bottom;
        return layoutId;
    }

    /**
     * 设置Tab外容器
     *
     * @param layoutId
     */
    public void setResourceLayoutId(int layoutId) {
        // Non-positive ids are ignored, keeping the provider's current layout.
        if (layoutId > 0)
            dataProvider.setResourceLayoutId(layoutId);
    }

    /**
     * 设置Tab子项皮肤
     *
     * @param layoutId
     */
    public void setItemResourceLayoutId(int layoutId) {
        this.itemResourceLayoutId = layoutId;
    }

    /**
     * 获取Tab子项皮肤
     *
     * @return
     */
    public int getItemResourceLayoutId() {
        if (itemResourceLayoutId == -1)
            return R.layout.view_tabhost_indicator_bottom;
        else
            return itemResourceLayoutId;
    }

    /**
     * 设置选中项背景Id
     *
     * @param resourceId
     */
    public void setItemBackgroundResourceId(int resourceId) {
        this.itemBackgroundResourceId = resourceId;
    }

    /**
     * 获取选中项背景Id
     *
     * @return
     */
    public int getItemBackgroundResourceId() {
        if (itemBackgroundResourceId == -1)
            return R.drawable.tabhost_itembg_gray;
        else
            return itemBackgroundResourceId;
    }

    private void buildTabs(TabHostEntity channels) {
        // A channel adds no tab and does not advance tabIndex when the generate callback returns
        // null for it, and none is added when no callback is registered.
        for (TabHostEntity.Entity channel : channels.getData()) {
            buildTab(channel);
        }

        // 指示器宽度按标签数均分，无标签时不调整
        if (ivIndicator != null && tabIndex > 0) {
            ViewGroup.LayoutParams para = ivIndicator.getLayoutParams();
            // Integer division: a 480 px host with 4 tabs gives 120 px; the host width is 0 if it
            // has not been laid out yet.
            para.width = tabHost.getWidth() / tabIndex;
            ivIndicator.setLayoutParams(para);
        }
    }

    private void buildTab(TabHostEntity.Entity channel) {
        if (generateTabListener != null) {
            TabEntity tab = generateTabListener.onCreateTag(channel);
            if (tab != null)
                addTab(tab);
        }
    }

    private void addTab(TabEntity tab) {
        // Stays 0 (no background) when no image name is given. getIdentifier returns 0 when no
        // drawable has that name.
        int imageResId = 0;
        if (tab.getImageUrl() != null && !tab.getImageUrl().equals("")) {
            imageResId = getResources().getIdentifier(tab.getImageUrl(),
                    "drawable", mContext.getPackageName());
        }
        RelativeLayout tabIndicator = (RelativeLayout) mInflater.inflate(getItemResourceLayoutId(), null);
        // Every indicator gets the same background, from the configured or default skin.
        tabIndicator.setBackgroundResource(getItemBackgroundResourceId());
        // Keeps the tab entity reachable from its indicator view.
        tabIndicator.setTag(tab);
        TextView tvTitle = (TextView) tabIndicator.findViewById(R.id.tab_title);
        // Title and image views are optional in the item layout; a missing one is skipped.
        if (tvTitle != null){
            tvTitle.setText(tab.getTitle());
        }

        ImageView ivImage = (ImageView) tabIndicator.findViewById(R.id.tab_image);
        if (ivImage != null)
            ivImage.setBackgroundResource(imageResId);

        TabHost.TabSpec tabSpec;
        // A positive resource id makes the tab show that view; otherwise the tab's intent supplies
        // the content. In both branches the id is the current counter, so the third tab added gets
        // "2".
        if (tab.getResId() > 0) {
            tabSpec = tabHost.newTabSpec(String.valueOf(tabIndex++))
                    .setIndicator(tabIndicator).setContent(tab.getResId());
        } else {
            tabSpec = tabHost.newTabSpec(String.valueOf(tabIndex++))
                    .setIndicator(tabIndicator).setContent(tab.getIntent());
        }

        tabHost.addTab(tabSpec);
    }

    private void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
        // The offsets are pixel deltas from the view's layout position. Fill-after keeps the view
        // at toX once the 200 ms animation ends, so the next move starts from there.
        TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
        anim.setDuration(200);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    @Override
    public void render() {
        // Each call inflates and adds another TabHost to this layout.
        initView();
        // The counter restarts so that the ids of the new tabs begin at 0.
        tabIndex = 0;

        // The handler is created here, so its messages are handled on the thread calling render,
        // which must have a Looper; the view work in buildTabs therefore runs there.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Only message 1 with non-null data builds tabs; the -1 sent when no
                        // provider is set falls to default and does nothing.
                        if (msg.obj != null) {
                            TabHostEntity entity = (TabHostEntity) msg.obj;
                            buildTabs(entity);
                            // The created callback runs after all tabs are added and the indicator
                            // width is set.
                            if (tabListener != null)
                                tabListener.onCreatedTags();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // getChannelData runs off the calling thread, and its result goes back through the handler
        // instead of touching views here.
        new Thread() {
            public void run() {
                if (dataProvider == null) {
                    Message msg = new Message();
                    msg.what = -1;
                    msg.obj = null;
                    handler.sendMessage(msg);
                } else {
                    TabHostEntity tabResult = dataProvider.getChannelData();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = tabResult;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Tab处理中的回调
     */
    public interface OnTabListener {
        void onCreatedTags();
    }

    /**
     * 生成Tab时的回调
     */
    public interface OnGenerateTabListener {

        /**
         * 生成Tab实体
         *
         * @param channel
         * @return
         */
        TabEntity onCreateTag(TabHostEntity.Entity channel);
    }
}
