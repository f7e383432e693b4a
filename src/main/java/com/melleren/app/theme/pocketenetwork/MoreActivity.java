/*
 * Menu activity with a back button and four rows. About opens DetailActivity with listType 3, the
 * about title, a brief text and the logo resource. Contact opens DetailActivity with listType 6
 * only. Update runs UpdateManager.checkUpdate(false), and the website row opens the URL resource
 * through ACTION_VIEW.
 */
package com.melleren.app.theme.pocketenetwork;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melleren.app.common.bean.UpdateManager;

/**
 * 更多：关于我们、联系我们、软件更新、官方网站
 */
public class MoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		Button leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.return_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.head_Title)).setText(R.string.more);

		findViewById(R.id.briefTxtView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, DetailActivity.class);
				intent.putExtra("listType", 3);
				intent.putExtra("title", getResources().getString(R.string.about_us));
				intent.putExtra("content", getResources().getString(R.string.sample_brief));
				intent.putExtra("imgId", R.drawable.home_logo);
				startActivity(intent);
			}
		});
		findViewById(R.id.contactUsRelative).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, DetailActivity.class);
				intent.putExtra("listType", 6);
				startActivity(intent);
			}
		});
		findViewById(R.id.softwareUpdateRelative).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each click builds a new UpdateManager, so no state is kept between checks.
				new UpdateManager(MoreActivity.this).checkUpdate(false);
			}
		});
		findViewById(R.id.homeWebRelative).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Throws ActivityNotFoundException if no installed app handles the URI.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.offical_web))));
			}
		});
	}
}
