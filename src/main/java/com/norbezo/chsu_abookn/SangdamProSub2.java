/*
 * Turns the create screen into an edit screen for one stored slot. It first lets SangdamProCreate
 * build the whole form, then switches the endpoint and title, loads the sangdammaindata row whose
 * SEQ matches the "seq" extra and pre-fills the date, times, capacity and type.
 */
package com.norbezo.chsu_abookn;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

// 교수 상담일정 수정: SangdamProSub1 이 받아 둔 sangdammaindata 의 seq 한 건
public class SangdamProSub2 extends SangdamProCreate {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The endpoint is read only when the user taps send, so replacing it after super.onCreate
		// still takes effect.
		apiname = "en_p_hannam_sangdam_pro_update_single";
		mtext.setText("상담일정 수정");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			seq = extras.getString("seq");
			SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			Cursor c = db.rawQuery("select SANGDAM_ILJA,SANGDAMSIGAN_FROM,SANGDAMSIGAN_TO,JUNGWON,SANGDAMGUBUN_CD from sangdammaindata where SEQ=?",
					new String[] { seq });
			c.moveToFirst();
			if (c.getCount() > 0) {
				datestr1 = c.getString(0);
				fromstr = c.getString(1);
				tostr = c.getString(2);
				// Reformats yyyyMMdd as yyyy-MM-dd for the button label; a stored date shorter
				// than 8 characters would throw here.
				datebtn1.setText(datestr1.substring(0, 4) + "-" + datestr1.substring(4, 6) + "-" + datestr1.substring(6, 8));
				exe1.setText(c.getString(3));
				// The type is matched by its category code; when no entry matches, the spinner
				// keeps its default first item.
				if (cdarraylist2.indexOf(c.getString(4)) >= 0) sp1.setSelection(cdarraylist2.indexOf(c.getString(4)));
				timeshow();
			}
			c.close();
			db.close();
		}
	}
}
