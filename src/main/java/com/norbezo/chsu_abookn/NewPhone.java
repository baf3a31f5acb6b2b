/*
 * Builds a read-only list of students for the room number passed as "roomno". Each row is built
 * from the local xid_menu database: the student's name, then the registered device, then the
 * optional dgubun in parentheses and, when one exists, the newly found device. Both tables are
 * created if missing, so a fresh install shows an empty list instead of failing.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

// 변경등록: 이 수업(roomno) 학생들의 등록된 기기와, 출석체크 중 새로 찾은 기기(roll_book_mac).
// 새 기기는 출석체크 저장(resultrollbook2 macList) 때 서버에 등록된다.
public class NewPhone extends Activity {
	static ListView mylistview;
	static Button backbutton;
	/**
	 * Static, so it keeps the previous instance's value when the intent carries no extras.
	 */
	static String roomno = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newphone);
		mylistview = (ListView) findViewById(R.id.mlist);
		backbutton = (Button) findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			roomno = extras.getString("roomno");
		}
		listshow();
	}

	public void listshow() {
		ArrayList<String> m_orders = new ArrayList<String>();
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Creating the tables first keeps the select statements from failing before any data has
		// been stored.
		db.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
		db.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
		Cursor rs = db.rawQuery("select rid,rname,macid,dgubun from roll_book_user2 where rno=? order by rid", new String[]{roomno});
		for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
			String rname = rs.getString(1);
			// A null or "0" name falls back to the student id.
			if (rname == null || rname.equals("0")) rname = rs.getString(0);
			// A null or "0" device id is shown as an empty string. For example, rid "A1" with
			// rname "0", macid null and dgubun null gives "A1\n<newphone_string1> : ".
			String macid = rs.getString(2) == null || rs.getString(2).equals("0") ? "" : rs.getString(2);
			String line = rname + "\n" + getText(R.string.newphone_string1).toString() + " : " + macid;
			if (rs.getString(3) != null) line += " (" + rs.getString(3) + ")";
			// One extra query per student; only the first roll_book_mac row for that room and id
			// is shown.
			Cursor rm = db.rawQuery("select macid from roll_book_mac where rno=? and rid=?", new String[]{roomno, rs.getString(0)});
			if (rm.moveToFirst()) line += "\n" + getText(R.string.newphone_string2).toString() + " : " + rm.getString(0);
			rm.close();
			m_orders.add(line);
		}
		rs.close();
		// The rows are copied into plain strings, so the database can be closed before the adapter
		// is set.
		db.close();
		mylistview.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, m_orders));
	}
}
