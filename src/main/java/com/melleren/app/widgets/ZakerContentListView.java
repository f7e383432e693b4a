/*
 * Shows a paged list of articles, one page per child of a ViewFlipper. render() inflates the
 * layout and creates a main-thread Handler, then fetches the first batch on a background thread.
 * The result comes back as message 1, or -1 when there is no provider, and dealData turns each
 * non-empty batch into a page view and appends it. Horizontal flings move between pages already
 * built; past the last built page they fetch another batch with getMoreInfoList. numPage is the
 * 1-based page shown and pageData holds one list per built page, so its size is the page total.
 */
package com.melleren.app.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melleren.app.common.R;
import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.common.utils.UIUtils;
import com.melleren.app.widgets.entities.ContentListEntity;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.ZakerContentListDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 类　　别：内容List（继承自LinearLayout，实现了OnGestureListener与OnTouchListener接口）
 * 类描述：
 * 	1、显示文章列表。支持上下各页显示。默认一页显示6个标题
 * 		每页中第一个带图片的条目以图片形式显示，其余显示为文字标题
 * 	2、上下页显示采用ViewFlipper
 * 	3、图片加载采用BitmapManager
 */
public class ZakerContentListView extends LinearLayout implements BaseView,
		GestureDetector.OnGestureListener, View.OnTouchListener {
	public interface OnGeneratePageViewListener
	{
		/**
		 * Called by dealData for each fetched batch; when a listener is set, its view replaces the
		 * built-in image or text page.
		 */
		View onCreateView(List<ContentListEntity.Entity> listData);
	}
	public interface OnItemClickListener
	{
		/**
		 * Receives the provider's channel id and the article id parsed from the tapped view's tag.
		 */
		void onClick(View view,int channelId,int articleId);
	}
	public interface OnPageChangeListener
	{
		/**
		 * Receives the 1-based shown page and the number of pages built so far; the total grows as
		 * batches arrive.
		 */
		void onChange(int currentPageIndex,int total);
	}
	private Context mContext;
	private LayoutInflater mInflater;
	private ZakerContentListDataProvider dataProvider;
	private OnGeneratePageViewListener generatePageViewListener;
	private OnItemClickListener itemClickListener;
	private OnPageChangeListener pageChangeListener;
	
	private GestureDetector gesture;//手势
	/**
	 * 0 until the first batch is built; equals pageData.size() while the last built page is shown,
	 * which is when a forward fling fetches more.
	 */
	private int numPage=0;//列表页码数
	/**
	 * Set when a batch is empty or shorter than pageSize; afterwards a forward fling on the last
	 * page shows a tip instead of fetching.
	 */
	private boolean isEnd=false;//是否最后一页
	/**
	 * Replaced by the provider's page size in initView.
	 */
	private int pageSize=6;//每页条数
	/**
	 * -1 means the getter falls back to the default layout; the text layout id below works the
	 * same way.
	 */
	private int resourceImageLayoutId=-1;//图片列表layout id
	private int resourceTextLayoutId=-1;//文字列表layout id
	private ViewFlipper vfList;//上下页viewflows
	private TextView tvPageNum;//页码数
	private Handler mHandler;//一些处理
	private ProgressDialog progressDialog;//加载对话框
	private BitmapManager bitmap=new BitmapManager();//图片加载
	/**
	 * One entity list per built page, in page order.
	 */
	private ArrayList<Object> pageData;//所有数据
	/**
	 * Shared by every title and image view; the article id travels in each view's tag.
	 */
	private View.OnClickListener listItemListener;//列表项点击事件

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public ZakerContentListView(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	public ZakerContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Must run before render(); any provider that is not a ZakerContentListDataProvider fails the
	 * cast with ClassCastException.
	 */
	@Override
	public void setDataProvider(BaseDataProvider<?> dataProvider) {
		this.dataProvider=(ZakerContentListDataProvider)dataProvider;
	}
	/* (non-Javadoc)
	 * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event reaches the detector before normal dispatch, so flings are seen even over
		// child views that handle the touch; this needs gesture, which render() creates.
		gesture.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}
	/**
	 * Needs dataProvider set. A provider layout id of -1 keeps the default layout, which must hold
	 * the flipper; the page-number text is optional.
	 */
	private void initView()
	{
		/*识别资源文件*/
		int layoutId=R.layout.view_zakerlist_main;
		if(dataProvider.getResourceLayoutId()!=-1)
			layoutId=dataProvider.getResourceLayoutId();
		/*加载当前布局资源*/
		LinearLayout child = (LinearLayout) mInflater.inflate(layoutId, null);
		addView(child, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		pageSize=dataProvider.getPageSize();
		pageData=new ArrayList<Object>();
		// findViewById searches the child just added, so the lookups must follow addView.
		vfList=(ViewFlipper)findViewById(R.id.vf_zakerlist_data);
		tvPageNum=(TextView)findViewById(R.id.tv_zakerlist_pager);
		if(tvPageNum!=null)
			tvPageNum.setText("1/1");//初始页码
		// Shown by getFirst/getNext and dismissed by closeDialog.
		progressDialog = UIUtils.ShowProgressDialog(mContext, null);
		listItemListener=new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				ToDetailActivity(v);
			}
		};
		/*手势检测*/
		gesture = new GestureDetector(this); 
		vfList.setClickable(true);
		// Touches on the flipper go to onTouch, which feeds the same detector.
		vfList.setOnTouchListener(this);
	}
	@Override
	public void render() {
		initView();
		mHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					closeDialog("dataProvider error！");
					break;
				case 1://数据请求完成
					// Dismisses the dialog first; the later call on a null result then only shows
					// its toast, since the dialog is no longer showing.
					closeDialog(null);
					if(msg.obj!=null)
					{
						ContentListEntity entity=(ContentListEntity)msg.obj;
						dealData(entity);
					}
					else
						closeDialog("数据请求错误！");
					break;
				default:
					break;
				}
			}
		};
		getFirst();
	}
	public void setResourceImageLayoutId(int resourceImageLayoutId) {
		this.resourceImageLayoutId = resourceImageLayoutId;
	}
	public int getResourceImageLayoutId() {
		return resourceImageLayoutId==-1?R.layout.view_zakerlist_imagepage:resourceImageLayoutId;
	}
	public void setResourceTextLayoutId(int resourceTextLayoutId) {
		this.resourceTextLayoutId = resourceTextLayoutId;
	}
	public int getResourceTextLayoutId() {
		return resourceTextLayoutId==-1?R.layout.view_zakerlist_textpage:resourceTextLayoutId;
	}
	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	private void pageChange(int currentPage)
	{
		if(pageChangeListener!=null)
			pageChangeListener.onChange(currentPage, pageData.size());
	}
	/**
	 * @param generatePageViewListener the generatePageViewListener to set
	 */
	public void setOnGeneratePageViewListener(
			OnGeneratePageViewListener generatePageViewListener) {
		this.generatePageViewListener = generatePageViewListener;
	}
	/**
	 * 下载第一页
	 */
	private void getFirst(){
		progressDialog.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (dataProvider == null) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = null;
					mHandler.sendMessage(msg);
				} else {
					ContentListEntity mEntity = dataProvider.getInfoList();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mEntity;
					mHandler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
	/**
	 * 下载下一页
	 */
	private void getNext(){
		progressDialog.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (dataProvider == null) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = null;
					mHandler.sendMessage(msg);
				} else {
					ContentListEntity mEntity = dataProvider
							.getMoreInfoList();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mEntity;
					mHandler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
	/*数据处理*/
	private void dealData(ContentListEntity entity) {
		/*1.转换当前数据*/
		List<ContentListEntity.Entity> list = entity.getData();
		/*2.表示结束*/
		if (list == null || list.size() == 0) {
			// The handler has already closed the dialog, so only the toast shows, and no page is
			// added.
			closeDialog("已是最后一页！");
			isEnd = true;
		} else {
			/*3.如果当前返回数据数量小于最大翻页数，判定为最后一页*/
			if (list.size() < pageSize)
				isEnd = true;
			/*4.追加当前页码数据*/
			pageData.add(list);
			/*5.生成页面元素*/
			View pageview=null;
			/*如果设置了生成监听*/
			if(generatePageViewListener!=null)
				pageview=generatePageViewListener.onCreateView(list);
			else
				pageview=getPageView(list);
			vfList.addView(pageview);
			// A fetch happens only while the last child is shown, so showNext lands on the new
			// page. For the very first page, showNext wraps around to child 0.
			vfList.showNext();
			/*6.改变页码*/
			numPage++;
			pageChange(numPage);//分发页面改变事件
			if(tvPageNum!=null)
				tvPageNum.setText(numPage + "/" + pageData.size());
		}
	}
	/*生成页面*/
	private View getPageView(List<ContentListEntity.Entity> list)
	{
		ContentListEntity.Entity imgArticle=null;
		List<ContentListEntity.Entity> txtArticles=new ArrayList<ContentListEntity.Entity>();
		for(ContentListEntity.Entity item:list){
			/**
			 * 第一个带图片的条目作为图片项，其余都作为文字项
			 */
			if (item.getPic().equals("") || imgArticle != null)
				txtArticles.add(item);
			else
				imgArticle = item;
		}
		View pageview = new View(mContext);
		/*分别生成图片列表或文字列表*/
		if (imgArticle != null)
			pageview = getImageView(txtArticles, imgArticle);
		else
			pageview = getTextView(txtArticles);
		return pageview;
	}
	/*文字列表*/
	private View getTextView(List<ContentListEntity.Entity> txtArticles) {
		LinearLayout ll = (LinearLayout) mInflater
				.inflate(getResourceTextLayoutId(), null);
		TextView tc;
		ContentListEntity.Entity item;
		for (int i = 0; i < txtArticles.size(); i++) {
			item = txtArticles.get(i);
			switch (i+1) {
			case 1:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_textpage_tc1);
				tc.setText(item.getTitle());
				// The tag must stringify to an integer, because ToDetailActivity parses it with
				// Integer.parseInt.
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			case 2:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_textpage_tc2);
				tc.setText(item.getTitle());
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			case 3:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_textpage_tc3);
				tc.setText(item.getTitle());
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			case 4:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_textpage_tc4);
				tc.setText(item.getTitle());
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			case 5:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_textpage_tc5);
				tc.setText(item.getTitle());
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			case 6:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_textpage_tc6);
				tc.setText(item.getTitle());
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			default:
				break;
			}
		}
		return ll;
	}
	/*图文列表*/
	private View getImageView(List<ContentListEntity.Entity> txtArticles,
			ContentListEntity.Entity imgArticle) {
		LinearLayout ll = (LinearLayout) mInflater
				.inflate(getResourceImageLayoutId(), null);
		TextView tc;
		ImageView iv=(ImageView)ll.findViewById(R.id.iv_zakerlist_imagepage_tc1);
		iv.setOnClickListener(listItemListener);
		iv.setTag(imgArticle.getId());
		//加载图片，按屏幕宽度请求
		Display mDisplay=dataProvider.getDisplay();
		// Requests the picture with the display width appended as a width parameter; the loading
		// drawable is handed to BitmapManager as the default bitmap.
		String picUrl=imgArticle.getPic()+"&width="+mDisplay.getWidth();
		Bitmap defaultMap=ImageUtils.drawableToBitmap(this.getResources().getDrawable(R.drawable.content_loading));
		bitmap.loadBitmap(picUrl,iv,defaultMap);
		//最大标题
		tc=(TextView)ll.findViewById(R.id.tv_zakerlist_imagepage_tc1);
		tc.setText(imgArticle.getTitle());
		tc.setTag(imgArticle.getId());
		tc.setOnClickListener(listItemListener);
		tc.getPaint().setStrokeWidth(8);
		ContentListEntity.Entity item;
		for (int i = 0; i < txtArticles.size(); i++) {
			item=txtArticles.get(i);
			switch (i+2) {
			case 2:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_imagepage_tc2);
				tc.setText(item.getTitle());
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			case 3:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_imagepage_tc3);
				tc.setText(item.getTitle());
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			case 4:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_imagepage_tc4);
				tc.setText(item.getTitle());
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			case 5:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_imagepage_tc5);
				tc.setText(item.getTitle());
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			case 6:
				tc = (TextView) ll.findViewById(R.id.tv_zakerlist_imagepage_tc6);
				tc.setText(item.getTitle());
				tc.setTag(item.getId());
				tc.setOnClickListener(listItemListener);
				break;
			default:
				break;
			}
		}
		return ll;
	}
	/*关闭进度条，出错显示提示*/
	private void closeDialog(String message) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (message != null)
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	/*进入详情*/
	public void ToDetailActivity(View v) {
		if(vfList.isClickable())
		{/*分发列表项点击事件*/
			String id=v.getTag().toString();
			if(itemClickListener!=null)
				itemClickListener.onClick(v,dataProvider.getChannelId(),Integer.parseInt(id));
		}
	}
	/**
	 * OnTouchListener
	 */
	/**
	 * onTouch事件拦截
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// This view's own touch handling runs first, then the detector's result decides whether
		// the flipper's event is consumed.
		super.onTouchEvent(ev);
		return gesture.onTouchEvent(ev);
	}
	/**
	 * OnGestureListener
	 */
	/**
	 * 手指按下
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		vfList.setClickable(true);
		// Returning false leaves the down unconsumed, so the flipper's own click handling still
		// runs for plain taps.
		return false;
	}
	/**
	 * 触摸滑屏
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result=false;
		vfList.setClickable(false);//防Click点击触发
		// The threshold is 120 px of horizontal travel. For example, a down at x=400 and an up at
		// x=250 gives 150, which counts as a forward swipe. Smaller or mostly vertical flings
		// return false.
		if (e1.getX() - e2.getX() > 120) {// 手指左滑，下一页
			/*已是最后一页提示*/
			if(isEnd&&numPage>=pageData.size())
				UIUtils.ShowTips(mContext, "已是最后一页");
			else{
				/*下一页滚动|数据请求*/
				if (numPage >= pageData.size())
					getNext();
				else {
					/*正常移动*/
					vfList.showNext();
					numPage++;
					pageChange(numPage);
					if(tvPageNum!=null)
						tvPageNum.setText(numPage + "/" + pageData.size());
				}
			}
			result= true;
		} else if (e1.getX() - e2.getX() < -120) {// 手指右滑，上一页
			/*已是第一页*/
			if (numPage <= 1)
				UIUtils.ShowTips(mContext, "已经是第一页！");
			else {
				vfList.showPrevious();
				numPage--;
				pageChange(numPage);
				if(tvPageNum!=null)
					tvPageNum.setText(numPage + "/" + pageData.size());
			}
			result= true;
		}
		return result;
	}
	/**
	 * Only onDown and onFling take part in paging; these remaining callbacks do nothing.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
