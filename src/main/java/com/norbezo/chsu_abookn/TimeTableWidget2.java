/*
 * Draws a weekday class timetable as bitmaps for a home-screen widget. On each update it reads
 * class rows from the local SQLite table newtimetable and, for days 1 to 5, groups the rows by
 * sugang_sub_code. It converts "HHMM" times to minutes and paints green class blocks and white gap
 * blocks at 2 pixels per minute. These go into the fixed image slots listed in timeline and
 * sayline, and the finished RemoteViews is pushed to every instance of this provider.
 */
package com.norbezo.chsu_abookn;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.ScrollView;

public class TimeTableWidget2 extends AppWidgetProvider {

    static ListView mylistview;
    static ScrollView scr1;

    /**
     * Class-block image ids: row d-1 is weekday d (1 to 5), and each row holds up to 10 blocks
     * filled left to right by tcnt.
     */
    int [][] timeline = {{R.id.time10,R.id.time11,R.id.time12,R.id.time13,R.id.time14,R.id.time15,R.id.time16,R.id.time17,R.id.time18,R.id.time19},
            {R.id.time20,R.id.time21,R.id.time22,R.id.time23,R.id.time24,R.id.time25,R.id.time26,R.id.time27,R.id.time28,R.id.time29},
            {R.id.time30,R.id.time31,R.id.time32,R.id.time33,R.id.time34,R.id.time35,R.id.time36,R.id.time37,R.id.time38,R.id.time39},
            {R.id.time40,R.id.time41,R.id.time42,R.id.time43,R.id.time44,R.id.time45,R.id.time46,R.id.time47,R.id.time48,R.id.time49},
            {R.id.time50,R.id.time51,R.id.time52,R.id.time53,R.id.time54,R.id.time55,R.id.time56,R.id.time57,R.id.time58,R.id.time59}};


    /**
     * Gap image ids with the same shape as timeline, filled by scnt; gap slot k is set before
     * class slot k on the same day.
     */
    int [][] sayline = {{R.id.say10,R.id.say11,R.id.say12,R.id.say13,R.id.say14,R.id.say15,R.id.say16,R.id.say17,R.id.say18,R.id.say19},
                            {R.id.say20,R.id.say21,R.id.say22,R.id.say23,R.id.say24,R.id.say25,R.id.say26,R.id.say27,R.id.say28,R.id.say29},
                            {R.id.say30,R.id.say31,R.id.say32,R.id.say33,R.id.say34,R.id.say35,R.id.say36,R.id.say37,R.id.say38,R.id.say39},
                            {R.id.say40,R.id.say41,R.id.say42,R.id.say43,R.id.say44,R.id.say45,R.id.say46,R.id.say47,R.id.say48,R.id.say49},
                            {R.id.say50,R.id.say51,R.id.say52,R.id.say53,R.id.say54,R.id.say55,R.id.say56,R.id.say57,R.id.say58,R.id.say59}};
    static String viewstyle="list";

    static int startchk=0;
    static int imgsun=0;

    /**
     * Hour-label image ids; onUpdate fills only the first 15, for hours 8 to 22.
     */
    int [] leftline = {R.id.text001,R.id.text002,R.id.text003,R.id.text004,R.id.text005,R.id.text006,R.id.text007,R.id.text008,R.id.text009,
            R.id.text0010,R.id.text0011,R.id.text0012,R.id.text0013,R.id.text0014,R.id.text0015,R.id.text0016};

    LinearLayout mainlinear;
    LinearLayout centermainline,col1,col2,col3,col4,col5;
    LinearLayout yline;
    kisa shinc;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.timetablewidget4);

        ComponentName OsArt = new ComponentName(context, TimeTableWidget2.class);


        // 좌측 시간 표시 칸 이미지 그리기 (8시부터)
        for (int j = 0; j < 15; j++) {
            // Each label is a 120x120 white square with the hour drawn at x 40, baseline 60; j=0
            // gives "8" and j=14 gives "22".
            Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
            Canvas canvas = new Canvas(bmp);
            Paint rectPaint = new Paint();
            rectPaint.setColor(Color.WHITE);
            rectPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, 120, 120, rectPaint);

            Paint txtPaint = new Paint();
            txtPaint.setColor(Color.BLUE);
            txtPaint.setTextSize(50);

            canvas.drawText(Integer.toString(j+8), 40,60, txtPaint);
            views.setImageViewBitmap(leftline[j], bmp);
        }


        SQLiteDatabase newtimetabledb;
        // Mode 0 is Context.MODE_PRIVATE; the create-if-not-exists below lets the queries run on a
        // fresh database with an empty table.
        newtimetabledb=context.openOrCreateDatabase("xid_menu",0,null);
        newtimetabledb.execSQL("create table if not exists newtimetable(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_name TEXT,class_room TEXT," +
                "sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_sub_code TEXT,day TEXT);");


        // Holds the earliest start minute seen across all five days, starting from 240 (04:00), so
        // only earlier classes lower it; it is only logged.
        int yachk=240;

        int startminute;
        int endminute;



        for(int i=1;i<6;i++){//일(월~금)
            for(int haur=0;haur<10;haur++){
                // Every slot is hidden first, so slots shown by an earlier update but not reused
                // now stay hidden.
                views.setViewVisibility(timeline[i-1][haur], View.GONE);
                views.setViewVisibility(sayline[i-1][haur], View.GONE);
            }

            int tcnt=0;
            int scnt=0;

            // Top of the column is 08:00 (480 minutes), matching the first hour label; each gap is
            // measured from here or from the previous class end.
            int startmin=8*60;
            //해당 요일 과목의 강의코드(sugang_sub_code)를 중복 없이 시작시간 순으로 뽑아온다.
            Cursor kiscur = newtimetabledb.rawQuery("select sugang_sub_code from newtimetable where day='"+Integer.toString(i)+"' group by sugang_sub_code "+
                    " order by sugang_starttime",null);
            kiscur.moveToFirst();

            Log.e("1cnt",Integer.toString(kiscur.getCount()));


            // Rows are walked by count, and moveToNext at the end of each pass advances kiscur.
            for(int ii=0;ii<kiscur.getCount();ii++){

                // Rows sharing a sub code on this day collapse into one block from the earliest
                // start to the latest end. min/max on TEXT compare as strings, which orders
                // zero-padded "HHMM" times correctly.
                Cursor newtimetablecur = newtimetabledb.rawQuery("select sugang_code,sugang_name,professor_name,class_room,"+
                        "min(sugang_starttime),max(sugang_endtime),sugang_sub_code from newtimetable where sugang_sub_code=? and day=? group by sugang_sub_code",
                        new String[]{String.valueOf(kiscur.getString(0)), Integer.toString(i)});
                newtimetablecur.moveToFirst();

                if(newtimetablecur.getCount()!=0) {
                    Log.e("sugang_sub_code",newtimetablecur.getString(6));
                    // Assumes at least four characters "HHMM": "0930" gives 9*60+30 = 570.
                    startminute = (Integer.parseInt(newtimetablecur.getString(4).substring(0, 2)) * 60) + Integer.parseInt(newtimetablecur.getString(4).substring(2, 4));
                    endminute = (Integer.parseInt(newtimetablecur.getString(5).substring(0, 2)) * 60) + Integer.parseInt(newtimetablecur.getString(5).substring(2, 4));

                    if (yachk > startminute) {
                        yachk = startminute;
                    }

                    // 이전 수업이 끝난 시점부터 이번 수업 시작까지의 빈 칸
                    if (startminute > startmin) {
                        // With startmin 480 and a class at 570, the gap is 90 minutes, so the
                        // bitmap is 180x180.
                        Bitmap bmp = Bitmap.createBitmap(180, (startminute - startmin)*2, Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
                        Canvas canvas = new Canvas(bmp);

                        Paint rectPaint = new Paint();
                        rectPaint.setColor(Color.WHITE);
                        rectPaint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(0, 0, 180, (startminute - startmin)*2, rectPaint);

                        views.setImageViewBitmap(sayline[i-1][scnt], bmp);
                        views.setViewVisibility(sayline[i-1][scnt], View.VISIBLE);
                    }

                    // Advances even when no gap was drawn, so gap slot k and class slot k stay
                    // paired.
                    scnt++;


                    String sugang_code = newtimetablecur.getString(0);
                    String sugang_name = newtimetablecur.getString(1);
                    String starthour = newtimetablecur.getString(4).substring(0, 2);
                    String startminstring = newtimetablecur.getString(4).substring(2, 4);
                    String endhour = newtimetablecur.getString(5).substring(0, 2);
                    String endminstring = newtimetablecur.getString(5).substring(2, 4);



                    String professor = newtimetablecur.getString(2);
                    String class_room = newtimetablecur.getString(3);


                    // A class from 570 to 645 (09:30 to 10:45) gives a height of (645-570)*2 = 150
                    // px.
                    Bitmap bmp2 = Bitmap.createBitmap(180,(endminute - startminute)*2, Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
                    Canvas canvas2= new Canvas(bmp2);

                    Paint rectPaint2 = new Paint();
                    rectPaint2.setColor(Color.GREEN);
                    rectPaint2.setStyle(Paint.Style.FILL);
                    canvas2.drawRect(0, 0, 180, (endminute - startminute)*2, rectPaint2);



                    Paint txtPaint1 = new Paint();
                    txtPaint1.setColor(Color.BLUE);
                    txtPaint1.setTextSize(40);

                    String sugangname = newtimetablecur.getString(1);

                    // The name's baseline sits 30 px above the vertical middle and the room's 30
                    // px below: at height 150 these are y 45 and 105.
                    canvas2.drawText(sugangname, 0, (endminute - startminute)*2/2-30, txtPaint1);

                    Paint txtPaint2 = new Paint();
                    txtPaint2.setColor(Color.BLACK);
                    txtPaint2.setTextSize(40);
                    canvas2.drawText(newtimetablecur.getString(3), 0, (endminute - startminute) * 2 / 2 + 30, txtPaint2);

                    views.setImageViewBitmap(timeline[i-1][tcnt], bmp2);
                    views.setViewVisibility(timeline[i-1][tcnt], View.VISIBLE);

                    tcnt++;


                    // The next gap starts at this class's end; if the next class starts before it,
                    // no gap is drawn.
                    startmin=endminute;

                }
                newtimetablecur.close();
                kiscur.moveToNext();
            }
            kiscur.close();

            // 마지막 수업 이후 자정까지의 빈 칸
            Bitmap bmp = Bitmap.createBitmap(180,(24*60- startmin)*2, Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
            // Fills from the last class end to midnight; a day with no classes gets (1440-480)*2 =
            // 1920 px.
            Canvas canvas = new Canvas(bmp);

            Paint rectPaint = new Paint();
            rectPaint.setColor(Color.WHITE);
            rectPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, 180, (24*60- startmin)*2, rectPaint);
            views.setImageViewBitmap(sayline[i-1][scnt], bmp);
            views.setViewVisibility(sayline[i-1][scnt], View.VISIBLE);

        }
        newtimetabledb.close();
        Log.e("yachk",Integer.toString(yachk));
        // Uses the ComponentName, so one RemoteViews goes to all instances of this provider rather
        // than only appWidgetIds.
        appWidgetManager.updateAppWidget(OsArt, views);

    }
}
