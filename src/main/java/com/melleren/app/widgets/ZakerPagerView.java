/*
 * Shows a page-number label over a 75%-opaque background and flips the label block with a 3D
 * rotation each time the number is set. Its data-provider and render hooks do nothing.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleren.app.common.R;
import com.melleren.app.widgets.providers.BaseDataProvider;

public class ZakerPagerView extends FrameLayout implements BaseView {
	private LinearLayout ll_zaker_pageinfo;
	private ImageView iv_zaker_pagebg;
	private TextView tv_zaker_pagenum;
	private Context mContext;
	public ZakerPagerView(Context context) {
		super(context);
		mContext=context;
		initView();
	}
	public ZakerPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}
	private void initView()
	{
		int layoutId=R.layout.view_zakerpager;
		FrameLayout child = (FrameLayout) View.inflate(mContext, layoutId, null);
		ll_zaker_pageinfo=(LinearLayout) child.findViewById(R.id.ll_zaker_pageinfo);
		iv_zaker_pagebg=(ImageView) child.findViewById(R.id.iv_zaker_pagebg);
		// 192 out of 255 is about 75% opacity.
		iv_zaker_pagebg.setAlpha(192);//透明度75%
		tv_zaker_pagenum=(TextView) child.findViewById(R.id.tv_zaker_pagenum);
		addView(child, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
	}
	/**
	 * The rotation restarts from 0 to 180 degrees on every call, even when the text is unchanged.
	 */
	public void setPageNumAndRotation(String num) {
		tv_zaker_pagenum.setText(num);
		applyRotation(0, 180);
	}
	private void applyRotation(float start, float end) {
		// Width and height are 0 before layout, so calling this too early pivots the rotation on
		// the top-left corner.
		final float centerX = ll_zaker_pageinfo.getWidth() / 2.0f;
		final float centerY = ll_zaker_pageinfo.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 0f, true);
		// Each flip lasts 300 ms.
		rotation.setDuration(300);
		ll_zaker_pageinfo.startAnimation(rotation);
	}
	@Override
	public void setDataProvider(BaseDataProvider<?> dataProvider) {
		
	}
	@Override
	public void render() {
		
	}
}
