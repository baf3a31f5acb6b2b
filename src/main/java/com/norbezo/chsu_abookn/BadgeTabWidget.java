/*
 * Draws a red circle holding a white count at the top-right corner of each tab whose badge is
 * positive. setBadgeAtIndex stores the count and forces a redraw, and dispatchDraw paints the
 * badges after the normal tab drawing.
 */
package com.norbezo.chsu_abookn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TabWidget;

// 탭 오른쪽 위에 숫자 배지를 그리는 TabWidget
public class BadgeTabWidget extends TabWidget {
	private final SparseIntArray badges = new SparseIntArray();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BadgeTabWidget(Context context) {
		super(context);
	}

	public BadgeTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBadgeAtIndex(int num, int index) {
		badges.put(index, num);
		invalidate();
	}

	public int getBadgeNumAtIndex(int index) {
		// SparseIntArray.get returns 0 for an index that was never set, which dispatchDraw treats
		// as no badge.
		return badges.get(index);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Radius is 10 dp converted to pixels, so it is 30 px at density 3.
		float r = 10 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < getTabCount(); i++) {
			int num = badges.get(i);
			View tab = getChildTabViewAt(i);
			if (num <= 0 || tab == null) continue;
			float cx = tab.getRight() - r;
			float cy = tab.getTop() + r;
			paint.setColor(Color.RED);
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(r * 1.2f);
			paint.setTextAlign(Paint.Align.CENTER);
			String text = num > 99 ? "99+" : Integer.toString(num);
			// Shifting the baseline by half of (descent + ascent) centres the text vertically on
			// cy.
			canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
