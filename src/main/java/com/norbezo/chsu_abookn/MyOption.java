/*
 * Lets the user view and change option settings kept in the local "xid_menu" SQLite database, and
 * send an inquiry message to the app server. onResume loads the first login row from xid_log2 into
 * Xidstory_main's static fields. It then creates any missing autooff, autosugang and sortkey rows
 * in moptions and checks the matching boxes. Each checkbox click writes the new value to both
 * moptions and Xidstory_main, so other screens see the change without reading the database. For a
 * studentgubun other than 0 or 1, listshow builds a per-subject list from roll_book_subject and
 * moption4, and each row's button opens a detail activity carrying that row's values. Each handler
 * opens the database itself and closes it before returning.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The view fields are static and are reassigned on every onCreate, so they always point at the
 * views of the most recently created instance.
 */
public class MyOption extends Activity { 
    static Button backbutton;
    static Button homebutton;
    static Button searchbtn;
    static Button sendbtn;
    static Button memberbtn;
    static CheckBox check1;
    static CheckBox check2;
    static CheckBox sortchk1;
    static CheckBox sortchk2;
    static LinearLayout qline;
    static LinearLayout sline;
    static LinearLayout sailine1;
    static LinearLayout oline;
    static LinearLayout autoline;
    static LinearLayout autolineg;
    /**
     * Overwritten in onResume with the "roomno" intent extra whenever the intent has extras.
     */
    static   String rno = "0";
    static EditText netext;
    static TextView memtext;
    static TextView mactext;
    /**
     * rid, rname and rmac are filled only by onActivityResult, from the result intent's "id",
     * "name" and "mac" extras.
     */
    String rid = null;
    String rname = null;
    String rmac = null;
    /**
     * Reset to 0 on every onResume.
     */
    static int clickchk;
    static  String gnum,glnum;  
    static  ListView mylistview;
    static Toast t;
    Calendar calDateTime = Calendar.getInstance();
    /**
     * Dialog id that onCreateDialog maps to the loading spinner.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    kisa  shinc; 
    ProgressDialog dlgProgress;
    /**
     * Both are replaced with new objects on every listshow call; the adapter wraps the same list
     * object as m_orders.
     */
    static      FeedAdapter m_adapter;
    static ArrayList<Feed> m_orders;
    /**
     * Reuses one static Toast, so a new message replaces the text of the one on screen instead of
     * queueing another toast behind it.
     */
    public void toastshow(String msg) {
		if (t == null) {
			t = Toast.makeText(MyOption.this, msg,
					Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show(); 
	}
 
 @Override
 public void onCreate(Bundle savedInstanceState) {		
  super.onCreate(savedInstanceState); 
  setContentView(R.layout.myoption);  
  check1=(CheckBox) findViewById(R.id.check1); 
  check2=(CheckBox) findViewById(R.id.check2);
  sortchk1=(CheckBox) findViewById(R.id.sortchk1);
  sortchk2=(CheckBox) findViewById(R.id.sortchk2);
	backbutton = (Button) findViewById(R.id.backbutton);
	homebutton = (Button) findViewById(R.id.homebutton);
	memberbtn = (Button) findViewById(R.id.memberbtn);
	sendbtn = (Button) findViewById(R.id.sendbtn);
	memtext = (TextView) findViewById(R.id.memtext);		 
	mactext = (TextView) findViewById(R.id.mactext);	
	searchbtn = (Button) findViewById(R.id.searchbtn);
	mylistview =(ListView) findViewById(R.id.mlist);
	qline = (LinearLayout) findViewById(R.id.qline);
	sline = (LinearLayout) findViewById(R.id.sline);
	sailine1 = (LinearLayout) findViewById(R.id.sailine1);
	oline = (LinearLayout) findViewById(R.id.oline);		
	autoline = (LinearLayout) findViewById(R.id.autoline);
	autolineg = (LinearLayout) findViewById(R.id.autolineg);
	qline.setVisibility(View.GONE);	
	sline.setVisibility(View.GONE);	
	sailine1.setVisibility(View.GONE);	
  oline.setVisibility(View.GONE);	 	
  
      // Only studentgubun 1 hides these here, while onResume hides for 0 or 1. For any other value
      // listshow runs here and again in onResume, so the list is built twice on first start.
      if( Xidstory_main.studentgubun == 1 ){  
    	  oline.setVisibility(View.GONE);	
        autoline.setVisibility(View.GONE);	    	
     }else{  
    	 oline.setVisibility(View.VISIBLE);	 
         autoline.setVisibility(View.VISIBLE);	    	  
    	 listshow();    	
     }
  
  shinc = new kisa();
   backbutton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				 
				finish();
			}
		});
   

	   
   // Opens a dialog with a free-text field; on "전송" the text is posted to the server log endpoint,
   // and on "취소" nothing happens.
   searchbtn.setOnClickListener(new View.OnClickListener() {			
		public void onClick(View v) {	
		    AlertDialog.Builder alert = new AlertDialog.Builder(MyOption.this,AlertDialog.THEME_HOLO_LIGHT );
		    alert.setTitle("문의사항");
		    alert.setMessage("문의사항을 입력해 주세요");
		    // Use an EditText view to get user input.
		    final EditText input = new EditText(MyOption.this);
		    alert.setView(input);
		    
		    alert.setNeutralButton("전송", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { 
					// The app version is appended to the message; if the package lookup fails, the
					// version part is left empty rather than aborting the send.
					PackageInfo info = null;
				    try {
				        info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
				    } catch (PackageManager.NameNotFoundException e) {
				        e.printStackTrace();
				    }
				    String version = info != null ? info.versionName : "";
				  
				    
				  // The message is the user's text followed by a bracketed, colon-separated
				  // trailer of the Xidstory_main login and device fields plus the version, e.g.
				  // "hello\n(id:name:macid:macname:did:1.0)".
				  String etext = input.getText().toString()+"\n("+Xidstory_main.xidid+":"+Xidstory_main.xidname+":"+Xidstory_main.mac_id+":"+Xidstory_main.mac_name+":"+Xidstory_main.did+":"+version+")";
			 
					 // Form fields sent: a fixed "hname" of "XID", the user id as "hid", and the
					 // composed message as "hlog".
					 RequestParams params = new RequestParams();	 
					 params.put("hname", "XID");
					 params.put("hid",  Xidstory_main.xidid);
					 params.put("hlog", etext);
					 		  
					 // The request times out after 5000 ms. Both response callbacks are empty, so
					 // the user gets no feedback on success or failure.
					 AsyncHttpClient client = new AsyncHttpClient(); 
					 client.setTimeout(5000); 
				     client.post(getResources().getString(R.string.appserverurl)+"applog.php", params,
					 new AsyncHttpResponseHandler(){
						
					 @Override 
					 public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				    }
				
					@Override
					public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
					
					}
						 		
					});
			  } 
			});
		    
		    alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    // Canceled.  
		  }			
		    });   alert.show();
			}
		});
	   
		homebutton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) { 
			}
		});
 
		 
		// Reads the state of both check1 and check2, not just the clicked box, and saves both.
		// Clicking either box therefore always stores the pair consistently as "1"/"0" strings.
		check1.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {	
				String k1="0";
				String k2="0";
			    SQLiteDatabase db= openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE,null);
			    if(check1.isChecked()==true){
			    	k1="1";
			    }else{
			    	k1="0";
			    }
			    if(check2.isChecked()==true){ 		    	
			    	k2="1";
			    }else{
			    	k2="0";		    	
			    }
			    // The static copies are updated before the database write, so they change even if
			    // a later SQL statement throws.
			    Xidstory_main.autooff=k1;
			    Xidstory_main.autosugang=k2;
			    // Ensures the table exists before the select, so the handler works on a database
			    // where onResume has not yet created it.
			    db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)" );  	    
	 	    	Cursor cursor2 = db.rawQuery("select * from moptions where okey='autooff'", null);
                cursor2.moveToFirst();		
                  
                // Upsert by hand: a count of 0 inserts the key, otherwise the existing row is
                // updated. This keeps exactly one row per key as long as every writer follows the
                // same pattern.
                if(cursor2.getCount() == 0){
  		    	     db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\""+k1+"\");");		 			    		
			    }else{	
			    	 db.execSQL("update moptions set ovalue=\""+k1+"\" where okey='autooff';");	
			   }
                cursor2.close();
                Cursor cursor = db.rawQuery("select * from moptions where okey='autosugang'", null);
                cursor.moveToFirst();	               
                	if(cursor.getCount() == 0){
      		    	     db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\""+k2+"\");");		 			    		
				    }else{
				    	 db.execSQL("update moptions set ovalue=\""+k2+"\" where okey='autosugang';");
				    	 	
				   }
                cursor.close();
	 	    	db.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)" ); 
	 	    	db.close();				
			}
		});
		// Same logic as the check1 handler; the two must be changed together or the stored pair
		// can diverge from the boxes.
		check2.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {	
				String k1="0";
				String k2="0";
			    SQLiteDatabase db= openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE,null);
			    if(check1.isChecked()==true){
			    	k1="1";
			    }else{
			    	k1="0";
			    }
			    if(check2.isChecked()==true){ 		    	
			    	k2="1";
			    }else{
			    	k2="0";		    	
			    }
			    Xidstory_main.autooff=k1;
			    Xidstory_main.autosugang=k2; 
			    
	 	    	db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)" );  	    
	 	    	Cursor cursor2 = db.rawQuery("select * from moptions where okey='autooff'", null);
                cursor2.moveToFirst();		
                
                if(cursor2.getCount() == 0){
  		    	     db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\""+k1+"\");");		 			    		
			    }else{	 
			    	 db.execSQL("update moptions set ovalue=\""+k1+"\" where okey='autooff';");	
			   }
                cursor2.close();
                Cursor cursor = db.rawQuery("select * from moptions where okey='autosugang'", null);
                cursor.moveToFirst();	               
                	if(cursor.getCount() == 0){
      		    	     db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\""+k2+"\");");		 			    		
				    }else{
				    	 db.execSQL("update moptions set ovalue=\""+k2+"\" where okey='autosugang';");
				    	 	
				   }
                cursor.close();
	 	    	db.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)" ); 
	 	    	db.close();				
			}
		});
		
		// sortchk1 and sortchk2 act as a pair: clicking one forces the other to the opposite
		// state, so exactly one ends up checked. E.g. unchecking sortchk1 checks sortchk2, which
		// stores "1".
		sortchk1.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {	
					if(sortchk1.isChecked()){
						sortchk2.setChecked(false);
					}else{
						sortchk2.setChecked(true);
					}					
					// Unlike the check handlers, this one does not create moptions. It relies on
					// onResume, which always creates the table and a sortkey row before the user
					// can click.
					SQLiteDatabase db= openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE,null);						 
					Cursor cursor2 = db.rawQuery("select * from moptions where okey='sortkey'", null);
					cursor2.moveToFirst();								                 
					if(cursor2.getCount() == 0){
						db.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"1\");");
						Xidstory_main.sortkey="0";
					}else{
						// Stored value is "1" when sortchk2 is checked and "0" otherwise, and the
						// same string goes to Xidstory_main.sortkey.
						String sortv="0";
						if(sortchk2.isChecked()){
							sortv="1";							
						}
						db.execSQL("update moptions set ovalue=\""+sortv+"\" where okey='sortkey';");
						Xidstory_main.sortkey=sortv;
					}
					cursor2.close();						 		    		    	 		 	    	
					db.close();				
			}
		});
		
		// Mirror of the sortchk1 handler with the roles swapped; the stored value is still derived
		// from sortchk2, so both handlers agree on the meaning of "0" and "1".
		sortchk2.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {	
					if(sortchk2.isChecked()){
						sortchk1.setChecked(false);
					}else{
						sortchk1.setChecked(true);
					}	
					
					SQLiteDatabase db= openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE,null);						 
					Cursor cursor2 = db.rawQuery("select * from moptions where okey='sortkey'", null);
					cursor2.moveToFirst();								                 
					if(cursor2.getCount() == 0){
						db.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"1\");");
						Xidstory_main.sortkey="0";
					}else{
						String sortv="0";
						if(sortchk2.isChecked()){
							sortv="1";							
						}
						db.execSQL("update moptions set ovalue=\""+sortv+"\" where okey='sortkey';");
						Xidstory_main.sortkey=sortv;
					}
					cursor2.close();						 		    		    	 		 	    	
					db.close();				
			}
		});
		sendbtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {		
			}
		});
		
  }
	/**
	 * Only RESULT_OK is handled. A result whose "gubun" extra is "member" fills the member id and
	 * name; any other gubun is treated as a device result with a name and mac. An OK result with
	 * no intent shows a toast instead.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK) { 
			if(data!=null){
				// getExtras() and the "gubun" string are dereferenced directly, so a result intent
				// without them throws here.
				if(data.getExtras().getString("gubun").equals("member")){
					rid = data.getExtras().getString("id");
					rname = data.getExtras().getString("name"); 
					// Shown as "<label> : name  (id)".
					memtext.setText(getText(R.string.sub1_string4) + " : " + rname+"  ("+rid+")");  
				}  else{
					String rn = data.getExtras().getString("name");
					rmac = data.getExtras().getString("mac"); 
					mactext.setText(getText(R.string.sub1_string3) + " : " + rn);     
				}
			}else{
				toastshow(getText(R.string.all_message11).toString()); 
			}
		}  
	}
	@Override
	public void onResume() {
		  super.onResume(); 
		  PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		  clickchk = 0; 
		    SQLiteDatabase db=openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE,null);
		    // Only the first row is read; columns are taken by index in the select order: 0 id, 1
		    // pass, 2 name, 3 reid into did, and 5 sgubun.
		    Cursor cursor=db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
		    cursor.moveToFirst();
		   
			if(cursor.getCount()>0){
				Xidstory_main.xidid=cursor.getString(0);
				Xidstory_main.xidpass=cursor.getString(1);
				Xidstory_main.xidname=cursor.getString(2);			
				Xidstory_main.did=cursor.getString(3); 
				// If xid_sgubun is not numeric, the exception is logged and studentgubun keeps its
				// previous value.
				try{
				Xidstory_main.studentgubun= Integer.parseInt(cursor.getString(5)); 
				}catch(Exception e){ 
					e.printStackTrace(); 
				}
			}	
			cursor.close();
			db.close();
												
			Bundle extras = getIntent().getExtras();			
            if (extras != null){           
            rno = extras.getString("roomno"); 
	      }
            
        // Creates both option tables first, so a fresh install can query them below without
        // errors.
        SQLiteDatabase db2= openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE,null);	
        db2.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)" );  
        db2.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)" );  
        Cursor cursor2 = db2.rawQuery("select * from moptions where okey='autooff'", null);
        cursor2.moveToFirst();               
        // A missing key is inserted with the default "1", but the checkbox and static field are
        // set only from an existing row. The default therefore shows on the box from the next
        // onResume on.
        if(cursor2.getCount() == 0){
		     db2.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");		 			    		
	    }else{		    	 
	    	  // Column 1 of "select *" is ovalue, since moptions has only okey and ovalue.
	    	  Xidstory_main.autooff=	cursor2.getString(1);
	    	  // Only ever checks the box here, never unchecks it; the unchecked state comes from
	    	  // the freshly inflated layout or from the user.
	    	  if(Xidstory_main.autooff.equals("1")){
	    		  check1.setChecked(true);
	    	  }
	   }
        cursor2.close();
        Cursor cursor3 = db2.rawQuery("select * from moptions where  okey='autosugang'", null);
        cursor3.moveToFirst();               
        if(cursor3.getCount() == 0){
		     db2.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\"1\");");		 			    		
	    }else{	
	    	  Xidstory_main.autosugang=	cursor3.getString(1);
	    	  if(Xidstory_main.autosugang.equals("1")){
	    		  check2.setChecked(true);
	    	  }
	    }
        cursor3.close();
        
        
        Cursor cursor4 = db2.rawQuery("select * from moptions where  okey='sortkey'", null);
        cursor4.moveToFirst();               
        // With no stored sort key, "0" is saved and sortchk1 is checked, matching the "0" meaning
        // used by the click handlers.
        if(cursor4.getCount() == 0){
		     db2.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"0\");");	
		     sortchk1.setChecked(true);
	    }else{	
	    	  Xidstory_main.sortkey=	cursor4.getString(1);
	    	  // "1" checks sortchk2; any other stored value checks sortchk1. The other box is not
	    	  // cleared here.
	    	  if(Xidstory_main.sortkey.equals("1")){
	    		  sortchk2.setChecked(true);
	    	  }else{
	    		  sortchk1.setChecked(true);
	    	  }
	    }
        cursor4.close();
        db2.close(); 
      // studentgubun 0 or 1 hides all three option sections. Any other value shows them and
      // rebuilds the subject list.
      if(  Xidstory_main.studentgubun == 1 || Xidstory_main.studentgubun == 0 ){
   	   		oline.setVisibility(View.GONE); 
   	   		autoline.setVisibility(View.GONE);	 
   	   		autolineg.setVisibility(View.GONE);	 
		
       }else{  
    	   oline.setVisibility(View.VISIBLE);	
      	   autoline.setVisibility(View.VISIBLE);	   
      		  autolineg.setVisibility(View.VISIBLE);			
      	  listshow(); 
       	    Log.e("resume", "resume");			 
     }  
}
	
	/**
	 * Builds one Feed per rollbook subject group and installs a new adapter. It creates moption3
	 * and moption4 if they are missing, so the per-subject lookup never hits a missing table.
	 */
	public void listshow(){
		// These hold the 12 per-subject option values and are fully reassigned for every subject
		// row, so nothing leaks from one subject to the next.
		String vol1="0", vol2="0", vol3="0",vol4="0",vol5="0",vol6="0",vol7="0",vol8="0",vol9="0",vol10="0",vol11="0",vol12="0";
		m_orders = new ArrayList<Feed>(1);
		m_orders.clear();
		SQLiteDatabase db2=openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE,null);
		db2.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)" );  
		db2.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT," +
		"ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT," +
		"ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)" ); 
		 
		// One row per sdcode: the smallest scode becomes the subject key, with the earliest start
		// and latest end time of the group. Rows are ordered by weekday, then name.
		Cursor   cursorb= db2.rawQuery("select min(scode),sname,sweek ,min(sstarttime),max(sendtime),sclass,sclassroom,sdcode from roll_book_subject where sgubun='rollbook' group by sdcode order by sweek,sname",null);
		cursorb.moveToFirst();
		Calendar c = Calendar.getInstance();		 
		int yoil = c.get(Calendar.DAY_OF_WEEK);
		yoil = yoil -1;
		Log.e("요일", Integer.toString(yoil));
		int seleweek =0;
		for(int i=0;i<cursorb.getCount();i++){	
	      
			String kk1= cursorb.getString(0);
		
	 		// Looks up the subject's option row in moption4 by that smallest scode. Only ovalue1
	 		// to ovalue12 are read; ovalue13 to ovalue15 exist in the table but are not selected.
	 		Cursor cursor = db2.rawQuery("select okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12 from moption4 where okey='"+kk1+"'", null);
	        cursor.moveToFirst();
	        if(cursor.getCount() != 0){
	        	 // Each value falls back to "0" when the column is SQL NULL or holds the literal
	        	 // text "null". Callers can therefore call equals on the vol fields without null
	        	 // checks.
	        	 vol1= cursor.getString(1)==null || cursor.getString(1).equals("null")? "0":cursor.getString(1); 
	        	 vol2= cursor.getString(2)==null || cursor.getString(2).equals("null")? "0":cursor.getString(2); 
	        	 vol3= cursor.getString(3)==null || cursor.getString(3).equals("null")? "0":cursor.getString(3); 
	        	 vol4= cursor.getString(4)==null || cursor.getString(4).equals("null")? "0":cursor.getString(4); 
	        	 vol5= cursor.getString(5)==null || cursor.getString(5).equals("null")? "0":cursor.getString(5); 
	        	 vol6= cursor.getString(6)==null || cursor.getString(6).equals("null")? "0":cursor.getString(6); 
	        	 vol7= cursor.getString(7)==null || cursor.getString(7).equals("null")? "0":cursor.getString(7); 
	        	 vol8= cursor.getString(8)==null || cursor.getString(8).equals("null")? "0":cursor.getString(8); 
	        	 vol9= cursor.getString(9)==null || cursor.getString(9).equals("null")? "0":cursor.getString(9); 
	        	 vol10= cursor.getString(10)==null || cursor.getString(10).equals("null")? "0":cursor.getString(10); 
	        	 vol11= cursor.getString(11)==null || cursor.getString(11).equals("null")? "0":cursor.getString(11); 
	        	 vol12= cursor.getString(12)==null || cursor.getString(12).equals("null")? "0":cursor.getString(12); 
	 			    		
	        }else{
	        	 // A subject with no moption4 row gets all twelve values as "0".
	        	 vol1= "0";
	        	 vol2= "0";
	        	 vol3= "0";
	        	 vol4= "0";
	        	 vol5= "0";
	        	 vol6= "0";
	        	 vol7= "0";
	        	 vol8= "0";
	        	 vol9= "0";
	        	 vol10= "0";
	        	 vol11="0";
	        	 vol12= "0";
	 			 		
	        }
	        cursor.close(); 
	 		String kk2= cursorb.getString(2);//요일
	 		// Times are stored as HHMM text and reformatted, e.g. "0930" becomes "09:30". A value
	 		// shorter than four characters makes substring throw.
	 		String kk3= cursorb.getString(3).substring(0, 2)+":"+ cursorb.getString(3).substring(2,4);  
	 		String kk4= cursorb.getString(4).substring(0, 2)+":"+ cursorb.getString(4).substring(2,4);  
	        // sweek must be numeric or parseInt throws. Values 1 to 7 map to the sub3_string1 to
	        // sub3_string7 labels, and any other value leaves the label empty.
	        int k1= Integer.parseInt(kk2);
			String weekk;
			weekk="";		
			if(k1 ==yoil && seleweek ==0){seleweek=i;}	
			if(kk2.equals("1")){ weekk=getText(R.string.sub3_string1).toString();}
			if(kk2.equals("2")){ weekk=getText(R.string.sub3_string2).toString();}
			if(kk2.equals("3")){ weekk=getText(R.string.sub3_string3).toString();}
			if(kk2.equals("4")){ weekk=getText(R.string.sub3_string4).toString();}
			if(kk2.equals("5")){ weekk=getText(R.string.sub3_string5).toString();}
			if(kk2.equals("6")){ weekk=getText(R.string.sub3_string6).toString();}
			if(kk2.equals("7")){ weekk=getText(R.string.sub3_string7).toString();}
			
			Log.e("feed0", cursorb.getString(0));
			Log.e("vol1", vol1);
			 
			// The time argument is the bracketed range, e.g. "(09:30 ~ 10:45)", which the detail
			// screen later receives as "time".
			Feed feed = new Feed(cursorb.getString(0),cursorb.getString(1),weekk,"("+kk3+" ~ "+kk4+")",cursorb.getString(5),cursorb.getString(6),cursorb.getString(7),vol1,vol2,vol3,vol4,vol5,vol6,vol7,vol8,vol9,vol10,vol11,vol12);
			m_orders.add(feed);
			cursorb.moveToNext(); 
		}	
		cursorb.close(); 
        db2.close(); 	
        // getView inflates its own row layout, so the layout id passed to the adapter here is not
        // the one the rows use.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.moptionitem2, m_orders);
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();		
	}

	
	  /**
	   * Returns true when there is no connection, not when there is one. The mobile network is
	   * checked first and then Wi-Fi; a toast is shown only when neither is connected.
	   */
	  public boolean get_internet() {
		   try {
		    ConnectivityManager manager =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		    if (info != null && info.getState() != null) {
		     // A missing or stateless mobile entry goes to the else branch and tries Wi-Fi
		     // instead.
		     if (info.getState() != NetworkInfo.State.CONNECTED) {
		      info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		      if (info.getState() != NetworkInfo.State.CONNECTED) {
		    	  toastshow(getText(R.string.chmsg_str4).toString());
		       return true;
		     }
		     }
		    } else {
		     info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		     if (info.getState() != NetworkInfo.State.CONNECTED) {
		    	 toastshow(getText(R.string.chmsg_str4).toString());
		      return true;
		     }
		    }
		   } catch (Exception ex) { 
		   }
		   return false;
	 }
	 @Override
	 protected Dialog onCreateDialog(int id) { 
	  switch (id) {
	  case DEFAULT_PROGRESS_BAR:
	   dlgProgress = new ProgressDialog(MyOption.this);
	   dlgProgress.setMessage(getText(R.string.all_message3).toString());
	   dlgProgress.setIndeterminate(true);
	   dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	   dlgProgress.setCancelable(true);
	   return dlgProgress; 
	  }
	  return super.onCreateDialog(id);
	 }
	 /**
	  * One list row: subject display fields plus the twelve moption4 values as strings. When built
	  * by listshow, the vol values are never null.
	  */
	 class Feed{
		 private String classid;
		 private String classname;
		 private String wday;
		 private String stime;
		 private String sclass;
		 private String classroom;
		 private String sdcode;
		 private String vol1;
		 private String vol2;
		 private String vol3;
		 private String vol4;
		 private String vol5;
		 private String vol6;
		 private String vol7;
		 private String vol8;
		 private String vol9;
		 private String vol10;
		 private String vol11;
		 private String vol12;
		public Feed(String classid,String classname,String wday,String stime,String sclass,String classroom,String sdcode,
		String vol1,String vol2,String vol3,String vol4,String vol5,String vol6,String vol7,String vol8,String vol9,String vol10,String vol11,String vol12){
		this.classid=classid;
		this.classname=classname;
		this.wday=wday;
		this.stime=stime;
		this.sclass=sclass;
		this.classroom=classroom;
		this.sdcode=sdcode;
		this.vol1=vol1;
		this.vol2=vol2;
		this.vol3=vol3;
		this.vol4=vol4;
		this.vol5=vol5;
		this.vol6=vol6;
		this.vol7=vol7;
		this.vol8=vol8;
		this.vol9=vol9;
		this.vol10=vol10;
		this.vol11=vol11;
		this.vol12=vol12;
		} 
			 
		public String getclassid(){return this.classid;} 
		public String getclassname(){return this.classname;}  
		public String getwday(){return this.wday;}  
		public String getstime(){return this.stime;}
		public String getsclass(){return this.sclass;}
		public String getclassroom(){return this.classroom;}
		public String getsdcode(){return this.sdcode;}		

		public String getvol1(){return this.vol1;}
		public String getvol2(){return this.vol2;}
		public String getvol3(){return this.vol3;}
		public String getvol4(){return this.vol4;}
		public String getvol5(){return this.vol5;}
		public String getvol6(){return this.vol6;}
		public String getvol7(){return this.vol7;}
		public String getvol8(){return this.vol8;}
		public String getvol9(){return this.vol9;}
		public String getvol10(){return this.vol10;}
		public String getvol11(){return this.vol11;}
		public String getvol12(){return this.vol12;}		
	 
		public void setclassid(String classid){this.classid=classid;} 
		public void setclassname(String classname){this.classname=classname;} 	
		public void setwday(String wday){this.wday=wday;} 	
		public void setstime(String stime){this.stime=stime;}
		public void setsclass(String sclass){this.sclass=sclass;}
		public void setclassroom(String classroom){this.classroom=classroom;}
		public void setsdcode(String sdcode){this.sdcode=sdcode;}
		
		public void setvol1(String vol1){this.vol1=vol1;}
		public void setvol2(String vol2){this.vol2=vol2;}
		public void setvol3(String vol3){this.vol3=vol3;}
		public void setvol4(String vol4){this.vol4=vol4;}
		public void setvol5(String vol5){this.vol5=vol5;}
		public void setvol6(String vol6){this.vol6=vol6;}
		public void setvol7(String vol7){this.vol7=vol7;}
		public void setvol8(String vol8){this.vol8=vol8;}
		public void setvol9(String vol9){this.vol9=vol9;}
		public void setvol10(String vol10){this.vol10=vol10;}
		public void setvol11(String vol11){this.vol11=vol11;}
		public void setvol12(String vol12){this.vol12=vol12;}
		
	 }
	 
	  /**
	   * Holds the same list object passed to the superclass, so items.get and the ArrayAdapter's
	   * own count always refer to the same rows.
	   */
	  private class FeedAdapter extends ArrayAdapter<Feed> {
		  private ArrayList<Feed> items; 
		  public FeedAdapter(Context context, int textViewResourceId,ArrayList<Feed> items) {
		  super(context, textViewResourceId, items); 
		  this.items = items;
	
		  }
		 
		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
			   // Reuses a recycled row view when one is offered and inflates moptionitem3
			   // otherwise. Because of recycling, every field must be set again for each position.
			   View v = convertView;
			   if (v == null) {
			    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    v = vi.inflate(R.layout.moptionitem3, null);
			   }
			   final Feed p = items.get(position);		
			   if (p != null) {				  		
			    TextView classtext = (TextView) v.findViewById(R.id.nametext);
			    TextView daytext = (TextView) v.findViewById(R.id.jutext);
			    Button btn= (Button) v.findViewById(R.id.sebutton);
			    TextView classtext1 = (TextView) v.findViewById(R.id.setext);

				  // Each view lookup is null-checked, so a row layout without one of these ids
				  // simply skips that part.
				  if(classtext1 !=null){
						// vol1 selects the status label: "0" or "1" use chword_str13, and the
						// codes 11, 103, 12, 13 and 14 each have their own string. Codes outside
						// this list do not set the text.
						if(p.getvol1().equals("0")|| p.getvol1().equals("1")){
							classtext1.setText(getText(R.string.chword_str13).toString());
						}else if(p.getvol1().equals("11")){ 
							classtext1.setText(getText(R.string.chword_str14).toString());
						}else if(p.getvol1().equals("103")){ 
							classtext1.setText(getText(R.string.chword_str15).toString());
						}else if(p.getvol1().equals("12")){ 
							classtext1.setText(getText(R.string.chword_str16).toString());
						}else if(p.getvol1().equals("13")){ 
							classtext1.setText(getText(R.string.chword_str17).toString());
						}else if(p.getvol1().equals("14")){ 
							classtext1.setText(getText(R.string.chword_str18).toString());
						}else if(p.getvol1().equals("15")){ 
							classtext1.setText("문자 +");
						}
					}
				  
				  
               
				  if(btn !=null){
					  // A new listener is attached on every getView call. It captures this
					  // position's Feed, so a recycled view always opens the row it currently
					  // shows.
					  btn.setOnClickListener(new View.OnClickListener() {			
							public void onClick(View v) {

								// API level 21 and above opens MyOptionSangse2, and older devices
								// open MyOptionSangse. Both branches send the same extras and must
								// be kept in step.
								if (Build.VERSION.SDK_INT >= 21) {

									Log.e("class",String.valueOf(p.getClass())+getText(R.string.main_string1).toString());
									Intent toy = new Intent(getApplicationContext(), MyOptionSangse2.class);
									toy.putExtra("classid", p.getclassid());
									toy.putExtra("classname", p.getclassname());
									// The "class" extra is sclass with the main_string1 suffix
									// already appended, so the receiving screen gets display text
									// rather than the raw value.
									toy.putExtra("class", p.getsclass()+getText(R.string.main_string1).toString());
									toy.putExtra("classroom", p.getclassroom());
									toy.putExtra("time", p.getstime());
									toy.putExtra("wday", p.getwday());
									toy.putExtra("sdcode", p.getsdcode());
									toy.putExtra("vol1", p.getvol1());
									toy.putExtra("vol2", p.getvol2());
									toy.putExtra("vol3", p.getvol3());
									toy.putExtra("vol4", p.getvol4());
									toy.putExtra("vol5", p.getvol5());
									toy.putExtra("vol6", p.getvol6());
									toy.putExtra("vol7", p.getvol7());
									toy.putExtra("vol8", p.getvol8());
									toy.putExtra("vol9", p.getvol9());
									toy.putExtra("vol10", p.getvol10());
									toy.putExtra("vol11", p.getvol11());
									toy.putExtra("vol12", p.getvol12());
									startActivity(toy);
								} else {
									Log.e("class",String.valueOf(p.getClass())+getText(R.string.main_string1).toString());
									Intent toy = new Intent(getApplicationContext(), MyOptionSangse.class);
									toy.putExtra("classid", p.getclassid());
									toy.putExtra("classname", p.getclassname());
									toy.putExtra("class", p.getsclass() + getText(R.string.main_string1).toString());
									toy.putExtra("classroom", p.getclassroom());
									toy.putExtra("time", p.getstime());
									toy.putExtra("wday", p.getwday());
									toy.putExtra("sdcode", p.getsdcode());
									toy.putExtra("vol1", p.getvol1());
									toy.putExtra("vol2", p.getvol2());
									toy.putExtra("vol3", p.getvol3());
									toy.putExtra("vol4", p.getvol4());
									toy.putExtra("vol5", p.getvol5());
									toy.putExtra("vol6", p.getvol6());
									toy.putExtra("vol7", p.getvol7());
									toy.putExtra("vol8", p.getvol8());
									toy.putExtra("vol9", p.getvol9());
									toy.putExtra("vol10", p.getvol10());
									toy.putExtra("vol11", p.getvol11());
									toy.putExtra("vol12", p.getvol12());
									startActivity(toy);
								}
							}
				  });
				  }
				  
				  
				    if (classtext != null) {
				      classtext.setText((p.getclassname()));
				      // Produces " (<class><suffix>)\n(<start> ~ <end>)". The leading space is
				      // deliberate so the span below can start at index 1.
				      String caltext = " ("+p.getsclass()+getText(R.string.main_string1).toString()+")"+"\n"+p.getstime();					
					  SpannableStringBuilder msg = new SpannableStringBuilder(caltext);
					  // Greys everything after the leading space. Appending keeps the class name
					  // set just above in the default color, e.g. "Math" followed by a grey "
					  // (A…)" and the time on the next line.
					  msg.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1,caltext.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				      classtext.append(msg);
				    }
				    if (daytext != null) {	 	
				      daytext.setText((p.getwday()));
				    }
				    
			   }
			   return v;
		  }
	  }
}
