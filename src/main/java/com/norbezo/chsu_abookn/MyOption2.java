/*
 * Settings screen that shows the app version, the device identifier status and the Bluetooth
 * state, and lets the user make the adapter discoverable, toggle log writing, upload the log file
 * and re-send device details to the server. onCreate wires the views and listeners, then enables
 * Bluetooth and starts handler3, which re-checks every second until the adapter is on and then
 * fills in the Bluetooth text. The log-writing choice is kept as a single row in the xid_logwrite
 * table of the xid_menu database; the checkbox writes it and onResume reads it back. Most values
 * come from static fields of Xidstory_main.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOption2 extends Activity {
	/**
	 * Views are held in static fields, so they point at the views of the most recently created
	 * instance of this screen.
	 */
	static  Button backbutton;
	static	Button opt2btn;
	static	Button sendbtn;
	static	Button opt2btnlog;
	static	TextView memtext1;
	static	TextView memtext2;
	static	TextView memtext0;
	static  CheckBox sortchk1;
	static LinearLayout autoline,oline,qline,sline,sailine1;
	/**
	 * One Toast is reused by toastshow, so repeated messages replace the text of the visible toast
	 * instead of queueing new ones.
	 */
	static Toast t;
	private BluetoothAdapter mBtAdapter = null;
	/**
	 * shinc encrypts the device-info request body and decrypts the server reply in sendbtn's
	 * handler.
	 */
	kisa shinc; 
	public void toastshow(String stitle) { //show toast
		   if(t==null) t= Toast.makeText(this, stitle, Toast.LENGTH_SHORT);
		       else t.setText(stitle);
		   t.show();
		   }
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.myoption2);
	    backbutton= (Button) findViewById(R.id.backbutton);
	    sendbtn= (Button) findViewById(R.id.sendbtn);
	    memtext0= (TextView) findViewById(R.id.memtext0);
	    memtext1= (TextView) findViewById(R.id.memtext1);
	    memtext2= (TextView) findViewById(R.id.memtext2);

	    opt2btn= (Button) findViewById(R.id.opt2btn);	   
	    sortchk1= (CheckBox) findViewById(R.id.sortchk1);	   
	    opt2btnlog= (Button) findViewById(R.id.opt2btnlog);
	    opt2btnlog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Posts the file at Xidstory_main.logfile as multipart data together with the user
				// id; if the file is missing, the FileNotFoundException is swallowed and the
				// request still goes out with only the id.
				File myFile = new File(Xidstory_main.logfile);
			 	RequestParams params = new RequestParams();
			      try{ params.put("id",Xidstory_main.xidid); 
			      	  params.put("file",myFile); 
			       } catch(FileNotFoundException e) {}
			
			 	AsyncHttpClient client = new AsyncHttpClient();
		    	client.post(getResources().getString(R.string.uploadurl)+"attachfile_upload.php", params, new AsyncHttpResponseHandler() {					    	   
			
				      @Override
				      public void onSuccess(int statusCode, Header[] headers, byte[] response) {			            	   
				    	  toastshow(getText(R.string.chmsg_str1).toString());
				    	  // empty the uploaded log file
				    	  try { FileOutputStream out = new FileOutputStream(Xidstory_main.logfile);
							   						out.close();
				    	  		} catch (IOException e) {}
			              
			          }
			          @Override
			          public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {			      			              
	      			      toastshow(getText(R.string.all_message1).toString());      				  				       
					    }
			    	 });     
			}
	    });
	    
	    sortchk1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dropping and recreating the table on each click keeps it at exactly one row,
				// which onResume reads as the current setting.
				SQLiteDatabase db;
		    	 db = openOrCreateDatabase("xid_menu",0,null);
		    	 db.execSQL("drop table if exists" + " xid_logwrite");
				 db.execSQL("create table if not exists xid_logwrite(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
		    	 		+ "xid_sgubun TEXT);");
			     	  
			      // The static flag changes at once so the new choice applies without waiting for
			      // onResume; "1" means checked and "0" unchecked.
			      Xidstory_main.logwrite="0";		      
			      String query= "insert into xid_logwrite(xid_sgubun) values(\"0\");";
			      if (sortchk1.isChecked()) { Xidstory_main.logwrite="1";		    		
		    	  query= "insert into xid_logwrite(xid_sgubun) values(\"1\");";}
		    	  db.execSQL(query);
			}});
	    // A device id longer than 50 characters is shown with the normal status; a null or shorter
	    // one gets the abnormal status, and the raw value is printed below in both cases.
	    if(Xidstory_main.did!=null && Xidstory_main.did.length()>50)  { memtext1.setText("상태 : 정상"+"\n"+Xidstory_main.did); }
	    else { memtext1.setText("상태 : 비정상"+"\n"+Xidstory_main.did); }
	    // polls until bluetooth is on, then shows its state and scan mode
	    handler3 = new Handler() {		
	    	@Override
	    	public void handleMessage(Message msg) {
	    		 // Reposts itself every 1000 ms while the adapter is off; once it is on, pending
	    		 // polls are removed and the status text is filled in.
	    		 if(!mBtAdapter.isEnabled()) { handler3.sendEmptyMessageDelayed(0, 1000);}
				 else{ handler3.removeMessages(0);
					  String status="켜짐";
					  String recog="불가능";        
				      if(mBtAdapter.isEnabled()) {
						  // 23 is BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE; when the
						  // adapter is already discoverable, the button that requests
						  // discoverability is hidden.
						  if(mBtAdapter.getScanMode()==23) { opt2btn.setVisibility(View.GONE);
							  						 recog="가능";
						  } else opt2btn.setVisibility(View.VISIBLE);
					  } else { status="꺼짐";
							   opt2btn.setVisibility(View.VISIBLE);
				              }
				      memtext2.setText("상태 : "+status+"\n검색모드 : "+recog+
								"\n주소 : "+Xidstory_main.mac_id);		 
				 }
	    	}
	    };
	    shinc = new kisa();
	    // verlog stays null when the package lookup fails, so the label then reads "VERSION :
	    // null".
	    String verlog =null;
    	try {verlog= getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;	
  		} catch (PackageManager.NameNotFoundException e) {}
  		memtext0.setText("VERSION : "+verlog); 
  		// Shows the last known values from Xidstory_main until handler3 overwrites them with the
  		// live adapter state.
  		memtext2.setText("상태 : "+Xidstory_main.blestatus+"\n"+
					 "검색모드 : "+Xidstory_main.blerstatus+"\n"+
					 "주소 : "+Xidstory_main.mac_id);
	     backbutton.setOnClickListener( new View.OnClickListener() {
		@Override 
		public void onClick(View arg0) { finish(); }
	     }); 

	     opt2btn.setOnClickListener(new View.OnClickListener() { 
	        @Override
	        public void onClick(View v) { 
	           // try the hidden adapter methods first, fall back to the system discoverable request
	           try {Method setDiscoverableTimeout=BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout",int.class);
	              if(setDiscoverableTimeout!=null) {setDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(),0); }
	              Method setScanMode=BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode",int.class);
	              if(setScanMode!=null) {setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(),23); }
	              	// Restarts polling so the status line and the button reflect the new scan
	              	// mode.
	              	handler3.sendEmptyMessageDelayed(0, 1000);
	           } catch(Exception e) { Intent discoverableIntent =new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
	             	 				  discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
	             	 				  startActivityForResult(discoverableIntent,0);
	           }
	        }
	      });	
	     sendbtn.setOnClickListener(new View.OnClickListener() { 
	 	        @Override
	 	        public void onClick(View v) { 
	 	        	// Builds the device record from the stored credentials, device id and
	 	        	// Bluetooth address and name; a JSON or encoding error stops filling the
	 	        	// object, but the request is still sent with the fields already put.
	 	        	JSONObject jsonObj = new JSONObject();
				   	   try { jsonObj.put("duser_id", Xidstory_main.xidid);
			   			 	 jsonObj.put("duser_pw", Xidstory_main.xidpass);	
			   			 	 jsonObj.put("device_id", Xidstory_main.did);
			   			 	 jsonObj.put("device_gubun", "Android");
			   			 	 jsonObj.put("mac_id", Xidstory_main.mac_id);
			   			 	 String verlog =null;
			   	        	try {verlog= getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;	
			   		  		} catch (PackageManager.NameNotFoundException e) {}
			   	       	 	 // Joins the app version, device model and OS release with hyphens.
			   	       	 	 jsonObj.put("receive", verlog+"-"+Build.MODEL+"-"+Build.VERSION.RELEASE);		   			 	 
			   				 jsonObj.put("mac_name", URLEncoder.encode(Xidstory_main.mac_name,"UTF-8"));		
						} catch (JSONException e) {e.printStackTrace();
				        } catch (UnsupportedEncodingException e) { e.printStackTrace(); }
				   	    // If encryption throws, the key parameter is sent as an empty string.
				   	    String sendsecretkey="";
		    	   		try { sendsecretkey=shinc.sencrypt(jsonObj.toString());
		    	   		} catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }
		    	   		
		    	   		RequestParams params = new RequestParams();
		    	   		params.put("key",sendsecretkey);
		    	   		// The shared cookie store lets the server see the session from login; the
		    	   		// request times out after 25000 ms.
		    	   		String loginurl = Xidstory_main.MainURL(getApplicationContext(),"")+"modifydeviceinfo";
	    	        	AsyncHttpClient client = new AsyncHttpClient();
	    	       	 	client.setCookieStore(Xidstory_main.myCookieStoremain);
	    	      	 	client.setTimeout(25000);
	    	   		    client.post(loginurl,params, new AsyncHttpResponseHandler() {
	    	   		      @Override
	    	   		      public void onSuccess(int statusCode, Header[] headers, byte[] response) {
	    	   		    	String jsonstr="";
	    	   		 		try { if(response!=null) {
	    	   		 		        // The reply body is decrypted before parsing; a null body
	    	   		 		        // leaves jsonstr empty.
	    	   		 		        jsonstr = shinc.sdecrypt(new String (response)); //복구 
	    	   		 		    } 
	    	   		 			
	    	   		 	       } catch (UnsupportedEncodingException e) {e.printStackTrace();}
	    	   		 	    	
	    	   		 	    	if(jsonstr.equals("")) { toastshow(getText(R.string.all_message1).toString());
	    	   	   		 	     					
	    	   		 	    	}
	    	   		 		try {
			    	   		 	JSONObject jsonObject = new JSONObject(jsonstr);                                   
			    	   		 	 // Expects an "xidedu" object whose "xmsg" field carries the
			    	   		 	 // result code.
			    	   		 	 JSONObject eduresultObj = jsonObject.getJSONObject("xidedu");	        	 
			    	   		     String temp0 = eduresultObj.getString("xmsg");		   	 
			    	   			 if(temp0.toString().equals("NoLogin")) {
			    	   				 // "NoLogin" opens the login screen in prelogin mode at most
			    	   				 // once per 10000 ms. If the last redirect was 4000 ms ago,
			    	   				 // 4000 is not above 10000, so nothing opens. The timestamp is
			    	   				 // kept in the static Xidstory_main.logouttime.
			    	   				 if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {	
			    	   				     Xidstory_main.logouttime = System.currentTimeMillis(); 
										 Intent intent = new Intent(getApplicationContext(),loginActivity.class);
										 intent.putExtra("mode", "prelogin");
									 	 startActivity(intent); 
			    	   				 }
			    	   			 }
			    	   	   		 boolean TorF=false;
		    	   	   		if(temp0.toString().equals("Ok")) { TorF=true;
		    	   	   		}
	    	   		    } catch(JSONException e) { Log.e("opt2", e.getMessage());}
			    		
			          }
	    	       	  @Override
			          	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    	       		  toastshow(getText(R.string.all_message1).toString());
	    	       		 // On a network failure the screen closes after showing the message.
	    	       		 finish();
	    	       		}});				   	
			 			 		    	   	    		   
	 	        }
	 	      });
	     // mBtAdapter must be set before the first message reaches handler3, because handleMessage
	     // dereferences it; a device without Bluetooth closes the screen.
	     mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	     if (mBtAdapter == null) { toastshow(getText(R.string.all_message16).toString());finish();  }
	       else {
	       		 // enable() returns before the adapter is on, which is why handler3 polls instead
	       		 // of reading the state once.
	       		 if(!mBtAdapter.isEnabled()) { mBtAdapter.enable(); }	
	       		 handler3.sendEmptyMessage(0);
	       		}
	   }
		
			    Handler handler3;

		 @Override
	     protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	     {
			   super.onActivityResult(requestCode, resultCode, data);
			   // resultCode 0 is Activity.RESULT_CANCELED; any other result shows a notice dialog
			   // whose second button opens the help page at the #menu31 anchor.
			   if (resultCode == 0) { Log.e("request", "CANCEL");
		     					  handler3.sendEmptyMessage(0);
		     			       } else 
		     			       { new AlertDialog.Builder(MyOption2.this, AlertDialog.THEME_HOLO_LIGHT).setTitle("안 내").setMessage("이 메뉴에서 설정하면 블루투스를 끊다 다시켜면 블루투스의 설정이 초기화되어 다시 검색 불가능으로 돌아갑니다.\n\n스마트폰의 설정->연결->블루투스->검색허용시간->항상켜짐에 체크하세요.(도움말참조)\n\n일부 검색허용시간 메뉴가 없는 기종은 전자출결옵션의 블루투스항상켜기에 체크 해놓으면 블루투스가 꺼지지않아 블루투스의 설정이 초기화되지 않습니다.").setIcon(R.drawable.icon)
		       				.setPositiveButton("확 인", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {	} })
							.setNegativeButton("도움말보기", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {	
							    	Intent I = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.helpurl)+"#menu31")); 
									startActivity(I);
								}
							 }).show();	
		     				// Both branches restart polling so the displayed scan mode is
		     				// refreshed.
		     				handler3.sendEmptyMessage(0);
		     			   }
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	    	        
	        PersistentCookieStore myCookieStore = Xidstory_main.myCookieStoremain;
	         SQLiteDatabase db;
	    	 // Creating the table if needed lets the query run on first launch; with no row,
	    	 // Xidstory_main.logwrite keeps its current value.
	    	 db = openOrCreateDatabase("xid_menu",0,null);
	    	 db.execSQL("create table if not exists xid_logwrite(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
	    	 		+ "xid_sgubun TEXT);");
	    	  Cursor cursor2 = db.rawQuery("select * from xid_logwrite", null);
		      cursor2.moveToFirst();	
		      // Column 1 is xid_sgubun, since column 0 is the autoincrement sun.
		      if(cursor2.getCount()>0){ Xidstory_main.logwrite = cursor2.getString(1); }
		      cursor2.close();
		      db.close();
    	    // The checkbox is resynced to the stored value on every resume, including after
    	    // returning from other screens.
    	    if(Xidstory_main.logwrite.equals("1")) { sortchk1.setChecked(true);}
    	    else {sortchk1.setChecked(false); }			        
	    }

}
