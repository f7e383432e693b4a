/*
 * Draws one dot per adapter page of a ViewFlow, filled for the current page and outlined for the
 * others. ViewFlow calls onSwitched with the new position, and the indicator then redraws. The
 * page count is read from the flow's adapter on every measure and draw, so it is 0 until a flow
 * with an adapter is attached.
 */
package com.melleren.app.common.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的页码圆点
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int currentPosition;
	private final float radius;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius is 4dp, so at density 2 it is 8px.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		activePaint.setColor(Color.WHITE);
		inactivePaint.setColor(Color.WHITE);
		inactivePaint.setStyle(Paint.Style.STROKE);
	}

	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
	}

	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	private int getPageCount() {
		return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets a slot of four radii, one diameter plus an equal gap. Five pages at radius
		// 8 ask for 160px plus padding, and the height is one diameter, 16px.
		setMeasuredDimension(resolveSize((int) (getPageCount() * radius * 4) + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec), resolveSize((int) (radius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getPageCount();
		// Centers the row. With width 200, five pages and radius 8 the first center is
		// (200-160)/2+16 = 36, and the next ones are 68, 100, 132 and 164.
		float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, i == currentPosition ? activePaint : inactivePaint);
		}
	}
}
