/*
 * Runs a screen where an operator enters a student ID, looks up that student's registered phone
 * and Bluetooth details on the server, and then checks attendance by sending a push and scanning
 * for the student's Bluetooth address. The label on pbutton acts as the state: onResume sets
 * "정보확인", infotest moves it to "출석체크" or "동일정보삭제", and deletetest moves it back. sendtest starts
 * Bluetooth discovery, and mReceiver reports a match through resulttest or shows a failure when
 * the scan ends without one. Every request sends a JSON body passed through shinc.sencrypt as the
 * form field "key", uses the cookie store shared from Xidstory_main, and runs its response through
 * shinc.sdecrypt. anihandler plays a looping loading animation that each response handler stops.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class testchsangstu extends Activity {
	
	/**
	 * Default Bluetooth adapter, fetched at the end of onCreate. sendtest starts discovery on it,
	 * and mReceiver and onDestroy cancel it.
	 */
	private BluetoothAdapter mBtAdapter;
	/**
	 * Transforms every outgoing JSON body with sencrypt and every incoming response body with
	 * sdecrypt.
	 */
	kisa shinc;
	/**
	 * The views are held in static fields, so the anonymous handlers and the receiver reach them
	 * without an outer instance reference.
	 */
	static EditText idedit;
	static Button pbutton;
	static Button backbutton;
	static ImageView aniimage;
	static TextView memtexta2;
	static LinearLayout topmainline;
	static String userid;
	static String username;
	/**
	 * Index of the next loading frame, kept in 0..23 by the wrap in anihandler.
	 */
	static int anicount = 0;
	Handler anihandler;
    /**
     * Status icons decoded once in onCreate and reused: neutral after a lookup or delete, success
     * on a Bluetooth match, error on failure.
     */
    Bitmap check_round_no = null;
    Bitmap check_round_suc = null;
    Bitmap check_round_error = null;	
    /**
     * Set to 0 before every request from pbutton and set to 1 by mReceiver on a device match. The
     * discovery-finished branch shows a failure only while it is still 0.
     */
    static int chchk;
    static Toast t;
    
    /**
     * These fields hold the student details from the last successful infotest (single match) or
     * sendtest. mReceiver reads mac_id and mac_name, and the memtexta2 dialog reads all of them.
     */
    static String muser_id = "";
    static String device_id = "";
    static String device_gubun = "";
    static String receive = "";
    static String mac_id = "";
    static String mac_name = "";
    static String sugang_student_name = "";
    /**
     * Holds muser_id values of duplicate entries. infotest replaces it with an array sized exactly
     * to macList, and deletetest sends its first idcnt entries.
     */
    static String[] idlist = new String[50];
    static int idcnt;
    
    /**
     * One static Toast is reused, so a new message replaces the text on screen instead of queueing
     * another toast. The first call creates it bound to this activity.
     */
    public void toastshow(String es1) {
    	if(t== null)
    		t = Toast.makeText(testchsangstu.this,es1, Toast.LENGTH_SHORT);				
    	else
    		t.setText(es1);
    	t.show();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testchsang_stu);				
        // Status bitmaps are decoded before any listener can run, because the response handlers
        // set them directly on aniimage.
        check_round_no = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_no);
        check_round_suc = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_suc);
        check_round_error = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_error);    			
		shinc = new kisa();
		
		idedit=(EditText)findViewById(R.id.idedit);
		pbutton=(Button)findViewById(R.id.pbutton);
		backbutton=(Button)findViewById(R.id.backbutton);	
		memtexta2=(TextView)findViewById(R.id.memtexta2);	
		aniimage=(ImageView)findViewById(R.id.aniimage);	
		topmainline=(LinearLayout)findViewById(R.id.topmainline);	

		  // Tapping the background layout hides the soft keyboard opened for idedit.
		  topmainline.setOnClickListener(new View.OnClickListener(){
		    	public void onClick(View v) {
            		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            		imm.hideSoftInputFromWindow(idedit.getWindowToken(), 0);		    		
		    	}
		    });
		  
		  // The button label decides which request is sent next
		  pbutton.setOnClickListener(new View.OnClickListener(){
		    	// Empty input is ignored. Each branch resets chchk, starts the animation chain 50
		    	// ms later, stores the typed ID in userid for the request body, and then sends the
		    	// request. anihandler is assigned later in onCreate, but a click can only come
		    	// after onCreate returns, so it is set by then.
		    	public void onClick(View v) {  
		    		if(idedit.getText().toString().length()>0){
		    		    if(pbutton.getText().toString().equals("정보확인")){
			    			chchk = 0;
			    			anihandler.sendEmptyMessageDelayed(0, 50);
			    			userid=idedit.getText().toString();
			    			memtexta2.setText(userid+"님의 정보를 요청합니다.");			    			
			    			infotest();
			    		}else if(pbutton.getText().toString().equals("출석체크")){
			    			chchk = 0;
			    			anihandler.sendEmptyMessageDelayed(0, 50);
			    			userid=idedit.getText().toString();
			    			memtexta2.setText("출석체크를 시작합니다.");		    			
			    			sendtest();
			    		}else if(pbutton.getText().toString().equals("동일정보삭제")){
			    			chchk = 0;
			    			anihandler.sendEmptyMessageDelayed(0, 50);
			    			userid=idedit.getText().toString();
			    			memtexta2.setText("동일정보를 삭제합니다.");		    			
			    			deletetest();
			    		}		    			
		    		}	    		
		    	}
		    });		  
		  
		  backbutton.setOnClickListener(new View.OnClickListener(){
		    	public void onClick(View v) {  
		    		finish();		    		
		    	}
		    });		  
		  
		  memtexta2.setOnClickListener(new View.OnClickListener(){
		    	public void onClick(View v) {  
		    		// Builds the detail text from the last fetched fields. replaceAll then removes
		    		// every literal "null" text, so a field holding JSON null (or still null,
		    		// which concatenates as "null") shows as blank. It would also strip "null"
		    		// from inside a real value.
		    		String fullmsg = "이름 : "+sugang_student_name+"\n아이디 : "+muser_id+"\n앱버전 : "+receive+"\n폰구분 : "+device_gubun+"\nDevice_Id : "+device_id+"\n\nMac_Name : "+mac_name+"\n\nMac_Id : "+mac_id+"\n";
		    		fullmsg = fullmsg.replaceAll("null", "");
					new AlertDialog.Builder( testchsangstu.this, 3 )
					  .setTitle("상세정보")
					  .setMessage(fullmsg)
					  .setIcon(R.drawable.icon)
				      .setPositiveButton("확인" , new DialogInterface.OnClickListener() {
				          // Empty handler: the button only dismisses the dialog.
				          public void onClick(DialogInterface dialog, int which) {
				          }
				      })
					  .show();
		    	}
		    });		  
		  

	        // Self-reposting animation loop. Each message shows the frame for anicount, advances
	        // the index, and posts the next message 50 ms later. One pass over the 24 frames takes
	        // about 1.2 s, and the loop runs until someone calls removeMessages(0).
	        anihandler=new Handler()
	        {
	            public void handleMessage(Message msg)
	            {			  
	              	Bitmap bit_tmp = null;
	              	switch (anicount) {
	    			case 0:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0000);
	    				break;
	    			case 1:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0001);
	    				break;  		
	    			case 2:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0002);
	    				break;  		
	    			case 3:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0003);
	    				break;  				
	    			case 4:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0004);
	    				break;  		
	    			case 5:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0005);
	    				break;  		
	    			case 6:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0006);
	    				break;  				
	    			case 7:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0007);
	    				break;  		
	    			case 8:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0008);
	    				break;  		
	    			case 9:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0009);
	    				break;  				
	    			case 10:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0010);
	    				break;  		
	    			case 11:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0011);
	    				break;  		
	    			case 12:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0012);
	    				break;  				
	    			case 13:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0013);
	    				break;  		
	    			case 14:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0014);
	    				break;  		
	    			case 15:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0015);
	    				break;  				
	    			case 16:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0016);
	    				break;  		
	    			case 17:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0017);
	    				break;  		
	    			case 18:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0018);
	    				break;  				
	    			case 19:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0019);
	    				break;  		
	    			case 20:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0020);
	    				break;  		
	    			case 21:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0021);
	    				break;
	    			case 22:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0022);
	    				break;
	    			case 23:
	    				bit_tmp = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0023);
	    				break;	    				
	    			// Because anicount is wrapped to 0..23 below, this branch is only reached if
	    			// anicount were changed elsewhere. In that case bit_tmp stays null and the
	    			// image is cleared.
	    			default:
	    				break;
	    			}
	              	
	              	anicount++;
	              	// Wrap example: after frame 23 anicount becomes 24, is reset to 0, and the
	              	// next message shows loding_0000 again.
	              	if(anicount > 23){
	              		anicount = 0;
	              	}
	    			
	              	aniimage.setImageBitmap(bit_tmp);
	              	anihandler.sendEmptyMessageDelayed(0, 50);
	            }
	        };
		
		// The same receiver handles device-found and discovery-finished broadcasts. Both
		// registrations share onDestroy's SDK condition, so unregisterReceiver is called only when
		// registerReceiver was.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		if (Build.VERSION.SDK_INT >= 26) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		// Register for broadcast when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		if (Build.VERSION.SDK_INT >= 26) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}

	      // Bluetooth is switched on here if it is off, so the adapter can be used for discovery
	      // when sendtest starts a scan.
	      mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	      if(mBtAdapter.isEnabled()){
	      }else{
	    	  mBtAdapter .enable();
	      }  
	}
	
    @Override
    protected void onDestroy() {
    	// Discovery is cancelled and the animation chain removed, so no scan or delayed message
    	// keeps touching the static views after the screen closes.
    	super.onDestroy();
    	if (mBtAdapter != null) {
    		mBtAdapter.cancelDiscovery();
    	}
		anihandler.removeMessages(0);    	
		if (Build.VERSION.SDK_INT >= 26) {
			unregisterReceiver(mReceiver);
		}
    }	
	
    @Override
    public void onResume() {
    	super.onResume();       
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
    	// Each return to the screen restarts the flow at the lookup step, whatever state the
    	// button was left in.
    	pbutton.setText("정보확인");
    }		
	
	
	/**
	 * Asks the server for the devices and MAC entries registered to userid, then sets the next
	 * button state from how many were found.
	 */
	public void infotest() {
	    String url = Xidstory_main.MainURL(getApplicationContext(), "")+"appadmin_find_device_info";
	    
	    RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
	    try {
	    	obj.put("duser_id", userid);
	    } catch (JSONException e1) {
	        e1.printStackTrace();
	    }	    
	    // Logs the plain JSON body before it is transformed.
	    Log.e("보낸값",obj.toString());
	    String senddata = "";
    	try {
			senddata = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}    
    	params.put("key", senddata);
	    
	    AsyncHttpClient client = new AsyncHttpClient();
	    
	    client.setCookieStore(Xidstory_main.myCookieStoremain);	  
		// 25-second timeout. Any HTTP failure or timeout goes to onFailure, which shows a message
		// and closes the screen.
		client.setTimeout(25000);
	    client.post(url,params,new AsyncHttpResponseHandler() {
	    @Override
	 	   	public void onSuccess(int statusCode, Header[] headers, byte[] response) {	    	
	    	   // A null body or a failed decode leaves response_tmp empty. The empty string
	    	   // triggers the toast, and the JSON parse below then throws and is only logged.
	    	   String response_tmp = "";
	    	   if(response != null){
	    		   try {
	    			   String response22 = new String(response);
				   response_tmp = shinc.sdecrypt(response22);
	   			} catch (UnsupportedEncodingException e) {
	   				e.printStackTrace();
	   			}
	    	   }else{
	    		   response_tmp = "";
	    	   }
		    	if(response_tmp.equals("")){
	    			   toastshow(getText(R.string.all_message1).toString());
	    		}
    			Log.e("받은값",response_tmp);
				   try {
					   // Expected shape is {"xidedu": {"xmsg": ..., "result": {...}}}. A missing
					   // key throws JSONException and ends the handler with only a log entry.
					   JSONObject json = new JSONObject(response_tmp);
					   json = json.getJSONObject("xidedu");
					   String xmsg=json.getString("xmsg");					   				       			     				    	  
				       if (xmsg.toString().equals("NoLogin")){
				   		   // The NoLogin redirect is throttled with the shared
				   		   // Xidstory_main.logouttime: the login screen opens in "prelogin" mode
				   		   // at most once per 10 seconds, even if several requests report NoLogin
				   		   // together.
				   		   if ((System.currentTimeMillis()-Xidstory_main.logouttime)>10000) {
			   	    			Xidstory_main.logouttime = System.currentTimeMillis();
				   				Intent intent4 = new Intent(getApplicationContext(), loginActivity.class);
				   				intent4.putExtra("mode", "prelogin");
				   				startActivity(intent4);	   
				   		   } 
				       }	       			     				    	  
				       if (xmsg.toString().equals("Ok")){
				    	   json = json.getJSONObject("result");				    	   
				      	   JSONArray arr1 = json.getJSONArray("deviceList");
				      	   JSONArray arr2 = json.getJSONArray("macList");				           			    		   
				           // The lookup has answered, so the animation is stopped and the neutral
				           // icon shown before the result is displayed.
				           anihandler.removeMessages(0);
						   aniimage.setImageBitmap(check_round_no);				           
				      	   // Either list being empty counts as no data, and the button stays on
				      	   // the lookup step.
				      	   if(arr1.length() == 0 || arr2.length() == 0){
				      		memtexta2.setText(idedit.getText().toString()+"님의 정보가 존재하지 않습니다.");
							pbutton.setText("정보확인");
				      	   }else{
				      		   // Exactly one device and one MAC entry is the normal case. All
				      		   // fields, including mac_id and mac_name, are taken from
				      		   // deviceList[0], not from macList.
				      		   if(arr1.length() == 1 && arr2.length() == 1){
							    	muser_id = arr1.getJSONObject(0).getString("muser_id");
							    	device_id = arr1.getJSONObject(0).getString("device_id");
							    	device_gubun = arr1.getJSONObject(0).getString("device_gubun");
							    	receive = arr1.getJSONObject(0).getString("receive");
							    	mac_id = arr1.getJSONObject(0).getString("mac_id");
							    	mac_name = arr1.getJSONObject(0).getString("mac_name");
							    	sugang_student_name = arr1.getJSONObject(0).getString("sugang_student_name");
							    	
							      		String fullmsg = "";
							    	// Push token check by length only. For example, a 64-character
							    	// device_id reports normal and a 20-character one reports
							    	// abnormal.
							    	if(device_id.length() > 50){
							    		fullmsg = fullmsg + "푸시 : 정상"+"\n";			    		
							    	}else{
							    		fullmsg = fullmsg + "푸시 : 비정상"+"\n";			    		
							    	}
							    	PackageInfo pi = null;
									try {
										pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
									} catch (PackageManager.NameNotFoundException e) {
										Log.e("error5",e.getMessage());
									}
									// Count the ':' separators of the locally stored MAC address
									int fcnt = 0;
							    	// Counts ':' in the MAC stored locally in Xidstory_main, not
							    	// the one from the server. For example, "AA:BB:CC:DD:EE:FF"
							    	// gives 5.
							    	for(int z = 0; z < Xidstory_main.mac_id.length();z++){
							    		if(Xidstory_main.mac_id.substring(z,z+1).equals(":")){
							    			fcnt++;
							    		}
							    	}			
							    	// Bluetooth is reported abnormal if the server MAC is that
							    	// fixed value, the local MAC has 4 or fewer colons, or the
							    	// server MAC is 16 characters or shorter. For example, a
							    	// 17-character server MAC with a 5-colon local MAC is reported
							    	// normal.
							    	if(mac_id.equals("02:00:00:00:00:00") || fcnt <= 4 || mac_id.length() <= 16){
							    		fullmsg = fullmsg + "블루투스 : 비정상"+"\n";
							    	}else{
							    		fullmsg = fullmsg + "블루투스 : 정상"+"\n";			    		
							    	}	    	
							    	if(pi != null){
									    // Versions are compared as decimal numbers. For example,
									    // installed "1.5" against server "1.6" gives the
									    // older-version line. When pi is null the version line is
									    // left out.
									    if(Double.parseDouble(pi.versionName) < Double.parseDouble(receive)){
									    	fullmsg = fullmsg + "버전 : 이전버전"+"\n";										    	
									    }else{					    
									    	fullmsg = fullmsg + "버전 : 최신버전"+"\n";
									    }   	
							    	}
							    	memtexta2.setText(fullmsg);
									// Moving to the attendance step: the next click calls sendtest
									// for the same typed ID.
									pbutton.setText("출석체크");
							    	
				      		   }else if(arr2.length() >= 2){
				      			   idlist = new String[arr2.length()]; 
					    		 idcnt=arr2.length();
						    	for(int j = 0; j < arr2.length();j++){	
								    idlist[j] = arr2.getJSONObject(j).getString("muser_id");
						    	}		    	
							    	String fullmsg = "동일한정보를 가진 사람이 "+Integer.toString(arr2.length())+"명 존재합니다.\n동일정보삭제 버튼을 눌러 삭제해주세요";
									memtexta2.setText(fullmsg);
									pbutton.setText("동일정보삭제");
				      		   }else{
				      			   // Remaining case: exactly one MAC entry but several device
				      			   // entries. The text is cleared and the button label is not
				      			   // changed.
				      			   memtexta2.setText("");
				      		   }
				      	   }
				       }
		            } catch (JSONException e3) {
		            	Log.e("shin", e3.getMessage());
		            }
	        }

	        @Override
	        public void onFailure (int statusCode, Header[] headers, byte[] response, Throwable error) {
	    	   // Any transport failure closes the screen after the toast.
	    	   toastshow(getText(R.string.all_message1).toString());
			   finish();
	        }	        
	        });		    
	}
	
	/**
	 * Asks the server to push an attendance notice to userid's phone. When the stored device data
	 * looks usable, it starts a Bluetooth scan for that phone's address.
	 */
	public void sendtest() {
	    String url = Xidstory_main.MainURL(getApplicationContext(), "")+"appadmin_send_push_student";
	    
	    RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
	    try {
	    	obj.put("duser_id", userid);
	    } catch (JSONException e1) {
	        e1.printStackTrace();
	    }	    
	    Log.e("보낸값",obj.toString());
	    String senddata = "";
    	try {
			senddata = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}    
    	params.put("key", senddata);
    	
	    AsyncHttpClient client = new AsyncHttpClient();
	    
	    client.setCookieStore(Xidstory_main.myCookieStoremain);	
	    client.setTimeout(25000);
	    client.post(url,params,new AsyncHttpResponseHandler() {
	    @Override
	 	   	public void onSuccess(int statusCode, Header[] headers, byte[] response) {	    	
	    	   String response_tmp = "";
	    	   if(response != null){
	    		   try {
	    			   String response22 = new String(response);
				   response_tmp = shinc.sdecrypt(response22);
	   			} catch (UnsupportedEncodingException e) {
	   				e.printStackTrace();
	   			}
	    	   }else{
	    		   response_tmp = "";
	    	   }
		    	if(response_tmp.equals("")){
	    			   toastshow(getText(R.string.all_message1).toString());
	    		}
    			Log.e("받은값",response_tmp);
				   try {
					   JSONObject json = new JSONObject(response_tmp);
					   json = json.getJSONObject("xidedu");
					   String xmsg=json.getString("xmsg");		
				       if (xmsg.toString().equals("NoLogin")){
				   		   if ((System.currentTimeMillis()-Xidstory_main.logouttime)>10000) {
			   	    			Xidstory_main.logouttime = System.currentTimeMillis();
				   				Intent intent4 = new Intent(getApplicationContext(), loginActivity.class);
				   				intent4.putExtra("mode", "prelogin");
				   				startActivity(intent4);	   
				   		   } 
				       }	       			     				    	  
				       if (xmsg.toString().equals("Ok")){
				    	   // Disabled while the scan runs, so a second click cannot start another
				    	   // push. mReceiver or resulttest turns it back on.
				    	   pbutton.setEnabled(false);
				    		json = json.getJSONObject("result");
					    	// Unlike infotest, the result here is a single object, and it
					    	// overwrites every shared detail field.
					    	muser_id = json.getString("muser_id");
					    	device_id = json.getString("device_id");
					    	device_gubun = json.getString("device_gubun");
					    	receive = json.getString("receive");
					    	mac_id = json.getString("mac_id");
					    	mac_name = json.getString("mac_name");
					    	sugang_student_name = json.getString("sugang_student_name");
					    	
					    	memtexta2.setText("학생에게 출석체크 알림을 보냈습니다.");
					    	// The JSON null value comes back from getString as the text "null", so
					    	// both checks are needed. In this branch no scan is started and the
					    	// button remains disabled.
					    	if(device_id == null || receive == null || mac_id == null || device_id.equals("null")|| receive.equals("null")|| mac_id.equals("null")){
				            	anihandler.removeMessages(0);
							   aniimage.setImageBitmap(check_round_error);				           
						   		memtexta2.setText(idedit.getText().toString()+"님의 정보가 존재하지 않습니다.");
					    	}else{
						    	  // Discovery runs asynchronously. Outcomes arrive through
						    	  // mReceiver while the animation keeps playing, and the summary
						    	  // below replaces the "notice sent" text right away.
						    	  mBtAdapter.startDiscovery();
						    	String fullmsg = "";			    	
						    	if(device_id.length() > 50){
						    		fullmsg = fullmsg + "푸시 : 정상"+"\n";			    		
						    	}else{
						    		fullmsg = fullmsg + "푸시 : 비정상"+"\n";			    		
						    	}				    	
						    	PackageInfo pi = null;
								try {
									pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
								} catch (PackageManager.NameNotFoundException e) {
									Log.e("error5",e.getMessage());
								}
								// Count the ':' separators of the locally stored MAC address
								int fcnt = 0;
						    	for(int z = 0; z < Xidstory_main.mac_id.length();z++){
						    		if(Xidstory_main.mac_id.substring(z,z+1).equals(":")){
						    			fcnt++;
						    		}
						    	}			
						    	if(mac_id.equals("02:00:00:00:00:00") || fcnt <= 4 || mac_id.length() <= 16){
						    		fullmsg = fullmsg + "블루투스 : 비정상"+"\n";
						    	}else{
						    		fullmsg = fullmsg + "블루투스 : 정상"+"\n";			    		
						    	}	    	
						    	if(pi != null){
								    if(Double.parseDouble(pi.versionName) < Double.parseDouble(receive)){
								    	fullmsg = fullmsg + "버전 : 이전버전"+"\n";										    	
								    }else{					    
								    	fullmsg = fullmsg + "버전 : 최신버전"+"\n";
								    }   	
						    	}
						    	memtexta2.setText(fullmsg);					    		
					    	}

				    }
		            } catch (JSONException e3) {
		            	Log.e("shin", e3.getMessage());
		            }
	        }

	        @Override
	        public void onFailure (int statusCode, Header[] headers, byte[] response, Throwable error) {
	    	   toastshow(getText(R.string.all_message1).toString());
			   finish();
	        }	        
	        });		    
	    
	    
	}
	


	/**
	 * Checks each discovered device against the student's stored MAC. It ends the check with
	 * success on the first match, or with failure when discovery finishes while chchk is still 0.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// When discovery finds a device

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The signal strength is read but does not affect the match.
				short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,
						Short.MIN_VALUE);

				String dv_name = device.getName() != null ? device.getName()
						: "";
				// Removes every character outside the Hangul syllable range, ASCII letters and
				// digits, and whitespace. Devices whose cleaned name is empty or "0" are skipped
				// below.
				dv_name = dv_name.replaceAll("[^\uac00-\ud7a3xfe0-9a-zA-Z\\s]",
						"");

				// Devices without a usable address or name are ignored, so a device with a
				// matching address but no name never counts as a match.
				if (device.getAddress() == null || dv_name == null
						|| device.getAddress().equals("null")
						|| dv_name.equals("null") || device.getAddress().equals("")
						|| dv_name.equals("") || dv_name.equals("0")) {

				} else {
					
					// The found address is compared with both mac_id and mac_name from the server.
					if(device.getAddress().equals(mac_id) || device.getAddress().equals(mac_name)){
						// 검색중 해제 
						mBtAdapter.cancelDiscovery();
						anihandler.removeMessages(0);
						// chchk must be 1 before discovery reports finished, because
						// cancelDiscovery above leads to a DISCOVERY_FINISHED broadcast that would
						// otherwise show failure.
						chchk = 1;
						   aniimage.setImageBitmap(check_round_suc);
						memtexta2.setText("출석체크가 완료 되었습니다.");
						// Reports the match to the server. The button is re-enabled only when that
						// call succeeds.
						resulttest();
					}
			
				}
				
				// When discovery is finished without a matching device
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

				// With no match during the whole scan, the button is re-enabled so the operator
				// can try again.
				if(chchk == 0){
	    		   pbutton.setEnabled(true);
				   anihandler.removeMessages(0);
			   		memtexta2.setText("출석체크가 실패 하였습니다.");
			   		   aniimage.setImageBitmap(check_round_error);
				}
			}
			
		
		}
	};	
	
	/**
	 * Tells the server that the attendance check for userid matched a device.
	 */
	public void resulttest() {
	    String url = Xidstory_main.MainURL(getApplicationContext(), "")+"appadmin_result_push_student";
	    
	    RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
	    try {
	    	obj.put("duser_id", userid);
	    } catch (JSONException e1) {
	        e1.printStackTrace();
	    }	    
	    Log.e("보낸값",obj.toString());
	    String senddata = "";
    	try {
			senddata = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}    
    	params.put("key", senddata);
    	
	    AsyncHttpClient client = new AsyncHttpClient();
	    
	    client.setCookieStore(Xidstory_main.myCookieStoremain);
	    client.setTimeout(25000);
	    client.post(url,params,new AsyncHttpResponseHandler() {
	    @Override
	 	   	public void onSuccess(int statusCode, Header[] headers, byte[] response) {	    	
			   // Re-enabled as soon as any response arrives, before the body is checked, so the
			   // operator is never locked out after a match.
			   pbutton.setEnabled(true);
	    	   String response_tmp = "";
	    	   if(response != null){
	    		   try {
	    			   String response22 = new String(response);
				   response_tmp = shinc.sdecrypt(response22);
	   			} catch (UnsupportedEncodingException e) {
	   				e.printStackTrace();
	   			}
	    	   }else{
	    		   response_tmp = "";
	    	   }
		    	if(response_tmp.equals("")){
	    			   toastshow(getText(R.string.all_message1).toString());
	    		}
    			Log.e("받은값",response_tmp);
				   try {
					   JSONObject json = new JSONObject(response_tmp);
					   json = json.getJSONObject("xidedu");
					   String xmsg=json.getString("xmsg");		
				       if (xmsg.toString().equals("NoLogin")){
				   		   if ((System.currentTimeMillis()-Xidstory_main.logouttime)>10000) {
			   	    			Xidstory_main.logouttime = System.currentTimeMillis();
				   				Intent intent4 = new Intent(getApplicationContext(), loginActivity.class);
				   				intent4.putExtra("mode", "prelogin");
				   				startActivity(intent4);	   
				   		   } 
				       }	       			     				    	  
				       if (xmsg.toString().equals("Ok")){
						   // Confirms the success icon already set by mReceiver.
						   aniimage.setImageBitmap(check_round_suc);				    	   
				    }
		            } catch (JSONException e3) {
		            	Log.e("shin", e3.getMessage());
		            }
	        }

	        @Override
	        public void onFailure (int statusCode, Header[] headers, byte[] response, Throwable error) {
	    	   toastshow (getText(R.string.all_message1).toString());
			   finish();
	        }	        
	        });		    
	    
	    
	}	
	
	/**
	 * Asks the server to remove the duplicate entries collected by infotest's duplicate branch.
	 */
	public void deletetest() {
	    String url = Xidstory_main.MainURL(getApplicationContext(), "")+"appadmin_remove_device_info";
	    
	    RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
	    try {
	    	JSONArray arr = new JSONArray();
	    	// Sends only the first idcnt IDs. If no duplicate lookup has filled idlist, idcnt is 0
	    	// and an empty dridList is sent.
	    	for(int z = 0;z<idcnt;z++){
	    		arr.put(z, idlist[z]);
	    	}
	    	obj.put("dridList", arr);
	    } catch (JSONException e1) {
	        e1.printStackTrace();
	    }	    
	    Log.e("보낸값",obj.toString());
	    String senddata = "";
    	try {
			senddata = shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}    
    	params.put("key", senddata);
	    
	    AsyncHttpClient client = new AsyncHttpClient();
	    
	    client.setCookieStore(Xidstory_main.myCookieStoremain);	  
	    client.setTimeout(25000);
	    client.post(url,params,new AsyncHttpResponseHandler() {
	    @Override
	 	   	public void onSuccess(int statusCode, Header[] headers, byte[] response) {	    	
	    	   String response_tmp = "";
	    	   if(response != null){
	    		   try {
	    			   String response22 = new String(response);
				   response_tmp = shinc.sdecrypt(response22);
	   			} catch (UnsupportedEncodingException e) {
	   				e.printStackTrace();
	   			}
	    	   }else{
	    		   response_tmp = "";
	    	   }
		    	if(response_tmp.equals("")){
	    			   toastshow(getText(R.string.all_message1).toString());
	    		}
    			Log.e("받은값",response_tmp);
				   try {
					   JSONObject json = new JSONObject(response_tmp);
					   json = json.getJSONObject("xidedu");
					   String xmsg=json.getString("xmsg");		
				       if (xmsg.toString().equals("NoLogin")){
				   		   if ((System.currentTimeMillis()-Xidstory_main.logouttime)>10000) {
			   	    			Xidstory_main.logouttime = System.currentTimeMillis();
				   				Intent intent4 = new Intent(getApplicationContext(), loginActivity.class);
				   				intent4.putExtra("mode", "prelogin");
				   				startActivity(intent4);	   
				   		   } 
				       }	       			     				    	  
				       // On success, the animation stops and the button goes back to the lookup
				       // step, so the operator can look the ID up again.
				       if (xmsg.toString().equals("Ok")){
				           anihandler.removeMessages(0);
						   aniimage.setImageBitmap(check_round_no);
							pbutton.setText("정보확인");
				    		memtexta2.setText("삭제되었습니다.");
				    }
		            } catch (JSONException e3) {
		            	Log.e("shin", e3.getMessage());
		            }
	        }

	        @Override
	        public void onFailure (int statusCode, Header[] headers, byte[] response, Throwable error) {
	    	   toastshow (getText(R.string.all_message1).toString());
			   finish();
	        }	        
	        });		    	    
	}
	
}
