/*
 * Lists subjects read from a local SQLite database, one row per distinct sdcode, each carrying
 * twelve option values merged in from a second table. Each time the screen resumes, listshow
 * queries roll_book_subject for rows whose sgubun is 'rollbook', looks up the moption4 row whose
 * okey equals the group's minimum scode, and wraps each result in a Feed. FeedAdapter draws each
 * Feed with its name, class, time range and weekday label. Its button opens a detail screen,
 * picking one of two activities by API level and passing every Feed field as an intent extra. The
 * list view, adapter and other views live in static fields that onCreate assigns and listshow
 * reuses, so onCreate must run before listshow.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen with a back button and a list of subjects that is rebuilt from the database on every
 * resume.
 */
public class MyOption_New_Sub2 extends Activity {
	
	/**
	 * Holds the spinner dialog that onCreateDialog builds for DEFAULT_PROGRESS_BAR.
	 */
	ProgressDialog dlgProgress;

	/**
	 * Dialog id matched in onCreateDialog; any other id goes to the superclass.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	static String gubun1="";
	/**
	 * Static, so these references are shared by every instance of this screen; each onCreate and
	 * listshow call overwrites them with the current instance's objects.
	 */
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	static ImageButton backbutton;
	static ListView mylistview;
	static TextView maintext;
	/**
	 * One Toast kept across calls so that repeated messages replace the shown text instead of
	 * queuing more toasts.
	 */
	static Toast t;
	/**
	 * Creates the toast with this activity's context on first use, then only changes its text and
	 * shows it again.
	 */
	public void toastshow(String in) {
		if (t==null) {
			t=Toast.makeText(this, in, Toast.LENGTH_SHORT); 
		}else{
			t.setText(in);
		}
		t.show();
	}
	/**
	 * Only binds the views and the back handler; filling the list waits for onResume, which always
	 * follows onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionnew_sub);
		backbutton=(ImageButton)findViewById(R.id.backbutton);
		mylistview=(ListView)findViewById(R.id.mlist);
		maintext=(TextView)findViewById(R.id.maintext);


		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Rebuilding here rather than in onCreate means changes made to the database while this screen
	 * was hidden appear when it returns.
	 */
	public void onResume() {
		super.onResume();
        listshow();
	}

	/**
	 * Returns an indeterminate, cancelable spinner whose message comes from the all_message3
	 * string resource.
	 */
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case DEFAULT_PROGRESS_BAR:
	        dlgProgress = new ProgressDialog(this);
	        dlgProgress.setMessage(getText(R.string.all_message3).toString());
	        dlgProgress.setIndeterminate(true);
	        dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        dlgProgress.setCancelable(true);
	        return dlgProgress;
	    }
	    return super.onCreateDialog(id);
	}

	/**
	 * One list row: subject fields from roll_book_subject plus vol1 to vol12, which listshow fills
	 * from moption4 columns ovalue1 to ovalue12 and never leaves null.
	 */
	class Feed {

	    private  String classid;
	    private  String classname;
	    private  String wday;
	    private  String stime;
	    private  String sclass;
	    private  String classroom;
	    private  String sdcode;
	    private  String vol1;
	    private  String vol2;
	    private  String vol3;
	    private  String vol4;
	    private  String vol5;
	    private  String vol6;
	    private  String vol7;
	    private  String vol8;
	    private  String vol9;
	    private  String vol10;
	    private  String vol11;
	    private  String vol12;

	        /**
	         * Argument order matches the call in listshow: classid is min(scode), classname is
	         * sname, wday is the localized weekday label, stime is the formatted time range, then
	         * sclass, sclassroom, sdcode and the twelve option values.
	         */
	        public Feed(String classid_,
	        		String classname_, String wday_,String stime_,String sclass_,String classroom_,String sdcode_,
	        		String vol1_,String vol2_,String vol3_,String vol4_,String vol5_,String vol6_,String vol7_,
	        		String vol8_,String vol9_,String vol10_,String vol11_,String vol12_) {

	        	classid=classid_;
	        	classname=classname_;
	        	wday=wday_;
	        	stime=stime_;
	        	sclass=sclass_;
	        	classroom=classroom_;
	        	sdcode=sdcode_;

	        	vol1=vol1_;
	        	vol2=vol2_;
	        	vol3=vol3_;
	        	vol4=vol4_;
	        	vol5=vol5_;
	        	vol6=vol6_;
	        	vol7=vol7_;
	        	vol8=vol8_;
	        	vol9=vol9_;
	        	vol10=vol10_;
	        	vol11=vol11_;
	        	vol12=vol12_;

	        }
	        public String getclassid() {
	            return classid;
	        }


	        public String getclassname() {
	            return classname;
	        }


	        public String getwday() {
	            return wday;
	        }


	        public String getstime() {
	            return stime;
	        }


	        public String getsclass() {
	            return sclass;
	        }


	        public String getclassroom() {
	            return classroom;
	        }

	        public String getsdcode() {
	            return sdcode;
	        }


	        public String getvol1() {
	            return vol1;
	        }


	        public String getvol2() {
	            return vol2;
	        }



	        public String getvol3() {
	            return vol3;
	        }

	        public String getvol4() {
	            return vol4;
	        }


	        public String getvol5() {
	            return vol5;
	        }


	        public String getvol6() {
	            return vol6;
	        }


	        public String getvol7() {
	            return vol7;
	        }


	        public String getvol8() {
	            return vol8;
	        }


	        public String getvol9() {
	            return vol9;
	        }

	        public String getvol10() {
	            return vol10;
	        }


	        public String getvol11() {
	            return vol11;
	        }



	        public String getvol12() {
	            return vol12;
	        }

	        public void setclassid(String classid_) {
	        	classid=classid_;
	        }


	        public void setclassname(String classname_) {
	        	classname=classname_;
	        }


	        public void setwday(String wday_) {
	        	wday=wday_;
	        }


	        public void setstime(String stime_) {
	        	stime=stime_;
	        }


	        public void setsclass(String sclass_) {
	        	sclass=sclass_;
	        }


	        public void setclassroom(String classroom_) {
	        	classroom=classroom_;
	        }

	        public void setsdcode(String sdcode_) {
	        	sdcode=sdcode_;
	        }


	        public void setvol1(String vol1_) {
	        	vol1=vol1_;
	        }


	        public void setvol2(String vol2_) {
	        	vol2=vol2_;
	        }



	        public void setvol3(String vol3_) {
	        	vol3=vol3_;
	        }

	        public void setvol4(String vol4_) {
	        	vol4=vol4_;
	        }


	        public void setvol5(String vol5_) {
	        	vol5=vol5_;
	        }


	        public void setvol6(String vol6_) {
	        	vol6=vol6_;
	        }


	        public void setvol7(String vol7_) {
	        	vol7=vol7_;
	        }


	        public void setvol8(String vol8_) {
	        	vol8=vol8_;
	        }


	        public void setvol9(String vol9_) {
	        	vol9=vol9_;
	        }

	        public void setvol10(String vol10_) {
	        	vol10=vol10_;
	        }


	        public void setvol11(String vol11_) {
	        	vol11=vol11_;
	        }



	        public void setvol12(String vol12_) {
	        	vol12=vol12_;
	        }

	    }

	    /**
	     * Inner, non-static adapter, so getSystemService, getText, getApplicationContext and
	     * startActivity inside it run on the enclosing activity.
	     */
	    private class FeedAdapter extends ArrayAdapter<Feed> {

	        /**
	         * The same list handed to the superclass; getView reads rows from it by position.
	         */
	        private ArrayList<Feed> items;

	        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	                // Reuses a recycled row view when the list offers one, and inflates a new one
	                // only when convertView is null.
	                View v = convertView;
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    // The row layout comes from here, not from the resource id given to the
	                    // constructor, because the superclass's own getView is overridden.
	                    v = vi.inflate(R.layout.moptionitem3, null);
	                }
	                final Feed o = items.get(position);
	                if (o != null) {
	        		final	TextView nametext = (TextView) v.findViewById(R.id.nametext);
	        		final	TextView jutext = (TextView) v.findViewById(R.id.jutext);
	        		final	Button sebutton = (Button) v.findViewById(R.id.sebutton);
	        		final	TextView setext = (TextView)v.findViewById(R.id.setext);

	        		// The label depends on vol1: "0" and "1" share one text, and "12" and "17"
	        		// each have their own. Any other value leaves the text as the layout or a
	        		// recycled row last set it.
	        		if (setext!=null) {
						if (o.getvol1().equals("0")||o.getvol1().equals("1")) {
							setext.setText("\uad50\uc218 \ucd9c\uc11d\uccb4\ud06c");
						}else if (o.getvol1().equals("12")) {
							setext.setText("\ube44\ucf58 \ucd9c\uc11d\uccb4\ud06c");
						}else if (o.getvol1().equals("17")) {
							setext.setText("\uc778\uc99d\ubc88\ud638 \ucd9c\uc11d\uccb4\ud06c");
						}
					}

	        		// A new listener is set on every bind so that the click uses this position's
	        		// Feed rather than one captured when the view was first used.
	        		if (sebutton!=null) {
	        			sebutton.setOnClickListener(new OnClickListener() {
	    					@Override
	    					public void onClick(View v) {
	    		                // Devices at API level 18 or above open MyOptionSangse2 and older
	    		                // ones open MyOptionSangse; both get the same extras under the
	    		                // same keys.
	    		                if (Build.VERSION.SDK_INT >= 18) {
	    		                	Intent intent=new Intent(getApplicationContext(), MyOptionSangse2.class);
	    		            		intent.putExtra("classid", o.getclassid());
	    		            		intent.putExtra("classname", o.getclassname());
	    		            		// The "class" extra is sclass with the main_string1 resource
	    		            		// text appended, the same suffix the row shows.
	    		            		intent.putExtra("class", o.getsclass()+getText(R.string.main_string1).toString());
	    		            		intent.putExtra("classroom", o.getclassroom());
	    		            		intent.putExtra("time", o.getstime());
	    		            		intent.putExtra("wday", o.getwday());
	    		            		intent.putExtra("sdcode", o.getsdcode());
	    		            		intent.putExtra("vol1", o.getvol1());
	    		            		intent.putExtra("vol2", o.getvol2());
	    		            		intent.putExtra("vol3", o.getvol3());
	    		            		intent.putExtra("vol4", o.getvol4());
	    		            		intent.putExtra("vol5", o.getvol5());
	    		            		intent.putExtra("vol6", o.getvol6());
	    		            		intent.putExtra("vol7", o.getvol7());
	    		            		intent.putExtra("vol8", o.getvol8());
	    		            		intent.putExtra("vol9", o.getvol9());
	    		            		intent.putExtra("vol10", o.getvol10());
	    		            		intent.putExtra("vol11", o.getvol11());
	    		            		intent.putExtra("vol12", o.getvol12());
	    		            		startActivity(intent);
	    		                }else{
	    		                	Intent intent=new Intent(getApplicationContext(), MyOptionSangse.class);
	    		            		intent.putExtra("classid", o.getclassid());
	    		            		intent.putExtra("classname", o.getclassname());
	    		            		intent.putExtra("class", o.getsclass()+getText(R.string.main_string1).toString());
	    		            		intent.putExtra("classroom", o.getclassroom());
	    		            		intent.putExtra("time", o.getstime());
	    		            		intent.putExtra("wday", o.getwday());
	    		            		intent.putExtra("sdcode", o.getsdcode());
	    		            		intent.putExtra("vol1", o.getvol1());
	    		            		intent.putExtra("vol2", o.getvol2());
	    		            		intent.putExtra("vol3", o.getvol3());
	    		            		intent.putExtra("vol4", o.getvol4());
	    		            		intent.putExtra("vol5", o.getvol5());
	    		            		intent.putExtra("vol6", o.getvol6());
	    		            		intent.putExtra("vol7", o.getvol7());
	    		            		intent.putExtra("vol8", o.getvol8());
	    		            		intent.putExtra("vol9", o.getvol9());
	    		            		intent.putExtra("vol10", o.getvol10());
	    		            		intent.putExtra("vol11", o.getvol11());
	    		            		intent.putExtra("vol12", o.getvol12());
	    		            		startActivity(intent);
	    		                }

	    					}
	    				});
	        		}

	        		if (nametext != null) {
	        			// The plain name is set first; the grey class and time text is appended
	        			// after it, so the name keeps the view's default colour.
	        			nametext.setText(o.getclassname());

	        			// For sclass "3", main_string1 text S and stime "(09:30 ~ 11:00)", strdata
	        			// is " (3S)\n(09:30 ~ 11:00)".
	        			String strdata=" ("+o.getsclass()+getText(R.string.main_string1).toString()+")\n"+o.getstime();
	        			SpannableStringBuilder ssb = new SpannableStringBuilder(strdata);
	        			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#A6A6A6"));
	        			// The span starts at index 1, so everything after the leading space is
	        			// grey, and the time appears on a second line.
	        			ssb.setSpan(fcs, 1, strdata.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        			nametext.append(ssb);
	        		}
	                        // Shows the weekday label that listshow resolved from sweek.
	                        if(jutext != null) {
	                              jutext.setText(o.getwday());
	                        }
                        }
	                return v;
	        }
	}
	/**
	 * Rebuilds the whole row list from the database and installs a new adapter, replacing whatever
	 * the list view showed before.
	 */
	public void listshow() {

		// A fresh list on each call, so rows from an earlier call are never shown twice.
		m_orders = new ArrayList<Feed>(1);
		m_orders.clear();

		// Creates moption4 if it is absent, so the per-subject lookup below also works before any
		// options have been saved.
		SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
		// Groups rows by sdcode: column 0 min(scode) is the key used in moption4, and
		// min(sstarttime) and max(sendtime) give the group's full time span. The other bare
		// columns come from one row of the group as SQLite picks it, and rows are sorted by sweek,
		// then sname.
		Cursor cursor_main = db.rawQuery("select min(scode),sname,sweek ,min(sstarttime),max(sendtime),sclass,sclassroom,sdcode from roll_book_subject where sgubun='rollbook' group by sdcode order by sweek,sname", null);
		// The loop is bounded by getCount, so an empty result adds no rows and leaves an empty
		// list.
		cursor_main.moveToFirst();


		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so todayweek ranges from Sunday = 0 to
		// Saturday = 6.
		int todayweek=(cal.get(Calendar.DAY_OF_WEEK))-1;
		int firsttoday=0;
		for (int i = 0; i < cursor_main.getCount(); i++) {
			// Every option defaults to "0", which is kept when the subject has no moption4 row.
			String ovalue1="0";
			String ovalue2="0";
			String ovalue3="0";
			String ovalue4="0";
			String ovalue5="0";
			String ovalue6="0";
			String ovalue7="0";
			String ovalue8="0";
			String ovalue9="0";
			String ovalue10="0";
			String ovalue11="0";
			String ovalue12="0";
			// Looks up options keyed by the group's min(scode); column 0 of the result is okey, so
			// values are read from columns 1 to 12.
			Cursor cursor_main_sub=db.rawQuery("select okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12 from moption4 where okey=?", new String[]{cursor_main.getString(0)});
			cursor_main_sub.moveToFirst();

			// No saved row: the "0" defaults stay.
			if (cursor_main_sub.getCount()==0) {
			}else{
				// A SQL NULL and the literal text "null" are both treated as unset and replaced by
				// "0"; the same rule holds for all twelve columns.
				if (cursor_main_sub.getString(1)==null||cursor_main_sub.getString(1).equals("null")) {ovalue1="0";}else{	ovalue1=cursor_main_sub.getString(1);}
				if (cursor_main_sub.getString(2)==null||cursor_main_sub.getString(2).equals("null")) { ovalue2="0"; }else{	ovalue2=cursor_main_sub.getString(2); }
				if (cursor_main_sub.getString(3)==null||cursor_main_sub.getString(3).equals("null")) { ovalue3="0"; }else{	ovalue3=cursor_main_sub.getString(3); }
				if (cursor_main_sub.getString(4)==null||cursor_main_sub.getString(4).equals("null")) {ovalue4="0";}else{	ovalue4=cursor_main_sub.getString(4);}
				if (cursor_main_sub.getString(5)==null||cursor_main_sub.getString(5).equals("null")) { ovalue5="0"; }else{	ovalue5=cursor_main_sub.getString(5); }
				if (cursor_main_sub.getString(6)==null||cursor_main_sub.getString(6).equals("null")) { ovalue6="0"; }else{	ovalue6=cursor_main_sub.getString(6); }
				if (cursor_main_sub.getString(7)==null||cursor_main_sub.getString(7).equals("null")) {ovalue7="0";}else{	ovalue7=cursor_main_sub.getString(7);}
				if (cursor_main_sub.getString(8)==null||cursor_main_sub.getString(8).equals("null")) { ovalue8="0"; }else{	ovalue8=cursor_main_sub.getString(8); }
				if (cursor_main_sub.getString(9)==null||cursor_main_sub.getString(9).equals("null")) { ovalue9="0"; }else{	ovalue9=cursor_main_sub.getString(9); }
				if (cursor_main_sub.getString(10)==null||cursor_main_sub.getString(10).equals("null")) { ovalue10="0"; }else{	ovalue10=cursor_main_sub.getString(10); }
				if (cursor_main_sub.getString(11)==null||cursor_main_sub.getString(11).equals("null")) { ovalue11="0"; }else{	ovalue11=cursor_main_sub.getString(11); }
				if (cursor_main_sub.getString(12)==null||cursor_main_sub.getString(12).equals("null")) {ovalue12="0";}else{	ovalue12=cursor_main_sub.getString(12);}
			}
			// Closed inside the loop because a new lookup cursor is opened for each subject.
			cursor_main_sub.close();

			// sweek must hold an integer text, since Integer.parseInt below throws otherwise.
			String jucode=cursor_main.getString(2);
			// Start and end times must be at least four characters in HHMM form; "0930" becomes
			// "09:30", and a shorter value throws StringIndexOutOfBoundsException.
			String temp1=cursor_main.getString(3).substring(0, 2)+":"+cursor_main.getString(3).substring(2, 4);
			String temp2=cursor_main.getString(4).substring(0, 2)+":"+cursor_main.getString(4).substring(2, 4);

			if (Integer.parseInt(jucode)==todayweek&&firsttoday==0) {
				firsttoday=i;
			}
			String strjutemp="";
			// Codes "1" to "7" map to the sub3_string1 to sub3_string7 resources; any other code
			// leaves the weekday label empty.
			if (jucode.equals("1")) { strjutemp=getText(R.string.sub3_string1).toString(); }
			if (jucode.equals("2")) { strjutemp=getText(R.string.sub3_string2).toString(); }
			if (jucode.equals("3")) { strjutemp=getText(R.string.sub3_string3).toString(); }
			if (jucode.equals("4")) { strjutemp=getText(R.string.sub3_string4).toString(); }
			if (jucode.equals("5")) { strjutemp=getText(R.string.sub3_string5).toString(); }
			if (jucode.equals("6")) { strjutemp=getText(R.string.sub3_string6).toString(); }
			if (jucode.equals("7")) { strjutemp=getText(R.string.sub3_string7).toString(); }

			// stime is built as, for example, "(09:30 ~ 11:00)" from the start and end computed
			// above.
			Feed o = new Feed(cursor_main.getString(0),cursor_main.getString(1),strjutemp,"("+temp1+" ~ "+temp2+")",
					cursor_main.getString(5),cursor_main.getString(6),cursor_main.getString(7),
					ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,
					ovalue11,ovalue12);
			m_orders.add(o);
			// Advances the outer cursor; the inner cursor was already closed for this iteration.
			cursor_main.moveToNext();
		}
		cursor_main.close();

		// Closed only after both cursors are done, because the lookups run against the same
		// handle.
		db.close();

		// The adapter is built around the freshly filled list, so the list view shows exactly the
		// rows read in this call.
		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.moptionitem2, m_orders);
		// One-pixel dividers between rows.
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();

		}
	}
