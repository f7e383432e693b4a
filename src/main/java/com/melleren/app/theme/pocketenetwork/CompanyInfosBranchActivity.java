/*
 * Shows a company's contact card from the entity passed in the intent under "ProductDetailEntity".
 * initAllCtrl fills the name, type, phone, fax, web, email and address fields and gives each
 * contact row a click action: call prompt, browser, mail app or map screen. A further row opens
 * the map with dealer ids, and a share row opens a dialog. The dialog's choice goes to shareTo,
 * which posts fixed content to Sina Weibo or WeChat through ShareSDK. Each click handler reads the
 * captured entity when it is clicked.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.melleren.app.theme.pocketenetwork.utils.Util;
import com.melleren.app.widgets.entities.ImageGalleryEntity;

import java.util.HashMap;
import java.util.List;

public class CompanyInfosBranchActivity extends Activity {

	private int companyId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_infos_branch);
		Intent intent = getIntent();
		// initAllCtrl uses this entity without a null check, so any caller must put a non-null
		// entity under "ProductDetailEntity".
		ImageGalleryEntity.Entity item = (ImageGalleryEntity.Entity) intent
				.getSerializableExtra("ProductDetailEntity");
		initAllCtrl(item);
	}

	/*
	 * 初始化各个控件内容
	 */
	private void initAllCtrl(final ImageGalleryEntity.Entity entity) {
		// The image comes from the entity's bimage field and goes through setImg, which hides the
		// view unless the value is an http or https URL.
		setImg(R.id.detailImgView, entity.getBimage()); // 显示图片
		// 公司名称
		TextView companyNameTxtView = (TextView) findViewById(R.id.companyNameTxtView);
		// Each field is null-checked, so a layout that lacks one of these views just skips that
		// field.
		if (companyNameTxtView != null) {
			companyNameTxtView.setText(entity.getTitle());
		}

		// 公司类型
		TextView companyTypeTxtView = (TextView) findViewById(R.id.companyTypeTxtView);
		if (companyTypeTxtView != null) {
			companyTypeTxtView.setText(entity.getType());
		}
		// 电话
		TextView phoneTxtView = (TextView) findViewById(R.id.phoneTxtView);
		if (phoneTxtView != null) {
			phoneTxtView.setText(entity.getPhone());
		}
		RelativeLayout phoneRelative = (RelativeLayout) findViewById(R.id.phoneRelative);
		if (phoneRelative != null) {
			phoneRelative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is read from the entity at click time; for example, phone "12345"
					// gives "tel:12345", which is handed to Util.beforeCallTipdialog.
					String url = "tel:" + entity.getPhone();
					Util.beforeCallTipdialog(CompanyInfosBranchActivity.this,
							url);
				}
			});
		}

		// 传真
		TextView faxTxtView = (TextView) findViewById(R.id.faxTxtView);
		if (faxTxtView != null) {
			faxTxtView.setText(entity.getFax());
		}

		// 网址
		TextView webAddrTxtView = (TextView) findViewById(R.id.webAddrTxtView);
		if (webAddrTxtView != null) {
			webAddrTxtView.setText(entity.getUrl());
		}
		RelativeLayout webAddrRelative = (RelativeLayout) findViewById(R.id.webAddrRelative);
		if (webAddrRelative != null) {
			webAddrRelative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = entity.getUrl();
					if (url != null && url.length() > 0) {
						if (url.startsWith("http")) {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW,
									uri);
							startActivity(intent);
						} else {
							Toast.makeText(getApplication(),
									"对不起，该地址不以http开头，本程序不支持！",
									Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			});
		}

		// 邮箱
		TextView emailTxtView = (TextView) findViewById(R.id.emailTxtView);
		if (emailTxtView != null) {
			emailTxtView.setText(entity.getEmail());
		}
		RelativeLayout emailRelative = (RelativeLayout) findViewById(R.id.emailRelative);
		if (emailRelative != null) {
			emailRelative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String email = entity.getEmail();
					if (email != null && email.length() > 0) {
						// The mailto URI is built from the raw email string. queryIntentActivities
						// with MATCH_DEFAULT_ONLY checks for a handler before startActivity, so a
						// device without a mail app gets a toast instead of a failed launch.
						Intent data = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
								+ entity.getEmail()));
						List<ResolveInfo> resInfo = getPackageManager()
								.queryIntentActivities(data,
										PackageManager.MATCH_DEFAULT_ONLY);
						if (resInfo.size() <= 0) {
							Toast.makeText(CompanyInfosBranchActivity.this,
									"您手机上可能没有邮箱软件.....", Toast.LENGTH_SHORT)
									.show();
						} else {
							startActivity(data);
						}
					} else {
						Toast.makeText(getApplication(),
								"邮箱为空，不能发邮件给他!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		// 地址
		TextView addrTxtView = (TextView) findViewById(R.id.addrTxtView);
		if (addrTxtView != null) {
			addrTxtView.setText(entity.getAddress());
		}
		RelativeLayout addrRelative = (RelativeLayout) findViewById(R.id.addrRelative);
		if (addrRelative != null) {
			addrRelative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String addr = entity.getAddress();
					if (addr != null && addr.length() > 0) {
						Intent intent = new Intent(
								CompanyInfosBranchActivity.this,
								LocationMap.class);
						// The company's title, address, phone (stored as "about") and bimage are
						// copied onto the entity returned by getData, and the whole
						// MapDetailEntity is what the map screen receives.
						MapDetailEntity data = new MapDetailEntity();
						MapDetailEntity.Entity item = data.getData();
						item.setTitle(entity.getTitle());
						item.setAddress(entity.getAddress());
						item.setAbout(entity.getPhone());
						item.setImage(entity.getBimage());
						// The coordinate strings are parsed here, an empty one as 0; the map gets
						// isSelfAddr true and the whole entity under "MapEntity".
						item.setLatitude(StringUtils.toDouble(entity.getLatitude()));
						item.setLongitude(StringUtils.toDouble(entity.getLongitude()));
						intent.putExtra("isSelfAddr", true);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("MapEntity", data);
						intent.putExtras(mBundle);
						startActivity(intent);
					} else {
						Toast.makeText(getApplication(), "此地址为空....",
								Toast.LENGTH_SHORT).show();
					}

				}
			});

		}

		// Unlike the rows above, this view is used without a null check, so the layout must
		// contain dlsInfoRelative.
		RelativeLayout dlsInfoRelative = (RelativeLayout) findViewById(R.id.dlsInfoRelative);
		dlsInfoRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ids = entity.getDlsAddress();

				// A non-empty dealer string is passed unchanged as "ids" with isSelfAddr false, so
				// LocationMap gets ids and no MapEntity in this case.
				if (ids != null && ids.length() > 0) {
					Intent intent = new Intent(CompanyInfosBranchActivity.this,
							LocationMap.class);
					intent.putExtra("isSelfAddr", false);
					intent.putExtra("ids", ids);
					startActivity(intent);
				} else {
					Toast.makeText(CompanyInfosBranchActivity.this,
							"无相关代理商信息！", Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		// The handler method is named here by string, so renaming share or changing its single
		// View parameter would not be caught by the compiler.
		Util.bindOnClickMethod(R.id.onlineShareRelative, CompanyInfosBranchActivity.this, "share");

	}

	/**
	 * Opens a single-choice dialog with nothing preselected (-1). Item 0 is Sina Weibo and item 1
	 * is WeChat. Tapping an item calls shareTo with that index and then dismisses the dialog;
	 * Cancel only closes it.
	 */
	public void share(View v) {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.share))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(
						new String[] {
								getResources()
										.getString(R.string.share_to_sina),
								getResources()
										.getString(R.string.share_to_wechat) },
						-1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								shareTo(which);
								dialog.dismiss();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						null).show();
	}

	/**
	 * Only indexes 0 and 1 do anything. The shared text and image are fixed strings and are not
	 * taken from the company entity.
	 */
	private void shareTo(int type) {
		if (0 == type) {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.imagePath = "http://imgsrc.baidu.com/forum/pic/item/9cf8513d269759ee6b681c72b3fb43166d22df55.jpg";
			sp.imageUrl = "http://imgsrc.baidu.com/forum/pic/item/9cf8513d269759ee6b681c72b3fb43166d22df55.jpg";
			sp.text = "我的偶像，曾经的女神";

			// The platform is looked up by name, and the listener reports error, cancel and
			// completion as toasts; share starts the post.
			Platform sinaWeibo = ShareSDK.getPlatform(this,
					"SinaWeibo");
			sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					// 分享失败
					Toast.makeText(CompanyInfosBranchActivity.this, "失败!",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					// 取消分享
					Toast.makeText(CompanyInfosBranchActivity.this, "取消!",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					// 分享成功
					Toast.makeText(CompanyInfosBranchActivity.this, "成功!",
							Toast.LENGTH_SHORT).show();
				}
			});
			sinaWeibo.share(sp);
		} else if (1 == type) {
			// The WeChat branch sets more fields than the Weibo one (title, url, app path and
			// share type), still with fixed values.
			Wechat.ShareParams wc = new Wechat.ShareParams();
			wc.appPath = "http://gdown.baidu.com/data/wisegame/2869de33b7542d71/WeChat_351.apk";
			wc.imageUrl = "http://imgsrc.baidu.com/forum/pic/item/9cf8513d269759ee6b681c72b3fb43166d22df55.jpg";
			wc.text = "我的偶像，曾经的女神";
			wc.title = "idol";
			wc.shareType = 4;
			wc.url = "http://imgsrc.baidu.com/forum/pic/item/9cf8513d269759ee6b681c72b3fb43166d22df55.jpg";

			Platform wechat = ShareSDK
					.getPlatform(this, "Wechat");
			wechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					// 分享失败
					Toast.makeText(CompanyInfosBranchActivity.this, "失败!",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					// 取消分享
					Toast.makeText(CompanyInfosBranchActivity.this, "取消!",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					// 分享成功
					Toast.makeText(CompanyInfosBranchActivity.this, "成功!",
							Toast.LENGTH_SHORT).show();
				}
			});
			wechat.share(wc);
		}
	}

	private void setImg(int imgCtrlid, String picUrl) {
		ImageView detailImgView = (ImageView) this.findViewById(imgCtrlid);
		BitmapManager bitmapManager = new BitmapManager();
		if (detailImgView != null) {
			if (picUrl != null && picUrl.toLowerCase().matches("https?://.*")) {
				if (picUrl.toLowerCase().endsWith("width=")) {
					picUrl += getWindowManager().getDefaultDisplay().getWidth();
				}
				Bitmap defaultMap = ImageUtils
						.drawableToBitmap(getResources().getDrawable(
								R.drawable.nopic));
				bitmapManager.loadBitmap(picUrl, detailImgView, defaultMap);
			} else {
				detailImgView.setVisibility(View.GONE);
			}
		}
	}

}
