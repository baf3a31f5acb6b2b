/*
 * Routes each push by its gubun and, for rollbook, its plevel. It either relays the data as in-app
 * broadcasts, starts a screen, or stores a notice locally and then broadcasts. Every broadcast
 * goes through send, which limits delivery to this app's package.
 */
package com.norbezo.chsu_abookn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.net.URLEncoder;

// 푸시 수신 (GCM: com.google.android.c2dm.intent.RECEIVE, 데이터는 extras 의 msg, gubun, plevel, sfnum, glnum, usernm, wdate ...)
// gubun/plevel 에 따라 화면을 띄우거나, 열려 있는 화면에 브로드캐스트를 보낸다
public class XidPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) return;
		// Defaults of "" let the equals checks below run safely when a key is absent.
		String gubun = extras.getString("gubun", "");
		String plevel = extras.getString("plevel", "");
		if (gubun.equals("rollbook") && (plevel.equals("8") || plevel.equals("18"))) {
			// 학생이 찾은 기기 목록 -> 교수의 출석체크 화면
			send(context, "com.xidsys.xidstory_abook.chsangstu.stucall", new Intent().putExtra("gubun", "strecv").putExtra("rno", extras.getString("sfnum")).putExtra("value", extras.getString("usernm")));
		} else if (gubun.equals("rollbook") && (plevel.equals("5") || plevel.equals("6") || plevel.equals("7") || plevel.equals("10"))) {
			// 학생 출석체크 팝업 (열려 있으면 onNewIntent: 6 종료, 7 planb)
			Intent it = new Intent(context, chsangstu.class).putExtras(extras);
			// NEW_TASK is required when starting an activity from a receiver context; SINGLE_TOP
			// reuses the screen if it is already on top.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(it);
		} else if (gubun.equals("notice")) {
			// 받은 알림을 알림함 표(hnoticedbs1)에 넣고, 열린 알림함과 배지를 다시 읽게 한다
			SQLiteDatabase db = context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			// The notice is stored only when a login row exists, and its xid_id becomes the
			// notice's userid.
			Cursor c = db.rawQuery("select xid_id from xid_log2", null);
			// The NOT EXISTS guard stores a notice_num at most once, so a repeated push with the
			// same sfnum adds no duplicate row. The message is URL-encoded before it is stored.
			if (c.moveToFirst()) db.execSQL("insert into hnoticedbs1(notice_num,subject,g_num,deadline,notice_contents,read_state,userid,wuid,wutel,server) select ?,'','',?,?,'0',?,?,'','ps' where not exists (select 1 from hnoticedbs1 where notice_num=?)",
					new Object[]{extras.getString("sfnum"), extras.getString("wdate"), URLEncoder.encode(extras.getString("msg")), c.getString(0), extras.getString("usernm"), extras.getString("sfnum")});
			c.close();
			db.close();
			// Both notice tab actions get the same "getpush" signal.
			send(context, "com.norbezo.chsu_abookn.hgrouptab", new Intent().putExtra("gubun", "getpush"));
			send(context, "com.norbezo.chsu_abookn.hgrouptab2", new Intent().putExtra("gubun", "getpush"));
		} else if (gubun.equals("research")) {
			send(context, "com.norbezo.chsu_abookn.sgrouptab2", new Intent().putExtra("gubun", "getpush"));
			send(context, "com.xidsys.xidstory_abook.sgrouptab2", new Intent().putExtra("gubun", "getpush"));
		} else if (gubun.equals("chat")) {
			// 열린 대화방은 다시 읽고, 아니면 대화방을 연다
			send(context, "com.norbezo.chsu_abookn.chating.stucall", new Intent().putExtra("gubun", extras.getString("usernm")));
			Intent it = new Intent(context, ChatingActivity.class).putExtra("gubun", "1").putExtra("notice_num", extras.getString("glnum"))
					.putExtra("userid", extras.getString("sfnum")).putExtra("usernm", extras.getString("usernm"));
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(it);
		}
	}

	static void send(Context context, String action, Intent it) {
		// setPackage limits delivery to receivers inside this app.
		context.sendBroadcast(it.setAction(action).setPackage(context.getPackageName()));
	}
}
