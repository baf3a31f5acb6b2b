/*
 * Runs one attendance round at a time for the session key rno and keeps the roster in the local
 * SQLite table roll_book_user2 in step with the server. The round waits for Bluetooth to be on
 * (handler3), then calls chstart. chstart posts to the server, copies device identifiers into the
 * roster rows, and starts discovery while handler counts down scnt+bigroom seconds. Each device
 * found above the signal threshold grssi marks its matching row. When the countdown ends, stored
 * scan strings are matched against the roster, and sendplanb may push a multicast and wait 10
 * seconds. sendresultpre then merges server statuses and sendresult uploads the full roster. The
 * handlers are chained through shared static counters and one-shot flags (val, val1, val2,
 * chksend*, startcount, editcnt, endchk), and chandler polls the server through resultch every 10
 * seconds until it is stopped.
 */
package com.norbezo.chsu_abookn;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.server.MulticastResult;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chsang11 extends Activity {
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    /**
     * Spinner created by onCreateDialog for DEFAULT_PROGRESS_BAR; it is shown by sendplanb and
     * dismissed by planbhandler when its 10-tick wait ends.
     */
    ProgressDialog dlgProgress;
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * Created in onCreate and used by FeedAdapter to load profile images by URL when the imageurl
     * resource is not "local".
     */
    public static ImageLoader imageLoader;
	static String cgubun="";
	/**
	 * Taken from the "gubun" extra; when it contains "season_", sendresult and chstart prefix
	 * their endpoint names with "season_".
	 */
	static String sgubun="";
	/**
	 * Session key used in nearly every roll_book_user2 query and compared against the rno extra of
	 * incoming broadcasts; it is set from the launching intent's extras.
	 */
	static String rno;
	/**
	 * Session keys sent as drnoList; element 0 also drives classhk_simple, the status updates in
	 * sendresultpre and resultch, and sendmchk. When the intent supplies a one-element array, it
	 * is replaced by a new array holding rno.
	 */
	static String[] srno;
	/**
	 * Class keys from extras; only element 0 is sent, as gl_num in sendresult, and a one-element
	 * extra is replaced by classid.
	 */
	static String[] sclass;
	static String classid;
	static String classname;
	/**
	 * Combined with ovalue11 to choose the write mode: when ovalue11 is not "0" and twochk is not
	 * "1", matches write rstatus "5" and the title uses main_menu1; otherwise matches write "2"
	 * and the alternate title text is shown.
	 */
	static String twochk="";
	/**
	 * Starts as "Android". It is replaced during stmac matching when the local mac_id is a
	 * placeholder and an entry's second field equals mac_name. sendresult adds it to macList only
	 * once it no longer equals "Android".
	 */
	public static String my_mac_id="Android";
    /**
     * Tick counters for handler (val), handler1 (val1) and handler2 (val2). Each is reset to 0
     * before its handler is restarted, because each handler compares it against a fixed limit.
     */
    int val=0;
    int val1=0;
    int val2=0;
    /**
     * Set to 1 by chstart just before discovery starts and reset to 0 at the top of sendresult.
     * While it is 1, status-button taps are refused, and sendresultpre skips server statuses in
     * the unchecked set.
     */
    static int chking=0;
    /**
     * Extra countdown seconds returned by roomchk (stored value minus 30). For example, a stored
     * 45 gives 15, so with scnt at 30 the countdown lasts 45 seconds.
     */
    public int bigroom=0;
    /**
     * 3 when bigroom is positive, else 0. The discovery-finished branch restarts scanning while
     * bcnt < bchk+3, so a round gets 3 discovery passes normally and 6 for a longer room.
     */
    public int bchk=0;
    /**
     * Signal threshold in dBm, written by roomchk as the negated stored value (default -90). A
     * found device counts only when its RSSI is strictly greater, and the -70 and -90 comparisons
     * gate the two stmac matching passes.
     */
    public short grssi=-100;
	long fnow;
	/**
	 * Round counter. onCreate and pbutton set it to 3, sendresult increments it, and sendresult
	 * sets it to 3 when absentList is empty. After a successful upload, a value below 2 starts
	 * another round; otherwise endchk decides whether the activity closes.
	 */
	static int startcount=0;
	/**
	 * One-shot guards so each countdown's final action runs once even if a stray message arrives.
	 * They are set to 1 when the action fires and reset to 0 before the matching handler is
	 * restarted.
	 */
	static int chksend=0;
	static int chksend1=0;
	static int chksend2=0;
	/**
	 * Blocks repeated pbutton taps; only onResume sets it back to 0.
	 */
	static int pbuttonchk=0;
	/**
	 * When 1, a successful upload in sendresult with startcount at 2 or more finishes the
	 * activity; pbutton sets it.
	 */
	static int endchk=0;
    /**
     * Reset to 0 in onCreate; cglistview uses them as the scroll target of the list that does not
     * hold the highlighted row.
     */
    static int clistpos=0;
	static int glistpos=0;
    /**
     * Static row lists and adapters rebuilt from scratch on every cglistview call; c_ holds rows
     * in the checked status set, g_ all other rows.
     */
    static ArrayList<ChFeed> c_m_orders = null;
	static ArrayList<ChFeed> g_m_orders = null;
	/**
	 * rid of the last row whose status change sendmchk saw confirmed; FeedAdapter tints that row
	 * and cglistview scrolls both lists toward it.
	 */
	static String LLstr="";
    static FeedAdapter c_m_adapter = null;
	static FeedAdapter g_m_adapter = null;
	/**
	 * Every request JSON passes through shinc.sencrypt into the "key" (or "stuchk") parameter, and
	 * every response body passes through shinc.sdecrypt before JSON parsing.
	 */
	kisa shinc;
    /**
     * Shared handle reused by sendresult, sunsearch's siblings and both receivers. Most methods
     * open their own local handle on "xid_menu" and close it before returning.
     */
    SQLiteDatabase db;
    /**
     * Polling handler: each message bumps cval, reposts itself one second later, and on every 10th
     * tick calls resultch. Polling therefore continues until chandler.removeMessages(0) is called.
     */
    Handler chandler;
    Handler handler;
    Handler handler1;
    Handler handler2;
    Handler handler3;
    Handler handler4;
    Handler planbhandler;
    /**
     * Base countdown length in seconds; the on-screen countdown runs scnt+bigroom ticks.
     */
    static int scnt = 30;
    /**
     * Number of discovery-finished events in the current round; chstart zeroes it and the
     * countdown's end sets it to 10 to stop further restarts.
     */
    static int bcnt = 0;
    /**
     * The retry handlers wait until their counter exceeds scnt1+2 = 5. The first message is sent
     * at once and later ones each second, so the retry fires on tick 6, about 5 seconds later.
     */
    static int scnt1 = 3;
    static int planbcount=0;
	/**
	 * 1-based list positions passed as setSelection(n-1) by cglistview and handler4.
	 */
	static int LLcnt=0;
    static int RLcnt=0;
    /**
     * This device's own adapter address, read in onCreate; startFetch keeps bonds only to a device
     * with this address.
     */
    private static String haddress;
    /**
     * From the "auto" extra. With "1", enabling Bluetooth leads straight into chstart; any other
     * value only refreshes the list and starts polling.
     */
    private static String autochk="1";
    private BluetoothAdapter mBtAdapter;
    /**
     * A single Toast reused by toastshow, so rapid messages replace the visible text instead of
     * queueing new toasts.
     */
    static Toast t;
    /**
     * Polling tick counter for chandler. Callers set it to 9 before sending a message so the next
     * tick reaches 10 and resultch runs at once.
     */
    static int cval=0;
    /**
     * Creates the toast on first use with this activity as context, afterwards only swaps its text
     * and shows it again.
     */
    public void toastshow(String value)
    {
        if(t==null) {
            t = Toast.makeText(this, value, Toast.LENGTH_SHORT);
        }else {
            t.setText(value);
        }
        t.show();
    }
    /**
     * Options passed by the launcher. ovalue11 controls the write mode and the pbutton flow, and
     * sendpolicy joins all twelve into a comma string, putting a fresh timestamp in ovalue9's
     * slot.
     */
    static String ovalue1="";
    static String ovalue2="";
    static String ovalue3="";
    static String ovalue4="";
    static String ovalue5="";
    static String ovalue6="";
    static String ovalue7="";
    static String ovalue8="";
    static String ovalue9="";
    static String ovalue10="";
    static String ovalue11="";
    static String ovalue12="";
    /**
     * Count of local status writes since the last successful upload. pbutton uploads only when it
     * is positive, and sendresult resets it to 0 on success.
     */
    static int editcnt=0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout provides the countdown label, two count labels, the title, two buttons and
        // the two roster lists used throughout.
        setContentView(R.layout.mainprofess);
		timetext=(TextView)findViewById(R.id.timetext);
		chtext=(TextView)findViewById(R.id.chtext);
		gstext=(TextView)findViewById(R.id.gstext);
		maintext=(TextView)findViewById(R.id.maintext);
		pbutton=(Button)findViewById(R.id.pbutton);
		pbutton1=(Button)findViewById(R.id.pbutton1);
        c_mylistview =(ListView)findViewById(R.id.mlist1);
        g_mylistview =(ListView)findViewById(R.id.mlist2);
        c_mylistview.setOnItemClickListener(citemClickListener);
        g_mylistview.setOnItemClickListener(gitemClickListener);
        homebutton = (Button)findViewById(R.id.homebutton);
        // Keeps the screen on and lets the activity show over and dismiss the lock screen for the
        // length of the round.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Toggles Xidstory_main.viewgubun between "text" and "image" and persists it as the
        // xidoption row with optname 'view' (updating it if it exists, inserting it otherwise).
        // The button label names the mode a tap switches to. cglistview afterwards builds fresh
        // adapters so rows inflate the other layout.
        homebutton.setOnClickListener(new View.OnClickListener()
        {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                if (Xidstory_main.viewgubun.equals("text")) {
					Xidstory_main.viewgubun = "image";
                    homebutton.setText("Text");
                    SQLiteDatabase db=openOrCreateDatabase("xid_menu", 0, null);
                    db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                    Cursor cursor=db.rawQuery("select * from xidoption where optname='view'",null);
                    cursor.moveToFirst();
                    if(cursor.getCount()>0){
                        db.execSQL("update xidoption set optvalue='image' where optname='view';");
                    }else{
                        db.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
                    }
                    cursor.close();
                    db.close();
                } else {
					Xidstory_main.viewgubun = "text";
                    homebutton.setText("Image");
                    SQLiteDatabase db=openOrCreateDatabase("xid_menu", 0, null);
                    db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                    Cursor cursor=db.rawQuery("select * from xidoption where optname='view'",null);
                    cursor.moveToFirst();
                    if(cursor.getCount()>0){
                        db.execSQL("update xidoption set optvalue='text' where optname='view';");
                    }else{
                        db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
                    }
                    cursor.close();
                    db.close();
                }
                cglistview();
            }
        });
		// On first run the moptions table gets one autooff row with value "1"; on later runs the
		// value column of the first row read becomes Xidstory_main.autooff.
		SQLiteDatabase db=openOrCreateDatabase("xid_menu", 0, null);
		db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
		Cursor cursor=db.rawQuery("select * from moptions",null);
		cursor.moveToFirst();
		if(cursor.getCount()==0){
			db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
		}else{
			Xidstory_main.autooff=cursor.getString(1);
		}
		cursor.close();
		db.close();
        // Reposting happens before the modulo test, so a slow resultch request never delays the
        // next tick.
        chandler = new Handler() {	        	
            public void handleMessage(Message msg)  { 
						cval++;
						chandler.sendEmptyMessageDelayed(0, 1000);
						if(cval%10==0){
							resultch();
						}
                     }
        };
		// Countdown: remaining = scnt+bigroom-val, zero-padded below 10. With scnt 30 and bigroom
		// 0, tick 1 shows 00:00:29, reposting continues while val <= 29, and tick 30 shows
		// 00:00:00 and runs the end-of-round step.
		handler = new Handler() {
            public void handleMessage(Message msg) {
                val++;
                String timetxt=Long.toString(scnt+bigroom-val);
				if(scnt+bigroom-val<10){
					timetxt="0"+Long.toString(scnt+bigroom-val);
				}
                timetext.setText("00:00:"+timetxt);
				if(val<=scnt+bigroom-1){
					handler.sendEmptyMessageDelayed(0, 1000);
				}else{
					if(chksend==0){
						chksend=1;
						// A bcnt of 10 is already at or above bchk+3 (3 or 6), so the
						// discovery-finished branch stops restarting scans once the round ends.
						bcnt = 10;
						handler.removeMessages(0);
						mBtAdapter.cancelDiscovery();
						new Handler().postDelayed(new Runnable() {
							public void run() {

							}
						}, 2000);
						try {
							// v1 is the date and v2 the hour and minute, each with Korean unit
							// suffixes; they are written into rdate and rtime of every row marked
							// below.
							SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
							SimpleDateFormat sdfNowt = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
							long mNow = System.currentTimeMillis();
							Date mDate = new Date(mNow);
							String v1 = sdfNow.format(mDate);
							String v2 = sdfNowt.format(mDate);
							SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
							// All end-of-round changes run in one transaction and are committed
							// only after every update succeeds.
							db.beginTransaction();
							db.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
							String query;
							if(!ovalue11.equals("0") && !twochk.equals("1")){
								maintext.setText(classname+" "+getText(R.string.main_menu1).toString()+" "+Integer.toString(Xidstory_main.list.size()));
							}else{
								maintext.setText(classname+" 퇴실체크 "+Integer.toString(Xidstory_main.list.size()));
							}
							// Statements queued in Xidstory_main.list since chstart reset it are
							// replayed first, so any rows they add to stmac are visible to the
							// query below.
							if(Xidstory_main.list.size()!=0){
								for(int j=0;j<Xidstory_main.list.size();j++){
									db.execSQL(Xidstory_main.list.get(j));
								}
							}
							// b_plist (rid), b_mlist (macid) and b_slist (rstatus) are parallel
							// lists indexed by roster row. b_list2 holds the scan strings and
							// b_list collects rids for sendplanb.
							ArrayList<String> b_list = new ArrayList<String>();
							ArrayList<String> b_plist = new ArrayList<String>();
							ArrayList<String> b_mlist = new ArrayList<String>();
							ArrayList<String> b_slist = new ArrayList<String>();
							ArrayList<String> b_list2 = new ArrayList<String>();
							// Only rows with a usable macid (not "0", "null" or empty) can be
							// matched against scan strings.
							Cursor cursor3=db.rawQuery("select rid,macid,rstatus from roll_book_user2 where rno='"+rno+"' and (macid <> \"0\"  and macid <> \"null\"  and macid <> \"\") ",null);
							cursor3.moveToFirst();
							for(int j=0;j<cursor3.getCount();j++){
								b_plist.add(cursor3.getString(0));
								b_mlist.add(cursor3.getString(1));
								b_slist.add(cursor3.getString(2));
								cursor3.moveToNext();
							}
							cursor3.close();
							// Each stmac value is a list of entries separated by '#', each entry
							// being fields separated by ';': first an identifier, then a name,
							// then an optional signal value.
							Cursor cursor4=db.rawQuery("select mac_id from stmac where rno='"+rno+"'",null);
							cursor4.moveToFirst();
							for(int j=0;j<cursor4.getCount();j++){
								b_list2.add(cursor4.getString(0));
								cursor4.moveToNext();
							}
							cursor4.close();
							// First pass, run when grssi is -70 or lower. Strings that contain
							// this device's own identifier are parsed, and each entry whose first
							// or second field equals a row's macid marks that row "2".
							if(grssi<= -70) {
								for (int j = 0; j < b_list2.size(); j++) {
									int chk1;
									// When the local mac_id is a placeholder value or empty, the
									// device name is searched instead.
									if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
										chk1 = b_list2.get(j).indexOf(Xidstory_main.mac_name);
									} else {
										chk1 = b_list2.get(j).indexOf(Xidstory_main.mac_id);
									}
									// Only the first entry of a string (m == 0) adds its row's rid
									// to b_list, and the io count skips rids already there. The
									// string is then blanked so the second pass does not parse it
									// again.
									if (chk1 >= 0) {
										String[] a_list = b_list2.get(j).split("#");
										for (int m = 0; m < a_list.length; m++) {
											String[] b_list3 = a_list[m].split(";");
											if ((Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) && b_list3[1].equals(Xidstory_main.mac_name)) {
												my_mac_id = b_list3[0];
											}
											// entries whose stored signal is at or below the threshold are skipped
											boolean grssichk = false;
											// An entry qualifies with two or three fields. A third
											// field of at least two characters is parsed as an
											// integer and drops the entry when it is at or below
											// grssi; for example, with grssi -90, "-85" is kept
											// and "-92" dropped.
											if ((b_list3.length == 2 || b_list3.length == 3)) {
												grssichk = true;
											}
											if (b_list3.length == 3) {
												if (b_list3[2] != null && b_list3[2].length()>=2) {
													if (Integer.parseInt(b_list3[2]) <= grssi) {
														grssichk = false;
													}
												}
											}
											if (grssichk) {
												for (int i2 = 0; i2 < b_plist.size(); i2++) {
													if (b_mlist.get(i2).equals(b_list3[0]) || b_mlist.get(i2).equals(b_list3[1])) {
														b_slist.set(i2, "2");
														if (m == 0) {
															int io = 0;
															for (int l = 0; l < b_list.size(); l++) {
																if (b_list.get(l).equals(b_plist.get(i2))) {
																	io = io + 1;
																}
															}
															if (io == 0) {
																b_list.add(b_plist.get(i2));
															}
														}
													}
												}
											}
										}
										b_list2.set(j, "");
									}
								}
							}
							// Second pass, run only when grssi is -90 or lower. For each row
							// already marked "2", including rows whose stored rstatus was "2",
							// every remaining scan string containing that row's macid is parsed
							// the same way, so marks spread to devices seen alongside a marked
							// one.
							if(grssi<=-90) {
								for (int j = 0; j < b_plist.size(); j++) {
									for (int m = 0; m < b_list2.size(); m++) {
										// Strings blanked by either pass return -1 from indexOf
										// for any non-empty macid, so each string is parsed at
										// most once per round.
										int chk2 = -1;
										if (b_slist.get(j).equals("2")) {
											chk2 = b_list2.get(m).indexOf(b_mlist.get(j));
										}
										if (chk2 >= 0) {
											String a_list[] = b_list2.get(m).split("#");
											for (int i = 0; i < a_list.length; i++) {
												String b_list3[] = a_list[i].split(";");
												boolean grssichk = false;
												if ((b_list3.length == 2 || b_list3.length == 3)) {
													grssichk = true;
												}
												if (b_list3.length == 3) {
													if (b_list3[2] != null && b_list3[2].length()>=2) {
														if (Integer.parseInt(b_list3[2]) <= grssi) {
															grssichk = false;
														}
													}
												}
												if (grssichk) {
													for (int i2 = 0; i2 < b_plist.size(); i2++) {
														if (b_mlist.get(i2).equals(b_list3[0]) || b_mlist.get(i2).equals(b_list3[1])) {
															b_slist.set(i2, "2");
															if (i == 0) {
																int io = 0;
																for (int l = 0; l < b_list.size(); l++) {
																	if (b_list.get(l).equals(b_plist.get(i2))) {
																		io = io + 1;
																	}
																}
																if (io == 0) {
																	b_list.add(b_plist.get(i2));
																}
															}
														}
													}
												}
											}
											// Blanking after the parse means a later row j cannot
											// reuse the same string.
											b_list2.set(m, "");
										}
									}
								}
							}
							// A marked row is written only when its macid matches exactly one
							// roster row. The rstatus <> "2" guard keeps rows already at "2" and
							// their original rdate/rtime, although editcnt still counts the call.
							for (int j = 0; j < b_slist.size(); j++) {
								if (b_slist.get(j).equals("2")) {
									Cursor cursor5 = db.rawQuery("select * from roll_book_user2 where rno=? and macid=?", new String[]{rno, b_mlist.get(j)});
									cursor5.moveToFirst();
									if (cursor5.getCount() == 1) {
										query = "update roll_book_user2 set rstatus=\"2\",rdate=?,rtime=? where rno=? and rstatus <> \"2\" and rid=? ";
										if (!ovalue11.equals("0") && !twochk.equals("1")) {
											query = "update roll_book_user2 set rstatus=\"5\",rdate=?,rtime=? where rno=? and rstatus <> \"2\" and rid=? ";
										}
										db.execSQL(query, new Object[]{v1, v2, rno, b_plist.get(j)});
										editcnt++;
									}
									cursor5.close();
								}
							}
							// After the commit, pbutton1 is re-enabled for another round, the
							// lists are redrawn, and the collected rids go to sendplanb, which
							// leads on to the upload.
							db.setTransactionSuccessful();
							db.endTransaction();
							db.close();
							pbutton1.setEnabled(true);
							cglistview();
							timetext.setText(getText(R.string.ch_string1).toString());
							sendplanb(b_list);
						}catch (Exception e) {
							Log.e("error1",e.getMessage());
						}
                    }
                }
            }
        };
		// Retry wait after a failed or offline upload: after about 5 seconds it runs sendresultpre
		// once, guarded by chksend1, which leads back into sendresult.
		handler1 = new Handler() {
            public void handleMessage(Message msg) {
                val1++;
				if(val1<=scnt1+2){
					handler1.sendEmptyMessageDelayed(0, 1000);
				}else{
					if(chksend1==0){
						chksend1=1;
						handler1.removeMessages(0);
						timetext.setText(getText(R.string.ch_string2).toString());
						sendresultpre();
					}
				}
            }
        };
		// Retry wait for chstart: after about 5 seconds it repeats the same auto/manual branch
		// that handler3 takes once Bluetooth is on.
		handler2 = new Handler() {
            public void handleMessage(Message msg) {
                val2++;
				if(val2<=scnt1+2){
					handler2.sendEmptyMessageDelayed(0, 1000);
				}else{
					if(chksend2==0){
						chksend2=1;
						handler2.removeMessages(0);
						timetext.setText(getText(R.string.ch_string3).toString());
						if (autochk.equals("1")) {
							// cval 9 makes the first chandler tick reach 10, so resultch runs
							// immediately alongside the new round.
							cval = 9;
							chandler.sendEmptyMessage(0);
							chstart();
						} else {
							cglistview();
							chandler.sendEmptyMessage(0);
						}
					}
				}
            }
        };
		// Polls every 100 ms until the adapter reports enabled, because BluetoothAdapter.enable()
		// returns before the radio is on; starting discovery earlier would fail.
		handler3 = new Handler() {
            public void handleMessage(Message msg) {
				if(mBtAdapter.isEnabled()){
					handler3.removeMessages(0);
					if (autochk.equals("1")) {
						cval = 9;
						chandler.sendEmptyMessage(0);
						chstart();
					} else {
						cglistview();
						chandler.sendEmptyMessage(0);
					}
				}else{
					handler3.sendEmptyMessageDelayed(0, 100);
				}
            }
        };
		// Waits about 10 seconds after sendplanb's push. It then closes the spinner and applies
		// whatever Xidstory_main.pblist collected in the meantime before continuing to
		// sendresultpre.
		planbhandler = new Handler() {
            public void handleMessage(Message msg) {
                planbcount++;
				if(planbcount<=10){
					planbhandler.sendEmptyMessageDelayed(0, 1000);
				}else{
					dlgProgress.dismiss();
					// removeDialog discards the cached dialog, so the next showDialog builds a
					// fresh spinner through onCreateDialog.
					removeDialog(DEFAULT_PROGRESS_BAR);
					if(Xidstory_main.pblist.size()>0){
						for(int kk=0;kk<Xidstory_main.pblist.size();kk++){
							SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
							SimpleDateFormat sdfNowt = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
							long mNow = System.currentTimeMillis();
							Date mDate = new Date(mNow);
							String v1 = sdfNow.format(mDate);
							String v2 = sdfNowt.format(mDate);
							// For each pblist value, only the first ';' field of the first '#'
							// entry is used, as a macid. The row is updated only when exactly one
							// roster row has it, with the same "2"/"5" rule and rstatus <> "2"
							// guard as the end step.
							String[] plist=Xidstory_main.pblist.get(kk).split("#");
							String[] plist2=plist[0].split(";");
							SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
							Cursor cursor3=db.rawQuery("select * from roll_book_user2 where rno=? and macid=?",new String[]{rno, plist2[0]});
							cursor3.moveToFirst();
							if(cursor3.getCount()==1){
								String query = "update roll_book_user2 set rstatus=\"2\",rdate=?,rtime=? where rno=? and rstatus <> \"2\" and macid=?";
								if (!ovalue11.equals("0") && !twochk.equals("1")) {
									query = "update roll_book_user2 set rstatus=\"5\",rdate=?,rtime=? where rno=? and rstatus <> \"2\" and macid=?";
								}
								db.execSQL(query, new Object[]{v1, v2, rno, plist2[0]});
								editcnt++;
							}
							cursor3.close();
							db.close();
						}
						cglistview();
					}
					// Setting chksend1 keeps a pending handler1 wait from running sendresultpre a
					// second time.
					chksend1=1;
                    planbhandler.removeMessages(0);
					timetext.setText(getText(R.string.ch_string1).toString());
					sendresultpre();
				}
            }
        };
		// Scrolls both lists to the saved 1-based positions and drops any duplicate queued
		// messages.
		handler4 = new Handler() {
            public void handleMessage(Message msg) {
				c_mylistview.setSelection(LLcnt-1);
				g_mylistview.setSelection(RLcnt-1);
				handler4.removeMessages(0);
            }
        };
		// Disabled until the countdown's end step finishes, so a second round cannot overlap a
		// running one.
		pbutton1.setEnabled(false);
        // Starts another round: resets the countdown counter, turns Bluetooth on if needed, and
        // hands over to handler3, which waits for the radio.
        pbutton1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
				pbutton1.setEnabled(false);
				timetext.setText(getText(R.string.ch_string4).toString());
				val=0;
				if(mBtAdapter.isEnabled()==false){
					mBtAdapter.enable();
				}
				handler3.sendEmptyMessage(0);
			}
		});
        // Finish button. It stops the countdown, then either uploads directly or first asks what
        // to do with rows still at rstatus 5 or 35.
        pbutton.setOnClickListener(new View.OnClickListener()
                                      {
             public void onClick(View v) {
                 int chk4=0;
                 if(pbuttonchk==1) {
                     return;
                 }
                 pbuttonchk=1;
                 pbutton.setEnabled(false);
                 handler.removeMessages(0);
                 SQLiteDatabase db=openOrCreateDatabase("xid_menu",0,null);
                 // chk4 counts the roster rows still at rstatus "5" or "35"; the dialog below is
                 // offered only when it is positive.
                 Cursor cursor3=db.rawQuery("select rid,rstatus from roll_book_user2 where rno=\""+rno+"\" and (rstatus='5' or rstatus='35')",null);
                 cursor3.moveToFirst();
                 chk4=chk4+cursor3.getCount();
                 cursor3.close();
                 db.close();
                 // With ovalue11 "0" or twochk "0", no dialog is shown; endchk 1 makes a
                 // successful sendresult close the activity.
                 if(ovalue11.equals("0") || twochk.equals("0")) {
                     endchk=1;
                     sendresult();
                 }else {
                     if(chk4>0) {
                         android.app.AlertDialog.Builder alert_confirm = new android.app.AlertDialog.Builder(chsang11.this, AlertDialog.THEME_HOLO_LIGHT);
                         alert_confirm.setTitle("처리");
                         alert_confirm.setMessage("퇴실체크를 하지 않은 학생이 "+chk4+"명 있습니다. 일괄처리 하시겠습니까?");
                         // Positive choice: "5" becomes "12" and "35" becomes "13". The neutral
                         // choice turns both into "11", and the negative choice closes without
                         // uploading. editcnt 1 records that the local rows changed before the
                         // upload.
                         alert_confirm.setPositiveButton("일괄처리",
                                 new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {
                                         SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
                                         db.execSQL("update roll_book_user2 set rstatus='12'  where rno=\""+rno+"\" and (rstatus='5') ");
                                         db.execSQL("update roll_book_user2 set rstatus='13'  where rno=\""+rno+"\" and (rstatus='35') ");
                                         db.close();
                                         editcnt=1;
                                         sendresult();
                                     }
                                 }).setNegativeButton("현상태로유지",
                                 new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                     }
                                 })
                                 .setNeutralButton("일괄결석처리",
                                         new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface dialog, int which) {
												SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
												db.execSQL("update roll_book_user2 set rstatus='11'  where rno=\""+rno+"\" and (rstatus='5' or rstatus='35') ");
                                                db.close();
												editcnt=1;
												sendresult();
                                             }
                                         });
                         AlertDialog alertDialog = alert_confirm.create();
                         alertDialog.show();
                     }
                     // These run right after the dialog is shown, without waiting for a choice;
                     // val = scnt pushes the countdown near its end in case a message is still
                     // queued.
                     startcount=3;
                     val=scnt;
                     chsang11.endchk=1;
                     // Without pending rows, the activity uploads only if something was written
                     // locally since the last upload, and otherwise just closes.
                     if(chk4==0) {
                         if(editcnt>0){
                             sendresultpre();
                         }else{
                             finish();
                         }
                     }
                 }
             }
        });
								   
        shinc=new kisa();
        // Both discovery events go to mReceiver. Registration happens only on API 26 and later,
        // where RECEIVER_NOT_EXPORTED keeps outside apps from delivering these actions.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(mReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
		}
        mBtAdapter=BluetoothAdapter.getDefaultAdapter();
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			cgubun=extras.getString("cgubun");
			sgubun=extras.getString("gubun");
			rno=extras.getString("rno");
			classid=extras.getString("classid");
			classname=extras.getString("classname");
			// A one-element srno or sclass extra is replaced by rno or classid; longer arrays are
			// used as given.
			int aaa=extras.getStringArray("srno").length;
			srno=new String[aaa];
			if(aaa==1){
				srno[0]=rno;
			}else{
				srno=extras.getStringArray("srno");
			}
			twochk=extras.getString("twochk");
			int bbb=extras.getStringArray("sclass").length;
			sclass=new String[bbb];
			if(bbb==1){
				sclass[0]=classid;
			}else{
				sclass=extras.getStringArray("sclass");
			}
			ovalue1=extras.getString("ovalue1");
			ovalue2=extras.getString("ovalue2");
			ovalue3=extras.getString("ovalue3");
			ovalue4=extras.getString("ovalue4");
			ovalue5=extras.getString("ovalue5");
			ovalue6=extras.getString("ovalue6");
			ovalue7=extras.getString("ovalue7");
			ovalue8=extras.getString("ovalue8");
			ovalue9=extras.getString("ovalue9");
			ovalue10=extras.getString("ovalue10");
			ovalue11=extras.getString("ovalue11");
			ovalue12=extras.getString("ovalue12");
			autochk=extras.getString("auto");
		}
		if(!ovalue11.equals("0") && !twochk.equals("1")) {
			maintext.setText(classname+" "+getText(R.string.main_menu1).toString());
		}else{
			maintext.setText(classname+"  퇴실체크");
		}
		timetext.setText(getText(R.string.ch_string4).toString());
		// First counts: the first query counts the checked status set, the second counts rows at
		// 1, 11, 21 or 0. cglistview later recomputes both labels from its own split.
		db=openOrCreateDatabase("xid_menu", 0, null);
		cursor=db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\" or rstatus=\"3\" or rstatus=\"13\" or rstatus=\"23\" or rstatus=\"4\" or rstatus=\"14\" or rstatus=\"24\" or rstatus=\"5\"  or rstatus=\"35\" or rstatus=\"6\" or rstatus=\"36\" or rstatus=\"OUT\") ",null);
		int cnt=cursor.getCount();
		cursor.close();
		cursor=db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ",null);
		int gcnt=cursor.getCount();
		cursor.close();
		chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(cnt)+getText(R.string.sub3_string14).toString());
        gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(gcnt)+getText(R.string.sub3_string14).toString());
        db.close();
	    mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	    // A device without Bluetooth cannot run a round, so the activity shows a message and
	    // closes.
	    if (mBtAdapter == null) {
			toastshow(getText(R.string.all_message16).toString());
	        finish();
	        return;
	    }else {
	        haddress=mBtAdapter.getAddress();
			// enable() is asynchronous, so handler3 below keeps polling until the radio reports
			// on.
			if(mBtAdapter.isEnabled()==false){
				mBtAdapter.enable();
			}
		}
		// Broadcasts on this action carry scan results for a session and are handled by
		// XidCallReceiver.
		IntentFilter filter2 = new IntentFilter("com.xidsys.xidstory_abook.chsangstu.stucall");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(XidCallReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
		}
	    // The first handler3 message starts the first round; the counters reset below are read
	    // only later, by the handlers and the upload callbacks.
	    handler3.sendEmptyMessage(0);
		endchk=0;
		editcnt=0;
        clistpos=0;
        glistpos=0;
		startcount=3;
		imageLoader=new ImageLoader(getApplicationContext());
    }

    /**
     * Matches recent scan strings against the roster without ending the round. It rebuilds the
     * stmacs table only from statements queued in Xidstory_main.list1, keeps values whose mac_g1
     * is not older than 7 minutes, and runs the same two matching passes and guarded updates as
     * the countdown's end step. chstart calls it just before discovery starts.
     */
    public void sunsearch() {
        try {
            long mNow;
            Date mReDate;
            mNow = System.currentTimeMillis();
            // The cutoff is the time 7 minutes ago as HHmm text, compared with mac_g1 as strings;
            // at 10:05 the cutoff is "0958".
            mReDate = new Date(mNow - 1000 * 60 * 7);
            SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.KOREA);
            String schstime = sdf.format(mReDate);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
            SimpleDateFormat sdfNowt = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
            long mNow1 = System.currentTimeMillis();
            Date mDate = new Date(mNow1);
            String v1 = sdfNow.format(mDate);
            String v2 = sdfNowt.format(mDate);
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
            db.beginTransaction();
            // Dropping and recreating stmacs means only the list1 statements replayed below supply
            // rows; list1 is then replaced by a fresh list so the same statements are not replayed
            // twice.
            db.execSQL("drop table if exists stmacs");
            db.execSQL("create table if not exists stmacs(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
            String query;
            if (!ovalue11.equals("0") && !twochk.equals("1")) {
                maintext.setText(classname + " " + getText(R.string.main_menu1).toString() + " " + Integer.toString(Xidstory_main.list.size()));
            } else {
                maintext.setText(classname + " 퇴실체크 " + Integer.toString(Xidstory_main.list.size()));
            }
            if (Xidstory_main.list1.size() != 0) {
                for (int j = 0; j < Xidstory_main.list1.size(); j++) {
                    db.execSQL(Xidstory_main.list1.get(j));
                }
                Xidstory_main.list1 = new ArrayList<String>();
            }
            ArrayList<String> b_list = new ArrayList<String>();
            ArrayList<String> b_plist = new ArrayList<String>();
            ArrayList<String> b_mlist = new ArrayList<String>();
            ArrayList<String> b_slist = new ArrayList<String>();
            ArrayList<String> b_list2 = new ArrayList<String>();
            // Same parallel lists and matching rules as the end-of-round step; the differences are
            // the table read, the time filter, and that no push or upload follows.
            Cursor cursor3 = db.rawQuery("select rid,macid,rstatus from roll_book_user2 where rno='" + rno + "' and (macid <> \"0\"  and macid <> \"null\"  and macid <> \"\") ", null);
            cursor3.moveToFirst();
            for (int j = 0; j < cursor3.getCount(); j++) {
                b_plist.add(cursor3.getString(0));
                b_mlist.add(cursor3.getString(1));
                b_slist.add(cursor3.getString(2));
                cursor3.moveToNext();
            }
            cursor3.close();
            Cursor cursor4 = db.rawQuery("select mac_id from stmacs where rno='" + rno + "' and mac_g1>='" + schstime + "'", null);
            cursor4.moveToFirst();
            for (int j = 0; j < cursor4.getCount(); j++) {
                b_list2.add(cursor4.getString(0));
                cursor4.moveToNext();
            }
            cursor4.close();
            if (grssi <= -70) {
                for (int j = 0; j < b_list2.size(); j++) {
                    int chk1;
                    if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
                        chk1 = b_list2.get(j).indexOf(Xidstory_main.mac_name);
                    } else {
                        chk1 = b_list2.get(j).indexOf(Xidstory_main.mac_id);
                    }
                    if (chk1 >= 0) {
                        String[] a_list = b_list2.get(j).split("#");
                        for (int m = 0; m < a_list.length; m++) {
                            String[] b_list3 = a_list[m].split(";");
                            if ((Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) && b_list3[1].equals(Xidstory_main.mac_name)) {
                                my_mac_id = b_list3[0];
                            }
                            // entries whose stored signal is at or below the threshold are skipped
                            boolean grssichk = false;
                            if ((b_list3.length == 2 || b_list3.length == 3)) {
                                grssichk = true;
                            }
                            if (b_list3.length == 3) {
                                if (b_list3[2] != null && b_list3[2].length() >= 2) {
                                    if (Integer.parseInt(b_list3[2]) <= grssi) {
                                        grssichk = false;
                                    }
                                }
                            }
                            if (grssichk) {
                                for (int i2 = 0; i2 < b_plist.size(); i2++) {
                                    if (b_mlist.get(i2).equals(b_list3[0]) || b_mlist.get(i2).equals(b_list3[1])) {
                                        b_slist.set(i2, "2");
                                        if (m == 0) {
                                            int io = 0;
                                            for (int l = 0; l < b_list.size(); l++) {
                                                if (b_list.get(l).equals(b_plist.get(i2))) {
                                                    io = io + 1;
                                                }
                                            }
                                            if (io == 0) {
                                                b_list.add(b_plist.get(i2));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        b_list2.set(j, "");
                    }
                }
            }
            if (grssi <= -90) {
                for (int j = 0; j < b_plist.size(); j++) {
                    for (int m = 0; m < b_list2.size(); m++) {
                        int chk2 = -1;
                        if (b_slist.get(j).equals("2")) {
                            chk2 = b_list2.get(m).indexOf(b_mlist.get(j));
                        }
                        if (chk2 >= 0) {
                            String a_list[] = b_list2.get(m).split("#");
                            for (int i = 0; i < a_list.length; i++) {
                                String b_list3[] = a_list[i].split(";");
                                boolean grssichk = false;
                                if ((b_list3.length == 2 || b_list3.length == 3)) {
                                    grssichk = true;
                                }
                                if (b_list3.length == 3) {
                                    if (b_list3[2] != null && b_list3[2].length() >= 2) {
                                        if (Integer.parseInt(b_list3[2]) <= grssi) {
                                            grssichk = false;
                                        }
                                    }
                                }
                                if (grssichk) {
                                    for (int i2 = 0; i2 < b_plist.size(); i2++) {
                                        if (b_mlist.get(i2).equals(b_list3[0]) || b_mlist.get(i2).equals(b_list3[1])) {
                                            b_slist.set(i2, "2");
                                            if (i == 0) {
                                                int io = 0;
                                                for (int l = 0; l < b_list.size(); l++) {
                                                    if (b_list.get(l).equals(b_plist.get(i2))) {
                                                        io = io + 1;
                                                    }
                                                }
                                                if (io == 0) {
                                                    b_list.add(b_plist.get(i2));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            b_list2.set(m, "");
                        }
                    }
                }
            }
            // Each write increments editcnt, so a later pbutton tap uploads these changes even if
            // the round ends without new matches.
            for (int j = 0; j < b_slist.size(); j++) {
                if (b_slist.get(j).equals("2")) {
                    Cursor cursor5 = db.rawQuery("select * from roll_book_user2 where rno=? and macid=?", new String[]{rno, b_mlist.get(j)});
                    cursor5.moveToFirst();
                    if (cursor5.getCount() == 1) {
                        query = "update roll_book_user2 set rstatus=\"2\",rdate=?,rtime=? where rno=? and rstatus <> \"2\" and rid=? ";
                        if (!ovalue11.equals("0") && !twochk.equals("1")) {
                            query = "update roll_book_user2 set rstatus=\"5\",rdate=?,rtime=? where rno=? and rstatus <> \"2\" and rid=? ";
                        }
                        db.execSQL(query, new Object[]{v1, v2, rno, b_plist.get(j)});
                        editcnt++;
                    }
                    cursor5.close();
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cglistview();
        } catch (Exception e) {
            Log.e("error1", e.getMessage());
        }
    }
	
	/**
	 * Cancels any running discovery and stops the five chained handlers so none of them fires
	 * after the activity is gone. It also sets sub1.editchk to 1.
	 */
	protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
            new Handler().postDelayed(new Runnable() {
                public void run() {

                }
            }, 2000);
        }
		chandler.removeMessages(0);
	    handler.removeMessages(0);
		handler1.removeMessages(0);
		handler2.removeMessages(0);
		handler3.removeMessages(0);
		sub1.editchk=1;
	    // XidCallReceiver is removed inside a try because an IllegalArgumentException is thrown if
	    // it was never registered.
	    unregisterReceiver(mReceiver);
		try {
			unregisterReceiver(XidCallReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reloads the saved login from xid_log2 into Xidstory_main and re-arms pbutton. It refreshes
	 * the view-mode label, and loads the class-time and edit-rule caches only when they are null
	 * or empty.
	 */
	public void onResume() {
		super.onResume();
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		SQLiteDatabase db1=openOrCreateDatabase("xid_menu",0,null);
		Cursor cursor1=db1.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
		cursor1.moveToFirst();
		if (cursor1.getCount()>0){
			Xidstory_main.xidid=cursor1.getString(0);
			Xidstory_main.xidpass=cursor1.getString(1);
			Xidstory_main.xidname=cursor1.getString(2);
			Xidstory_main.did=cursor1.getString(3);
			// A non-numeric value in the sixth column leaves studentgubun unchanged; the exception
			// is only printed.
			try {
				Xidstory_main.studentgubun = Integer.parseInt(cursor1.getString(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor1.close();
		db1.close();
		pbuttonchk=0;
		if (Xidstory_main.viewgubun.equals("text")) {
			homebutton.setText("Image");
		}else{
			homebutton.setText("Text");
		}
		SQLiteDatabase db=openOrCreateDatabase("xid_menu",0,null);
		// The m_time cache is built from classtime2 once; sendpolicy later edits its entries in
		// place, and those edits persist while the list stays non-empty.
		if(Xidstory_main.m_time==null || Xidstory_main.m_time.size()==0) {
            Xidstory_main.m_time = new ArrayList<EditTimeClass>(1);
			String query="create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);";
			db.execSQL(query);
			Cursor cursor=db.rawQuery("select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2",null);
			cursor.moveToFirst();
			for(int j=0;j<cursor.getCount();j++){
				String sugang_code=cursor.getString(0);
				String sugang_week_info_num=cursor.getString(1);
				String rdate=cursor.getString(2);
				String rstime=cursor.getString(3);
				String retime=cursor.getString(4);
				String sugang_order=cursor.getString(5);
				String week_attend_policy=cursor.getString(6);
				String week_attend_detail=cursor.getString(7);
				EditTimeClass erc=new EditTimeClass(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail);
				Xidstory_main.m_time.add(erc);
				cursor.moveToNext();
			}
			cursor.close();
		}
		if(Xidstory_main.m_edit==null || Xidstory_main.m_edit.size()==0) {
			Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
			String query="create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);";
			db.execSQL(query);
			Cursor cursor=db.rawQuery("select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",null);
			cursor.moveToFirst();
			for(int j=0;j<cursor.getCount();j++){
				String sugang_semester_num=cursor.getString(0);
				String current_modify_date_num=cursor.getString(1);
				String modify_start_date=cursor.getString(2);
				String modify_end_date=cursor.getString(3);
				String modify_sugang_start_date=cursor.getString(4);
				String modify_sugang_end_date=cursor.getString(5);
				EditRuleClass erc=new EditRuleClass(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date);
				Xidstory_main.m_edit.add(erc);
				cursor.moveToNext();
			}
			cursor.close();
		}
		db.close();
	}

	/**
	 * Pairs rids found in the end step with roster rows that have a macid but rstatus "0" or
	 * "NONE", and pushes those pairs to the matched rows' devices. With list [A, B, C] and two
	 * such rows m1, m2, cnt becomes 2 and sfnum is "A;m1#B;m2#". With an empty list or no
	 * candidate rows, it goes straight to sendresultpre.
	 */
	public void sendplanb(ArrayList<String> list){
		if(list.size()==0){
			sendresultpre();
		}else{
			List<String> toplist=new ArrayList<String>();
			SQLiteDatabase db=openOrCreateDatabase("xid_menu",0,null);
			Cursor cursor3=db.rawQuery("select macid from roll_book_user2 where rno=\""+rno+"\" and ( rstatus=\"0\" or rstatus=\"NONE\") and macid <> \"0\" and macid <> \"null\"  ",null);
			cursor3.moveToFirst();
			int cnt=cursor3.getCount();
			String sendfrnum="";
			if(cnt!=0){
				if(cnt>list.size()){
					cnt=list.size();
				}
				for(int i=0;i<cnt;i++){
					sendfrnum=sendfrnum+list.get(i)+";"+cursor3.getString(0)+"#";
					cursor3.moveToNext();
				}
			}
			cursor3.close();
			// Recipients are the did values of the first cnt rids, so the push targets the devices
			// of rows that were matched.
			for(int i=0;i<cnt;i++){
				cursor3=db.rawQuery("select did from roll_book_user2 where rno=? and rid=?",new String[]{rno, list.get(i)});
				cursor3.moveToFirst();
				if(cnt!=0){
					toplist.add(cursor3.getString(0));
				}
				cursor3.close();
			}
			db.close();
			if(cnt==0){
				sendresultpre();
			}else {
				// StrictMode is loosened for this thread before the send runs on the background
				// thread below.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				// The Sender is built from the pushsendernum string resource. send retries up to 5
				// times and runs on its own thread because it blocks on network I/O.
				Sender sendm = new Sender(getText(R.string.pushsendernum).toString());
				com.google.android.gcm.server.Message message = new com.google.android.gcm.server.Message.Builder()
						.addData("msg",  "수업 출석 체크 정보가 도착했습니다")
						.addData("gubun", "rollbook")
						.addData("plevel", "7")
						.addData("sfnum", sendfrnum)
						.addData("glnum", "5")
						.addData("usernm", "0")
						.addData("wdate", "5")
						.build();
				new Thread(new Runnable() {
					public void run() {
						try {
							MulticastResult result = sendm.send(message, toplist, 5);
							if (result != null) {
								List<Result> results = result.getResults();
								for (Result res : results) {
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
				// The spinner and the 10-second planbhandler wait give recipients time to reply
				// before sendresultpre runs.
				showDialog(DEFAULT_PROGRESS_BAR);
				planbcount = 0;
				planbhandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * Back is replaced by a toast, so the only ways out are the pbutton flows.
	 */
	@Override
    public void onBackPressed() {
		toastshow(getText(R.string.all_message34).toString());
    }

    /**
     * Posts srno[0] to classhk_simple and, on "Ok", writes each returned sa_kind into the row with
     * the matching rid. It then redraws the lists and calls sendresult. A failure only shows a
     * toast, so the chain stops until the user or a retry starts it again.
     */
    public void sendresultpre(){
        JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("drno", srno[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result="";
        try {
            result = shinc.sencrypt(jsonObj.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String ipaddr = Xidstory_main.MainURL(getApplicationContext(),"")+"classhk_simple";
        RequestParams params = new RequestParams();
        params.put("key",result);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(ipaddr, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
                toastshow(getText(R.string.all_message1).toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] stringData) {
                String jsonString = "";
                if(stringData!=null) {
                    try {
                        jsonString = new String(stringData);
                        jsonString=shinc.sdecrypt(jsonString);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                        jsonString = "";
                    }
                }
                // An empty or undecodable response shows a toast; parsing "" then throws a
                // JSONException, which is logged.
                if(jsonString.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    //품을응답을 파싱
                    JSONObject h = jsonObj.getJSONObject("xidedu");
                    String xmsg = h.getString("xmsg");
                    if(xmsg.toString().equals("NoLogin")==true) {
                        // NoLogin opens the login screen in prelogin mode at most once per 10
                        // seconds, tracked through the shared Xidstory_main.logouttime.
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }else{
                        if(xmsg.toString().equals("Ok")==true){
                            SQLiteDatabase db=openOrCreateDatabase("xid_menu",0,null);
                            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
                            SimpleDateFormat sdfNowt = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
                            long mNow = System.currentTimeMillis();
                            Date mDate = new Date(mNow);
                            String v1=sdfNow.format(mDate);
                            String v2=sdfNowt.format(mDate);
                            JSONArray b = jsonObj.getJSONArray("result");
                            int jsonleng=b.length();
                            for(int k=0;k<jsonleng;k++){
                                String ss_id=b.getJSONObject(k).getString("ss_id");
                                String sa_kind=b.getJSONObject(k).getString("sa_kind");
                                // During a running round (chking 1), server values in the
                                // unchecked set are skipped so they cannot undo local matches. The
                                // rstatus guard keeps rows already at "2" or "12" in every case.
                                if(chking==1) {
                                    if (sa_kind.equals("0") || sa_kind.equals("1") || sa_kind.equals("11") || sa_kind.equals("21") || sa_kind.equals("NONE")) {
                                    }else{
										String query = "update roll_book_user2 set rstatus=?,rdate=?,rtime=? where rno=? and rid=? and rstatus <> \"2\" and rstatus <> \"12\"";
										Log.e("sql21",query);
										db.execSQL(query, new Object[]{sa_kind, v1, v2, srno[0], ss_id});
									}
                                }else{
									String query = "update roll_book_user2 set rstatus=?,rdate=?,rtime=? where rno=? and rid=? and rstatus <> \"2\" and rstatus <> \"12\"";
									Log.e("sql22",query);
									db.execSQL(query, new Object[]{sa_kind, v1, v2, srno[0], ss_id});
                                }
                            }
                            db.close();
							Log.e("cgl8","cglistview();");
							cglistview();
                            sendresult();
                        }
                    }
                }catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
        });
    }

        /**
         * Uploads every roster row of rno, splitting them by rstatus: NONE, 0, 1 and 11 go to
         * absentList and every other value to attendList. Device pairs from roll_book_mac go to
         * macList. When offline or on failure, it retries through handler1 and sendresultpre about
         * 5 seconds later. On success it either starts another round or closes, according to
         * startcount and endchk.
         */
        public void sendresult(){
		startcount++;
		// Clearing chking first re-enables status-button edits and lets sendresultpre's later
		// merges apply unchecked values again.
		chking=0;
        JSONArray seat_array = new JSONArray();
        seat_array.put(srno[0]);
        for(int a=1;a<srno.length;a++){
            seat_array.put(srno[a]);
        }
        // get_internet returns true when no connection was found, so this branch is the offline
        // retry path.
        if(get_internet()){
			toastshow(getText(R.string.all_message33).toString());
			chksend1=0;
			val1=0;
			handler1.removeMessages(0);
			handler1.sendEmptyMessage(0);
		}else {
            String backsocket = "";
            if (sgubun.indexOf("season_") != -1) {
                backsocket = "season_";
            }
            String ipaddr = Xidstory_main.MainURL(getApplicationContext(), "") + backsocket + "resultrollbook2";
            RequestParams params = new RequestParams();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonAry = new JSONArray();
            JSONArray jsonAry2 = new JSONArray();
            JSONArray jsonAry4 = new JSONArray();
            JSONArray jsonAry5 = new JSONArray();
            try {
                jsonObj.put("drnoList", seat_array);
                jsonObj.put("gl_num", sclass[0]);
                try {
                    jsonObj.put("gl_name", URLEncoder.encode(classname,"UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                int a=0;
                int b=0;
                JSONObject jsonObj1= new JSONObject();
                db=openOrCreateDatabase("xid_menu",0,null);
                Cursor cursor3=db.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=\""+rno+"\"",null);
                int cnt=cursor3.getCount();
                cursor3.moveToFirst();
                for(int i=0;i<cnt;i++){
                    jsonObj1= new JSONObject();
                    jsonObj1.put("drid", cursor3.getString(2));
                    jsonObj1.put("dstatus", cursor3.getString(1));
                    if (cursor3.getString(1).equals("NONE") || cursor3.getString(1).equals("0") || cursor3.getString(1).equals("1") || cursor3.getString(1).equals("11")) {
                        jsonAry2.put(b,jsonObj1);
                        b++;
                    }else{
                        jsonAry.put(a,jsonObj1);
                        a++;
                    }
                    cursor3.moveToNext();
                }
                cursor3.close();
                cursor3=db.rawQuery("select rno,rid,macid from roll_book_mac where rno=\""+rno+"\"",null);
                cnt=cursor3.getCount();
                cursor3.moveToFirst();
                for(int i=0;i<cnt;i++){
                    jsonObj1= new JSONObject();
                    jsonObj1.put("drid", cursor3.getString(1));
                    jsonObj1.put("mac_id", cursor3.getString(2));
                    jsonAry4.put(i,jsonObj1);
                    cursor3.moveToNext();
                }
                cursor3.close();
                // When the local mac_id is a placeholder and stmac matching found this device's
                // own identifier, that pair is added at index cnt, right after the roll_book_mac
                // entries.
                if((Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals(""))){
                    if(!my_mac_id.equals("Android")) {
                        jsonObj1 = new JSONObject();
                        jsonObj1.put("drid", Xidstory_main.xidid);
                        jsonObj1.put("mac_id", my_mac_id);
                        jsonAry4.put(cnt, jsonObj1);
                    }
                }
                cursor3=db.rawQuery("select rid from roll_book_macdel where rno=\""+rno+"\"",null);
                cnt=cursor3.getCount();
                cursor3.moveToFirst();
                for(int i=0;i<cnt;i++){
                    cursor3.moveToNext();
                }
                cursor3.close();
                db.close();
                jsonObj.put("attendList", jsonAry);
                jsonObj.put("absentList", jsonAry2);
                jsonObj.put("macList", jsonAry4);
                jsonObj.put("deleteList", jsonAry5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = "";
            try {
                result = shinc.sencrypt(jsonObj.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("key", result);
            // With nothing left in absentList, startcount 3 makes a successful upload skip any
            // further round.
            if (jsonAry2.length() == 0) {
                startcount = 3;
            }
            AsyncHttpClient client = new AsyncHttpClient();
            client.setCookieStore(Xidstory_main.myCookieStoremain);
            client.setTimeout(25000);
            client.post(ipaddr, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    toastshow(getText(R.string.all_message32).toString());
					chksend1=0;
					val1=0;
					handler1.removeMessages(0);
					handler1.sendEmptyMessage(0);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] stringData) {
                    String jsonString = "";
                    if (stringData != null) {
                        try {
                            jsonString = new String(stringData);
                            jsonString = shinc.sdecrypt(jsonString);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                            jsonString = "";
                        }
                    }
                    if (jsonString.equals("")) {
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        //품을응답을 파싱
                        JSONObject h = jsonObj.getJSONObject("xidedu");
                        String xmsg = h.getString("xmsg");
                        if (xmsg.toString().equals("NoLogin") == true) {
                            if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
								Xidstory_main.logouttime=System.currentTimeMillis();
                                Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                                intent.putExtra("mode", "prelogin");
                                startActivity(intent);
                            }
                        } else {
                            if (xmsg.toString().equals("Ok") == true) {
								toastshow(getText(R.string.all_message30).toString());
								// Polling restarts from the current cval, and editcnt 0 means a
								// later pbutton tap closes without uploading unless new writes
								// happen.
								chandler.removeMessages(0);
								chandler.sendEmptyMessage(0);
								editcnt=0;
								// Another round starts only while startcount is below 2; otherwise
								// the activity closes only when endchk was set by pbutton.
								if(startcount<2) {
									pbutton1.setEnabled(false);
									timetext.setText(getText(R.string.ch_string4).toString());
									val = 0;
									if (mBtAdapter.isEnabled() == false) {
										mBtAdapter.enable();
									}
									handler3.sendEmptyMessage(0);
								}else{
									if(endchk==1) {
										finish();
									}
								}
							}
                        }
                    } catch (JSONException e) {
                        Log.e("shin", e.getMessage());
                    }
                }
            });
        }
	}

    /**
     * Starts a round: when online it posts the session and class to sendroolbook and, on "Ok",
     * stores each returned device identity on its roster row. It clears per-round scan tables,
     * runs sendpolicy when rows are still "NONE", and matches recent scans. It then starts the
     * countdown and Bluetooth discovery. When offline or on failure, handler2 retries about 5
     * seconds later.
     */
    public void chstart(){
        if(get_internet()){
			toastshow(getText(R.string.all_message33).toString());
			chksend2=0;
			val2=0;
			handler2.sendEmptyMessage(0);
		}else {
            String backsocket="";
            if(sgubun.indexOf("season_")!=-1){
                backsocket="season_";
            }
            String ipaddr = Xidstory_main.MainURL(getApplicationContext(), "")+backsocket+"sendroolbook";
            RequestParams params = new RequestParams();
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("drno", rno);
                jsonObj.put("gl_num", classid);
                // roomchk runs before the request so bigroom, bchk and grssi are set for this
                // round's countdown and discovery.
                bigroom=roomchk(classid);
                if(bigroom>0){
                    bchk=3;
                }else{
                    bchk=0;
                }
                try {
                    jsonObj.put("gl_name", URLEncoder.encode(classname,"UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = "";
            try {
                result = shinc.sencrypt(jsonObj.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("key", result);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setCookieStore(Xidstory_main.myCookieStoremain);
            client.setTimeout(25000);
            client.post(ipaddr, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    toastshow(getText(R.string.all_message32).toString());
					chksend2=0;
					val2=0;
					handler2.sendEmptyMessage(0);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] stringData) {
                    String jsonString = "";
                    if (stringData != null) {
                        try {
                            jsonString = new String(stringData);
                            jsonString = shinc.sdecrypt(jsonString);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                            jsonString = "";
                        }
                    }
                    if (jsonString.equals("")) {
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        //품을응답을 파싱
                        JSONObject h = jsonObj.getJSONObject("xidedu");
                        String xmsg = h.getString("xmsg");
                        if (xmsg.toString().equals("NoLogin") == true) {
                            if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
								Xidstory_main.logouttime=System.currentTimeMillis();
                                Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                                intent.putExtra("mode", "prelogin");
                                startActivity(intent);
                            }
                        } else {
                            if (xmsg.toString().equals("Ok") == true) {
                                // Fresh lists drop statements and push replies left from earlier
                                // rounds before the new ones are collected.
                                Xidstory_main.list=new ArrayList<String>();
                                Xidstory_main.pblist=new ArrayList<String>();
                                SQLiteDatabase db=openOrCreateDatabase("xid_menu", 0, null);
                                JSONArray b1 = jsonObj.getJSONArray("rollbookuser");
                                int jsonleng=b1.length();
                                for(int k=0;k<jsonleng;k++){
                                    String ss_macid=b1.getJSONObject(k).getString("mac_id");
                                    String ss_macname=b1.getJSONObject(k).getString("mac_name");
                                    String ss_did=b1.getJSONObject(k).getString("device_id");
                                    String ss_dgubun=b1.getJSONObject(k).getString("device_gubun");

                                    // Rows whose device reports the placeholder "iPhone" or
                                    // "Android" get the URL-decoded mac_name as macid, so
                                    // mReceiver can match them by device name.
                                    if(ss_macid.equals("iPhone") || ss_macid.equals("Android")){
                                        ss_macid=URLDecoder.decode(ss_macname);
                                    }
                                    String query="update roll_book_user2 set macid=?,did=?,dgubun=? where rid=? and rno=?";
                                    db.execSQL(query, new Object[]{ss_macid, ss_did, ss_dgubun, b1.getJSONObject(k).getString("sugang_student_id"), rno});
                                }
                                db.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                                // Per-round scan tables are reset: stmac rows for this session are
                                // deleted, and roll_book_mac and roll_book_macdel are recreated
                                // empty.
                                db.execSQL("delete from stmac where rno='"+rno+"'");
                                db.execSQL("drop table if exists roll_book_mac");
                                db.execSQL("drop table if exists roll_book_macdel");
                                db.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
                                db.execSQL("create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
                                Cursor cursor=db.rawQuery("select rid ,rname,dgubun,rstatus from roll_book_user2 where rno='"+rno+"' and rstatus='NONE'",null);
                                int no1=cursor.getCount();
                                cursor.close();
                                db.close();
                                // Rows still at "NONE" trigger sendpolicy, which posts the current
                                // options for the matching class-time entries.
                                if(no1==0) {
                                    cglistview();
                                }else{
                                    sendpolicy();
                                }
                                sunsearch();
                                cglistview();
                                // Any earlier discovery is cancelled so startDiscovery below
                                // begins a new pass counted from bcnt 0.
                                if(mBtAdapter.isDiscovering()){
                                    mBtAdapter.cancelDiscovery();
                                }
                                bcnt=0;
                                fnow=System.currentTimeMillis();
                                // chking is raised before the countdown starts so status edits are
                                // refused while scanning runs.
                                chking=1;
                                handler.sendEmptyMessage(0);
								chksend=0;
								bcnt = 0;
								mBtAdapter.startDiscovery();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("shin", e.getMessage());
                    }
                }
            });
        }
	}

    /**
     * Applies scan results pushed by broadcast for this session. The value is parsed as '#'/';'
     * entries and is applied only if it has at least 5 entries or contains this device's mac_id.
     * Each two-field entry marks the roster row with that macid "2" or "5" in one transaction,
     * without an rstatus guard, and the lists are not redrawn here.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras.getString("gubun").equals("strecv")) {
                String recvrno = extras.getString("rno");
                String recvvalue = extras.getString("value");
                if (rno.equals(recvrno)) {
                    String[] a_list = recvvalue.split("#");
                    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
                    SimpleDateFormat sdfNowt = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
                    long mNow = System.currentTimeMillis();
                    Date mDate = new Date(mNow);
                    String v1 = sdfNow.format(mDate);
                    String v2 = sdfNowt.format(mDate);
                    if (a_list.length >= 5 || recvvalue.indexOf(Xidstory_main.mac_id) != -1) {
                        db = openOrCreateDatabase("xid_menu", 0, null);
                        db.beginTransaction();
                        for (int i = 0; i < a_list.length; i++) {
                            String[] b_list3 = a_list[i].split(";");
                            if (b_list3.length == 2) {
                                String query = "update roll_book_user2 set rstatus=\"2\",rdate=?,rtime=? where rno=? and  macid=?";
                                if (!ovalue11.equals("0") && !twochk.equals("1")) {
                                    query = "update roll_book_user2 set rstatus=\"5\",rdate=?,rtime=? where rno=? and  macid=?";
                                }
                                db.execSQL(query, new Object[]{v1, v2, rno, b_list3[0]});
                            }
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
    };
		
    /**
     * On each found device: a device matching more than one roster row with a strong enough signal
     * is recorded in roll_book_macdel. A device matching exactly one row marks it, and rows
     * matched by name are relinked to the device's address. Each discovery-finished event restarts
     * scanning until the pass limit is reached.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing RSSI extra gives Short.MIN_VALUE, which never exceeds grssi, so such a
                // device marks nothing.
                short rssi = intent.getShortExtra("android.bluetooth.device.extra.RSSI",Short.MIN_VALUE);
                String v3 = device.getName()!=null?device.getName():"";
                // The device name keeps only Hangul syllables, ASCII letters, digits and
                // whitespace, matching the form stored as macid for name-based rows.
                v3=v3.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");
                db=openOrCreateDatabase("xid_menu",0,null);
                Cursor cursor3=db.rawQuery("select rno,rid from roll_book_user2 where rno=? and ( macid=? or macid=? )",new String[]{rno, device.getAddress(), v3});
                cursor3.moveToFirst();
                int cnt3=cursor3.getCount();
                // An ambiguous match with more than one row is only recorded in roll_book_macdel,
                // one insert per matched row, and no status changes.
                if(rssi>grssi && cnt3>1){
                    if(device.getAddress()!=null && v3!=null && !device.getAddress().equals("null") && !v3.equals("null") && !device.getAddress().equals("") && !v3.equals("") && !v3.equals("0")){
                        for(int i=0;i<cnt3;i++){
                            String query="insert into roll_book_macdel(rno,rid) values(?,?)";
                            db.execSQL(query, new Object[]{cursor3.getString(0), cursor3.getString(1)});
                            cursor3.moveToNext();
                        }
                    }
                }
                // Exactly one row with signal above grssi and a non-empty address and name gets
                // marked, with the same "2"/"5" rule as elsewhere.
                if(rssi>grssi && cnt3==1){
                    if(device.getAddress()!=null && v3!=null && !device.getAddress().equals("null") && !v3.equals("null") && !device.getAddress().equals("") && !v3.equals("") && !v3.equals("0")){
                        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
                        SimpleDateFormat sdfNowt = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
                        long mNow = System.currentTimeMillis();
                        Date mDate = new Date(mNow);
                        String v1=sdfNow.format(mDate);
                        String v2=sdfNowt.format(mDate);
                        editcnt++;
                        String query = "update roll_book_user2 set rstatus=\"2\",rdate=?,rtime=? where rno=? and ( macid=? or macid=?)";
                        if (!ovalue11.equals("0") && !twochk.equals("1")) {
                            query = "update roll_book_user2 set rstatus=\"5\",rdate=?,rtime=? where rno=? and ( macid=? or macid=?)";
                        }
						Log.e("discover", query);
						db.execSQL(query, new Object[]{v1, v2, rno, device.getAddress(), v3});
                        Cursor cursor2=db.rawQuery("select rno,rid from roll_book_user2 where rno=? and ( macid=? )",new String[]{rno, v3});
                        cursor2.moveToFirst();
                        int mbchk=cursor2.getCount();
                        // When the row matched by name, the address is stored once per rid in
                        // roll_book_mac and replaces the row's macid, so later finds match by
                        // address and sendresult uploads the pair.
                        if(mbchk!=0){
                            Cursor cursor3a=db.rawQuery("select rno,rid from roll_book_mac where rno=? and rid=? ",new String[]{rno, cursor2.getString(1)});
                            cursor3a.moveToFirst();
                            if(cursor3a.getCount()==0) {
                                String query3a = "insert into roll_book_mac(rno,rid,macid) values(?,?,?)";
                                db.execSQL(query3a, new Object[]{cursor2.getString(0), cursor2.getString(1), device.getAddress()});
                            }
                            cursor3a.close();
                            String query3a="update roll_book_user2 set macid=? where rno=? and rid=? ";
                            db.execSQL(query3a, new Object[]{device.getAddress(), rno, cursor2.getString(1)});
                        }
                        cursor2.close();
                    }
                }
                cursor3.close();
                // Recounted labels are refreshed at once, although cglistview right after sets
                // both labels again from its own split.
                Cursor cursor2=db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\" or rstatus=\"3\" or rstatus=\"13\" or rstatus=\"23\" or rstatus=\"4\" or rstatus=\"14\" or rstatus=\"24\" or rstatus=\"5\"  or rstatus=\"35\" or rstatus=\"6\" or rstatus=\"36\" or rstatus=\"OUT\") ",null);
                int cnt=cursor2.getCount();
                cursor2.close();
                cursor2=db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"NONE\" or rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ",null);
                int gcnt=cursor2.getCount();
                cursor2.close();
                chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(cnt)+getText(R.string.sub3_string14).toString());
                gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(gcnt)+getText(R.string.sub3_string14).toString());
                db.close();
                cglistview();
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Each finished discovery pass restarts scanning while bcnt < bchk+3. With bchk 0,
                // passes end at bcnt 1 and 2 and are restarted, and the stop comes at 3, giving
                // three passes in total.
                bcnt++;
                if (bcnt < bchk + 3) {
                    mBtAdapter.startDiscovery();
                }
            }

        }
    };

    /**
     * Holds one roster row for the lists: rid, rname, dgubun and rstatus as read by cglistview.
     */
    class ChFeed { 
    private String userid;
    private String username; 
	private String p_gubun;
	private String status;

	public ChFeed(String userid, String username, String p_gubun, String status) { 
		this.userid = userid; 
        this.username = username;
		this.p_gubun = p_gubun;
		this.status = status;
	}

	public String getuserid() { 
		return this.userid; 
	}

    public String getusername() { 
		return this.username; 
	}

	public String getp_gubun() { 
		return this.p_gubun; 
	}

	public String getstatus() { 
		return this.status; 
	}
	
	public void setuserid(String userid) { 
        this.userid = userid; 
    }

    public void setusername(String username) { 
        this.username = username; 
    }

	public void setp_gubun(String p_gubun) { 
        this.p_gubun = p_gubun; 
    }

	public void setstatus(String status) { 
        this.status = status; 
    }
	
} 


/**
 * Draws roster rows and opens the status dialog for each row. The layout depends on the view mode
 * current when a row is inflated, and the status decides the icon, the button label and the dialog
 * title.
 */
private class FeedAdapter extends ArrayAdapter<ChFeed> {

    private ArrayList<ChFeed> items;
	
	public FeedAdapter(Context context, int textViewResourceId, ArrayList<ChFeed> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects; 
	}
    
    public View getView(final int position, View convertView, ViewGroup parent) { 
        View v = null; 
        if (convertView == null) { 
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Only freshly inflated rows pick up the current view mode; cglistview builds new
			// adapters after a mode switch so rows are inflated again.
			if (Xidstory_main.viewgubun.equals("text")) {
				v = vi.inflate(R.layout.mainprofessitem2, null);
			}else{
				v = vi.inflate(R.layout.mainprofessitemimage2, null);
			}
		} else { 
            v = convertView; 
        }

        final ChFeed p = items.get(position); 
        if (p != null) { 
		    TextView nametext = (TextView)v.findViewById(R.id.nametext);
			ImageView maincopy = (ImageView)v.findViewById(R.id.maincopy);
			Button statusbtn = (Button)v.findViewById(R.id.statusbtn);
			LinearLayout topline=(LinearLayout)v.findViewById(R.id.topline);
			LinearLayout topline2=(LinearLayout)v.findViewById(R.id.topline2);
			// The row last confirmed by sendmchk (LLstr) gets a tinted background; all others are
			// reset to white because recycled views keep their old color.
			if (p.getuserid().equals(LLstr)) {
            	topline.setBackgroundColor(Color.parseColor("#B2EBF4"));
				topline2.setBackgroundColor(Color.parseColor("#B2EBF4"));
			}else{
				topline.setBackgroundColor(Color.parseColor("#FFFFFF"));
				topline2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			statusbtn.setFocusable(false);
            try {
				if (Xidstory_main.viewgubun.equals("image")) {
					ImageView profileimage = (ImageView)v.findViewById(R.id.profileimage);
					if(profileimage!=null){
						// With the imageurl resource set to "local", each row gets one of ten
						// bundled images chosen by position % 10, so row 13 gets the fourth.
						// Otherwise the image is loaded from imageurl + rid + ".jpg".
						String imageURL=getResources().getString(R.string.imageurl)+p.getuserid()+".jpg";
						if(getResources().getString(R.string.imageurl).equals("local")) {
							Bitmap signature_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
							Bitmap signature_bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
							Bitmap signature_bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
							Bitmap signature_bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
							Bitmap signature_bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
							Bitmap signature_bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
							Bitmap signature_bitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
							Bitmap signature_bitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
							Bitmap signature_bitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
							Bitmap signature_bitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
							Bitmap signature_bitmap10 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
							profileimage.setImageBitmap(signature_bitmap);
							if(position%10==0){
								profileimage.setImageBitmap(signature_bitmap1);
							}
							if(position%10==1){
								profileimage.setImageBitmap(signature_bitmap2);
							}
							if(position%10==2){
								profileimage.setImageBitmap(signature_bitmap3);
							}
							if(position%10==3){
								profileimage.setImageBitmap(signature_bitmap4);
							}
							if(position%10==4){
								profileimage.setImageBitmap(signature_bitmap5);
							}
							if(position%10==5){
								profileimage.setImageBitmap(signature_bitmap6);
							}
							if(position%10==6){
								profileimage.setImageBitmap(signature_bitmap7);
							}
							if(position%10==7){
								profileimage.setImageBitmap(signature_bitmap8);
							}
							if(position%10==8){
								profileimage.setImageBitmap(signature_bitmap9);
							}
							if(position%10==9){
								profileimage.setImageBitmap(signature_bitmap10);
							}
						}else{
							imageLoader.DisplayImage(imageURL, profileimage);
						}
					}
				}
            }
            catch (Exception e) { 
            }
            if (nametext != null) { 
				String name_str = p.getusername();
				String kind_str2 = "";
				// rname is split on newlines: the first line is shown plain, a second line is
				// appended in parentheses, and with three or more lines the second and third are
				// appended as they are. The grey span starts at index 1 to skip the leading
				// newline.
				String[] ii=name_str.split("\n");
				nametext.setText(ii[0]);
				if (Xidstory_main.viewgubun.equals("text")) {
					if(ii.length==2){
						kind_str2 = "\n( "+ii[1]+" )";
					}else if(ii.length>=3){
						kind_str2 = "\n"+ii[1]+"\n"+ii[2];
					}
					SpannableStringBuilder sp1 = new SpannableStringBuilder(kind_str2);
					if (kind_str2!=null && kind_str2.length()>0) {
						sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#ABABAB")), 1, kind_str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					nametext.append(sp1);
				}else{
					if(ii.length==2){
						kind_str2 = "\n( "+ii[1]+" )";
					}else if(ii.length>=3){
						kind_str2 = "\n"+ii[1]+"\n"+ii[2];
					}
					SpannableStringBuilder sp1 = new SpannableStringBuilder(kind_str2);
					if (kind_str2!=null && kind_str2.length()>0) {
						sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#ABABAB")), 1, kind_str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					nametext.append(sp1);
				}
            }

			Bitmap plist_bitmap = null;
			plist_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
			Bitmap plist_bitmap2 = null;
			plist_bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
			// Statuses 2 to 6 show the auto icon and 12, 13, 14, 22, 92, 23 and 24 the passive
			// icon; any other status hides it.
			if (p.getstatus().equals("2") || p.getstatus().equals("3") || p.getstatus().equals("4") || p.getstatus().equals("5") || p.getstatus().equals("6")) {
				maincopy.setVisibility(View.VISIBLE);
				maincopy.setImageBitmap(plist_bitmap);
			}else if(p.getstatus().equals("12") || p.getstatus().equals("13") || p.getstatus().equals("14") || p.getstatus().equals("22") || p.getstatus().equals("92") || p.getstatus().equals("23") || p.getstatus().equals("24")){
				maincopy.setVisibility(View.VISIBLE);
				maincopy.setImageBitmap(plist_bitmap2);
			}else{
				maincopy.setVisibility(View.GONE);
			}
			// The button label follows status groups: 2/12/22/92/OUT, 0/1/11/21/NONE (NONE with
			// its own text), 3/13/23, 4/14/24, and four single codes with fixed labels.
			if (p.getstatus().equals("2") || p.getstatus().equals("12") || p.getstatus().equals("22") || p.getstatus().equals("92") || p.getstatus().equals("OUT")) {
				statusbtn.setEnabled(true);
				statusbtn.setTextColor(Color.parseColor("#33a2c5"));
				statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
				statusbtn.setText(getText(R.string.sub3_string17).toString());
			}else if (p.getstatus().equals("0")|| p.getstatus().equals("1") || p.getstatus().equals("11") || p.getstatus().equals("21") || p.getstatus().equals("NONE")) {
				statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
				statusbtn.setTextColor(Color.parseColor("#ffffff"));
				statusbtn.setEnabled(true);
				if (p.getstatus().equals("NONE")) {
					statusbtn.setText(getText(R.string.sub3_string21).toString());
				}else{
					statusbtn.setText(getText(R.string.sub3_string19).toString());
				}
			}else if (p.getstatus().equals("3") || p.getstatus().equals("13") || p.getstatus().equals("23")) {
				statusbtn.setTextColor(Color.parseColor("#33a2c5"));
				statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
				statusbtn.setText(getText(R.string.sub3_string18).toString());
			}else if (p.getstatus().equals("4") || p.getstatus().equals("14") || p.getstatus().equals("24")) {
				statusbtn.setEnabled(true);
				statusbtn.setTextColor(Color.parseColor("#33a2c5"));
				statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
				statusbtn.setText(getText(R.string.sub3_string22).toString());
			}else if (p.getstatus().equals("5")) {
				statusbtn.setEnabled(true);
				statusbtn.setTextColor(Color.parseColor("#ffffff"));
				statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
				statusbtn.setText("출석(1차)");
			}else if (p.getstatus().equals("35")) {
				statusbtn.setEnabled(true);
				statusbtn.setTextColor(Color.parseColor("#ffffff"));
				statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
				statusbtn.setText("지각(1차)");
			}else if (p.getstatus().equals("6")) {
				statusbtn.setEnabled(true);
				statusbtn.setTextColor(Color.parseColor("#ffffff"));
				statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
				statusbtn.setText("출석(위치X)");
			}else if (p.getstatus().equals("36")) {
				statusbtn.setEnabled(true);
				statusbtn.setTextColor(Color.parseColor("#ffffff"));
				statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
				statusbtn.setText("지각(위치X)");
			}
			statusbtn.setOnClickListener(new View.OnClickListener()
            {
			    public void onClick(View v) {
					// Polling stops on any tap; it restarts only when a sendmchk response arrives
					// or an upload succeeds, so a tap that opens no dialog (status OUT) leaves it
					// stopped.
					chandler.removeMessages(0);
                    // Edits are refused while a round is scanning, because the end step and merges
                    // would overwrite them.
                    if (chking==1) {
						toastshow(getText(R.string.chmsg_str5).toString());
						return;
					}
				    String sstatus = p.getstatus();
				    // Each status group opens the same selectbtn dialog, whose four buttons
				    // request 12, 13, 14 or 11 through sendmchk. Only the title differs:
				    // chmsg_str6 here and for groups 2, 3 and 4, chmsg_str7 for 5 and 35,
				    // chmsg_str8 for 6 and 36.
				    if (sstatus.equals("0") || sstatus.equals("1") || sstatus.equals("11") || sstatus.equals("21") || sstatus.equals("NONE")) {
				    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(chsang11.this, AlertDialog.THEME_HOLO_LIGHT);
					    View registration_edit_screen = getLayoutInflater().inflate(R.layout.selectbtn, null);
					    builder.setView(registration_edit_screen);
					    TextView titletext2 = (TextView)registration_edit_screen.findViewById(R.id.titletext2);
					    Button statusbtna = (Button)registration_edit_screen.findViewById(R.id.statusbtna);
					    Button statusbtnb = (Button)registration_edit_screen.findViewById(R.id.statusbtnb);
					    Button statusbtnc = (Button)registration_edit_screen.findViewById(R.id.statusbtnc);
					    Button statusbtnd = (Button)registration_edit_screen.findViewById(R.id.statusbtnd);
					    titletext2.setText(getText(R.string.chmsg_str6).toString());
					    final android.app.AlertDialog dialog2 = builder.create();

					    statusbtna.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
                                sendmchk(p.getuserid(),"12");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnb.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
                                sendmchk(p.getuserid(),"13");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnc.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
                                sendmchk(p.getuserid(),"14");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnd.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
                                sendmchk(p.getuserid(),"11");
							    dialog2.dismiss();
						    }
					    });

					    dialog2.show();

				    }else if (sstatus.equals("2") || sstatus.equals("12") || sstatus.equals("22") || sstatus.equals("92")) {
				    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(chsang11.this, AlertDialog.THEME_HOLO_LIGHT);
					    View registration_edit_screen = getLayoutInflater().inflate(R.layout.selectbtn, null);
					    builder.setView(registration_edit_screen);
					    TextView titletext2 = (TextView)registration_edit_screen.findViewById(R.id.titletext2);
					    Button statusbtna = (Button)registration_edit_screen.findViewById(R.id.statusbtna);
					    Button statusbtnb = (Button)registration_edit_screen.findViewById(R.id.statusbtnb);
					    Button statusbtnc = (Button)registration_edit_screen.findViewById(R.id.statusbtnc);
					    Button statusbtnd = (Button)registration_edit_screen.findViewById(R.id.statusbtnd);
					    titletext2.setText(getText(R.string.chmsg_str6).toString());
					    final android.app.AlertDialog dialog2 = builder.create();

					    statusbtna.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"12");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnb.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"13");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnc.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"14");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnd.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"11");
							    dialog2.dismiss();
						    }
					    });

					    dialog2.show();

				    }else if (sstatus.equals("3") || sstatus.equals("13") || sstatus.equals("23")) {
				    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(chsang11.this, AlertDialog.THEME_HOLO_LIGHT);
					    View registration_edit_screen = getLayoutInflater().inflate(R.layout.selectbtn, null);
					    builder.setView(registration_edit_screen);
					    TextView titletext2 = (TextView)registration_edit_screen.findViewById(R.id.titletext2);
					    Button statusbtna = (Button)registration_edit_screen.findViewById(R.id.statusbtna);
					    Button statusbtnb = (Button)registration_edit_screen.findViewById(R.id.statusbtnb);
					    Button statusbtnc = (Button)registration_edit_screen.findViewById(R.id.statusbtnc);
					    Button statusbtnd = (Button)registration_edit_screen.findViewById(R.id.statusbtnd);
					    titletext2.setText(getText(R.string.chmsg_str6).toString());
					    final android.app.AlertDialog dialog2 = builder.create();

					    statusbtna.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"12");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnb.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"13");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnc.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"14");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnd.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"11");
							    dialog2.dismiss();
						    }
					    });

				    	dialog2.show();

					}else if (sstatus.equals("4") || sstatus.equals("14") || sstatus.equals("24")) {
				    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(chsang11.this, AlertDialog.THEME_HOLO_LIGHT);
					    View registration_edit_screen = getLayoutInflater().inflate(R.layout.selectbtn, null);
					    builder.setView(registration_edit_screen);
					    TextView titletext2 = (TextView)registration_edit_screen.findViewById(R.id.titletext2);
					    Button statusbtna = (Button)registration_edit_screen.findViewById(R.id.statusbtna);
					    Button statusbtnb = (Button)registration_edit_screen.findViewById(R.id.statusbtnb);
					    Button statusbtnc = (Button)registration_edit_screen.findViewById(R.id.statusbtnc);
					    Button statusbtnd = (Button)registration_edit_screen.findViewById(R.id.statusbtnd);
					    titletext2.setText(getText(R.string.chmsg_str6).toString());
					    final android.app.AlertDialog dialog2 = builder.create();

					    statusbtna.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"12");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnb.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"13");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnc.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"14");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnd.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"11");
							    dialog2.dismiss();
						    }
					    });

					    dialog2.show();

				    }else if (sstatus.equals("5")) {
				    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(chsang11.this, AlertDialog.THEME_HOLO_LIGHT);
					    View registration_edit_screen = getLayoutInflater().inflate(R.layout.selectbtn, null);
					    builder.setView(registration_edit_screen);
					    TextView titletext2 = (TextView)registration_edit_screen.findViewById(R.id.titletext2);
					    Button statusbtna = (Button)registration_edit_screen.findViewById(R.id.statusbtna);
					    Button statusbtnb = (Button)registration_edit_screen.findViewById(R.id.statusbtnb);
					    Button statusbtnc = (Button)registration_edit_screen.findViewById(R.id.statusbtnc);
					    Button statusbtnd = (Button)registration_edit_screen.findViewById(R.id.statusbtnd);
					    titletext2.setText(getText(R.string.chmsg_str7).toString());
					    final android.app.AlertDialog dialog2 = builder.create();

					    statusbtna.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"12");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnb.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"13");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnc.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"14");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnd.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"11");
							    dialog2.dismiss();
						    }
					    });

					    dialog2.show();

				    }else if (sstatus.equals("35")) {
				    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(chsang11.this, AlertDialog.THEME_HOLO_LIGHT);
					    View registration_edit_screen = getLayoutInflater().inflate(R.layout.selectbtn, null);
					    builder.setView(registration_edit_screen);
					    TextView titletext2 = (TextView)registration_edit_screen.findViewById(R.id.titletext2);
					    Button statusbtna = (Button)registration_edit_screen.findViewById(R.id.statusbtna);
					    Button statusbtnb = (Button)registration_edit_screen.findViewById(R.id.statusbtnb);
					    Button statusbtnc = (Button)registration_edit_screen.findViewById(R.id.statusbtnc);
					    Button statusbtnd = (Button)registration_edit_screen.findViewById(R.id.statusbtnd);
					    titletext2.setText(getText(R.string.chmsg_str7).toString());
					    final android.app.AlertDialog dialog2 = builder.create();

					    statusbtna.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"12");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnb.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"13");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnc.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"14");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnd.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"11");
							    dialog2.dismiss();
						    }
					    });

					    dialog2.show();

				    }else if (sstatus.equals("6")) {
				    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(chsang11.this, AlertDialog.THEME_HOLO_LIGHT);
					    View registration_edit_screen = getLayoutInflater().inflate(R.layout.selectbtn, null);
					    builder.setView(registration_edit_screen);
					    TextView titletext2 = (TextView)registration_edit_screen.findViewById(R.id.titletext2);
					    Button statusbtna = (Button)registration_edit_screen.findViewById(R.id.statusbtna);
					    Button statusbtnb = (Button)registration_edit_screen.findViewById(R.id.statusbtnb);
					    Button statusbtnc = (Button)registration_edit_screen.findViewById(R.id.statusbtnc);
					    Button statusbtnd = (Button)registration_edit_screen.findViewById(R.id.statusbtnd);
					    titletext2.setText(getText(R.string.chmsg_str8).toString());
					    final android.app.AlertDialog dialog2 = builder.create();

					    statusbtna.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"12");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnb.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"13");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnc.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"14");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnd.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"11");
							    dialog2.dismiss();
						    }
					    });

					    dialog2.show();

				    }else if (sstatus.equals("36")) {
				    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(chsang11.this, AlertDialog.THEME_HOLO_LIGHT);
					    View registration_edit_screen = getLayoutInflater().inflate(R.layout.selectbtn, null);
					    builder.setView(registration_edit_screen);
					    TextView titletext2 = (TextView)registration_edit_screen.findViewById(R.id.titletext2);
					    Button statusbtna = (Button)registration_edit_screen.findViewById(R.id.statusbtna);
					    Button statusbtnb = (Button)registration_edit_screen.findViewById(R.id.statusbtnb);
					    Button statusbtnc = (Button)registration_edit_screen.findViewById(R.id.statusbtnc);
					    Button statusbtnd = (Button)registration_edit_screen.findViewById(R.id.statusbtnd);
					    titletext2.setText(getText(R.string.chmsg_str8).toString());
					    final android.app.AlertDialog dialog2 = builder.create();

					    statusbtna.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"12");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnb.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"13");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnc.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"14");
							    dialog2.dismiss();
						    }
					    });

					    statusbtnd.setOnClickListener(new View.OnClickListener()
	                    {
						    public void onClick(View v) {
							    sendmchk(p.getuserid(),"11");
							    dialog2.dismiss();
						    }
					    });

					    dialog2.show();

				    }
				}
			});
		}
		return v;
    }
} 
	
    private AdapterView.OnItemClickListener citemClickListener = new AdapterView.OnItemClickListener() { 
    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
    	} 
    };

	private AdapterView.OnItemClickListener gitemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		}
	};

    /**
     * Rebuilds both roster lists from roll_book_user2 for rno, ordered by rid then rname when
     * sortkey is "1" and by rname then rid otherwise. Rows in the checked status set go to the c
     * list and all others, NONE included, to the g list. It sets each list's scroll position and
     * updates the two count labels from the split.
     */
    public void cglistview(){
		SQLiteDatabase db=openOrCreateDatabase("xid_menu",0,null);
		String sortorder="";
		chsang11.c_m_orders = new ArrayList<ChFeed>(1);
		chsang11.g_m_orders = new ArrayList<ChFeed>(1);
		// Scroll positions are captured before the adapters are replaced; they are used unless the
		// LLstr row is found below.
		LLcnt = c_mylistview.getFirstVisiblePosition();
		RLcnt = g_mylistview.getFirstVisiblePosition();
		if(chsang11.c_m_orders != null) { 
            chsang11.c_m_orders.clear(); 
        }
		if(chsang11.g_m_orders != null) {
			chsang11.g_m_orders.clear();
		}
		if (Xidstory_main.sortkey.equals("1")) {
			sortorder="rid,rname";
		}else{
			sortorder="rname,rid";
		}
		Cursor cursor=db.rawQuery("select rid ,rname,dgubun,rstatus from roll_book_user2 where rno='"+rno+"' order by "+sortorder,null);
		cursor.moveToFirst();
		int chkk =0;
		int chkk1=0;
		if(cursor.getCount()>0){
			for(int j=0;j<cursor.getCount();j++){
				ChFeed _ci = new ChFeed(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3)); 
				if(!cursor.getString(3).equals("2") && !cursor.getString(3).equals("12") && !cursor.getString(3).equals("22") && !cursor.getString(3).equals("92") && !cursor.getString(3).equals("3") && !cursor.getString(3).equals("13") && !cursor.getString(3).equals("23") && !cursor.getString(3).equals("4") && !cursor.getString(3).equals("14") && !cursor.getString(3).equals("24") && !cursor.getString(3).equals("5") && !cursor.getString(3).equals("6") && !cursor.getString(3).equals("35") && !cursor.getString(3).equals("36") && !cursor.getString(3).equals("OUT")) {
					chsang11.g_m_orders.add(_ci);
					chkk1++;
					// When the highlighted row is in the g list, RLcnt becomes its 1-based index
					// and the c list goes to clistpos+1. For example, as the third g row it gives
					// setSelection(2) on the right and setSelection(clistpos) on the left; the
					// c-list branch mirrors this.
					if (cursor.getString(0).equals(LLstr)) {
						LLcnt = clistpos+1;
						RLcnt = chkk1;
					}
				}else{
					chsang11.c_m_orders.add(_ci);
					chkk++;
					if (cursor.getString(0).equals(LLstr)) {
						LLcnt = chkk;
						RLcnt = glistpos+1;
					}
				}
				cursor.moveToNext();
			}
		}
		// New adapters are created on every call, replacing the static ones, so rows are inflated
		// again with the current view mode.
		chsang11.c_m_adapter = new FeedAdapter(getApplicationContext(),R.layout.mainprofessitem, chsang11.c_m_orders);
		chsang11.g_m_adapter = new FeedAdapter(getApplicationContext(),R.layout.mainprofessitem, chsang11.g_m_orders);
		c_mylistview.setDividerHeight(1);
		c_mylistview.setAdapter(chsang11.c_m_adapter);
		chsang11.c_m_adapter.notifyDataSetChanged();
		g_mylistview.setDividerHeight(1);
		g_mylistview.setAdapter(chsang11.g_m_adapter);
		chsang11.g_m_adapter.notifyDataSetChanged();
		db.close();
		c_mylistview.setSelection(LLcnt-1);
		g_mylistview.setSelection(RLcnt-1);
		chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(chkk)+getText(R.string.sub3_string14).toString());
        gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(chkk1)+getText(R.string.sub3_string14).toString());
    }

   /**
    * Uses reflection to call the hidden removeBond method on every bonded device whose address
    * differs from haddress. Any failure, including a missing method, is logged.
    */
   public static void startFetch(BluetoothAdapter bm) {
	   Set<BluetoothDevice> devices = bm.getBondedDevices();
	   try {
		   Method m = Class.forName(BluetoothDevice.class.getCanonicalName()).getMethod("removeBond");
		   String limitDevicename=haddress;
		   boolean didClear = false;
		   for (BluetoothDevice d : devices) {
				if(d.getAddress().equals(limitDevicename)==false) {
					m.invoke(d);
					didClear = true;
					Log.i("shin","Cleared Pairing");
				}
		   }
		   if (!didClear) {
			   Log.i("shin","Not Paired");
		   }
	   } catch (Throwable e) {
		   Log.e("shin","Error pairing", e);
	   }
   }

    /**
     * Builds the cancellable spinner for DEFAULT_PROGRESS_BAR. showDialog caches it until
     * planbhandler calls removeDialog.
     */
    protected Dialog onCreateDialog(int id)
    {

        switch(id)
        {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.chmsg_str3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
    }

	/**
	 * Returns true when neither mobile nor Wi-Fi is connected, after showing a toast; callers
	 * treat true as offline. An exception, such as missing Wi-Fi info, yields false, so the
	 * request is attempted anyway.
	 */
	public boolean get_internet(){
		boolean gia=true;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
					&& cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
						|| cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					gia=false;
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					gia=true;
				}
			} else {
				// 모바일 네트워크가 아닐때 와이파이 확인
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					gia=false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					gia=true;
				}
			}
		}catch(Exception e){
			gia=false;
		}
		return gia;
	}

	/**
	 * Asks the server to set one row's status and does not touch the local table. Either outcome
	 * sets cval to 9 so the restarted chandler runs resultch on its first tick, which pulls the
	 * new status back in. On "Ok" the row becomes LLstr for highlighting and scrolling.
	 */
	public void sendmchk(final String huserid,final String hstatus){
		// When offline it returns with only get_internet's toast, and chandler stays stopped from
		// the button tap.
		if(get_internet()){
			return;
		}
		JSONArray seat_array = new JSONArray();
		seat_array.put(srno[0]);
		for(int a=1;a<srno.length;a++){
			seat_array.put(srno[a]);
		}
		String ipaddr = Xidstory_main.MainURL(getApplicationContext(), "")+"sendmchk2";
		RequestParams params = new RequestParams();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("drnoList", seat_array);
			jsonObj.put("drid", huserid);
			jsonObj.put("dstatus",hstatus);
			jsonObj.put("dsayu", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result="";
		try {
			result = shinc.sencrypt(jsonObj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",result);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(ipaddr, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
				cval = 9;
				chandler.sendEmptyMessage(0);
				toastshow(getText(R.string.all_message1).toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] stringData) {
				String jsonString = "";
				if(stringData!=null) {
					try {
						jsonString = new String(stringData);
						jsonString=shinc.sdecrypt(jsonString);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						jsonString = "";
					}
				}
				if(jsonString.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				cval = 9;
				chandler.sendEmptyMessage(0);
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					//품을응답을 파싱
					JSONObject h = jsonObj.getJSONObject("xidedu");
					String xmsg = h.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")==true) {
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							toastshow(getText(R.string.all_message4).toString());
						}
					}else{
						if(xmsg.toString().equals("Ok")==true){
							LLstr=huserid;
						}
					}
				}catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}
		});
	}

	/**
	 * Derives this round's timing and signal threshold from stored per-class options. A class id
	 * with seven '-' parts is cut to its first six, so "a-b-c-d-e-f-g" becomes "a-b-c-d-e-f". The
	 * smallest matching scode in roll_book_subject replaces the key when one exists, and the
	 * moption3 row for that key supplies both values, defaulting to 30 and 90. For example, stored
	 * 60 and 80 return 30 extra seconds and set grssi to -80.
	 */
	public int roomchk(String clsname){
		int topro=30;
		int topro2=90;
		SQLiteDatabase db=openOrCreateDatabase("xid_menu", 0, null);
		db.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
		Cursor cursor=null;
		String okey=clsname;
		String[] a_clsname=clsname.split("-");
		if(a_clsname.length==7){
			okey=a_clsname[0]+"-"+a_clsname[1]+"-"+a_clsname[2]+"-"+a_clsname[3]+"-"+a_clsname[4]+"-"+a_clsname[5];
		}
		cursor=db.rawQuery("select min(scode) from roll_book_subject where sgubun='rollbook' and sdcode='"+okey+"' group by sdcode",null);
		cursor.moveToFirst();
		if(cursor.getCount()!=0){
			okey=cursor.getString(0);
		}
		cursor.close();
		cursor=db.rawQuery("select okey,ovalue1,ovalue2 from moption3 where okey='"+okey+"'",null);
		cursor.moveToFirst();
		if(cursor.getCount()!=0){
			// A null or "null" value keeps the default; any other value must parse as an integer.
			if(cursor.getString(1)!=null && cursor.getString(1).equals("null")==false){
				topro=Integer.parseInt(cursor.getString(1));
			}
			if(cursor.getString(2)!=null && cursor.getString(2).equals("null")==false){
				topro2=Integer.parseInt(cursor.getString(2));
			}
		}
		cursor.close();
		db.close();
		topro2=topro2*-1;
		grssi=(short)topro2;
		return topro-30;
	}

	/**
	 * Polling request made every 10 chandler ticks. It posts srno[0] to classhk_simple and, on
	 * "Ok", copies returned sa_kind values into matching rows, then redraws. Both branches skip
	 * values in the unchecked set, and the rstatus guard protects rows at "2" or "12". Unlike
	 * sendresultpre, it never triggers an upload.
	 */
	public void resultch(){
		JSONObject jsonObj = new JSONObject();
		try{
			jsonObj.put("drno", srno[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result="";
		try {
			result = shinc.sencrypt(jsonObj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String ipaddr = Xidstory_main.MainURL(getApplicationContext(),"")+"classhk_simple";
		RequestParams params = new RequestParams();
		params.put("key",result);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(ipaddr, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] stringData) {
				String jsonString = "";
				if(stringData!=null) {
					try {
						jsonString = new String(stringData);
						jsonString=shinc.sdecrypt(jsonString);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						jsonString = "";
					}
				}
				if(jsonString.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					//품을응답을 파싱
					JSONObject h = jsonObj.getJSONObject("xidedu");
					String xmsg = h.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")==true) {
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}else{
						if(xmsg.toString().equals("Ok")==true){
							SQLiteDatabase db=openOrCreateDatabase("xid_menu",0,null);
							SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
							SimpleDateFormat sdfNowt = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
							long mNow = System.currentTimeMillis();
							Date mDate = new Date(mNow);
							String v1=sdfNow.format(mDate);
							String v2=sdfNowt.format(mDate);
							JSONArray b = jsonObj.getJSONArray("result");
							int jsonleng=b.length();
							for(int k=0;k<jsonleng;k++){
								String ss_id=b.getJSONObject(k).getString("ss_id");
								String sa_kind=b.getJSONObject(k).getString("sa_kind");
                                if(chking==1) {
                                    if (sa_kind.equals("0") || sa_kind.equals("1") || sa_kind.equals("11") || sa_kind.equals("21") || sa_kind.equals("NONE")) {
                                    }else{
										String query = "update roll_book_user2 set rstatus=?,rdate=?,rtime=? where rno=? and rid=? and rstatus <> \"2\"  and rstatus <> \"12\"";
										Log.e("sql11",query);
										db.execSQL(query, new Object[]{sa_kind, v1, v2, srno[0], ss_id});
									}
                                }else{
                                    if (sa_kind.equals("0") || sa_kind.equals("1") || sa_kind.equals("11") || sa_kind.equals("21") || sa_kind.equals("NONE")) {
                                    }else{
										String query = "update roll_book_user2 set rstatus=?,rdate=?,rtime=? where rno=? and rid=? and rstatus <> \"2\" and rstatus <> \"12\"";
										Log.e("sql12",query);
										db.execSQL(query, new Object[]{sa_kind, v1, v2, srno[0], ss_id});
									}
                                }
							}
							db.close();
							cglistview();
						}
					}
				}catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}
		});
	}
    
    /**
     * For each cached class-time entry whose week number equals any srno, it builds a policy
     * record and writes the same values into the cached entry. The detail string joins ovalue1
     * through ovalue12 with commas, with the current yyyyMMddHHmmss time in ovalue9's slot. The
     * records are posted under the "stuchk" parameter, and the reply is checked only for NoLogin.
     */
    public void sendpolicy(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        long nowTime = System.currentTimeMillis();
        Date date = new Date(nowTime);
        String current_time=sdf.format(date);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
        long mNow = System.currentTimeMillis();
        Date mDate = new Date(mNow);
        String c_date = sdfNow.format(mDate);
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonAry = new JSONArray();
        try {
            for (int i = 0; i < Xidstory_main.m_time.size(); i++) {
                EditTimeClass erc=Xidstory_main.m_time.get(i);
                for(int a=0;a<srno.length;a++) {
                    if (erc.getsugang_week_info_num().equals(srno[a])) {
                        String week_num = erc.getsugang_week_info_num();
                        JSONObject jsonObj1 = new JSONObject();
                        jsonObj1.put("sugang_week_info_num", week_num);
                        jsonObj1.put("week_attend_policy", ovalue1);
                        jsonObj1.put("week_attend_detail", ovalue1 + "," + ovalue2 + "," + ovalue3 + "," + ovalue4 + "," + ovalue5 + "," + ovalue6 + "," + ovalue7 +","+ ovalue8+ "," + c_date + ","+ ovalue10+ "," + ovalue11 + "," + ovalue12);
                        jsonAry.put(jsonObj1);
                        Xidstory_main.m_time.get(i).setweek_attend_policy(ovalue1);
                        Xidstory_main.m_time.get(i).setweek_attend_detail(ovalue1 + "," + ovalue2 + "," + ovalue3 + "," + ovalue4 + "," + ovalue5 + "," + ovalue6 + "," + ovalue7 +","+ ovalue8+ "," + c_date + ","+ ovalue10+ "," + ovalue11 + "," + ovalue12);
                    }
                }
            }
            jsonObj.put("weekAttendPolicyList", jsonAry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result="";
        try {
            result = shinc.sencrypt(jsonObj.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String ipaddr = Xidstory_main.MainURL(getApplicationContext(),"")+"week_attend_policy";
        RequestParams params = new RequestParams();
        params.put("stuchk",result);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(ipaddr,  params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
                toastshow(getText(R.string.all_message1).toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] stringData) {
                String jsonString = "";
                if(stringData!=null) {
                    try {
                        jsonString = new String(stringData);
                        jsonString=shinc.sdecrypt(jsonString);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                        jsonString = "";
                    }
                }
                if(jsonString.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    //품을응답을 파싱
                    JSONObject h = jsonObj.getJSONObject("xidedu");
                    String xmsg = h.getString("xmsg");
                    if(xmsg.toString().equals("NoLogin")==true) {
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                }catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
        });
    }

    /**
     * View references are static and reassigned in onCreate, so the handlers, receivers and
     * adapters of any instance all draw into the views of the most recently created one.
     */
    static TextView timetext;
    static TextView chtext;
	static TextView gstext;
	static TextView maintext;
	static Button pbutton;
	static Button pbutton1;
	static Button homebutton;
    static ListView c_mylistview; 
	static ListView g_mylistview;
}
