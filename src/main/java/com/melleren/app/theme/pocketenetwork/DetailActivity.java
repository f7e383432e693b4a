/*
 * Shows one of several detail screens, chosen by the integer extra listType: company, two kinds of
 * news, about, simple text, agent, contact, and a stripped-down info page. onCreate reads the
 * extras for that type, sets the matching layout and calls one init method. That method fills the
 * views and wires clicks for calling, browsing, mailing, map and navigation screens. Every page
 * except the agent page first calls initCommonView, which sets the shared title field and back
 * button, so it has to run after setContentView. The company page can also share to Sina Weibo or
 * WeChat through ShareSDK, via share and shareTo.
 */
package com.melleren.app.theme.pocketenetwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.melleren.app.common.map.widgets.entities.MapDetailEntity;
import com.melleren.app.common.utils.BitmapManager;
import com.melleren.app.common.utils.ImageUtils;
import com.melleren.app.common.utils.StringUtils;
import com.melleren.app.theme.pocketenetwork.entities.SearchNewsListEntity;
import com.melleren.app.theme.pocketenetwork.utils.Util;
import com.melleren.app.widgets.entities.ImageGalleryEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Each instance serves one screen type, and which of the fields below get filled depends on
 * listType as read in onCreate.
 */
public class DetailActivity extends Activity {
	
	
	/**
	 * Selects the screen; an intent without the extra falls back to 0 and opens the company page.
	 */
	private int listType=0;
	/**
	 * Payload for types 0 and 1, read from the DetailEntity extra.
	 */
	private ImageGalleryEntity.Entity entity;
	/**
	 * Payload for types 2 and 7, read from the same DetailEntity extra but cast to another class,
	 * so the sender has to match the object to listType or the cast throws ClassCastException.
	 */
	private SearchNewsListEntity.Entity noBannerEntity;
	/**
	 * Header text view; set by initCommonView, or by initDlsDetailView on the agent page, and null
	 * before either runs.
	 */
	private TextView title;
	
	/**
	 * Filled only for type 5, defaulting to 0 when the extras are missing, and forwarded to
	 * NavigationActivity by the navigation button.
	 */
	private double longitude;
	private double latitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Values outside 0 to 7 match no branch, so no layout is set and the window stays empty.
		listType = this.getIntent().getIntExtra("listType", 0 );
		
		
		//企业详情
		if(listType==0)
		{			
			entity = (ImageGalleryEntity.Entity) this.getIntent().getSerializableExtra("DetailEntity");
			
			setContentView(R.layout.activity_company_detail);
			initCompanyView();
		}
		//新闻资讯
		else if(1==listType)
		{				
			entity = (ImageGalleryEntity.Entity) this.getIntent().getSerializableExtra("DetailEntity");
			
			setContentView(R.layout.activity_news_detail);
			
			initNewsView();
		}
		else if(2==listType)
		{
			noBannerEntity = (SearchNewsListEntity.Entity) 
					this.getIntent().getSerializableExtra("DetailEntity");
			
			setContentView(R.layout.activity_news_detail);
			initNoBannerNewsView();
		}		
		//关于我们
		else if(3==listType)
		{
			setContentView(R.layout.activity_about_us_detail);
			
			// Type 3 takes plain extras instead of an entity; imgId defaults to 0, which means no
			// drawable resource.
			String title = this.getIntent().getStringExtra("title");
			String content = this.getIntent().getStringExtra("content");
			int imgId = this.getIntent().getIntExtra("imgId", 0);
			
			// image is passed as null, so if imgId is not positive, setImg hides the image view.
			initAboutDetailView( title,  content,  imgId, null);
			
		}
		else if(4==listType)
		{
			setContentView(R.layout.activity_simple_detail);
			
			String title = this.getIntent().getStringExtra("title");
			String content = this.getIntent().getStringExtra("content");
			String image = this.getIntent().getStringExtra("image");
			
			// imgId is passed as 0, so initSimpleDetailView always takes the URL branch for this
			// type.
			initSimpleDetailView(title,content,0,image);	
		}
		//代理商详情
		else if(5==listType)
		{
			setContentView(R.layout.activity_dls_detail);
			
			String title = this.getIntent().getStringExtra("title");
			String phone = this.getIntent().getStringExtra("phone");
			String address = this.getIntent().getStringExtra("address");
			this.longitude = this.getIntent().getDoubleExtra("longitude",0);
			this.latitude = this.getIntent().getDoubleExtra("latitude",0);
			
			initDlsDetailView(title,phone,address);	
		}
		else if(6==listType)
		{
			// Type 6 reads no extras; the contact page content comes from its layout.
			setContentView(R.layout.activity_contact_us);
			
			initContactUs();	
		}
		else if (7 == listType)
		{
			// Same layout as the news page, but initNoBannerInfoView hides its headline, time,
			// source and comment rows.
			noBannerEntity = (SearchNewsListEntity.Entity) 
					this.getIntent().getSerializableExtra("DetailEntity");
			setContentView(R.layout.activity_news_detail);
			initNoBannerInfoView();
		}
		
	}
	
	/**
	 * Caches the header title view in the field and makes the left button finish the activity; the
	 * current layout must contain leftBtn and head_Title.
	 */
	private void initCommonView()
	{
		Button leftBtn = (Button)findViewById(R.id.leftBtn);
		title = (TextView)findViewById(R.id.head_Title);
		leftBtn.setBackgroundResource(R.drawable.return_back);

		leftBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {				
				DetailActivity.this.finish();
			}});
	}
	
	/**
	 * Loads picUrl into the image view with the given id, using the nopic drawable as placeholder.
	 * Only http or https URLs, matched case-insensitively, are loaded; null or any other value
	 * hides the view, and a missing view does nothing.
	 */
	private void setImg(int imgCtrlid,String picUrl)
	{
		 ImageView detailImgView = (ImageView) findViewById(imgCtrlid);

		BitmapManager bitmapManager = new BitmapManager();
		if (detailImgView != null) 
		{
			if (picUrl != null && picUrl.toLowerCase().matches("https?://.*")) 
			{				
				// A URL ending in width= gets the display width appended, so a URL ending in
				// ?width= on a 720-pixel-wide display ends in ?width=720.
				if (picUrl.toLowerCase().endsWith("width=")) 
				{
					picUrl += getWindowManager().getDefaultDisplay().getWidth();
				}
				
				Bitmap defaultMap =ImageUtils.drawableToBitmap(getResources().getDrawable( R.drawable.nopic));

				bitmapManager.loadBitmap(picUrl, detailImgView, defaultMap);
			} 
			else {
				detailImgView.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * Fills the company page from entity and wires each row: phone to the call prompt, website to
	 * a browser, email to a mail app, address and agent rows to LocationMap, and the share row to
	 * share(View). entity is used without a check, so the DetailEntity extra has to be present.
	 */
	private  void initCompanyView()
	{ 
		 initCommonView();
	     title.setText(entity.getTitle());	
	     
	
		setImg(R.id.detailImgView,entity.getBimage());
		
	     TextView companyNameTxtView = (TextView)findViewById(R.id.companyNameTxtView);	     
	     if(companyNameTxtView!=null)
	     {
	    	 companyNameTxtView.setText(entity.getTitle());
	     }	     
	     TextView companyTypeTxtView = (TextView)findViewById(R.id.companyTypeTxtView);
	     if(companyTypeTxtView!=null)
	     {
	    	 companyTypeTxtView.setText(entity.getType());
	     }
	     TextView phoneTxtView = (TextView)findViewById(R.id.phoneTxtView);
	     if(phoneTxtView!=null)
	     {
	    	 phoneTxtView.setText(entity.getPhone());
	     	}
	     RelativeLayout phoneRelative = (RelativeLayout)findViewById(R.id.phoneRelative);
	     if(phoneRelative!=null)
	     {
	    	 phoneRelative.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {			
					// The number is read from entity at click time, not from the phone text view.
					String url = "tel:" + entity.getPhone();
					Util.beforeCallTipdialog(DetailActivity.this,url);
					
				}}); 
	     }
	     
	     TextView faxTxtView = (TextView)findViewById(R.id.faxTxtView);
	     if(faxTxtView!=null)
	     {
	    	 faxTxtView.setText(entity.getFax());
	    	}
	     
	     TextView webAddrTxtView = (TextView)findViewById(R.id.webAddrTxtView);
	     if(webAddrTxtView!=null)
	     {
	    	 webAddrTxtView.setText(entity.getUrl());
	    	}
	     
	     RelativeLayout webAddrRelative = (RelativeLayout)findViewById(R.id.webAddrRelative);
	     if(webAddrRelative!=null)
	     {
	    	 webAddrRelative.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {			
					String url = entity.getUrl();
					// 与公司联系页相同：只打开以http开头的地址
					if(url!=null&&url.startsWith("http"))
					{
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						DetailActivity.this.startActivity(intent);
					}
					else if(url!=null&&url.length()>0)
					{
						Toast.makeText(DetailActivity.this.getApplication(),"对不起，该地址不以http开头，本程序不支持！", Toast.LENGTH_SHORT).show();
					}
				}}); 
	     }
	     
	     
	     TextView emailTxtView = (TextView)findViewById(R.id.emailTxtView);
	     if(emailTxtView!=null)
	     {
	    	 emailTxtView.setText(entity.getEmail());
	    	}
	     RelativeLayout emailRelative = (RelativeLayout)findViewById(R.id.emailRelative);
	     if(emailRelative!=null)
	     {
	    	 emailRelative.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {			
					String value = entity.getEmail();
					
					if(value!=null&&value.length()>0)
					{
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+entity.getEmail()));
						  // Asks the package manager whether any activity handles the mailto
						  // intent, so startActivity runs only when one exists and the toast
						  // covers the case with no mail app.
						  List<ResolveInfo> resInfoList=DetailActivity.this.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
						  if(resInfoList.size()<=0)
						  {
							  Toast.makeText(DetailActivity.this, "您手机上可能没有邮箱软件.....", Toast.LENGTH_SHORT).show();
						  }
						  else
						  {
							  startActivity(intent); 
						  }
						}
					else {
						Toast.makeText(DetailActivity.this.getApplication(),"邮箱为空，不能发邮件给他!", Toast.LENGTH_SHORT).show();
						}
					
					
				}}); 
	     }
	     
	     TextView addrTxtView = (TextView)findViewById(R.id.addrTxtView);
	     if(addrTxtView!=null)
	     {
	    	 addrTxtView.setText(entity.getAddress());
	     }
	     
	     RelativeLayout addrRelative = (RelativeLayout)findViewById(R.id.addrRelative);
	     if(addrRelative!=null)
	     {
	    	 addrRelative.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) 
				{			
					String value = entity.getAddress();
					if(value!=null&&value.length()>0)
					{
						Intent intent = new Intent(DetailActivity.this,LocationMap.class);
						
						// LocationMap receives a MapDetailEntity whose inner item from getData is
						// filled in place; the phone number goes into the about field.
						MapDetailEntity data = new MapDetailEntity();
						MapDetailEntity.Entity item = data.getData();
						item.setTitle(entity.getTitle());	
						item.setAddress(entity.getAddress());	
						item.setAbout(entity.getPhone());	
						item.setImage(entity.getBimage());
						item.setLatitude(StringUtils.toDouble(entity.getLatitude()));
						item.setLongitude(StringUtils.toDouble(entity.getLongitude()));						
						
						// isSelfAddr true goes with the MapEntity bundle; the agent row below
						// sends false and an ids string instead.
						intent.putExtra("isSelfAddr", true);	
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("MapEntity", data);
						intent.putExtras(mBundle);
						DetailActivity.this.startActivity(intent);
					 } 
					else {
						Toast.makeText(DetailActivity.this.getApplication(),"此地址为空....", Toast.LENGTH_SHORT).show();
						}					
					
				}}); 
	     }
	     RelativeLayout dlsInfoRelative = (RelativeLayout)findViewById(R.id.dlsInfoRelative);
	     dlsInfoRelative.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) 
				{			
					// The agent address string is passed unchanged as the ids extra; null or empty
					// shows a toast instead.
					String value = entity.getDlsAddress();
					if(value!=null&&value.length()>0)
					{
						Intent intent = new Intent(DetailActivity.this,LocationMap.class);						
						
						intent.putExtra("isSelfAddr", false);					
						intent.putExtra("ids", value);					
						DetailActivity.this.startActivity(intent);
					 } 
					else {
						Toast.makeText(DetailActivity.this,"无相关代理商信息！", Toast.LENGTH_SHORT).show();
						}					
					
				}}); 
	     
	    // The handler is named by the string share, which has to match the method below; a rename
	    // is not checked by the compiler.
	    Util.bindOnClickMethod(R.id.onlineShareRelative, this, "share");
	}
	/**
	 * Shows a single-choice list with Sina Weibo at index 0 and WeChat at index 1, and -1 leaves
	 * nothing preselected. Picking an item starts the share at once and dismisses the dialog; the
	 * cancel button only closes it.
	 */
	public void share(View v) {
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.share))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(new String[] {
		getResources().getString(R.string.share_to_sina),
		getResources().getString(R.string.share_to_wechat) }, -1,
				new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		shareTo(which);
		dialog.dismiss();
		}
		}).setNegativeButton(getResources().getString(R.string.cancel), null)
		.show();
		}
		/**
		 * Shares fixed text and image URLs, not the company entity, through the ShareSDK platform
		 * looked up by name. Each platform gets a listener that toasts failure, cancel or success,
		 * and any which other than 0 or 1 does nothing.
		 */
		private void shareTo(int which) {
		if (which == 0) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.imagePath = "http://imgsrc.baidu.com/forum/pic/item/9cf8513d269759ee6b681c72b3fb43166d22df55.jpg";
		sp.imageUrl = "http://imgsrc.baidu.com/forum/pic/item/9cf8513d269759ee6b681c72b3fb43166d22df55.jpg";
		sp.text = "我的偶像，曾经的女神";
		Platform ps = ShareSDK.getPlatform(this, "SinaWeibo");
		ps.setPlatformActionListener(new PlatformActionListener() {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
		Toast.makeText(DetailActivity.this, "失败!",Toast.LENGTH_SHORT)
		.show();
		}
		/*
		 * 取消
		 */
		@Override
		public void onCancel(Platform arg0, int arg1) {
		Toast.makeText(DetailActivity.this, "取消!",Toast.LENGTH_SHORT)
		.show();
		}
		/*
		 * 成功
		 */
		@Override
		public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
		Toast.makeText(DetailActivity.this, "成功!",Toast.LENGTH_SHORT).show();
		}
		});
		// share only starts the request; the outcome arrives later through the listener, which is
		// why it is set before this call.
		ps.share(sp);
		} else if (1 == which) {
		Wechat.ShareParams wc = new Wechat.ShareParams();
		wc.appPath = "http://gdown.baidu.com/data/wisegame/2869de33b7542d71/WeChat_351.apk";
		wc.imageUrl = "http://imgsrc.baidu.com/forum/pic/item/9cf8513d269759ee6b681c72b3fb43166d22df55.jpg";
		wc.text = "我的偶像，曾经的女神";
		wc.title = "idol";
		wc.shareType = 4;
		wc.url = "http://imgsrc.baidu.com/forum/pic/item/9cf8513d269759ee6b681c72b3fb43166d22df55.jpg";
		Platform ps = ShareSDK.getPlatform(this, "Wechat");
		ps.setPlatformActionListener(new PlatformActionListener() {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
		Toast.makeText(DetailActivity.this, "失败!",Toast.LENGTH_SHORT)
		.show();
		}
		/*
		 * 取消
		 */
		@Override
		public void onCancel(Platform arg0, int arg1) {
		Toast.makeText(DetailActivity.this, "取消!",Toast.LENGTH_SHORT)
		.show();
		}
		/*
		 * 成功
		 */
		@Override
		public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
		Toast.makeText(DetailActivity.this, "成功!",Toast.LENGTH_SHORT).show();
		}
		});
		ps.share(wc);
		}
		}
	
	/**
	 * Fills the news page from entity. If entity is null the body is skipped and only the header
	 * with the news-detail title shows. The image comes from getImage, whereas the company page
	 * uses getBimage.
	 */
	private void initNewsView()
	{
		initCommonView();
	     title.setText(R.string.news_detail);	
	     
	     TextView titleTxtView = (TextView)findViewById(R.id.titleTxtView);
	     if(entity!=null)
	     {
		     if(titleTxtView!=null)
		     {
		    	 titleTxtView.setText(entity.getTitle());	
		     }
		     
		     
		     
		     TextView timeTxtView = (TextView)findViewById(R.id.timeTxtView);
		     if(timeTxtView!=null)
		     {
		        timeTxtView.setText(entity.getDate());				
			 }
		     
		     TextView sourceTxtView = (TextView)findViewById(R.id.sourceTxtView);
		     if(sourceTxtView!=null)
		     {
		    	 sourceTxtView.setText(entity.getSource());				 
			}
		     
		     setImg(R.id.detailImgView,entity.getImage());
		     
		     TextView contentTxtView = (TextView)findViewById(R.id.contentTxtView);
		     if(contentTxtView!=null)
		     {
		    	 contentTxtView.setText(entity.getContent());				 
			}
	     }
	     
	     
	}
	/**
	 * Same layout and fields as initNewsView, but read from noBannerEntity, which is used
	 * directly, so the extra has to be present.
	 */
	private void initNoBannerNewsView()
	{  
		initCommonView();
	     title.setText(R.string.news_detail);	
	     TextView titleTxtView = (TextView)findViewById(R.id.titleTxtView);
	     if(titleTxtView!=null)
	     {
	    	 titleTxtView.setText(noBannerEntity.getTitle());
	     }	
	     TextView timeTxtView = (TextView)findViewById(R.id.timeTxtView);
	     if(timeTxtView!=null)
	     {
	        timeTxtView.setText(noBannerEntity.getDate());				
		 }
	     TextView sourceTxtView = (TextView)findViewById(R.id.sourceTxtView);
	     if(sourceTxtView!=null)
	     {
	    	 sourceTxtView.setText(noBannerEntity.getSource());				 
		  }
	     setImg(R.id.detailImgView,noBannerEntity.getImage());
	     TextView contentTxtView = (TextView)findViewById(R.id.contentTxtView);
	     if( contentTxtView != null ) {
	            String body=noBannerEntity.getContent(); 
		        contentTxtView.setText(body);
	        }

	}

/**
 * Turns the news layout into a plain info page: the entity title moves into the header, and the
 * headline, comment, time, source and line views are hidden. These views are used without null
 * checks, so activity_news_detail has to define all of them.
 */
private void initNoBannerInfoView()
{  
	
	initCommonView();
     title.setText(noBannerEntity.getTitle());
     TextView titleTxtView = (TextView)findViewById(R.id.titleTxtView);
     titleTxtView.setVisibility(View.GONE);
     LinearLayout commentLinearL = (LinearLayout)findViewById(R.id.commentLinearL);
     commentLinearL.setVisibility(View.GONE);
     TextView timeTxtView = (TextView)findViewById(R.id.timeTxtView);
     timeTxtView.setVisibility(View.GONE);
     TextView sourceTxtView = (TextView)findViewById(R.id.sourceTxtView);
     sourceTxtView.setVisibility(View.GONE);
     LinearLayout lineLinearL = (LinearLayout)findViewById(R.id.lineLinearL);
     lineLinearL.setVisibility(View.GONE);
     
     setImg(R.id.detailImgView, noBannerEntity.getImage());
     
     TextView contentTxtView = (TextView)findViewById(R.id.contentTxtView);
     if( contentTxtView != null ) {
            String body=noBannerEntity.getContent(); 
	        contentTxtView.setText(body);
        }

}
	/**
	 * A positive imgId sets that drawable as the view background; otherwise image goes through
	 * setImg, which hides the view for null or non-http values.
	 */
	private void initSimpleDetailView(String aTitle,String content,int imgId,String image)
	{
		initCommonView();
	     title.setText(aTitle);	
	     
	     if(imgId>0)
	     {
	    	 ImageView imgView = (ImageView)findViewById(R.id.detailImgView);
	    	 imgView.setBackgroundResource(imgId);	    	 
	    	
	     }
	     else {
	    	 setImg(R.id.detailImgView,image);
	    	}
	     
	     
	     TextView contentTxtView = (TextView)findViewById(R.id.contentTxtView);
	     if(contentTxtView!=null)
	     {
	    	 contentTxtView.setText(content);				 
		}
	}
	
	/**
	 * Works like initSimpleDetailView, then resizes the image view to its background's aspect
	 * ratio and makes the two phone number views dialable.
	 */
	private void initAboutDetailView(String aTitle,String content,int imgId,String image)
	{		
		initCommonView();
		title.setText(aTitle);	
	     
	     if(imgId>0)
	     {
	    	 ImageView imgView = (ImageView)findViewById(R.id.detailImgView);
	    	 imgView.setBackgroundResource(imgId);	    	 
	    	
	     }
	     else {
	    	 setImg(R.id.detailImgView,image);
	    	}
	     
	     TextView contentTxtView = (TextView)findViewById(R.id.contentTxtView);
	     if(contentTxtView!=null)
	     {
	    	 contentTxtView.setText(content);				 
		}
	     // true selects RelativeLayout params that place the image below topLayout.
	     adjustImgViewBgHeight(R.id.detailImgView,true);
	     initPhoneTxtView(R.id.phoneNUm1TxtView);
	     initPhoneTxtView(R.id.phoneNUm2TxtView);
	     
	}
	
	/**
	 * The agent layout has its own header, so this wires iv_back and detail_title2 instead of
	 * calling initCommonView.
	 */
	@SuppressLint("ResourceAsColor")
	private void initDlsDetailView(String aTitle,String aPhone,String aAddress)
	{			
		ImageView leftBtn = (ImageView)findViewById(R.id.iv_back);
		leftBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {				
				DetailActivity.this.finish();
			}});
	    title = (TextView)findViewById(R.id.detail_title2);
	     title.setText(R.string.company_dls_detail);	
	     
	     TextView titleTxtView = (TextView)findViewById(R.id.titleTxtView);
	     if(titleTxtView!=null)
	     {
	    	 titleTxtView.setText(aTitle);	
	     }	  
	     
			Button rightBtn = (Button)findViewById(R.id.navBtn);
			// Sends the coordinates read in onCreate; both are 0 when the extras were missing.
			rightBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {				
					Intent intent = new Intent(DetailActivity.this,NavigationActivity.class);
					intent.putExtra("longitude", longitude);	
					intent.putExtra("latitude", latitude);	
					
					DetailActivity.this.startActivity(intent);
				}});
			
	     TextView phoneTxtView = (TextView)findViewById(R.id.phoneTxtView);
	     if(phoneTxtView!=null)
	     {
	    	 phoneTxtView.setText(aPhone);	
	    	 
	    	 phoneTxtView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {	
						// Dials whatever text the view shows at click time, which is aPhone as set
						// above.
						TextView txt = (TextView) v;					
				        String ph = txt.getText().toString();
				        String url = "tel:" + ph;
				        Util.beforeCallTipdialog(DetailActivity.this,url);
						
					}});
	     }	  
	     
	     TextView addrTxtView = (TextView)findViewById(R.id.addrTxtView);
	     if(addrTxtView!=null)
	     {
	    	 addrTxtView.setText(aAddress);	
	     }	
	     
	     
		
	}
	
	/**
	 * Only the title, the image height and three phone views are set up here; the rest of the
	 * contact page comes from its layout.
	 */
	private void initContactUs()
	{
		initCommonView();
	     title.setText(R.string.contact_us);	
	     
	    
	     // false selects LinearLayout params, for an image that sits in a LinearLayout.
	     adjustImgViewBgHeight(R.id.contactUsImgView,false);
	     initPhoneTxtView(R.id.callTxtView);
	     initPhoneTxtView(R.id.phone1TxtView);
	     initPhoneTxtView(R.id.phone2TxtView);
	     
	}
	
	/**
	 * Makes the view dial its own displayed text by handing a tel: URI to
	 * Util.beforeCallTipdialog; the view has to exist in the current layout.
	 */
	private void initPhoneTxtView(int txtViewId)
	{
		TextView phoneTxtView = (TextView)findViewById(txtViewId);
		phoneTxtView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {	
				TextView txt = (TextView) v;				
		        String ph = txt.getText().toString();
		        String url = "tel:" + ph;
		        Util.beforeCallTipdialog(DetailActivity.this,url);
				
			}});
	}
	
	// Scales the image view height so its background keeps its aspect ratio at full screen width
	@SuppressWarnings("deprecation")
	private void adjustImgViewBgHeight(int imgViewId,boolean isRelativeLayout)
	{
		ImageView imgView = (ImageView)findViewById(imgViewId);
	    Display mDisplay = getWindowManager().getDefaultDisplay(); 
	    double screenW=mDisplay.getWidth();
	   
	    // For example, a 540×300 background on a 1080-pixel-wide screen gives (1080/540)*300 = 600
	    // pixels of height. bgWidth is a double so the ratio is not cut by integer division.
	    double bgWidth=imgView.getBackground().getMinimumWidth();
	    
	    int bgHeight=imgView.getBackground().getMinimumHeight();
	     // A background with no intrinsic width, such as a plain color, reports 0, and the height
	     // is then left unchanged.
	     if(bgWidth>0)
	     {
	    	 int factH= (int)((screenW/bgWidth)*bgHeight);
	    	 if(isRelativeLayout)
	    	 {
	    		 // New params replace the old ones, so BELOW topLayout is added again here, and
	    		 // any other rules from the layout file are dropped.
	    		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, factH);
		    	 params.addRule(RelativeLayout.BELOW, R.id.topLayout);
		    	 imgView.setLayoutParams(params);
	    	 }
	    	 else {
	    		 imgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, factH)); 
		    	 }        
	    }
	}

}
