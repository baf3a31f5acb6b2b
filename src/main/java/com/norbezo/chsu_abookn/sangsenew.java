package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener only through onTouch at the end, which returns false so touches pass
 * on to the normal handlers.
 */
public class sangsenew extends Activity implements View.OnTouchListener {
	
	/**
	 * Expanded state per group: 1 when expanded, 0 when collapsed. The listeners from setListEvent
	 * write it, and every loader replays it after a reload so groups the user opened stay open. It
	 * is allocated with the group count when a loader runs with reloadchk at 0; listshowchkch also
	 * reallocates it when the list sizes change.
	 */
	private int[] groupStatus;
	
	
	/**
	 * Spinner built by onCreateDialog for id 1. Loaders and action callbacks check isShowing,
	 * dismiss it, then call removeDialog(1) so the next showDialog builds a fresh one.
	 */
	ProgressDialog dlgProgress;
	/**
	 * Same id 1 that onCreateDialog handles and that the loaders pass to removeDialog(1), so both
	 * spellings refer to one dialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	
	/**
	 * Reuses the one static Toast t and only swaps its text, so rapid messages replace each other
	 * on screen instead of queueing up. The toast is created once, with the context of the first
	 * caller, and kept in the static field after that.
	 */
	public void toastshow(String s){
		if(t == null){
			t = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		}else{
			t.setText(s);
		}
		t.show();
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, which look up their ids in this layout; on
		// other layouts they would return null.
		setContentView(R.layout.sangsenew);
		
		
		backbutton = (Button)findViewById(R.id.backbutton);
		homebutton = (Button)findViewById(R.id.homebutton);
		mylistview = (ExpandableListView)findViewById(R.id.mlist);
		searchcholine = (LinearLayout)findViewById(R.id.searchcholine);
		searchbtn1 = (Button) findViewById(R.id.searchbtn1);
		searchbtn2 = (Button) findViewById(R.id.searchbtn2);
		searchbtn3 = (Button) findViewById(R.id.searchbtn3);
		searchbtn4 = (Button) findViewById(R.id.searchbtn4);
		searchbtn5 = (Button) findViewById(R.id.searchbtn5);
		searchbtn6 = (Button) findViewById(R.id.searchbtn6);
		searchbtn7 = (Button) findViewById(R.id.searchbtn7);
		searchbtn8 = (Button) findViewById(R.id.searchbtn8);
		searchbtn9 = (Button) findViewById(R.id.searchbtn9);
		searchbtn10 = (Button) findViewById(R.id.searchbtn10);
		searchbtn11 = (Button) findViewById(R.id.searchbtn11);
		searchbtn12 = (Button) findViewById(R.id.searchbtn12);
		searchbtn13 = (Button) findViewById(R.id.searchbtn13);
		searchbtn14 = (Button) findViewById(R.id.searchbtn14);
		// Fourteen index buttons, each passing one initial consonant to scrollh, which jumps to
		// the first group whose name starts with a matching character.
		searchbtn1.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			scrollh("ㄱ");
    			
    		}
    	});
    	searchbtn2.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㄴ");
    		}
    	});
    	searchbtn3.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㄷ");
    		}
    	});
    	searchbtn4.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㄹ");
    		}
    	});
    	searchbtn5.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㅁ");
    		}
    	});
    	searchbtn6.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㅂ");
    		}
    	});
    	searchbtn7.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㅅ");
    		}
    	});
    	searchbtn8.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㅇ");
    		}
    	});
    	searchbtn9.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㅈ");
    		}
    	});
    	searchbtn10.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㅊ");
    		}
    	});
    	searchbtn11.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㅋ");
    		}
    	});
    	searchbtn12.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㅌ");
    		}
    	});
    	searchbtn13.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㅍ");
    		}
    	});
    	searchbtn14.setOnClickListener(new Button.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			scrollh("ㅎ");
    		}
    	});
		
		maintext1 = (TextView)findViewById(R.id.maintext1);
		maintext2 = (TextView)findViewById(R.id.maintext2);
		maintext3 = (TextView)findViewById(R.id.maintext3);
		maintext4 = (TextView)findViewById(R.id.maintext4);
		sutext = (TextView)findViewById(R.id.sutext);
		memoline = (LinearLayout)findViewById(R.id.memoline);
		memobutton = (Button)findViewById(R.id.memobutton);
		memotext = (TextView)findViewById(R.id.memotext);
		secheck = (CheckBox)findViewById(R.id.secheck);
		statusbtna = (Button)findViewById(R.id.statusbtna);
		statusbtnb = (Button)findViewById(R.id.statusbtnb);
		statusbtnc = (Button)findViewById(R.id.statusbtnc);
		statusbtnd = (Button)findViewById(R.id.statusbtnd);
		
		// meditline is the bulk edit bar. It starts hidden; chkbline shows it while at least one
		// child is checked and hides it again when none are.
		allline = (LinearLayout)findViewById(R.id.meditline);
		allline.setVisibility(View.GONE);
		// Header block for the individual view and its photo area. Both start hidden;
		// listshowindi, onResume and the home button decide later whether they appear.
		indiline = (LinearLayout)findViewById(R.id.indiline);
		indiline.setVisibility(View.GONE);
		indiimageline = (LinearLayout)findViewById(R.id.indiimageline);
		indiimageline.setVisibility(View.GONE);
		inditext = (TextView)findViewById(R.id.inditext);
		indiimage = (ImageView)findViewById(R.id.indiimage);
		
    	// Select-all checkbox. When checked, it marks every group and every child whose session
    	// maineditchk accepts, except rows already at 21, 22, 23, 24 or 92. When unchecked, it
    	// clears all flags. Either way it redraws the list, restores the scroll position and
    	// updates the count bar through chkbline.
    	secheck.setOnClickListener(new CheckBox.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			// Captured before notifyDataSetChanged so setSelection can put the list back where
    			// the user was; a redraw alone can move the visible position.
    			listpos = mylistview.getFirstVisiblePosition(); 
    			
    			if(secheck.isChecked()){
    				
    				// Returns early when the child list is empty, or when the group list is empty,
    				// so the division below always has a non-zero divisor.
    				if(m_ordersc!=null && m_orders!=null && m_ordersc.size() == 0) return;
    				else if(m_orders.size()==0) return;
    				int chkcd = m_ordersc.size()/m_orders.size();
    				// checkpv runs parallel to m_orders, so index ij names the same group in both
    				// the flag array and the list.
    				for(int ij=0;ij<checkpv.length;ij++){
    					Feed_Sangse e = m_orders.get(ij);
    					// Only rows whose session hrno passes maineditchk may be selected; rows of
    					// closed sessions keep whatever flag they had.
    					if(Xidstory_main.maineditchk(e.gethrno()) == 1 ){
	    					String hstatus = e.gethstatus();
	    					Log.e("hstatus",hstatus);
	        				// Rows already at 21, 22, 23, 24 or 92 stay unchecked. getChildView
	        				// uses the same set to hide their checkbox and to refuse opening their
	        				// edit line.
	        				if(hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23") || hstatus.equals("24") || hstatus.equals("92") ){}
	        				else checkpv[ij] = true;
    					}
    				}
    				// Same rule for children. checkchildpv runs parallel to m_ordersc, so index ij
    				// is the flat child index g + groupCount * c.
    				for(int ij=0;ij<checkchildpv.length;ij++){
    					Feed_Sangse f = m_ordersc.get(ij);
    					if(Xidstory_main.maineditchk(f.gethrno()) == 1 ){
	    					String hstatus = f.gethstatus();
	    					Log.e("hstatus",hstatus);
	        				if(hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23") || hstatus.equals("24") || hstatus.equals("92") ){}
	        				else checkchildpv[ij] = true;
    					}
    				}
    				m_adapter_sangse.notifyDataSetChanged();
    				mylistview.setSelection(listpos);
    				// Recounts checkchildpv, so the edit bar and the count label follow the new
    				// selection.
    				chkbline();
    				
    			}else{
    				// Unchecking clears every flag, including rows of sessions maineditchk
    				// rejects, which select-all would not have set.
    				for(int ij=0;ij<checkpv.length;ij++) checkpv[ij] = false;
    				for(int ij=0;ij<checkchildpv.length;ij++) checkchildpv[ij] = false;
    				m_adapter_sangse.notifyDataSetChanged();
    				mylistview.setSelection(listpos);
    				chkbline();
    			}
    		}
    	});
    	
    	// Bulk action for all checked children. It sends kind 12 for each of them in one sendmchk4
    	// request and reloads the current mode on success. statusbtnb, statusbtnc and statusbtnd
    	// repeat this code with kinds 13, 14 and 11.
    	statusbtna.setOnClickListener(
    			new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						// jChkArr collects one entry per session; jsonstuchk collects the student
						// entries of the session currently being built.
						JSONArray jChkArr = new JSONArray();
						JSONArray jsonstuchk = new JSONArray();
						JSONObject jChk = new JSONObject();
						JSONObject jChk3 = new JSONObject();
						
						if(m_ordersc!=null && m_orders!=null && m_ordersc.size() == 0) return;
						else if(m_orders.size()==0) return;
						
						// Key of the session whose student list is open. It starts empty, so the
						// first checked child always opens a new entry; the student id starts
						// empty for the same reason.
						String sugang_week_info_num = "";
						String sugang_student_id = "";
						
						// Outer loop over child positions (sessions), inner loop over groups
						// (students), so the flat index ij2 + groupCount * ix4 visits m_ordersc
						// one session at a time. Example: 3 students and 2 sessions visit indexes
						// 0, 1, 2, then 3, 4, 5.
						for(int ix4=0;ix4<(m_ordersc.size()/m_orders.size());ix4++){
							for(int ij2=0;ij2<m_orders.size();ij2++){
		    					if(checkchildpv[ij2+m_orders.size()*ix4] ){
		    						Feed_Sangse c = m_ordersc.get(ij2+m_orders.size()*ix4);
		    						// Checked children whose session maineditchk rejects are left
		    						// out of the request, even though their flag stays set.
		    						if(Xidstory_main.maineditchk(c.gethrno()) == 1 ){
		    							// A new hrno closes the session that was open. Its student
		    							// list, if non-empty, is wrapped with its
		    							// sugang_week_info_num and appended to jChkArr, and then a
		    							// fresh list starts for the new session.
		    							if(!sugang_week_info_num.equals(c.gethrno())){
		    								try{
			                	    			
		    								if(jsonstuchk.length()>0){
		    			                		JSONObject jChk2 = new JSONObject();	
		    			                		jChk2.put("sugang_week_info_num",sugang_week_info_num);
		    			                		jChk2.put("attendKindList",jsonstuchk);
		    			                		jChkArr.put(jChk2);
		    			                	}
		    			                	jsonstuchk = new JSONArray();
		    			                	// Reset so that the first student of the new session
		    			                	// is added even if the same id ended the previous
		    			                	// session.
		    			                	sugang_student_id = "";
		    			                	}catch(JSONException e){
		                	    	        }
		    								// Becomes the open session; later children with this
		    								// hrno add to the same entry.
		    								sugang_week_info_num = c.gethrno();
		    							}
		    							// Skips a student id equal to the one just added, so a run
		    							// of consecutive duplicates within one session is sent
		    							// once.
		    							if(!sugang_student_id.equals(c.gethid())){
				                	    	try{
					                	    	JSONObject info = new JSONObject();
					                	    	info.put("sugang_student_id",c.gethid());
					                	    	// Kind code this button sends; the three sibling
					                	    	// buttons differ from this one only in this value.
					                	    	info.put("sugang_attend_kind",12);
				                	    		jsonstuchk.put(info);
				                	    	}catch(JSONException e){
				                	        }
				                	    	sugang_student_id = c.gethid();
			               	    		
			                	    	}
		                		}
		                	}
		                }
	                }
	                // Flushes the last open session. The loop never closes it, because no later
	                // hrno follows to trigger the flush.
	                try{
	                	if(jsonstuchk.length()>0){
	                		JSONObject jChk2 = new JSONObject();	
	                		jChk2.put("sugang_week_info_num",sugang_week_info_num);
	                		jChk2.put("attendKindList",jsonstuchk);
	                		jChkArr.put(jChk2);
	                	}
	                	
	                }catch(JSONException e){
                	        }
	                
	                // No checked child in an open session: the user is told through all_message12
	                // and nothing is sent, so no progress dialog appears either.
	                if(jChkArr.length() == 0){
                		toastshow(getText(R.string.all_message12).toString());
                		return;
                	}
	                
           		 // Saved so that the reload started on success can restore the scroll position.
           		 listpos = mylistview.getFirstVisiblePosition();
           		 
           		 String gubun2 = "";
           		 // Season modes add the season_ prefix to the endpoint: season_chkch posts to
           		 // season_sendmchk4, and chkch posts to sendmchk4.
           		 if(gubun.indexOf("season_")==-1){}
           		 else {gubun2 = "season_";}
           		 
           	 	String jsonurl = Xidstory_main.MainURL(getApplicationContext(),"") + gubun2+"sendmchk4";
   	        	
   				RequestParams params = new RequestParams();
   				JSONObject pDTO = new JSONObject();
   				
   				String encstr = "";
   				try{
   					// Body shape: {sendmchk4List:[{sugang_week_info_num,
   					// attendKindList:[{sugang_student_id, sugang_attend_kind}, ...]}, ...]}, with
   					// one outer entry per session that has checked students.
   					pDTO.put("sendmchk4List",jChkArr);
           		}catch(JSONException e){
   				 	e.printStackTrace();
   				}
   				try {
   					// The whole JSON text goes through shinc.sencrypt and travels as the single
   					// key form field. If the call throws, the empty string is sent instead.
   					encstr = shinc.sencrypt(pDTO.toString());
   	            } catch (UnsupportedEncodingException e) {
   	                e.printStackTrace();
   	            }
   	        	params.put("key", encstr);

   	 			AsyncHttpClient client = new AsyncHttpClient();
   	 			// Uses the cookie store kept in Xidstory_main, so this request carries the same
   	 			// session cookies as the rest of the app.
   	 			client.setCookieStore(Xidstory_main.myCookieStoremain);
   				client.setTimeout(25000);
   				// Shown before posting. On Ok the reload's own onSuccess closes it; for other xmsg
   				// values the else branch below closes it.
   				showDialog(DEFAULT_PROGRESS_BAR);
   	 			client.post(jsonurl, params,new AsyncHttpResponseHandler() {
   	 				
   					@Override
   					
   					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
   		    		    
   						String textstr = "";
   						if (responseBody != null) {
				            try {
				                // The reply is decoded through shinc.sdecrypt, the counterpart of
				                // the request step.
				                textstr = shinc.sdecrypt((new String(responseBody)));
				            } catch (UnsupportedEncodingException e) {
				                e.printStackTrace();
				            }
				        }
   						// An empty body still falls through to the JSON parse. That parse throws,
   						// and the catch only logs it.
   						if(textstr.equals("")){
   	   						toastshow(getText(R.string.all_message1).toString());
   	   						
   	   					}
   		    			try{
   		    				
   		    				JSONObject jobj = new JSONObject(textstr);
   		    				// Each reply carries its outcome in xidedu.xmsg; Ok means the change
   		    				// was stored.
   		    				String textstr2 = jobj.getJSONObject("xidedu").getString("xmsg");
   		    				if(textstr2.toString().equals("NoLogin")){
   		    					
   		    					// Limits the logged-out message to once per 10 seconds. The
   		    					// timestamp lives in Xidstory_main.logouttime, so the limit is
   		    					// shared with the other screens.
   		    					if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000 ){
   		    						Xidstory_main.logouttime = System.currentTimeMillis();
   		    						toastshow(getText(R.string.all_message4).toString());
   		    					}
   		    					
   		    				}
							if(textstr2.toString().equals("Ok")){
								
				    				// Reloads the list for the current mode. The loaders are
				    				// asynchronous, so the lists are replaced only when their
				    				// replies arrive, not before this handler returns.
				    				if(gubun.equals("week") || gubun.equals("season_week")){
				    					listshowweeknew();
				    					sub2.editchk = 1;
				    				}else if(gubun.equals("indi") || gubun.equals("season_indi")){
				    					
				    					// Student users get the student-side loader; everyone else
				    					// gets listshowindi.
				    					if(Xidstory_main.studentgubun == 1){
				    						listshowindi_stu();
				    					}else{
				    						listshowindi();
				    						sub3.editchk = 1;
				    					}
				    					 
				    				}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
				    					listshowchkch();
				    					sub1.editchk = 1;
				    					// Clears every check flag, so no selection from before the
				    					// change carries over into the reloaded filter list.
				    					for(int ij=0;ij<checkpv.length;ij++) checkpv[ij] = false;
				    					for(int ij=0;ij<checkchildpv.length;ij++) checkchildpv[ij] = false;
				    					m_adapter_sangse.notifyDataSetChanged();
				    				}else if(gubun.equals("indistu")){
				    					listshowindi();
				    				}
				    				
				    				// sub1.editchk is raised in every mode, in addition to the
				    				// mode-specific flag set above.
				    				sub1.editchk = 1;
								}else{
									
									// Any xmsg other than Ok, NoLogin included, closes the dialog
									// here and shows the generic error.
									if(dlgProgress != null){
										if(dlgProgress.isShowing()){
											dlgProgress.dismiss();
											removeDialog(DEFAULT_PROGRESS_BAR);
										}
									}
									toastshow(getText(R.string.all_message1).toString());
	   								
								}
   		    			}catch(JSONException e){
   		    	            	Log.e("shin",e.getMessage());
   		    	        }
   			        }
   			 	
   					@Override
   					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
   						
   						toastshow(getText(R.string.all_message1).toString());
          			    // A failed request shows the error and closes the whole screen.
          			    finish();
   					}

   				}); 
	            	
						
					}
		    	
		    });
    	
    	// Same as statusbtna except that every checked child gets kind 13.
    	statusbtnb.setOnClickListener(
    			new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						JSONArray jChkArr = new JSONArray();
						JSONArray jsonstuchk = new JSONArray();
						JSONObject jChk = new JSONObject();
						JSONObject jChk3 = new JSONObject();
						
						if(m_ordersc!=null && m_orders!=null && m_ordersc.size() == 0) return;
						else if(m_orders.size()==0) return;
						
						String sugang_week_info_num = "";
						String sugang_student_id = "";
						
						// Same session-by-session walk over the flat child list as in statusbtna.
						for(int ix4=0;ix4<(m_ordersc.size()/m_orders.size());ix4++){
							for(int ij2=0;ij2<m_orders.size();ij2++){
		    					if(checkchildpv[ij2+m_orders.size()*ix4] ){
		    						Feed_Sangse c = m_ordersc.get(ij2+m_orders.size()*ix4);
		    						if(Xidstory_main.maineditchk(c.gethrno()) == 1 ){
		    							if(!sugang_week_info_num.equals(c.gethrno())){
		    								try{
			                	    			
		    								if(jsonstuchk.length()>0){
		    			                		JSONObject jChk2 = new JSONObject();	
		    			                		jChk2.put("sugang_week_info_num",sugang_week_info_num);
		    			                		jChk2.put("attendKindList",jsonstuchk);
		    			                		jChkArr.put(jChk2);
		    			                	}
		    			                	jsonstuchk = new JSONArray();
		    			                	sugang_student_id = "";
		    			                	}catch(JSONException e){
		                	    	        }
		    								sugang_week_info_num = c.gethrno();
		    							}
		    							if(!sugang_student_id.equals(c.gethid())){
				                	    	try{
					                	    	JSONObject info = new JSONObject();
					                	    	info.put("sugang_student_id",c.gethid());
					                	    	// Kind code for this button.
					                	    	info.put("sugang_attend_kind",13);
				                	    		jsonstuchk.put(info);
				                	    	}catch(JSONException e){
				                	        }
				                	    	sugang_student_id = c.gethid();
			               	    		
			                	    	}
		                		}
		                	}
		                }
	                }
	                try{
	                	if(jsonstuchk.length()>0){
	                		JSONObject jChk2 = new JSONObject();	
	                		jChk2.put("sugang_week_info_num",sugang_week_info_num);
	                		jChk2.put("attendKindList",jsonstuchk);
	                		jChkArr.put(jChk2);
	                	}
	                	
	                }catch(JSONException e){
                	        }
	                
	                // Nothing editable checked: a toast, and no request.
	                if(jChkArr.length() == 0){
                		toastshow(getText(R.string.all_message12).toString());
                		return;
                	}
	                
           		 listpos = mylistview.getFirstVisiblePosition();
           		 
           		 String gubun2 = "";
           		 if(gubun.indexOf("season_")==-1){}
           		 else {gubun2 = "season_";}
           		 
           	 	// season_ prefix as in statusbtna.
           	 	String jsonurl = Xidstory_main.MainURL(getApplicationContext(),"") + gubun2+"sendmchk4";
   	        	
   				RequestParams params = new RequestParams();
   				JSONObject pDTO = new JSONObject();
   				
   				String encstr = "";
   				try{
   					pDTO.put("sendmchk4List",jChkArr);
           		}catch(JSONException e){
   				 	e.printStackTrace();
   				}
   				try {
   					encstr = shinc.sencrypt(pDTO.toString());
   	            } catch (UnsupportedEncodingException e) {
   	                e.printStackTrace();
   	            }
   	        	params.put("key", encstr);

   	 			AsyncHttpClient client = new AsyncHttpClient();
   	 			client.setCookieStore(Xidstory_main.myCookieStoremain);
   				client.setTimeout(25000);
   				// Closed by the reload's onSuccess on Ok, or by the else branch below.
   				showDialog(DEFAULT_PROGRESS_BAR);
   	 			client.post(jsonurl, params,new AsyncHttpResponseHandler() {
   	 				
   					@Override
   					
   					public void onSuccess(int statusCode,  Header[] headers, byte[] responseBody) {
   		    		    
   						String textstr = "";
   						if (responseBody != null) {
				            try {
				                textstr = shinc.sdecrypt((new String(responseBody)));
				            } catch (UnsupportedEncodingException e) {
				                e.printStackTrace();
				            }
				        }
   						if(textstr.equals("")){
   	   						toastshow(getText(R.string.all_message1).toString());
   	   						
   	   					}
   		    			try{
   		    				
   		    				JSONObject jobj = new JSONObject(textstr);
   		    				String textstr2 = jobj.getJSONObject("xidedu").getString("xmsg");
   		    				if(textstr2.toString().equals("NoLogin")){
   		    					
   		    					if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000 ){
   		    						Xidstory_main.logouttime = System.currentTimeMillis();
   		    						toastshow(getText(R.string.all_message4).toString());
   		    					}
   		    					
   		    				}
							if(textstr2.toString().equals("Ok")){
								
				    				// Same reload by mode as in statusbtna.
				    				if(gubun.equals("week") || gubun.equals("season_week")){
				    					listshowweeknew();
				    					sub2.editchk = 1;
				    				}else if(gubun.equals("indi") || gubun.equals("season_indi")){
				    					
				    					if(Xidstory_main.studentgubun == 1){
				    						listshowindi_stu();
				    					}else{
				    						listshowindi();
				    						sub3.editchk = 1;
				    					}
				    					 
				    				}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
				    					listshowchkch();
				    					sub1.editchk = 1;
				    					for(int ij=0;ij<checkpv.length;ij++) checkpv[ij] = false;
				    					for(int ij=0;ij<checkchildpv.length;ij++) checkchildpv[ij] = false;
				    					m_adapter_sangse.notifyDataSetChanged();
				    				}else if(gubun.equals("indistu")){
				    					listshowindi();
				    				}
				    				
				    				sub1.editchk = 1;
								}else{
									
									if(dlgProgress != null){
										if(dlgProgress.isShowing()){
											dlgProgress.dismiss();
											removeDialog(DEFAULT_PROGRESS_BAR);
										}
									}
									toastshow(getText(R.string.all_message1).toString());
	   								
								}
   		    			}catch(JSONException e){
   		    	            	Log.e("shin",e.getMessage());
   		    	        }
   			        }
   			 	
   					@Override
   					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
   						
   						toastshow(getText(R.string.all_message1).toString());
          			    finish();
   					}

   				}); 
	            	
						
					}
		    	
		    });
    	
    	// Same as statusbtna except that every checked child gets kind 14.
    	statusbtnc.setOnClickListener(
    			new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						JSONArray jChkArr = new JSONArray();
						JSONArray jsonstuchk = new JSONArray();
						JSONObject jChk = new JSONObject();
						JSONObject jChk3 = new JSONObject();
						
						
						if(m_ordersc!=null && m_orders!=null && m_ordersc.size() == 0) return;
						else if(m_orders.size()==0) return;
						
						String sugang_week_info_num = "";
						String sugang_student_id = "";
						
						// Sessions outside, students inside, flushing one entry per session.
						for(int ix4=0;ix4<(m_ordersc.size()/m_orders.size());ix4++){
							for(int ij2=0;ij2<m_orders.size();ij2++){
		    					if(checkchildpv[ij2+m_orders.size()*ix4] ){
		    						Feed_Sangse c = m_ordersc.get(ij2+m_orders.size()*ix4);
		    						if(Xidstory_main.maineditchk(c.gethrno()) == 1 ){
		    							if(!sugang_week_info_num.equals(c.gethrno())){
		    								try{
			                	    			
		    								if(jsonstuchk.length()>0){
		    			                		JSONObject jChk2 = new JSONObject();	
		    			                		jChk2.put("sugang_week_info_num",sugang_week_info_num);
		    			                		jChk2.put("attendKindList",jsonstuchk);
		    			                		jChkArr.put(jChk2);
		    			                	}
		    			                	jsonstuchk = new JSONArray();
		    			                	sugang_student_id = "";
		    			                	}catch(JSONException e){
		                	    	        }
		    								sugang_week_info_num = c.gethrno();
		    							}
		    							if(!sugang_student_id.equals(c.gethid())){
				                	    	try{
					                	    	JSONObject info = new JSONObject();
					                	    	info.put("sugang_student_id",c.gethid());
					                	    	// Kind code for this button.
					                	    	info.put("sugang_attend_kind",14);
				                	    		jsonstuchk.put(info);
				                	    	}catch(JSONException e){
				                	        }
				                	    	sugang_student_id = c.gethid();
			               	    		
			                	    	}
		                		}
		                	}
		                }
	                }
	                try{
	                	if(jsonstuchk.length()>0){
	                		JSONObject jChk2 = new JSONObject();	
	                		jChk2.put("sugang_week_info_num",sugang_week_info_num);
	                		jChk2.put("attendKindList",jsonstuchk);
	                		jChkArr.put(jChk2);
	                	}
	                	
	                }catch(JSONException e){
                	        }
	                
	                // Nothing editable checked: a toast, and no request.
	                if(jChkArr.length() == 0){
                		toastshow(getText(R.string.all_message12).toString());
                		return;
                	}
	                
           		 listpos = mylistview.getFirstVisiblePosition();
           		 
           		 String gubun2 = "";
           		 if(gubun.indexOf("season_")==-1){}
           		 else {gubun2 = "season_";}
           		 
           	 	String jsonurl = Xidstory_main.MainURL(getApplicationContext(),"") + gubun2+"sendmchk4";
   	        	
   				RequestParams params = new RequestParams();
   				JSONObject pDTO = new JSONObject();
   				
   				String encstr = "";
   				try{
   					pDTO.put("sendmchk4List",jChkArr);
           		}catch(JSONException e){
   				 	e.printStackTrace();
   				}
   				try {
   					encstr = shinc.sencrypt(pDTO.toString());
   	            } catch (UnsupportedEncodingException e) {
   	                e.printStackTrace();
   	            }
   	        	params.put("key", encstr);

   	 			AsyncHttpClient client = new AsyncHttpClient();
   	 			client.setCookieStore(Xidstory_main.myCookieStoremain);
   				client.setTimeout(25000);
   				// Dialog closed by the reload or the error branch.
   				showDialog(DEFAULT_PROGRESS_BAR);
   	 			client.post(jsonurl, params,new AsyncHttpResponseHandler() {
   	 				
   					@Override
   					
   					public void onSuccess(int statusCode,  Header[] headers, byte[] responseBody) {
   		    		    
   						String textstr = "";
   						if (responseBody != null) {
				            try {
				                textstr = shinc.sdecrypt((new String(responseBody)));
				            } catch (UnsupportedEncodingException e) {
				                e.printStackTrace();
				            }
				        }
   						if(textstr.equals("")){
   	   						toastshow(getText(R.string.all_message1).toString());
   	   						
   	   					}
   		    			try{
   		    				
   		    				JSONObject jobj = new JSONObject(textstr);
   		    				String textstr2 = jobj.getJSONObject("xidedu").getString("xmsg");
   		    				if(textstr2.toString().equals("NoLogin")){
   		    					
   		    					if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000 ){
   		    						Xidstory_main.logouttime = System.currentTimeMillis();
   		    						toastshow(getText(R.string.all_message4).toString());
   		    					}
   		    					
   		    				}
							if(textstr2.toString().equals("Ok")){
								
				    				if(gubun.equals("week") || gubun.equals("season_week")){
				    					listshowweeknew();
				    					sub2.editchk = 1;
				    				}else if(gubun.equals("indi") || gubun.equals("season_indi")){
				    					
				    					if(Xidstory_main.studentgubun == 1){
				    						listshowindi_stu();
				    					}else{
				    						listshowindi();
				    						sub3.editchk = 1;
				    					}
				    					 
				    				}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
				    					// Filter mode reloads and clears all check flags.
				    					listshowchkch();
				    					sub1.editchk = 1;
				    					for(int ij=0;ij<checkpv.length;ij++) checkpv[ij] = false;
				    					for(int ij=0;ij<checkchildpv.length;ij++) checkchildpv[ij] = false;
				    					m_adapter_sangse.notifyDataSetChanged();
				    				}else if(gubun.equals("indistu")){
				    					listshowindi();
				    				}
				    				
				    				sub1.editchk = 1;
								}else{
									
									if(dlgProgress != null){
										if(dlgProgress.isShowing()){
											dlgProgress.dismiss();
											removeDialog(DEFAULT_PROGRESS_BAR);
										}
									}
									toastshow(getText(R.string.all_message1).toString());
	   								
								}
   		    			}catch(JSONException e){
   		    	            	Log.e("shin",e.getMessage());
   		    	        }
   			        }
   			 	
   					@Override
   					public void onFailure(int statusCode,  Header[] headers, byte[] responseBody, Throwable error) {
   						
   						toastshow(getText(R.string.all_message1).toString());
          			    finish();
   					}

   				}); 
	            	
						
					}
		    	
		    });
    	
    	// Same as statusbtna except that every checked child gets kind 11.
    	statusbtnd.setOnClickListener(
    			new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						JSONArray jChkArr = new JSONArray();
						JSONArray jsonstuchk = new JSONArray();
						JSONObject jChk = new JSONObject();
						JSONObject jChk3 = new JSONObject();
						
						
						if(m_ordersc!=null && m_orders!=null && m_ordersc.size() == 0) return;
						else if(m_orders.size()==0) return;
						
						String sugang_week_info_num = "";
						String sugang_student_id = "";
						
						// Same walk and session flushing as the other three bulk buttons.
						for(int ix4=0;ix4<(m_ordersc.size()/m_orders.size());ix4++){
							for(int ij2=0;ij2<m_orders.size();ij2++){
		    					if(checkchildpv[ij2+m_orders.size()*ix4] ){
		    						Feed_Sangse c = m_ordersc.get(ij2+m_orders.size()*ix4);
		    						if(Xidstory_main.maineditchk(c.gethrno()) == 1 ){
		    							if(!sugang_week_info_num.equals(c.gethrno())){
		    								try{
			                	    			
		    								if(jsonstuchk.length()>0){
		    			                		JSONObject jChk2 = new JSONObject();	
		    			                		jChk2.put("sugang_week_info_num",sugang_week_info_num);
		    			                		jChk2.put("attendKindList",jsonstuchk);
		    			                		jChkArr.put(jChk2);
		    			                	}
		    			                	jsonstuchk = new JSONArray();
		    			                	sugang_student_id = "";
		    			                	}catch(JSONException e){
		                	    	        }
		    								sugang_week_info_num = c.gethrno();
		    							}
		    							if(!sugang_student_id.equals(c.gethid())){
				                	    	try{
					                	    	JSONObject info = new JSONObject();
					                	    	info.put("sugang_student_id",c.gethid());
					                	    	// Kind code for this button.
					                	    	info.put("sugang_attend_kind",11);
				                	    		jsonstuchk.put(info);
				                	    	}catch(JSONException e){
				                	        }
				                	    	sugang_student_id = c.gethid();
			               	    		
			                	    	}
		                		}
		                	}
		                }
	                }
	                try{
	                	if(jsonstuchk.length()>0){
	                		JSONObject jChk2 = new JSONObject();	
	                		jChk2.put("sugang_week_info_num",sugang_week_info_num);
	                		jChk2.put("attendKindList",jsonstuchk);
	                		jChkArr.put(jChk2);
	                	}
	                	
	                }catch(JSONException e){
                	        }
	                
	                // Nothing editable checked: a toast, and no request.
	                if(jChkArr.length() == 0){
                		toastshow(getText(R.string.all_message12).toString());
                		return;
                	}
	                
           		 listpos = mylistview.getFirstVisiblePosition();
           		 
           		 String gubun2 = "";
           		 if(gubun.indexOf("season_")==-1){}
           		 else {gubun2 = "season_";}
           		 
           	 	String jsonurl = Xidstory_main.MainURL(getApplicationContext(),"") + gubun2+"sendmchk4";
   	        	
   				RequestParams params = new RequestParams();
   				JSONObject pDTO = new JSONObject();
   				
   				String encstr = "";
   				try{
   					pDTO.put("sendmchk4List",jChkArr);
           		}catch(JSONException e){
   				 	e.printStackTrace();
   				}
   				try {
   					encstr = shinc.sencrypt(pDTO.toString());
   	            } catch (UnsupportedEncodingException e) {
   	                e.printStackTrace();
   	            }
   	        	params.put("key", encstr);

   	 			AsyncHttpClient client = new AsyncHttpClient();
   	 			client.setCookieStore(Xidstory_main.myCookieStoremain);
   				client.setTimeout(25000);
   				// Dialog closed by the reload or the error branch.
   				showDialog(DEFAULT_PROGRESS_BAR);
   	 			client.post(jsonurl, params,new AsyncHttpResponseHandler() {
   	 				
   					@Override
   					
   					public void onSuccess(int statusCode,  Header[] headers, byte[] responseBody) {
   		    		    
   						String textstr = "";
   						if (responseBody != null) {
				            try {
				                textstr = shinc.sdecrypt((new String(responseBody)));
				            } catch (UnsupportedEncodingException e) {
				                e.printStackTrace();
				            }
				        }
   						if(textstr.equals("")){
   	   						toastshow(getText(R.string.all_message1).toString());
   	   						
   	   					}
   		    			try{
   		    				
   		    				JSONObject jobj = new JSONObject(textstr);
   		    				String textstr2 = jobj.getJSONObject("xidedu").getString("xmsg");
   		    				if(textstr2.toString().equals("NoLogin")){
   		    					
   		    					if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000 ){
   		    						Xidstory_main.logouttime = System.currentTimeMillis();
   		    						toastshow(getText(R.string.all_message4).toString());
   		    					}
   		    					
   		    				}
							if(textstr2.toString().equals("Ok")){
								
				    				if(gubun.equals("week") || gubun.equals("season_week")){
				    					listshowweeknew();
				    					sub2.editchk = 1;
				    				}else if(gubun.equals("indi") || gubun.equals("season_indi")){
				    					
				    					if(Xidstory_main.studentgubun == 1){
				    						listshowindi_stu();
				    					}else{
				    						listshowindi();
				    						sub3.editchk = 1;
				    					}
				    					 
				    				}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
				    					// Filter mode reloads and clears all check flags.
				    					listshowchkch();
				    					sub1.editchk = 1;
				    					for(int ij=0;ij<checkpv.length;ij++) checkpv[ij] = false;
				    					for(int ij=0;ij<checkchildpv.length;ij++) checkchildpv[ij] = false;
				    					m_adapter_sangse.notifyDataSetChanged();
				    				}else if(gubun.equals("indistu")){
				    					listshowindi();
				    				}
				    				
				    				sub1.editchk = 1;
								}else{
									
									if(dlgProgress != null){
										if(dlgProgress.isShowing()){
											dlgProgress.dismiss();
											removeDialog(DEFAULT_PROGRESS_BAR);
										}
									}
									toastshow(getText(R.string.all_message1).toString());
	   								
								}
   		    			}catch(JSONException e){
   		    	            	Log.e("shin",e.getMessage());
   		    	        }
   			        }
   			 	
   					@Override
   					public void onFailure(int statusCode,  Header[] headers, byte[] responseBody, Throwable error) {
   						
   						toastshow(getText(R.string.all_message1).toString());
          			    finish();
   					}

   				}); 
	            	
						
					}
		    	
		    });
    	
    	// A tap on a group whose edit line is open closes that line by setting editchk back to 0,
    	// redraws, and consumes the tap. Any other tap returns false, so the list expands or
    	// collapses the group as usual.
    	mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
    		 @Override
    		    public boolean onGroupClick(ExpandableListView parent, View v,
    		      int groupPosition, long id) {
    		 
    		     Feed_Sangse e = m_orders.get(groupPosition);
    		     if(e.geteditchk().equals("1")){
    		    	 e.seteditchk("0");
    		    	 m_adapter_sangse.notifyDataSetChanged();
    		     }else{
    		    	 return false;
    		     }
    		     return true;
    		    }
    		  });
    	mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
    		 @Override
    		    public boolean onChildClick(ExpandableListView parent, View v,
    		      int groupPosition, int childPosition, long id) {
    		 
    		     // Flat index of the tapped child, group + groupCount * child, the same formula
    		     // the adapter uses to draw it.
    		     Feed_Sangse f = m_ordersc.get(groupPosition+m_orders.size()*childPosition);
    		     if(f.geteditchk().equals("1")){
    		    	 f.seteditchk("0");
    		    	 
    		    	 m_adapter_sangse.notifyDataSetChanged();
    		     }else{
    		    	 return false;
    		     }
    		     return true;
    		    }

    		  });
    	memoline.setVisibility(View.GONE);
		// These fields are static and survive from earlier instances, so they are reset here. A
		// zero reloadchk makes the next load size the state arrays and expand every group.
		listpos = 0;
		reloadchk = 0;
		// kisa instance behind every request key and reply decode in this screen; it must exist
		// before onResume starts the first loader.
		shinc = new kisa();
		backbutton.setOnClickListener(
    			new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The back button only closes this screen.
						finish();
					}
		    	
		    });
		// Lets the user edit the memo shown in memotext and posts it for the session held in
		// suganginfonum and the student in sugangstudentid. listshowindi leaves both at the last
		// log entry it read.
		memobutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(sangsenew.this,AlertDialog.THEME_HOLO_LIGHT);

				alert.setTitle("메모");
				alert.setMessage(getText(R.string.chmsg_str2).toString());

				// Set an EditText view to get user input 
				final EditText input = new EditText(sangsenew.this);
				// Pre-filled with the current memo, so the dialog edits the existing text rather
				// than starting blank.
				input.setText(memotext.getText().toString());
				alert.setView(input);

				alert.setNeutralButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				  final String value = input.getText().toString();
				  
				String jsonurl = Xidstory_main.MainURL(getApplicationContext(),"") + "etc_professor_write_sugang_info";
					
					RequestParams params = new RequestParams();
					JSONArray jarr_d = new JSONArray();
					
					// Single-element lists: the request takes lists, but only one session and one
					// student id are sent.
					jarr_d.put(suganginfonum);
					JSONArray jarrid = new JSONArray();
					jarrid.put(sugangstudentid);
					
					String encstr = "";
					JSONObject pDTO = new JSONObject();
					try {
		        		pDTO.put("sugang_info_numList",jarr_d);
		        		pDTO.put("dridList",jarrid);
		        		try {
		        			// The memo is URL-encoded as UTF-8 before it goes into the JSON, and
		        			// the whole JSON text is then processed once more by sencrypt.
		        			pDTO.put("dsayu",URLEncoder.encode(value,"utf-8"));
		        		} catch (UnsupportedEncodingException e) {
		        			e.printStackTrace();
		        		}
		        	
					} catch (JSONException e) {
						e.printStackTrace();
					}
		            
					try {
						encstr = shinc.sencrypt(pDTO.toString());
		            } catch (UnsupportedEncodingException e) {
		                e.printStackTrace();
		            }
					params.put("key", encstr);
		        		
		 			AsyncHttpClient client = new AsyncHttpClient();
		 			client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
		 			
		 			// No progress dialog for this request. A failure is silent and leaves the memo
		 			// text as it was.
		 			client.post(jsonurl, params,new AsyncHttpResponseHandler() {
		 				
		 				@Override
		 				
						public void onSuccess(int statusCode,  Header[] headers, byte[] responseBody) {
			    		    
			    		    String textstr = "";
			    			if (responseBody != null) {
						            try {
						                textstr = shinc.sdecrypt((new String(responseBody)));
						            } catch (UnsupportedEncodingException e) {
						                e.printStackTrace();
						            }
						        }
			    			if(textstr.equals("")){
		   						toastshow(getText(R.string.all_message1).toString());
		   						
		   					}
			    			try{
			    				
			    				JSONObject jobj = new JSONObject(textstr);
			    				String textstr2 = jobj.getJSONObject("xidedu").getString("xmsg");
			    				if(textstr2.toString().equals("Ok")){
			    					// The visible memo changes only after the server answers Ok,
			    					// so the screen does not show text the server did not accept.
			    					memotext.setText(value);
									}
			    			}catch(JSONException e){
			    	            	Log.e("shin",e.getMessage());
			    	        }
				        }
				 	
						@Override
						public void onFailure(int statusCode,  Header[] headers, byte[] responseBody, Throwable error) {
			
						}

					});
				  
				}
				});

				alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				  // Canceled.
				}
				});

				alert.show();
		    	
		    }
		});
		// Toggles between text and image display, stores the choice in the xidoption table of
		// xid_menu, and redraws. The button label always names the mode a tap would switch to, so
		// image mode shows Text and text mode shows Image.
		homebutton.setOnClickListener(
    			new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(Xidstory_main.viewgubun.equals("text")){
							Xidstory_main.viewgubun = "image";
							homebutton.setText("Text");
							SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
			      			// Table created on demand, so the first toggle on a database without
			      			// it still works.
			      			String createsql = "create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);";
			      			db.execSQL(createsql);
			      			
			      			Cursor cs1 = db.rawQuery("select * from xidoption where optname='view'", null);
			      			cs1.moveToFirst();
			      			// Updates the existing view row when there is one, otherwise inserts
			      			// it, so repeated toggles do not add new rows.
			      			if(cs1.getCount() > 0 ){
			      				db.execSQL("update xidoption set optvalue='image' where optname='view';");
			      			}else{
			      				db.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
			      			}
			      			cs1.close();
			      			db.close();
						}else{
							Xidstory_main.viewgubun = "text";
							homebutton.setText("Image");
							SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
			      			String createsql = "create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);";
			      			db.execSQL(createsql);
			      			
			      			Cursor cs1 = db.rawQuery("select * from xidoption where optname='view'", null);
			      			cs1.moveToFirst();
			      			if(cs1.getCount() > 0 ){
			      				db.execSQL("update xidoption set optvalue='text' where optname='view';");
			      			}else{
			      				db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
			      			}
			      			cs1.close();
			      			db.close();
						}
						// Week and filter modes reload, which calls setAdapter and rebuilds the
						// rows with the layout of the new mode. The individual views only swap the
						// header photo.
						if(gubun.equals("week") || gubun.equals("season_week")){
	    					listshowweeknew();
	    				}else if(gubun.equals("indi") || gubun.equals("season_indi")){
	    					if(Xidstory_main.viewgubun.equals("image")){
								indiimageline.setVisibility(View.VISIBLE);
								indiimage.setVisibility(View.VISIBLE);
								try{
									String imgurl = getResources().getString(R.string.imageurl)+uid+".jpg";
									// An imageurl resource equal to local means no download. A
									// placeholder is chosen by gpos modulo 10; for example, gpos
									// 13 gives 3 and therefore check04.
									if(!getResources().getString(R.string.imageurl).equals("local")){
										imageLoader.DisplayImage(imgurl,indiimage);
									}else{
										Bitmap cimg1 = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
										Bitmap cimg2 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
										Bitmap cimg3 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
										Bitmap cimg4 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
										Bitmap cimg5 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
										Bitmap cimg6 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
										Bitmap cimg7 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
										Bitmap cimg8 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
										Bitmap cimg9 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
										Bitmap cimg10 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
										Bitmap cimg11 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
										indiimage.setImageBitmap(cimg1);
										// gpos holds the imagecnt extra. A non-numeric value
										// throws here, and the catch below logs it and leaves the
										// default picture in place.
										int gpos2 = Integer.parseInt(gpos);
										if(gpos2%10 == 0) indiimage.setImageBitmap(cimg2);
										else if(gpos2%10 == 1) indiimage.setImageBitmap(cimg3);
										else if(gpos2%10 == 2) indiimage.setImageBitmap(cimg4);
										else if(gpos2%10 == 3) indiimage.setImageBitmap(cimg5);
										else if(gpos2%10 == 4) indiimage.setImageBitmap(cimg6);
										else if(gpos2%10 == 5) indiimage.setImageBitmap(cimg7);
										else if(gpos2%10 == 6) indiimage.setImageBitmap(cimg8);
										else if(gpos2%10 == 7) indiimage.setImageBitmap(cimg9);
										else if(gpos2%10 == 8) indiimage.setImageBitmap(cimg10);
										else indiimage.setImageBitmap(cimg11);
									}
								}catch(Exception e){
									Log.e("imageerror",e.getMessage());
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
		
		  // imageLoader is static and replaced on every onCreate. It is built from the application
		  // context and loads the photos in the image views.
		  imageLoader=new ImageLoader(sangsenew.this.getApplicationContext());
		
	}
	
	/**
	 * View and state fields are static, shared by every instance of this activity and reachable
	 * from the anonymous callbacks. onCreate rebinds the views each time.
	 */
	static LinearLayout allline;
	
	static LinearLayout indiline;
	static LinearLayout indiimageline;
	static TextView inditext;
	static ImageView indiimage;
	
	static Button backbutton;
	static Button homebutton;
	/**
	 * First visible list position. It is saved before edits and reloads and restored by
	 * setSelection afterwards.
	 */
	static int listpos;
	/**
	 * 0 until a loader has sized checkpv, checkchildpv and groupStatus and expanded every group; 1
	 * afterwards, so later reloads keep selections and expansion.
	 */
	static int reloadchk;
	static LinearLayout searchcholine;
	static ExpandableListView mylistview;
	static Button searchbtn1,searchbtn2,searchbtn3,searchbtn4,searchbtn5,searchbtn6,searchbtn7;
	static Button searchbtn8,searchbtn9,searchbtn10,searchbtn11,searchbtn12,searchbtn13,searchbtn14;
	static TextView maintext1;
	static TextView maintext2;
	static TextView maintext3;
	static TextView maintext4;
	static TextView sutext;
	static Button memobutton;
	static LinearLayout memoline;
	static TextView memotext;
	
	static CheckBox secheck;
	static Button statusbtna;
	static Button statusbtnb;
	static Button statusbtnc;
	static Button statusbtnd;
	/**
	 * Check flags parallel to m_orders (groups).
	 */
	static boolean checkpv[];
	/**
	 * Check flags parallel to m_ordersc, indexed group + groupCount * child.
	 */
	static boolean checkchildpv[];
	/**
	 * From the uid extra. In the individual modes it names the student, used as duser_id and as
	 * the photo file name; in chkch mode its values 0, 1 and 2 select the status filter.
	 */
	static String uid;
	static String uname;
	/**
	 * imagecnt extra, numeric text used to pick a placeholder picture when imageurl is local.
	 */
	static String gpos = "0";
	/**
	 * Group rows. In the weekly, filter and professor views these are the students of the first
	 * session; in listshowindi, the log entries of the first session; in the student view, the
	 * session ordinals.
	 */
	static ArrayList<Feed_Sangse> m_orders = null;
	/**
	 * Child rows of all sessions, laid out in blocks of m_orders.size() with one block per child
	 * position, so the adapter can compute each index.
	 */
	static ArrayList<Feed_Sangse> m_ordersc = null;
	static MyExpandableListAdapter m_adapter_sangse = null;
	static int chkitem = 0;
	static Toast t;
	static String classid;
	static String classname;
	
	static String roomno;
	/**
	 * Filled by getclasstime2 with one row per entry of sclasslist. Slots are indexed by
	 * sugang_order - 1, and each row is replaced by an array sized to that session's reply.
	 */
	static String[][] rdatelist;
	static String[][] retimelist;
	static String[][] rstimelist;
	static String[][] rnolist;
	/**
	 * Room numbers: set from roomno in onResume and from the srno extra in the filter branch of
	 * getclasstime2.
	 */
	static String[] srno;
	/**
	 * Mode string from the gubun extra. Values handled here: week, indi and chkch, each also with
	 * the season_ prefix, plus indistu and indi_profess.
	 */
	static String gubun;
	/**
	 * Session keys. They are sent to the server and used as the JSON keys of its replies.
	 * stimelist runs parallel and supplies a child's time label when its own timetext is too
	 * short.
	 */
	static String[] sclasslist;
	static String[] placelist;
	static String[] stimelist;
	/**
	 * Heading text that the tally from suchkstr is appended to.
	 */
	static String defaulttext = "";
	/**
	 * Session and student the memo dialog writes to. listshowindi and listshowindi_stu set them
	 * for each record they read, so they end at the last one.
	 */
	static String suganginfonum = "";
	static String sugangstudentid = "";

	public static ImageLoader imageLoader;
	String[] mSections;
	kisa shinc;
		
    /**
     * Adds two items with ids 1 and 2, which onOptionsItemSelected maps to collapse-all and
     * expand-all.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(0,1,0,"접어서보기");
        menu.add(0,2,0,"펼쳐서보기");
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 1:
                // The null check in the loop condition makes both items do nothing before the
                // first load has filled m_orders.
                for(int i=0;m_orders!=null&&i<m_orders.size();i++)
                {
                    mylistview.collapseGroup(i);
                }
                return true;
            case 2:
                for(int i=0;m_orders!=null&&i<m_orders.size();i++)
                {
                    mylistview.expandGroup(i);
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * Selects the first group whose name's first character matches invalue through
     * SoundSearcher.matchString; when none matches, the list stays where it is. The local gpos
     * shadows the static field of the same name.
     */
    public void scrollh(String invalue)
    {
        int gpos=-1;
        for (int k = 0; k < m_orders.size(); k++)
        {
            // In the weekly and filter views hname is 'name (id)', so this tests the first
            // character of the name.
            if (SoundSearcher.matchString(m_orders.get(k).gethname().substring(0,1),invalue))
            {
                // Only the first match is kept; later matches leave gpos alone.
                if(gpos==-1)
                {
                    gpos=k;
                }

            }
        }
        if (gpos!=-1)
        {
            mylistview.setSelectedGroup(gpos);
        }

    }
    /**
     * Runs on every resume. It restores the login fields from xid_log2, fills the cached
     * session-time and edit-rule lists when they are empty, applies the view mode, then reads the
     * intent extras and runs the loader for gubun.
     */
    public void onResume()
    {
        super.onResume();

        SQLiteDatabase m_db = openOrCreateDatabase("xid_menu", 0, null);
        Cursor m_result = m_db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
        m_result.moveToFirst();
        // Reads the first row only; with no row, the Xidstory_main login fields keep their current
        // values.
        if (m_result.getCount()>0)
        {
            Xidstory_main.xidid=	m_result.getString(0);						Xidstory_main.xidpass=			m_result.getString(1);
            Xidstory_main.xidname=			m_result.getString(2);						Xidstory_main.did=				m_result.getString(3);
        }
        m_result.close();
        // Loaded once and kept while the list is non-empty. The table is created first, so the
        // query also works on a database that lacks it.
        if (Xidstory_main.m_time==null || Xidstory_main.m_time.size()==0)
        {
            Xidstory_main.m_time = new ArrayList<EditTimeClass>(1);
            m_db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
            m_result = m_db.rawQuery("select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2",null);
            m_result.moveToFirst();
            // Each classtime2 row becomes an EditTimeClass, with arguments in the same column
            // order as the select.
            for (int iin=0;iin<m_result.getCount();iin++)
            {
                String scode=							m_result.getString(0); String sweekcode=				m_result.getString(1); String rdate=							m_result.getString(2);
                String rst=								m_result.getString(3); String rend=						m_result.getString(4); String sugang_order=					m_result.getString(5);
                String week_attend_policy=				m_result.getString(6); String week_attend_detail=		m_result.getString(7);
                EditTimeClass 	etcc=new EditTimeClass(scode,sweekcode,rdate,rst,rend,sugang_order,week_attend_policy,week_attend_detail);
                Xidstory_main.m_time.add(etcc);
                m_result.moveToNext();
            }
            m_result.close();
        }
        // Edit rules are cached the same way: loaded only when Xidstory_main.m_edit is null or
        // empty.
        if (Xidstory_main.m_edit==null || Xidstory_main.m_edit.size()==0)
        {
            Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
            m_db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
            m_result = m_db.rawQuery("select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",null);
            m_result.moveToFirst();
            for (int iin=0;iin<m_result.getCount();iin++)
            {
                String 	sugang_semester_num=						m_result.getString(0); String current_modify_date_num=					m_result.getString(1); String modify_start_date=					m_result.getString(2);
                String modify_end_date=										m_result.getString(3); String modify_sugang_start_date=					m_result.getString(4); String modify_sugang_end_date=					m_result.getString(5);
                EditRuleClass 	etcc=new EditRuleClass(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date);
                Xidstory_main.m_edit.add(etcc);
                m_result.moveToNext();
            }
            m_result.close();
        }
        m_db.close();
        // The label names the other mode, and the header photo area follows the current one.
        if (Xidstory_main.viewgubun.equals("text"))
        {
            homebutton.setText("Image");
            indiimageline.setVisibility(View.GONE);
        }
        else
        {
            homebutton.setText("Text");
            indiimageline.setVisibility(View.VISIBLE);
        }
        // Student users are forced into text mode, and the toggle button is hidden from them.
        if (Xidstory_main.studentgubun==1)
        {
            homebutton.setVisibility(View.GONE);
            Xidstory_main.viewgubun="text";
        }

        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // A new adapter on every resume. Loaders attach it with setAdapter once their data is
            // in.
            m_adapter_sangse = new MyExpandableListAdapter(this);
            gubun = 	bundle.getString("gubun"); classid = 	bundle.getString("classid"); classname = 	bundle.getString("classname");
            maintext1.setText(classname);
            roomno	=	bundle.getString("roomno");
            uid = 	bundle.getString("uid"); uname = 	bundle.getString("uname");
            gpos  =	bundle.getString("imagecnt");
            // Starts from one-element defaults built from roomno and classid. sclasslist and
            // stimelist are then replaced by the sclass and stime extras.
            srno = new String[1];
            sclasslist = new String[1];
            stimelist = new String[1];
            srno[0]=roomno;
            sclasslist[0]=classid;
            sclasslist=bundle.getStringArray("sclass");
            stimelist=bundle.getStringArray("stime");

            // Week mode keeps only the sessions mainrnochk accepts, in two passes: count, then
            // copy, so sclasslist and stimelist stay aligned. Example: sclass [A, B, C] with only
            // B accepted gives sclasslist [B] and stimelist [time of B].
            if (gubun.equals("week") || gubun.equals("season_week"))
            {
                String[] gtmpcheckcl=bundle.getStringArray("sclass");
                String[] gtmpchecktime=bundle.getStringArray("stime");
                int tcnt=0;for (int k=0;k<gtmpcheckcl.length;k++){if (Xidstory_main.mainrnochk(gtmpcheckcl[k])==1){tcnt++;}}
                sclasslist = new String[tcnt];
                stimelist = new String[tcnt];
                int tpos=0;for (int k=0;k<gtmpcheckcl.length;k++)
                {
                    Log.e("count",Integer.toString(k)+gtmpcheckcl[k]);
                    if (Xidstory_main.mainrnochk(gtmpcheckcl[k])==1)
                    {
                        Log.e("count1",Integer.toString(k));
                        sclasslist[tpos]=gtmpcheckcl[k];	stimelist[tpos]=gtmpchecktime[k];
                        tpos++;
                    }
                }
                listshowweeknew();
            }
            else if (gubun.equals("indi") || gubun.equals("season_indi"))
            {
                if (Xidstory_main.studentgubun==1){listshowindi_stu();}
                else {listshowindi(); memoline.setVisibility(View.VISIBLE);}
            }
            else if (gubun.equals("chkch") || gubun.equals("season_chkch"))
            {
                listshowchkch();
            }
            else if (gubun.equals("indistu")) {listshowindi();
            }else if (gubun.equals("indi_profess"))
            {
                // The professor's view of one student is built from local tables only and is
                // always text mode, with the toggle hidden.
                listshowindi_stu_profess();
                homebutton.setVisibility(View.GONE);
                Xidstory_main.viewgubun="text";
            }
        }
    }
    /**
     * Builds the lists from the local imsi_user_stu table instead of the network. For each session
     * in sclasslist it reads that session's rows ordered by sugang_order and attaches a time range
     * and date from classtime2. Groups come from the first session, and every session adds
     * children.
     */
    public void listshowindi_stu_profess()
    {
        // Returns with no change when get_internet reports no connection; that method has already
        // shown the toast.
        if (get_internet())   {   return;     }
        defaulttext="> "+uname+" "+getText(R.string.sangse_string2).toString();
        maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
        String gubun1="";if (gubun.indexOf("season_")!=-1){gubun1="season_";}

        // Select-all is hidden in this view.
        secheck.setVisibility(View.GONE);
        m_orders = new ArrayList<Feed_Sangse>(1); m_orders.clear();
        m_ordersc = new ArrayList<Feed_Sangse>(1); m_ordersc.clear();
        SQLiteDatabase m_db = openOrCreateDatabase("xid_menu", 0, null);
        for (int pos=0;pos<sclasslist.length;pos++)
        {
            Cursor m_result = m_db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade from imsi_user_stu where scode=?"
                    +" order by sugang_order",new String[]{String.valueOf(sclasslist[pos])});
            m_result.moveToFirst();
            if (m_result.getCount()>0)
            {
                for (int ik=0;ik<m_result.getCount();ik++)
                {
                    // Time range and date for this row's session from the cached classtime2 table.
                    // Both stay empty when the table has no matching row.
                    Cursor m_resultt = m_db.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?"
                            ,new String[]{String.valueOf(m_result.getString(0))});
                    m_resultt.moveToFirst();
                    String	wtime="";
                    String	wdate="";
                    if (m_resultt.getCount()>0)
                    {
                        // rstime and retime are HHMM text; for example, 0900 and 1030 become 09:00
                        // ~ 10:30.
                        wtime=m_resultt.getString(0).substring(0,2)+":"+m_resultt.getString(0).substring(2,4)+" ~ "
                                +m_resultt.getString(1).substring(0,2)+":"+m_resultt.getString(1).substring(2,4);
                        // rdate is yyyyMMdd text. Characters 4–5 give the month and 6–7 the day,
                        // each followed by its unit character; 20150302 gives month 03 and day 02.
                        wdate=m_resultt.getString(2).substring(4,6)+"월"+m_resultt.getString(2).substring(6,8)+"일";
                    }
                    m_resultt.close();

                    // Two separate objects, so a group and a child can change editchk and status
                    // independently.
                    Feed_Sangse  sfd1 = new Feed_Sangse(m_result.getString(0),m_result.getString(1),m_result.getString(2),m_result.getString(3),m_result.getString(4),m_result.getString(5),m_result.getString(6),"","0",wtime,wdate,"0");
                    Feed_Sangse  sfd2 = new Feed_Sangse(m_result.getString(0),m_result.getString(1),m_result.getString(2),m_result.getString(3),m_result.getString(4),m_result.getString(5),m_result.getString(6),"","0",wtime,wdate,"0");

                    // Only the first session adds groups. Child c of group g is then that
                    // student's row in session c, as long as every session lists the same students
                    // in the same order.
                    if (pos==0)	m_orders.add(sfd1);
                    m_ordersc.add(sfd2);
                    m_result.moveToNext();
                }
            }
            m_result.close();
        }
        m_db.close();
        setListEvent();
        Log.e("group",Integer.toString(m_orders.size()));
        Log.e("child",Integer.toString(m_ordersc.size()));
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter_sangse);
        m_adapter_sangse.notifyDataSetChanged();
        // First load only: size the state arrays to the new lists and expand every group.
        if (reloadchk==0)
        {
            groupStatus = new int[m_orders.size()];

            checkpv = new boolean[m_orders.size()];
            checkchildpv=  new boolean[m_ordersc.size()];
            reloadchk=1;
            for (int i=0;i<m_orders.size();i++)
            {
                mylistview.expandGroup(i);
            }
        }
        maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
        // Replays the saved expansion state. The length check covers a reload that returned more
        // groups than groupStatus was sized for.
        for (int i=0;i<m_orders.size();i++){if (groupStatus != null && groupStatus.length>i) if (groupStatus[i] == 1) mylistview.expandGroup(i);}
        mylistview.setSelection(listpos);

    }
    /**
     * Weekly view. It posts the session keys, stages the returned students in a temporary
     * imsi_user table to sort them, and builds groups from the first session and children from
     * every session.
     */
    public void listshowweeknew()
    {
        if (get_internet())   {   return;     }
        defaulttext="> "+uid+getText(R.string.sangse_string1).toString()+" "+getText(R.string.sangse_string2).toString();
        maintext2.setText("> "+uid+getText(R.string.sangse_string1).toString()+" "+getText(R.string.sangse_string2).toString());
        // Season mode uses season_sangsechkch, every other mode classhk2.
        String gubun1="";if (gubun.equals("season_week")){gubun1="season_sangsechkch";}else {gubun1="classhk2";};

        if (Xidstory_main.sortkey.equals("1")){searchcholine.setVisibility(View.GONE);}
        else {searchcholine.setVisibility(View.VISIBLE);}

        searchcholine.setVisibility(View.GONE);

        // Jason 데이터 만들기-------------------------------------------
        JSONObject sampleJSONObject = new JSONObject();
        JSONArray probList= new JSONArray();
        // drnoList carries every entry of sclasslist; reading index 0 requires at least one entry.
        probList.put((sclasslist[0]));
        for (int j=1;j<sclasslist.length;j++) {probList.put((sclasslist[j]));}
        try {sampleJSONObject.put("drnoList", probList);}	catch (JSONException e	) {e.printStackTrace();}


        String url=Xidstory_main.MainURL(getApplicationContext(),"")+gubun1;
        RequestParams params = new RequestParams();
        String asekey="";
        try {	asekey=shinc.sencrypt(sampleJSONObject.toString());} catch (UnsupportedEncodingException e1) {e1.printStackTrace();}
        params.put("key", asekey);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                // Closes a dialog left open by the bulk, row or memo action that started this
                // reload.
                if (dlgProgress != null &&  dlgProgress.isShowing()){  dlgProgress.dismiss();  removeDialog(1); }
                String responseBody="";
                if (response != null){
                    try {responseBody = shinc.sdecrypt(new String(response));} catch (UnsupportedEncodingException e) {e.printStackTrace();}
                }
                if(responseBody.equals("")){toastshow(getText(R.string.all_message1).toString());}

                try {
                    JSONObject json_data = new JSONObject(responseBody);
                    String xmsg=json_data.getJSONObject("xidedu").getString("xmsg");
                    // A logged-out reply opens the login screen in prelogin mode, at most once per
                    // 10 seconds through Xidstory_main.logouttime.
                    if (xmsg.toString().equals("NoLogin") && System.currentTimeMillis()-Xidstory_main.logouttime>10000)
                    {
                        Xidstory_main.logouttime=System.currentTimeMillis();
                        Intent sangse_intent = new Intent(getApplicationContext(), loginActivity.class );
                        sangse_intent.putExtra("mode", "prelogin");
                        startActivity(sangse_intent);
                    }

                    if (xmsg.toString().equals("Ok"))
                    {
                        // Fresh lists; the static fields now point to them, so the adapter reads
                        // the new data once setAdapter runs.
                        m_orders = new ArrayList<Feed_Sangse>(1); if (m_orders!=null){m_orders.clear();}
                        m_ordersc = new ArrayList<Feed_Sangse>(1); if (m_ordersc!=null){m_ordersc.clear();}
                        SQLiteDatabase m_db = openOrCreateDatabase("xid_menu", 0, null);
                        // The staging table is dropped and rebuilt every time, so rows from an
                        // earlier reply never mix in.
                        m_db.execSQL("drop table if exists imsi_user");
                        m_db.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                                +"sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,"
                                +"dept TEXT,grade TEXT,"
                                +"etcinfo TEXT);");
                        // One transaction covers the inserts, the sorted reads and the final drop.
                        m_db.beginTransaction();
                        JSONObject sangsedata= json_data.getJSONObject("rollbooksang");

                        for (int pos=0;pos<sclasslist.length;pos++)
                        {
                            // rollbooksang is keyed by session key. A missing key throws, and the
                            // catch drops the whole reply after the transaction has begun.
                            JSONArray resultmember= sangsedata.getJSONArray(sclasslist[pos]);
                            int dpjsoneresultlen=resultmember.length();
                            for (int i=0;i<dpjsoneresultlen;i++)
                            {
                                // Quotes in memos become backquotes. The text null is removed
                                // wherever it occurs in department, grade and extra fields, which
                                // turns a JSON null read back as the string null into an empty
                                // value.
                                m_db.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo) values(?,?,?,?,?,?,?,?);"
                                        ,new Object[]{resultmember.getJSONObject(i).getString("sugang_week_info_num")
                                        ,resultmember.getJSONObject(i).getString("sugang_student_id")
                                        ,resultmember.getJSONObject(i).getString("sugang_student_name")
                                        ,resultmember.getJSONObject(i).getString("sugang_attend_kind")
                                        ,resultmember.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`")
                                        ,resultmember.getJSONObject(i).getString("sugang_department_name").replaceAll("null","")
                                        ,resultmember.getJSONObject(i).getString("sugang_grade").replaceAll("null","")
                                        ,resultmember.getJSONObject(i).getString("etc_info_1").replaceAll("null","")});
                            }
                            String whsort="";
                            // sortkey 1 sorts by student id, anything else by name then id. This
                            // order fixes the row order of groups and children alike.
                            if (Xidstory_main.sortkey.equals("1")){whsort="sugang_student_id";searchcholine.setVisibility(View.GONE);}
                            else {whsort="sugang_student_name,sugang_student_id";searchcholine.setVisibility(View.VISIBLE);}
                            searchcholine.setVisibility(View.GONE);
                            Cursor m_result = m_db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo from imsi_user where sugang_week_info_num=?"
                                    +" order by "+whsort,new String[]{String.valueOf(sclasslist[pos])});
                            m_result.moveToFirst();
                            if (m_result.getCount()>0)
                            {
                                for (int ik=0;ik<m_result.getCount();ik++)
                                {
                                    Cursor m_resultt = m_db.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?"
                                            ,new String[]{String.valueOf(m_result.getString(0))});
                                    m_resultt.moveToFirst();
                                    String	wtime="";
                                    String	wdate="";
                                    if (m_resultt.getCount()>0)
                                    {
                                        wtime=m_resultt.getString(0).substring(0,2)+":"+m_resultt.getString(0).substring(2,4)+" ~ "
                                                +m_resultt.getString(1).substring(0,2)+":"+m_resultt.getString(1).substring(2,4);
                                        wdate=m_resultt.getString(2).substring(4,6)+"월"+m_resultt.getString(2).substring(6,8)+"일";
                                    }
                                    m_resultt.close();

                                    // Display name carries the id in parentheses: name X with id
                                    // 123 shows as X (123).
                                    Feed_Sangse  sfd1 = new Feed_Sangse(m_result.getString(0),m_result.getString(1),
                                            m_result.getString(2)+" ("+m_result.getString(1)+")",m_result.getString(3),m_result.getString(4),m_result.getString(5),m_result.getString(6),m_result.getString(7),"0",wtime,wdate,"0");
                                    Feed_Sangse  sfd2 = new Feed_Sangse(m_result.getString(0),m_result.getString(1),
                                            m_result.getString(2)+" ("+m_result.getString(1)+")",m_result.getString(3),m_result.getString(4),m_result.getString(5),m_result.getString(6),m_result.getString(7),"0",wtime,wdate,"0");

                                    if (pos==0)	m_orders.add(sfd1);
                                    // Every session adds children, so each session forms one block
                                    // of the flat child list.
                                    if (sclasslist.length>0) m_ordersc.add(sfd2);
                                    m_result.moveToNext();
                                }
                            }
                            m_result.close();
                        }

                        // The drop runs inside the transaction, so the staged rows disappear with
                        // the commit.
                        m_db.execSQL("drop table if exists imsi_user");
                        m_db.setTransactionSuccessful();
                        m_db.endTransaction();
                        m_db.close();
                        // Heading plus the tally over all children.
                        maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
                        setListEvent();
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();
                        if (reloadchk==0)
                        {
                            groupStatus = new int[m_orders.size()];

                            checkpv = new boolean[m_orders.size()];
                            checkchildpv=  new boolean[m_ordersc.size()];
                            reloadchk=1;
                            for (int i=0;i<m_orders.size();i++)
                            {
                                mylistview.expandGroup(i);
                            }
                        }

                        for (int i=0;i<m_orders.size();i++){if (groupStatus != null && groupStatus.length>i) if (groupStatus[i] == 1) mylistview.expandGroup(i);}
                        mylistview.setSelection(listpos);
                    }
                } catch (JSONException e) {Log.e("shin",e.getMessage());}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseData, Throwable error) {
                if (dlgProgress != null &&  dlgProgress.isShowing()){  dlgProgress.dismiss();  removeDialog(1); }
                toastshow(getText(R.string.all_message1).toString());
                // A failed load shows the error and closes the screen.
                finish();
            }
        });
    }

	// Shows the individual attendance view: photo or placeholder image, the name label,
	// and the attendance records fetched from the server and cached in a local table.
	public void listshowindi()
	{
		// 0 and 8 are the values of View.VISIBLE and View.GONE.
		indiline.setVisibility(0);
		searchcholine.setVisibility(8);
		if(Xidstory_main.viewgubun.equals("image"))
		{
			indiimage.setVisibility(0);
			try
			{
				// Photo URL is the imageurl resource followed by uid and .jpg. When the resource
				// is local, a placeholder is chosen from gpos modulo 10 instead, as in the home
				// button handler.
				String url = getResources().getString(R.string.imageurl)+uid+".jpg";
				if(getResources().getString(R.string.imageurl).equals("local"))
				{
					Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
					Bitmap myBitmap01 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
					Bitmap myBitmap02 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
					Bitmap myBitmap03 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
					Bitmap myBitmap04 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
					Bitmap myBitmap05 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
					Bitmap myBitmap06 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
					Bitmap myBitmap07 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
					Bitmap myBitmap08 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
					Bitmap myBitmap09 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
					Bitmap myBitmap10 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
					indiimage.setImageBitmap(myBitmap);
					int postr = Integer.parseInt(gpos);
					if(postr%10==0) indiimage.setImageBitmap(myBitmap01);
					else if(postr%10==1) indiimage.setImageBitmap(myBitmap02);
					else if(postr%10==2) indiimage.setImageBitmap(myBitmap03);
					else if(postr%10==3) indiimage.setImageBitmap(myBitmap04);
					else if(postr%10==4) indiimage.setImageBitmap(myBitmap05);
					else if(postr%10==5) indiimage.setImageBitmap(myBitmap06);
					else if(postr%10==6) indiimage.setImageBitmap(myBitmap07);
					else if(postr%10==7) indiimage.setImageBitmap(myBitmap08);
					else if(postr%10==8) indiimage.setImageBitmap(myBitmap09);
					else indiimage.setImageBitmap(myBitmap10);
				}
				else
				{
					imageLoader.DisplayImage(url, indiimage);
				}
			}
			catch(Exception e)
			{
				Log.e("imageerror2",e.getMessage());
				
			}
		}
		else
		{
			indiimage.setVisibility(8);
		}
		// defaulttext becomes the student's name; the tally is appended under it once the reply
		// arrives.
		inditext.setText(defaulttext = uname);
		maintext2.setText("");
		// Without a connection only the header is drawn, and the list keeps its previous contents.
		if(get_internet())
    	{
			
		}
		else
		{
			String web = "";
			// Endpoint by mode: indistu uses season_sangseindi_student, season_indi uses
			// season_sangseindi, and every other mode uses sangseindi2.
			if(gubun.equals("indistu"))
			{
				web = "season_sangseindi_student";
			}
			else if(gubun.equals("season_indi"))
			{
				web = "season_sangseindi";
			}
			else
			{
				web = "sangseindi2";
			}
			String URL = Xidstory_main.MainURL(getApplicationContext(),"")+web;
			JSONArray list = new JSONArray();
			list.put(sclasslist[0]);
			for(int x=1;x<sclasslist.length;x++)
			{
				list.put(sclasslist[x]);
			}
			RequestParams params = new RequestParams();
			JSONObject jsonParams = new JSONObject();
	    	try 
	    	{
				jsonParams.put("dridList", list);   
				// Student users send only the session list; other users also send the id of the
				// student whose records are wanted.
				if(Xidstory_main.studentgubun!=1)
				{
					jsonParams.put("duser_id", uid);
				}
				
			} 
	    	catch (JSONException e) 
			{
				
				e.printStackTrace();
			}
	    	String mm="";
	    	try {
	    		mm = shinc.sencrypt(jsonParams.toString());
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
	    	params.put("key", mm);
	    	
	    	AsyncHttpClient mclient = new AsyncHttpClient();
			mclient.setCookieStore(Xidstory_main.myCookieStoremain);
			mclient.setTimeout(25000);
			mclient.post(URL, params,new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if(dlgProgress!=null)
					{
						if(dlgProgress.isShowing())
						{
							dlgProgress.dismiss();
							removeDialog(1);
						}
					}
					String data = "";
					if(responseBody!=null)
					{
						try {
							data = shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							
							e.printStackTrace();
						}
					}
					if(data.equals(""))
					{
						toastshow(getText(R.string.all_message1).toString());
					}
					try
					{
						JSONObject jsonObj = new JSONObject(data);
						JSONObject xidedu = jsonObj.getJSONObject("xidedu");
						String message = xidedu.getString("xmsg");//성공여부를 받아옴. Ok이면 성공
						if(message.toString().equals("NoLogin"))
						{
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
								Xidstory_main.logouttime = System.currentTimeMillis();
								Intent gointent = new Intent(getApplicationContext(),loginActivity.class);
								gointent.putExtra("mode", "prelogin");
								startActivity(gointent);
							}
						}
						if(message.toString().equals("Ok"))
						{
							m_orders = new ArrayList<Feed_Sangse>(1);
							if (m_orders != null) 
							{
									m_orders.clear();
							}
							m_ordersc = new ArrayList<Feed_Sangse>(1);
							if (m_ordersc != null) 
							{
								m_ordersc.clear();
							}
							
							// rollbookweek holds one object per session, each with its
							// sangseIndi2_AttendLogList.
							JSONArray s = jsonObj.getJSONArray("rollbookweek");
							int ss = s.length();
							SQLiteDatabase sqldb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							sqldb.beginTransaction();
							for(int x=0;x<ss;x++)
							{
								// namz starts at x and becomes the index of the element whose
								// sugang_code equals sclasslist[x], so a reply in another order
								// still lines up. If several match, the last one wins.
								int namz = x;
								// The staging table is rebuilt for each session, so each pass
								// reads only its own rows.
								sqldb.execSQL("drop table if exists imsi_user1");
								sqldb.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,etcinfo TEXT,timetext TEXT,datetext TEXT);");
								for(int z=0;z<sclasslist.length;z++)
								{
									if(sclasslist[x].equals(s.getJSONObject(z).getString("sugang_code")))
									{
										namz = z;
									}
								}
								JSONArray ans = s.getJSONObject(namz).getJSONArray("sangseIndi2_AttendLogList");
								int kl = ans.length();
								int hh = 0;
								// gethonamdchk picks a slice of the log: 1 reads entries 0–7, 2
								// reads from entry 8 to the end, anything else reads all entries.
								// With 16 entries, result 1 gives the first 8 rows and result 2
								// the last 8.
								if(gethonamdchk(classid)==1)
								{
									hh = 0;
									kl = 8;
								}
								else if(gethonamdchk(classid)==2)
								{
									hh = 8;
								}
								else
								{
									hh = 0;
								}
								for(int i=hh;i<kl;i++)
								{
									String datedata = ans.getJSONObject(i).getString("sugang_date");
									if(datedata!=null)
									{
										// MMDD text becomes month and day with their unit
										// characters; 0302 gives 03 and 02. Values of 3 characters
										// or fewer are shown as they are.
										if(datedata.length()>3)
										{
											datedata = datedata.substring(0,2)+"월 "+datedata.substring(2,4)+"일";
										}
									}
									String fulltxt = ans.getJSONObject(i).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( "+datedata+" )";
									// Overwritten on every entry, so the memo dialog later targets
									// the last entry read.
									suganginfonum = ans.getJSONObject(i).getString("sugang_info_num");
									sugangstudentid = uid;
									// is_interlock counts as 1 when absent. Entries with any other
									// value are not inserted and so never shown.
									String is_interlock = "1";
									if(ans.getJSONObject(i).has("is_interlock"))
									{
										is_interlock = ans.getJSONObject(i).getString("is_interlock");
									}
									Log.e("interlock", is_interlock);
									// The memo line shows etc_professor_1 of the last entry read,
									// with the text null removed.
									memotext.setText(ans.getJSONObject(i).getString("etc_professor_1").replaceAll("null", ""));
									String sugangorder = ans.getJSONObject(i).getString("sugang_order");
									// One-digit orders get a leading zero, so the text sort in the
									// select below puts 02 before 10.
									if(sugangorder!=null)
									{
										if(sugangorder.length()==1)
										{
											sugangorder = "0"+sugangorder;
										}
									}
									// Department and grade are stored as a single space;
									// getGroupView treats that as absent and skips the second
									// line.
									String qu = "insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order,etcinfo) values(?,?,?,?,?,' ',' ',?,'');";
									Object[] quargs = {
											ans.getJSONObject(i).getString("sugang_week_info_num"),
											uid,
											fulltxt,
											ans.getJSONObject(i).getString("sugang_attend_kind"),
											ans.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`"),
											sugangorder};
									if(is_interlock.equals("1"))
									{
										sqldb.execSQL(qu, quargs);
									}
								}
								// Rows come back sorted by the zero-padded sugang_order.
								Cursor cur = sqldb.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,sugang_order from imsi_user1 order by sugang_order", null);
								String timetxt = "";
								String datetxt = "";
								cur.moveToFirst();
								if(cur.getCount()>0)
								{
									for(int i=0;i<cur.getCount();i++)
									{
										Cursor rscur = sqldb.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{cur.getString(0)});
										timetxt = "";
										datetxt = "";
										rscur.moveToFirst();
										if(rscur.getCount()>0)
										{
											timetxt = rscur.getString(0).substring(0,2)+":"+rscur.getString(0).substring(2,4)+" ~ "+
													rscur.getString(1).substring(0, 2)+":"+rscur.getString(1).substring(2,4);
											datetxt = rscur.getString(2).substring(4,6)+"월"+rscur.getString(2).substring(6,8)+"일";
										}
										rscur.close();
										Feed_Sangse o1 =  new Feed_Sangse(
												cur.getString(0),
												cur.getString(1),
												cur.getString(2),
												cur.getString(3),
												cur.getString(4),
												cur.getString(5),
												cur.getString(6),
												cur.getString(7),
												"0",
												timetxt,
												datetxt,
												cur.getString(8));
										Feed_Sangse o2 =  new Feed_Sangse(
												cur.getString(0),
												cur.getString(1),
												cur.getString(2),
												cur.getString(3),
												cur.getString(4),
												cur.getString(5),
												cur.getString(6),
												cur.getString(7),
												"0",
												timetxt,
												datetxt,
												cur.getString(8));
										// Groups come from the first session only; every session
										// adds children.
										if(x==0)
										{
											m_orders.add(o1);
										}
										m_ordersc.add(o2);
										cur.moveToNext();
									}
								}
								cur.close();
							}
							sqldb.setTransactionSuccessful();
							sqldb.endTransaction();
							sqldb.close();
							setListEvent();
							mylistview.setDividerHeight(1);
							mylistview.setAdapter(m_adapter_sangse);
							m_adapter_sangse.notifyDataSetChanged();
							if(reloadchk==0)
							{
								groupStatus = new int[m_orders.size()];
								checkpv = new boolean[m_orders.size()];
								checkchildpv = new boolean[m_ordersc.size()];
								reloadchk=1;
								for(int i=0;i<m_orders.size();i++)
								{
									mylistview.expandGroup(i);
								}
							}
							// The tally goes under the name in inditext, not in maintext2, which
							// was cleared above.
							inditext.setText(defaulttext+"\n"+suchkstr());
							for(int i=0;i<m_orders.size();i++)
							{
								if(groupStatus!=null)
								{
									if(groupStatus.length>i)
									{
										if(groupStatus[i]==1)
										{
											mylistview.expandGroup(i);
										}
										
									}
								}
							}
							mylistview.setSelection(listpos);
						}
					}
					catch(JSONException e)
					{
						Log.e("shinindi",e.getMessage());
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if(dlgProgress!=null)
					{
						if(dlgProgress.isShowing())
						{
							dlgProgress.dismiss();
							removeDialog(1);
						}
					}
					toastshow(getText(R.string.all_message1).toString());
					finish();
				}
			});
		}
	
	}

	/**
	 * Student's own view. Groups are the session ordinals 1–20 that carry a real date. Each record
	 * in rollbookuser then adds one child per grouped ordinal, in ordinal order.
	 */
	public void listshowindi_stu(){
	    
		if (get_internet()) {
			return;	
		}
    	defaulttext="> "+uname+" "+getText(R.string.sangse_string2).toString();
    	maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
    	
    	secheck.setVisibility(View.GONE);
    	searchcholine.setVisibility(View.GONE);
	    
	    // Season modes add the season_ prefix; for example, season_indi posts to
	    // season_sangseindi_student2.
	    String surl=Xidstory_main.MainURL(getApplicationContext(), "")+((gubun.indexOf("season_")==-1)?"":"season_")+"sangseindi_student2";
		
		//Http Client 구축
		AsyncHttpClient client = new AsyncHttpClient();
	    RequestParams params = new RequestParams();
	    
	    JSONArray dList = new JSONArray();
	    
	    // Reading index 0 requires at least one session key.
	    dList.put(sclasslist[0]);
	    for (int i=1;i<sclasslist.length;i++){
	    	dList.put(sclasslist[i]);
	    }
		
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("dridList", dList);
		} catch (JSONException e) {
			e.printStackTrace();
		}	    
	    
		String encrypttext="";
		
		try {
			encrypttext = shinc.sencrypt(jsonObj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		params.put("key", encrypttext);	
	    
	    // Cookie 저장
        client.setCookieStore(Xidstory_main.myCookieStoremain);	    
	    client.setTimeout(25000);

	    client.post(surl, params, new AsyncHttpResponseHandler() {
	    	 
	    	//서버에서 하나의 응답을 완전히 받았을 때 호출
	    	@Override
	    	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		 
	    		if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
	    		
		    	String json="";
		    	if (response!=null){
		    		try {
		   				json = shinc.sdecrypt(new String(response));
		   			} catch (UnsupportedEncodingException e) {
		   				e.printStackTrace();
		   			}
		    	}		    	
		    	
			    if (json.equals("")){
					toastshow(getText(R.string.all_message1).toString());
		        }
			            	    	
				try {
					JSONObject jArrOut = new JSONObject(json);
					
					 JSONObject xmsgobj = jArrOut.getJSONObject("xidedu");
					 String xmsgstr=xmsgobj.getString("xmsg"); 
					 
					 if (xmsgstr.toString().equals("NoLogin")){
						 
						 if (System.currentTimeMillis()-Xidstory_main.logouttime>1000*10){
							 Xidstory_main.logouttime=System.currentTimeMillis(); 
							 Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							 intent.putExtra("mode", "prelogin");
							 startActivity(intent);
						 }
					 }
					 
					 // Any reply other than Ok stops here and leaves the lists untouched.
					 if (!xmsgstr.toString().equals("Ok")){
						return;
					 }
				    
					//신규 리스트뷰--------------------------------
					m_orders = new ArrayList<Feed_Sangse>(1);	    
					
					if (m_orders != null) {
						m_orders.clear();
					}
					
					m_ordersc = new ArrayList<Feed_Sangse>(1);	    
					
					if (m_ordersc != null) {
						m_ordersc.clear();
					}
					//-------------------------------------
            	    JSONArray jArrIn= jArrOut.getJSONArray("rollbookuser");
            	    
            	    // Number of records; each one becomes a column of children in pass two.
            	    int siznum=(int) jArrIn.length();
            	    
            	    // Pass one builds at most 20 groups, one per ordinal N that some record has a
            	    // date for. The keys are sugang_order_N_date and its related _modify, _kind
            	    // and _memo keys.
            	    for (int orderno=1;orderno<=20;orderno++){
            	    	
            	      String ordercode="";
            	      String dateuse="";
            	      String maintext="";
            	      String hinevaluate="";
            	      String memotext="";
            	      String ordernostr="";
            	      
                      for(int i1=0;i1<siznum;i1++){
           	    		
            	      JSONObject realobj=jArrIn.getJSONObject(i1).getJSONObject("sugangStudentLog");
            	      
            	      // Records without this ordinal are skipped.
            	      if (realobj.has("sugang_order_"+Integer.toString(orderno)+"_date")==false){
            	    	  continue;
            	      }
            	      
            	      String datevalue =realobj.getString("sugang_order_"+Integer.toString(orderno)+"_date");
            	      String datevalue2 =realobj.getString("sugang_order_"+Integer.toString(orderno)+"_modify_date");
            	      // the time fields must be present as well
            	      realobj.getString("sugang_order_"+Integer.toString(orderno)+"_modify_stime");
            	      realobj.getString("sugang_order_"+Integer.toString(orderno)+"_modify_etime");
            	      
            	      String titletext;
            	      
            	      	// 00000000 in _modify_date means no change, so the original MMDD _date is
            	      	// formatted. Otherwise an 8-character yyyyMMdd modify date is formatted
            	      	// from its month and day (20150310 gives 03 and 10), a 4-character one is
            	      	// formatted as MMDD, and any other value is used as it is.
            	      	if (datevalue2.equals("00000000")) {
            	      		
            	      		if (datevalue!=null && datevalue.length()>3){
            	      			datevalue = datevalue.substring(0,2)+"월 "+datevalue.substring(2,4)+"일";
            	      		}
            	      		titletext=Integer.toString(orderno)+getText(R.string.sangse_string1).toString()+" ( "+datevalue+" )";
            	      	}
                      	else {
                      		
                      		if (datevalue2!=null && datevalue2.length()==8){
                      			datevalue2=datevalue2.substring(4,6)+"월 "+datevalue2.substring(6,8)+"일";
                	      	}
                      		
                      		if (datevalue2!=null && datevalue2.length()==4){
                      			datevalue = datevalue2.substring(0,2)+"월 "+datevalue2.substring(2,4)+"일";
                	      	}
                      		else {
                      			datevalue = datevalue2;
                      		}

                      		titletext=Integer.toString(orderno)+getText(R.string.sangse_string1).toString()+" ( "+datevalue+" )";
                      	}
                    	
            	      // The zero date text marks an ordinal without a date. Only dated ordinals
            	      // fill the fields, and a later record with the same ordinal overwrites them.
            	      if (!datevalue.equals("00월 00일")){
            	    	  ordernostr=Integer.toString(orderno);
            	    	  // Two-digit ordinal text, so pass two can match it against getorderno
            	    	  // and the staging sort orders 02 before 10.
            	    	  if (ordernostr!=null && ordernostr.length()==1){
            	    		  ordernostr="0"+ordernostr;
            	    	  }
            	    	  ordercode=realobj.getString("sugang_order_"+Integer.toString(orderno));
            	    	  hinevaluate=realobj.getString("sugang_order_"+Integer.toString(orderno)+"_kind");
            	    	  memotext=realobj.getString("sugang_order_"+Integer.toString(orderno)+"_memo").replaceAll("'", "`");
            	    	  dateuse=datevalue;
            	    	  maintext=titletext;
            	      }
                      }
            	      
            	      if (!dateuse.equals("") && !dateuse.equals("00월 00일")){
            	    	  // Group slots carry different data here: hrno holds the order code, hid
            	    	  // and datetext the date, hname the title, hstatus the kind, hsayu the
            	    	  // memo, and grade and orderno the two-digit ordinal.
            	    	  m_orders.add(new Feed_Sangse(ordercode,dateuse,maintext,hinevaluate,memotext,"",ordernostr,"","0","",dateuse,ordernostr));
            	      }
            	    }
            	    
            	    // Pass two, one record at a time. The staging table is rebuilt, filled with
            	    // the record's ordinals that have a group, read back sorted and appended as
            	    // children, so record k fills child position k.
            	    for (int k=0;k<siznum;k++){
            	    	
	        		//===database활용(데이터 등록)
                    SQLiteDatabase dbsun = openOrCreateDatabase("xid_menu",0,null);
                    
                    //원본테이블 drop
                    dbsun.execSQL("drop table if exists imsi_user1");
                    //테이블 없으면 신규 생성
                    dbsun.execSQL("create table if not exists imsi_user1("
                       +"sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                       +"sugang_week_info_num TEXT,"
                       +"sugang_student_id TEXT,"
                       +"sugang_student_name TEXT,"
                       +"sugang_attend_kind TEXT,"
                       +"sugang_attend_memo TEXT,"
                       +"sugang_department_name TEXT,"
                       +"sugang_grade TEXT,"
                       +"sugang_order TEXT,timetext TEXT,datetext TEXT);");
                    
                    dbsun.beginTransaction();
	        	      
	        	      // A gethonamdchk result of 2 starts at ordinal 8; otherwise the walk starts
	        	      // at 1.
	        	      int startorder=1;
	        	      if (gethonamdchk(classid)==1) {
	        	    	  startorder=1;
	        	      }
	        	      else if (gethonamdchk(classid)==2) {
	        	    	  startorder=8;
	        	      }
	        	      else{
	        	    	  startorder=1;
	        	      }
	        		  
	        	      JSONObject realobj=jArrIn.getJSONObject(k).getJSONObject("sugangStudentLog");
	        	      
	        	      // Derived from the record's key count; the loop below is bounded by the
	        	      // fixed 20 instead.
	        	      int maxidx=(int) ((realobj.length()-28)/8);
	        	      
	        	    for (int i1=startorder;i1<=20;i1++){
	        	    	
				      	if (!realobj.has("sugang_order_"+Integer.toString(i1)+"_date")){
				      		continue;
				      	}
	              	      
	              		  String datevalue=realobj.getString("sugang_order_"+Integer.toString(i1)+"_date");
	              		  String datevalue2 =realobj.getString("sugang_order_"+Integer.toString(i1)+"_modify_date");
	                	  String timevalues=realobj.getString("sugang_order_"+Integer.toString(i1)+"_modify_stime");
	                	  String datevalue3=realobj.getString("sugang_order_"+Integer.toString(i1)+"_modify_etime");
	                	  
	                	  String maintext2;
	                	  String timeuse;
	        	    	  
	              		if (datevalue2.equals("00000000")) {
	              		
	              			if (datevalue!=null && datevalue.length()>3){
                      			datevalue = datevalue.substring(0,2)+"월 "+datevalue.substring(2,4)+"일";
                      		}
	              			maintext2=Integer.toString(i1)+getText(R.string.sangse_string1).toString()+" ( "+datevalue+" )";
	              		}
	                    else {
	                  		
	                  		if (datevalue2!=null && datevalue2.length()==8){
	                  			datevalue2 = datevalue2.substring(4,6)+"월 "+datevalue2.substring(6,8)+"일";
	            	      	}
	                  		
	                  		if (datevalue2!=null && datevalue2.length()==4){
	                  			datevalue = datevalue2.substring(0,2)+"월 "+datevalue2.substring(2,4)+"일";
	            	      	}
	                  		else {
	                  			datevalue = datevalue2;
	                  		}
	                  		maintext2=Integer.toString(i1)+getText(R.string.sangse_string1).toString()+" ( "+datevalue+" )";
	                  	}
	                	
	                	// A 0000 start or end, or either value shorter than 4 characters, leaves
	                	// the time empty; otherwise 0900 and 1030 give 09:00 ~ 10:30.
	                	if (timevalues.equals("0000") || datevalue3.equals("0000")){
	                		timeuse="";
	 					}
	 					else{
	 						if (timevalues.length()>3 && datevalue3.length()>3){
	 							timeuse=timevalues.substring(0,2)+":"+timevalues.substring(2,4)+" ~ "
	 				 			+datevalue3.substring(0,2)+":"+datevalue3.substring(2,4);
	 						} 
	 						else {
	 							timeuse="";
	 						}
	 					}
				      		
				      	// Set on every ordinal, so the memo dialog targets the last one read.
				      	suganginfonum=realobj.getString("sugang_order_"+Integer.toString(i1));
                    	sugangstudentid=uid;
                    	
                    	String ordernostr=Integer.toString(i1);
                    	if (ordernostr!=null && ordernostr.length()==1){
                    		ordernostr="0"+ordernostr;
                    	}
	                    	  
		              	// Only ordinals that became groups in pass one are inserted. A record
		              	// lines up with the groups only if it has every grouped ordinal.
		              	boolean checkid=false;
		              	for (int se1=0;se1<m_orders.size();se1++){
		              		if ((m_orders.get(se1)).getorderno().equals(ordernostr)){
		              			checkid=true;
		              		}
		              	}
		              	
		              	if (checkid==true){
		              		dbsun.execSQL("insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name"
		              				+",sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order,timetext,datetext) values(?,?,?,?,?,?,?,?,?,?);",
		              				new Object[]{
		              				realobj.getString("sugang_order_"+Integer.toString(i1)),
		              				datevalue,
		              				maintext2,
		              				realobj.getString("sugang_order_"+Integer.toString(i1)+"_kind"),
		              				realobj.getString("sugang_order_"+Integer.toString(i1)+"_memo").replaceAll("'", "`"),
		              				"",
		              				"",
		              				ordernostr,
		              				timeuse,
		              				datevalue});
		              	}
        	    }
    		 
                    //수정 결과를 확인한다.
                    Cursor sundata =dbsun.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name"
                    +",sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,timetext,datetext,sugang_order from imsi_user1 order by sugang_order,sugang_student_id",null);
                    sundata.moveToFirst();
            	        		 
            	    if (sundata.getCount()>0){
            	    	 //데이터 집어넣기
               	      for(int i1=0;i1<sundata.getCount();i1++){
               	    	// Select columns 7, 8 and 9 are timetext, datetext and sugang_order,
               	    	// matching the constructor's last three slots.
               	    	Feed_Sangse t = new Feed_Sangse(sundata.getString(0),sundata.getString(1)
               	    		,sundata.getString(2),sundata.getString(3),sundata.getString(4),sundata.getString(5)
                    		,sundata.getString(6),"","0",sundata.getString(7),sundata.getString(8),sundata.getString(9));
               	    		m_ordersc.add(t);
               	    	  sundata.moveToNext();
               	      }
                    }
            	    sundata.close();
            	        		 
                    // The commit here applies only to this record's staging table; the next record
                    // drops and rebuilds it.
                    dbsun.setTransactionSuccessful();
                    dbsun.endTransaction();
        	        //종료
                    dbsun.close();		
	        	}
	        	  
	        //3.2. 리스트 작업
	        //3.3. 클릭 이벤트 추가
	        setListEvent();
	        
	        mylistview.setDividerHeight(1);
	        mylistview.setAdapter(m_adapter_sangse);
			m_adapter_sangse.notifyDataSetChanged();
			
			// First load only: size the state arrays and expand every group.
			if (reloadchk==0){
				groupStatus = new int[m_orders.size()];
	         checkpv = new boolean[m_orders.size()];
	         checkchildpv = new boolean[m_ordersc.size()];
	         
	         reloadchk=1;
	         
				for (int i=0; i<m_orders.size(); i++){
					mylistview.expandGroup(i);
				}
			}
			
			maintext2.setText(defaulttext
	        		+"\n"+"> "+suchkstr());
			
	        // 하나의 group item이 펼쳐졌을 때
			for (int i=0; i<m_orders.size(); i++){
				if (groupStatus!=null && groupStatus.length>i && groupStatus[i]==1){
					mylistview.expandGroup(i);
				}
	        }
			mylistview.setSelection(listpos);
	        
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
			
	    	}
	    	 
	    	//Data Download가 실패할 때 호출
	    	@Override
		    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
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
	 * Tallies every child's status into three counts and formats them with the sub3 labels.
	 * Example: statuses 0, 3, 2 and OUT give ch1 = 2, ch2 = 1 and ch3 = 1; NONE and any unlisted
	 * code count nowhere.
	 */
	public String suchkstr(){
		
		int ch1=0,ch2=0,ch3=0;
		String hstatus="";
		
		for (int se1=0;se1<m_ordersc.size();se1++){
			hstatus=m_ordersc.get(se1).gethstatus();
			 // Codes 0, 1, 11 and 21 go to ch3.
			 if (hstatus.equals("0") || hstatus.equals("1") || hstatus.equals("11")|| hstatus.equals("21")) {
				 ch3+=1;
			 }
			 // Codes 3, 13, 23, 4, 14, 24, 35 and 36 go to ch2.
			 if (hstatus.equals("3") || hstatus.equals("13") || hstatus.equals("23") || hstatus.equals("4")  || hstatus.equals("14") || hstatus.equals("24")
				|| hstatus.equals("35") || hstatus.equals("36") ) {
				 ch2+=1;
			 }
			 // Codes 2, 12, 22, 92, 5, 6 and OUT go to ch1.
			 if (hstatus.equals("2") || hstatus.equals("12") || hstatus.equals("22")  || hstatus.equals("92")  || hstatus.equals("5")
					 || hstatus.equals("6") || hstatus.equals("OUT")) {
				 ch1+=1;
			 }
		}
		
		// Format: label17 with ch1, then label18 and label22 joined by a comma with ch2, then
		// label19 with ch3, separated by two spaces.
		return (getText(R.string.sub3_string17).toString()+": "+Integer.toString(ch1)+"  "+getText(R.string.sub3_string18).toString()+","+
				getText(R.string.sub3_string22).toString()+": "+Integer.toString(ch2)+"  "+getText(R.string.sub3_string19).toString()+": "+Integer.toString(ch3));		
	}

	/**
	 * Filter view. It loads the same data as the weekly view, then keeps only the students whose
	 * status in the first session falls in the set that uid selects.
	 */
	public void listshowchkch(){
		if(get_internet())return;
		
		// uid values 0, 1 and 2 select the heading; any other value leaves the previous heading in
		// place.
		if(uid.equals("0")){
			maintext2.setText("> "+getText(R.string.sangse_string3).toString());
			defaulttext="> "+getText(R.string.sangse_string3).toString();
		}else if(uid.equals("1")){
			maintext2.setText("> "+getText(R.string.sangse_string4).toString());
			defaulttext="> "+getText(R.string.sangse_string4).toString();
		}else if(uid.equals("2")){
			maintext2.setText("> "+getText(R.string.sangse_string5).toString());
			defaulttext="> "+getText(R.string.sangse_string5).toString();
		}
		
		String snu="";
		AsyncHttpClient client  = new AsyncHttpClient();
		RequestParams params    = new RequestParams();
		
		if(gubun.indexOf("season_")!=-1){
			snu="season_";
		}
		
		// Same endpoint as the non-season weekly view, with the season_ prefix in season modes.
		String url=Xidstory_main.MainURL(getApplicationContext(),"")+snu+"classhk2";
		
		JSONArray jarray=new JSONArray();
		jarray.put(sclasslist[0]);
		for(int i=1;i<sclasslist.length;i++){
			jarray.put(sclasslist[i]);
		}
		
		JSONObject jObject = new JSONObject();

		try {
			jObject.put("drnoList", jarray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String afterEnc="";
		try {
			afterEnc = shinc.sencrypt(jObject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key", afterEnc);

    	client.setCookieStore(Xidstory_main.myCookieStoremain);
    	// 25 seconds, the same timeout as the other requests.
    	client.setTimeout(25 * 1_000);
    	client.post(url, params ,new AsyncHttpResponseHandler() {
        	@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        		if (dlgProgress != null) {
    				if (dlgProgress.isShowing()) {
    					dlgProgress.dismiss();
    					removeDialog(1);
    				}
    			}

        		String htmlString="";
        		if(response!=null){
            		try {
            			htmlString=new String(shinc.sdecrypt(new String(response)));
            		} catch (UnsupportedEncodingException e2) {
            			e2.printStackTrace();
            		}
            	}else{
            		htmlString="";
            	}
        		
        		if(htmlString.equals("")){
        			toastshow(getText(R.string.all_message1).toString());
        		}
        		
                try {
                	JSONObject jObject = new JSONObject(htmlString);
                	JSONObject cObject=jObject.getJSONObject("xidedu");
                	String xmsg=cObject.getString("xmsg");
            		
            		if(xmsg.toString().equals("NoLogin")){
                		// Login screen opened at most once per 10 seconds.
                		if(System.currentTimeMillis() - Xidstory_main.logouttime > 10 * 1_000){
                    		Xidstory_main.logouttime = System.currentTimeMillis();
                    		Intent i = new Intent(getApplicationContext(), loginActivity.class);
        	 				i.putExtra("mode", "prelogin");
        	 				startActivity(i);
                    	}
                	}
            		
            		if(xmsg.toString().equals("Ok")){
					ArrayList<Feed_Sangse> mm_orders = new ArrayList<Feed_Sangse>(1);
                    	// The lists are replaced through local names, and the static fields point
                    	// to the new lists from here on.
                    	m_orders=mm_orders;
						if (m_orders != null) {
                    		m_orders.clear();
                    	}
						
						ArrayList<Feed_Sangse> mm_ordersc = new ArrayList<Feed_Sangse>(1);
                    	m_ordersc=mm_ordersc;
						if (m_ordersc != null) {
							m_ordersc.clear();
                    	}
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						// Staging table rebuilt for this reply, as in the weekly view.
						db.execSQL("drop table if exists imsi_user");
						db.execSQL("create table if not exists imsi_user("
								+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "sugang_week_info_num TEXT,"
								+ "sugang_student_id TEXT,"
								+ "sugang_student_name TEXT,"
								+ "sugang_attend_kind TEXT,"
								+ "sugang_attend_memo TEXT,"
								+ "dept TEXT,"
								+ "grade TEXT,"
								+ "etcinfo TEXT);");

						db.beginTransaction();
						JSONObject jObjectd;
	                    jObjectd = jObject.getJSONObject("rollbooksang");
						for(int i=0;i<sclasslist.length;i++){
							int cnt=0;
	                  	  	// Reply array for session i; a missing key throws and the reply is
	                  	  	// dropped.
	                  	  	JSONArray jsonarray = jObjectd.getJSONArray(sclasslist[i]);
	                  	  	int len=jsonarray.length();
							for(cnt=0;cnt<len;cnt++){
								db.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,"
										+ "sugang_student_name,"
										+ "sugang_attend_kind,"
										+ "sugang_attend_memo,dept,grade,etcinfo) values("
										+ "?,?,?,?,?,?,?,?);",
										new Object[]{
										jsonarray.getJSONObject(cnt).getString("sugang_week_info_num"),
										jsonarray.getJSONObject(cnt).getString("sugang_student_id"),
										jsonarray.getJSONObject(cnt).getString("sugang_student_name"),
										jsonarray.getJSONObject(cnt).getString("sugang_attend_kind"),
										jsonarray.getJSONObject(cnt).getString("sugang_attend_memo").replaceAll("'","`"),
										jsonarray.getJSONObject(cnt).getString("sugang_department_name").replaceAll("null",""),
										jsonarray.getJSONObject(cnt).getString("sugang_grade").replaceAll("null",""),
										jsonarray.getJSONObject(cnt).getString("etc_info_1").replaceAll("null","")
										});
								}
							
							String order_data="";
							// sortkey 1 sorts by id, anything else by name then id; c1 and c2
							// below use the same order.
							if(Xidstory_main.sortkey.equals("1")){
								searchcholine.setVisibility(View.GONE);
								order_data="sugang_student_id";
							}else{
								searchcholine.setVisibility(View.VISIBLE);
								order_data="sugang_student_name,sugang_student_id";
							}
							searchcholine.setVisibility(View.GONE);
							
							// c1 always reads the first session and c2 the current one, walked in
							// step. Because the filter tests c1, every session keeps the same
							// students, and the flat child layout stays aligned.
							Cursor c1=db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,"
									+ "sugang_attend_kind,sugang_attend_memo,dept,grade,"
									+ "etcinfo from imsi_user where sugang_week_info_num=?"
									+ " order by "
									+ order_data, new String[]{sclasslist[0]});
							c1.moveToFirst();
							
							Cursor c2=db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,"
									+ "sugang_attend_kind,sugang_attend_memo,dept,grade,"
									+ "etcinfo from imsi_user where sugang_week_info_num=?"
									+ " order by "
									+ order_data, new String[]{sclasslist[i]});
							c2.moveToFirst();
							
					    	if(c1.getCount()>0 && c2.getCount()>0){
					    		// The loop length comes from c1, so c2 is expected to have as many
					    		// rows, in the same order.
					    		for(int cnti=0;cnti<c1.getCount();cnti++){
					    			String stt2="";
									String stt3="";
										
										// class time range and date of this lecture
										Cursor cc=db.rawQuery("select rstime,retime,rdate from classtime2 "
												+ "where sugang_week_info_num=?",
												new String[]{c2.getString(0)});
										
										cc.moveToFirst();
										
										if(cc.getCount()>0){
											stt2=cc.getString(0).substring(0,2)+":"+cc.getString(0).substring(2,4)+" ~ "+cc.getString(1).substring(0,2)+":"+cc.getString(1).substring(2,4);
											stt3=cc.getString(2).substring(4,6)+"월"+cc.getString(2).substring(6,8)+"일";
										}
										cc.close();
									
									Feed_Sangse fd=new Feed_Sangse(
											c2.getString(0),
											c2.getString(1),
											c2.getString(2)+" ("+c2.getString(1)+")",
											c2.getString(3),
											c2.getString(4),
											c2.getString(5),
											c2.getString(6),
											c2.getString(7),
											"0",
											stt2,
											stt3,
											"0"
									);
									
									Feed_Sangse fdc=new Feed_Sangse(
											c2.getString(0),
											c2.getString(1),
											c2.getString(2)+" ("+c2.getString(1)+")",
											c2.getString(3),
											c2.getString(4),
											c2.getString(5),
											c2.getString(6),
											c2.getString(7),
											"0",
											stt2,
											stt3,
											"0"
									);
						
									// keep only the students whose attendance kind in the first lecture matches uid
									if((uid.equals("0") && (c1.getString(3).equals("0") || c1.getString(3).equals("1")
										|| c1.getString(3).equals("11") || c1.getString(3).equals("21")))
										|| (uid.equals("1") && (c1.getString(3).equals("2") || c1.getString(3).equals("12")
												|| c1.getString(3).equals("22") || c1.getString(3).equals("92") || c1.getString(3).equals("5")))
										|| (uid.equals("2") && (c1.getString(3).equals("3") || c1.getString(3).equals("13")
												|| c1.getString(3).equals("23") || c1.getString(3).equals("4") || c1.getString(3).equals("14")
												|| c1.getString(3).equals("24") || c1.getString(3).equals("35")))
										){
										// Groups are added in the first session's pass, children
										// in every pass.
										if(i==0){
											m_orders.add(fd);
										}
										if(sclasslist.length>0){
											m_ordersc.add(fdc);
										}
									}
									
									c1.moveToNext();
									c2.moveToNext();
					    		}
					    		}
							
							c1.close();
							c2.close();
						}
						db.execSQL("drop table if exists imsi_user");
						db.setTransactionSuccessful();
						db.endTransaction();
						
						db.close();
						
						setListEvent();
						mylistview.setDividerHeight(1);
                    	mylistview.setAdapter(m_adapter_sangse);
                    	m_adapter_sangse.notifyDataSetChanged();
                    	
                    	// first load or changed row count: size the state arrays and expand every group
                    	if(reloadchk==0 || checkpv.length!=m_orders.size() || checkchildpv.length!=m_ordersc.size()){
                    		groupStatus = new int[m_orders.size()];
                    		checkpv = new boolean[m_orders.size()];
                    		checkchildpv = new boolean[m_ordersc.size()];
                    		reloadchk=1;
                    		for(int i=0; i<m_orders.size(); i++){
                    			mylistview.expandGroup(i);
                    	    }
                    	}
        	        	for (int i=0; i<m_orders.size(); i++) {
        	        	    if(groupStatus!=null){
        	        	    if(groupStatus.length>i){
        	        	    	if(groupStatus[i]==1){
        		        	    	mylistview.expandGroup(i);
        		                }
        	        	}
        	        	}
        	        }
        	        mylistview.setSelection(listpos);
        	        }
                } catch (JSONException e) {
                  Log.e("shin",e.getMessage());
            	}
            	
        	}
        	
        	@Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				if (dlgProgress != null) {
					if (dlgProgress.isShowing()) {
						dlgProgress.dismiss();
						removeDialog(1);
					}
				}
            	toastshow(getText(R.string.all_message1).toString());
            	finish();
        	}
 	   	});
    }

	/**
	 * Changes one child's status. It posts drno, drid and the new code to [season_]sendmchk and,
	 * on Ok, patches m_ordersc[degree] in place and refreshes the headings without reloading.
	 * degree is the flat child index g + groupCount * c.
	 */
	public void sendmchkold(final int degree,String sussun,String drid,final String chk1){
		if(get_internet())return;
		
		String snu="";
		AsyncHttpClient client  = new AsyncHttpClient();
		RequestParams params    = new RequestParams();
		
		if(gubun.indexOf("season_")!=-1){
			snu="season_";
		}
		
		String url=Xidstory_main.MainURL(getApplicationContext(),"")+snu+"sendmchk";
		
		JSONObject jObject = new JSONObject();

		try {
			jObject.put("drno", sussun);
			jObject.put("drid", drid);
			jObject.put("dstatus", chk1);
			// dsayu is sent as 0 by this method.
			jObject.put("dsayu", "0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String afterEnc="";
		try {
			afterEnc = shinc.sencrypt(jObject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key", afterEnc);

    	client.setCookieStore(Xidstory_main.myCookieStoremain);
    	client.setTimeout(25 * 1_000);
    	client.post(url, params ,new AsyncHttpResponseHandler() {
        	@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        		String htmlString="";
        		if(response!=null){
            		try {
            			htmlString=new String(shinc.sdecrypt(new String(response)));
            		} catch (UnsupportedEncodingException e2) {
            			e2.printStackTrace();
            		}
            	}else{
            		htmlString="";
            	}
        		
        		if(htmlString.equals("")){
        			toastshow(getText(R.string.all_message1).toString());
        		}
        		
                try {
                	JSONObject jObject = new JSONObject(htmlString);
                	JSONObject cObject=jObject.getJSONObject("xidedu");
                	String xmsg=cObject.getString("xmsg");
            		
                	if(xmsg.toString().equals("NoLogin")){
                		if(System.currentTimeMillis() - Xidstory_main.logouttime > 10 * 1_000){
                    		Xidstory_main.logouttime = System.currentTimeMillis();
                    		toastshow(getText(R.string.all_message4).toString());
                    	}
                	}
            		
            		if(xmsg.toString().equals("Ok")){
						// No reload: the row's status is updated locally, and its edit line closes
						// because editchk goes back to 0.
						Feed_Sangse f_sangse=m_ordersc.get(degree);
						f_sangse.sethstatus(chk1);
						
						f_sangse.seteditchk("0");
						m_adapter_sangse.notifyDataSetChanged();

						// The weekly and student views refresh the tally in maintext2, the
						// non-student individual view in inditext; each mode also raises its flag
						// on sub1, sub2 or sub3.
						if(gubun.equals("week") || gubun.equals("season_week")){
							maintext2.setText(defaulttext+"\n> "+suchkstr());
							sub2.editchk=1;
						}else if(gubun.equals("indi") || gubun.equals("season_indi")){
							if(Xidstory_main.studentgubun==1){
								maintext2.setText(defaulttext+"\n> "+suchkstr());
							}else{
								sub3.editchk=1;
								inditext.setText(defaulttext+"\n"+suchkstr());
							}
						}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
							sub1.editchk=1;
						}
        	        }
                } catch (JSONException e) {
                  Log.e("shin",e.getMessage());
            	}
            	
        	}
        	
        	@Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            	toastshow(getText(R.string.all_message1).toString());
            	// A failed update shows the error and closes the screen.
            	finish();
        	}
 	   	});
    }
	
	/**
	 * Sets one status for one student over several sessions. It posts the session list, the
	 * student id and the code to [season_]sendmchk2, then reloads the current mode on Ok. Group
	 * rows call it with sclasslist, so the code reaches every listed session.
	 */
	public void sendmchk(String[] arrsussun,String drid,final String chk1){
		if (this.get_internet()) {
			return;
		}
		// Dialog 1 stays open until the reload's onSuccess or onFailure closes it.
		showDialog(1);   // dialog show
		JSONArray jarray=new JSONArray();
		// Reading index 0 requires at least one session in arrsussun.
		jarray.put(arrsussun[0]);
		for(int i=1;i<arrsussun.length;i++){
			jarray.put(arrsussun[i]);
		}
		
		String snu="";
		AsyncHttpClient client  = new AsyncHttpClient();
		RequestParams params    = new RequestParams();
		
		if(gubun.indexOf("season_")!=-1){
			snu="season_";
		}
		
		String url=Xidstory_main.MainURL(getApplicationContext(),"")+snu+"sendmchk2";
		
		JSONObject jObject = new JSONObject();

		try {
			jObject.put("drnoList", jarray);
			jObject.put("drid", drid);
			jObject.put("dstatus", chk1);
			jObject.put("dsayu", "0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String afterEnc="";
		try {
			afterEnc = shinc.sencrypt(jObject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key", afterEnc);

    	client.setCookieStore(Xidstory_main.myCookieStoremain);
    	client.setTimeout(25 * 1_000);
    	client.post(url, params ,new AsyncHttpResponseHandler() {
        	@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        		String htmlString="";
        		if(response!=null){
            		try {
            			htmlString=new String(shinc.sdecrypt(new String(response)));
            		} catch (UnsupportedEncodingException e2) {
            			e2.printStackTrace();
            		}
            	}else{
            		htmlString="";
            	}
        		
        		if(htmlString.equals("")){
        			toastshow(getText(R.string.all_message1).toString());
        		}
        		
                try {
                	JSONObject jObject = new JSONObject(htmlString);
                	JSONObject cObject=jObject.getJSONObject("xidedu");
                	String xmsg=cObject.getString("xmsg");
            		
                	if(xmsg.toString().equals("NoLogin")){
                		if(System.currentTimeMillis() - Xidstory_main.logouttime > 10 * 1_000){
                    		Xidstory_main.logouttime = System.currentTimeMillis();
                    		toastshow(getText(R.string.all_message4).toString());
                    	}
                	}
            		
            		// The reload redraws the rows with the server's stored statuses, so no local
            		// patch is needed.
            		if(xmsg.toString().equals("Ok")){
						// reload the list shown for the current mode
						if(gubun.equals("week") || gubun.equals("season_week")){
							listshowweeknew();
						}else if(gubun.equals("indi") || gubun.equals("season_indi")){
							if(Xidstory_main.studentgubun==1){
								listshowindi_stu();
							}else{
								listshowindi();
							}
						}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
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
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            	toastshow(getText(R.string.all_message1).toString());
            	finish();
        	}
 	   	});
    }

	/**
	 * Fetches session times for the listed sessions, stores them in the per-session arrays by
	 * order, then runs the loader for the current mode, as onResume does.
	 */
	public void getclasstime2(){//출석부 정보 후, 처리 
       if(get_internet()) return;
   	   String urlchk = "";
   	   String keychk = "";

   	   urlchk = Xidstory_main.MainURL(this.getApplicationContext(),urlchk);
   	   urlchk += "classtime2";

	   RequestParams params = new RequestParams();
       JSONObject jsonItemcomment = new JSONObject();
       String mdclass = "";
       try {
       	mdclass = sclasslist[0];
       	for (int liii = 1; liii < sclasslist.length; liii++) {
       		// dclass is the session keys joined with commas; A, B and C give A,B,C.
       		mdclass += ","+sclasslist[liii];
           }
   			jsonItemcomment.put("dclass", mdclass);
   		} catch (JSONException e1) { e1.printStackTrace(); }

       try {
   			keychk = shinc.sencrypt(jsonItemcomment.toString());
   		} catch (UnsupportedEncodingException e2) { e2.printStackTrace(); }
       params.put("key", keychk);
       
       AsyncHttpClient client = new AsyncHttpClient();
       client.setCookieStore(Xidstory_main.myCookieStoremain);
       client.setTimeout(25000);
           
       client.post(urlchk, params, new  AsyncHttpResponseHandler() {

       	@Override
       	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) { 
               toastshow(getText(R.string.all_message1).toString());
               finish();
           }

       	@Override
       	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
       		String chk = "";
       		if (responseBody != null) try { chk = shinc.sdecrypt(new String(responseBody)); } catch (UnsupportedEncodingException e) { e.printStackTrace(); chk = ""; }
       		if (chk.equals("")) toastshow(getText(R.string.all_message1).toString()); //서버 연결 안됨

			try {
				JSONObject obj = new JSONObject(chk);
	   			String xidmsg = obj.getJSONObject("xidedu").getString("xmsg");
	   			
	   			if (xidmsg.toString().equals("NoLogin")){ //로그인이 되어있지 않을시 로그인 화면으로 이동
            		if((System.currentTimeMillis()-Xidstory_main.logouttime) > 10000){
            			Xidstory_main.logouttime = System.currentTimeMillis();
            			
            			Intent intentmain = new Intent(getApplicationContext(), loginActivity.class);
            			intentmain.putExtra("mode", "prelogin");
                		startActivity(intentmain); 
            		}
	   			}
	   			if (xidmsg.toString().equals("Ok")){
					JSONObject roll = obj.getJSONObject("rollbooksang"); //rdate, rno,rstime,retime
					// Each row starts with 20 slots, but the loop replaces it with an array sized
					// to that session's reply.
					rnolist = new String[sclasslist.length][20];
					rdatelist = new String[sclasslist.length][20];
					rstimelist = new String[sclasslist.length][20];
					retimelist = new String[sclasslist.length][20];
					
					for (int looptwo = 0; looptwo < sclasslist.length; looptwo++) {
						JSONArray rarray = roll.getJSONArray(sclasslist[looptwo]);
						String[] ldinp = new String[rarray.length()];
						String[] ldinpdate = new String[rarray.length()];
						String[] ldinpstime = new String[rarray.length()];
						String[] ldinpetime = new String[rarray.length()];
						 
						for (int loopone = 0; loopone < rarray.length(); loopone++) {
							// The slot is sugang_order - 1; order 3 lands in index 2. Orders must
							// run from 1 to the reply's length to fit the arrays sized just above.
							ldinp[Integer.parseInt((rarray.getJSONObject(loopone)).getString("sugang_order"))-1] = (rarray.getJSONObject(loopone)).getString("sugang_week_info_num");
							// Dates pass through Xidstory_main.maindatechk before they are stored.
							ldinpdate[Integer.parseInt((rarray.getJSONObject(loopone)).getString("sugang_order"))-1] = Xidstory_main.maindatechk((rarray.getJSONObject(loopone)).getString("rdate"));
							ldinpstime[Integer.parseInt((rarray.getJSONObject(loopone)).getString("sugang_order"))-1] = (rarray.getJSONObject(loopone)).getString("rstime");
							ldinpetime[Integer.parseInt((rarray.getJSONObject(loopone)).getString("sugang_order"))-1] = (rarray.getJSONObject(loopone)).getString("retime");
		                }
						rnolist[looptwo] = ldinp;
						rdatelist[looptwo] = ldinpdate;
						rstimelist[looptwo] = ldinpstime;
						retimelist[looptwo] = ldinpetime;
	                }
					
					Bundle extrasn = getIntent().getExtras();

					if (gubun.equals("week")||gubun.equals("season_week")){
						//매주형식
						listshowweeknew();
					}
					else if (gubun.equals("indi")||gubun.equals("season_indi")){
						if (Xidstory_main.studentgubun==1){
							//개별형식-학생용
		    				listshowindi_stu();
						}
						else{
							//개별형식
		    				listshowindi();
		    				//memo
							memoline.setVisibility(View.VISIBLE);
						}
					}
					else if (gubun.equals("chkch")||gubun.equals("season_chkch")){
						//선택출석체크
						srno = extrasn.getStringArray("srno");
						// Filter mode takes the srno extra first, then loads.
						listshowchkch();
					}
					else if (gubun.equals("indistu")){
						//출석체크
						//검색결과-특정학생화면
	    				listshowindi();
					}
	       		} 
	   		}
			catch (JSONException e) { Log.e("shin", e.getMessage()); }
           }
       });	
   }

	/**
	 * Builds the cancelable spinner for id 1 and keeps it in dlgProgress so callbacks can check
	 * and dismiss it. Other ids go to the default handler.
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

	/**
	 * Returns true when there is no usable connection, after toasting chmsg_str4; callers return
	 * early on true. Type 0 is mobile and type 1 Wi-Fi. When the mobile info or its state is
	 * missing, only Wi-Fi is checked; otherwise either one being CONNECTED counts. Any exception
	 * leaves the result false.
	 */
	public boolean get_internet() {
    	boolean netcheck = false;
        try {
        	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        	if (cm.getNetworkInfo(0) == null || cm.getNetworkInfo(0).getState() == null) {
                if (cm.getNetworkInfo(1).getState()==NetworkInfo.State.CONNECTED) {
                 } else {
                 	toastshow(getText(R.string.chmsg_str4).toString());
                 	netcheck = true;
                 }
              } else if (cm.getNetworkInfo(0).getState() != null) { 
                  if (cm.getNetworkInfo(0).getState()==NetworkInfo.State.CONNECTED || cm.getNetworkInfo(1).getState()==NetworkInfo.State.CONNECTED) {
                   } else {
                   	toastshow(getText(R.string.chmsg_str4).toString());
                   	netcheck = true;
                   }
              }

        } catch (Exception e) { }
        
        return netcheck;
    }

	/**
	 * Returns 1 when temp contains any code from the first list, 2 when it contains any code from
	 * the second list, and 0 otherwise. Every check runs, so a string with codes from both lists
	 * gives 2. Loaders use the result to choose which session ordinals to read.
	 */
	public int gethonamdchk(String temp){
		int yoilchk = 0;
		
		if (temp.indexOf("2015-1-R80-3-01-140794") != -1) yoilchk = 1;
		if (temp.indexOf("2015-1-R80-3-02-140794") != -1) yoilchk = 1;
		if (temp.indexOf("2015-1-R80-3-01-140785") != -1) yoilchk = 1;
		if (temp.indexOf("2015-1-R80-3-02-140785") != -1) yoilchk = 1;
		if (temp.indexOf("2015-1-R80-3-01-140784") != -1) yoilchk = 1;
		if (temp.indexOf("2015-1-R80-3-02-140784") != -1) yoilchk = 1;
		if (temp.indexOf("2015-1-R80-3-01-140820") != -1) yoilchk = 1;
		if (temp.indexOf("2015-1-R80-3-02-140820") != -1) yoilchk = 1;
		if (temp.indexOf("2015-1-R80-3-01-140790") != -1) yoilchk = 1;
		if (temp.indexOf("2015-1-R80-3-02-140790") != -1) yoilchk = 1;

		if (temp.indexOf("2015-1-R80-4-01-140919") != -1) yoilchk = 2;
		if (temp.indexOf("2015-1-R80-4-02-140919") != -1) yoilchk = 2;
		if (temp.indexOf("2015-1-R80-4-01-141066") != -1) yoilchk = 2;
		if (temp.indexOf("2015-1-R80-4-02-141066") != -1) yoilchk = 2;
		if (temp.indexOf("2015-1-R80-4-01-140826") != -1) yoilchk = 2;
		if (temp.indexOf("2015-1-R80-4-02-140826") != -1) yoilchk = 2;
		if (temp.indexOf("2015-1-R80-4-01-141069") != -1) yoilchk = 2;
		if (temp.indexOf("2015-1-R80-4-02-141069") != -1) yoilchk = 2;
		
		return yoilchk;
	}

	/**
	 * Returns 1 whatever temp holds.
	 */
	public int editchk(String temp){
		int yoilchk = 1;
		
		return yoilchk;
	}

	/**
	 * Reads groups from m_orders and children from the flat m_ordersc, where child c of group g is
	 * at g + groupCount * c and every group has m_ordersc.size() / m_orders.size() children.
	 * Example: 3 groups and 6 children give 2 children each, and child 1 of group 2 is index 5.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		Context ctx;

		public MyExpandableListAdapter(Context ctx) {
			this.ctx = ctx;
		}

		public Object getChild(int gp, int cp) {
			return m_ordersc.get((m_orders.size() * cp) + gp);
		}

		public int getChildrenCount(int gp) {
			// Integer division, so every group reports the same count; 7 children over 3 groups
			// give 2 each, and index 6 is never drawn.
			return m_ordersc.size() / m_orders.size();
		}

		/**
		 * Inflates the resource only when there is no view to reuse.
		 */
		public View getConvertView(View view, int resource) {
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(resource, null);
			}
			return view;
		}

		public Object getGroup(int gp) {
			return m_orders.get(gp);
		}

		public int getGroupCount() {
			return m_orders.size();
		}

		public Object[] getSections() {
			return mSections;
		}

		/**
		 * Draws a group row from m_orders[groupPosition] and that group's children. The row holds
		 * the layout for the view mode, a selection checkbox, four one-tap status buttons, a
		 * photo, the name with its tags and a per-student tally, and the status button.
		 */
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,  View convertView, final ViewGroup parent) 
		{
			final View v;			
			if (convertView == null) 
			{				
				final LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
				// Text mode and the individual views use sangseitem; image mode elsewhere uses
				// sangseitemimage. A reused convertView keeps whichever layout it was inflated
				// with.
				if (Xidstory_main.viewgubun.equals("text")) v = vi.inflate(R.layout.sangseitem, null);				
				else if (gubun.equals("indi") ||gubun.equals("indistu") ) v =vi.inflate(R.layout.sangseitem, null);
				else v = vi.inflate(R.layout.sangseitemimage, null);	
			} 
			else {v = convertView;}		
			 
			final Feed_Sangse fetchGroup = m_orders.get(groupPosition);
			
			
			if (fetchGroup != null) {
				final TextView skukwaName = (TextView) v.findViewById(R.id.suntext);
				final TextView autoserialValue = (TextView) v.findViewById(R.id.nametext);
				final TextView hsayuValue = (TextView) v.findViewById(R.id.statetext);
				final Button statusbtn = (Button)v.findViewById(R.id.statusbtn);
				final LinearLayout editline = (LinearLayout)v.findViewById(R.id.editline);
				final LinearLayout statusline=(LinearLayout)v.findViewById(R.id.linestatus);
				final Button statusbtna=(Button)v.findViewById(R.id.statusbtna);
				final Button statusbtnb=(Button)v.findViewById(R.id.statusbtnb);
				final Button statusbtnc=(Button)v.findViewById(R.id.statusbtnc);
				final Button statusbtnd=(Button)v.findViewById(R.id.statusbtnd);
				final CheckBox secheck1 =(CheckBox) v.findViewById(R.id.secheck1);
				final String hhrno = fetchGroup.gethrno();
				final String hhid  =fetchGroup.gethid();
				secheck1.setFocusable(false);
				
				if (secheck1!=null){
					// The checkbox is hidden for student users and for sessions maineditchk
					// rejects; it is shown again further down only when editchk is 0 and neither
					// condition holds.
					if (Xidstory_main.studentgubun==1 
							|| Xidstory_main.maineditchk(hhrno)==0) {
						secheck1.setVisibility(View.GONE);
					}
					
					// Reflects checkpv, so a check survives view recycling and redraws.
					secheck1.setChecked(checkpv[groupPosition]);

					// checking a student checks all of its sessions that are not already set by hand
					secheck1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Clicks on rows maineditchk rejects change nothing.
							if (Xidstory_main.maineditchk(hhrno)==1) {
								if (secheck1.isChecked()){
									checkpv[groupPosition] =true;
									for (int k=0;k<m_ordersc.size()/m_orders.size();k++){
										// Walks this group's children at g, g + n, g + 2n and so
										// on, where n is the group count, skipping statuses 21,
										// 22, 23, 24 and 92 as select-all does.
										String sst = m_ordersc.get(groupPosition+m_orders.size()*k).gethstatus();
										Log.e("hstatus",sst);
										if (sst.equals("21") ||sst.equals("22") ||sst.equals("23") 
												||sst.equals("24") ||sst.equals("92")) {
										}else	checkchildpv[groupPosition+m_orders.size()*k] = true;
									}
									m_adapter_sangse.notifyDataSetChanged();
								}else {
									checkpv[groupPosition] =false;
									for (int k=0;k<m_ordersc.size()/m_orders.size();k++){
										checkchildpv[groupPosition+m_orders.size()*k] = false;
									}									
									m_adapter_sangse.notifyDataSetChanged();
								}
								chkbline();
							}
						}
					});
				}
				
				statusbtnd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The group buttons apply one code to this student over every listed
						// session through sendmchk, then close the edit line. The codes are 11,
						// 12, 13 and 14, as in the bulk buttons.
						sendmchk(sclasslist,hhid, "11");
						editline.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
						secheck1.setVisibility(View.VISIBLE);
					}
				});
					
				statusbtna.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendmchk(sclasslist,hhid, "12");
						editline.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
						secheck1.setVisibility(View.VISIBLE);
					}
				});

				statusbtnb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendmchk(sclasslist,hhid, "13");
						editline.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
						secheck1.setVisibility(View.VISIBLE);

					}
				});
			
				statusbtnc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendmchk(sclasslist,hhid, "14");
						editline.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
						secheck1.setVisibility(View.VISIBLE);
					}
				});
				
				LinearLayout sayuLine = (LinearLayout) v.findViewById(R.id.sayuline);

				ImageView asImage = (ImageView) v.findViewById(R.id.asimage);

				// Photos only in image mode and outside the individual views, which show the
				// student's photo in the header instead.
				if (Xidstory_main.viewgubun.equals("image") && !gubun.equals("indi") && !gubun.equals("indistu")) {
			
					
					
					try{						
						ImageView profileImage = (ImageView) v.findViewById(R.id.profileimage);	
						if (profileImage != null) {							
							
							final String imageurl = getResources().getString(R.string.imageurl)+ 
									fetchGroup.gethid()+".jpg";	
							
							Log.e("URL",imageurl);
							// "local" means no image server: show placeholder pictures in rotation
							if (getResources().getString(R.string.imageurl).equals("local")) {			
								final Bitmap bmidphoto = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
								final Bitmap bm01 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
								final Bitmap bm02 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
								final Bitmap bm03 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
								final Bitmap bm04 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
								final Bitmap bm05 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
								final Bitmap bm06 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
								final Bitmap bm07 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
								final Bitmap bm08 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
								final Bitmap bm09 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
								final Bitmap bm10 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
								
								profileImage.setImageBitmap(bmidphoto);
								try{
									// groupPosition modulo 10 picks one of ten pictures; row 12
									// gives 2 and so check03.
									if( groupPosition%10==0)  profileImage.setImageBitmap(bm01);
									if( groupPosition%10==1)  profileImage.setImageBitmap(bm02);
									if( groupPosition%10==2)  profileImage.setImageBitmap(bm03);
									if( groupPosition%10==3)  profileImage.setImageBitmap(bm04);
									if( groupPosition%10==4)  profileImage.setImageBitmap(bm05);
									if( groupPosition%10==5)  profileImage.setImageBitmap(bm06);
									if( groupPosition%10==6)  profileImage.setImageBitmap(bm07);
									if( groupPosition%10==7)  profileImage.setImageBitmap(bm08);
									if( groupPosition%10==8)  profileImage.setImageBitmap(bm09);
									if( groupPosition%10==9)  profileImage.setImageBitmap(bm10);
								}catch (Exception e) {
								}
								
							} else imageLoader.DisplayImage(imageurl, profileImage);		
						}	
					}catch (Exception e) {
					}
				}
				
				// editchk 1 means this row's edit line is open, so the status button and the
				// checkbox give way to it.
				if(fetchGroup.geteditchk().equals("1")) {
					statusbtn.setVisibility(View.GONE);
					secheck1.setVisibility(View.GONE);
					editline.setVisibility(View.VISIBLE);
				} else {
					statusbtn.setVisibility(View.VISIBLE);
					if (Xidstory_main.studentgubun==1 
							|| Xidstory_main.maineditchk(hhrno)==0) {
					}else {
						secheck1.setVisibility(View.VISIBLE);
					}
					editline.setVisibility(View.GONE);
				}
				
     			statusbtna.setFocusable(false);
     			statusbtnb.setFocusable(false);
     			statusbtnc.setFocusable(false);
     			statusbtnd.setFocusable(false);

				statusbtn.setFocusable(false);
				
				if (skukwaName != null) {skukwaName.setText(Integer.toString(groupPosition+1));	}
				
				if (autoserialValue != null) { 
					
					autoserialValue.setText(fetchGroup.gethname());
					
					final String etcstr ;
					// Shown after the name in red, except when empty or null and in the individual
					// views. Two special marker values map to fixed labels; any other value is
					// shown as it is.
					if (fetchGroup.getetcinfo() != null && !fetchGroup.getetcinfo().equals("") && !fetchGroup.getetcinfo().equals("null") && !gubun.equals("indi") && !gubun.equals("indistu") 	) {
						if (fetchGroup.getetcinfo().equals("\u203b")) etcstr = " \ud2b9\uae30\uc0dd";						
						else if (fetchGroup.getetcinfo().equals("\u25c8")) etcstr = " \uc678\uad6d\uc778";						 
						else etcstr = " " + fetchGroup.getetcinfo();										
						SpannableStringBuilder ssb = new SpannableStringBuilder(etcstr);				  
						// The span starts at 1, leaving the leading space or newline uncoloured.
						ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, etcstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						autoserialValue.append(ssb);
					}
	
					// Department and grade go on a new line in gray; a single space, as the
					// individual view stores, counts as empty.
					if(!fetchGroup.getdept().equals("")&& !fetchGroup.getdept().equals(" ") && !fetchGroup.getgrade().equals(" ")){
						String etclist1 ="\n" + fetchGroup.getdept() + "  " + fetchGroup.getgrade();										
						SpannableStringBuilder ssb1 = new SpannableStringBuilder(etclist1);				  
						ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, etclist1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						autoserialValue.append(ssb1);		
					}					
					
					// tally this student's statuses over all sessions
					int okchn=0;int nonchn=0;int nochkchn=0;
					// Per-student tally over this group's children, bucketed like suchkstr except
					// that OUT is not counted here.
					for (int k=0;k<m_ordersc.size()/m_orders.size();k++){
						Feed_Sangse fetchlist1 = m_ordersc.get(groupPosition+m_orders.size()*k);
						
						if (fetchlist1.gethstatus().equals("0") ||fetchlist1.gethstatus().equals("1") 
								|| fetchlist1.gethstatus().equals("11") || fetchlist1.gethstatus().equals("21")) {
							nochkchn++;
						} else if (fetchlist1.gethstatus().equals("3") || fetchlist1.gethstatus().equals("13") 
								|| fetchlist1.gethstatus().equals("23") || fetchlist1.gethstatus().equals("35")
								|| fetchlist1.gethstatus().equals("36") || fetchlist1.gethstatus().equals("4")
								|| fetchlist1.gethstatus().equals("14") || fetchlist1.gethstatus().equals("24")) {
							okchn++;
						} else if (fetchlist1.gethstatus().equals("2") || fetchlist1.gethstatus().equals("12") 
									|| fetchlist1.gethstatus().equals("22") || fetchlist1.gethstatus().equals("92")
									|| fetchlist1.gethstatus().equals("5") || fetchlist1.gethstatus().equals("6")) {
							nonchn++;
						}
					}
					// nonchn is shown under label17 in #93c214, okchn under label18 and label22 in
					// black, and nochkchn under label19 in #F19A17.
					final String oknstr ="\n"+ getText(R.string.sub3_string17).toString() + ":"+ Integer.toString(nonchn) ;
					final String nocknstr ="  "+ getText(R.string.sub3_string18).toString() + ","  + getText(R.string.sub3_string22).toString() +":" + Integer.toString(okchn); 
					final String nochknstr ="  "+ getText(R.string.sub3_string19).toString() +":"+ Integer.toString(nochkchn); 

					SpannableStringBuilder ssb2 = new SpannableStringBuilder(oknstr);				  
					ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, oknstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					SpannableStringBuilder ssb3 = new SpannableStringBuilder(nocknstr);				  
					ssb3.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, nocknstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					SpannableStringBuilder ssb4 = new SpannableStringBuilder(nochknstr);				  
					ssb4.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, nochknstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					autoserialValue.append(ssb2);
					autoserialValue.append(ssb3);
					autoserialValue.append(ssb4);
				}	
				
				
				if (hsayuValue != null) {										
					if (fetchGroup.gethsayu().equals("0") || fetchGroup.gethsayu().equals("1") || fetchGroup.gethsayu().equals("null") || fetchGroup.gethsayu().equals(""))	{
						sayuLine.setVisibility(View.GONE);
					}else {
						sayuLine.setVisibility(View.VISIBLE);
					}
					sayuLine.setVisibility(View.GONE);
	
					hsayuValue.setText(getText(R.string.sangse_string6).toString()+" : " + fetchGroup.gethsayu());
					
				}
				
				final Bitmap bitSrcAs = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
				final Bitmap bitSrcAsp = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
				
				// Status 2 gets the auto-save icon, 12, 22 and 92 the passive icon, and every
				// other status none.
				if (fetchGroup.gethstatus().equals("2") ) {
					asImage.setVisibility(View.VISIBLE);		
					asImage.setImageBitmap(bitSrcAs); 
				}else if (fetchGroup.gethstatus().equals("12")  || fetchGroup.gethstatus().equals("22")  || fetchGroup.gethstatus().equals("92")){
					asImage.setVisibility(View.VISIBLE);		
					asImage.setImageBitmap(bitSrcAsp);                  		
				} 
				else {
					asImage.setVisibility(View.GONE);		
				}
				
				// In group rows the icon and the status button end hidden; the button still gets
				// its label, enabled state and click action below.
				if (statusbtn != null ){
					asImage.setVisibility(View.GONE);		
					statusbtn.setVisibility(View.GONE);		
					if (Xidstory_main.studentgubun==1) {
						statusbtn.setEnabled(false); 
					} else {
						statusbtn.setEnabled(true); 
					}					
				
					if (Xidstory_main.studentgubun==0 ||Xidstory_main.studentgubun==2) {
						// For users of types 0 and 2, a tap opens the edit line when maineditchk
						// allows it, saving listpos first; otherwise a fixed message is toasted.
						statusbtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (Xidstory_main.maineditchk(hhrno)==0) {
									toastshow("\ucd9c\uacb0\uc815\ubcf4\ub97c \ubcc0\uacbd\ud560\uc218 \uc788\ub294 \uc2dc\uac04\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
								} else {
									listpos=mylistview.getFirstVisiblePosition();
									editline.setVisibility(View.VISIBLE);
									fetchGroup.seteditchk("1");    
									secheck1.setVisibility(View.GONE);
									statusbtn.setVisibility(View.GONE);
								}
							}
						});
					}
					
					// Label and style by status: 3, 13 and 23 use label18; 4, 14 and 24 use
					// label22; 5, 6, 35 and 36 use fixed texts; 92 uses label17 with chmsg_str42;
					// any other set status uses label17. NONE, 0, 1, 11 and 21 fall to the else
					// branch, where NONE shows label21 and the rest label19.
					if (!fetchGroup.gethstatus().equals("NONE") && !fetchGroup.gethstatus().equals("0") && !fetchGroup.gethstatus().equals("1") && !fetchGroup.gethstatus().equals("11") && !fetchGroup.gethstatus().equals("21")){
					
						if (fetchGroup.gethstatus().equals("3")||fetchGroup.gethstatus().equals("13")||fetchGroup.gethstatus().equals("23")){
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
							statusbtn.setText(getText(R.string.sub3_string18).toString());
						} else if (fetchGroup.gethstatus().equals("4")||fetchGroup.gethstatus().equals("14")||fetchGroup.gethstatus().equals("24")){
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
							statusbtn.setText(getText(R.string.sub3_string22).toString());
						} else if (fetchGroup.gethstatus().equals("5")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
							statusbtn.setText("\ucd9c\uc11d(1\ucc28)");
						} else if (fetchGroup.gethstatus().equals("6")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
							statusbtn.setText("\ucd9c\uc11d(\uc704\uce58X)");
						} else if (fetchGroup.gethstatus().equals("35")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
							statusbtn.setText("\uc9c0\uac01(1\ucc28)");
						} else if (fetchGroup.gethstatus().equals("36")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
							statusbtn.setText("\uc9c0\uac01(\uc704\uce58X)");
						} else if (fetchGroup.gethstatus().equals("92")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
							statusbtn.setText(getText(R.string.sub3_string17).toString() + "(" + getText(R.string.chmsg_str42).toString() + ")");
						} 
						
						
						else {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
							statusbtn.setText(getText(R.string.sub3_string17).toString());
						}
						
					} else {
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						statusbtn.setTextColor(Color.parseColor("#ffffff"));
						statusbtn.setEnabled(true);
						
						if (fetchGroup.gethstatus().equals("NONE")) {
							statusbtn.setText(getText(R.string.sub3_string21).toString());
						} else {
							statusbtn.setText(getText(R.string.sub3_string19).toString());						
						}
					}
				}
				// The four-button bar is hidden in text mode and in the individual views.
				if (Xidstory_main.viewgubun.equals("text") || gubun.equals("indi") || gubun.equals("indistu")){
					statusline.setVisibility(View.GONE);
				}
			
			}
			
			return( v );
		}

		public long getChildId(int groupId, int childId) {
			return childId;
		}

						/**
						 * Draws one session row for child c of group g, read from index g +
						 * groupCount * c. It sets visibility by user type, the checkbox, the date
						 * and time labels, the four single-record buttons and the status button.
						 */
						public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
								View convertView, ViewGroup parent) {
							View v = convertView;
							if (v == null) {
								LayoutInflater vi = (LayoutInflater)  getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
								v = vi.inflate(R.layout.sangseitemc, null);
							}	

							final Feed_Sangse p_child = m_ordersc.get(m_orders.size() * childPosition + groupPosition);
							if (p_child != null) {
								final TextView suntext = (TextView)v.findViewById(R.id.suntext);
								final TextView nametext = (TextView)v.findViewById(R.id.nametext);
								final TextView statetext = (TextView)v.findViewById(R.id.statetext);
								final Button  statusbtn = (Button)v.findViewById(R.id.statusbtn);
								LinearLayout editline = (LinearLayout)v.findViewById(R.id.editline); 	

								LinearLayout widgetx111line = (LinearLayout)v.findViewById(R.id.widgetx111); 
								LinearLayout widgetx11line = (LinearLayout)v.findViewById(R.id.widgetx11); 
								LinearLayout widgetx112line = (LinearLayout)v.findViewById(R.id.widgetx112); 
								LinearLayout sayulinet = (LinearLayout)v.findViewById(R.id.sayuline); 
								LinearLayout Line45 = (LinearLayout)v.findViewById(R.id.Line4); 
								// 교수는 수업중이 아닐때 버튼 안보이게 처리;
								if(Xidstory_main.studentgubun == 2) {
									if(Xidstory_main.mainrnochk(p_child.gethrno()) == 0) {
										widgetx111line.setVisibility(View.GONE);
										widgetx11line.setVisibility(View.GONE);
										widgetx112line.setVisibility(View.GONE);
										sayulinet.setVisibility(View.GONE);
										Line45.setVisibility(View.GONE);
									} else {
										widgetx111line.setVisibility(View.VISIBLE);
										widgetx11line.setVisibility(View.VISIBLE);
										widgetx112line.setVisibility(View.VISIBLE);
										sayulinet.setVisibility(View.VISIBLE);
										Line45.setVisibility(View.VISIBLE);
									}
									if(gubun.equals("indi_profess")) {
										if(p_child.getdatetext().equals("00월 00일")) {
											widgetx111line.setVisibility(View.GONE);
											widgetx11line.setVisibility(View.GONE);
											widgetx112line.setVisibility(View.GONE);
											sayulinet.setVisibility(View.GONE);
											Line45.setVisibility(View.GONE);
										} else {
											widgetx111line.setVisibility(View.VISIBLE);
											widgetx11line.setVisibility(View.VISIBLE);
											widgetx112line.setVisibility(View.VISIBLE);
											sayulinet.setVisibility(View.VISIBLE);
											Line45.setVisibility(View.VISIBLE);
										}
									}

								} else if(Xidstory_main.studentgubun == 1) {

									// Student users see widgets only on rows with a real date.
									if(p_child.getdatetext().equals("00월 00일")) {
										widgetx111line.setVisibility(View.GONE);
										widgetx11line.setVisibility(View.GONE);
										widgetx112line.setVisibility(View.GONE);
										sayulinet.setVisibility(View.GONE);
										Line45.setVisibility(View.GONE);
									} else {
										widgetx111line.setVisibility(View.VISIBLE);
										widgetx11line.setVisibility(View.VISIBLE);
										widgetx112line.setVisibility(View.VISIBLE);
										sayulinet.setVisibility(View.VISIBLE);
										Line45.setVisibility(View.VISIBLE);
									}

								}

								Button statusbtna = (Button)v.findViewById(R.id.statusbtna);
								Button statusbtnb = (Button)v.findViewById(R.id.statusbtnb);
								Button statusbtnc = (Button)v.findViewById(R.id.statusbtnc);
								Button statusbtnd = (Button)v.findViewById(R.id.statusbtnd);

								LinearLayout sayuline = (LinearLayout)v.findViewById(R.id.sayuline);	
								ImageView imview = (ImageView)v.findViewById( R.id.asimage );


								final CheckBox secheck1 = (CheckBox)v.findViewById(R.id.secheck1);

								statusbtn.setFocusable(false);
								secheck1.setFocusable(false);
								statusbtna.setFocusable(false);
								statusbtnb.setFocusable(false);
								statusbtnc.setFocusable(false);
								statusbtnd.setFocusable(false);
								final String hhrno = p_child.gethrno();
								final String hhstatus = p_child.gethstatus();
								if(secheck1 != null) {
									// Reflects checkchildpv, so a check survives recycling.
									secheck1.setChecked(checkchildpv[groupPosition + m_orders.size() * childPosition]);
									secheck1.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if(secheck1.isChecked()) {
												checkchildpv[groupPosition + m_orders.size() * childPosition] = true;
											} else {
												checkchildpv[groupPosition + m_orders.size() * childPosition] = false;
											}
											// The group check follows its children: it is true
											// only when all of them are checked. Example: with 3
											// sessions and 2 checked, the group stays unchecked.
											int chkcount = 0;
											for(int i = 0; i < m_ordersc.size() / m_orders.size(); i++) {
												if(checkchildpv[groupPosition + m_orders.size() * i]) chkcount++; 
											}
											if(chkcount == m_ordersc.size() / m_orders.size()) checkpv[groupPosition] = true;
											else checkpv[groupPosition] = false;
											m_adapter_sangse.notifyDataSetChanged();
											chkbline();
										}
									});
								}				
								
								// suntext shows the date. nametext shows the time range when it is
								// longer than 4 characters, otherwise the stime entry for this
								// child position.
								if(suntext != null)    suntext.setText(p_child.getdatetext());
								if(nametext != null) {
									if(p_child.gettimetext() != null && p_child.gettimetext().length() > 4) nametext.setText(p_child.gettimetext());
									else if(stimelist != null && stimelist.length > childPosition) nametext.setText(stimelist[childPosition]); 
								}
								if(statetext != null)  {
									if(!p_child.gethsayu().equals("0") && !p_child.gethsayu().equals("1") && !p_child.gethsayu().equals("null") && !p_child.gethsayu().equals(""))
										sayuline.setVisibility(View.VISIBLE);
									else 
										sayuline.setVisibility(View.GONE);
									statetext.setText(getText(R.string.sangse_string6).toString() + " : " + p_child.gethsayu());
								}
								if(p_child.geteditchk().equals("1")) {
									statusbtn.setVisibility(View.GONE);
									secheck1.setVisibility(View.GONE);
									editline.setVisibility(View.VISIBLE);
								} else {
									statusbtn.setVisibility(View.VISIBLE);
									// The checkbox appears only for sessions maineditchk accepts.
									if(Xidstory_main.maineditchk(hhrno) == 1) secheck1.setVisibility(View.VISIBLE);
									else secheck1.setVisibility(View.GONE);
									editline.setVisibility(View.GONE);
								}							

								// no selection checkbox for these statuses
								if(hhstatus.equals("21") || hhstatus.equals("22") || hhstatus.equals("23") || hhstatus.equals("24") || hhstatus.equals("92")) {
									secheck1.setVisibility(View.GONE);
								}
								
								final LinearLayout editlinec = editline;
								final LinearLayout layout7 = editline;
								statusbtna.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// Child buttons change only this record, through
										// sendmchkold, and pass the flat index so the reply can be
										// applied in place.
										sendmchkold(groupPosition + m_orders.size() * childPosition,p_child.gethrno(),p_child.gethid(),"12");
										editlinec.setVisibility(View.GONE);
										statusbtn.setVisibility(View.VISIBLE);

									}
								});
								statusbtnb.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										sendmchkold(groupPosition + m_orders.size() * childPosition,p_child.gethrno(),p_child.gethid(),"13");
										editlinec.setVisibility(View.GONE);
										statusbtn.setVisibility(View.VISIBLE);    
									}
								});
								statusbtnc.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										sendmchkold(groupPosition + m_orders.size() * childPosition,p_child.gethrno(),p_child.gethid(),"14");
										editlinec.setVisibility(View.GONE);
										statusbtn.setVisibility(View.VISIBLE);    
									}
								});
								statusbtnd.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										sendmchkold(groupPosition + m_orders.size() * childPosition,p_child.gethrno(),p_child.gethid(),"11");
										editlinec.setVisibility(View.GONE);
										statusbtn.setVisibility(View.VISIBLE);    
									}
								});
								// Student users and the indi_profess view never get a checkbox.
								if(Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) secheck1.setVisibility(View.GONE);
								Bitmap fircabitmap = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
								Bitmap passivecabitmap = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon); 
								if(p_child.gethstatus().equals("2")) {
									imview.setVisibility( ImageView.VISIBLE );
									imview.setImageBitmap(fircabitmap);
								} else if(p_child.gethstatus().equals("12") || p_child.gethstatus().equals("22") || p_child.gethstatus().equals("92")) {
									imview.setVisibility( ImageView.VISIBLE );
									imview.setImageBitmap(passivecabitmap);
								} else
									imview.setVisibility( ImageView.GONE );  
								if(statusbtn != null) {
									// Read-only for students and for indi_profess: the button is
									// disabled and gets no click action.
									if(Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
										statusbtn.setEnabled(false);
									} else statusbtn.setEnabled(true);
									
									
									if(Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
										if(!gubun.equals("indi_profess")) {
											statusbtn.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {

														// Statuses 21, 22, 23, 24 and 92 never open the edit
														// line; other rows need maineditchk to accept the
														// session.
														if(!hhstatus.equals("21") && !hhstatus.equals("22") && !hhstatus.equals("23") && !hhstatus.equals("24") && !hhstatus.equals("92")) {
															if(Xidstory_main.maineditchk(hhrno) == 0) {
																toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
															} else {

																listpos = mylistview.getFirstVisiblePosition();
																layout7.setVisibility(View.VISIBLE);
																p_child.seteditchk("1");
																statusbtn.setVisibility(View.GONE);
																secheck1.setVisibility(View.GONE); 
															}
														}

												}
											});
										}

									}

									// Same labels as the group rows, except that NONE also
									// switches to the none_btn background.
									if ((p_child.gethstatus().equals("NONE") || p_child.gethstatus().equals("0")
											|| p_child.gethstatus().equals("1") || p_child.gethstatus().equals("11") || p_child.gethstatus().equals("21"))) {
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
										statusbtn.setTextColor(Color.parseColor("#ffffff"));
										statusbtn.setEnabled(true);
										if(p_child.gethstatus().equals("NONE")) {
											statusbtn.setTextColor(Color.parseColor("#ffffff"));
											statusbtn.setText(getText(R.string.sub3_string21).toString());
											statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.none_btn));
										} else {
											statusbtn.setText(getText(R.string.sub3_string19).toString());    
										}
									} else if (p_child.gethstatus().equals("3") || p_child.gethstatus().equals("13") || p_child.gethstatus().equals("23")) {
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#33a2c5")); 
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
										statusbtn.setText(getText(R.string.sub3_string18).toString());     
									} else if (p_child.gethstatus().equals("4") || p_child.gethstatus().equals("14") || p_child.gethstatus().equals("24")) {
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#33a2c5")); 
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
										statusbtn.setText(getText(R.string.sub3_string22).toString());         
									} else if (p_child.gethstatus().equals("5")){
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#ffffff"));  
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
										statusbtn.setText("출석(1차)");                                               
									} else if (p_child.gethstatus().equals("6")){
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#ffffff"));  
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
										statusbtn.setText("출석(위치X)");                                               
									} else if (p_child.gethstatus().equals("35")){
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#ffffff"));  
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
										statusbtn.setText("지각(1차)");                                               
									} else if (p_child.gethstatus().equals("36")){
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#ffffff"));  
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
										statusbtn.setText("지각(위치X)");                                               
									} else if (p_child.gethstatus().equals("92")){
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

						public long getGroupId(int groupId) {

							return groupId;
						}

						/**
						 * Ids equal positions and are declared stable.
						 */
						public boolean hasStableIds() {
							return true;
						}


						public int getSectionForPosition(int arg0) {

							return 0;
						}

						public int getPositionForSection(int arg0) {

							return arg0;
						}

						@Override
						public boolean isChildSelectable(int groupPosition, int childPosition) {
							return true;
						}

	}

	/**
	 * Counts checked children. The edit bar shows while at least one is checked, and sutext shows
	 * the count followed by a unit suffix.
	 */
	void chkbline(){
		int checkcnt = 0;
		for (int loopone = 0; loopone < checkchildpv.length; loopone++) {
			if (checkchildpv[loopone]) checkcnt++;
        }
		if (checkcnt>0) allline.setVisibility(View.VISIBLE);
		else allline.setVisibility(View.GONE);
		sutext.setText(Integer.toString(checkcnt)+"건 ");
	}

	/**
	 * Consumes no touch events.
	 */
	public boolean onTouch(View view, MotionEvent event) { return false;	}

	/**
	 * Keeps groupStatus in step with the list: expanding writes 1, collapsing writes 0. Loaders
	 * call this before their expandGroup calls, so groups they expand are recorded too.
	 */
	private void setListEvent(){
	    // 그룹이 펼쳐질때의 이벤트 
	    mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() { 
	        public void onGroupExpand(int groupPosition) { 
	            if(groupStatus != null){ 
	                groupStatus[groupPosition] = 1; 
	            } 
	        } 
	    }); 
	     
	    // 그룹이 닫힐때의 이벤트 
	    mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener(){ 
	        public void onGroupCollapse(int groupPosition) { 
	            if(groupStatus != null){ 
	                groupStatus[groupPosition] = 0; 
	            } 
	        } 
	    }); 
	}

	/**
	 * One row of either list. Most loaders fill the slots as session key, student id, display
	 * name, status code, memo, department, grade, extra tag, edit flag, time range, date and order
	 * number; the student view reuses them for its own data.
	 */
	class Feed_Sangse {
		private String hrno;
		private String hid;
		private String hname;
		private String hstatus;
		private String hsayu;
		private String dept;
		private String grade;
		private String etcinfo;
		/**
		 * "1" while this row's edit line is open, "0" otherwise; the click listeners set it and
		 * the adapter reads it.
		 */
		private String editchkc;
		private String timetext;
		private String datetext;
		private String orderno;
		/**
		 * Stores the twelve arguments in the listed order, without checks.
		 */
		public Feed_Sangse(String m_hrno, String m_hid, String m_hname, String m_hstatus, String m_hsayu, String m_dept, String m_grade, String m_etcinfo, 
				String m_editchkc, String m_timetext, String m_datetext, String m_orderno) {
			hrno = m_hrno;
			hid  = m_hid;
			hname =m_hname;
			hstatus = m_hstatus;
			hsayu = m_hsayu;
			dept = m_dept;
			grade = m_grade;
			etcinfo = m_etcinfo;
			editchkc = m_editchkc;
			timetext = m_timetext;
			datetext = m_datetext;
			orderno = m_orderno;
		}
		public String gethrno() {
			return hrno;
		}
		public String gethid() {
			return hid;
		}
		public String gethname() {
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
		public String getorderno() {
			return orderno;
		}	


		public void sethrno(String m_hrno) {
			hrno = m_hrno;
		}
		public void sethid(String m_hid) {
			hid = m_hid;
		}
		public void sethname(String m_hname) {
			hname = m_hname;
		}
		public void sethstatus(String m_hstatus) {
			hstatus = m_hstatus;
		}		
		public void sethsayu(String m_hsayu) {
			hsayu = m_hsayu;
		}
		public void setdept(String m_dept) {
			dept = m_dept;
		}		
		public void setgrade(String m_grade) {
			grade = m_grade;
		}		
		public void setetcinfo(String m_etcinfo) {
			etcinfo = m_etcinfo;
		}
		public void seteditchk(String m_editchkc) {
			editchkc = m_editchkc;
		}
		public void settimetext(String m_timetext) {
			timetext = m_timetext;
		}		
		public void setdatetext(String m_datetext) {
			datetext = m_datetext;
		}
		public void setorderno(String m_orderno) {
			orderno = m_orderno;
		}
	}	

}
