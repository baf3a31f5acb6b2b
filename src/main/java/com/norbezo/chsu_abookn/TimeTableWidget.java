/*
 * Home-screen widget provider that shows a timetable image and opens the timetable2 activity when
 * the image is tapped. onUpdate first gives each passed id a layout carrying only the tap handler.
 * It then builds one layout whose image is the JPEG in external storage if present, else a bundled
 * drawable, and applies it to every instance of this provider. onReceive reruns onUpdate for all
 * of this provider's ids on any broadcast.
 */
package com.norbezo.chsu_abookn;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;

public class TimeTableWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.timetablewidget2);
        views.setOnClickPendingIntent(R.id.timeimage, buildActivityIntent(context));

        ComponentName OsArt = new ComponentName(context, TimeTableWidget.class);

        // These per-id layouts carry only the tap handler; the image comes from the component-wide
        // update below.
        for (int id:appWidgetIds){
            appWidgetManager.updateAppWidget(id,buildViews(context));
        }
        // 파일 이미지가 있는지 없는지 체크
        boolean timecheck = (new File(Environment.getExternalStorageDirectory() + "/hnutimetable.jpeg")).exists();
        if(timecheck){
            views.setImageViewBitmap(R.id.timeimage, BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/hnutimetable.jpeg"));
            // Updating by ComponentName reaches every instance of this provider, not just
            // appWidgetIds.
            appWidgetManager.updateAppWidget(OsArt, views);
        }
        else{
            views.setImageViewResource(R.id.timeimage,R.drawable.timetablew);
            appWidgetManager.updateAppWidget(OsArt, views);
        }
    }
    private PendingIntent buildActivityIntent(Context context){
        Intent intent=new Intent(context,timetable2.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent,
        // refreshed in place.
        PendingIntent pendingIntent= PendingIntent.getActivity(context, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return pendingIntent;
    }
    private RemoteViews buildViews(Context context){
        RemoteViews views=new RemoteViews(context.getPackageName(),R.layout.timetablewidget2);
        views.setOnClickPendingIntent(R.id.timeimage, buildActivityIntent(context));
        return views;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        super.onReceive(context,intent);
        Log.e("receive","receive");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), TimeTableWidget.class.getName()));

        // For update broadcasts super.onReceive already dispatches to onUpdate, so this runs it a
        // second time with the full id list.
        onUpdate(context, appWidgetManager,ids);


        Log.e("receive","receive2");
    }
}
