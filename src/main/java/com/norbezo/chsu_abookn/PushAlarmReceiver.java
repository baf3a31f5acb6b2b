/*
 * Handles a broadcast, typically an alarm tick, by checking the local "xid_menu" SQLite database
 * for an attendance period that is happening now and has not yet been flagged. If one is found, it
 * posts a reminder a configured number of minutes before that class block closes. The lead minutes
 * come from the moptions row keyed autotime. The open class comes from today's chktime rows whose
 * start and end times bracket the current minute and whose chchk is still '0'. Rows sharing
 * sugang_dcode, date and week_attend_detail2 count as one block, and once the reminder is posted
 * they are all set to chchk '1' so later broadcasts skip them.
 */
package com.norbezo.chsu_abookn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PushAlarmReceiver extends BroadcastReceiver {



	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		Log.e("push","push1");
		
		//DB 생성및 오픈
		SQLiteDatabase msd=context.getApplicationContext().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		
		// Creating the table when it is absent lets the chktime queries below run on a fresh
		// install, where they simply find no rows.
		msd.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+														
				"sugang_code TEXT,"+
				"sugang_semester_num TEXT,"+
				"sugang_week_info_num TEXT,"+
				"rdate TEXT,"+
				"rstime TEXT,"+
				"retime TEXT,"+
				"sugang_order TEXT,"+
				"week_attend_policy TEXT,"+
				"week_attend_detail TEXT,"+
				"week_attend_detail2 TEXT,"+
				"is_interlock TEXT,"+
				"sugang_dcode TEXT,"+
				"chchk TEXT,"+
				"sugang_name TEXT"+

		")");

		long mNow = System.currentTimeMillis();
		
		Date mReDate = new Date(mNow);
		// Dates are yyyyMMdd and times are zero-padded HHmm, matching how rdate, rstime and retime
		// are stored, so string comparisons in SQL order correctly, e.g. "0905" < "1330".
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
		SimpleDateFormat mTimeFormat = new SimpleDateFormat("HHmm",Locale.KOREA);
		
		String mDate_str = mFormat.format(mReDate);
		String mTime_str = mTimeFormat.format(mReDate);				
		
		int alarmtime=0;
		//자동 출석체크설정시간 5,10,20분전
		Cursor msc=msd.rawQuery("select ovalue from moptions where okey='autotime'", null);
		msc.moveToFirst();
		
		// Option values "1", "2" and "3" map to 5, 10 and 20 minutes. A missing row, "0" or any
		// other value leaves 0, so the reminder targets the end time itself. getCount is tested
		// first so getString is never read from an empty cursor.
		if(msc.getCount()==0 || msc.getString(0).equals("0")){
			
		}else if(msc.getString(0).equals("1")){
			alarmtime=5;
		}else if(msc.getString(0).equals("2")){
			alarmtime=10;
		}else if(msc.getString(0).equals("3")){
			alarmtime=20;
		}
		
		
		msc.close();
		
		Log.e("bangchk",Integer.toString(alarmtime));
		
		// Only the first matching row is used, even if several periods overlap the current minute.
		Cursor mc1=msd.rawQuery("select sugang_name,rdate,retime,sugang_dcode,week_attend_detail2 from chktime where " +
				"rdate='"+mDate_str+"' "+
				"and ( rstime <='"+mTime_str+"' and retime >='"+mTime_str+"') "+
				"and chchk='0' " 
				, null);
		mc1.moveToFirst();
		
		if(mc1.getCount()!=0){
			
			Log.e("push","push2");
			
			String chk_name=mc1.getString(0);
			String dateval=mc1.getString(1);
			String endtimestr=mc1.getString(2);
			String starttimestr=endtimestr.substring(0,2);
			String endtimestr1=endtimestr.substring(2,4);

			// Merges split periods: for rows 0900–0950 and 1000–1050 with the same keys, min and
			// max give 0900 and 1050, which the message then shows as the full range.
			Cursor mc2=msd.rawQuery("select min(rstime),max(retime) from chktime where " +
					"sugang_dcode=? "+
					"and rdate = ? "+
					"and week_attend_detail2 = ? "
					, new String[]{mc1.getString(3), dateval, mc1.getString(4)});
			mc2.moveToFirst();
			
			if(mc2.getCount()!=0){
				endtimestr=mc2.getString(1);
				starttimestr=mc2.getString(0);
			
				Calendar cal = Calendar.getInstance();
			
				cal.set(Calendar.YEAR, Integer.parseInt(dateval.substring(0, 4)));
				cal.set(Calendar.MONTH, Integer.parseInt(dateval.substring(4, 6))-1);
				cal.set(Calendar.DATE, Integer.parseInt(dateval.substring(6, 8)));
				// The reminder target is built from the block's latest end time on that date.
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endtimestr.substring(0, 2)));
				cal.set(Calendar.MINUTE, Integer.parseInt(endtimestr.substring(2, 4)));
				cal.set(Calendar.SECOND, 0);
			
				// With alarmtime 10 and an end of 1050, the target becomes 10:40.
				cal.add(Calendar.MINUTE,alarmtime*-1);
				
				Log.e("cal",Long.toString(cal.getTimeInMillis()));
				Log.e("sys",Long.toString(System.currentTimeMillis()));
				
				long chasu=cal.getTimeInMillis()- System.currentTimeMillis();
				Log.e("chasu",Long.toString(chasu));
				// Matching is to the minute, so the reminder fires only if the broadcast arrives
				// during the target minute; chasu is only logged.
				if(mFormat.format(cal.getTime()).equals(mDate_str) && mTimeFormat.format(cal.getTime()).equals(mTime_str)){
					//미출결 알림 표시
					
					String now_str=dateval.substring(0,4)+"년 "+dateval.substring(4,6)+"월 "+dateval.substring(6,8)+"일 "+starttimestr.substring(0,2)+"시"+starttimestr.substring(2,4)+"분 ~ "+endtimestr.substring(0,2)+"시"+endtimestr.substring(2,4)+"분\n"
										+"위 수업의 자동출결 마감시간이 "+Integer.toString(alarmtime)+"분 남았습니다.\n\n"+"출석체크를 진행해 주세요";
					NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

					// Channels are required from Android O on, and the builder below refers to
					// this same channel id.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				        String channelId = "xidstory_channel";
				        NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
				        notificationManager.createNotificationChannel(channel);
				    }

					Intent intent1 = new Intent(context.getApplicationContext(), Xidstory_main.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
					Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1,PendingIntent.FLAG_IMMUTABLE|
							PendingIntent.FLAG_UPDATE_CURRENT) ;

					NotificationCompat.BigTextStyle bigText=new NotificationCompat.BigTextStyle();
					bigText.setBigContentTitle(chk_name+" 미출결 알림");
					bigText.bigText(now_str);
					Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


					NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"xidstory_channel");
					// The fixed id 0 means a newer reminder replaces an earlier one that is still
					// shown.
					notificationManager.notify(0,builder
							.setSmallIcon(R.drawable.icon)
				    	    .setContentTitle(chk_name+" 미출결 알림")
				    	    .setStyle(bigText)
				    	    .setAutoCancel(true)
							.setSound(sound)
				    	    .setContentIntent(pendingIntent)
				    	    .build()
				    	    );

					//update chk0 to chk1
					msd.execSQL("update chktime set chchk='1' where " +
							"sugang_dcode=? "+
							"and rdate = ? "+
							"and week_attend_detail2 = ? "+
							"and chchk='0' ",
							new Object[]{mc1.getString(3), dateval, mc1.getString(4)}
							);
				}

				
				
				
			}
			mc2.close();
		}
			
		
		
		
	
		// The cursors are closed before the database handle that produced them.
		mc1.close();
		msd.close();
	}
	
}
