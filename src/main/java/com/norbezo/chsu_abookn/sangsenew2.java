/*
 * Shows one class's attendance records as an expandable list and lets staff change them on the
 * server. onResume reads the launch extras and picks a loader by gubun. Each loader posts a JSON
 * body passed through shinc.sencrypt, rebuilds the scratch table indisanglist in the xid_menu
 * database from the decoded reply, then regroups those rows into m_ordersmain, which
 * MyExpandableListAdapter renders. Checkboxes on groups and children set check flags that the four
 * bottom status buttons read to send batch updates, while per-row buttons send single-row or
 * per-student updates through the sendmchk methods. After a successful update the code clears
 * every check and either patches the affected rows in place or reruns the loader for the current
 * gubun; nearly all of this state lives in static fields shared by every instance.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Detail view of attendance records: view setup, status buttons that send attendance
// changes to the server, list click handlers, the memo dialog and the text/image toggle.
public class sangsenew2 extends Activity implements OnTouchListener {
	/**
	 * View mode taken from the launch extras. The values tested in this file are week, indi and
	 * chkch (each also with a season_ prefix), plus indistu and indi_profess. Any value containing
	 * season_ makes the update methods put season_ in front of their server path, for example
	 * season_sendmchk4 instead of sendmchk4, and makes listshowweeknew use season_sangsechkch.
	 */
	static String gubun;
	/**
	 * Header text each loader builds before its request; when a reload or a single-row update
	 * finishes, the suchkstr counts are appended after it on maintext2 or inditext.
	 */
	static String defaulttext="";
	/**
	 * One-shot search term read only by listshowweeknew: when non-empty after a load, the list
	 * jumps to the first group whose hid or hname equals it, or failing that contains it, and the
	 * field is reset to an empty string.
	 */
	static String searchtext="";
	/**
	 * Selection value from the extras whose meaning depends on gubun: in indi views it names the
	 * student whose photo is loaded and is sent as duser_id, in chkch views the values 0, 1 and 2
	 * pick the header text and the status filter, and in week views it is placed in the header.
	 */
	static String uid;
	static String uname;
	static int chkitem;
	static ExpandableListView mylistview;
	static ImageButton backbutton;
	static Button memobutton;
	static Button homebutton;
	static LinearLayout allline;
	static LinearLayout indiline;
	static TextView inditext;
	static ImageView indiimage;
	static LinearLayout indiimageline;
	static TextView maintext1;
	static TextView maintext2;
	static TextView maintext3;
	static TextView maintext4;
	static TextView sutext;
	/**
	 * Flat position of the first visible row, saved before an update or before an edit panel opens
	 * and passed to setSelection after the list is redrawn, so the user keeps their place;
	 * onCreate resets it to 0.
	 */
	static  int listpos;
	static ArrayList<Feed_Sangse> m_orders;
	static ArrayList<Feed_Sangse> m_ordersc ;
	/**
	 * Group rows the adapter reads directly. Each loader assigns a fresh list, so group and child
	 * positions captured by row listeners refer to the list as it was when that row was drawn.
	 */
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static LinearLayout memoline;
	static TextView memotext;
	/**
	 * Created at the end of onCreate and shared statically; the homebutton listener, listshowindi
	 * and the adapter's image mode call DisplayImage with a URL made of the imageurl resource, an
	 * id and .jpg.
	 */
	public static ImageLoader imageLoader;
	private static final ImageDownloader imageDownloader = new ImageDownloader();
	static CheckBox secheck;
	static Button statusbtna;
	static Button statusbtnb;
	static Button statusbtnc;
	static Button statusbtnd;
	static Button homebutton1;
	/**
	 * Expand state per group, 1 when expanded and 0 when collapsed, written by the listeners from
	 * setListEvent. It is allocated only on the first successful load (reloadchk 0); later loads
	 * re-expand every group whose slot holds 1, checking the array length first so a longer list
	 * does not read past its end.
	 */
	private int[] groupStatus;
	static String roomno;
	static String[] placelist;
	static String[] sclasslist;
	static String[] stimelist;
	static String[] srno;
	/**
	 * Per-class tables filled by getclasstime2: row i belongs to sclasslist[i] and holds, at index
	 * sugang_order - 1, the week number, the date from Xidstory_main.maindatechk, the start time
	 * and the end time.
	 */
	static String[][] rnolist=null;
	static String[][] rdatelist=null;
	static String[][] rstimelist=null;
	static String[][] retimelist=null;

	static String classname;
	/**
	 * Class code from the extras; chk_complete looks it up in roll_book_subject to set c_complete.
	 */
	static String classid;

	/**
	 * Targets of the memo dialog, sent to etc_professor_write_sugang_info. listshowindi and
	 * listshowindi_stu overwrite them for each row they parse, so the number used is the one from
	 * the last parsed row.
	 */
	static String suganginfonum="";
	static String sugangstudentid="";
	/**
	 * 0 until a loader finishes its first build on this screen, then 1. While 0 the loader
	 * allocates groupStatus and expands every group; afterwards only the saved expand state is
	 * replayed. onCreate resets it to 0.
	 */
	static int reloadchk=0;

	/**
	 * Filter switches used by listshowweeknew and listshowindi, one per status bucket: chchk for
	 * kinds 2, 12, 22, 92; ghchk for 0, 1, 11, 21, 91; ggchk for 3, 4, 13, 14, 23, 24, 93, 94;
	 * michk for NONE. A row is stored only when the switch for its bucket is 1, and onCreate sets
	 * all four to 1.
	 */
	static int chchk=1;
	static int ggchk=1;
	static int ghchk=1;
	static int michk=1;

	/**
	 * Adapter over m_ordersmain; onResume builds a new one whenever launch extras are present, and
	 * each loader attaches it again with setAdapter.
	 */
	static MyExpandableListAdapter m_adapter_sangse;

	/**
	 * Spinner created by onCreateDialog for id 1. Callbacks dismiss it only when it is non-null
	 * and showing, then call removeDialog so the next showDialog builds a fresh one.
	 */
	ProgressDialog dlgProgress;
	/**
	 * Same value as the id handled by onCreateDialog, so showDialog(DEFAULT_PROGRESS_BAR) and
	 * showDialog(1) bring up the same spinner.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * 1 when the class allows edits, 0 when chk_complete finds sedit equal to 1 for the class.
	 * Every checkbox and edit path requires it to be 1 (or non-zero) together with
	 * Xidstory_main.maineditchk.
	 */
	int c_complete = 1;

	/**
	 * One toast shared by all instances; toastshow reuses it through setText, so a new message
	 * replaces the one on screen instead of queuing behind it.
	 */
	static Toast t = null;
	public void toastshow(String txt){
		if(t==null){
			t = Toast.makeText(sangsenew2.this, txt, Toast.LENGTH_SHORT);
		}else{
			t.setText(txt);
		}
		t.show();
	}
	/**
	 * kisa helper created in onCreate before any loader runs. Every request body passes through
	 * its sencrypt and every reply through its sdecrypt; an UnsupportedEncodingException there
	 * only prints a trace and leaves an empty string.
	 */
	kisa shinc;

	/**
	 * Chooses the layout, binds the shared view fields and installs the listeners; loading waits
	 * for onResume, which reads the extras. The listeners read m_ordersmain and m_adapter_sangse,
	 * which only exist after onResume has run with extras, so they rely on a load having happened
	 * before a click.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The resource flag Gongil equal to Y selects the sangsenew2 layout and any other value
		// sangsenew; getChildView and the statusbtnc listeners test the same flag to choose their
		// behaviour.
		if(getText(R.string.Gongil).equals("Y")){
			setContentView(R.layout.sangsenew2);
		}else{
			setContentView(R.layout.sangsenew);
		}
		
		backbutton=(ImageButton)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
		mylistview=(ExpandableListView)findViewById(R.id.mlist);
		maintext1=(TextView)findViewById(R.id.maintext1);
		maintext2=(TextView)findViewById(R.id.maintext2);
		maintext3=(TextView)findViewById(R.id.maintext3);
		maintext4=(TextView)findViewById(R.id.maintext4);
		sutext=(TextView)findViewById(R.id.sutext);
		memoline=(LinearLayout)findViewById(R.id.memoline);
		memobutton=(Button)findViewById(R.id.memobutton);
		memotext=(TextView)findViewById(R.id.memotext);
		secheck=(CheckBox)findViewById(R.id.secheck);
		// The select-all box is hidden for one specific application package; listshowindi repeats
		// the same test when it runs.
		if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")){
			secheck.setVisibility(View.GONE);	
		}
		
		statusbtna=(Button)findViewById(R.id.statusbtna);
		statusbtnb=(Button)findViewById(R.id.statusbtnb);
		statusbtnc=(Button)findViewById(R.id.statusbtnc);
		statusbtnd=(Button)findViewById(R.id.statusbtnd);
		
		homebutton1=(Button)findViewById(R.id.homebutton1);
		// studentgubun 1 hides the filter button; for any other value it is shown and opens
		// SangseFilter.
		if(Xidstory_main.studentgubun==1){
			homebutton1.setVisibility(View.GONE);	
		}else{
			homebutton1.setVisibility(View.VISIBLE);	
		}
		
		// All four status filters start enabled on each creation, so the first load keeps every
		// status bucket.
		sangsenew2.chchk=1;
		sangsenew2.ggchk=1;
		sangsenew2.ghchk=1;
		sangsenew2.michk=1;
		
		homebutton1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SangseFilter.class);
				startActivity(intent);
			}
		});
		
		// Bottom action bar stays hidden until chkbline counts at least one checked child.
		allline=(LinearLayout)findViewById(R.id.meditline);
		allline.setVisibility(View.GONE);
		indiline=(LinearLayout)findViewById(R.id.indiline);
		indiline.setVisibility(View.GONE);
		indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
		indiimageline.setVisibility(View.GONE);
		inditext=(TextView)findViewById(R.id.inditext);
		indiimage=(ImageView)findViewById(R.id.indiimage);
		
		// Select-all. Checking marks each editable group and, inside it, each editable child,
		// except children in status 21, 22, 23, 24 or 92, which are unchecked, and OUT children,
		// which keep their flag. Unchecking clears every group and child without any edit test.
		// Editable means Xidstory_main.maineditchk returns 1 for the row's hrno and c_complete is
		// 1.
		secheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int i,j;
				Feed_SangseMain dd;
				Feed_Sangse ee;
				// Saved because notifyDataSetChanged below can move the list; setSelection
				// restores the position afterwards.
				listpos=mylistview.getFirstVisiblePosition();
				if(secheck.isChecked()){
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						if((Xidstory_main.maineditchk(dd.gethrno())==1)&& c_complete==1){
							dd.setcheck(true);
						}
						ArrayList<Feed_Sangse> iiii=dd.getsublist();
						for(j=0;j<iiii.size();j++){
							ee=iiii.get(j);
							if((Xidstory_main.maineditchk(ee.gethrno())==1)&& c_complete==1){
								if(!ee.gethstatus().equals("OUT")){
									if(ee.gethstatus().equals("21") || ee.gethstatus().equals("22") 
											|| ee.gethstatus().equals("23") || ee.gethstatus().equals("24") || ee.gethstatus().equals("92")){
										ee.setcheck(false);
									}else{
										ee.setcheck(true);
									}
								}
							}
						}
					}
					m_adapter_sangse.notifyDataSetChanged();
					mylistview.setSelection(listpos);
					chkbline();
				}else{
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						dd.setcheck(false);
						ArrayList<Feed_Sangse> iiii=dd.getsublist();
						for(j=0;j<iiii.size();j++){
							ee=iiii.get(j);
							ee.setcheck(false);
						}
					}
					m_adapter_sangse.notifyDataSetChanged();
					mylistview.setSelection(listpos);
					chkbline();
				}
			}
		});

		
		
		// Bulk update with kind 12 for the checked children. A first pass over checked editable
		// children counts rows in status 92 (in) and other rows (i1), collects the 92 rows' hrno
		// values in ddd, and counts in twok the 92 rows whose hid differs from the first 92 row's
		// hid.
		statusbtna.setOnClickListener(new View.OnClickListener() {//결석
			public void onClick(View v) {
				int i,j,i1=0,in=0,twok=0;
				String t1="";
				String hhid="";
				Feed_SangseMain dd;
				Feed_Sangse ee;
				ArrayList<Feed_Sangse> iiii;
				ArrayList<Feed_Sangse> iiii1;
				ArrayList<String> ddd=new ArrayList<String>();
				for(i=0;i<m_ordersmain.size();i++){
					dd=m_ordersmain.get(i);
					iiii=dd.getsublist();
					for(j=0;j<iiii.size();j++){
						ee=iiii.get(j);
						t1=ee.gethrno();
						if((Xidstory_main.maineditchk(t1)==1)&& c_complete==1){
							if(ee.getcheck()){
								// Example: two checked 92 rows of one student give in 2, i1 0 and
								// twok 0, so they go to sendmchknew92; if the second row belongs
								// to another student twok becomes 1 and chmsg_str44 is shown
								// instead.
								if(ee.gethstatus().equals("92")){
									in++;
									ddd.add(t1);
									if(hhid.equals("")){
										hhid=ee.gethid();
									}
									if((!hhid.equals("")) && (!hhid.equals(ee.gethid()))){
										twok=twok+1;
									}
								}else{
									i1++;
								}
							}
						}
					}
				}
				// 92 rows are never sent in the same batch as other statuses, so a mixed selection
				// stops here with chmsg_str43.
				if((i1>0) && (in>0)){
					toastshow(getText(R.string.chmsg_str43).toString());	
				}else if((i1==0) && (in>0)){
					// An all-92 selection is sent through the separate endpoint only when
					// GongilEdit is Y and every row belongs to one student, whose hid goes with
					// the hrno list.
					if((getText(R.string.GongilEdit).equals("Y")) && (twok==0)){
						sendmchknew92(ddd.toArray(new String[in]),hhid,"12");
					}else{
						toastshow(getText(R.string.chmsg_str44).toString());	
					}
				}else{
					// Reached when no checked editable row is in status 92, which includes the
					// case where nothing is checked; that empty case ends at the all_message12
					// toast below.
					JSONArray sendmchk4List = new JSONArray();
					JSONArray sendmchk4List1 = new JSONArray();
					JSONObject iijjile=new JSONObject();
					JSONObject iijjile1=new JSONObject();
					if(m_ordersmain != null && m_ordersmain.size() == 0) return;
					// templist is dropped and recreated on each press so only this press's rows
					// are grouped; each row carries week number, student id and the fixed kind.
					SQLiteDatabase mDB1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB1.execSQL("drop table if exists templist");
					mDB1.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
					// The inserts run in one transaction, committed before the grouping queries
					// read the table back.
					mDB1.beginTransaction();
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						iiii1=dd.getsublist();
						for(j=0;j<iiii1.size();j++){
							ee=iiii1.get(j);
							t1=ee.gethrno();
							if(Xidstory_main.maineditchk(t1)==1 && c_complete==1){
								if(ee.getcheck()){
									// The kind is written into the SQL text while week number and
									// student id are bound; String.valueOf turns a null getter
									// result into the text null rather than throwing.
									String query = "insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'12');";
									mDB1.execSQL(query, new Object[]{String.valueOf(ee.gethrno()), String.valueOf(ee.gethid())});
								}
							}
						}
					}
					mDB1.setTransactionSuccessful();
					mDB1.endTransaction();
				
					// One row per distinct sugang_week_info_num; for each, the inner query
					// collects every student checked in that week, so the request carries one
					// entry per week. Example: students A and B checked for week W1 and A for W2
					// give two entries, listing two and one students.
					String query = "select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num";
					Cursor c = mDB1.rawQuery(query, null);
					c.moveToFirst();
					for(i=0;i<c.getCount();i++){
						Cursor c1212 = mDB1.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{c.getString(0)});
						c1212.moveToFirst();
						JSONArray sendmchk4List2 = new JSONArray();
						for(j=0;j<c1212.getCount();j++){
							try {	            		
								iijjile = new JSONObject();
								iijjile.put("sugang_student_id",c1212.getString(1));
								iijjile.put("sugang_attend_kind",c1212.getString(2));
								sendmchk4List2.put(iijjile);
							} catch (JSONException e) {
							}
							c1212.moveToNext();
						}
						c1212.close();
						try {	            		
							// A week entry is added only when its student list is non-empty; a
							// JSONException from put is ignored, which drops only that item.
							if(sendmchk4List2.length()>0){
								iijjile = new JSONObject();
								iijjile.put("sugang_week_info_num",c.getString(0));
								iijjile.put("attendKindList",sendmchk4List2);
								sendmchk4List.put(iijjile);
							}
						} catch (JSONException e) {
						}
						c.moveToNext();
					}
					c.close();
					mDB1.close();
					// No checked editable row produced an entry, so nothing is sent and the user
					// is told.
					if(sendmchk4List.length() == 0){
						toastshow(getText(R.string.all_message12).toString()); 
						return;
					}
					
					// Saved so the reload after a successful reply scrolls back to where the user
					// was.
					listpos=mylistview.getFirstVisiblePosition();
					String twogubun="";
					// Any season_ view posts to season_sendmchk4 instead of sendmchk4.
					if(gubun.indexOf("season_")!=-1){
						twogubun="season_";
					}
					String url = Xidstory_main.MainURL(getApplicationContext(),"") + twogubun + "sendmchk4";
				   RequestParams params = new RequestParams();
				   // Body shape: sendmchk4List is an array of objects with sugang_week_info_num
				   // and attendKindList, and each attendKindList item has sugang_student_id and
				   // sugang_attend_kind 12. It is encoded by shinc and posted as the single form
				   // field key.
				   JSONObject j1 = new JSONObject();
        try {
        	j1.put("sendmchk4List", sendmchk4List);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        String t6="";
		try {
			t6 = shinc.sencrypt(j1.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
        params.put("key", t6);
			       
			       AsyncHttpClient client = new AsyncHttpClient();
			       client.setCookieStore(Xidstory_main.myCookieStoremain);
			       // 25-second timeout; a timeout reaches onFailure, which closes the activity.
			       client.setTimeout(25 * 1000);
			       
						// The spinner stays until one of the two callbacks dismisses it.
						showDialog(DEFAULT_PROGRESS_BAR); 
			       client.post(url, params,new AsyncHttpResponseHandler() {
					    	  @Override
					    	  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					    		  if (dlgProgress != null && dlgProgress.isShowing()) {
					    			  dlgProgress.dismiss();
					    			  removeDialog(DEFAULT_PROGRESS_BAR); 
									}
					    		  String t1="";
					    		    if (responseBody != null) {
					    		        try {
											t1 = shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
					    		    }
									// An empty reply shows the generic error, then parsing the
									// empty string throws JSONException, which the catch below
									// only logs.
									if(t1.equals("")){
										toastshow(getText(R.string.all_message1).toString());	
									}
								     try {
						        		 JSONObject emt0 = new JSONObject(t1);
						        		 JSONObject emt = emt0.getJSONObject("xidedu");
									     String Result =emt.getString("xmsg");
						        		  // NoLogin shows all_message4 at most once per 10
						        		  // seconds, using the logouttime stamp on Xidstory_main
						        		  // that the other callbacks in this file also update.
						        		  if(Result.toString().equals("NoLogin")){
						        			  long l11=System.currentTimeMillis();
						        			  if((l11-Xidstory_main.logouttime)>10000){
						        				  Xidstory_main.logouttime=l11;
						        				  toastshow(getText(R.string.all_message4).toString());	
						        			  }
						        		  }
						        		  // On Ok the checks are cleared and the list for the
						        		  // current gubun is fetched again, so the new statuses
						        		  // come from the server; the static editchk on sub2,
						        		  // sub32 or sub12 is set to 1 depending on the view.
						        		  if(Result.toString().equals("Ok")){
						        			  allchkdis();
												Log.e("gubun",gubun+Integer.toString(sub12.editchk));
												if(gubun.equals("week") || gubun.equals("season_week")){
								    				 listshowweeknew();
								    				 sub2.editchk=1;
								    			 }else if(gubun.equals("indi") || gubun.equals("season_indi")){
								    				 if(Xidstory_main.studentgubun==1){
								    					 listshowindi_stu();
								    					 
								    				 }else{
									    				 listshowindi();
									    				 sub32.editchk=1;
								    				 }
								    			 }else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
								    				 listshowchkch();
								    				 sub12.editchk=1;
								    			 }else if(gubun.equals("indistu")){
								    				 listshowindi();
												 }
												// sub12.editchk is set to 1 after every Ok,
												// whichever branch ran above.
												sub12.editchk=1;

						        		  }else{
								        		  // Any xmsg other than Ok, including NoLogin, also
								        		  // shows the generic error message.
								        		  toastshow(getText(R.string.all_message1).toString());	
						        		  }
									} catch (JSONException e) {
										Log.e("shin", e.getMessage());
									}
					    	  }

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {
								if (dlgProgress != null && dlgProgress.isShowing()) {
									  dlgProgress.dismiss();
				    				  removeDialog(DEFAULT_PROGRESS_BAR);
								  }
		    					toastshow(getText(R.string.all_message1).toString());	
		    					// A failed request, including a timeout, ends the activity after
		    					// the toast.
		    					finish();
							}	  
					    });
				}
			}
		});
		
		// Same two-pass flow as the statusbtna listener, with kind 13 written into templist and
		// passed to sendmchknew92.
		statusbtnb.setOnClickListener(new View.OnClickListener() {//지각
			public void onClick(View v) {
				int i,j,i1=0,in=0,twok=0;
				String t1="";
				String hhid="";
				Feed_SangseMain dd;
				Feed_Sangse ee;
				ArrayList<Feed_Sangse> iiii;
				ArrayList<Feed_Sangse> iiii1;
				ArrayList<String> ddd=new ArrayList<String>();
				for(i=0;i<m_ordersmain.size();i++){
					dd=m_ordersmain.get(i);
					iiii=dd.getsublist();
					for(j=0;j<iiii.size();j++){
						ee=iiii.get(j);
						t1=ee.gethrno();
						if((Xidstory_main.maineditchk(t1)==1)&& c_complete==1){
							if(ee.getcheck()){
								// 92 rows are collected apart from the rest; the selection must be
								// either all 92 rows of one student or contain no 92 row at all.
								if(ee.gethstatus().equals("92")){
									in++;
									ddd.add(t1);
									if(hhid.equals("")){
										hhid=ee.gethid();
									}
									if((!hhid.equals("")) && (!hhid.equals(ee.gethid()))){
										twok=twok+1;
									}
								}else{
									i1++;
								}
							}
						}
					}
				}
				// A mixed selection of 92 and other rows is rejected with chmsg_str43.
				if((i1>0) && (in>0)){
					toastshow(getText(R.string.chmsg_str43).toString());	
				}else if((i1==0) && (in>0)){
					// GongilEdit Y and a single student are both required before the 92 rows are
					// sent.
					if((getText(R.string.GongilEdit).equals("Y")) && (twok==0)){
						sendmchknew92(ddd.toArray(new String[in]),hhid,"13");
					}else{
						toastshow(getText(R.string.chmsg_str44).toString());	
					}
				}else{
					JSONArray sendmchk4List = new JSONArray();
					JSONArray sendmchk4List1 = new JSONArray();
					JSONObject iijjile=new JSONObject();
					JSONObject iijjile1=new JSONObject();
					if(m_ordersmain != null && m_ordersmain.size() == 0) return;
					SQLiteDatabase mDB1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB1.execSQL("drop table if exists templist");
					mDB1.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
					mDB1.beginTransaction();
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						iiii1=dd.getsublist();
						for(j=0;j<iiii1.size();j++){
							ee=iiii1.get(j);
							t1=ee.gethrno();
							if(Xidstory_main.maineditchk(t1)==1 && c_complete==1){
								if(ee.getcheck()){
									
									// Fixed kind 13 for every checked editable child; week number
									// and student id are bound parameters.
									String query = "insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'13');";
									mDB1.execSQL(query, new Object[]{String.valueOf(ee.gethrno()), String.valueOf(ee.gethid())});
								}
							}
						}
					}
					mDB1.setTransactionSuccessful();
					mDB1.endTransaction();
				
					// Grouping by week gives one request entry per week, each listing its checked
					// students.
					String query = "select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num";
					Cursor c = mDB1.rawQuery(query, null);
					c.moveToFirst();
					for(i=0;i<c.getCount();i++){
						Cursor c1212 = mDB1.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{c.getString(0)});
						c1212.moveToFirst();
						JSONArray sendmchk4List2 = new JSONArray();
						for(j=0;j<c1212.getCount();j++){
							try {	            		
								iijjile = new JSONObject();
								iijjile.put("sugang_student_id",c1212.getString(1));
								iijjile.put("sugang_attend_kind",c1212.getString(2));
								sendmchk4List2.put(iijjile);
							} catch (JSONException e) {
							}
							c1212.moveToNext();
						}
						c1212.close();
						try {	            		
							if(sendmchk4List2.length()>0){
								iijjile = new JSONObject();
								iijjile.put("sugang_week_info_num",c.getString(0));
								iijjile.put("attendKindList",sendmchk4List2);
								sendmchk4List.put(iijjile);
							}
						} catch (JSONException e) {
						}
						c.moveToNext();
					}
					c.close();
					mDB1.close();
					// An empty list means no editable row was checked, so no request is made.
					if(sendmchk4List.length() == 0){
						toastshow(getText(R.string.all_message12).toString()); 
						return;
					}
					
					listpos=mylistview.getFirstVisiblePosition();
					String twogubun="";
					// season_ views post to season_sendmchk4.
					if(gubun.indexOf("season_")!=-1){
						twogubun="season_";
					}
					String url = Xidstory_main.MainURL(getApplicationContext(),"") + twogubun + "sendmchk4";
				   RequestParams params = new RequestParams();
				   // The week list is wrapped as sendmchk4List and encoded by shinc before being
				   // posted as key.
				   JSONObject j1 = new JSONObject();
		        try {
		        	j1.put("sendmchk4List", sendmchk4List);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		        String t6="";
				try {
					t6 = shinc.sencrypt(j1.toString());
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
		        params.put("key", t6);
			       
			       AsyncHttpClient client = new AsyncHttpClient();
			       client.setCookieStore(Xidstory_main.myCookieStoremain);
			       client.setTimeout(25 * 1000);
			       
						// Spinner shown until a callback dismisses it.
						showDialog(DEFAULT_PROGRESS_BAR); 
			       client.post(url, params,new AsyncHttpResponseHandler() {
					    	  @Override
					    	  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					    		  if (dlgProgress != null && dlgProgress.isShowing()) {
					    			  dlgProgress.dismiss();
					    			  removeDialog(DEFAULT_PROGRESS_BAR); 
									}
					    		  String t1="";
					    		    if (responseBody != null) {
					    		        try {
											t1 = shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
					    		    }
									// Empty reply: error toast, then the JSON parse fails and is
									// logged.
									if(t1.equals("")){
										toastshow(getText(R.string.all_message1).toString());	
									}
								     try {
						        		 JSONObject emt0 = new JSONObject(t1);
						        		 JSONObject emt = emt0.getJSONObject("xidedu");
									     String Result =emt.getString("xmsg");
						        		  // NoLogin toast throttled to once per 10 seconds through
						        		  // Xidstory_main.logouttime.
						        		  if(Result.toString().equals("NoLogin")){
						        			  long l11=System.currentTimeMillis();
						        			  if((l11-Xidstory_main.logouttime)>10000){
						        				  Xidstory_main.logouttime=l11;
						        				  toastshow(getText(R.string.all_message4).toString());	
						        			  }
						        		  }
						        		  // Ok clears checks and reloads the current view so the
						        		  // new kinds are shown from the server.
						        		  if(Result.toString().equals("Ok")){
						        			  allchkdis();
						        			  
												if(gubun.equals("week") || gubun.equals("season_week")){
								    				 listshowweeknew();
								    				 sub2.editchk=1;
								    			 }else if(gubun.equals("indi") || gubun.equals("season_indi")){
								    				 if(Xidstory_main.studentgubun==1){
								    					 listshowindi_stu();
								    					 
								    				 }else{
									    				 listshowindi();
									    				 sub32.editchk=1;
								    				 }
								    			 }else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
								    				 listshowchkch();
								    				 sub12.editchk=1;
								    			 }else if(gubun.equals("indistu")){
								    				 listshowindi();
												 }
												// sub12.editchk becomes 1 after every Ok,
												// independent of gubun.
												sub12.editchk=1;
												
						        		  }else{
								        		  toastshow(getText(R.string.all_message1).toString());	
						        		  }
									} catch (JSONException e) {
										Log.e("shin", e.getMessage());
									}
					    	  }

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {
								if (dlgProgress != null && dlgProgress.isShowing()) {
									  dlgProgress.dismiss();
				    				  removeDialog(DEFAULT_PROGRESS_BAR);
								  }
		    					toastshow(getText(R.string.all_message1).toString());	
		    					// Failure or timeout closes the activity.
		    					finish();
							}	  
					    });
				}
			}
		});
		
		// Behaviour depends on the Gongil flag: when Y it opens the gongil screen for one
		// student's checked rows; otherwise it runs the same week-grouped sendmchk4 batch as the
		// other buttons with kind 14, without the 92 split.
		statusbtnc.setOnClickListener(new View.OnClickListener() {//교강사사유
			public void onClick(View v) {
				if(getText(R.string.Gongil).equals("Y")){
					int i,j,i1=0,in=0;
					String hhid="";
					String hhname="";
					Feed_SangseMain dd;
					Feed_Sangse ee;
					ArrayList<Feed_Sangse> iiii;
					ArrayList<String> ddd=new ArrayList<String>();
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						iiii=dd.getsublist();
						for(j=0;j<iiii.size();j++){
							ee=iiii.get(j);
							// This pass counts every checked child without the maineditchk and
							// c_complete test the other buttons apply. i1 counts 92 rows, in
							// counts rows of any student other than the first, and ddd collects
							// the first student's hrno values.
							if(ee.getcheck()){
								if(ee.gethstatus().equals("92")){
									i1++;
								}
								if(hhid.equals("")){
									hhid=ee.gethid();
									hhname=ee.gethname();
								}
								if((!hhid.equals("")) && (!hhid.equals(ee.gethid()))){
									in++;
								}else{
									ddd.add(ee.gethrno());
									
								}
							}
						}
					}
					// Any checked 92 row blocks the screen; rows of more than one student show
					// chmsg_str44.
					if(i1>0){
						toastshow(getText(R.string.chmsg_str43).toString());	
					}else if(in==0){
						Intent mintent;
						mintent = new Intent(getApplicationContext(), gongil.class);//교강사사유직접입력
						// The student and their week numbers go to gongil as uid, uname and
						// rnolist; allchkdis then clears the checks right away, without waiting
						// for that screen to finish.
						mintent.putExtra("uid", hhid);
						mintent.putExtra("uname", hhname);
						mintent.putExtra("rnolist", ddd.toArray(new String[ddd.size()]));
						startActivity(mintent);
						allchkdis();
					}else{
						toastshow(getText(R.string.chmsg_str44).toString());	
					}
				}else{
					// Non-Gongil path: the same templist batch as statusbtna, with kind 14 and no
					// check for status 92.
					JSONArray sendmchk4List = new JSONArray();
					JSONArray sendmchk4List1 = new JSONArray();
					JSONObject iijjile=new JSONObject();
					JSONObject iijjile1=new JSONObject();
					int i,j;
					String t1="";
					Feed_SangseMain dd;
					Feed_Sangse ee;
					if(m_ordersmain != null && m_ordersmain.size() == 0) return;
					SQLiteDatabase mDB1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB1.execSQL("drop table if exists templist");
					mDB1.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
					mDB1.beginTransaction();
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						ArrayList<Feed_Sangse> iiii1=dd.getsublist();
						for(j=0;j<iiii1.size();j++){
							ee=iiii1.get(j);
							t1=ee.gethrno();
							if(Xidstory_main.maineditchk(t1)==1 && c_complete==1){
								if(ee.getcheck()){
									// Fixed kind 14 for each checked editable child.
									String query = "insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'14');";
									mDB1.execSQL(query, new Object[]{String.valueOf(ee.gethrno()), String.valueOf(ee.gethid())});
								}
							}
						}
					}
					mDB1.setTransactionSuccessful();
					mDB1.endTransaction();
				
					// One request entry per distinct week number, each with its checked students.
					String query = "select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num";
					Cursor c = mDB1.rawQuery(query, null);
					c.moveToFirst();
					for(i=0;i<c.getCount();i++){
						Cursor c1212 = mDB1.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{c.getString(0)});
						c1212.moveToFirst();
						JSONArray sendmchk4List2 = new JSONArray();
						for(j=0;j<c1212.getCount();j++){
							try {	            		
								iijjile = new JSONObject();
								iijjile.put("sugang_student_id",c1212.getString(1));
								iijjile.put("sugang_attend_kind",c1212.getString(2));
								sendmchk4List2.put(iijjile);
							} catch (JSONException e) {
							}
							c1212.moveToNext();
						}
						c1212.close();
						try {	            		
							if(sendmchk4List2.length()>0){
								iijjile = new JSONObject();
								iijjile.put("sugang_week_info_num",c.getString(0));
								iijjile.put("attendKindList",sendmchk4List2);
								sendmchk4List.put(iijjile);
							}
						} catch (JSONException e) {
						}
						c.moveToNext();
					}
					c.close();
					mDB1.close();
					// Nothing editable was checked, so the user is told and nothing is sent.
					if(sendmchk4List.length() == 0){
						toastshow(getText(R.string.all_message12).toString()); 
						return;
					}
					
					listpos=mylistview.getFirstVisiblePosition();
					String twogubun="";
					if(gubun.indexOf("season_")!=-1){
						twogubun="season_";
					}
					// season_ views use season_sendmchk4.
					String url = Xidstory_main.MainURL(getApplicationContext(),"") + twogubun + "sendmchk4";
					RequestParams params = new RequestParams();
					JSONObject j1 = new JSONObject();
					try {
						j1.put("sendmchk4List", sendmchk4List);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					String t6="";
					try {
						t6 = shinc.sencrypt(j1.toString());
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}
					params.put("key", t6);
					
					AsyncHttpClient client = new AsyncHttpClient();
				       client.setCookieStore(Xidstory_main.myCookieStoremain);
				       client.setTimeout(25 * 1000);
						// Spinner shown until the reply arrives or the request fails.
						showDialog(DEFAULT_PROGRESS_BAR); 
					       client.post(url, params,new AsyncHttpResponseHandler() {
							    	  @Override
							    	  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							    		  if (dlgProgress != null && dlgProgress.isShowing()) {
							    			  dlgProgress.dismiss();
							    			  removeDialog(DEFAULT_PROGRESS_BAR); 
											}
							    		  String t1="";
							    		    if (responseBody != null) {
							    		        try {
													t1 = shinc.sdecrypt(new String(responseBody));
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
							    		    }
											if(t1.equals("")){
												toastshow(getText(R.string.all_message1).toString());	
											}
										     try {
								        		 JSONObject emt0 = new JSONObject(t1);
								        		 JSONObject emt = emt0.getJSONObject("xidedu");
											     String Result =emt.getString("xmsg");
								        		  if(Result.toString().equals("NoLogin")){
								        			  long l11=System.currentTimeMillis();
								        			  if((l11-Xidstory_main.logouttime)>10000){
								        				  Xidstory_main.logouttime=l11;
								        				  toastshow(getText(R.string.all_message4).toString());	
								        			  }
								        		  }
								        		  // Ok clears checks and reloads the list for the
								        		  // current gubun.
								        		  if(Result.toString().equals("Ok")){
								        			  allchkdis();
													if(gubun.equals("week") || gubun.equals("season_week")){
									    				 listshowweeknew();
									    				 sub2.editchk=1;
									    			 }else if(gubun.equals("indi") || gubun.equals("season_indi")){
									    				 if(Xidstory_main.studentgubun==1){
									    					 listshowindi_stu();
									    					 
									    				 }else{
										    				 listshowindi();
										    				 sub32.editchk=1;
									    				 }
									    			 }else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
									    				 listshowchkch();
									    				 sub12.editchk=1;
									    			 }else if(gubun.equals("indistu")){
									    				 listshowindi();
													 }
													sub12.editchk=1;
								        		  }else{
										        		  toastshow(getText(R.string.all_message1).toString());	
								        		  }
											} catch (JSONException e) {
												Log.e("shin", e.getMessage());
											}
							    	  }

									@Override
									public void onFailure(int arg0, Header[] arg1, byte[] arg2,
											Throwable arg3) {
										if (dlgProgress != null && dlgProgress.isShowing()) {
											  dlgProgress.dismiss();
						    				  removeDialog(DEFAULT_PROGRESS_BAR);
										  }
				    					toastshow(getText(R.string.all_message1).toString());	
				    					// Failure or timeout closes the activity.
				    					finish();
									}	  
						    });
				}
			}
		});
		// Same flow as the statusbtna listener with kind 11 for both the templist batch and the 92
		// path.
		statusbtnd.setOnClickListener(new View.OnClickListener() {//출석
			public void onClick(View v) {
				int i,j,i1=0,in=0,twok=0;
				String t1="";
				String hhid="";
				Feed_SangseMain dd;
				Feed_Sangse ee;
				ArrayList<Feed_Sangse> iiii;
				ArrayList<Feed_Sangse> iiii1;
				ArrayList<String> ddd=new ArrayList<String>();
				for(i=0;i<m_ordersmain.size();i++){
					dd=m_ordersmain.get(i);
					iiii=dd.getsublist();
					for(j=0;j<iiii.size();j++){
						ee=iiii.get(j);
						t1=ee.gethrno();
						if((Xidstory_main.maineditchk(t1)==1)&& c_complete==1){
							if(ee.getcheck()){
								// Checked editable 92 rows are gathered with their hrno and owner
								// for the separate endpoint.
								if(ee.gethstatus().equals("92")){
									in++;
									ddd.add(t1);
									if(hhid.equals("")){
										hhid=ee.gethid();
									}
									if((!hhid.equals("")) && (!hhid.equals(ee.gethid()))){
										twok=twok+1;
									}
								}else{
									i1++;
								}
							}
						}
					}
				}
				// Mixed 92 and non-92 selections are rejected.
				if((i1>0) && (in>0)){
					toastshow(getText(R.string.chmsg_str43).toString());	
				}else if((i1==0) && (in>0)){
					// All-92 selection of one student goes to sendmchknew92 only when GongilEdit
					// is Y.
					if((getText(R.string.GongilEdit).equals("Y")) && (twok==0)){
						sendmchknew92(ddd.toArray(new String[in]),hhid,"11");
					}else{
						toastshow(getText(R.string.chmsg_str44).toString());	
					}
				}else{
					JSONArray sendmchk4List = new JSONArray();
					JSONArray sendmchk4List1 = new JSONArray();
					JSONObject iijjile=new JSONObject();
					JSONObject iijjile1=new JSONObject();
					if(m_ordersmain != null && m_ordersmain.size() == 0) return;
					SQLiteDatabase mDB1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB1.execSQL("drop table if exists templist");
					mDB1.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
					mDB1.beginTransaction();
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						iiii1=dd.getsublist();
						for(j=0;j<iiii1.size();j++){
							ee=iiii1.get(j);
							t1=ee.gethrno();
							if(Xidstory_main.maineditchk(t1)==1 && c_complete==1){
								if(ee.getcheck()){
									
									// Fixed kind 11 for each checked editable child.
									String query = "insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'11');";
									mDB1.execSQL(query, new Object[]{String.valueOf(ee.gethrno()), String.valueOf(ee.gethid())});
								}
							}
						}
					}
					mDB1.setTransactionSuccessful();
					mDB1.endTransaction();
				
					// Grouping by week builds one request entry per week.
					String query = "select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num";
					Cursor c = mDB1.rawQuery(query, null);
					c.moveToFirst();
					for(i=0;i<c.getCount();i++){
						Cursor c1212 = mDB1.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{c.getString(0)});
						c1212.moveToFirst();
						JSONArray sendmchk4List2 = new JSONArray();
						for(j=0;j<c1212.getCount();j++){
							try {	            		
								iijjile = new JSONObject();
								iijjile.put("sugang_student_id",c1212.getString(1));
								iijjile.put("sugang_attend_kind",c1212.getString(2));
								sendmchk4List2.put(iijjile);
							} catch (JSONException e) {
							}
							c1212.moveToNext();
						}
						c1212.close();
						try {	            		
							if(sendmchk4List2.length()>0){
								iijjile = new JSONObject();
								iijjile.put("sugang_week_info_num",c.getString(0));
								iijjile.put("attendKindList",sendmchk4List2);
								sendmchk4List.put(iijjile);
							}
						} catch (JSONException e) {
						}
						c.moveToNext();
					}
					c.close();
					mDB1.close();
					// No entries means no editable row was checked.
					if(sendmchk4List.length() == 0){
						toastshow(getText(R.string.all_message12).toString()); 
						return;
					}
					
					listpos=mylistview.getFirstVisiblePosition();
					String twogubun="";
					if(gubun.indexOf("season_")!=-1){
						twogubun="season_";
					}
					// season_ views post to season_sendmchk4.
					String url = Xidstory_main.MainURL(getApplicationContext(),"") + twogubun + "sendmchk4";
				   RequestParams params = new RequestParams();
				   JSONObject j1 = new JSONObject();
		        try {
		        	j1.put("sendmchk4List", sendmchk4List);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		        String t6="";
				try {
					t6 = shinc.sencrypt(j1.toString());
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
		        params.put("key", t6);
			       
			       AsyncHttpClient client = new AsyncHttpClient();
			       client.setCookieStore(Xidstory_main.myCookieStoremain);
			       client.setTimeout(25 * 1000);
			       
							// Spinner shown until a callback dismisses it.
							showDialog(DEFAULT_PROGRESS_BAR); 
			       client.post(url, params,new AsyncHttpResponseHandler() {
					    	  @Override
					    	  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					    		  if (dlgProgress != null && dlgProgress.isShowing()) {
					    			  dlgProgress.dismiss();
					    			  removeDialog(DEFAULT_PROGRESS_BAR); 
									}
					    		  String t1="";
					    		    if (responseBody != null) {
					    		        try {
											t1 = shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
					    		    }
									if(t1.equals("")){
										toastshow(getText(R.string.all_message1).toString());	
									}
								     try {
						        		 JSONObject emt0 = new JSONObject(t1);
						        		 JSONObject emt = emt0.getJSONObject("xidedu");
									     String Result =emt.getString("xmsg");
						        		  if(Result.toString().equals("NoLogin")){
						        			  long l11=System.currentTimeMillis();
						        			  if((l11-Xidstory_main.logouttime)>10000){
						        				  Xidstory_main.logouttime=l11;
						        				  toastshow(getText(R.string.all_message4).toString());	
						        			  }
						        		  }
						        		  // Ok clears checks and refetches the current view.
						        		  if(Result.toString().equals("Ok")){
						        			  allchkdis();
												if(gubun.equals("week") || gubun.equals("season_week")){
								    				 listshowweeknew();
								    				 sub2.editchk=1;
								    			 }else if(gubun.equals("indi") || gubun.equals("season_indi")){
								    				 if(Xidstory_main.studentgubun==1){
								    					 listshowindi_stu();
								    					 
								    				 }else{
									    				 listshowindi();
									    				 sub32.editchk=1;
								    				 }
								    			 }else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
								    				 listshowchkch();
								    				 sub12.editchk=1;
								    			 }else if(gubun.equals("indistu")){
								    				 listshowindi();
												 }
												sub12.editchk=1;
						        		  }else{
								        		  toastshow(getText(R.string.all_message1).toString());	
						        		  }
									} catch (JSONException e) {
										Log.e("shin", e.getMessage());
									}
					    	  }

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {
								if (dlgProgress != null && dlgProgress.isShowing()) {
									  dlgProgress.dismiss();
		    				  removeDialog(DEFAULT_PROGRESS_BAR);
								  }
		    					toastshow(getText(R.string.all_message1).toString());	
		    					// Failure or timeout closes the activity.
		    					finish();
							}	  
					    });
				}
			}
		});
		// Tapping a group whose edit panel is open (editchk 1) closes the panel and consumes the
		// tap, so the group neither collapses nor expands; returning false otherwise lets the list
		// toggle it.
		mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
    	      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
    	    	  Feed_SangseMain di22=m_ordersmain.get(groupPosition);
    	    	  if(di22.geteditchk().equals("1")){
    	    		  di22.seteditchk("0");
    	    		  m_adapter_sangse.notifyDataSetChanged();
    	    		  return true;
    	    	  }else{
    	    		  return false;
    	    	  }
    	      }});
  // Same rule for a child row: an open edit panel closes on tap and the true return stops further
  // click handling.
  mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
        	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
        		Feed_SangseMain sub = m_ordersmain.get(groupPosition);
        		ArrayList<Feed_Sangse> sub1=sub.getsublist();	
        		Feed_Sangse dd=sub1.get(childPosition);
        		if(dd.geteditchk().equals("1")){
	    		  dd.seteditchk("0");
	    		  m_adapter_sangse.notifyDataSetChanged();
	    		  return true;
	    	  }else{
	    		  return false;
	    	  }
			}
        });
		// The memo line is made visible only by onResume and getclasstime2, for staff in indi
		// views.
		memoline.setVisibility(View.GONE);
		listpos=0;
		reloadchk=0;
		// Created here so it exists before onResume starts any loader that encodes a request.
		shinc= new kisa();
		backbutton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
		// Edits the memo shown in memotext: the dialog is prefilled with the current text, and OK
		// posts the new text for suganginfonum and sugangstudentid.
		memobutton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Theme id 3 is passed directly to the AlertDialog.Builder constructor.
				final AlertDialog.Builder alert_internet_confirm = new AlertDialog.Builder(
						sangsenew2.this, 3);
				alert_internet_confirm.setTitle("메모");
				alert_internet_confirm.setMessage(getText(R.string.chmsg_str2).toString());
				final EditText input = new EditText(sangsenew2.this);
				input.setText(memotext.getText().toString());
				alert_internet_confirm.setView(input);
				alert_internet_confirm.setNeutralButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Captured as final so the response callback can copy the same
								// text into memotext on success.
								final String t1 = input.getText().toString();
								String url = Xidstory_main.MainURL(getApplicationContext(),"")
										+ "etc_professor_write_sugang_info";
								JSONArray dridList = new JSONArray();
								JSONArray sugang_info_numList = new JSONArray();
								RequestParams params = new RequestParams();
								// Both lists hold a single value, taken from the last row the
								// loaders parsed.
								sugang_info_numList.put(suganginfonum);
								dridList.put(sugangstudentid);
								JSONObject jj = new JSONObject();
								try {
									jj.put("sugang_info_numList", sugang_info_numList);
									jj.put("dridList", dridList);
									try {
										// The memo is URL-encoded as UTF-8 before going into the
										// JSON; if encoding throws, dsayu is left out of the body.
										jj.put("dsayu",URLEncoder.encode(t1, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								String t6 = "";
								try {
									t6 = shinc.sencrypt(jj.toString());
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								params.put("key", t6);
								Log.e("vp", jj.toString());
								AsyncHttpClient client = new AsyncHttpClient();
								client.setCookieStore(Xidstory_main.myCookieStoremain);
								client.setTimeout(25 * 1000);
								
								// No spinner is shown and a failure is silent; only an Ok reply
								// changes memotext.
								client.post(url, params,new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
												String t2="";
								   		    		if (responseBody != null) {
								   		    			 try {
															t2 = shinc.sdecrypt(new String(responseBody));
														} catch (UnsupportedEncodingException e) {
															e.printStackTrace();
														}
								   		    		}
												if(t2.equals("")){
													toastshow(getText(R.string.all_message1).toString());	
												}
												Log.e("re", t2);
													try {
														 JSONObject emt0 = new JSONObject(t2);
														 JSONObject emt = emt0.getJSONObject("xidedu");
													     String Result =emt.getString("xmsg");
														 if(Result.toString().equals("Ok")){
															 memotext.setText(t1);
														 }
													} catch (JSONException e) {
														Log.e("shin", e.getMessage());
													}
											}
									  @Override
									public void onFailure(int arg0, Header[] arg1, byte[] arg2,
											Throwable arg3) {
									  
								  		}
							  });
							}
						});
				// Cancel only closes the dialog.
				alert_internet_confirm.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				alert_internet_confirm.show();
			}
		});

		// Switches Xidstory_main.viewgubun between text and image, stores the choice in the
		// xidoption row named view, then redraws the current view. The button label names the mode
		// the next tap would switch to.
		homebutton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(Xidstory_main.viewgubun.equals("text")){
					Xidstory_main.viewgubun="image";
					homebutton.setText("Text");
					// Upsert: the table is created if missing, then the view row is updated when
					// present and inserted otherwise, so this code writes at most one such row.
					SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor c = mDB.rawQuery("select * from xidoption where optname=" + "'view'", null);
					c.moveToFirst();	   		  
					if(c.getCount() > 0){
						mDB.execSQL("update xidoption set optvalue='image' where optname='view';");
					}else{
						mDB.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
					}
					c.close();
					mDB.close();
				}else{
					Xidstory_main.viewgubun="text";
					homebutton.setText("Image");
					SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor c = mDB.rawQuery("select * from xidoption where optname=" + "'view'", null);
					c.moveToFirst();	   		  
					if(c.getCount() > 0){
						mDB.execSQL("update xidoption set optvalue='text' where optname='view';");
					}else{
						mDB.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
					}
					c.close();
					mDB.close();
				}
				
				 // Reloading sets the adapter again, so rows are inflated afresh with the layout
				 // for the new mode; indi views only show or hide the student photo and do not
				 // reload.
				 if(gubun.equals("week") || gubun.equals("season_week")){
    				 listshowweeknew();
    			 }else if(gubun.equals("indi") || gubun.equals("season_indi")){
    				 if(Xidstory_main.viewgubun.equals("image")){
    					 indiimageline.setVisibility(View.VISIBLE);
    					 indiimage.setVisibility(View.VISIBLE);
    					 try{
    						 // Photo URL is the imageurl resource, the uid and .jpg; any exception
    						 // leaves the photo empty.
    						 String url = getResources().getString(R.string.imageurl)+sangsenew2.uid+".jpg";
    	      				imageLoader.DisplayImage(url, indiimage);
    	      			}catch(Exception e){
    	      			}
    				 }else{
    					 indiimage.setVisibility(View.GONE);
    					 indiimageline.setVisibility(View.GONE);
    				 }
    				 
    			 }else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
					 listshowchkch();
    			 }else if(gubun.equals("indistu")){
    				 listshowindi();
				}
			}
		});
		// Created after all listeners; onResume runs after onCreate, so the loaders it starts find
		// the loader ready.
		imageLoader=new ImageLoader(getApplicationContext());
	}
	/**
	 * Two items: id 1 collapses and id 2 expands every group.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, Menu.NONE,
				"접어서보기");
		menu.add(0, 2, Menu.NONE,
				"펼쳐서보기");
		return true;
	}

	/**
	 * Each loop stops at once while m_ordersmain is still null; the expand and collapse listeners
	 * update groupStatus for each group they touch.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			for (int i = 0; m_ordersmain != null && i < m_ordersmain.size(); i++) {
				mylistview.collapseGroup(i);
			}
			return true;
		}
		case 2: {
			for (int i = 0; m_ordersmain != null && i < m_ordersmain.size(); i++) {
				mylistview.expandGroup(i);
			}
			return true;
		}

		}
		return false;
	}

	/**
	 * Clears every group and child check, unticks the select-all box, redraws, restores listpos
	 * and lets chkbline hide the action bar. Called after each successful update, before rows are
	 * patched or reloaded, so no stale selection survives.
	 */
	public void allchkdis() {
		for (int i = 0; i < m_ordersmain.size(); i++) {
			Feed_SangseMain dt = m_ordersmain.get(i);
			dt.setcheck(false);
			ArrayList<Feed_Sangse> plist = dt.getsublist();
			for (int j = 0; j < plist.size(); j++) {
				Feed_Sangse dtl = plist.get(j);
				dtl.setcheck(false);
			}
		}
		secheck.setChecked(false);
		m_adapter_sangse.notifyDataSetChanged();
		mylistview.setSelection(listpos);
		chkbline();
	}

	/**
	 * Refreshes login fields and the edit-rule cache from the local database, sets the image/text
	 * controls, then, when launch extras exist, reads them and starts the loader for gubun. It
	 * runs on every return to the screen, so each return fetches the list again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SQLiteDatabase xidSqldb = openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);
		// Only the first row of xid_log2 is read; with no row the Xidstory_main login fields keep
		// their previous values.
		Cursor xidlog = xidSqldb
				.rawQuery(
						"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
						null);
		xidlog.moveToFirst();
		if (xidlog.getCount() > 0) {
			Xidstory_main.xidid = xidlog.getString(0);
			Xidstory_main.xidpass = xidlog.getString(1);
			Xidstory_main.xidname = xidlog.getString(2);
			Xidstory_main.did = xidlog.getString(3);
		}
		xidlog.close();

		// m_edit is rebuilt from roll_book_edit only when null or empty; each row becomes one
		// EditRuleClass with semester, modify number and four date bounds.
		if (Xidstory_main.m_edit == null || Xidstory_main.m_edit.size() == 0) {
			Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
			xidSqldb
					.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
			String sql = "select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit";
			Cursor c2 = xidSqldb.rawQuery(sql, null);
			c2.moveToFirst();
			for (int i = 0; i < c2.getCount(); i++) {
				String sug_sem = c2.getString(0);
				String curmodify = c2.getString(1);
				String modistartdate = c2.getString(2);
				String modienddate = c2.getString(3);
				String modisustartdate = c2.getString(4);
				String modisuenddate = c2.getString(5);
				EditRuleClass erc = new EditRuleClass(sug_sem, curmodify,
						modistartdate, modienddate, modisustartdate,
						modisuenddate);
				Xidstory_main.m_edit.add(erc);
				c2.moveToNext();
			}
			c2.close();
		}
		xidSqldb.close();
		// Button text names the other mode, while the photo strip follows the current one.
		if (Xidstory_main.viewgubun.equals("text")) {
			homebutton.setText("Image");
			indiimageline.setVisibility(View.GONE);

		} else {
			homebutton.setText("Text");
			indiimageline.setVisibility(View.VISIBLE);
		}
		// studentgubun 1 hides the toggle and forces text mode after the lines above have already
		// set the label.
		if (Xidstory_main.studentgubun == 1) {
			homebutton.setVisibility(View.GONE);
			Xidstory_main.viewgubun = "text";
		}
		// 초기 데이터 읽어오기 끝
		Bundle extra = getIntent().getExtras();
		// Without extras nothing is loaded and the list keeps whatever it showed before.
		if (extra != null) {
			m_adapter_sangse = new MyExpandableListAdapter(this);
			gubun = extra.getString("gubun");
			classid = extra.getString("classid");
			// Evaluated before any loader so the adapter's edit checks see this class's setting.
			c_complete = chk_complete(classid);
			classname = extra.getString("classname");
			maintext1.setText(classname);
			roomno = extra.getString("roomno");
			uid = extra.getString("uid");
			uname = extra.getString("uname");
			Log.e("gubun", gubun);
			// srno, sclasslist and stimelist get one-element defaults, but sclasslist and
			// stimelist are then replaced by the sclass and stime extras. Loaders read
			// sclasslist[0], so the sclass extra must be a non-empty array.
			srno = new String[1];
			srno[0] = roomno;
			sclasslist = new String[1];
			sclasslist[0] = classid;
			stimelist = new String[1];
			sclasslist = extra.getStringArray("sclass");
			stimelist = extra.getStringArray("stime");
			// Dispatch by gubun; only staff in indi views see the memo line, and indi_profess
			// builds from local data, hides the toggle and forces text mode.
			if (gubun.equals("week") || gubun.equals("season_week")) {
				listshowweeknew();
			} else if (gubun.equals("indi") || gubun.equals("season_indi")) {
				if (Xidstory_main.studentgubun == 1) {
					listshowindi_stu();
				} else {
					listshowindi();
					memoline.setVisibility(View.VISIBLE);
				}
			} else if (gubun.equals("chkch") || gubun.equals("season_chkch")) {
				listshowchkch();
			} else if (gubun.equals("indistu")) {
				listshowindi();
			} else if (gubun.equals("indi_profess")) {
				listshowindi_stu_profess();
				homebutton.setVisibility(View.GONE);
				Xidstory_main.viewgubun = "text";
			}
		}
	}

	/**
	 * Request code 99 with the first permission granted switches to image mode and stores it in
	 * xidoption with the same upsert as the toggle button; a denial changes nothing.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 99) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Xidstory_main.viewgubun = "image";
				homebutton.setText("Text");
				SQLiteDatabase xidSqldb = openOrCreateDatabase("xid_menu",
						Context.MODE_PRIVATE, null);
				xidSqldb
						.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
				Cursor c2 = xidSqldb
						.rawQuery(
								"select * from xidoption where optname='view'",
								null);
				c2.moveToFirst();
				if (c2.getCount() > 0) {
					String sqlup = "update xidoption set optvalue='image' where optname='view';";
					xidSqldb.execSQL(sqlup);
				} else {
					xidSqldb
							.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
				}
				c2.close();
				xidSqldb.close();
			}
		}
	}

	/**
	 * Week view: asks classhk2 (season_sangsechkch for season_week) for all rows of the classes in
	 * sclasslist, stores the rows that pass the status filters in indisanglist with date and time
	 * from classtime2, then builds one group per student whose children are that student's weeks.
	 */
	public void listshowweeknew() {
		// get_internet returns true when offline, after showing its own toast.
		if (get_internet())
			return;
		// Header: uid, sangse_string1, a space and sangse_string2; the counts are appended after a
		// successful load.
		defaulttext = "> " + uid
				+ getText(R.string.sangse_string1).toString() + " "
				+ getText(R.string.sangse_string2).toString();
		maintext2.setText("> " + uid
				+ getText(R.string.sangse_string1).toString()
				+ " "
				+ getText(R.string.sangse_string2).toString());
		String weekurl = "classhk2";
		if (gubun.equals("season_week")) {
			weekurl = "season_sangsechkch";
		}
		Context context = getApplicationContext();
		// 요청 URL 생성
		String url = Xidstory_main.MainURL(context, "") + weekurl;

		// drnoList holds every class code in order; sclasslist[0] is read first, so an empty array
		// throws here.
		JSONArray drnolist = new JSONArray();
		drnolist.put(sclasslist[0]);
		for (int s = 1; s < sclasslist.length; s++) {
			drnolist.put(sclasslist[s]);
		}
		JSONObject drnobj = new JSONObject();

		try {
			drnobj.put("drnoList", drnolist);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();

		String encalbe = "";
		try {
			encalbe = shinc.sencrypt(drnobj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		params.put("key", encalbe);
		Log.e("보낸값:", drnobj.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25*1000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Dismisses a spinner left by a status button before the list is rebuilt.
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String strresult = "";
				if (responseBody != null) {
					try {
						strresult = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (strresult.equals("")) {
					toastshow(getText(R.string.all_message1).toString());

				}
				Log.e("re1", strresult);
				try {
					JSONObject jObject = new JSONObject(strresult);
					JSONObject jObject_xidedu = jObject.getJSONObject("xidedu");
					String msg = jObject_xidedu.getString("xmsg");
					// NoLogin opens loginActivity in prelogin mode, at most once per 10 seconds
					// across callbacks sharing logouttime; the Ok test below still runs.
					if (msg.toString().equals("NoLogin")) {
						long predifference = System.currentTimeMillis()
								- Xidstory_main.logouttime;
						if (predifference > 10 * 1000) {
							Xidstory_main.logouttime = System
									.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(),
									loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}

					String sms = "";
					if (msg.toString().equals("Ok")) {
						// sortkey 1 orders groups by id then name; any other value orders by name
						// then id.
						sms = "sugang_student_name,sugang_student_id";
						String sortk = Xidstory_main.sortkey;
						if (sortk.equals("1")) {
							sms = "sugang_student_id,sugang_student_name";
						}
						SQLiteDatabase xidSqldb = openOrCreateDatabase(
								"xid_menu", Context.MODE_PRIVATE, null);
						// indisanglist is a scratch table rebuilt on every load; dropping it first
						// keeps rows of a previous view out of this one.
						xidSqldb
								.execSQL("drop table if exists indisanglist");
						xidSqldb
								.execSQL("create table if not exists indisanglist"
										+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT);");

						xidSqldb.beginTransaction();
						String dateer = "";
						String timeer = "";
						JSONObject dno_obj = jObject
								.getJSONObject("rollbooksang");

						// rollbooksang is an object keyed by class code; a code missing from the
						// reply throws JSONException and the rebuild stops at the catch below.
						for (int z = 0; z < sclasslist.length; z++) {
							JSONArray dno_arr = dno_obj
									.getJSONArray(sclasslist[z]);
							for (int k = 0; k < dno_arr.length(); k++) {
								String sugangweekname = dno_arr.getJSONObject(k)
										.getString("sugang_order");
								String sugangweekbun = sugangweekname;
								// One-digit order numbers get a leading zero so text sorting
								// works: order 3 becomes 03 and sorts before 10.
								if (sugangweekbun.length() == 1) {
									sugangweekbun = "0" + sugangweekbun;
								}

								String sugang_week_info_num = dno_arr
										.getJSONObject(k).getString(
												"sugang_week_info_num");
								// 일자 시간 읽어오기
								String selweeksql = "select rstime,retime,rdate from classtime2 where sugang_week_info_num=?";
								Cursor c=null;
								c = xidSqldb
										.rawQuery(
												selweeksql,
												new String[] { sugang_week_info_num });
								c.moveToFirst();
								// classtime2 must already hold the class schedule. rstime and
								// retime are read as HHMM and rdate as an eight-character string
								// whose characters 5 to 8 give month and day; a week with no
								// schedule row gets empty date and time.
								if (c.getCount() > 0) {
									// Example: rstime 0930 and retime 1045 give 09:30 ~ 10:45.
									timeer = c.getString(0).substring(0, 2)
											+ ":"
											+ c.getString(0).substring(2, 4)
											+ " ~ "
											+ c.getString(1).substring(0, 2)
											+ ":"
											+ c.getString(1).substring(2, 4);
									dateer = c.getString(2).substring(4, 6)
											+ getText(R.string.nwrite_string4)
													.toString()
											+ c.getString(2).substring(6, 8)
											+ getText(R.string.nwrite_string5)
													.toString();
								} else {
									dateer = "";
									timeer = "";
								}
								c.close();
								// 일자,시간 끝
								String smemo = dno_arr.getJSONObject(k)
										.getString("sugang_attend_memo");
								// Single quotes become backquotes and every occurrence of the text
								// null is removed, so a JSON null rendered as null becomes empty.
								smemo = smemo.replaceAll("'", "`");
								smemo = smemo.replaceAll("null", "");
								// When both extra fields exist, etc_info_2 is a reason code mapped
								// to a fixed label for codes 1 to 6 (other codes stay as they are)
								// and etc_info_3 is URL-decoded detail text. The pair is appended
								// to the memo on a new line, or becomes the memo when it was
								// empty.
								if (dno_arr.getJSONObject(k).has("etc_info_2")
										&& dno_arr.getJSONObject(k).has(
												"etc_info_3")) {
									String etc2 = dno_arr.getJSONObject(k)
											.getString("etc_info_2");
									String etc3 = dno_arr.getJSONObject(k)
											.getString("etc_info_3");
									etc2 = etc2.replaceAll("null", "");
									etc3 = etc3.replaceAll("null", "");
									etc3 = URLDecoder.decode(etc3, "UTF-8");
									if (etc2.equals("1")) {
										etc2 = "직계가족의사망및유사참사";
									} else if (etc2.equals("2")) {
										etc2 = "본인결혼";
									} else if (etc2.equals("3")) {
										etc2 = "총장이허가한각종공식행사참가";
									} else if (etc2.equals("4")) {
										etc2 = "교육실습및학습답사";
									} else if (etc2.equals("5")) {
										etc2 = "개강후수업일수4분의1이내전역하는군제대복학자";
									} else if (etc2.equals("6")) {
										etc2 = "기타";
									}
									if (smemo.length() > 0) {
										smemo = smemo + "\n" + etc2 + " - "
												+ etc3;
									} else {
										smemo = etc2 + " - " + etc3;
									}
								}
								// Both parts empty leave only the separator, which is cleared.
								if (smemo.equals(" - ")) {
									smemo = "";
								}
								// Stored URL-encoded and decoded when the groups are built, so
								// line breaks and other characters pass through the table
								// unchanged.
								smemo = URLEncoder.encode(smemo, "UTF-8");
								String skinda = dno_arr.getJSONObject(k)
										.getString("sugang_attend_kind");

								// A row is kept only when its kind is in a bucket whose filter is
								// 1; kinds outside all four lists, such as 5, 6, 35 or OUT, are
								// never stored by this loader.
								if ((
										(skinda.equals("2") || skinda
												.equals("12")
												|| skinda.equals("22") || skinda
													.equals("92")) && chchk == 1)
										|| ((skinda.equals("1")
												|| skinda.equals("11")
												|| skinda.equals("21")
												|| skinda.equals("91") || skinda
												.equals("0")) && ghchk == 1)
										|| ((skinda.equals("3")
												|| skinda.equals("13")
												|| skinda.equals("23")
												|| skinda.equals("93")
												|| skinda.equals("4")
												|| skinda.equals("14")
												|| skinda.equals("24") || skinda
													.equals("94")) && ggchk == 1)
										|| (skinda.equals("NONE") && michk == 1)) {
									// All twelve values are bound parameters; department, grade
									// and etc_info_1 have the text null removed.
									xidSqldb
											.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,"
													+ "sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,"
													+ "datet,timet)"
													+ " values(?,?,?,?,?,?,?,?,?,?,?,?);",
													new Object[] {
													sugangweekbun,
													sugangweekname,
													sugang_week_info_num,
													dno_arr
															.getJSONObject(k)
															.getString(
																	"sugang_student_id"),
													dno_arr
															.getJSONObject(k)
															.getString(
																	"sugang_student_name"),
													dno_arr
															.getJSONObject(k)
															.getString(
																	"sugang_attend_kind"),
													smemo,
													dno_arr
															.getJSONObject(k)
															.getString(
																	"sugang_department_name")
															.replaceAll(
																	"null", ""),
													dno_arr
															.getJSONObject(k)
															.getString(
																	"sugang_grade")
															.replaceAll(
																	"null", ""),
													dno_arr
															.getJSONObject(k)
															.getString(
																	"etc_info_1")
															.replaceAll(
																	"null", ""),
													dateer,
													timeer });
								}

							}
						}
						// Committing before the reads below makes the inserted rows visible to the
						// grouping queries.
						xidSqldb.setTransactionSuccessful();
						xidSqldb.endTransaction();
						// A fresh list replaces the previous groups.
						m_ordersmain = new ArrayList<Feed_SangseMain>(1);
						if (m_ordersmain != null) {
							m_ordersmain.clear();
						}
						Cursor cc=null,cc2=null;
						// One row per student. SQLite returns one of each group's rows for the
						// other columns, so the group's week number, status and memo come from one
						// of that student's rows.
						cc = xidSqldb
								.rawQuery(
										"select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet"
												+ "  from indisanglist group by sugang_student_id order by "
												+ sms, null);
						cc.moveToFirst();
						for (int i = 0; i < cc.getCount(); i++) {
							ArrayList<Feed_Sangse> mSubLsit = new ArrayList<Feed_Sangse>(
									1);
							// Children are that student's rows ordered by date then time text,
							// which sorts correctly because both are zero-padded.
							cc2 = xidSqldb
									.rawQuery(
											"select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet"
													+ "  from indisanglist where sugang_student_id=?"
													+ " order by datet,timet",
											new String[] { cc.getString(2) });
							cc2.moveToFirst();
							for (int j = 0; j < cc2.getCount(); j++) {
								String hstu_memo = URLDecoder.decode(
										cc2.getString(5), "UTF-8");
								// Constructor order is hrno, hid, hname, hstatus, hsayu, dept,
								// grade, etcinfo, editchk, timetext, datetext, so timet and datet
								// go to the last two slots; editchk 0 means no edit panel is open.
								mSubLsit.add(new Feed_Sangse(cc2.getString(0),
										cc2.getString(2), cc2.getString(3),
										cc2.getString(4), hstu_memo,
										cc2.getString(6), cc2.getString(7),
										cc2.getString(8), "0",
										cc2.getString(10), cc2.getString(9)));

								cc2.moveToNext();
							}
							cc2.close();
							String hstu_memo = URLDecoder.decode(cc.getString(5),
									"UTF-8");
							// Group label is the student name followed by the id in parentheses,
							// and the memo is URL-decoded.
							Feed_SangseMain ml = new Feed_SangseMain(cc
									.getString(0), cc.getString(2), cc
									.getString(3)
									+ "(" + cc.getString(2) + ")", cc
									.getString(4), hstu_memo, cc
									.getString(6), cc.getString(7), cc
									.getString(8), "0", "", "", mSubLsit);
							m_ordersmain.add(ml);

							cc.moveToNext();
						}
						cc.close();
						xidSqldb.close();
						// Header line plus the bucket counts from suchkstr on a second line.
						maintext2.setText(defaulttext + "\n> " + suchkstr());
						// Installed again each load; it only replaces the two expand listeners.
						setListEvent();
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);
						m_adapter_sangse.notifyDataSetChanged();
						// First load expands every group; expandGroup fires the listener, which
						// marks each slot 1.
						if (reloadchk == 0) {
							groupStatus = new int[m_ordersmain.size()];
							reloadchk = 1;
							for (int c = 0; c < m_ordersmain.size(); c++) {
								mylistview.expandGroup(c);
							}
						}
						// Later loads reopen only the groups the user left expanded, skipping
						// indexes beyond the array.
						for (int c1 = 0; c1 < m_ordersmain.size(); c1++) {
							if (groupStatus != null
									&& groupStatus.length > c1
									&& groupStatus[c1] == 1) {
								mylistview.expandGroup(c1);
							}
						}
						if (searchtext.equals("") == false) {
							Feed_SangseMain current1 = null;
							// flat list position = group index + children of all earlier groups
							int countposition = 0;
							int tposition = -1;
							for (int k = 0; k < m_ordersmain.size(); k++) {
								current1 = m_ordersmain.get(k);
								String hid = current1.gethid();
								String hname1 = current1.gethname();
								if (searchtext.equals(hid)
										|| searchtext.equals(hname1)) {
									if (tposition == -1) {
										// Example: groups with 3 and 2 children ahead of a match
										// at group index 2 give position 2 + 3 + 2 = 7; this
										// equals the flat list position only while those earlier
										// groups are expanded.
										tposition = k + countposition;
									}
								}
								countposition = countposition + current1.getsublist().size();
							}

							// Without an exact id or name match, the first group whose id or name
							// contains the term is used.
							if (tposition == -1) {
								int countposition2 = 0;
								for (int k = 0; k < m_ordersmain.size(); k++) {
									current1 = m_ordersmain.get(k);
									String hid = current1.gethid();
									String hname1 = current1.gethname();
									if (hid.contains(searchtext)
											|| hname1.contains(searchtext)) {
										if (tposition == -1) {
											tposition = k + countposition2;
										}
									}
									countposition2 = countposition2 + current1.getsublist().size();
								}
							}
							if (tposition != -1) {
								mylistview.setSelection(tposition);
							} else {
								// No match shows a fixed message and the scroll position is left
								// as it is.
								toastshow("검색결과가 없습니다.");
							}
							// Cleared so the search applies to this load only.
							searchtext = "";
						} else {
							// Without a search the saved scroll position is restored.
							mylistview.setSelection(listpos);
						}
					}
				} catch (JSONException e1) {
					Log.e("shin", e1.getMessage());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// A failed or timed-out load closes the activity after the error toast.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
		});
	}

    /**
     * Single-student view: shows the photo in image mode, asks the server for that student's
     * attendance log for the classes in sclasslist, keeps rows whose week has a classtime2 entry
     * and that pass the status filters, and builds one group per week.
     */
    public void listshowindi() {
        indiline.setVisibility(View.VISIBLE);
        if(Xidstory_main.viewgubun.equals("image")) {
            indiimage.setVisibility(View.VISIBLE);
            try {
                String imgurl = getResources().getString(R.string.imageurl) + uid + ".jpg";
                imageLoader.DisplayImage(imgurl, indiimage);
            } catch (Exception e) {
                // the photo is simply not shown when it cannot be loaded
            }
        }else{
            indiimage.setVisibility(View.GONE);
        }
        // Same package test as in onCreate for the select-all box.
        if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")) {
            secheck.setVisibility(View.GONE);
        }
        // In this view the header lives in inditext; maintext2 is cleared.
        defaulttext=uname;
        inditext.setText(defaulttext);
        maintext2.setText("");
        // Offline: photo and name are shown but the list is not rebuilt.
        if(get_internet()) return;

        String gubunn;
        // indistu uses the season student path, season_indi the season path, and every other gubun
        // sangseindi2.
        if(gubun.equals("indistu")) gubunn="season_sangseindi_student";
        else if(gubun.equals("season_indi")) gubunn="season_sangseindi";
        else gubunn="sangseindi2";
        String url = Xidstory_main.MainURL(getApplicationContext(), "") + gubunn;
        Log.e("url",url);

        JSONArray sclassArray = new JSONArray();
        sclassArray.put(sclasslist[0]);
        for(int i=1; i<sclasslist.length; i++) {
            sclassArray.put(sclasslist[i]);
        }

        RequestParams params = new RequestParams();

        JSONObject nparams = new JSONObject();
        try {
            nparams.put("dridList", sclassArray);
            // duser_id carries uid for staff; for studentgubun 1 only the class list is sent.
            if(Xidstory_main.studentgubun!=1) nparams.put("duser_id", uid);
        }catch (JSONException e2){
            e2.printStackTrace();
        }

        String parm = nparams.toString();
        Log.e("parm", parm);
        String pparam = "";
        try {
            pparam= shinc.sencrypt(parm);
        }catch (UnsupportedEncodingException en){
            en.printStackTrace();
        }
        params.put("key", pparam);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                String str = "";
                if (responseBody != null) {
                    try {
                        str = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if (str.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("re3", str);
                try {
                    JSONObject jObject = new JSONObject(str);
                    String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");

                    if (xmsg.toString().equals("NoLogin") && System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
                        Xidstory_main.logouttime = System.currentTimeMillis();
                        Intent hintent = new Intent(getApplicationContext(), loginActivity.class);
                        hintent.putExtra("mode", "prelogin");
                        startActivity(hintent);
                    }
                    if (xmsg.toString().equals("Ok")) {
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);

                        db.execSQL("drop table if exists indisanglist");
                        db.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_time TEXT,sugang_date TEXT,etcinfo TEXT);");

                        db.beginTransaction();

                        // rollbookweek is an array whose items each hold a
                        // sangseIndi2_AttendLogList array; every log row is handled the same way,
                        // so the nesting only sets the order of iteration.
                        JSONArray rollbookweekArray = jObject.getJSONArray("rollbookweek");
                        for (int i1 = 0; i1 < rollbookweekArray.length(); i1++) {
                            JSONArray oneweekdayArray = rollbookweekArray.getJSONObject(i1).getJSONArray("sangseIndi2_AttendLogList");
                            Log.e("dD",oneweekdayArray.toString());
                            for (int i = 0; i < oneweekdayArray.length(); i++) {
                                // Each row overwrites the memo target and memotext, so the memo
                                // shown is the last row's etc_professor_1 with null text removed.
                                suganginfonum = oneweekdayArray.getJSONObject(i).getString("sugang_info_num");
                                sugangstudentid = uid;
                                memotext.setText(oneweekdayArray.getJSONObject(i).getString("etc_professor_1").replaceAll("null", ""));

                                // is_interlock defaults to 1 when absent; rows with any other
                                // value are not stored.
                                String is_interlock="1";
                                if(oneweekdayArray.getJSONObject(i).has("is_interlock"))
                                    is_interlock=oneweekdayArray.getJSONObject(i).getString("is_interlock");

                                // one-digit weeks get a leading zero so they sort correctly
                                String weekid = oneweekdayArray.getJSONObject(i).getString("sugang_order");
                                if (weekid.length() == 1) {
                                    weekid = "0" + weekid;
                                }
                                String skwi=oneweekdayArray.getJSONObject(i).getString("sugang_week_info_num");
                                Cursor weekcur = db.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{skwi});
                                weekcur.moveToFirst();

                                // acc1: class time range, acc2: class date
                                String acc1 = "";
                                String acc2 = "";
                                if (weekcur.getCount() > 0) {
                                    acc1 = weekcur.getString(0).substring(0, 2) + ":" + weekcur.getString(0).substring(2, 4) + " ~ " + weekcur.getString(1).substring(0, 2) + ":" + weekcur.getString(1).substring(2, 4);
                                    acc2 = weekcur.getString(2).substring(4, 6) + getText(R.string.nwrite_string4).toString() + weekcur.getString(2).substring(6, 8) + getText(R.string.nwrite_string5).toString();
                                }
                                weekcur.close();

                                String att_date = oneweekdayArray.getJSONObject(i).getString("sugang_date");
                                // 0000 marks the absence of a modified date.
                                String modfi_date = "0000";
                                if(oneweekdayArray.getJSONObject(i).has("sugang_modified_date"))
                                    modfi_date = oneweekdayArray.getJSONObject(i).getString("sugang_modified_date");

                                // A sugang_date of at least four characters becomes its first two
                                // characters, nwrite_string4, a space, the next two and
                                // nwrite_string5; a modified date other than 0000 replaces it in
                                // the same format.
                                if(att_date!=null && att_date.length()>3)
                                    att_date =att_date.substring(0, 2) + getText(R.string.nwrite_string4).toString()+" "+att_date.substring(2, 4) + getText(R.string.nwrite_string5).toString();
                                if(!modfi_date.equals("0000") && modfi_date.length()>3) att_date=modfi_date.substring(0, 2) + getText(R.string.nwrite_string4).toString()+" "+modfi_date.substring(2, 4) + getText(R.string.nwrite_string5).toString();

                                String attendekind2=oneweekdayArray.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`").replaceAll("null", "");
                                // Same memo building as listshowweeknew, except that reason codes
                                // 7, 8 and 9 are also mapped here.
                                if (oneweekdayArray.getJSONObject(i).has("etc_info_2") && oneweekdayArray.getJSONObject(i).has("etc_info_3")){
                                    String attkindw2=oneweekdayArray.getJSONObject(i).getString("etc_info_2").replaceAll("null", "");
                                    String att_ekindw2 = URLDecoder.decode(oneweekdayArray.getJSONObject(i).getString("etc_info_3").replaceAll("null", ""),"UTF-8");
                                    // reason code to reason text
                                    if(attkindw2.equals("1"))attkindw2="\uc9c1\uacc4\uac00\uc871\uc758\uc0ac\ub9dd\ubc0f\uc720\uc0ac\ucc38\uc0ac";
                                    else    if(attkindw2.equals("2"))attkindw2="\ubcf8\uc778\uacb0\ud63c";
                                    else    if(attkindw2.equals("3"))attkindw2="\ucd1d\uc7a5\uc774\ud5c8\uac00\ud55c\uac01\uc885\uacf5\uc2dd\ud589\uc0ac\ucc38\uac00";
                                    else    if(attkindw2.equals("4"))attkindw2="\uad50\uc721\uc2e4\uc2b5\ubc0f\ud559\uc2b5\ub2f5\uc0ac";
                                    else    if(attkindw2.equals("5"))attkindw2="\uac1c\uac15\ud6c4\uc218\uc5c5\uc77c\uc2184\ubd84\uc7581\uc774\ub0b4\uc804\uc5ed\ud558\ub294\uad70\uc81c\ub300\ubcf5\ud559\uc790";
                                    else    if(attkindw2.equals("6"))attkindw2="\uae30\ud0c0";
                                    else    if(attkindw2.equals("7"))attkindw2="\uc870\uae30\ucde8\uc5c5\uc790";
                                    else    if(attkindw2.equals("8"))attkindw2="\uccb4\uc721\ud2b9\uae30\uc790";
                                    else    if(attkindw2.equals("9"))attkindw2="\uae30\ud0c0\ucd1d\uc7a5\ud5c8\uac00";

                                    if(attendekind2.length()>0)attendekind2=attendekind2+"\n"+attkindw2+" - "+att_ekindw2;
                                    else attendekind2=attkindw2+" - "+att_ekindw2;
                                }
                                if (attendekind2.equals(" - ")) attendekind2 = "";
                                attendekind2= URLEncoder.encode(attendekind2, "UTF-8");

                                // Group label: order number, sangse_string1, then the display date
                                // in parentheses.
                                String stuname=oneweekdayArray.getJSONObject(i).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( "+att_date+" )";

                                // A row is stored only when interlocked and a classtime2 date
                                // exists, and then only when its bucket's filter switch is 1, as
                                // in listshowweeknew.
                                if (is_interlock.equals("1") && !acc2.equals("")) {
                                    String attendkind=oneweekdayArray.getJSONObject(i).getString("sugang_attend_kind");
                                    if(((attendkind.equals("2") || attendkind.equals("12") || attendkind.equals("22") || attendkind.equals("92")) && chchk==1) ||((attendkind.equals("1")|| attendkind.equals("11") || attendkind.equals("21") || attendkind.equals("91") ||attendkind.equals("0")) && ghchk==1 ) ||((attendkind.equals("3") || attendkind.equals("13") || attendkind.equals("23") || attendkind.equals("93")|| attendkind.equals("4") || attendkind.equals("14") || attendkind.equals("24") || attendkind.equals("94") ) && ggchk==1) || (attendkind.equals("NONE") && michk==1)){
                                        // sugang_time and sugang_date take the schedule time and
                                        // date; the student id column always holds uid.
                                        db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo) values(?,?,?,?,?,?,?,?,?,?);",
                                                new Object[]{weekid, oneweekdayArray.getJSONObject(i).getString("sugang_order"), skwi, uid,
                                                        stuname, oneweekdayArray.getJSONObject(i).getString("sugang_attend_kind"),
                                                        attendekind2, acc1, acc2, oneweekdayArray.getJSONObject(i).getString("etc_info_1")});
                                    }
                                }
                            }
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();

                        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
                        if (m_ordersmain != null) {
                            m_ordersmain.clear();
                        }
                        // One group per week number, ordered by weekbun so 02 comes before 10.
                        Cursor dcur = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
                        dcur.moveToFirst();
                        for (int y = 0; y < dcur.getCount(); y++) {
                            ArrayList<Feed_Sangse> orders = new ArrayList<Feed_Sangse>(1);
                            // Children of a week are selected by weekname and ordered by date then
                            // time.
                            Cursor dcur2 = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo  from indisanglist where weekname=? order by sugang_date,sugang_time", new String[]{dcur.getString(1)});
                            dcur2.moveToFirst();
                            for (int i = 0; i < dcur2.getCount(); i++) {
                                // The schedule time and date fill both the dept/grade and
                                // timetext/datetext slots, and the memo is URL-decoded.
                                orders.add(new Feed_Sangse(dcur2.getString(0),dcur2.getString(2),dcur2.getString(3),dcur2.getString(4),URLDecoder.decode(dcur2.getString(5),"UTF-8"),dcur2.getString(6),dcur2.getString(7),dcur2.getString(8),"0",dcur2.getString(6),dcur2.getString(7)));
                                dcur2.moveToNext();
                            }
                            dcur2.close();

                            // The group takes the week label as hname and leaves dept and grade
                            // empty, which getGroupView treats as nothing to append.
                            Feed_SangseMain rcp1 = new Feed_SangseMain(dcur.getString(0),dcur.getString(2),dcur.getString(3),dcur.getString(4),URLDecoder.decode(dcur.getString(5),"UTF-8"),"","",dcur.getString(8),"0","","",orders);
                            m_ordersmain.add(rcp1);
                            dcur.moveToNext();
                        }
                        dcur.close();

                        db.close();

                        setListEvent();
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();

                        if (reloadchk == 0) {
                            groupStatus = new int[m_ordersmain.size()];
                            reloadchk = 1;

                            for (int groupPosition = 0; groupPosition < m_ordersmain.size(); groupPosition++)
                                mylistview.expandGroup(groupPosition);

                        }
                        // Header plus counts on a new line in inditext.
                        inditext.setText(defaulttext+"\n"+suchkstr());
                        for (int groupPosition = 0; groupPosition < m_ordersmain.size(); groupPosition++) {
                            if(groupStatus!=null && groupStatus.length >groupPosition && groupStatus[groupPosition] == 1 )
                                mylistview.expandGroup(groupPosition);

                        }
                        mylistview.setSelection(listpos);
                    }
                } catch (JSONException e) {
                    Log.e("shinindi", e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the week-grouped view from the local table imsi_user_stu without a request;
     * get_internet still gates it, so offline it does nothing. Rows for every class in sclasslist
     * are copied into indisanglist, grouped by week and shown read-only.
     */
    public void listshowindi_stu_profess() {
        if(!get_internet()){

            defaulttext="> " + uname +" "+ getText(R.string.sangse_string2).toString();
            maintext2.setText("> " + uname+" "+getText(R.string.sangse_string2).toString());

            gubun.indexOf("season_");

            // Select-all is hidden here; getGroupView and getChildView also hide row checkboxes
            // for indi_profess.
            secheck.setVisibility(View.GONE);

                     SQLiteDatabase db = openOrCreateDatabase(
                                "xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                         db.execSQL("drop table if exists indisanglist");
                         db.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT" +");");

                        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
                        m_ordersmain.clear();

                        for(int b=0; b<sclasslist.length; b++) {
                            Cursor dcur00 = null;

                            // Rows of class sclasslist[b] ordered by order number; the eighth
                            // column is that number.
                            dcur00 = db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order from imsi_user_stu where scode=? order by sugang_order", new String[]{sclasslist[b]});

                            dcur00.moveToFirst();
                            int a1 = dcur00.getCount();
                            for (int y = 0; y < a1; y++) {

                                // one-digit weeks get a leading zero so they sort correctly
                                String weekid = dcur00.getString(7);

                                if(weekid.length()==1){
                                    weekid="0"+weekid;
                                }


                                // The order number also fills etcinfo; no transaction is opened,
                                // so each insert commits on its own.
                                db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo) values(?,?,?,?,?,?,?,?,?,?);",
                                        new Object[]{weekid, dcur00.getString(7), dcur00.getString(0), dcur00.getString(1), dcur00.getString(2),
                                                dcur00.getString(3), dcur00.getString(4), dcur00.getString(5), dcur00.getString(6), dcur00.getString(7)});


                                dcur00.moveToNext();
                            }
                            dcur00.close();
                        }

            m_ordersmain = new ArrayList<Feed_SangseMain>(1);
            m_ordersmain.clear();

            Cursor dcur = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
            dcur.moveToFirst();
            int a1 = dcur.getCount();

            for (int y = 0; y < a1; y++) {
                ArrayList<sangsenew2.Feed_Sangse> orders = new ArrayList<sangsenew2.Feed_Sangse>(1);
                // Children of a week ordered by department then grade; the memo is used as stored,
                // without URL decoding.
                Cursor dcur2 = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo  from indisanglist where weekname=? order by sugang_department_name,sugang_grade", new String[]{dcur.getString(1)});
                dcur2.moveToFirst();
                for (int i = 0; i < dcur2.getCount(); i++) {
                    orders.add(new sangsenew2.Feed_Sangse(dcur2.getString(0),dcur2.getString(2),dcur2.getString(3),dcur2.getString(4),dcur2.getString(5),dcur2.getString(6),dcur2.getString(7),dcur2.getString(8),"0",dcur2.getString(6),dcur2.getString(7)));
                    dcur2.moveToNext();
                }

                dcur2.close();

                sangsenew2.Feed_SangseMain rcp1 = null;
                rcp1 = new sangsenew2.Feed_SangseMain(dcur.getString(0),dcur.getString(2),dcur.getString(3),dcur.getString(4),dcur.getString(5),"","",dcur.getString(8),"0","","",orders);
                m_ordersmain.add(rcp1);
                dcur.moveToNext();
            }
            dcur.close();

            db.close();

            setListEvent();
            mylistview.setDividerHeight(1);
            mylistview.setAdapter(m_adapter_sangse);
            m_adapter_sangse.notifyDataSetChanged();

            if (reloadchk == 0) {
                groupStatus = new int[m_ordersmain.size()];
                reloadchk = 1;

                for (int groupPosition = 0; groupPosition < m_ordersmain.size(); groupPosition++)
                    mylistview.expandGroup(groupPosition);

            }
            // Header with counts on a second line of maintext2.
            maintext2.setText(defaulttext+"\n> "+suchkstr());
            for (int groupPosition = 0; groupPosition < m_ordersmain.size(); groupPosition++) {
                if(groupStatus!=null && groupStatus.length >groupPosition && groupStatus[groupPosition] == 1 )
                    mylistview.expandGroup(groupPosition);

            }
            mylistview.setSelection(listpos);

        }
    }

    /**
     * Student's own view: posts the class list to sangseindi_student2 (season_ prefixed in season
     * views) and unpacks sugangStudentLog objects whose keys are numbered per week, producing one
     * child per week that has a date.
     */
    public void listshowindi_stu() {
        if (get_internet())
            return;

        String kstr = getText(R.string.sangse_string2).toString();
        defaulttext = "> " + uname + " " + kstr;
        maintext2.setText("> " + uname + " " + kstr);

        String sistrx2 = "";
        // season_ prefix when gubun contains season_.
        int it = gubun.indexOf("season_");
        if (it == -1) sistrx2 = "";
        else sistrx2 = "season_";

        // Students cannot use the select-all box.
        secheck.setVisibility(View.GONE);
        String url = Xidstory_main.MainURL(getApplicationContext(),"")+sistrx2+"sangseindi_student2";

        RequestParams params = new RequestParams();

        JSONArray ja = new JSONArray();
        ja.put(sclasslist[0]);
        for (int i = 1; i < sclasslist.length; i++) {
            ja.put(sclasslist[i]);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("dridList", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("보낸값",json.toString());

        String encstr="";
        try {
            encstr = shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key",encstr);

        // Make RESTful webservice call using AsyncHttpClient object
        AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    sangsenew2.this.removeDialog(1);
                }

                String returnedData = "";
                if (response != null) {
                    try {
                        returnedData = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else returnedData = "";

                if (returnedData.equals("")) {
                    String kstr = getText(R.string.all_message1).toString();
                    toastshow(kstr);
                }

                Log.e("re3",returnedData);

                try {
                    JSONObject json = new JSONObject(returnedData);
                    JSONObject rollbook = json.getJSONObject("xidedu");
                    String xmsg = rollbook.getString("xmsg");

                    if (xmsg.toString().equals("NoLogin")) {
                    //최근 10초 이내에 호출한 경우 pass 한다!
                        if (System.currentTimeMillis()-Xidstory_main.logouttime >10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }

                    if (xmsg.toString().equals("Ok")) {

                        /// DB SQL Lite
                        SQLiteDatabase DataBase = openOrCreateDatabase("xid_menu",
                                MODE_PRIVATE, null);
                        DataBase.execSQL("drop table if exists indisanglist");

                        DataBase.execSQL("create table if not exists indisanglist("
                                + "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "weekbun TEXT,"
                                + "weekname TEXT,"
                                + "sugang_week_info_num TEXT,"
                                + "sugang_student_id TEXT,"
                                + "sugang_student_name TEXT,"
                                + "sugang_attend_kind TEXT,"
                                + "sugang_attend_memo TEXT,"
                                + "sugang_department_name TEXT,"
                                + "sugang_grade TEXT,"
                                + "etcinfo TEXT,"
                                + "datet TEXT,"
                                + "timet TEXT"
                                + ");");
                        DataBase.beginTransaction();
                        // rollbookuser is an array; each item's sugangStudentLog holds flat keys
                        // such as sugang_order_3, sugang_order_3_date and sugang_order_3_kind for
                        // week 3.
                        JSONArray prerollbook = json.getJSONArray("rollbookuser");

                        for (int i = 0; i < prerollbook.length(); i++) {
                            JSONObject prerollbook2 = prerollbook.getJSONObject(i);
                            JSONObject stulog = prerollbook2.getJSONObject("sugangStudentLog");

                            // Weeks 1 to 99 are probed by key; a missing sugang_order_k skips that
                            // week, so gaps are allowed.
                            for (int k = 1; k < 100; k++) {
                                String kstr2 = "sugang_order_" + Integer.toString(k);
                                if (stulog.has(kstr2)) {

                                    // These keys are read with getString, so a log that has
                                    // sugang_order_k but lacks one of them throws JSONException
                                    // and the rebuild stops at the catch.
                                    String sugangStartTime = stulog.getString("sugang_starttime");
                                    String sugangEndTime = stulog.getString("sugang_endtime");
                                    String sdatetime = stulog.getString("sugang_order_" + Integer.toString(k) + "_date");
                                    String edatetime = stulog.getString("sugang_order_" + Integer.toString(k) + "_modify_date");
                                    String seltime = stulog.getString("sugang_order_" + Integer.toString(k) + "_modify_stime");
                                    String eltime = stulog.getString("sugang_order_" + Integer.toString(k) + "_modify_etime");
                                    String dstr = "";
                                    // 00000000 means no modified date, and the plain date's first
                                    // four characters are formatted as first two, nwrite_string4,
                                    // a space, next two and nwrite_string5.
                                    if (edatetime.equals("00000000")) {//기본 날짜로만 체크
                                        if (sdatetime != null && sdatetime.length() > 3)
                                            sdatetime = sdatetime.substring(0, 2) + getText(R.string.nwrite_string4).toString() + " " + sdatetime.substring(2, 4) + getText(R.string.nwrite_string5).toString();

                                        dstr = Integer.toString(k) + getText(R.string.sangse_string1).toString() + " ( " + sdatetime + " )";

                                    } else {//수정날짜 셋팅
                                        // An eight-character modified date uses characters 5 to 8
                                        // in the same format; the result then becomes the display
                                        // date.
                                        if (edatetime != null && edatetime.length() == 8)
                                            edatetime = edatetime.substring(4, 6) + getText(R.string.nwrite_string4).toString() + " " + edatetime.substring(6, 8) + getText(R.string.nwrite_string5).toString();

                                        // A four-character modified date is formatted with
                                        // nwrite_string4 written twice; any other length is shown
                                        // as it is.
                                        if (edatetime != null && edatetime.length() == 4)
                                            sdatetime = edatetime.substring(0, 2) + getText(R.string.nwrite_string4).toString() + getText(R.string.nwrite_string4).toString() + " " + edatetime.substring(2, 4) + getText(R.string.nwrite_string5).toString();
                                        else
                                            sdatetime = edatetime;

                                        dstr = Integer.toString(k) + getText(R.string.sangse_string1).toString() + " ( " + sdatetime + " )";
                                    }

                                    String str_time = "";
                                    // Class time comes from the log's start and end, each HHMM,
                                    // unless either is 0000; a modified start and end other than
                                    // 0000 override it, e.g. 1300 and 1450 give 13:00 ~ 14:50.
                                    if (!sugangStartTime.equals("0000") && !sugangEndTime.equals("0000")) {
                                        if (sugangStartTime.length()>3 && sugangEndTime.length()>3)
                                            str_time = sugangStartTime.substring(0, 2) + ":" + sugangStartTime.substring(2, 4) + " ~ " + sugangEndTime.substring(0, 2) + ":" + sugangEndTime.substring(2, 4);
                                    }

                                    if (!seltime.equals("0000") && !eltime.equals("0000")){
                                        if (seltime.length()>3 && eltime.length()>3)
                                        str_time =  seltime.substring(0,2)+":"+seltime.substring(2,4)+" ~ "+ eltime.substring(0,2)+":"+eltime.substring(2,4);
                                    }

                                    // Memo target follows the last stored week.
                                    suganginfonum = stulog.getString("sugang_order_" + Integer.toString(k));
                                    sugangstudentid = uid;
                                    String weekbun = Integer.toString(k);
                                    // Zero-padded so week 9 sorts before week 10.
                                    if (weekbun != null && weekbun.length() == 1) weekbun = "0" + weekbun;
                                    String sabun = stulog.getString("sugang_order_" + Integer.toString(k) + "_date");

                                    // A plain date of 0000 marks a week without a class, and that
                                    // week is not stored.
                                    if (sabun.equals("0000")) {
                                    } else {
                                        // Columns are reused here: the student id column and datet
                                        // hold the display date, the name column holds the week
                                        // label, and etcinfo the week number.
                                        DataBase.execSQL("insert into indisanglist("
                                                + "weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet)" +
                                                " values(?,?,?,?,?,?,?,?,?,?,?,?);",
                                                new Object[]{
                                                        weekbun,
                                                        Integer.toString(k),
                                                        stulog.getString("sugang_order_" + Integer.toString(k)),
                                                        sdatetime,
                                                        dstr,
                                                        stulog.getString("sugang_order_" + Integer.toString(k) + "_kind"),
                                                        stulog.getString("sugang_order_" + Integer.toString(k) + "_memo").replaceAll("\'", "`"),
                                                        "",
                                                        "",
                                                        Integer.toString(k),
                                                        sdatetime,
                                                        str_time});
                                    }
                                }
                            }
                        }
                        DataBase.setTransactionSuccessful();
                        DataBase.endTransaction();


                        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
                        if (m_ordersmain != null) m_ordersmain.clear();
                        String sql1 = "select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist group by weekbun order by weekbun ";
                        Cursor c3 = DataBase.rawQuery(sql1, null);
                        c3.moveToFirst();

                        for (int i = 0; i < c3.getCount(); i++) {
                            ArrayList<Feed_Sangse> _ordersUsers = new ArrayList<Feed_Sangse>(1);
                            // weekname is the plain number k, placed into the query text; children
                            // are ordered by department and grade, which are empty in this view.
                            String sqlstr2 = "select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist where weekname='" + c3.getString(1) + "' order by sugang_department_name,sugang_grade";

                            Cursor c4 = DataBase.rawQuery(sqlstr2, null);
                            c4.moveToFirst();
                            for (int j = 0; j < c4.getCount(); j++) {

                                // timet goes to timetext and datet to datetext, the same slots
                                // listshowweeknew uses.
                                Feed_Sangse order = new Feed_Sangse(
                                        c4.getString(0),
                                        c4.getString(2),
                                        c4.getString(3),
                                        c4.getString(4),
                                        c4.getString(5),
                                        c4.getString(6),
                                        c4.getString(7),
                                        c4.getString(8),
                                        "0",
                                        c4.getString(10),
                                        c4.getString(9)
                                );
                                _ordersUsers.add(order);
                                c4.moveToNext();
                            }
                            c4.close();
                            Feed_SangseMain order3 = new Feed_SangseMain(
                                    c3.getString(0),
                                    c3.getString(2),
                                    c3.getString(3),
                                    c3.getString(4),
                                    c3.getString(5),
                                    "",
                                    "",
                                    c3.getString(8),
                                    "0", "", "", _ordersUsers);

                            m_ordersmain.add(order3);
                            c3.moveToNext();
                        }
                        c3.close();
                        DataBase.close();
                        setListEvent();
                        sangsenew2.mylistview.setDividerHeight(1);
                        sangsenew2.mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();

                        if (reloadchk == 0) {
                            groupStatus = new int[m_ordersmain.size()];
                            reloadchk = 1;
                            for (int i = 0; i < m_ordersmain.size(); i++) sangsenew2.mylistview.expandGroup(i);
                        }

                        // Header with counts on a second line.
                        maintext2.setText(defaulttext + "\n> " + suchkstr());

                        for (int i = 0; i < m_ordersmain.size(); i++) {
                            if (groupStatus!=null && groupStatus.length>i) {
                                if (groupStatus[i] == 1) sangsenew2.mylistview.expandGroup(i);
                            }
                        }

                        sangsenew2.mylistview.setSelection(listpos);


                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                // Hide Progress Dialog
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    sangsenew2.this.removeDialog(1);
                }
                String kstr = getText(R.string.all_message1).toString();
                toastshow(kstr);
                finish();
            }
        });
    }


    /**
     * Counts children across all groups into three buckets and returns labelled totals: sti1
     * (sub3_string17) for 2, 12, 22, 92, 5, 6 and OUT; sti2 (sub3_string18) for 3, 13, 23, 4, 14,
     * 24, 35, 36; sti3 (sub3_string19) for 0, 1, 11, 21. Other kinds such as NONE are not counted.
     * Example: statuses 11, 12, 13 and OUT give 2, 1 and 1.
     */
    public String suchkstr() {

        int sti1=0,sti2=0,sti3=0;
        String kstr="";
        for (int i = 0; i < m_ordersmain.size(); i++) {
            ArrayList<Feed_Sangse> mysubtmp = m_ordersmain.get(i).getsublist();
            for (int j = 0; j < mysubtmp.size(); j++) {
                String aa = ((Feed_Sangse) mysubtmp.get(j)).gethstatus();
                if (aa.equals("0") || aa.equals("1") || aa.equals("11") || aa.equals("21")) sti3++;
                if (aa.equals("3") || aa.equals("13") || aa.equals("23") || aa.equals("4") || aa.equals("14") || aa.equals("24") || aa.equals("35") || aa.equals("36")) sti2++;
                if (aa.equals("2") || aa.equals("12") || aa.equals("22") || aa.equals("92") || aa.equals("5") || aa.equals("6") || aa.equals("OUT")) sti1++;
            }
        }
        String aa = getText(R.string.sub3_string17).toString();String bb = getText(R.string.sub3_string18).toString();String cc = getText(R.string.sub3_string19).toString();
        kstr = aa+": "+Integer.toString(sti1)+"  "+bb+": "+Integer.toString(sti2)+"  "+cc+": "+Integer.toString(sti3);

        return kstr;
    }

	/**
	 * Status-filtered class view: uid 0, 1 or 2 picks which statuses are kept, rows come from
	 * classhk2 (season_ prefixed in season views) and are grouped by student as in
	 * listshowweeknew, without the four filter switches.
	 */
	public void listshowchkch() {
		if(get_internet())return;

		// Header text per uid; any other uid leaves maintext2 and defaulttext as they were.
		if(uid.equals("0")) {
			maintext2.setText("> "+getText(R.string.sangse_string3).toString());
			defaulttext="> "+getText(R.string.sangse_string3).toString();
		}
		else if(uid.equals("1")) {
			maintext2.setText("> "+getText(R.string.sangse_string4).toString());
			defaulttext="> "+getText(R.string.sangse_string4).toString();
		}
		else if(uid.equals("2")) {
			maintext2.setText("> "+getText(R.string.sangse_string5).toString());
			defaulttext="> "+getText(R.string.sangse_string5).toString();
		}


		int littleseason=gubun.indexOf("season_");
		String subhead = "";
		if (littleseason == -1 ) {
		} else {
			subhead = "season_";
		}
		String url = Xidstory_main.MainURL(getApplicationContext(), "") + subhead + "classhk2";
		JSONArray jsonar;
		jsonar = new JSONArray();
		jsonar.put(sclasslist[0]);
		for(int i=1;i<sclasslist.length;i++)jsonar.put(sclasslist[i]);
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("drnoList", jsonar);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		Log.e("보낸값1:", jsonobj.toString());

		RequestParams params = new RequestParams();
		String body758="";
		try {
			body758=shinc.sencrypt(jsonobj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key",body758);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
				String re="";
				if(arg2!=null) {
					try {
						re=shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(re.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("re4",re);
				JSONObject jsona;
				JSONObject jsontemp;
				try {
					jsontemp = new JSONObject(re);
					String xmsg=jsontemp.getJSONObject("xidedu").getString("xmsg");
					if(xmsg.toString().equals("NoLogin")) {
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10*1000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent Loginmenu = new Intent(getApplicationContext(), loginActivity.class);
							Loginmenu.putExtra("mode", "prelogin");
							startActivity(Loginmenu);
						}
					}
					if (xmsg.toString().equals("Ok")) {
						String sortst="sugang_student_name,sugang_student_id";
						//sort=0 이름순,sort=1 학번순
						if(Xidstory_main.sortkey.equals("1"))sortst="sugang_student_id,sugang_student_name";

						SQLiteDatabase db;
						db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						db.execSQL("drop table if exists indisanglist");
						db.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
								"weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT," +
								"sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT," +
								"sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT);");

						JSONArray rollbooksang;

						db.beginTransaction();
						jsona = jsontemp.getJSONObject("rollbooksang");
						for (int i = 0; i < sclasslist.length; i++) {
							rollbooksang = jsona.getJSONArray(sclasslist[i]);
							for (int j = 0; j < rollbooksang.length(); j++) {
								String weekbun = rollbooksang.getJSONObject(j).getString("sugang_order");
								if (weekbun.length() == 1) weekbun = "0" + weekbun;

								String dday="";
								String ttime="";
								String weekdrno=rollbooksang.getJSONObject(j).getString("sugang_week_info_num");
								Cursor curtime=db.rawQuery("select rstime,retime,rdate from classtime2"+
										" where sugang_week_info_num=?",new String[]{weekdrno});
								curtime.moveToFirst();

								if(curtime.getCount()>0) {
									ttime=curtime.getString(0).substring(0,2)+":"+
											curtime.getString(0).substring(2,4)+" ~ "+
											curtime.getString(1).substring(0,2)+":"+
											curtime.getString(1).substring(2,4);
									dday=curtime.getString(2).substring(4,6)+
											getText(R.string.nwrite_string4).toString()+
											curtime.getString(2).substring(6,8)+
											getText(R.string.nwrite_string5).toString();
								}
								curtime.close();

								String chkstr=rollbooksang.getJSONObject(j).getString("sugang_attend_memo").replaceAll("'","`").replaceAll("null","");
								String stri1="";
								String stri2="";
								if(rollbooksang.getJSONObject(j).has("etc_info_2") &&
										rollbooksang.getJSONObject(j).has("etc_info_3")) {
									stri1=rollbooksang.getJSONObject(j).getString("etc_info_2").replaceAll("null","");
									stri2=rollbooksang.getJSONObject(j).getString("etc_info_3").replaceAll("null","");
									stri2=URLDecoder.decode(stri2,"UTF-8");


									if(stri1.equals("1")) stri1="직계가족의사망및유사참사";
									else if(stri1.equals("2")) stri1="본인결혼";
									else if(stri1.equals("3")) stri1="총장이허가한각종공식행사참가";
									else if(stri1.equals("4")) stri1="교육실습및학습답사";
									else if(stri1.equals("5")) stri1="개강후수업일수4분의1이내전역하는군제대복학자";
									else if(stri1.equals("6")) stri1="기타";

									if(chkstr.length()>0) chkstr=chkstr+"\n"+stri1+" - "+stri2;
									else chkstr=stri1+" - "+stri2;
								}
								if(chkstr.equals(" - ")) {
									chkstr="";
								}
								chkstr=URLEncoder.encode(chkstr,"UTF-8");

								String skind=rollbooksang.getJSONObject(j).getString("sugang_attend_kind");
								// uid 0 keeps 0, 1, 11, 21 and NONE; uid 1 keeps 2, 12, 22, 92 and
								// 5; uid 2 keeps 3, 13, 23, 4, 14, 24 and 35. Any other uid stores
								// no rows, giving an empty list.
								if (((uid.equals("0") && (skind.equals("0") || skind.equals("1") ||
										skind.equals("11") || skind.equals("21") || skind.equals("NONE"))) ||
										(uid.equals("1") && (skind.equals("2") || skind.equals("12") ||
												skind.equals("22") || skind.equals("92") || skind.equals("5"))) ||
										(uid.equals("2") && (skind.equals("3") || skind.equals("13") ||
												skind.equals("23") || skind.equals("4") || skind.equals("14") ||
												skind.equals("24") || skind.equals("35"))))
								) {
									db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num," +
											"sugang_student_id,sugang_student_name,sugang_attend_kind," +
											"sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) " +
											"values(?,?,?,?,?,?,?,?,?,?,?,?);",
											new Object[]{weekbun,
											rollbooksang.getJSONObject(j).getString("sugang_order"),
											rollbooksang.getJSONObject(j).getString("sugang_week_info_num"),
											rollbooksang.getJSONObject(j).getString("sugang_student_id"),
											rollbooksang.getJSONObject(j).getString("sugang_student_name"),
											rollbooksang.getJSONObject(j).getString("sugang_attend_kind"),
											chkstr,
											rollbooksang.getJSONObject(j).getString("sugang_department_name").replaceAll("null", ""),
											rollbooksang.getJSONObject(j).getString("sugang_grade").replaceAll("null", ""),
											rollbooksang.getJSONObject(j).getString("etc_info_1").replaceAll("null", ""),
											dday,
											ttime});
								}
							}
						}
						db.setTransactionSuccessful();
						db.endTransaction();

						m_ordersmain = new ArrayList<>(1);
						ArrayList<Feed_Sangse> m_orders;
						Feed_SangseMain mainfeed;
						if (m_ordersmain != null) m_ordersmain.clear();
						// Groups per student ordered as sortkey selects; this view does not append
						// counts to the header.
						String query = "select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name," +
								"sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet " +
								" from indisanglist group by sugang_student_id" +
								" order by " + sortst;
						Cursor cur = db.rawQuery(query, null);
						cur.moveToFirst();
						for (int i = 0; i < cur.getCount(); i++) {
							m_orders = new ArrayList<>(1);
							String query2 = "select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name," +
									"sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet " +
									" from indisanglist where sugang_student_id=?" +
									" order by datet,timet";
							Cursor cur2 = db.rawQuery(query2, new String[]{cur.getString(2)});
							cur2.moveToFirst();
							for (int fff = 0; fff < cur2.getCount(); fff++) {
								m_orders.add(new Feed_Sangse(cur2.getString(0), cur2.getString(2), cur2.getString(3),
										cur2.getString(4), URLDecoder.decode(cur2.getString(5), "UTF-8"), cur2.getString(6),
										cur2.getString(7),cur2.getString(8), "0", cur2.getString(10), cur2.getString(9)));
								cur2.moveToNext();
							}
							cur2.close();
							mainfeed = new Feed_SangseMain(cur.getString(0), cur.getString(2),
									cur.getString(3) + "(" + cur.getString(2) + ")", cur.getString(4),
									URLDecoder.decode(cur.getString(5), "UTF-8"), cur.getString(6),
									cur.getString(7), cur.getString(8), "0", "", "", m_orders);
							m_ordersmain.add(mainfeed);
							cur.moveToNext();
						}
						cur.close();

						db.close();
						setListEvent();
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);
						m_adapter_sangse.notifyDataSetChanged();
						if (reloadchk == 0) {
							groupStatus = new int[m_ordersmain.size()];
							reloadchk = 1;
							for (int k = 0; k < m_ordersmain.size(); k++)
								mylistview.expandGroup(k);
						}
						for (int i = 0; i < m_ordersmain.size(); i++) {
							if (groupStatus!=null&&groupStatus.length>i && groupStatus[i] == 1) mylistview.expandGroup(i);
						}
						mylistview.setSelection(listpos);
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}});
	}

	/**
	 * Single-child update to sendmchk with one week number, one student id, the new kind and dsayu
	 * 0. On Ok it clears checks and patches the child at the positions captured when the row was
	 * drawn instead of reloading.
	 */
	public void sendmchkold(final int groupid, final int childid, String drno, String drid, String chk) {
		if(get_internet())return;


		int littleseason=gubun.indexOf("season_");
		String subhead = "";
		if (littleseason == -1 ) {
		} else {
			subhead = "season_";
		}
		String url = Xidstory_main.MainURL(getApplicationContext(), "") + subhead + "sendmchk";
		RequestParams params = new RequestParams();
		String body91="";
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("drno", drno);
			jsonobj.put("drid", drid);
			jsonobj.put("dstatus", chk);
			jsonobj.put("dsayu", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			body91=shinc.sencrypt(jsonobj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",body91);
		Log.e("봬낸값",jsonobj.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// No spinner is shown for this request; a failure closes the activity.
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String re="";
				if(arg2!=null) {
					try {
						re=shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(re.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				JSONObject jsontemp;
				try {
					jsontemp = new JSONObject(re);
					String xmsg=jsontemp.getJSONObject("xidedu").getString("xmsg");
					if(xmsg.toString().equals("NoLogin")) {
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10*1000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							toastshow(getText(R.string.all_message4).toString());
						}
					}
					if (xmsg.toString().equals("Ok")) {
						// allchkdis runs first, so the patched row is redrawn with every check
						// cleared.
						allchkdis();
						Feed_Sangse feed_temp;
						// groupid and childid must still address the same row; after a reload
						// between the tap and the reply they refer to the new list.
						ArrayList<Feed_Sangse> sublist=m_ordersmain.get(groupid).getsublist();
						feed_temp=sublist.get(childid);
						feed_temp.sethstatus(chk);
						// editchk 0 closes the row's edit panel on the next redraw.
						feed_temp.seteditchk("0");
						m_adapter_sangse.notifyDataSetChanged();
						// Only the count header is refreshed; which header depends on gubun and
						// studentgubun, and chkch views refresh none.
						if(gubun.equals("week")||gubun.equals("season_week")) {
							maintext2.setText(defaulttext + "\n> " + suchkstr());
							sub2.editchk=1;
						}
						else if(gubun.equals("indi")||gubun.equals("season_indi")) {
							if(Xidstory_main.studentgubun==1) {
								maintext2.setText(defaulttext + "\n> " + suchkstr());
							}
							else {
								sub32.editchk=1;
								inditext.setText(defaulttext +"\n"+ suchkstr());
							}
						}
						else if(gubun.equals("chkch") || gubun.equals("season_chkch")) {
							sub12.editchk=1;
						}
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
			}});
	}

   /**
    * Single 92-row update to e_d_new/sendmchk_gongil_removeandmodify (season_ prefixed in season
    * views), sending a one-item drnoList, the student id and the new kind. On Ok it patches the
    * row as sendmchkold does and also clears its hsayu.
    */
   public void sendmchkold92(final int num,final int numsub, final String sid,final String shid,final String str){
		
	    	  if(get_internet()==true){return;}
	    	  
	    	int graph_chk = gubun.indexOf("season_");
	    	String strstr;
		      if(graph_chk!=-1){
		         strstr = "season_";
		      }else{
		         strstr = "";
		      }

	    	  String url = Xidstory_main.MainURL(getApplicationContext(), "")+strstr+"e_d_new/sendmchk_gongil_removeandmodify";
		      RequestParams params = new RequestParams();
		      
		      JSONArray  strarray1 = new JSONArray();
		      String encrypeddata="";
	    	
	    	
		    	  strarray1.put(sid);
		    	  
		    	  JSONObject jObj_in = new JSONObject();
			        try{
			        	jObj_in.put("drnoList", strarray1);
			        	jObj_in.put("drid", shid);
			        	jObj_in.put("dstatus", str);
			        	  
			        	
			        }
			        catch(JSONException e){
			        	e.printStackTrace();
			        }
			
				    
		      try {
				encrypeddata=shinc.sencrypt(jObj_in.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		  	  params.put( "key", encrypeddata);
			  Log.e("URL", url);
			  Log.e("보낸값", jObj_in.toString());
		      AsyncHttpClient client = new AsyncHttpClient();
		
		      client.setCookieStore(Xidstory_main.myCookieStoremain);
		      client.setTimeout(25000);
		      client.post(url, params, new AsyncHttpResponseHandler() {
		    	   @Override
		           public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		        	   String strget="";
		        	   
		        	  
		         
		               if ( responseBody != null) {
		            	   try {
		   					strget=shinc.sdecrypt(new String(responseBody));
		   				} catch (UnsupportedEncodingException e) {
		   					e.printStackTrace();
		   				}
		               }
		               if(strget.equals("")){
		           	        	toastshow(getText(R.string.all_message1).toString());
		               }
		               // called when response HTTP status is "200 OK"
		               
		               Log.e("받은값", strget);
			   			try {
			   				
			   				
			   				
			   				
			       	  		JSONObject jObject=new JSONObject(strget);
			       	     
					   		String suc_arr = jObject.getJSONObject("xidedu").getString("xmsg");
					   		
					   		if(suc_arr.toString().equals("NoLogin")){
					   			if( (System.currentTimeMillis()-Xidstory_main.logouttime)>10000 ){
			       	   					Xidstory_main.logouttime=System.currentTimeMillis();				
			       	   					toastshow(getText(R.string.all_message4).toString());
					   			}
					   		} 
					   		
		            		
		            		if(suc_arr.toString().equals("Ok")){
			   				
					   					    allchkdis();
					   					    
					   					    Feed_SangseMain  tempentry= m_ordersmain.get(num);
											ArrayList<Feed_Sangse> asublist = tempentry.getsublist();
											Feed_Sangse asublist_sub = asublist.get(numsub);
											
											asublist_sub.sethstatus(str);
											asublist_sub.seteditchk("0");
											asublist_sub.sethsayu("");
											
											m_adapter_sangse.notifyDataSetChanged(); 
											if(gubun.equals("week")||gubun.equals("season_week")){                            	
				                            	maintext2.setText(defaulttext+"\n> "+suchkstr());
				                            	sub2.editchk=1;
				                            }else if(gubun.equals("indi")||gubun.equals("season_indi")){
				                                if(Xidstory_main.studentgubun==1){
				                                	maintext2.setText(defaulttext+"\n> "+suchkstr());
				                                   
				                                }else{
				                                    sub32.editchk=1;
				                                    inditext.setText(defaulttext+"\n"+suchkstr());
				                                }
				                                
				                            }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
				                                sub12.editchk=1;                            
				                            }
				
						   }
			       	  	
			        } catch (JSONException e) {
			       		Log.e("shin",e.getMessage());
			        }

		               
		               
		           }
		           
		           @Override
		           public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
		        		   Throwable error) {
		                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
		        	   toastshow(getText(R.string.all_message1).toString());
		               finish();
		               
		           }
		    });
	
    }
   /**
    * Batch form of sendmchkold92 for one student and several week numbers, used by the bottom
    * buttons when every checked row is in status 92.
    */
   public void sendmchknew92(final String[] rno,final String sid,final String str){
		
	    	  if(get_internet()==true){return;}
	    	  
	    	int graph_chk = gubun.indexOf("season_");
	    	String strstr;
		      if(graph_chk!=-1){
		         strstr = "season_";
		      }else{
		         strstr = "";
		      }

	    	  String url = Xidstory_main.MainURL(getApplicationContext(), "")+strstr+"e_d_new/sendmchk_gongil_removeandmodify";
		      RequestParams params = new RequestParams();
		      
		      JSONArray  strarray1 = new JSONArray();
		      String encrypeddata="";
	    	
	    	
		    	  // Every week number in rno goes into drnoList in order.
		    	  for(int i=0;i<rno.length;i++){
		    		  strarray1.put(rno[i]);
		    	  }
		    	  
		    	  
		    	  JSONObject jObj_in = new JSONObject();
			        try{
			        	jObj_in.put("drnoList", strarray1);
			        	jObj_in.put("drid", sid);
			        	jObj_in.put("dstatus", str);
			        	  
			        	
			        }
			        catch(JSONException e){
			        	e.printStackTrace();
			        }
			
				    
		      try {
				encrypeddata=shinc.sencrypt(jObj_in.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		  	  params.put( "key", encrypeddata);
			  Log.e("URL", url);
			  Log.e("보낸값", jObj_in.toString());
		      AsyncHttpClient client = new AsyncHttpClient();
		
		      client.setCookieStore(Xidstory_main.myCookieStoremain);
		      client.setTimeout(25000);
		      client.post(url, params, new AsyncHttpResponseHandler() {
		    	   @Override
		           public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		        	   String strget="";
		        	   
		        	  
		         
		               if ( responseBody != null) {
		            	   try {
		   					strget=shinc.sdecrypt(new String(responseBody));
		   				} catch (UnsupportedEncodingException e) {
		   					e.printStackTrace();
		   				}
		               }
		               if(strget.equals("")){
		           	        	toastshow(getText(R.string.all_message1).toString());
		               }
		               // called when response HTTP status is "200 OK"
		               
		               Log.e("받은값", strget);
			   			try {
			   				
			   				
			   				
			   				
			       	  		JSONObject jObject=new JSONObject(strget);
			       	     
					   		String suc_arr = jObject.getJSONObject("xidedu").getString("xmsg");
					   		
					   		if(suc_arr.toString().equals("NoLogin")){
					   			if( (System.currentTimeMillis()-Xidstory_main.logouttime)>10000 ){
			       	   					Xidstory_main.logouttime=System.currentTimeMillis();				
			       	   					toastshow(getText(R.string.all_message4).toString());
					   			}
					   		} 
					   		
		            		
		            		if(suc_arr.toString().equals("Ok")){
			   				
			       	  		
		            			
		            			allchkdis();							    
					   					  
										
					   					   // On Ok every child whose hrno appears in rno and whose
					   					   // hid equals sid gets the new kind, a closed edit panel
					   					   // and an empty hsayu; other students' rows sharing a
					   					   // week number are left as they were. The cost is
					   					   // children times rno.length comparisons.
					   					   for(int nnnn = 0 ; nnnn<m_ordersmain.size() ; nnnn++){
											
											  ArrayList<Feed_Sangse> asublistaa = m_ordersmain.get(nnnn).getsublist();
											  
											  for(int k=0;k<asublistaa.size();k++){
												  
												  Feed_Sangse sublist_entries = asublistaa.get(k);
												  
												  String datastr = sublist_entries.gethrno();
												  
												  for(int l=0;l<rno.length;l++)
													   if(rno[l].equals(datastr)){												    	   
														   if(sid.equals(sublist_entries.gethid()) ){
															   sublist_entries.sethstatus(str);
															   sublist_entries.seteditchk("0");
															   sublist_entries.sethsayu("");
														   }
													   }
											  
											  }
										  
										  }
					   					   
					   					   
					   					  // Counts are recomputed from the patched rows for the
					   					  // matching header.
					   					  m_adapter_sangse.notifyDataSetChanged(); 
				        	  			  if(gubun.equals("week")||gubun.equals("season_week")){                            	
					                            	maintext2.setText(defaulttext+"\n> "+suchkstr());
					                            	sub2.editchk=1;
					                            }else if(gubun.equals("indi")||gubun.equals("season_indi")){
					                                if(Xidstory_main.studentgubun==1){
					                                	maintext2.setText(defaulttext+"\n> "+suchkstr());                                   
					                                }else{
					                                    sub32.editchk=1;
					                                    inditext.setText(defaulttext+"\n"+suchkstr());
					                                }
					                                
					                            }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
					                                sub12.editchk=1;                            
					                            }
				
						   }
			       	  	
			        } catch (JSONException e) {
			       		Log.e("shin",e.getMessage());
			        }

		               
		               
		           }
		           
		           @Override
		           public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
		        		   Throwable error) {
		                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
		        	   toastshow(getText(R.string.all_message1).toString());
		               finish();
		               
		           }
		    });
	
     }
    
	/**
	 * Student-wide update used by the group row buttons: rno receives sclasslist, so the request
	 * names every class code with the student id and the new kind and is posted to sendmchk2. On
	 * Ok the whole view is reloaded.
	 */
	public void sendmchk(final String[] rno,final String sid,final String str){
		
  	  if(get_internet()==true){return;}
  	  // This method's callbacks do not dismiss the spinner; the reload's onSuccess or onFailure
  	  // does when it runs.
  	  showDialog(1);
  	  
  	  JSONArray  strarray1 = new JSONArray();
  	  // rno must hold at least one element.
  	  strarray1.put(rno[0]);
  	  
  	  for(int i=1;i<rno.length;i++){
		  strarray1.put(rno[i]);
	  }
  	  
  	 int graph_chk = gubun.indexOf("season_");
     String strstr;
      if(graph_chk!=-1){
         strstr = "season_";
      }else{
         strstr = "";
      }
   	String url = Xidstory_main.MainURL(getApplicationContext(), "")+strstr+"sendmchk2";
    RequestParams params = new RequestParams();
    String encrypeddata="";
    JSONObject jObj_in = new JSONObject();
    try{
    	jObj_in.put("drnoList", strarray1);
    	jObj_in.put("drid", sid);
    	jObj_in.put("dstatus", str);
    	jObj_in.put("dsayu", "0");
    	  
    	
    }
    catch(JSONException e){
    	e.printStackTrace();
    }

	    
    try {
		encrypeddata=shinc.sencrypt(jObj_in.toString());
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	  params.put( "key", encrypeddata);
	  
    AsyncHttpClient client = new AsyncHttpClient();

    client.setCookieStore(Xidstory_main.myCookieStoremain);
    client.setTimeout(25000);
    client.post(url, params, new AsyncHttpResponseHandler() {
  	   @Override
         public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      	 String str="";
      	 
      	  
       
             // A null body leaves str empty, which shows the error and then fails the JSON parse.
             if ( responseBody != null)  
          try {
				str=shinc.sdecrypt(new String(responseBody));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}            
         if(str.equals("")){
      	        	toastshow(getText(R.string.all_message1).toString());
         }
	 			try {
	               
           	  
           	  JSONObject jObject=new JSONObject(str);
  	     
  		   String suc_arr = jObject.getJSONObject("xidedu").getString("xmsg");
  		   
  		   if(suc_arr.toString().equals("NoLogin")){
  			 if( (System.currentTimeMillis()-Xidstory_main.logouttime)>10000 ){
  					Xidstory_main.logouttime=System.currentTimeMillis();				
  						toastshow(getText(R.string.all_message4).toString());
  			 }
  		   }
     		
     		if(suc_arr.toString().equals("Ok")){
   			
       	  		
  		    	  // Ok reloads by gubun; gubun values without a branch, such as indi_profess, are
  		    	  // not reloaded.
  		    	  allchkdis();
  		    	Log.e("갯수확인:","갯수");
  		    	if(gubun.equals("week")||gubun.equals("season_week")){
                  	
                  		listshowweeknew();
              }else if(gubun.equals("indi")||gubun.equals("season_indi")){
                  if(Xidstory_main.studentgubun==1){
                  	
                  		listshowindi_stu();
                      
                  }else{
                      
                  		listshowindi();
                  }
                  
              }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
                  
              		listshowchkch();        
              }else if(gubun.equals("indistu")){
                  
              		listshowindi();               
              }
    		    	
    					
			}} catch (JSONException e) {
           	Log.e("shin",e.getMessage());
			}
            
           
       }

       @Override
       public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
        Throwable error) {
            // called when response HTTP status is "4XX" (eg. 401, 403, 404)
     	   toastshow(getText(R.string.all_message1).toString());
           finish();
           
       }
    });

			
	}
	
/**
 * Fetches schedules for every class and fills rnolist, rdatelist, rstimelist and retimelist, then
 * starts the loader for gubun as onResume does; chkch views first take srno from the extras.
 */
public  void getclasstime2(){
		
	  if(get_internet()==true){return;}
	  Context context = getApplicationContext();
	  String str= Xidstory_main.MainURL(context, "")+"classtime2";
    RequestParams params = new RequestParams();
    String encrypeddata="";
    JSONObject jObj_in = new JSONObject();
    try{
    	// Class codes are joined with commas into one dclass string, e.g. codes A, B and C become
    	// A,B,C.
    	String classlist=sclasslist[0];
		  
		  for(int i=1;i<sclasslist.length;i++){
   		   classlist +=","+sclasslist[i];
   	   }
		  
   	   Log.e("clastime2",classlist);
    	jObj_in.put("dclass", classlist );
    	
    	  
    	
    }
    catch(JSONException e){
    	e.printStackTrace();
    }
    
    try {
		encrypeddata=shinc.sencrypt(jObj_in.toString());
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	  
	  params.put( "key", encrypeddata);
	  
    AsyncHttpClient client = new AsyncHttpClient();

    client.setCookieStore(Xidstory_main.myCookieStoremain);
    client.setTimeout(25000);
    client.post(str, params, new AsyncHttpResponseHandler() {
  	   @Override
         public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      	 String str="";
      	 
      	  
       
             if ( responseBody != null){
            	 try {
					str=shinc.sdecrypt(new String(responseBody));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
             }
             
         if(str.equals("")){
      	        	toastshow(getText(R.string.all_message1).toString());
         }
	 			try {
	               
           	  
           	  JSONObject jObject=new JSONObject(str);
           	 
           	 String suc_arr = jObject.getJSONObject("xidedu").getString("xmsg");
  		   
  		   if(suc_arr.toString().equals("NoLogin")){
  			   
  			 if( (System.currentTimeMillis()-Xidstory_main.logouttime)>10000 ){
  					Xidstory_main.logouttime=System.currentTimeMillis();				
  					Intent intent = new Intent(getApplicationContext(), loginActivity.class);
  					intent.putExtra("mode", "prelogin");
  					startActivity(intent); 				
  			 }
  		   }
     		
     		if(suc_arr.toString().equals("Ok")){
     				JSONObject jsonnObject=jObject.getJSONObject("rollbooksang");
     				
     				// Each class gets a 20-slot row here, but the loop below replaces it with
     				// arrays sized to the reply's entry count.
     				rnolist = new String[sclasslist.length][20];
     				rdatelist = new String[sclasslist.length][20];
     				rstimelist = new String[sclasslist.length][20];
     				retimelist = new String[sclasslist.length][20];
     				
     				for(int i=0;i<sclasslist.length;i++){
     					
     					JSONArray numbersScores =(JSONArray) jsonnObject.getJSONArray(sclasslist[i]);
	           		    int j;
	           		 
	           		    String[] strrr = new String[numbersScores.length()];
	           		 String[] strrr1 = new String[numbersScores.length()];
	           		 String[] strrr11 = new String[numbersScores.length()];
	           		 String[] strrr111 = new String[numbersScores.length()];
	           		    // each entry is stored at the slot given by its 1-based "sugang_order"
	           		    for(j=0;j<numbersScores.length();j++)
	           		    {
	           		    	Log.e("sugang_week_info_num",numbersScores.getJSONObject(j).getString("sugang_week_info_num"));
	           		    	Log.e("sugang_week_info_num",numbersScores.getJSONObject(j).getString("sugang_order"));
	           		    	// Each entry lands at index sugang_order - 1, so orders must run from
	           		    	// 1 up to the number of entries: three entries with orders 1, 2 and 3
	           		    	// fill indices 0 to 2, while an order of 4 throws
	           		    	// ArrayIndexOutOfBoundsException.
	           		    	strrr[Integer.parseInt(numbersScores.getJSONObject(j).getString("sugang_order"))-1] = numbersScores.getJSONObject(j).getString("sugang_week_info_num");
	           		    	strrr1[Integer.parseInt(numbersScores.getJSONObject(j).getString("sugang_order"))-1] = Xidstory_main.maindatechk(numbersScores.getJSONObject(j).getString("rdate"));
	           		    	strrr11[Integer.parseInt(numbersScores.getJSONObject(j).getString("sugang_order"))-1] = numbersScores.getJSONObject(j).getString("rstime");
	           		    	strrr111[Integer.parseInt(numbersScores.getJSONObject(j).getString("sugang_order"))-1] = numbersScores.getJSONObject(j).getString("retime");
	           		    }
     					
	           		    rnolist[i] =strrr;
	           		    rdatelist[i] =strrr1;
	           		    rstimelist[i] =strrr11;
	           		    retimelist[i] =strrr111;
     					
     				}
     				
     				// Extras are read again only for the chkch branch, which requires srno.
     				Bundle extras = getIntent().getExtras();
                    
		           	if(gubun.equals("week")||gubun.equals("season_week")){
		                	listshowweeknew();
	                }else if(gubun.equals("indi")||gubun.equals("season_indi")){
	                    if(Xidstory_main.studentgubun==1){
	                    	listshowindi_stu();                     	
	                        
	                    }else{
	                    	listshowindi();  
	                        memoline.setVisibility(View.VISIBLE);
	                    }                    
	                }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
	                	srno=extras.getStringArray("srno");	                	
	                	listshowchkch();
	                	        
	                }else if(gubun.equals("indistu")){
	                	listshowindi();            
	                }
              
           	  

  		   			}				

			} catch (JSONException e) {
				Log.e("shin",e.getMessage());
			}
             
              
       }

       @Override
       public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
        Throwable error) {
            // called when response HTTP status is "4XX" (eg. 401, 403, 404)
     	   toastshow(getText(R.string.all_message1).toString());
           finish();
           
       }
    });

}

/**
 * Only id 1 is handled: an indeterminate spinner the user can cancel with back; other ids go to
 * the default.
 */
@Override
protected Dialog onCreateDialog(int id) {
    switch (id) {
    case 1:
            dlgProgress = new ProgressDialog(this);
              dlgProgress.setMessage("잠시만 기다려 주세요...");
              dlgProgress.setIndeterminate(true);
              dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
              dlgProgress.setCancelable(true);
              return dlgProgress;
    default:
      return super.onCreateDialog(id);
    }
 }

// Returns true (after a toast) when neither mobile nor wifi is connected.
public boolean get_internet(){
	
	try{
	
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When mobile information exists, the device counts as online if mobile or wifi is
		// CONNECTED.
		if( (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null)&&(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)  ){
			NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo mobile2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			//연결 상태를 알려줌 wifi가 연결되어 있습니까? 또는 모바일 네트워크가 연결되어 있습니까?
			if (mobile.getState()==NetworkInfo.State.CONNECTED || mobile2.getState()==NetworkInfo.State.CONNECTED  )
			{		
				return false;
			}else{
				toastshow( getText(R.string.chmsg_str4).toString());
				return true;
			}
		}else{
			// Without mobile information only wifi is checked.
			NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(mobile.getState()==NetworkInfo.State.CONNECTED ){
				return false;//연결상태입니다.
			}else{		
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}
		}
	}catch(Exception e){
		// Any exception, such as missing network information, counts as online, so the request is
		// attempted.
		return false;
	}

}

	/**
	 * Counts checked children across all groups; any check shows the bottom bar. Group flags are
	 * not counted.
	 */
	void chkbline() {
		int cut = 0;

		for(int a = 0; a < m_ordersmain.size(); a++) {
			ArrayList<Feed_Sangse> m_subordersmain = m_ordersmain.get(a).getsublist(); 

			for(int i = 0; i < m_subordersmain.size(); i++) {
				Feed_Sangse order = m_subordersmain.get(i);
				if(order.getcheck()) {
					cut++;
				}
			}
		}

		if(cut > 0) {
			allline.setVisibility(View.VISIBLE);
		} else {
			allline.setVisibility(View.GONE);
		}

		// Shows the count followed by a fixed suffix, e.g. three checked children give 3 and the
		// suffix.
		sutext.setText(Integer.toString(cut)+"건 ");		
	}

    /**
     * Keeps groupStatus in step with the user's expand and collapse actions; nothing is written
     * while groupStatus is still null.
     */
    private void setListEvent() {
	 	 
        mylistview.setOnGroupExpandListener(new OnGroupExpandListener() {
		     public void onGroupExpand(int groupPosition) {
		                
		        if(groupStatus!=null){
		            groupStatus[groupPosition]=1;
		        }
		     }
		});
		 
		mylistview.setOnGroupCollapseListener(new OnGroupCollapseListener() {
		   public void onGroupCollapse(int groupPosition) {
		       if(groupStatus!=null){
		          groupStatus[groupPosition]=0;  
		       }
		    }
		});
    }

    /**
     * Returns 0 when roll_book_subject has a row for scode whose sedit is 1, and 1 when sedit is
     * anything else or the class has no row.
     */
    public int chk_complete(String scode) {
    	SQLiteDatabase mdb;
        mdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        String query = "select sedit from roll_book_subject where scode=?";
        Cursor cu = mdb.rawQuery(query, new String[] { String.valueOf(scode) });
        cu.moveToFirst();
        int count = cu.getCount();

        int chk = 1;

        if(count > 0) {
        	String sedit = cu.getString(0);

            if(sedit.equals("1")) {
            	chk = 0;
            } else {
            	chk = 1;
            }
        } else {
        	chk = 1;
        }

        cu.close();
        mdb.close();
        
        return chk;
    }

    /**
     * Returns 1 for any scode.
     */
    public int editchk(String scode) {
        int chk = 1;
        return chk;
    }

	/**
	 * Returns false so touches are never consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Reads m_ordersmain afresh on every call, so loaders only need setAdapter or
	 * notifyDataSetChanged after replacing it.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	    Context ctx;
		public MyExpandableListAdapter(Context mainmenu) {
	        ctx = mainmenu;

		}

	    public Object getChild(int groupPosition, int childPosition) {
	        return m_ordersmain.get(groupPosition).getsublist().get(childPosition);
	    }

	    public int getChildrenCount(int groupPosition) {
	        return m_ordersmain.get(groupPosition).getsublist().size();
	    }

	    public Object getGroup(int groupPosition) {
	        return m_ordersmain.get(groupPosition);
	    }

	    public int getGroupCount() {
	        return m_ordersmain.size();
	    }

		/**
		 * Inflates the given layout only when no recycled view is passed in.
		 */
		public View getConvertView(View v, int table) {
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(table, null);
	        }
	        return v;
		}

	    /**
	     * Builds a group row: picks the layout by mode, wires the group checkbox and four row
	     * buttons, shows a photo in image mode, appends extra info and per-group counts to the
	     * name, and styles the status button by hstatus. A recycled view keeps the layout chosen
	     * when it was first inflated.
	     */
	    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	        View v = convertView;
			if (v == null) 
	        {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // Text mode and all indi views use sangseitem; other views in image mode use
	            // sangseitemimage, which has a profileimage.
	            if(Xidstory_main.viewgubun.equals("text")) {
		            v = vi.inflate(R.layout.sangseitem, null);
	            } else if(gubun.equals("indi") || gubun.equals("indistu") || gubun.equals("indi_profess")) {
	            	v = vi.inflate(R.layout.sangseitem, null);
	            } else {
	            	v = vi.inflate(R.layout.sangseitemimage, null);
	            }
	        }
	        
	        final Feed_SangseMain m_orders = m_ordersmain.get(groupPosition);
	        if (m_orders != null)
	        {
				TextView suntext = (TextView) v.findViewById(R.id.suntext);
				TextView nametext = (TextView) v.findViewById(R.id.nametext);
				TextView statetext = (TextView) v.findViewById(R.id.statetext);
				final Button statusbtn = (Button) v.findViewById(R.id.statusbtn);
				final LinearLayout editline = (LinearLayout) v.findViewById(R.id.editline);
				final Button statusbtna = (Button) v.findViewById(R.id.statusbtna);
				final Button statusbtnb = (Button) v.findViewById(R.id.statusbtnb);
				final Button statusbtnc = (Button) v.findViewById(R.id.statusbtnc);
				final Button statusbtnd = (Button) v.findViewById(R.id.statusbtnd);
	            CheckBox secheck = (CheckBox) v.findViewById(R.id.secheck1);

				String hrno = m_orders.gethrno();
				m_orders.gethid();

				// Non-focusable controls inside the row let ExpandableListView still receive row
				// clicks.
				secheck.setFocusable(false);
                if(secheck != null) {
                    // Hidden for students, rows maineditchk rejects, indi_profess and locked
                    // classes.
                    if(Xidstory_main.studentgubun == 1 || Xidstory_main.maineditchk(hrno) == 0 || gubun.equals("indi_profess") || c_complete == 0) {
                        secheck.setVisibility(View.GONE);
                    }
	            	secheck.setChecked(m_orders.getcheck());
	                secheck.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
					    	// Checking a group checks every child except those in 21, 22, 23, 24
					    	// or 92 (unchecked) and OUT (left as is), without per-child edit
					    	// tests; unchecking clears them all.
					    	if(Xidstory_main.maineditchk(hrno) == 1 && c_complete == 1) {
					    		if(secheck.isChecked()) {
					    			m_orders.setcheck(true);
					    			ArrayList<Feed_Sangse> m_subordersmain = m_ordersmain.get(groupPosition).getsublist();
					    			for(int i = 0; i < m_subordersmain.size(); i++) {
										Feed_Sangse order = m_subordersmain.get(i);
										if(!order.gethstatus().equals("OUT")) {
											if(order.gethstatus().equals("21") || order.gethstatus().equals("22") || order.gethstatus().equals("23") || order.gethstatus().equals("24") || order.gethstatus().equals("92")) {
												order.setcheck(false);
											} else {
												order.setcheck(true);
											}
										}
					    			}
					    			m_adapter_sangse.notifyDataSetChanged();
					    		} else {
					    			m_orders.setcheck(false);
					    			ArrayList<Feed_Sangse> m_subordersmain = m_ordersmain.get(groupPosition).getsublist();
					    			for(int i = 0; i < m_subordersmain.size(); i++) {
										Feed_Sangse order = m_subordersmain.get(i);
										order.setcheck(false);
					    			}
					    			m_adapter_sangse.notifyDataSetChanged();
					    		}
					    		chkbline();
					    	}
					  }
	                });
	            }

	            // Row buttons update the whole student: sendmchk receives every class code in
	            // sclasslist with the group's hid and kind 12, and the panel closes at once
	            // without waiting for the reply.
	            statusbtna.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
                          sendmchk(sclasslist, m_orders.gethid(), "12");
                          editline.setVisibility(View.GONE);
                          statusbtn.setVisibility(View.VISIBLE);
                          secheck.setVisibility(View.VISIBLE);

					  }
	            });
	            // Same as the previous button with kind 13.
	            statusbtnb.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
                          sendmchk(sclasslist, m_orders.gethid(), "13");
                          editline.setVisibility(View.GONE);
                          statusbtn.setVisibility(View.VISIBLE);
                          secheck.setVisibility(View.VISIBLE);

					  }
	            });
	            // Same with kind 14.
	            statusbtnc.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
                          sendmchk(sclasslist, m_orders.gethid(), "14");
                          editline.setVisibility(View.GONE);
                          statusbtn.setVisibility(View.VISIBLE);
                          secheck.setVisibility(View.VISIBLE);

					  }
	            });
	            // Same with kind 11.
	            statusbtnd.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
                          sendmchk(sclasslist, m_orders.gethid(), "11");
                          editline.setVisibility(View.GONE);
                          statusbtn.setVisibility(View.VISIBLE);
                          secheck.setVisibility(View.VISIBLE);

					  }
	            });

				LinearLayout sayuline = (LinearLayout)v.findViewById(R.id.sayuline);
				ImageView asimage = (ImageView)v.findViewById(R.id.asimage); 

				try {
		            // Photos only in image mode outside indi views; profileimage may be absent
		            // when a recycled row came from the text layout.
		            if(Xidstory_main.viewgubun.equals("image") && !gubun.equals("indi") && !gubun.equals("indistu") && !gubun.equals("indi_profess")) {
			            ImageView profileimage = (ImageView) v.findViewById(R.id.profileimage);      
			            if(profileimage != null) {
		        			String image_url = getString(R.string.imageurl) + m_orders.gethid() + ".jpg";

		        			// A real imageurl loads the student's photo; the value local selects
		        			// bundled placeholder images instead.
		        			if(!getString(R.string.imageurl).equals("local")) {
			        			imageLoader.DisplayImage(image_url, profileimage);
		        			} else {
		        				// "local" mode: show a placeholder picked by position instead of loading a photo
		        				Bitmap img1, img2, img3, img4, img5, img6, img7, img8, img9, img10, img11;
		        		        img1 = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
		        				img2 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
		        				img3 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
		        				img4 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
		        				img5 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
		        				img6 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
		        				img7 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
		        				img8 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
		        				img9 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
		        				img10 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
		        				img11 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);

		        				// Placeholder by position: groupPosition % 10 picks check01 to
		        				// check10, e.g. group 13 gives 3 and check04; img1 is set first so
		        				// a failure still leaves a background.
		        				try {
		            				profileimage.setImageBitmap(img1);
		            				if((groupPosition % 10) == 0) {
		            					profileimage.setImageBitmap(img2);
		            				} else if((groupPosition % 10) == 1) {
		            					profileimage.setImageBitmap(img3);
		            				} else if((groupPosition % 10) == 2) {
		            					profileimage.setImageBitmap(img4);
		            				} else if((groupPosition % 10) == 3) {
		            					profileimage.setImageBitmap(img5);
		            				} else if((groupPosition % 10) == 4) {
		            					profileimage.setImageBitmap(img6);
		            				} else if((groupPosition % 10) == 5) {
		            					profileimage.setImageBitmap(img7);
		            				} else if((groupPosition % 10) == 6) {
		            					profileimage.setImageBitmap(img8);
		            				} else if((groupPosition % 10) == 7) {
		            					profileimage.setImageBitmap(img9);
		            				} else if((groupPosition % 10) == 8) {
		            					profileimage.setImageBitmap(img10);
		            				} else if((groupPosition % 10) == 9) {
		            					profileimage.setImageBitmap(img11);
		            				}
		        				} catch(Exception e) {
		        				}
		        			}
			            }
		            }
				} catch (Exception e) {
	            }

				// editchk 1 means the row's edit panel is open in place of the status button and
				// checkbox.
				if(m_orders.geteditchk().equals("1")) {
					statusbtn.setVisibility(View.GONE);
					secheck.setVisibility(View.GONE);
					editline.setVisibility(View.VISIBLE);
				} else {
					statusbtn.setVisibility(View.VISIBLE);
                    // The checkbox reappears only where editing is allowed.
                    if(Xidstory_main.studentgubun == 1 || Xidstory_main.maineditchk(hrno) == 0 || gubun.equals("indi_profess") || c_complete == 0) {
                    } else {
						secheck.setVisibility(View.VISIBLE);
                    }
					editline.setVisibility(View.GONE);
				}

	            statusbtna.setFocusable(false);
	            statusbtnb.setFocusable(false);
	            statusbtnc.setFocusable(false);
	            statusbtnd.setFocusable(false);
	            statusbtn.setFocusable(false);
	            
	            // Row number is 1-based.
	            if (suntext != null) {
	            	suntext.setText(Integer.toString(groupPosition+1));
	            }
	            
	            if (nametext != null) {                	
	            	nametext.setText(m_orders.gethname());

	            	// etcinfo other than empty or the text null is appended in red after a space,
	            	// except in indi and indistu views.
	            	if(m_orders.getetcinfo() != null && !m_orders.getetcinfo().equals("") && !m_orders.getetcinfo().equals("null") && !gubun.equals("indi") && (!gubun.equals("indistu") || gubun.equals("indi_profess"))) {
						String valuestring1 = " " + m_orders.getetcinfo();
						SpannableStringBuilder ssb1 = new SpannableStringBuilder(valuestring1);
						ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, valuestring1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(ssb1);
		            }
					
					// Department and grade go on a new line in grey unless the department is empty
					// or a single space or the grade is a single space.
					if(m_orders.getdept().equals("") || m_orders.getdept().equals(" ")
						|| m_orders.getgrade().equals(" ")) {
					} else {
						String valuestring2 = "\n" + m_orders.getdept() + "  " + m_orders.getgrade();
						SpannableStringBuilder ssb2 = new SpannableStringBuilder(valuestring2);
						ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, valuestring2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(ssb2);
					}

					ArrayList<Feed_Sangse> m_subordersmain = m_ordersmain.get(groupPosition).getsublist();
					int asay = 0;
					int csay = 0;
					int osay = 0;

					// Per-group counts use the same buckets as suchkstr, e.g. children 11, 12 and
					// 13 give 1 in each; NONE and unlisted kinds are not counted.
					for(int i = 0; i < m_subordersmain.size(); i++) {
						Feed_Sangse order = m_subordersmain.get(i);
						if(order.gethstatus().equals("0") || order.gethstatus().equals("1") || order.gethstatus().equals("11") || order.gethstatus().equals("21")) {
							osay++;
						} else if(order.gethstatus().equals("3") || order.gethstatus().equals("13") || order.gethstatus().equals("23")
							|| order.gethstatus().equals("35") || order.gethstatus().equals("36")
							|| order.gethstatus().equals("4") || order.gethstatus().equals("14") || order.gethstatus().equals("24")) {
							asay++;
						} else if(order.gethstatus().equals("2") || order.gethstatus().equals("12")
							|| order.gethstatus().equals("22") || order.gethstatus().equals("92")
							|| order.gethstatus().equals("5") || order.gethstatus().equals("6")
							|| order.gethstatus().equals("OUT")) {
							csay++;
						}
					}
					
					String name1 = "\n" + getText(R.string.sub3_string17).toString() + ":" + Integer.toString(csay);
					String name2 = "  " + getText(R.string.sub3_string18).toString() + ":" + Integer.toString(asay);
					String name3 = "  " + getText(R.string.sub3_string19).toString() + ":" + Integer.toString(osay);

					SpannableStringBuilder ssb1 = new SpannableStringBuilder(name1);
					ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, name1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					SpannableStringBuilder ssb2 = new SpannableStringBuilder(name2);
					ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, name2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					SpannableStringBuilder ssb3 = new SpannableStringBuilder(name3);
					ssb3.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, name3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					nametext.append(ssb1);
					nametext.append(ssb2);
					nametext.append(ssb3);
	            }
	
	            if (statetext != null) {
	            	// Group rows end with sayuline hidden whatever hsayu holds, because the line
	            	// after this test hides it again; statetext still receives sangse_string6 and
	            	// the reason.
	            	if(m_orders.gethsayu().equals("0") || m_orders.gethsayu().equals("1") || m_orders.gethsayu().equals("null") || m_orders.gethsayu().equals("")) {
	            		sayuline.setVisibility(View.GONE);
	            	} else {
	            		sayuline.setVisibility(View.VISIBLE);
	            	}

					sayuline.setVisibility(View.GONE);
					statetext.setText(getText(R.string.sangse_string6).toString() + " : " + m_orders.gethsayu());
	            }

				// auto_save_icon marks status 2 and passive_save_icon status 12.
				Bitmap aimg = BitmapFactory.decodeResource(getResources(),R.drawable.auto_save_icon);
				Bitmap cimg = BitmapFactory.decodeResource(getResources(),R.drawable.passive_save_icon);

				if(m_orders.gethstatus().equals("2")) {
					asimage.setVisibility(View.VISIBLE);
					asimage.setImageBitmap(aimg);
				} else if(m_orders.gethstatus().equals("12")) {
					asimage.setVisibility(View.VISIBLE);
					asimage.setImageBitmap(cimg);
				} else {
					asimage.setVisibility(View.GONE);
				}

	            // For group rows the icon and the status button end hidden; the button stays
	            // disabled for students and indi_profess.
	            if (statusbtn != null) {
	            	asimage.setVisibility(View.GONE);
	            	statusbtn.setVisibility(View.GONE);

                    if(Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
                        statusbtn.setEnabled(false);
                    } else {
                        statusbtn.setEnabled(true);
                    }

                    // Staff types 0 and 2 get a handler that opens the edit panel when editing is
                    // allowed and otherwise shows a fixed message.
                    if(Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
                    	if(gubun.equals("indi_profess")) {
                    	} else {
		                    statusbtn.setOnClickListener(new OnClickListener() {
							  public void onClick(View v) {
							    	if(Xidstory_main.maineditchk(hrno) != 0 && c_complete != 0) {
                                        listpos = mylistview.getFirstVisiblePosition();
							    		editline.setVisibility(View.VISIBLE);
							    		m_orders.seteditchk("1");
							    		secheck.setVisibility(View.GONE);
							    		statusbtn.setVisibility(View.GONE);
							    	} else {
		            					toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
							    	}
							  }
		                    });
                    	}
                    }

					// Label and colours by status: NONE, 0, 1, 11 and 21 white on imagebtn15
					// (sub3_string21 for NONE, otherwise sub3_string19); 3, 13, 23 sub3_string18;
					// 4, 14, 24 sub3_string22; 92 sub3_string17 with chmsg_str42; every other
					// status sub3_string17.
					if(m_orders.gethstatus().equals("NONE") || m_orders.gethstatus().equals("0") || m_orders.gethstatus().equals("1") || m_orders.gethstatus().equals("11") || m_orders.gethstatus().equals("21")) {
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						statusbtn.setTextColor(Color.parseColor("#ffffff"));
						statusbtn.setEnabled(true);
						
						if(m_orders.gethstatus().equals("NONE")) {
							statusbtn.setText(getText(R.string.sub3_string21).toString());
						} else {
							statusbtn.setText(getText(R.string.sub3_string19).toString());
						}
					} else if(m_orders.gethstatus().equals("3") || m_orders.gethstatus().equals("13") || m_orders.gethstatus().equals("23")) {
						statusbtn.setEnabled(true);
						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
						statusbtn.setText(getText(R.string.sub3_string18).toString());
					} else if(m_orders.gethstatus().equals("4") || m_orders.gethstatus().equals("14") || m_orders.gethstatus().equals("24")) {
						statusbtn.setEnabled(true);
						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
						statusbtn.setText(getText(R.string.sub3_string22).toString());
					} else if(m_orders.gethstatus().equals("92")) {
						statusbtn.setEnabled(true);
						statusbtn.setTextColor(Color.parseColor("#ffffff"));
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
						statusbtn.setText(getText(R.string.sub3_string17).toString() + "("+ getText(R.string.chmsg_str42).toString() + ")");
					} else {
						statusbtn.setEnabled(true);
						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
						statusbtn.setText(getText(R.string.sub3_string17).toString());
					}
	            }
	        }
	        return v;
	    }
	    
		    /**
		     * Child id is the position, matching getGroupId; with hasStableIds true the list
		     * treats these ids as stable.
		     */
		    @Override
		    public long getChildId(int groupPosition, int childPosition) {
		        return childPosition;
		    }
		 
		    /**
		     * Builds a child row, one week of a student or one entry of a week: checkbox synced
		     * with the group, date and time labels, reason line, edit panel, and status button
		     * styled by hstatus.
		     */
		    @Override
		    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		        View v = convertView;
		        if (v == null) {
		        	LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	// Gongil Y uses sangseitemc2, otherwise sangseitemc.
		        	if(getText(R.string.Gongil).equals("Y"))
		        	{
		        		v = vi.inflate(R.layout.sangseitemc2, null);
		        	}
		        	else
		        	{
		        		v = vi.inflate(R.layout.sangseitemc, null);
		        	}
		        }
		        final Feed_Sangse p_child = m_ordersmain.get(groupPosition).getsublist().get(childPosition);
		        
		        if (p_child != null) {
		        	
		            TextView suntext = (TextView) v.findViewById(R.id.suntext);	
		            TextView nametext = (TextView) v.findViewById(R.id.nametext);
		            //Sayu
		            TextView statetext = (TextView) v.findViewById(R.id.statetext);	             
		            final Button statusbtn = (Button) v.findViewById(R.id.statusbtn);
		            //EditLine
		            final LinearLayout editlinec = (LinearLayout) v.findViewById(R.id.editline);
		            Button statusbtna = (Button) v.findViewById(R.id.statusbtna);
		            Button statusbtnb = (Button) v.findViewById(R.id.statusbtnb);
		            Button statusbtnc = (Button) v.findViewById(R.id.statusbtnc);
		            Button statusbtnd = (Button) v.findViewById(R.id.statusbtnd);
		            LinearLayout sayuline = (LinearLayout) v.findViewById(R.id.sayuline);
		            final ImageView asimage = (ImageView) v.findViewById(R.id.asimage);
		            final CheckBox secheck1 =  (CheckBox) v.findViewById(R.id.secheck1);	  		            
		            
		            	// Values captured for the listeners below; they reflect the row as it was
		            	// when drawn.
		            	final String hstatus = p_child.gethstatus();
		            	final String etcinfo = p_child.getetcinfo();
		            	final String hrno = p_child.gethrno();
		            	statusbtn.setFocusable(false);
		            	secheck1.setFocusable(false);
		            	
		            	statusbtna.setFocusable(false);
		            	statusbtnb.setFocusable(false);
		            	statusbtnc.setFocusable(false);
		            	statusbtnd.setFocusable(false);
		            	
		            if(secheck1 != null)
		            {		            				                
	            		// Changing a child recomputes the group flag: the group is checked only
	            		// when all children are, e.g. 3 of 4 checked leaves it unchecked; both
	            		// flags then feed chkbline.
	            		secheck1.setChecked(p_child.getcheck());
			            	secheck1.setOnClickListener(new OnClickListener(){
				            				@Override
				            				public void onClick(View v) {
				            				if(secheck1.isChecked() == true)
				            				{
				            					p_child.setcheck(true);
				            				}
				            				else
				            				{
				            					p_child.setcheck(false);
				            				}
				            				// the group is checked only when all of its children are checked
				            				ArrayList<Feed_Sangse> mlist = m_ordersmain.get(groupPosition).getsublist();
				            				int chknum = 0;
				            				for(int io=0; io < mlist.size(); io++)
				            				{
				            					if(mlist.get(io).getcheck() == true)
				            					{
				            						chknum = chknum + 1;
				            					}
				            				}
				            				Feed_SangseMain posnode = m_ordersmain.get(groupPosition);
				            				if(chknum == mlist.size())
				            				{
				            					posnode.setcheck(true);
				            				}
				            				else
				            				{
				            					posnode.setcheck(false);
				            				}
								            	m_adapter_sangse.notifyDataSetChanged();
								            	chkbline();
				            			}
			            	});
		            }
		            // date text
		            if (suntext != null) {
		               suntext.setText(p_child.getdatetext());
		            }     
		            // list_text(time)
		            if (nametext != null) {
		            	// Time text longer than four characters is shown; otherwise
		            	// stimelist[childPosition], when the extras supplied an entry for that
		            	// position.
		            	if(p_child.gettimetext() != null && p_child.gettimetext().length() > 4)
		            	{
		            		nametext.setText(p_child.gettimetext());
		            	}
		            	else
		            	{
		            		if(stimelist != null) {
		            			if(stimelist.length > childPosition) {
		            				nametext.setText(stimelist[childPosition]);
		            			}
		            		}
		            	}
		            }            		            
		            // sayu text
		            if (statetext != null) {
		            	// Reasons 0, 1, the text null and empty hide the reason line; statetext is
		            	// set either way.
		            	if(p_child.gethsayu().equals("0") || p_child.gethsayu().equals("1")
		            			|| p_child.gethsayu().equals("null") || p_child.gethsayu().equals(""))
		            	{
		            		sayuline.setVisibility(View.GONE);
		            	}
		            	else
		            	{
		            		sayuline.setVisibility(View.VISIBLE);
		            	}
		            	statetext.setText(getText(R.string.sangse_string6).toString() + " : " + p_child.gethsayu());
		            } 
		            // An open edit panel (editchk 1) hides the button and checkbox.
		            if(p_child.geteditchk().equals("1"))
		            {
		            	statusbtn.setVisibility(View.GONE);
		            	secheck1.setVisibility(View.GONE);
		            	editlinec.setVisibility(View.VISIBLE);
		            }
		            else
		            {
		            	statusbtn.setVisibility(View.VISIBLE);
		            	// Checkbox shown only for editable rows in unlocked classes.
		            	if(Xidstory_main.maineditchk(hrno) == 1 && c_complete == 1)
		            	{
		            		secheck1.setVisibility(View.VISIBLE);
		            	}
		            	else
		            	{
		            		secheck1.setVisibility(View.GONE);
		            	}
		            	editlinec.setVisibility(View.GONE);
		            }
		            
		            // Statuses 21 to 24 and OUT never show a checkbox, and 92 shows one only when
		            // GongilEdit is Y.
		            if(p_child.gethstatus().equals("21") ||
		        			p_child.gethstatus().equals("22") ||
		        			p_child.gethstatus().equals("23") ||
		        			p_child.gethstatus().equals("24")||
		        			p_child.gethstatus().equals("OUT"))
		            {
		            	secheck1.setVisibility(View.GONE);
		            }
		            if(p_child.gethstatus().equals("92") && !getText(R.string.GongilEdit).equals("Y"))
		            {
		            	secheck1.setVisibility(View.GONE);
		            }
		            
		            // 92 rows go to sendmchkold92 only when GongilEdit is Y and are otherwise left
		            // alone; other rows use sendmchkold. Kind 12 here; the panel closes
		            // immediately.
		            statusbtna.setOnClickListener(new OnClickListener(){
		        			public void onClick(View v) {
		        				if(hstatus.equals("92"))
		    					{
		    						if(getText(R.string.GongilEdit).equals("Y"))
		    						{
		    							sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "12");
		    						}
		    					}
		    					else
		    					{
		    						sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "12");
		    					}
		        				editlinec.setVisibility(View.GONE);
		        				statusbtn.setVisibility(View.VISIBLE);
		        			}
		            	});
		            // Same routing with kind 13.
		            statusbtnb.setOnClickListener(new OnClickListener(){
		        			public void onClick(View v) {
		    					if(hstatus.equals("92"))
		    					{
		    						if(getText(R.string.GongilEdit).equals("Y"))
		    						{
		    							sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "13");
		    						}
		    					}
		    					else
		    					{
		    						sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "13");
		    					}	        				
		        				editlinec.setVisibility(View.GONE);
		        				statusbtn.setVisibility(View.VISIBLE);
		        			}
		            	});
		            // 92 rows are ignored. With Gongil Y the panel closes and gongil opens for
		            // this single week and student; otherwise kind 14 is sent as by the other
		            // buttons.
		            statusbtnc.setOnClickListener(new OnClickListener(){
		        			public void onClick(View v) {
		        				if(hstatus.equals("92"))
		    					{
		    						return;
		    					}
		        				if(getText(R.string.Gongil).equals("Y"))
		        				{
		        					editlinec.setVisibility(View.GONE);
		        					statusbtn.setVisibility(View.VISIBLE);
		        					p_child.seteditchk("0");
		        					ArrayList<String> slist = new ArrayList<String>();
	        						slist.add(p_child.gethrno());
		        					Intent gongil_intent = new Intent(getApplicationContext(),gongil.class);
		    	    				gongil_intent.putExtra("uid", p_child.gethid());
		    	    				gongil_intent.putExtra("uname", p_child.gethname());	    	    				
		    	    				gongil_intent.putExtra("rnolist", slist.toArray(new String[1]));
		    	    				startActivity(gongil_intent);
		        				}
		        				else
		        				{
		        					if(hstatus.equals("92"))
			    					{
			    						if(getText(R.string.GongilEdit).equals("Y"))
			    						{
			    							sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "14");
			    						}
			    					}
			    					else
			    					{
			    						sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "14");
			    					}
		        					editlinec.setVisibility(View.GONE);
		        					statusbtn.setVisibility(View.VISIBLE);
		        				}
		        			}
		            	});		            
		            // Same routing with kind 11.
		            statusbtnd.setOnClickListener(new OnClickListener(){
		        			public void onClick(View v) {
		        				if(hstatus.equals("92"))
		    					{
		    						if(getText(R.string.GongilEdit).equals("Y"))
		    						{
		    							sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "11");
		    						}
		    					}
		    					else
		    					{
		    						sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "11");
		    					}		    					
		        				editlinec.setVisibility(View.GONE);
		        				statusbtn.setVisibility(View.VISIBLE);
		        			}
		            	});
		            
		            	// Students and indi_profess never get a checkbox, overriding the tests
		            	// above.
		            	if(Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess"))
			            {
		            		secheck1.setVisibility(View.GONE);
			            }
		            	
		            	Bitmap bitmapauto = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
		            	Bitmap bitmappassive = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
		        		if(p_child.gethstatus().equals("2"))
	            		{
		        			asimage.setVisibility(View.VISIBLE);
		        			asimage.setImageBitmap(bitmapauto);
	            		}
		        		else if(p_child.gethstatus().equals("12"))
		        		{
		        			asimage.setVisibility(View.VISIBLE);
		        			asimage.setImageBitmap(bitmappassive);
		        		}
		        		else
		            	{
		            		asimage.setVisibility(View.GONE);
		            	}
		        		if(statusbtn != null) {
		        			if(Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
		        				statusbtn.setEnabled(false);
		        			}
		        			else {
		        				statusbtn.setEnabled(true);
		        			}
		        			// Staff types 0 and 2 outside indi_profess can open the edit panel,
		        			// except for 21 to 24, OUT, and 92 without GongilEdit Y; the editable
		        			// test uses maineditchk and c_complete.
		        			if((Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) && !(gubun.equals("indi_profess"))) {
		        			statusbtn.setOnClickListener(new OnClickListener(){
		        				public void onClick(View v) {				        		
		        					if(hstatus.equals("21") ||
		        						hstatus.equals("22") ||
		        						hstatus.equals("23") ||
		        						hstatus.equals("24")||
		        						hstatus.equals("OUT")) {
		        						return;
		        					}
		        					if(hstatus.equals("92") && !getText(R.string.GongilEdit).equals("Y")) {
		        						return;
		        					}
		        					if(Xidstory_main.maineditchk(hrno) != 0 && c_complete != 0)
		        					{
		        						// Saved so the list returns here after the update redraws
		        						// it.
		        						listpos = mylistview.getFirstVisiblePosition();
		        						editlinec.setVisibility(View.VISIBLE);
			        					p_child.seteditchk("1");
			        					statusbtn.setVisibility(View.GONE);
			        					secheck1.setVisibility(View.GONE);
		        					}
		        					else {
		        						toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
		        					}
		        				}
		        				});
		        			}
		            	// NONE gets none_btn with sub3_string21; 0, 1, 11 and 21 get sub3_string19
		            	// on imagebtn15.
		            	if(p_child.gethstatus().equals("NONE") || p_child.gethstatus().equals("0") ||
		            			p_child.gethstatus().equals("1") || p_child.gethstatus().equals("11") ||
		    					p_child.gethstatus().equals("21"))
		    					{		            				
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));	
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setEnabled(true);
		    						if(p_child.gethstatus().equals("NONE"))
		    						{
		    							statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    							statusbtn.setText(getText(R.string.sub3_string21).toString());
		    							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.none_btn));
		    						}
		    						else
		    						{
		    							statusbtn.setText(getText(R.string.sub3_string19).toString());
		    						}
		    					}
		    					else if(p_child.gethstatus().equals("3") || p_child.gethstatus().equals("13") ||
		    					      p_child.gethstatus().equals("23"))	
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
		    						statusbtn.setText(getText(R.string.sub3_string18).toString());
		    					}
		    					else if(p_child.gethstatus().equals("4") || p_child.gethstatus().equals("14") ||
		    					      p_child.gethstatus().equals("24"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
		    						statusbtn.setText(getText(R.string.sub3_string22).toString());
		    					}
		    					else if(p_child.gethstatus().equals("5"))
		    					{
		    						// Statuses 5, 6, 35 and 36 use imagebtn1115 with fixed label
		    						// texts.
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));	
		    						statusbtn.setText("출석(1차)");
		    					}
		    					else if(p_child.gethstatus().equals("6"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));	
		    						statusbtn.setText("출석(위치X)");
		    					}
		    					else if(p_child.gethstatus().equals("35"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));	
		    						statusbtn.setText("지각(1차)");
		    					}
		    					else if(p_child.gethstatus().equals("36"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));	
		    						statusbtn.setText("지각(위치X)");
		    					}
		    					else if(p_child.gethstatus().equals("92"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));	
		    						statusbtn.setText(getText(R.string.sub3_string17).toString() + "(" + getText(R.string.chmsg_str42).toString() + ")");
		    					}
		    					else if(p_child.gethstatus().equals("OUT"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));	

		    						// OUT shows the row's etcinfo text as the label.
		    						statusbtn.setText(etcinfo);
		    					}
		    					else
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
		    						statusbtn.setText(getText(R.string.sub3_string17).toString());
		    					}
		        			}
		        }

		        return v;
		    }	        
		 
		    @Override
		    public long getGroupId(int groupPosition) {
		        return groupPosition;
		    }
		 
		    /**
		     * Ids are positions, which stay valid because the list is rebuilt whenever
		     * m_ordersmain changes.
		     */
		    @Override
		    public boolean hasStableIds() {
		        return true;
		    }
		 
		    @Override
		    public boolean isChildSelectable(int arg0, int arg1) {
		        // Children are selectable so the child click listener fires.
		        return true;
		    }
	}

	/**
	 * One child row. Loaders fill the slots differently: in indi views dept and grade carry the
	 * schedule time and date. editchkc 1 means the row's edit panel is open, and check starts
	 * false.
	 */
	class Feed_Sangse{
		
		private String hrno;
		private String hid;
		private String hname;
		private String hstatus;
		private String hsayu;
		private String dept;
		private String grade;
		private String etcinfo;
		private String editchkc;
		private String timetext;
		private String datetext;
		/**
		 * Selection flag set by checkboxes and read by the bottom buttons, chkbline and the group
		 * sync.
		 */
		private boolean check;
		 
	    public Feed_Sangse(String hrno, String hid, String hname, String hstatus, String hsayu, String dept, 
	    		 String grade, String etcinfo, String editchkc, String timetext, String datetext){
	    	this.hrno = hrno;
	    	this.hid = hid;
	    	this.hname = hname;
	        this.hstatus = hstatus;
	        this.hsayu = hsayu;
	        this.dept = dept;
	        this.grade = grade;
	        this.etcinfo = etcinfo;
	        this.editchkc = editchkc;
	        this.timetext = timetext;
	        this.datetext = datetext;	        
	        this.check = false;
	    }
	 
	    public String gethrno(){
	    	return hrno;
	    }
	    public String gethid(){
	    	return hid;
	    }
	    public String gethname(){
	    	return hname;
	    }	    
		public String gethstatus() {
			return hstatus;
		}
		public String gethsayu() {
			return hsayu;
		}
		public String getdept() {
			return dept;
		}
		public String getgrade() {
			return grade;
		}
		public String getetcinfo() {
			return etcinfo;
		}
		public String geteditchk() {
			return editchkc;
		}
		public String gettimetext() {
			return timetext;
		}
		public String getdatetext() {
			return datetext;
		}
		public boolean getcheck() {
			return check;
		}
		public void sethrno(String hrno) {
			this.hrno = hrno;
		}		
		public void sethid(String hid) {
			this.hid = hid;
		}
		public void sethname(String hname) {
			this.hname = hname;
		}
		public void sethstatus(String hstatus) {
			this.hstatus = hstatus;
		}
		public void sethsayu(String hsayu) {
			this.hsayu = hsayu;
		}
		public void setdept(String dept) {
			this.dept = dept;
		}
		public void setgrade(String grade) {
			this.grade = grade;
		}
		public void setetcinfo(String etcinfo) {
			this.etcinfo = etcinfo;
		}
		public void seteditchk(String editchkc) {
			this.editchkc = editchkc;
		}
		public void settimetext(String timetext) {
			this.timetext = timetext;
		}
		public void setdatetext(String datetext) {
			this.datetext = datetext;
		}
		public void setcheck(boolean check) {
			this.check = check;
		}
	}
	
	/**
	 * One group row holding its children in sublist; the list is held by reference, so changes
	 * made through getsublist are seen by the adapter. check is set by the group checkbox or
	 * derived from its children.
	 */
	class Feed_SangseMain{
		
		private String hrno;
		private String hid;
		private String hname;
		private String hstatus;
		private String hsayu;
		private String dept;
		private String grade;
		private String etcinfo;
		private String editchkc;		
		private String timetext;
		private String datetext;
		private boolean check;
		/**
		 * The same list object the loader built, not a copy.
		 */
		private ArrayList<Feed_Sangse> sublist;
		 
	    public Feed_SangseMain(String hrno, String hid, String hname, String hstatus, String hsayu, String dept,  
	    		 String grade, String etcinfo, String editchkc, String timetext, String datetext, ArrayList<Feed_Sangse> sublist){
	    	this.hrno = hrno;
	    	this.hid = hid;
	    	this.hname = hname;
	        this.hstatus = hstatus;
	        this.hsayu = hsayu;
	        this.dept = dept;
	        this.grade = grade;
	        this.etcinfo = etcinfo;
	        this.editchkc = editchkc; 
	        this.timetext = timetext;
	        this.datetext = datetext;
	        this.sublist = sublist;
	        this.check = false;
	    }
	 
	    public String gethrno(){
	    	return hrno;
	    }
	    public String gethid(){
	    	return hid;
	    }
	    public String gethname(){
	    	return hname;
	    }	    
		public String gethstatus() {
			return hstatus;
		}
		public String gethsayu() {
			return hsayu;
		}
		public String getdept() {
			return dept;
		}
		public String getgrade() {
			return grade;
		}
		public String getetcinfo() {
			return etcinfo;
		}
		public String geteditchk() {
			return editchkc;
		}
		public String gettimetext() {
			return timetext;
		}
		public String getdatetext() {
			return datetext;
		}
		public boolean getcheck() {
			return check;
		}
		public ArrayList<Feed_Sangse> getsublist(){
	    	return sublist;
	    }
		public void sethrno(String hrno) {
			this.hrno = hrno;
		}		
		public void sethid(String hid) {
			this.hid = hid;
		}
		public void sethname(String hname) {
			this.hname = hname;
		}
		public void sethstatus(String hstatus) {
			this.hstatus = hstatus;
		}
		public void sethsayu(String hsayu) {
			this.hsayu = hsayu;
		}
		public void setdept(String dept) {
			this.dept = dept;
		}
		public void setgrade(String grade) {
			this.grade = grade;
		}
		public void setetcinfo(String etcinfo) {
			this.etcinfo = etcinfo;
		}
		public void seteditchk(String editchkc) {
			this.editchkc = editchkc;
		}
		public void settimetext(String timetext) {
			this.timetext = timetext;
		}
		public void setdatetext(String datetext) {
			this.datetext = datetext;
		}
		public void setcheck(boolean check) {
			this.check = check;
		}		
	}	

}
