/*
 * Shows a login screen that stores the device's Bluetooth MAC address and name in a local SQLite
 * database, checks the entered ID and password, and posts them encrypted to a server login
 * endpoint. onCreate sets up the input limits and listeners, then reads the Bluetooth adapter.
 * When the address looks like a MAC it is saved in table xid_log3, and the autooff option is
 * loaded from moptions. The login click reads the address back from xid_log3, builds a JSON
 * payload, encrypts it with shinc and posts it with AsyncHttpClient. The decrypted reply decides
 * whether user rows are written to sign and xid_log2 and the activity finishes. State is shared
 * through static fields of Xidstory_main such as mac_id, mac_name, did and studentgubun.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends Activity {

	EditText idedit,passedit;
	int priv=0;
	Button loginbutton;
	LinearLayout imgline;
	/**
	 * Holds android_version from the last "Ok" login reply; it is static, so the value outlives
	 * this activity instance.
	 */
	static String newversion1="";
	
	/**
	 * The same instance encrypts the outgoing login payload and decrypts the server reply.
	 */
	kisa shinc;
	/**
	 * Dialog id passed to showDialog and removeDialog and matched in onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * Assigned in onCreateDialog so the success callback can dismiss the very dialog that
	 * showDialog displayed.
	 */
	ProgressDialog dlgProgress;
	
	/**
	 * Stays null until the end of onCreate, and stays null for good on devices with no Bluetooth
	 * adapter.
	 */
	private BluetoothAdapter mBluetoothAdapter = null;
	static String oldversion="",packname="";
	Handler handler3;
	static Toast t;
	static String popcnt="0";

	/**
	 * Reuses one static Toast: the first call creates it, and later calls only replace its text,
	 * so quick successive messages overwrite each other instead of queueing.
	 */
	public void toastshow(String msg) 
	{    
		if(t==null)
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		else
			t.setText(msg);
		t.show();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign);
        try{
        loginbutton=(Button)findViewById(R.id.loginbuttonb);
    	idedit=(EditText)findViewById(R.id.idedit);
    	passedit=(EditText)findViewById(R.id.passedit);
    	imgline=(LinearLayout)findViewById(R.id.imageline);
        CookieSyncManager.createInstance(this);
        }catch(Exception e)
        {
        	toastshow(e.getMessage());
        }
        shinc=new kisa();
        
		   	try {
				// versionName becomes the first part of the "receive" field sent at login; if the
				// lookup throws, the static value is left as it was (empty at first).
				oldversion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			// Polls once a second: while Bluetooth is off it re-posts message 0 to itself after
			// 1000 ms; once it is on, it stops polling, copies the adapter address and name into
			// Xidstory_main, saves them and asks for discoverability.
			handler3 = new Handler(){		    
			    @Override
			    public void handleMessage(Message msg) {
			    	if(!mBluetoothAdapter.isEnabled())
			    		handler3.sendEmptyMessageDelayed(0, 1000);
			    	else
			    	{
			    		handler3.removeMessages(0);
			    		Xidstory_main.mac_id=mBluetoothAdapter.getAddress();
						Xidstory_main.mac_name=mBluetoothAdapter.getName();
			    		// a usable MAC address has at least four ':' separators
			    		int cnt=0;
			    		// Counts ':' characters one at a time; "AA:BB:CC:DD:EE:FF" gives 5 and
			    		// passes, while the "0" or "-1" placeholders give 0 and are not saved.
			    		for(int i=0;i<Xidstory_main.mac_id.length();i++) {
			    			if(Xidstory_main.mac_id.substring(i, i+1).equals(":"))
			    				cnt++;
			    		}
			    		if(cnt>=4)
			    		{
			    			try {
			    				
			    				   SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
			    				   
				 				   // Dropping before recreating leaves exactly one row, so the
				 				   // login click's read of the first row sees the newest address.
				 				   db.execSQL("drop table if exists xid_log3");
				 				   db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
				 				   db.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);", new Object[]{Xidstory_main.mac_id, String.valueOf(Xidstory_main.mac_name)});
				 				   db.close();
				    			}
				    		    catch(Exception e) {
				    		         Log.e("error", e.getMessage());
				    		    }
			    			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
					    	// Duration 0 asks for discoverability with no time limit; the answer
					    	// comes back in onActivityResult with request code 0.
					    	discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
					    	startActivityForResult(discoverableIntent,0);
			    		}
			    	}
			    }
			};
    	
        // The filter caps each field at 20 characters; the watchers below trim a further
        // character, to 19.
        idedit.setFilters(new InputFilter[]{
      		  new InputFilter.LengthFilter(20)
      		});
        passedit.setFilters(new InputFilter[]{
      		  new InputFilter.LengthFilter(20)
      		});
        idedit.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s,
              int start, int count, int after){
            }
            public void onTextChanged(CharSequence s,
              int start, int before, int count){
          	  // Example: when a 20th character arrives, s.length() is 20, so the text is cut to
          	  // its first 19 characters, the toast shows and the cursor moves to 19. The setText
          	  // call runs this watcher again, but at length 19 it does nothing, so it does not
          	  // loop.
          	  if(s.length() > 19){
        			  toastshow(getText(R.string.all_message17).toString());
        			  idedit.setText(idedit.getText().toString().substring(0, 19));
            		  int pos = idedit.getText().toString().length();
            		  idedit.setSelection(pos);
          	  	}
              }
        });
        passedit.addTextChangedListener(new TextWatcher(){
	            public void afterTextChanged(Editable s) {
	            }
	            public void beforeTextChanged(CharSequence s,
	              int start, int count, int after){
	            }
            public void onTextChanged(CharSequence s,
              int start, int before, int count){
          	  // Same trimming as the ID field, with the password-specific message.
          	  if(s.length() > 19){
        			  toastshow(getText(R.string.all_message18).toString());
        			  passedit.setText(passedit.getText().toString().substring(0, 19));
            		  int pos = passedit.getText().toString().length();
            		  passedit.setSelection(pos);
		          }
	          }
	    });
        // Tapping the image area hides the soft keyboard opened by either field.
        imgline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    mgr.hideSoftInputFromWindow(passedit.getWindowToken(), 0);
			}
		});
        loginbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// get_internet returns true only when no network is connected, after showing
					// its own toast, so the login runs only when connected or when the check
					// threw.
					if (!get_internet()){
						// Both fields need at least 3 characters before anything is read or sent.
						if(idedit.getText().length()<3)
						{
							toastshow(getText(R.string.all_message19).toString());
							return;
						}
						if(passedit.getText().length()<3)
						{
							toastshow(getText(R.string.all_message20).toString());
							return;
						}
						if(idedit.getText().length()>20 )
						{
							toastshow(getText(R.string.all_message17).toString());
							return;
						}
						if(passedit.getText().length()>20 )
						{
							toastshow(getText(R.string.all_message18).toString());
							return;
						}
						
						try {
							   // Reads back the address saved by onCreate or handler3: column 1 is
							   // mac_id and column 2 is mac_nm. An empty table gives "-1" for
							   // both.
							   SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
							   db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
							    Cursor results = db.rawQuery("select * from xid_log3", null);
							     results.moveToFirst();
							     if(results.getCount()!=0)
							     {
							    	 Xidstory_main.mac_id = results.getString(1);
								 	 Xidstory_main.mac_name = results.getString(2);
							     }
							     else
							     {
							    	 Xidstory_main.mac_id ="-1";
								 	 Xidstory_main.mac_name ="-1";
							     }
							     results.close();
							     db.close();
						}catch(Exception e) {
				    		         Log.e("error", e.getMessage());
						}
						
						if(!(!Xidstory_main.mac_id.equals("-1") && !Xidstory_main.mac_id.equals("0") || Xidstory_main.mac_id!=null)){
							toastshow(getText(R.string.all_message16).toString());
							return;
						}
						
						// A null name becomes "Android" so that URLEncoder.encode below gets a
						// non-null value.
						if(Xidstory_main.mac_name==null)
							Xidstory_main.mac_name="Android";
						Log.e("did", String.valueOf(Xidstory_main.did));
						Log.e("macid", Xidstory_main.mac_id);	
						Log.e("macnm", Xidstory_main.mac_name);	
						String url=Xidstory_main.MainURL(getApplicationContext(),"")+"rb_login.php";
							// Spaces and double quotes are stripped from the ID; the password is
							// sent as typed, but URL-encoded inside the JSON.
							final String idstr=idedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "");
							final String pass=passedit.getText().toString();
							// A null device id stops the login with a message before any request
							// is built.
							final String Dkey=Xidstory_main.did;
							if(Dkey==null){
								toastshow(getText(R.string.all_message21).toString());
								return;
							}
							
							JSONObject jsonObj = new JSONObject();
							try {
								jsonObj.put( "duser_id", idstr);
								jsonObj.put( "duser_pw", URLEncoder.encode(pass, "UTF-8"));
								jsonObj.put( "device_id", Dkey);
								jsonObj.put( "device_gubun", "Android");
								jsonObj.put( "mac_id", Xidstory_main.mac_id);
								// Joins the app versionName, Build.MODEL and Build.VERSION.RELEASE
								// with hyphens.
								jsonObj.put( "receive", oldversion+"-"+android.os.Build.MODEL+"-"+android.os.Build.VERSION.RELEASE);
								jsonObj.put( "mac_name", URLEncoder.encode(Xidstory_main.mac_name,"UTF-8"));
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							// If encryption throws, the empty string is what gets posted as "key".
							String aa="";
							try {
								aa=shinc.sencrypt(jsonObj.toString());
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							RequestParams params = new RequestParams();
							params.put("key", aa);
							
							final AsyncHttpClient client = new AsyncHttpClient();
							try {
					        // A new PersistentCookieStore is kept in the shared static field, so
					        // cookies set by this response persist and stay reachable through
					        // Xidstory_main.
					        Xidstory_main.myCookieStoremain=new PersistentCookieStore(SignActivity.this.getApplicationContext());
							client.setCookieStore(Xidstory_main.myCookieStoremain);
							} catch (Exception e) {
					    	    Log.e("shin", e.getMessage());
					    	} 
							// Timeout is in milliseconds, so 25000 is 25 seconds.
							int timeout=25000;
					    	client.setTimeout(timeout);                                                                       
							// The spinner is built by onCreateDialog and closed in onSuccess.
							showDialog(DEFAULT_PROGRESS_BAR);
							client.post(url,params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							dlgProgress.dismiss();
							// removeDialog discards the cached dialog, so the next showDialog
							// builds a new one and reassigns dlgProgress.
							removeDialog(DEFAULT_PROGRESS_BAR);
							String sr="";
							if (response != null) {
					        	try {
									sr=shinc.sdecrypt(new String(response));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
					    	}
							// An empty reply shows a toast; new JSONObject("") then throws a
							// JSONException, which is caught, so nothing more happens.
							if(sr.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
							try {
								JSONObject jObject = new JSONObject(sr);
								// The reply must have the shape {"xidedu":{"xmsg":...}}. "PsOk",
								// "NoUser" and "NoIdPass" only show a message, and only "Ok" goes
								// on to save the login.
								String xmsg=jObject.getJSONObject("xidedu").getString("xmsg");
								if(xmsg.toString().equals("PsOk")){
									toastshow(getText(R.string.all_message35).toString());
								}
								else if(xmsg.toString().equals("NoUser")){
									toastshow(getText(R.string.all_message22).toString());
								}
								else if(xmsg.toString().equals("NoIdPass")){
									toastshow(getText(R.string.all_message22).toString());
								}
								if(xmsg.toString().equals("Ok")) {
									JSONObject jObject1 = jObject.getJSONObject("xuser");
									String retusername= jObject1.getString("USER_NM");
									String clsf1_nm = jObject1.getString("CLSF1_NM");
									// The value is not kept, but if DEPT_NM is missing this still
									// throws a JSONException and aborts the save.
									jObject1.getString("DEPT_NM");
									newversion1=jObject1.getString("android_version");
									// CLSF1_NM is matched against two fixed labels, giving
									// studentgubun 0 and 2; any other value gives 1.
									if(clsf1_nm.equals("직원"))Xidstory_main.studentgubun=0;
								    else if(clsf1_nm.equals("교수"))Xidstory_main.studentgubun=2;
								    else	Xidstory_main.studentgubun=1;
										
								   // Category 1 accounts are refused while Wi-Fi is connected, and
								   // the activity stays open.
								   if(get_internet1()&&Xidstory_main.studentgubun==1)
								   {
									   toastshow("WI-FI환경에서는 인증할수 없습니다. 3G/LTE로 변경후 다시 시도하세요");
									   return;
								   }
									  SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
									  db.execSQL("CREATE TABLE if not exists sign(privacy TEXT,gita TEXT)");
									// xid_log2 gets the ID, the URL-encoded password, the returned
									// name, the device id, "Android" and the category; jwaseok is
									// left null.
									db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");								
					    	 	   	// Every successful login adds another 'ok' row, because sign
					    	 	   	// is never cleared here.
					    	 	   	db.execSQL("insert into sign(privacy) values('ok');");	
					    	 	  
					    	 	   	db.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,?,?);", new Object[]{idstr, URLEncoder.encode(pass,"UTF-8"), String.valueOf(retusername), Dkey, "Android", String.valueOf(Xidstory_main.studentgubun)});
					    	 	   	db.close() ;
										// The activity closes only on this "Ok" path.
										finish();
								}
							}catch (JSONException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
							}
							});
					}
			}
			});
        // Placeholders are used when no real address is available: "-1" when there is no adapter,
        // and "0" for both id and name when the address is null.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
        	Log.e("bluetooth", "null");
        	Xidstory_main.mac_id = "-1";
        } 
        else
        {
        	if(mBluetoothAdapter.getAddress()==null)
        	{
        		// "0" has no colons, so it fails the check below and xid_log3 keeps its earlier
        		// row.
        		Xidstory_main.mac_id = "0";
			    Xidstory_main.mac_name = "0";
				
        	}
        	else
        	{
        		Xidstory_main.mac_id = mBluetoothAdapter.getAddress();
			    Xidstory_main.mac_name = mBluetoothAdapter.getName()	;
			    
        	}
	    	
        	
	    	Log.e("bluetooth", Xidstory_main.mac_id);
	    	if(Xidstory_main.mac_id!=null)
			{	// a usable MAC address has at least four ':' separators
	    		int cnt=0;
	    		for(int i=0;i<Xidstory_main.mac_id.length();i++) {
	    			if(Xidstory_main.mac_id.substring(i, i+1).equals(":"))
	    				cnt++;
	    		}
	    		if(cnt>=4)
	    		{
			    	try {
						   SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
			 				   db.execSQL("drop table if exists xid_log3");
			 				   db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
			 				   db.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);", new Object[]{Xidstory_main.mac_id, String.valueOf(Xidstory_main.mac_name)});
			 				   db.close();
			 			}catch(Exception e) {
	    		         Log.e("error", e.getMessage());
			    		}
				}
			}

					   // Runs only when an adapter exists. On the first run it inserts autooff "1"
					   // without setting Xidstory_main.autooff; on later runs it copies ovalue
					   // from the first row.
					   SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
				     db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				     Cursor results = db.rawQuery("select * from moptions", null);
				     results.moveToFirst();
				     if(results.getCount()==0){
				    	   db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
				     }
				     else
				     {
				    	 Xidstory_main.autooff=results.getString(1);
				     }
				     results.close();
				     
				     db.close();

        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

     // 0 is Activity.RESULT_CANCELED; a refusal launches the same request again, so the prompt
     // repeats until the user accepts.
     if (resultCode == 0){
            // User declined discoverability; ask again
            Log.e("request", "CANCEL");
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
	    	discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
	    	startActivityForResult(discoverableIntent, 0);
        }
        
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // Stops handler3's once-a-second polling so it does not run after the activity is
        // destroyed.
        handler3.removeMessages(0);
        if (mBluetoothAdapter != null)
        {
	       // Only logs after 2000 ms; it does not touch the adapter.
	       new Handler().postDelayed(new Runnable() {			
				public void run() {
					Log.e("bluetooth", "Close");
				}
       		}, 2000);
        }

    }
    @Override
    public void onBackPressed(){
    	    // Back sends the task to the background, finishes, then kills the whole process, not
    	    // just this screen.
    	    this.moveTaskToBack(true);
    	    this.finish();
    	    android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    public void onResume() {
        super.onResume();
        PersistentCookieStore mCookieStore = Xidstory_main.myCookieStoremain;
    }
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DEFAULT_PROGRESS_BAR: {
				// Builds a cancelable spinner with no progress value; any other id falls through
				// to super.
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(getText(R.string.all_message3).toString());
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);
				return dlgProgress;
			}
		}
		return super.onCreateDialog(id);
	}
	/**
	 * Returns false, meaning connected, when mobile or Wi-Fi is connected. If type 0 info is
	 * missing, as on a device with no mobile radio, only type 1 (Wi-Fi) is checked. Otherwise it
	 * shows a toast and returns true, and any exception returns false.
	 */
	public boolean get_internet() {
	      try{
	        ConnectivityManager cMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	        if(cMgr.getNetworkInfo(0)!=null && cMgr.getNetworkInfo(0).getState()!=null ) {
        		if (cMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
	            return false;
	        }
	        else {
	        	if(cMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)
	        		return false;
	        }
	        toastshow(getText(R.string.chmsg_str4).toString());
	        return true;
	     }catch(Exception e){return false;}
	}
	/**
	 * Returns true only when Wi-Fi is connected; an exception, such as missing Wi-Fi info, gives
	 * false.
	 */
	public boolean get_internet1() {
	      try{
		     ConnectivityManager cMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		     if (cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
		       return true;
		     return false;
	     }catch(Exception e){return false;}
	}
	
}
