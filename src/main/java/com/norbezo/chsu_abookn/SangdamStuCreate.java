/*
 * Shows a consultation request form whose five spinners are filled from lookup tables in the local
 * SQLite database xid_menu, then posts the chosen codes, a time slot and written content to a
 * remote endpoint. Picking a department in sp1, or an item in sp3, calls onechk, which requeries
 * and rebinds sp2, sp4 and sp5 so their label and code lists match the current filters. The chosen
 * slot is the static sentcnt, a sun row id in Check_TimeList: onResume shows that row on datebtn1
 * and the send handler reads it again. Each request sends a JSON string passed through
 * shinc.sencrypt as the single en_key parameter and reads the reply through shinc.sdecrypt, and
 * the two handlers that act on the reply treat base.xmsg equal to "Ok" as success.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that keeps per-query lookup lists in instance fields and the user's choices in static
 * fields shared by its listeners; it also implements View.OnTouchListener.
 */
public class SangdamStuCreate extends Activity implements View.OnTouchListener {


	/**
	 * Display labels for the spinners; each arraylistN lines up index for index with cdarraylistN,
	 * so one spinner position selects both a label and its code.
	 */
	ArrayList<String> arraylist;	
	ArrayList<String> arraylist1;
	ArrayList<String> arraylist22;
	ArrayList<String> arraylist23;
	ArrayList<String> arraylist3;
	ArrayList<String> arraylist4;
	ArrayList<String> arraylist5;
	
	ArrayList<String> cdarraylist ;	
	ArrayList<String> cdarraylist1 ;
	/**
	 * cdarraylist22, 23 and 24 are parallel: at one index they hold the department, type and gubun
	 * codes of the same SANGDAMKINDList row, and are always read with sp2int.
	 */
	ArrayList<String> cdarraylist22 ;
	ArrayList<String> cdarraylist23 ;
	ArrayList<String> cdarraylist24 ;
	ArrayList<String> cdarraylist3 ;
	ArrayList<String> cdarraylist31 ;
	ArrayList<String> cdarraylist4; 
	ArrayList<String> cdarraylist5; 

	/**
	 * sp1 lists departments, sp2 SANGDAMKINDList rows, sp3 SANGDAMCODEList rows, sp4
	 * SANGDAMMOKJEOKList rows and sp5 SANGDAMGUBUNDONGGIList rows.
	 */
	Spinner sp1,sp2,sp3,sp4,sp5; 
	
	 /**
	  * Holds the date picked in dateSetListener1; the request itself uses the string datestr1
	  * instead.
	  */
	 Calendar calDateTime = Calendar.getInstance();
	 /**
	  * On a picked date, builds datestr1, posts a time-slot query for the current sp2 row, and on
	  * an "Ok" reply replaces Check_TimeList with the returned slots before opening
	  * SangdamStuSub1.
	  */
	 DatePickerDialog.OnDateSetListener dateSetListener1 = new DatePickerDialog.OnDateSetListener() {
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	            int dayOfMonth) {
	        calDateTime.set(Calendar.YEAR, year);
	        calDateTime.set(Calendar.MONTH, monthOfYear);
	        calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String year1 = "", month1 = "";
			year1 = Integer.toString(year);
			month1 = Integer.toString(monthOfYear + 1);
			datestr1 = Integer.toString(year);
			// monthOfYear is zero-based, so one is added and single digits are zero-padded:
			// monthOfYear 2 gives "03", monthOfYear 10 gives "11", appended to the four-digit year
			// to form yyyyMM.
			if (monthOfYear + 1 < 10) {
				datestr1 += "0" + Integer.toString(monthOfYear + 1);	
			}else{
				datestr1 += Integer.toString(monthOfYear + 1);
			}
			
		        			 
		    	 		String ncurl = getResources().getString(R.string.sangdamurl)+"en_p_hannam_sangdam_stu_check_time";
						  JSONObject json = new JSONObject();
						  try {
							  // All three codes come from the same sp2int index, so they describe
							  // one SANGDAMKINDList row; sp2 must have a row at that position or
							  // get throws.
							  json.put("SANGDAMBUSEO_CD",cdarraylist22.get(sp2int));
							  json.put("SANGDAM_MONTH", datestr1);
							  json.put("SANGDAMYUHYEONG_CD", cdarraylist23.get(sp2int));
							  json.put("SANGDAMGUBUN_CD", cdarraylist24.get(sp2int));
							  // For department code "13" the request also carries GYOSU_SABEON
							  // taken from the third column of the first MENTOList row; the table
							  // is created first so the select works on a new database, and an
							  // empty table sends "".
							  if( cdarraylist22.get(sp2int).equals("13")) {
								SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
								db.execSQL("CREATE TABLE if not exists MENTOList(sun INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,SABEON TEXT)");
								String sql = "select * from MENTOList";
									Cursor JIMOK = null;
									JIMOK = db.rawQuery(sql, null);
									JIMOK.moveToFirst();
									String sabeon2 = "";
						   			  if( JIMOK.getCount() > 0) {
						   				  sabeon2 = JIMOK.getString(2);
							   			  JIMOK.moveToNext();
						   			  }
						   			  
						   			JIMOK.close();
						   			db.close();	  
								json.put("GYOSU_SABEON", sabeon2);
							  }
							  
						      Log.e("param",json.toString());
					      } catch (JSONException e2) {
					    	  
					    	  Log.e("error23",e2.getMessage());
					      }
						  String result23 = "";
							try {
								// If this call throws, result23 stays empty and the POST still
								// goes out with an empty en_key.
								result23 = shinc.sencrypt(json.toString());
							} catch (UnsupportedEncodingException e) {
								Log.e("error24",e.getMessage());
							}
						  RequestParams params = new RequestParams();
							params.put("en_key", result23);
							AsyncHttpClient client = new AsyncHttpClient();
							client.post(ncurl, params, new AsyncHttpResponseHandler() {
							    @Override

							    public void onSuccess(int statusCode, Header[] headers,byte[] response){
							    	String result22 = "";
							    	// A null body leaves result22 empty; the empty check shows the
							    	// generic message, and the JSONObject parse below then throws
							    	// and is only logged.
							    	if( response != null){
							    		try {
											result22 = shinc.sdecrypt(new String(response));
										} catch (UnsupportedEncodingException e) {
											Log.e("error26",e.getMessage());
										}
							    	}
							    	if( result22.equals("")){
							    		toastshow(getText(R.string.all_message1).toString());
							    	}
							    	Log.e("!!!sangdam",result22);
							    	try {
									      JSONObject json = new JSONObject(result22);
									      JSONObject base = json.getJSONObject("base");
									      String msg = base.getString("xmsg").toString();
									      
									      if( msg.equals("Ok")) {

										    	SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
												// Dropping and recreating the table leaves it
												// holding only this reply's slots, whose sun values
												// are what sentcnt later refers to.
												db.execSQL("drop table if exists Check_TimeList");				
												db.execSQL("CREATE TABLE if not exists Check_TimeList(sun INTEGER PRIMARY KEY AUTOINCREMENT,GYOSU_SABEON TEXT,SANGDAM_ILJA TEXT,SANGDAMYOIL TEXT,YOIL TEXT,SANGDAMSIGAN_FROM TEXT,SANGDAMSIGAN_TO TEXT,SOSOK TEXT,SANGDAMYUHYEONG_CD TEXT,JUNGWON TEXT,JANYEOSUK TEXT)");				

					    				        JSONObject result = json.getJSONObject("result");
					    						JSONArray List = result.getJSONArray("p_Check_TimeList");
									      		String gyosu_sabeon = "",sangdam_ilja = "",sangdamyoil = "",yoil = "",sangdamsigan_from = "",sangdamsigan_to = "",sosok = "",sangdamyuhyeong_cd = "",jungwon = "",janyeosuk = "";
												int i = 0;
									      		int mlistsize = List.length();
												// All inserts share one transaction, committed by
												// setTransactionSuccessful and endTransaction after
												// the loop, so the slots are written as one batch
												// instead of one commit per row.
												db.beginTransaction();
												for( i = 0;i < mlistsize;i++) {
													
													// getString throws JSONException when a key is
													// absent, which leaves the loop and lands in the
													// catch that only logs.
													gyosu_sabeon = List.getJSONObject(i).getString("GYOSU_SABEON");
													sangdam_ilja = List.getJSONObject(i).getString("SANGDAM_ILJA");
													sangdamyoil = List.getJSONObject(i).getString("SANGDAMYOIL");
													yoil = List.getJSONObject(i).getString("YOIL");
													sangdamsigan_from = List.getJSONObject(i).getString("SANGDAMSIGAN_FROM");
													sangdamsigan_to = List.getJSONObject(i).getString("SANGDAMSIGAN_TO");
													sosok = List.getJSONObject(i).getString("SOSOK");
													sangdamyuhyeong_cd = List.getJSONObject(i).getString("SANGDAMYUHYEONG_CD");
													jungwon= List.getJSONObject(i).getString("JUNGWON");
													janyeosuk = List.getJSONObject(i).getString("JANYEOSUK");
													
										 			//DB에 삽입
			
													db.execSQL("insert into Check_TimeList(GYOSU_SABEON,SANGDAM_ILJA,SANGDAMYOIL,YOIL,SANGDAMSIGAN_FROM,SANGDAMSIGAN_TO,SOSOK,SANGDAMYUHYEONG_CD,JUNGWON,JANYEOSUK) " +
																	"values(?,?,?,?,?,?,?,?,?,?);",
																	new Object[]{gyosu_sabeon, sangdam_ilja, sangdamyoil, yoil,
																			sangdamsigan_from, sangdamsigan_to, sosok, sangdamyuhyeong_cd, jungwon, janyeosuk});

											
													
												}
									            db.setTransactionSuccessful();
												db.endTransaction();
												db.close();	

									      		// Zero slots only shows a toast and stays on this
									      		// screen; otherwise SangdamStuSub1 is opened after
									      		// the table is filled.
									      		if( mlistsize == 0) {
									    				toastshow("상담이 없습니다.");

									      		}else{
									      			Log.e("count",Integer.toString(mlistsize));
									      			Intent intent = new Intent(getApplicationContext(), SangdamStuSub1.class);
								    				startActivity(intent);
									      		}

									      }else {
									    	  toastshow("상담일정 검색이 실패 하였습니다. 잠시후 다시 시도 하세요");
									      }
									} catch (JSONException e) {
										Log.e("netlog",e.getMessage());
										
									}
							    }

							    @Override
							    public void onFailure(int statusCode, Header[] headers,byte[] errorResponse,Throwable e) {
							    	// Any HTTP failure shows the generic message and closes this
							    	// activity.
							    	toastshow(getText(R.string.all_message1).toString());
							    	finish();
							    	
									
							    }

							    @Override
							    public void onFinish() {
							        // Completed the request (either success or failure)

							    	Log.e("netlog", "FINISH");
							    }
							});  	
	    	 		




	    }
	};
	
	/**
	 * Static, so these values are shared by every instance and outlive one; onCreate resets nestr
	 * and sentcnt but not the spinner positions. nestr is the content text returned from
	 * sangdamwrite.
	 */
	static String nestr = "";
	static String sp1str ;
	/**
	 * Each spNint is the selected position used to index the matching code list; sp1int and sp1str
	 * are restored when a department choice is rejected.
	 */
	static int sp1int ;
	static String sp2str ;
	static int sp2int ;
	static String sp3str ;
	static String sp31str ;
	static int sp3int ;
	static String sp4str ;
	static int sp4int ;
	static String sp5str ;
	static int sp5int ;
	
	/**
	 * yyyyMM month sent as SANGDAM_MONTH; onCreate sets the current month and the date listener
	 * replaces it.
	 */
	static String datestr1 = "";
	
	/**
	 * -1 means no slot chosen; any other value is matched against the sun column of Check_TimeList
	 * by onResume and the send handler.
	 */
	static int sentcnt = -1;
	
	static Button backbutton,sendbtn,datebtn1,nebtn;
	static TextView mtext;

	/**
	 * One static Toast is reused: the first call creates it with this activity as context and
	 * later calls only swap its text, so new messages replace the shown one instead of queuing
	 * behind it.
	 */
	static Toast t;
	public void toastshow(String xmsg){
		if( t == null ) t = Toast.makeText(this, xmsg, Toast.LENGTH_SHORT);
		else t.setText(xmsg);
		t.show();
	}	
	
	

	/**
	 * Assigned at the end of onCreate and used by every request to transform the outgoing JSON and
	 * the incoming reply.
	 */
	kisa shinc ;
	
	/**
	 * Binds views and click handlers, creates the lookup tables if absent, fills the five spinners
	 * using the first department and first SANGDAMCODEList code as initial filters, and sets
	 * datestr1 to the current month.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangdamcreatestu);
		
		// Resetting the statics keeps an earlier instance's slot and content from carrying into a
		// new form.
		nestr = "";
		sentcnt = -1;
		
		mtext = (TextView)findViewById(R.id.maintext);
		datebtn1 = (Button)findViewById(R.id.datebtn1);
		nebtn = (Button)findViewById(R.id.nebtn);
		sendbtn = (Button)findViewById(R.id.sendbtn);
		sendbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Both checks run before any database or network work: sentcnt -1 means no slot
            	// was picked and an empty nestr means no content was written.
            	if( sentcnt == -1) {
            		toastshow("상담일시를 선택하세요");
            		return;
            	}
            	if( nestr.equals("")) {
            		toastshow("상담내용을 입력하세요");
            		return;
            	}
            	
     	    	String ncurl = getResources().getString(R.string.sangdamurl)+"en_p_hannam_sangdam_stu_save_sangdam";
			  	JSONObject json = new JSONObject();
			  	try {
			        // SINCHEONG_ILJA is today's device date as yyyyMMdd.
			        SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMdd", Locale.KOREA );
			        long mNow = System.currentTimeMillis();
			        Date mReDate = new Date(mNow );
			        String strResultDate = formatter.format(mReDate);
			        	
			        // Department and gubun codes come from sp2's row via sp2int, topic and DONGGI
			        // codes from sp4int and sp5int; each index must fall inside its current list.
			        String sangdambuseo_name_tmp = cdarraylist22.get(sp2int);
			        json.put("SINCHEONG_ILJA", strResultDate);
					json.put("SINCHEONGJA", Xidstory_main.xidid);
					json.put("SANGDAMBUSEO_CD", sangdambuseo_name_tmp);
					json.put("SANGDAMJUJE_CD", cdarraylist4.get(sp4int));
					json.put("SANGDAMDONGGI_CD", cdarraylist5.get(sp5int));
			        json.put("SANGDAMGUBUN_CD", cdarraylist24.get(sp2int));
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
					// The earlier return already excludes -1, so the slot row is always looked up;
					// it supplies the professor id, date and time range.
					if( sentcnt != -1) {
						Cursor c = null;

						c = db.rawQuery("select GYOSU_SABEON,SANGDAM_ILJA,SANGDAMSIGAN_FROM,SANGDAMSIGAN_TO from Check_TimeList where sun="+sentcnt+"",null);
						c.moveToFirst();
						
						if( c.getCount() > 0) {
							String d = c.getString(1);
				  				 			
				  			// SANGDAM_ILJA is stored with separators; characters 0-3, 5-6 and 8-9
				  			// are joined, so a value shaped yyyy-MM-dd becomes yyyyMMdd. A value
				  			// shorter than 10 characters makes substring throw.
				  			String s0 = d.substring(0, 4);
				  			String s1 = d.substring(5, 7);
				  			String s2 = d.substring(8, 10);
				  			String strMyResult0806 = s0+s1+s2;

							json.put("GYOSU_SABEON", c.getString(0));
							json.put("SANGDAM_ILJA", strMyResult0806);
							json.put("SANGDAMSIGAN_FROM", c.getString(2));
							json.put("SANGDAMSIGAN_TO", c.getString(3));
						}
					}
								  
			        // A JSONException in any earlier put is only logged, so the request still goes
			        // out with the fields added up to that point.
			        json.put("SINCHEONG_NAEYONG", nestr);
				    
			    	db.close();	
			        Log.e("param",json.toString());
		      } catch (JSONException e2) {
		    	  
		    	  Log.e("error23",e2.getMessage());
		      }
			  String result23 = "";
				try {
					result23 = shinc.sencrypt(json.toString());
				} catch (UnsupportedEncodingException e) {
					Log.e("error24",e.getMessage());
				}
			  RequestParams params = new RequestParams();
				params.put("en_key", result23);
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(ncurl, params, new AsyncHttpResponseHandler() {
				    @Override

				    public void onSuccess(int statusCode, Header[] headers,byte[] response){
				    	String result22 = "";
				    	if( response != null){
				    		try {
								result22 = shinc.sdecrypt(new String(response));
							} catch (UnsupportedEncodingException e) {
								Log.e("error26",e.getMessage());
							}
				    	}
				    	if( result22.equals("")){
				    		toastshow(getText(R.string.all_message1).toString());
				    	}
				    	Log.e("!!!sangdam",result22);
				    	try {
						      JSONObject json = new JSONObject(result22);
						      JSONObject base = json.getJSONObject("base");
						      String msg = base.getString("xmsg").toString();
						      
						      // Only an "Ok" xmsg closes the form; any other reply keeps it open
						      // so the user can try again.
						      if( msg.equals("Ok")){
						    		  toastshow("상담신청이 완료되었습니다.");
						    			  finish();
						      }else {
						    	  toastshow("상담신청이 실패 하였습니다. 잠시후 다시 시도 하세요");
						      }
						      	
						} catch (JSONException e) {
							Log.e("netlog",e.getMessage());
							
						}
				    }

				    @Override
				    public void onFailure(int statusCode, Header[] headers,byte[] errorResponse,Throwable e) {
				    	// Network failure shows the generic message and closes the form, losing
				    	// the entered content.
				    	toastshow(getText(R.string.all_message1).toString());
				    	finish();
				    	
						
				    }

				    @Override
				    public void onFinish() {
				        // Completed the request (either success or failure)

				    	Log.e("netlog", "FINISH");
				    }
				});  
            	
            }
        });
		
		
		
		backbutton = (Button)findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	 finish();
            }
        });
		
		
		nebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
     
			    // The current content goes out as "msg" so sangdamwrite can edit it; the edited
			    // text comes back through onActivityResult with request code 0.
			    Intent intent = new Intent(getApplicationContext(),sangdamwrite.class);
			    intent.putExtra("msg", nestr);
			    startActivityForResult(intent, 0);			
            }
        });
		

		// Fresh lists for this instance; onechk later swaps in new list objects for the dependent
		// spinners.
		arraylist = new ArrayList<String>();
		arraylist1 = new ArrayList<String>();
		arraylist22 = new ArrayList<String>();
		arraylist23 = new ArrayList<String>();
		arraylist3 = new ArrayList<String>();
		arraylist4 = new ArrayList<String>();
		arraylist5 = new ArrayList<String>();
		
		cdarraylist = new ArrayList<String>();
		cdarraylist1 = new ArrayList<String>();
		cdarraylist22 = new ArrayList<String>();
		cdarraylist23 = new ArrayList<String>();
		cdarraylist24 = new ArrayList<String>();
		cdarraylist3 = new ArrayList<String>();
		cdarraylist4 = new ArrayList<String>();
		cdarraylist5 = new ArrayList<String>();
		
		
    	// The lookup tables are created if absent so the selects below return zero rows instead of
    	// failing on a new database.
    	SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists SINCHEONGSANGTAE_CODEList(sun INTEGER PRIMARY KEY AUTOINCREMENT,COMMON_CD TEXT,SAYONG_YN TEXT,CODE_CD TEXT,COMMON_NAME TEXT)");				
		db.execSQL("CREATE TABLE if not exists SANGDAMKINDList(sun INTEGER PRIMARY KEY AUTOINCREMENT,LABEL TEXT,SANGDAMYUHYEONG_CD TEXT,SANGDAMBUSEO_CD TEXT,SAYONG_YN TEXT,SANGDAMGUBUN_CD TEXT)");				
		db.execSQL("CREATE TABLE if not exists SANGDAMGUBUNDONGGIList(sun INTEGER PRIMARY KEY AUTOINCREMENT,LABEL TEXT,SANGDAMBUSEO_CD TEXT,SAYONG_YN TEXT,SANGDAMDONGGI_CD TEXT,SANGDAMGUBUN_CD TEXT)");				
		db.execSQL("CREATE TABLE if not exists SANGDAMMOKJEOKList(sun INTEGER PRIMARY KEY AUTOINCREMENT,SANGDAMBUSEO_CD TEXT,SANGDAMJUJE_NM TEXT,SANGDAMGUBUN_CD TEXT,SANGDAMJUJE_CD TEXT)");				
		db.execSQL("CREATE TABLE if not exists SANGDAMCODEList(sun INTEGER PRIMARY KEY AUTOINCREMENT,COMMON_NAME TEXT,GROUP_CD TEXT,EOPMU_GB TEXT,COMMON_CD TEXT,SAYONG_YN TEXT,CODE_CD TEXT)");				
		db.execSQL("CREATE TABLE if not exists SANGDAMBUSEOList(sun INTEGER PRIMARY KEY AUTOINCREMENT,SANGDAMBUSEO_CD TEXT,SIMRI_YN TEXT,EOPMU_GB TEXT,SANGDAMBUSEO_NM TEXT,TEAM_CD TEXT)");				

	
		
		// tmpbuseo keeps the first department code in ORDER BY order and filters the initial kind,
		// topic and DONGGI lists before the user picks anything.
		String tmpbuseo = "";
		
			String sql = "select SANGDAMBUSEO_NM,SANGDAMBUSEO_CD from SANGDAMBUSEOList order by SANGDAMBUSEO_CD";
			Cursor JIMOK = null;
			JIMOK = db.rawQuery(sql, null);
			JIMOK.moveToFirst();
			// Looping getCount times with moveToNext keeps labels and codes in step: index i in
			// arraylist1 and cdarraylist1 is the same row.
			for( int i = 0;i< JIMOK.getCount();i++ ) {
				
				arraylist1.add(JIMOK.getString(0));
				cdarraylist1.add(JIMOK.getString(1));
				if( i == 0 ) tmpbuseo = JIMOK.getString(1);
	   			JIMOK.moveToNext();
  			}		
   			JIMOK.close();
   			
   					
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>
			(this, android.R.layout.simple_spinner_item, arraylist1);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 스피너에 어댑터 설정
			sp1 = (Spinner)findViewById(R.id.u1);
			sp1.setPrompt("선택");
			sp1.setAdapter(adapter1);	
			sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The previous position and label are saved so a rejected choice can be
					// undone.
					int prevsp1 = sp1int;
					String prevsp2 = sp1str;
					sp1str = parent.getSelectedItem().toString();
					sp1int = position;
					//1. 멘토인지 체크
					boolean mymentoon = false;
					// Department code "13" is accepted only when MENTOList has at least one row;
					// otherwise a toast is shown and sp1 and its static state return to the
					// previous choice.
					if( cdarraylist1.get(position).equals("13")) {	
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						String sql = "select * from MENTOList";

						Cursor JIMOK = null;
						JIMOK = db.rawQuery(sql, null);
						JIMOK.moveToFirst();
				
			   			  if( JIMOK.getCount() > 0) {
			   				mymentoon = true;

						  }
			   			  
			   			JIMOK.close();
			   			db.close();	  
				   		
			   			if( mymentoon == false ) {
			   				toastshow("멘토가 설정되어있지 않습니다.");
			   				sp1.setSelection(prevsp1);
							sp1str = prevsp2;
							sp1int = prevsp1;
			   			}
					}
					// onechk runs for every selection except a rejected "13", refreshing the
					// dependent spinners for the new department.
					if( cdarraylist1.get(position).equals("13") && mymentoon == false) {
						
					}else {
						
						onechk(cdarraylist1.get(position));
					}
					
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});	
			
			/* 두번째 시작*/
			String sql22 = "select LABEL,SANGDAMBUSEO_CD,SANGDAMYUHYEONG_CD,SANGDAMGUBUN_CD from SANGDAMKINDList where SANGDAMBUSEO_CD="+tmpbuseo+"";
		
			// The initial kind list, filtered by tmpbuseo, fills the three parallel code lists
			// that are later read through sp2int.
			Cursor KIND = null;
			KIND = db.rawQuery(sql22, null);
			KIND.moveToFirst();
			for( int i = 0;i< KIND.getCount();i++ ) {
				
				arraylist22.add(KIND.getString(0));
				cdarraylist22.add(KIND.getString(1));
				cdarraylist23.add(KIND.getString(2));
				cdarraylist24.add(KIND.getString(3));
	   			KIND.moveToNext();
  			}			
   			KIND.close();			
				
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_item, arraylist22);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 스피너에 어댑터 설정
				sp2 = (Spinner)findViewById(R.id.u2);
				sp2.setPrompt("선택");
				sp2.setAdapter(adapter2);	
				sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						
					
						sp2str = parent.getSelectedItem().toString();
						// sp2 only records its position; that position picks the codes used by the
						// send handler, the date listener and datebtn1.
						sp2int = position;
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});		
				/* 세번째 시작*/
				
				String sql3 = "select COMMON_NAME,COMMON_CD from SANGDAMCODEList";
				
				// Unfiltered code list; its first COMMON_CD becomes tmpgubun, the second filter
				// for the topic and DONGGI lists.
				Cursor CODE = null;
				CODE = db.rawQuery(sql3, null);
				CODE.moveToFirst();
				String tmpgubun = "";
				for( int i = 0;i< CODE.getCount();i++ ) {
					
					arraylist3.add(CODE.getString(0));
					cdarraylist3.add(CODE.getString(1));
					if( i == 0) tmpgubun = CODE.getString(1);
		   			CODE.moveToNext();
	  			}		
	   			CODE.close();
	   	
					
				ArrayAdapter<String> adapter3 = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_item, arraylist3);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 스피너에 어댑터 설정
				sp3 = (Spinner)findViewById(R.id.u3);
				sp3.setPrompt("선택");
				sp3.setAdapter(adapter3);	
				sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						
					
						sp3str = parent.getSelectedItem().toString();
						sp3int = position;
						// Changing sp3 reruns onechk with the current department, so sp4 and sp5
						// are requeried under the newly selected code at sp3int.
						onechk(cdarraylist1.get(sp1int));
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});		
				/* 네번째 시작*/
				
				String sql4 = "select SANGDAMJUJE_NM,SANGDAMJUJE_CD,SANGDAMGUBUN_CD from SANGDAMMOKJEOKList where SANGDAMBUSEO_CD='"+tmpbuseo+"' and SANGDAMGUBUN_CD='"+tmpgubun+"'";
				Log.e("목적",sql4);
				// Topic names and codes for the first department and first code; the third column
				// is only logged.
				Cursor MOKJEOK = null;
				MOKJEOK = db.rawQuery(sql4, null);
				MOKJEOK.moveToFirst();
				for( int i = 0;i< MOKJEOK.getCount();i++ ) {
					
					arraylist4.add(MOKJEOK.getString(0));
					cdarraylist4.add(MOKJEOK.getString(1));
		   			Log.e("목적삽입",MOKJEOK.getString(0)+"-"+MOKJEOK.getString(1)+"-"+MOKJEOK.getString(2));
		   			MOKJEOK.moveToNext();
	  			}		
	   			MOKJEOK.close();
	   	
					
				ArrayAdapter<String> adapter4 = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_item, arraylist4);
				adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 스피너에 어댑터 설정
				sp4 = (Spinner)findViewById(R.id.u4);
				sp4.setPrompt("선택");
				sp4.setAdapter(adapter4);	
				sp4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						
					
						sp4str = parent.getSelectedItem().toString();
						sp4int = position;
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});		
				/* 다섯번째 시작*/
				
				String sql5 = "select LABEL,SANGDAMDONGGI_CD from SANGDAMGUBUNDONGGIList where SANGDAMBUSEO_CD='"+tmpbuseo+"' and SANGDAMGUBUN_CD='"+tmpgubun+"'";
				
				// DONGGI labels and codes under the same two filters as the topic list.
				Cursor GUBUN = null;
				GUBUN = db.rawQuery(sql5, null);
				GUBUN.moveToFirst();
				for( int i = 0;i< GUBUN.getCount();i++ ) {
					
					arraylist5.add(GUBUN.getString(0));
					cdarraylist5.add(GUBUN.getString(1));
		   			GUBUN.moveToNext();
	  			}		
	   			GUBUN.close();
	   	
					
				ArrayAdapter<String> adapter5 = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_item, arraylist5);
				adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 스피너에 어댑터 설정
				sp5 = (Spinner)findViewById(R.id.u5);
				sp5.setPrompt("선택");
				sp5.setAdapter(adapter5);	
				sp5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						
					
						sp5str = parent.getSelectedItem().toString();
						sp5int = position;
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});		
				
   			
   			
			
			
			// The shared handle is closed once all five lists are loaded; each later handler opens
			// its own.
			db.close();	
			
	        // datestr1 starts as the current yyyyMM so a month exists before any date is picked,
	        // while the button shows a prompt text instead of a date.
	        SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMM", Locale.KOREA );
	        SimpleDateFormat formatter2 = new SimpleDateFormat ( "yyyy년 MM월", Locale.KOREA );
	        long mNow = System.currentTimeMillis();
	        Date mReDate = new Date(mNow );
	        String strCurrentTime = formatter.format(mReDate);
	        String strCurrentTime2 = formatter2.format(mReDate);

	        // 오늘날짜적용
	        datebtn1.setText("선택하세요");
	        datestr1 = strCurrentTime;

	        
			// Opens SangdamStuSub1 with the three codes of the current sp2 row as extras; with an
			// empty sp2 list the get throws.
			datebtn1.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	Intent intent = new Intent(getApplicationContext(),SangdamStuSub1.class);
	            	intent.putExtra("SANGDAMBUSEO_CD",cdarraylist22.get(sp2int));
	            	intent.putExtra("SANGDAMYUHYEONG_CD",cdarraylist23.get(sp2int));
	            	intent.putExtra("SANGDAMGUBUN_CD",cdarraylist24.get(sp2int));
		    		startActivity(intent);
	            	
	            }
	        });
		        
			// Created last; listeners that use it can only fire after onCreate returns.
			shinc = new kisa();

	}

	/**
	 * Rebuilds sp2, sp4 and sp5 for department ival with new list objects and new adapters each
	 * call; sp4 and sp5 are also filtered by the code at sp3int, so sp3's list must not be empty.
	 * The item listeners set in onCreate stay because findViewById returns the same Spinner views.
	 */
	public void onechk(String ival) {
		arraylist22 = new ArrayList<String>();
		cdarraylist22 = new ArrayList<String>();
		cdarraylist23 = new ArrayList<String>();
		cdarraylist24 = new ArrayList<String>();		
    	SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

    	//두번째 
		String sql22 = "select LABEL,SANGDAMBUSEO_CD,SANGDAMYUHYEONG_CD,SANGDAMGUBUN_CD from SANGDAMKINDList where SANGDAMBUSEO_CD="+ival+"";
		
		Cursor KIND = null;
		KIND = db.rawQuery(sql22, null);
		KIND.moveToFirst();
		for( int i = 0;i< KIND.getCount();i++ ) {
			
			arraylist22.add(KIND.getString(0));
			cdarraylist22.add(KIND.getString(1));
			cdarraylist23.add(KIND.getString(2));
			cdarraylist24.add(KIND.getString(3));
   			KIND.moveToNext();
			}			
			KIND.close();			
			
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>
			(this, android.R.layout.simple_spinner_item, arraylist22);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 스피너에 어댑터 설정
			sp2 = (Spinner)findViewById(R.id.u2);
			sp2.setPrompt("선택");
			sp2.setAdapter(adapter2);	
		
    	/* 네번째 시작*/
		arraylist4 = new ArrayList<String>();	
		cdarraylist4 = new ArrayList<String>();			

		// The second filter is the SANGDAMCODEList code currently selected in sp3.
		String sql4 = "select SANGDAMJUJE_NM,SANGDAMJUJE_CD from SANGDAMMOKJEOKList where SANGDAMBUSEO_CD='"+ival+"' and SANGDAMGUBUN_CD='"+cdarraylist3.get(sp3int)+"'";
		
		Cursor MOKJEOK = null;
		MOKJEOK = db.rawQuery(sql4, null);
		MOKJEOK.moveToFirst();
		for( int i = 0;i< MOKJEOK.getCount();i++ ) {
			
			arraylist4.add(MOKJEOK.getString(0));
			cdarraylist4.add(MOKJEOK.getString(1));
   			MOKJEOK.moveToNext();
			}		
			MOKJEOK.close();
	
			
		ArrayAdapter<String> adapter4 = new ArrayAdapter<String>
		(this, android.R.layout.simple_spinner_item, arraylist4);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 스피너에 어댑터 설정
		sp4 = (Spinner)findViewById(R.id.u4);
		sp4.setPrompt("선택");
		sp4.setAdapter(adapter4);	
		
			/* 다섯번째 시작*/
		arraylist5 = new ArrayList<String>();	
		cdarraylist5 = new ArrayList<String>();						
		// Same two filters as the topic query, so sp4 and sp5 always reflect one department and
		// one code together.
		String sql5 = "select LABEL,SANGDAMDONGGI_CD from SANGDAMGUBUNDONGGIList where SANGDAMBUSEO_CD='"+ival+"' and SANGDAMGUBUN_CD='"+cdarraylist3.get(sp3int)+"'";
		
		Cursor GUBUN = null;
		GUBUN = db.rawQuery(sql5, null);
		GUBUN.moveToFirst();
		for( int i = 0;i< GUBUN.getCount();i++ ) {
			
			arraylist5.add(GUBUN.getString(0));
			cdarraylist5.add(GUBUN.getString(1));
   			GUBUN.moveToNext();
			}		
			GUBUN.close();
	
			
		ArrayAdapter<String> adapter5 = new ArrayAdapter<String>
		(this, android.R.layout.simple_spinner_item, arraylist5);
		adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 스피너에 어댑터 설정
		sp5 = (Spinner)findViewById(R.id.u5);
		sp5.setPrompt("선택");
		sp5.setAdapter(adapter5);	
				
		
			db.close();
	}

    /**
     * Each time the activity comes forward, copies the first xid_log2 row into the login statics
     * of Xidstory_main, then, if a slot is chosen, shows its date and time range on datebtn1.
     */
    @Override
    public void onResume() {
    	SQLiteDatabase db3 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			// xid_log2 is not created in this class, so the select expects the table to exist
			// already.
			String sqlbg3 = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";
			Cursor cc3 = db3.rawQuery(sqlbg3, null);
			cc3.moveToFirst();
			  if( cc3.getCount() > 0) {
				  
				  Xidstory_main.xidid = cc3.getString(0); 
				  Xidstory_main.xidpass = cc3.getString(1); 
				  Xidstory_main.xidname = cc3.getString(2); 
				  Xidstory_main.did = cc3.getString(3); 
			  }
			 cc3.close(); 

			Log.e("sentcnt",Integer.toString(sentcnt));		 
		if( sentcnt != -1) {
			Log.e("선택","이미선택함");
			Cursor c = null;

			c = db3.rawQuery("select SANGDAM_ILJA,SANGDAMSIGAN_FROM,SANGDAMSIGAN_TO from Check_TimeList where sun="+sentcnt+"",null);
			c.moveToFirst();
			// sun is the integer primary key, so the loop sees at most one row.
			for( int i = 0;i< c.getCount();i++ ) {
				// Times are stored as four digits, so "0930" becomes "09:30"; the button then
				// reads the date, the start time, " ~ " and the end time. Values under four
				// characters make substring throw.
				String ssf = c.getString(1).substring(0, 2)+":"+c.getString(1).substring(2, 4);
				String sst = c.getString(2).substring(0, 2)+":"+c.getString(2).substring(2, 4);
				datebtn1.setText(c.getString(0)+" "+ssf+" ~ "+sst);
					}			

		}		
		
		db3.close();	
		mtext.setText("상담신청");	
		super.onResume();
    }
    
    


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); 
     
        // requestCode is not checked because nebtn starts the only request; on RESULT_OK the data
        // Intent must carry a "msg" extra.
        if(resultCode == RESULT_OK){
           String msg = data.getExtras().getString("msg");
           nestr = msg;
           nebtn.setText(msg);
            
        }
    }
	/**
	 * Posts the logged-in id and the given date sd; on success the reply is transformed back,
	 * logged and base.xmsg parsed, and a failed request closes the activity.
	 */
	public void getsangdamdate(String sd) {
		String ncurl = getResources().getString(R.string.sangdamurl)+"en_p_hannam_sangdam_pro_main";
	  	JSONObject json = new JSONObject();
	  	Log.e("sdate",sd);
	  	try {
	        json.put("GYOSU_SABEON",Xidstory_main.xidid);
	        json.put("SANGDAM_ILJA",sd);
      } catch (JSONException e2) {
    	  
    	  Log.e("error23",e2.getMessage());
      }
	  String result23 = "";
		try {
			result23 = shinc.sencrypt(json.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error24",e.getMessage());
		}
	  RequestParams params = new RequestParams();
		params.put("en_key", result23);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ncurl, params, new AsyncHttpResponseHandler() {
		    @Override

		    public void onSuccess(int statusCode, Header[] headers,byte[] response){
		    	String result22 = "";
		    	if( response != null){
		    		try {
						result22 = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						Log.e("error26",e.getMessage());
					}
		    	}
		    	if( result22.equals("")){
		    		toastshow(getText(R.string.all_message1).toString());
		    	}
		    	Log.e("!!!sangdam",result22);
		    	try {
				      JSONObject json = new JSONObject(result22);
				      JSONObject base = json.getJSONObject("base");
				      String msg = base.getString("xmsg").toString();

				} catch (JSONException e) {
					Log.e("netlog",e.getMessage());
					
				}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers,byte[] errorResponse,Throwable e) {
		    	toastshow(getText(R.string.all_message1).toString());
		    	finish();
		    	
				
		    }

		    @Override
		    public void onFinish() {
		        // Completed the request (either success or failure)

		    	Log.e("netlog", "FINISH");
		    }
		});  
	}	
	/**
	 * Holds four strings for one list row; FeedAdapter shows sdate and tyoil.
	 */
	class Feed {
		private String sdate,syoil,tyoil,scount;

		// constructor
		public Feed(String sdate, String syoil,String tyoil,String scount) {
			this.sdate = sdate;
			this.syoil = syoil;
			this.tyoil = tyoil;
			this.scount = scount;
		}

		// getter
		public String getsdate() {
			return sdate;
		}

		public String getsyoil() {
			return syoil;
		}
		public String gettyoil() {
			return tyoil;
		}
		public String getscount() {
			return scount;
		}

		// setter
		public void setsdate(String sdate) {
			this.sdate = sdate;
		}

		public void setsyoil(String syoil) {
			this.syoil = syoil;
		}
		public void settyoil(String tyoil) {
			this.tyoil = tyoil;
		}
		public void setscount(String scount) {
			this.scount = scount;
		}
	}
	/**
	 * Adapter over a Feed list that reuses recycled rows and inflates sangdateitem only when no
	 * row is offered.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {

	    private ArrayList<Feed> items;

	    public FeedAdapter(Context context, int textViewResourceId,
	            ArrayList<Feed> items) {
	        super(context, textViewResourceId, items);
	        this.items = items;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;

	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.sangdateitem, null);
	        }

	        // items is the list also passed to super, so positions match the adapter's own count.
	        Feed o = items.get(position);

	        if (o != null) {
	        TextView suntext = (TextView) v.findViewById(R.id.suntext);
	        TextView nametext = (TextView) v.findViewById(R.id.nametext);

	        LinearLayout mline1 = (LinearLayout) v.findViewById(R.id.mline1);
			LinearLayout mline2 = (LinearLayout) v.findViewById(R.id.mline2);
			LinearLayout mline3 = (LinearLayout) v.findViewById(R.id.mline3);
			// Rows alternate by position: 0 white, 1 #F8F8F8, 2 white. Both branches set a color
			// because a recycled row keeps its previous background.
			if( position % 2 == 0){
				mline1.setBackgroundColor(0xffffffff);
				mline2.setBackgroundColor(0xffffffff);
				mline3.setBackgroundColor(0xffffffff);
			}else{
				mline1.setBackgroundColor(Color.parseColor("#F8F8F8"));
				mline2.setBackgroundColor(Color.parseColor("#F8F8F8"));
				mline3.setBackgroundColor(Color.parseColor("#F8F8F8"));
			}

	            if (suntext != null) {
	            	suntext.setText( o.getsdate());

	             }
	            if (nametext != null) {
	            	nametext.setText( o.gettyoil());

	             }
	        }
	        return v;
	    }	
		
	}
	
	/**
	 * Returns false when the mobile or Wi-Fi network is connected and true, after a toast, when
	 * neither is; any exception also returns false. With no mobile network info and Wi-Fi
	 * connected, the else-if branch returns false.
	 */
	public boolean get_internet(){
		try { 
			//네트웍 코넥션 벨리데이션 체크 
			ConnectivityManager conn = (ConnectivityManager)getSystemService( Context.CONNECTIVITY_SERVICE );
			//인터넷 네트웍 체크 
			if(conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
					&& conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null){
			   //현재 인터넷 상태 체크
					if( conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
							( conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED )) {
						return false;
			    	}else{
			    		toastshow(getText(R.string.chmsg_str4).toString());
	    				return true;
			    	}
			}else if(conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {
				return false;
			}else{
				
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}
			
		} catch( Exception e) { 
			 return false; 
		} 
	}
	/**
	 * Returning false leaves the touch event unconsumed, so normal handling of the view continues.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		  return false;
	}
	

}
