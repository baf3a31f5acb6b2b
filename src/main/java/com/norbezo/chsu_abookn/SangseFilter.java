/*
 * Shows a panel with a filter tab of four toggle buttons and a search tab with a text box, and
 * writes the user's choices straight into static fields of sangsenew2. viewgubun chooses which
 * tabs are usable, gubun tracks the active tab, and gubunsetting switches the highlighted header
 * and visible section. onResume repaints each toggle from sangsenew2's flags, so the panel always
 * reflects the shared state when it opens.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SangseFilter extends Activity implements View.OnTouchListener {
	static EditText searchtext;

	static LinearLayout topbar_subline1111, topbar_subline1112, topbar_subline113, topbar_subline114;
	static Button ggbutton, ghbutton, chbutton, mibutton;
	static Button okbutton;
	static TextView title2, titlea, titleb;
	/**
	 * Static, so when both tabs are allowed (viewgubun 3) the panel reopens on whichever tab was
	 * last active.
	 */
	static int gubun = 1;// 필터구분:1 검색조건:2
	/**
	 * Read only in onCreate and the tab click handlers, so it must hold its value before the
	 * activity is created.
	 */
	static int viewgubun = 3;// 화면구분 1:필터만 보이기, 2:검색만 보이기, 3:default

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangsefilter);
		okbutton = (Button) findViewById(R.id.okbutton);
		chbutton = (Button) findViewById(R.id.chbutton);
		ggbutton = (Button) findViewById(R.id.ggbutton);
		ghbutton = (Button) findViewById(R.id.ghbutton);
		mibutton = (Button) findViewById(R.id.mibutton);

		okbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (gubun == 2) {
					// Search text is copied only when the search tab is active; toggle changes are
					// written to sangsenew2 on each tap, so they take effect even if the panel is
					// closed without OK.
					sangsenew2.searchtext = searchtext.getText().toString();
				}
				finish();
			}
		});
		titlea = (TextView) findViewById(R.id.titlea);
		titleb = (TextView) findViewById(R.id.titleb);
		title2 = (TextView) findViewById(R.id.title2);

		topbar_subline1111 = (LinearLayout) findViewById(R.id.topbar_subline1111);
		topbar_subline1112 = (LinearLayout) findViewById(R.id.topbar_subline1112);
		topbar_subline113 = (LinearLayout) findViewById(R.id.topbar_subline113);
		topbar_subline114 = (LinearLayout) findViewById(R.id.topbar_subline114);
		searchtext = (EditText) findViewById(R.id.searchtext);

		titlea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In filter-only mode the search tab cannot be selected, and in search-only mode
				// the filter tab cannot be selected; the empty title hides the disabled tab's
				// header.
				if (viewgubun == 2)
					return;
				gubun = 1;
				gubunsetting(gubun);

			}
		});
		titleb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (viewgubun == 1)
					return;
				gubun = 2;
				gubunsetting(gubun);

			}
		});
		if (viewgubun == 1) {
			titlea.setText("필터");
			titleb.setText("");
			gubun = 1;
			gubunsetting(1);
		}
		if (viewgubun == 2) {
			titlea.setText("");
			titleb.setText("검색");
			gubun = 2;
			gubunsetting(2);
		}

		if (viewgubun == 3) {
			titlea.setText("필터");
			titleb.setText("검색");
		}

		chbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each toggle flips between 1 (on style) and 0 (off style); any value other than 1
				// counts as off here, and a tap sets it to 1.
				if (sangsenew2.chchk == 1) {
					chbutton.setTextColor(Color.parseColor("#c6c6c6"));
					chbutton.setBackgroundResource(R.drawable.filteroff);
					sangsenew2.chchk = 0;
				} else {
					chbutton.setTextColor(Color.parseColor("#6d7ce6"));
					chbutton.setBackgroundResource(R.drawable.filteron);
					sangsenew2.chchk = 1;
				}
			}
		});
		ggbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (sangsenew2.ggchk == 1) {
					ggbutton.setTextColor(Color.parseColor("#c6c6c6"));
					ggbutton.setBackgroundResource(R.drawable.filteroff);
					sangsenew2.ggchk = 0;
				} else {
					ggbutton.setTextColor(Color.parseColor("#6d7ce6"));
					ggbutton.setBackgroundResource(R.drawable.filteron);
					sangsenew2.ggchk = 1;
				}
			}
		});
		ghbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (sangsenew2.ghchk == 1) {
					ghbutton.setTextColor(Color.parseColor("#c6c6c6"));
					ghbutton.setBackgroundResource(R.drawable.filteroff);
					sangsenew2.ghchk = 0;
				} else {
					ghbutton.setTextColor(Color.parseColor("#6d7ce6"));
					ghbutton.setBackgroundResource(R.drawable.filteron);
					sangsenew2.ghchk = 1;
				}
			}
		});
		mibutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (sangsenew2.michk == 1) {
					mibutton.setTextColor(Color.parseColor("#c6c6c6"));
					mibutton.setBackgroundResource(R.drawable.filteroff);
					sangsenew2.michk = 0;
				} else {
					mibutton.setTextColor(Color.parseColor("#6d7ce6"));
					mibutton.setBackgroundResource(R.drawable.filteron);
					sangsenew2.michk = 1;
				}
			}
		});
		// Applies the stored tab for the default mode, where neither branch above called
		// gubunsetting.
		gubunsetting(gubun);

	}

	/**
	 * The parameter hides the static field; 1 shows the filter section and any other value shows
	 * the search section.
	 */
	public void gubunsetting(int gubun) {
		if (gubun == 1) {
			topbar_subline1111.setBackgroundColor(Color.parseColor("#FFFFFF"));
			topbar_subline1112.setBackgroundColor(Color.parseColor("#dedede"));

			topbar_subline113.setVisibility(View.VISIBLE);
			topbar_subline114.setVisibility(View.GONE);
			title2.setText("찾으시려는 정보를 선택해 주세요\n중복선택 가능합니다.");
		} else {
			topbar_subline1112.setBackgroundColor(Color.parseColor("#FFFFFF"));
			topbar_subline1111.setBackgroundColor(Color.parseColor("#dedede"));

			topbar_subline114.setVisibility(View.VISIBLE);
			topbar_subline113.setVisibility(View.GONE);
			title2.setText("찾으시려는 정보를 입력해 주세요.");
		}
	}

	public void onResume() {
		super.onResume();

		// Here any non-zero flag is drawn in the on style, the reverse test of the click handlers.
		if (sangsenew2.chchk == 0) {
			chbutton.setTextColor(Color.parseColor("#c6c6c6"));
			chbutton.setBackgroundResource(R.drawable.filteroff);
		} else {
			chbutton.setTextColor(Color.parseColor("#6d7ce6"));
			chbutton.setBackgroundResource(R.drawable.filteron);
		}

		if (sangsenew2.ggchk == 0) {
			ggbutton.setTextColor(Color.parseColor("#c6c6c6"));
			ggbutton.setBackgroundResource(R.drawable.filteroff);
		} else {
			ggbutton.setTextColor(Color.parseColor("#6d7ce6"));
			ggbutton.setBackgroundResource(R.drawable.filteron);
		}

		if (sangsenew2.ghchk == 0) {
			ghbutton.setTextColor(Color.parseColor("#c6c6c6"));
			ghbutton.setBackgroundResource(R.drawable.filteroff);
		} else {
			ghbutton.setTextColor(Color.parseColor("#6d7ce6"));
			ghbutton.setBackgroundResource(R.drawable.filteron);
		}

		if (sangsenew2.michk == 0) {
			mibutton.setTextColor(Color.parseColor("#c6c6c6"));
			mibutton.setBackgroundResource(R.drawable.filteroff);
		} else {
			mibutton.setTextColor(Color.parseColor("#6d7ce6"));
			mibutton.setBackgroundResource(R.drawable.filteron);
		}
	}

	/**
	 * Returning false leaves the event to other handlers, but the panel is closed on any touch
	 * event delivered to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		finish();
		return false;
	}
}
