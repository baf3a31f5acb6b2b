/*
 * Lets the user pick recipients from an expandable list of groups and their members, then hands
 * the picks back to the calling screen. On each resume it copies the stored login row from the
 * local xid_menu database into Xidstory_main. deptgetps then posts an encrypted request, decrypts
 * the reply and fills parallel static arrays: group titles, and for each group the member names,
 * ids, phone-field values and kind tags. Row 0 of every group acts as a select-all row.
 * MyExpandableListAdapter renders straight from those static arrays and records ticks in checkpv,
 * while groupStatus tracks which groups are open so the arrow icon can match. The confirm button
 * gathers every ticked member row into four string arrays and returns them with setResult before
 * finishing.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sresearchsearch extends Activity {
	/**
	 * Group titles shown by the adapter; the initial contents are replaced by workgitname once a
	 * response is parsed, and group.length sizes groupStatus and checkpv.
	 */
	public static String [] group = {"book", "apple", "card"};
	/**
	 * Per-group rows parallel to group: child[i][0] is the select-all row and child[i][1..] are
	 * member names; replaced by workginame after parsing.
	 */
	public static String [][] child = {{"a","b","c"},{"a2","b2","c2"},{"a3","b3","c3"}};
	
	/**
	 * Expanded state per group, 1 open and 0 closed, set by the listeners from setListEvent and
	 * read by getGroupView to choose the arrow; reallocated to all zeros after each parse.
	 */
	private int groupStatus[];
	
	/**
	 * One shared Toast reused by toastshow, so a new message replaces the text of the one on
	 * screen instead of queuing another toast.
	 */
	static Toast t= null;
	
	Intent intent;
	Bundle extra; 
	
	SQLiteDatabase db;
	public void toastshow(String msg){
        if(t == null){
        	t= Toast.makeText(sresearchsearch.this, msg, Toast.LENGTH_SHORT);
        }else{
        	t.setText(msg);
        }
       t.show();
	 }
	
    static ExpandableListView mylistview1;
    static MyExpandableListAdapter m_adapter1;
    
    /**
     * workgbn and worktel are scratch rows rebuilt for each group while parsing; workgigbn and
     * workgitel keep one such row per group, index-aligned with child.
     */
    static String [] workgbn;
    static String [][] workgigbn;
	static String [] worktel;
    static String [][] workgitel;

    
    kisa shinc;
	static TextView maintext;

	static Button loinbutton,okbutton;
	
	/**
	 * workcode and workname are the per-group scratch rows; workgicode and workginame hold them
	 * per group, while workgitname and workgitcode hold group titles and codes.
	 */
	static String [] workcode;
	static String [][] workgicode;  
	static String [] workname;
	static String [][] workginame; 
	static String [] workgitname; 
	static String [] workgitcode; 
	static String wglnum; 
	static String wgubun;
	static String wcfnum;
	
	/**
	 * Tick state per group and child position, sized [groups][1000] and cleared after each parse;
	 * it stays null until the first successful parse, which the confirm button checks.
	 */
	static boolean [][] checkpv;
	/**
	 * Member ids per group and position, the same arrays as workgicode, so row 0 holds "0".
	 */
	static String [][] chkcode; 
	
	static ArrayList<Sitem> m_orders2; 
	static subitemAdapter m_adapter2;
	
	static String u11;
	/**
	 * Item clicks on the expandable list do nothing; selection happens through each row's
	 * checkbox.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() { 
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
 
		}
	};
		
	private Context mContext;
	private List<GroupEntity> mGroupCollection;
	
	ProgressDialog dlgProgress;
	/**
	 * Id passed to showDialog; onCreateDialog builds dlgProgress for it, so dlgProgress is set
	 * before any response handler dismisses it.
	 */
	final int DEFAULT_PROGRESS_BAR = 1; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.worksearch);
        
        // Views are kept in static fields so the response handlers and the adapter can reach them.
        mylistview1 = (ExpandableListView)findViewById(R.id.mlist);
        loinbutton = (Button)findViewById(R.id.backbutton);  
        okbutton = (Button)findViewById(R.id.homebutton); 
        maintext=(TextView)findViewById(R.id.maintext);
	    shinc=new kisa(); 
	    u11="1"; 	    
        loinbutton.setOnClickListener(new View.OnClickListener() {
     		public void onClick(View v) {
        		finish();   
        	} 
        });	
        mylistview1.setOnItemClickListener(mItemClickListener);
   	    extra = new Bundle();  
	    intent = new Intent(); 
	    m_orders2 = new ArrayList<Sitem>(1);
	    	
 	    okbutton.setOnClickListener(new View.OnClickListener() {
     		public void onClick(View v) {
    			// Nothing has been loaded yet, so there is nothing to return.
    			if(checkpv==null || chkcode==null) return;
    			ArrayList<String> M1=new ArrayList<String>();
    			ArrayList<String> M2=new ArrayList<String>();
    			ArrayList<String> M3=new ArrayList<String>();
    			ArrayList<String> M4=new ArrayList<String>();
    			int Mcount=0;
    			// Rows start at j=1, so the select-all row is never returned. For example, with a
    			// group {label, Kim, Lee} where only Lee is ticked, Lee's name, id, phone-field
    			// value and kind tag are added at the same index of M1..M4.
    			for(int i=0; i<group.length; i++)
        		{
        			for(int j=1; j<child[i].length; j++)
        			{
        				if(checkpv[i][j])
        				{        					
        					M1.add(child[i][j]);
        					M2.add(chkcode[i][j]);
        					M3.add(workgitel[i][j]);
        					M4.add(workgigbn[i][j]);
        					
        					Mcount++;        				
        				}
        			}
        		}
        		// With no ticks the activity stays open and only shows a message.
        		if(Mcount==0)
        		{
        			toastshow(getText(R.string.all_message11).toString());
        		}
        		else
        		{ 
	     		    // Reuses the launching intent as the result, so its existing extras travel
	     		    // back alongside the four arrays, which all have Mcount entries in the same
	     		    // order.
	     		    Intent intent = getIntent();
        		    
         		    String [] rlMs1=M1.toArray(new String[Mcount]);
	    		    intent.putExtra("suser_id", M2.toArray(new String[Mcount]));
	    		    intent.putExtra("suser_name", rlMs1);
	    		    intent.putExtra("tel_no",M3.toArray(new String[Mcount]));
	    		    intent.putExtra("gubun",M4.toArray(new String[Mcount]));
	     		    // -1 equals Activity.RESULT_OK.
	     		    setResult(-1 , intent);	     		    
	      		    finish();  
        		}    			       		
        	}
       });
    	    
    	    
	    adchk=0;
	     
	} 
	static int adchk;
	/**
	 * Runs on every return to the screen, so the list is reloaded and all ticks are reset each
	 * time.
	 */
	public void onResume(){ 
		super.onResume();
		
		PersistentCookieStore myCookieStoremain;
		myCookieStoremain=Xidstory_main.myCookieStoremain;  
		
	    // Reads the first saved login row; when the table is empty, the Xidstory_main fields keep
	    // their previous values. This must finish before deptgetps, which sends
	    // Xidstory_main.xidid.
	    SQLiteDatabase db=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
	    Cursor cursor = null;
	    String strxidid;  
	    
	    strxidid="select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";
	    cursor=db.rawQuery(strxidid,null);
	    cursor.moveToFirst();
	    if(cursor.getCount()>0)
	    {
	    	Xidstory_main.xidid=cursor.getString(0);
			Xidstory_main.xidpass=cursor.getString(1); 
			Xidstory_main.xidname=cursor.getString(2);
			Xidstory_main.did=cursor.getString(3); 
	    }
	    cursor.close();
	    db.close();
	   
	    // A new adapter is built before the request; it is attached to the list only after a
	    // successful parse.
	    m_adapter1 = new MyExpandableListAdapter(this);  
	    maintext.setText(getText(R.string.nwrite_string8).toString());
	     	    
	    deptgetps(); 
	}
	
	/**
	 * Alternative loader that GETs the messagetargetlist path with the shared cookie store. It
	 * returns 0 without a request when get_internet reports no connection, and 1 once the request
	 * is queued; the list is filled later, in onSuccess.
	 */
	public int deptget() {
	   	 if(get_internet())return 0;

	   	 PersistentCookieStore myCookieStoremain;
	     myCookieStoremain=Xidstory_main.myCookieStoremain; 
	   	 
	     String Surl = Xidstory_main.MainURL(getApplicationContext(),"");
		
 		 String BaseUrl = Surl+"messagetargetlist"; 
   		 
   		 RequestParams params = new RequestParams();

   		 // Shows the spinner before the request, so onCreateDialog has set dlgProgress by the time
   		 // onSuccess dismisses it.
   		 showDialog(DEFAULT_PROGRESS_BAR); 
		 AsyncHttpClient client = new AsyncHttpClient();
		 
	     client.setCookieStore(myCookieStoremain); 
   		 client.get(BaseUrl, params, new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header [] headers, byte[] response) { 
 			String dString="";
 			dlgProgress.dismiss();

   			// dismiss hides the spinner and removeDialog discards it, so the next showDialog
   			// builds a fresh one through onCreateDialog.
   			removeDialog(DEFAULT_PROGRESS_BAR); 	
 			try {  
 				if(response!=null) {
 					try {
 						dString=shinc.sdecrypt(new String(response));
 					} catch (UnsupportedEncodingException e) {
 						e.printStackTrace();
 					}
 				}
  				// After this message the empty string still reaches the JSONObject constructor,
  				// which throws JSONException; that is caught at the end of the handler.
  				if(dString.equals(""))toastshow(getText(R.string.all_message1).toString()); 
 				
 				JSONObject mainJson = new JSONObject(dString);
 				JSONObject listaifinic= mainJson.getJSONObject("xidedu");
 				
 				String pString=listaifinic.getString("xmsg");
 				
 				// Sends the user to the login screen at most once per 10 seconds (1000*10 ms),
 				// measured from Xidstory_main.logouttime, which is stamped before the login screen
 				// starts.
 				if (pString.toString().equals("NoLogin") && (System.currentTimeMillis() - Xidstory_main.logouttime > 1000 * 10)) {
 					Xidstory_main.logouttime =  System.currentTimeMillis();	
 					Intent intent = new Intent(getApplicationContext(), loginActivity.class);
 					intent.putExtra("mode", "prelogin");
 					startActivity(intent); 
                } 

 				if (pString.toString().equals("Ok"))
 				{  
 		 		 	int tcount1=0; 
 		 		 	JSONArray sugangInfo= mainJson.getJSONArray("rollbookuser");
 		 		 	tcount1=sugangInfo.length();  
  		 		 	
 		 		 	workgitname=new String[tcount1];
 		 		 	workgitcode=new String[tcount1]; 
  		 		 	
  		 		 	// Each group row starts as a length-1 placeholder and is replaced by the
  		 		 	// member array built below.
  		 		 	workginame=new String[tcount1][1];
  		 		 	workgicode=new String[tcount1][1]; 
  		 		 	workgitel=new String[tcount1][1]; 
  		 		 	
  		 		 	workgigbn=new String[tcount1][1];
  		 		 	
 		 		    Log.e("dbg",Integer.toString(tcount1));
 		 		    int acount1=0;
 		 			for (int i=0; i < tcount1 ; i++)
 		 			{
 		                JSONObject xinfo1=sugangInfo.getJSONObject(i).getJSONObject("sugangInfo");
 		                JSONArray xinfo3=sugangInfo.getJSONObject(i).getJSONArray("sugangStudentInfoList");
 		                
 		                acount1=xinfo3.length();
 		                Log.e("dbg1",Integer.toString(acount1));
 		                // The title is the course name followed by the member count in
 		                // parentheses.
 		                workgitname[i]=xinfo1.getString("sugang_name")+" ("+ Integer.toString(acount1) +"\uba85)"; 
 		                workgitcode[i]=xinfo1.getString("sugang_code"); 

  		                     
 		                // Fresh arrays are made for each group so every group keeps its own row.
 		                // The length is the member count plus one for the select-all row at index
 		                // 0, so 3 members give length 4.
 		                workname=new String[acount1+1]; 
 		                workcode=new String[acount1+1]; 
  		                worktel=new String[acount1+1];
  		                workgbn=new String[acount1+1];
    		                     

 		                // Row 0 is the fixed select-all label, with code, phone-field value and
 		                // kind tag all set to "0".
 		                workname[0]="\uc804\uccb4"; 
                        workcode[0]="0"; 
  		                worktel[0]="0";  
  		                workgbn[0]="0";
 		                
                        for (int j=0; j < acount1 ; j++)
 		 			    {
 		 		 			workname[j+1]=xinfo3.getJSONObject(j).getString("sugang_student_name");
 		 		 			workcode[j+1]=xinfo3.getJSONObject(j).getString("sugang_student_id"); 
  		 		 			// The phone-field row is filled with the student id, the same value as
  		 		 			// workcode.
  		 		 			worktel[j+1]=xinfo3.getJSONObject(j).getString("sugang_student_id"); 
  		 		 			
  		 		 			// Members from this endpoint get an empty kind tag, so getChildView
  		 		 			// shows them with the non-SMS icon.
  		 		 			workgbn[j+1]="";
 		 			     }
  		 				workginame[i]=new String[acount1+1]; 
  		 				workginame[i]=workname;
 		 				workgicode[i]=new String[acount1+1]; 
  		 				workgicode[i]=workcode;  
  		 				workgitel[i]=new String[acount1+1]; 
  		 				workgitel[i]=worktel;   
  		 				workgigbn[i]=new String[acount1+1]; 
  		 				workgigbn[i]=workgbn;
 		 		} 
 		 		 				
  		 			// Publishing the new arrays through group, child and chkcode is what the
  		 			// adapter and the confirm button read.
  		 			group=workgitname;
  		 		 	child=workginame;  
  		 		 	chkcode=workgicode;  		 		 	
  		 		 	
    		 		// setAdapter after the arrays are replaced makes the list redraw from the new
    		 		// data.
    		 		mylistview1.setAdapter(m_adapter1);   
  		 			
   		 		 	// groupStatus and checkpv are rebuilt for the new group count before the
   		 		 	// handler returns, so the first draw of the groups and children finds them
   		 		 	// sized to match.
   		 		 	groupStatus = new int[group.length];	 
   		 		 	setListEvent(); 
  		 		 	
  		 		 	// Every group gets 1000 tick slots indexed by child position; the loop writes
  		 		 	// false, which a new boolean array already holds.
  		 		 	checkpv = new boolean [group.length][1000]; 
  		 		 	for(int ii=0; ii<group.length; ii++ ) { 
			 			for(int i=0; i<1000; i++ ) {  		 				
			 				checkpv[ii][i]=false; 
			 			}
  		 		 	}		 		 	
  		 		}
			} catch (JSONException e1) {
				e1.printStackTrace();
			} 
		}

		// Failure is ignored here: no message is shown and the activity stays open.
		@Override
		public void onFailure(int statusCode, Header [] headers, byte[] baResponse, Throwable e) {
		}
	 });
	 return 1;		  
	}	
	 
	/**
	 * Loader used on every resume: posts the user id to the researchuserget path of the psurl
	 * resource and builds one group per entry of sugang_user, then of sosok_user. It returns 0
	 * without a request when get_internet reports no connection, and 1 once the request is queued.
	 */
	public int deptgetps() {	    
		 if(get_internet())return 0; 
		
 		 Resources res = getResources();
  		 String MainURL= res.getString(R.string.psurl);
     
		 String BaseUrl = MainURL+"researchuserget";
	     // The request body is {"xidps":{"user_id":id}}, encrypted by shinc.sencrypt and sent as
	     // the single form field param.
	     JSONObject mainObj2 = new JSONObject();
  	     JSONObject mainObj31 = new JSONObject();
  	     try { 	    		 
 	  	    mainObj2.put("user_id",Xidstory_main.xidid);
 	  	    mainObj31.put("xidps", mainObj2);  	    		
  	     } catch (JSONException e) {
    		e.printStackTrace();
  	     }   	 
  	     String strEncrypt="";
     	// If encryption throws, an empty param is posted.
     	try { 
     		strEncrypt=shinc.sencrypt(mainObj31.toString()); 
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	RequestParams params = new RequestParams();
    	params.put("param",strEncrypt);  
 
   		 Log.e("\ubcf4\ub0b8URL:",BaseUrl);
   		 Log.e("\ubcf4\ub0b8\ub370\uc774\ud130:",mainObj31.toString()); 
		 
   		 showDialog(DEFAULT_PROGRESS_BAR); 		
		 AsyncHttpClient client = new AsyncHttpClient();
	     client.post(BaseUrl,params, new AsyncHttpResponseHandler() {
	     
	     @Override
		 public void onSuccess(int statusCode, Header [] headers, byte[] response) { 
	 			String dString="";
	 			dlgProgress.dismiss();

	   			removeDialog(DEFAULT_PROGRESS_BAR);  
  	   			
	 			try { 
	 				if(response!=null) {
	 					try {
	 						// Decrypted with sdecryptutf, unlike deptget, which uses sdecrypt.
	 						dString=shinc.sdecryptutf(new String(response));
	 					} catch (UnsupportedEncodingException e) {
	 						e.printStackTrace();
	 					}
	 				}
  					if(dString.equals(""))toastshow(getText(R.string.all_message1).toString()); 
	 				
	 				JSONObject mainJson = new JSONObject(dString);

	 				JSONObject mainJson2= mainJson.getJSONObject("xidps");
	 				
 					String statusString=mainJson2.getString("status").toString();
 					
	 				// Only status "200" rebuilds the list; any other status leaves the previous
	 				// arrays and ticks as they were.
	 				if (statusString.toString().equals("200")){
	 				    JSONObject sgrup1=mainJson2.getJSONObject("resultMap");
		 		 	    JSONArray sgrup2= sgrup1.getJSONArray("sugang_user");
		 		 	    JSONArray sgrup3= sgrup1.getJSONArray("sosok_user");
		 		 	    
		 		 	    int tcount1=0;
		 		 	    int tcount2=0;
		 		 	    
		 		 	    tcount1=sgrup2.length();
		 		 	    tcount2=sgrup3.length();
  		 		 	
  		 		 	
			 		 	// groups from sugang_user come first, followed by those from sosok_user
			 		 	workgitname=new String[tcount1+tcount2];
			 		 	workgitcode=new String[tcount1+tcount2]; 
			  		 	
			  		 	workginame=new String[tcount1+tcount2][1];
			  		 	workgicode=new String[tcount1+tcount2][1]; 
			  		 	workgitel=new String[tcount1+tcount2][1]; 

			  		 	workgigbn=new String[tcount1+tcount2][1];
  		 		 	
 		 		 	    int acount1=0;
 		 			    for (int i=0; i < tcount1 ; i++)
 		 			    {
 		 		 			// Members of a course come from its sugangsaeng_Info array.
 		 		 			JSONArray ssgrup1=sgrup2.getJSONObject(i).getJSONArray("sugangsaeng_Info")  ;
 		 		 			
  		 		                acount1=ssgrup1.length();
  		 		                Log.e("dbg1",Integer.toString(acount1));
  		 		                workgitname[i]=sgrup2.getJSONObject(i).getString("sugang_nm")+" ("+ Integer.toString(acount1) +"\uba85)"; 
  		 		                workgitcode[i]=sgrup2.getJSONObject(i).getString("sugang_cd"); 

  		 		                     
  		 		                workname=new String[acount1+1]; 
  		 		                workcode=new String[acount1+1]; 
  		 		                worktel=new String[acount1+1];
  		 		                workgbn=new String[acount1+1];
 		 		                
  		 		                workname[0]="\uc804\uccb4"; 
  		                        workcode[0]="0"; 
   		 		                worktel[0]="0";  
   		 		                workgbn[0]="0";
  		 		                
  		                        for (int j=0; j < acount1 ; j++)
  		 		 			    {
  		 		 		 			workname[j+1]=ssgrup1.getJSONObject(j).getString("name");
  		 		 		 			workcode[j+1]=ssgrup1.getJSONObject(j).getString("id"); 
   		 		 		 			worktel[j+1]=ssgrup1.getJSONObject(j).getString("id"); 
   		                        	// Every member here is tagged push; getChildView shows the SMS
   		                        	// icon only for the tag SMS, so these rows use the other icon.
   		                        	workgbn[j+1]="push";   		 		 					
  		 		 			}
   		 				workginame[i]=new String[acount1+1]; 
   		 				workginame[i]=workname;
  		 				workgicode[i]=new String[acount1+1]; 
   		 				workgicode[i]=workcode;  
   		 				workgitel[i]=new String[acount1+1]; 
   		 				workgitel[i]=worktel;  

   		 				workgigbn[i]=new String[acount1+1]; 
   		 				workgigbn[i]=workgbn; 
  		 		 	    }
	 		 		    // The second pass writes after the course groups: with tcount1 = 2 and
	 		 		    // tcount2 = 1, the sosok_user entry lands at index 2.
	 		 		    for (int i=0; i < tcount2 ; i++)
		 			    {
		 		 			 // Members of an affiliation come from its userInfo array and are read
		 		 			 // with the same name and id fields as course members.
		 		 			 JSONArray ssgrup2=sgrup3.getJSONObject(i).getJSONArray("userInfo")  ;
		 		 			
			 		                acount1=ssgrup2.length();
			 		                Log.e("dbg1",Integer.toString(acount1));
			 		                workgitname[tcount1+i]=sgrup3.getJSONObject(i).getString("sosok_nm")+" ("+ Integer.toString(acount1) +"\uba85)"; 
			 		                workgitcode[tcount1+i]=sgrup3.getJSONObject(i).getString("sosok_cd"); 

			 		                     
			 		                workname=new String[acount1+1]; 
			 		                workcode=new String[acount1+1]; 
			 		                worktel=new String[acount1+1];
			 		                workgbn=new String[acount1+1];

 			 		                
			 		                workname[0]="\uc804\uccb4"; 
			                        workcode[0]="0"; 
			 		                worktel[0]="0";  
			 		                workgbn[0]="0";
			 		                
			                        for (int j=0; j < acount1 ; j++)
			 		 			    {
			 		 		 			workname[j+1]=ssgrup2.getJSONObject(j).getString("name");
			 		 		 			workcode[j+1]=ssgrup2.getJSONObject(j).getString("id"); 
			 		 		 			worktel[j+1]=ssgrup2.getJSONObject(j).getString("id"); 
			                        	workgbn[j+1]="push"; 
			 		 			 }
			 		 				workginame[tcount1+i]=new String[acount1+1]; 
			 		 				workginame[tcount1+i]=workname;
			 		 				workgicode[tcount1+i]=new String[acount1+1]; 
			 		 				workgicode[tcount1+i]=workcode;  
			 		 				workgitel[tcount1+i]=new String[acount1+1]; 
			 		 				workgitel[tcount1+i]=worktel;  

			 		 				workgigbn[tcount1+i]=new String[acount1+1]; 
			 		 				workgigbn[tcount1+i]=workgbn;  
				 		}  	  		 		 		 				
		  		 		// Same publish-and-reset sequence as in deptget, leaving every tick false.
		  		 		group=workgitname;
		  		 		child=workginame;  
		  		 		chkcode=workgicode; 		 		 	
		 		 		 	 
		    		 	mylistview1.setAdapter(m_adapter1);   
	   		 		 	groupStatus = new int[group.length];
	   		 		 	setListEvent(); 
		  		 	 	checkpv = new boolean [group.length][1000]; 
		 		 		for(int ii=0; ii<group.length; ii++ ) { 
			 				for(int i=0; i<1000; i++ ) {  		 				
		 	 					checkpv[ii][i]=false; 
			 				}
		 		 		}	 				 		
	 				}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} 
			}

			// Unlike deptget, a failed request here shows a message and closes the screen without
			// calling setResult, so the caller gets no selection.
			@Override
			public void onFailure(int statusCode, Header [] headers, byte[] baResponse, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				sresearchsearch.this.finish();
			}
		 });
		 return 1;		  
	} 
 
	/**
	 * Called after each setAdapter; the listeners index groupStatus, which is reallocated in the
	 * same step with one slot per group.
	 */
	private void setListEvent(){
		mylistview1.setOnGroupExpandListener( new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				if ( groupStatus != null)
					groupStatus[groupPosition] = 1;
			}
		});

		mylistview1.setOnGroupCollapseListener( new ExpandableListView.OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {
				if ( groupStatus != null)
					groupStatus[groupPosition] = 0;
			}
		});
	}
	
	class ChildHolder {
		TextView title;
	}

	class GroupHolder {
		ImageView img;
		TextView title;
	}
	
	/**
	 * Reads group and child straight from the static fields, so it shows whatever the last parse
	 * published; row ids are plain positions.
	 */
	class MyExpandableListAdapter extends BaseExpandableListAdapter {
        Context ctx;

        public MyExpandableListAdapter(Context ctx) {
            this.ctx = ctx;
        }
        public Object getChild(int groupPosition, int childPosition) {
            return child[groupPosition][childPosition];
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return child[groupPosition].length;
        }

        public Object getGroup(int groupPosition) {
            return group[groupPosition];
        }

        public int getGroupCount() {
            return group.length;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Inflates layoutId only when no recycled view is supplied.
         */
        public View getConvertView(View v, int layoutId) {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) 
                  ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(layoutId, null);
            }
            return v;
        }

	    
	    /**
	     * The arrow icon reflects groupStatus: up when the group was last expanded, down
	     * otherwise.
	     */
	    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
 			View v=convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.worksearchgitem2, null); 					
			} 
		 TextView textview = (TextView) v.findViewById(R.id.groupname);
		 ImageView paview = (ImageView) v.findViewById(R.id.pv);
		 if(groupStatus[groupPosition] == 1)
			 paview.setImageResource(R.drawable.peo_ar_up);
			else
				paview.setImageResource(R.drawable.peo_ar_down);
		 textview.setText(group[groupPosition]);
		 	
		 return v;
	    }

	    /**
	     * Binds one member row: the icon comes from the kind tag, the checkbox state from checkpv,
	     * and the styling marks the select-all row apart from member rows.
	     */
	    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
	            View convertView, ViewGroup parent) {
	        View v= convertView;
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.worksearchitem2, null); 
	          }
	        
	        LinearLayout linearline = (LinearLayout) v.findViewById(R.id.mainline);
	        TextView textview = (TextView) v.findViewById(R.id.sname);
	        final CheckBox  cview = (CheckBox) v.findViewById(R.id.secheck);
	        ImageView pvview = (ImageView) v.findViewById(R.id.pv); 
	        // Three bitmaps are decoded from resources on every bind, but only one is shown; row 0
	        // always gets the group icon whatever its kind tag.
	        Bitmap bitmappv1= BitmapFactory.decodeResource(getResources(), R.drawable.manp);
	        Bitmap bitmappv2= BitmapFactory.decodeResource(getResources(), R.drawable.mans);
	        Bitmap bitmappost= BitmapFactory.decodeResource(getResources(), R.drawable.peo_allicon);
	        if(workgigbn[groupPosition][childPosition].equals("SMS"))pvview.setImageBitmap(bitmappv2);
	        else pvview.setImageBitmap(bitmappv1);
	        if(childPosition==0)pvview.setImageBitmap(bitmappost);
	        
		    // child 0 of each group is the select-all entry
		    cview.setOnClickListener(new View.OnClickListener() { 
					// A new listener is attached on each bind, capturing this row's positions, so
					// a recycled view never acts on the row it showed before.
					public void onClick(View v) {
						if(cview.isChecked())
						{
							checkpv[groupPosition][childPosition]=true;
							
							// Changing one member's tick clears the select-all tick in both
							// branches, even when that leaves every member ticked.
							if(childPosition>0){
								checkpv[groupPosition][0]=false;
								m_adapter1.notifyDataSetChanged();
							}
							// Ticking row 0 ticks every member from 1 to length-1; for example, a
							// group of length 4 sets positions 1, 2 and 3.
							if(childPosition==0){
								for(int i=1; i<child[groupPosition].length; i++)
								{
									checkpv[groupPosition][i]=true;
								}
							    // notifyDataSetChanged redraws the rows so their checkboxes show
							    // the updated flags.
							    m_adapter1.notifyDataSetChanged();								
							}
						}
						else
						{    
							checkpv[groupPosition][childPosition]=false;
							if(childPosition>0){
								checkpv[groupPosition][0]=false;
								m_adapter1.notifyDataSetChanged();
							}
							// Unticking row 0 clears every member of the group.
							if(childPosition==0){
								for(int i=1; i<child[groupPosition].length; i++)
								{
									checkpv[groupPosition][i]=false;
								}
							    m_adapter1.notifyDataSetChanged();								
							}
						}  
				 }
			}); 
	        
	        if(childPosition==0){
		     	linearline.setBackgroundColor(Color.parseColor("#E7E7E7"));
		     	textview.setTextColor(Color.BLUE);
		     }
		     else
		     {
		    	linearline.setBackgroundColor(Color.parseColor("#FFFFFF"));
			    textview.setTextColor(Color.BLACK);
		    } 
 		    // Set after the listener is attached; setChecked does not fire an OnClickListener, so
 		    // binding never changes checkpv.
 		    cview.setChecked(checkpv[groupPosition][childPosition]);
 			textview.setText(child[groupPosition][childPosition]);	
	        return v;
	    }
 	    
	    /**
	     * Ids are positions (getGroupId and getChildId) and are reported as stable.
	     */
	    public boolean hasStableIds() {
			return true;
	   }
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }		    		    
	 } 
 	 
 	 
	 /**
	  * Flat list adapter over Sitem with its own tick array, sized to items.size() at construction
	  * and indexed by list position.
	  */
	 private class subitemAdapter extends ArrayAdapter<Sitem> {
 		private boolean [] isCheckedConfrim;
 		private ArrayList<Sitem> items;
 		
 		 
 		public subitemAdapter(Context context, int textViewResourceId, ArrayList<Sitem> items) {
 			super(context, textViewResourceId, items); 
 			this.items = items;
 			isCheckedConfrim = new boolean[items.size()];
  		}

 		 
 		@Override
 		public View getView(int position, View convertView, ViewGroup parent) {
 			View v = convertView;
 			if (v == null) {
 				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 				v = vi.inflate(R.layout.worksearchitem, null); 
 			}
 			Sitem jys = items.get(position); 
 			if (jys != null) {
 				TextView bnameredn = (TextView) v.findViewById(R.id.sname);
 				CheckBox secheck = (CheckBox) v.findViewById(R.id.secheck); 
 				// The checkbox takes no clicks or focus, so taps go to the list row and the box
 				// only mirrors isCheckedConfrim.
 				secheck.setClickable(false);
 				secheck.setFocusable(false); 
 				secheck.setChecked(isCheckedConfrim[position]);
 				
 				if (bnameredn != null) {
 					// Names matching the three fixed labels are shown as they are; all others are
 					// indented by five spaces.
 					if(jys.get_cname().matches(".*\uc804\uccb4.*")||jys.get_cname().equals("\uc804\uad6d")||jys.get_cname().equals("\uc9c0\uc5ed\ubb34\uad00"))
 					{
  						bnameredn.setText(jys.get_cname());
  					}
 					else
 					{
  						bnameredn.setText("     " + jys.get_cname());
 					}
 				}
 			}
 			return v;
 		}
 		public boolean getCheck(int position) {
 			return isCheckedConfrim[position]; 
 		}
 		public void setAllChecked(boolean ischeck) {
 			int length = isCheckedConfrim.length;
 			for(int i=0;i<length;i++)
 			{
 				isCheckedConfrim[i] = ischeck;
 			} 			
 		} 
 		/**
 		 * getChecked, getCheckedn and getCheckedpos walk the same tick array and return, in list
 		 * order, the ids, names or positions (as strings) of the ticked items.
 		 */
 		public ArrayList<String> getChecked()
 		{
 			int length = isCheckedConfrim.length; 
 			ArrayList<String> selectItems = new ArrayList<String>();
 	    	for(int i=0;i<length;i++)
 			{
 				if(isCheckedConfrim[i])
 				{
 					selectItems.add(items.get(i).get_cid()); 
 				}
 			} 
 	    	return  selectItems;  
 		}
 		public ArrayList<String> getCheckedn()
 		{
 			int length = isCheckedConfrim.length; 
 			ArrayList<String> selectItems = new ArrayList<String>();
 	    	for(int i=0;i<length;i++)
 			{
 				if(isCheckedConfrim[i])
 				{
 					selectItems.add(items.get(i).get_cname()); 
 				}
 			} 
 	    	return  selectItems;  
 		}
 		public ArrayList<String> getCheckedpos()
 		{
 			int length = isCheckedConfrim.length; 
 			ArrayList<String> selectItems = new ArrayList<String>();
 	    	for(int i=0;i<length;i++)
 			{
 				if(isCheckedConfrim[i])
 				{
 					selectItems.add(Integer.toString(i)); 
 				}
 			} 
 	    	return  selectItems;  
 		}
 	    /**
 	     * Toggles the tick at num rather than setting it.
 	     */
 	    public void setChecked(int num)
 	    {
 	    	isCheckedConfrim[num] = !isCheckedConfrim[num]; 
 	    }
 	    public String getCheckId(int num)
 	    {
 	    	return items.get(num).get_cid();
 	    }
 	    public String getCheckName(int num)
 	    {
 	    	return items.get(num).get_cname();
 	    }
 	    public String getCheckSosok(int num)
 	    {
 	    	return items.get(num).get_csosok(); 
 	    }
 	} 	 
    
 	 /**
 	  * Holder of one entry: id, name, affiliation and kind tag, set once in the constructor.
 	  */
 	 class Sitem {
	        private String cname;
	        private String csosok;
	        private String cid;  
	        private String gubun;  
	        
	        public Sitem(String cid, String cname, String csosok, String gubun) {
	            this.cid = cid;	            
	            this.cname = cname;
	            this.csosok = csosok; 
	            this.gubun = gubun; 
	        }
	        
	        public String get_cid() {
	            return cid;
	        }
	         
	        public String get_cname() {
	            return cname;
	        } 
	        
	        public String get_csosok() {
	            return csosok;
	        } 
	        
	        public String get_gubun() {
	            return gubun;
	        } 
	    }  	 
	 
    /**
     * Returns true when there is no connection, after showing a message, and false when the mobile
     * or Wi-Fi network is connected; callers skip their request on true.
     */
    public boolean get_internet(){
    	try{
    		ConnectivityManager manager = ( ConnectivityManager )getSystemService( CONNECTIVITY_SERVICE );
    		// When the device reports no mobile network info, only the Wi-Fi check is made.
    		if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
    		{
        		if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI ).getState() == NetworkInfo.State.CONNECTED ) {
        			return false;
        		} else {     
        			toastshow(getText(R.string.chmsg_str4).toString());
        			return true;
        		}  
    		}
    		else
    		{
        		if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI ).getState() == NetworkInfo.State.CONNECTED ) {
        			return false;
        		} else {     
        			toastshow(getText(R.string.chmsg_str4).toString());
        			return true;
        		}  
             } 
 		} catch(Exception e){
 			// Any exception during the check counts as connected, so the request still goes ahead.
 			return false;
 		}
     }  	    		
	    	 
	     /**
	      * Builds the spinner for DEFAULT_PROGRESS_BAR and stores it in dlgProgress, which the
	      * response handlers dismiss; setCancelable(true) lets the back key cancel it.
	      */
	     @Override
		 protected Dialog onCreateDialog(int id) {
			switch (id) {
			case DEFAULT_PROGRESS_BAR:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(getText(R.string.all_message3).toString()); 
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);
				return dlgProgress;
			default:
				return super.onCreateDialog(id);
			}
		} 
}
