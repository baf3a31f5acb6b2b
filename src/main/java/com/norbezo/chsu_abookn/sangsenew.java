package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew extends Activity implements View.OnTouchListener {
	
	private int[] groupStatus;
	
	
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;
	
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
		
		allline = (LinearLayout)findViewById(R.id.meditline);
		allline.setVisibility(View.GONE);
		indiline = (LinearLayout)findViewById(R.id.indiline);
		indiline.setVisibility(View.GONE);
		indiimageline = (LinearLayout)findViewById(R.id.indiimageline);
		indiimageline.setVisibility(View.GONE);
		inditext = (TextView)findViewById(R.id.inditext);
		indiimage = (ImageView)findViewById(R.id.indiimage);
		
    	secheck.setOnClickListener(new CheckBox.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			listpos = mylistview.getFirstVisiblePosition(); 
    			
    			if(secheck.isChecked()){
    				
    				if(m_ordersc!=null && m_orders!=null && m_ordersc.size() == 0) return;
    				else if(m_orders.size()==0) return;
    				int chkcd = m_ordersc.size()/m_orders.size();
    				for(int ij=0;ij<checkpv.length;ij++){
    					Feed_Sangse e = m_orders.get(ij);
    					if(Xidstory_main.maineditchk(e.gethrno()) == 1 ){
	    					String hstatus = e.gethstatus();
	    					Log.e("hstatus",hstatus);
	        				if(hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23") || hstatus.equals("24") || hstatus.equals("92") ){}
	        				else checkpv[ij] = true;
    					}
    				}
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
    				chkbline();
    				
    			}else{
    				for(int ij=0;ij<checkpv.length;ij++) checkpv[ij] = false;
    				for(int ij=0;ij<checkchildpv.length;ij++) checkchildpv[ij] = false;
    				m_adapter_sangse.notifyDataSetChanged();
    				mylistview.setSelection(listpos);
    				chkbline();
    			}
    		}
    	});
    	
    	statusbtna.setOnClickListener(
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
	                try{
	                	if(jsonstuchk.length()>0){
	                		JSONObject jChk2 = new JSONObject();	
	                		jChk2.put("sugang_week_info_num",sugang_week_info_num);
	                		jChk2.put("attendKindList",jsonstuchk);
	                		jChkArr.put(jChk2);
	                	}
	                	
	                }catch(JSONException e){
                	        }
	                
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
   	 			try {
   	 				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
   	                trustStore.load(null, null);
   	                MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
   	                sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
   	                client.setSSLSocketFactory(sf);
   	            } catch (Exception e) {
   	                e.printStackTrace();
   	            }
   	 			client.setCookieStore(Xidstory_main.myCookieStoremain);
   				client.setTimeout(25000);
   				showDialog(DEFAULT_PROGRESS_BAR);
   	 			client.post(jsonurl, params,new AsyncHttpResponseHandler() {
   	 				
   					@Override
   					
   					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
   		    		    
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
   	 			try {
   	 				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
   	                trustStore.load(null, null);
   	                MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
   	                sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
   	                client.setSSLSocketFactory(sf);
   	            } catch (Exception e) {
   	                e.printStackTrace();
   	            }
   	 			client.setCookieStore(Xidstory_main.myCookieStoremain);
   				client.setTimeout(25000);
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
   	 			try {
   	 				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
   	                trustStore.load(null, null);
   	                MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
   	                sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
   	                client.setSSLSocketFactory(sf);
   	            } catch (Exception e) {
   	                e.printStackTrace();
   	            }
   	 			client.setCookieStore(Xidstory_main.myCookieStoremain);
   				client.setTimeout(25000);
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
   	 			try {
   	 				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
   	                trustStore.load(null, null);
   	                MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
   	                sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
   	                client.setSSLSocketFactory(sf);
   	            } catch (Exception e) {
   	                e.printStackTrace();
   	            }
   	 			client.setCookieStore(Xidstory_main.myCookieStoremain);
   				client.setTimeout(25000);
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
		listpos = 0;
		reloadchk = 0;
		shinc = new kisa();
		backbutton.setOnClickListener(
    			new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						finish();
					}
		    	
		    });
		memobutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(sangsenew.this,AlertDialog.THEME_HOLO_LIGHT);

				alert.setTitle("메모");
				alert.setMessage(getText(R.string.chmsg_str2).toString());

				// Set an EditText view to get user input 
				final EditText input = new EditText(sangsenew.this);
				input.setText(memotext.getText().toString());
				alert.setView(input);

				alert.setNeutralButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				  final String value = input.getText().toString();
				  
				String jsonurl = Xidstory_main.MainURL(getApplicationContext(),"") + "etc_professor_write_sugang_info";
					
					RequestParams params = new RequestParams();
					JSONArray jarr_d = new JSONArray();
					
					jarr_d.put(suganginfonum);
					JSONArray jarrid = new JSONArray();
					jarrid.put(sugangstudentid);
					
					String encstr = "";
					JSONObject pDTO = new JSONObject();
					try {
		        		pDTO.put("sugang_info_numList",jarr_d);
		        		pDTO.put("dridList",jarrid);
		        		try {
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
		 			try {
		 				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		                trustStore.load(null, null);
		                MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
		                sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		                client.setSSLSocketFactory(sf);
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		 			client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
					try {
		 				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		                trustStore.load(null, null);
		                MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
		                sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		                client.setSSLSocketFactory(sf);
		            } catch (Exception e) {
		                Log.e("shin",e.getMessage());
		            }
		 			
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
		homebutton.setOnClickListener(
    			new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(Xidstory_main.viewgubun.equals("text")){
							Xidstory_main.viewgubun = "image";
							homebutton.setText("Text");
							SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
			      			String createsql = "create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);";
			      			db.execSQL(createsql);
			      			
			      			Cursor cs1 = db.rawQuery("select * from xidoption where optname='view'", null);
			      			cs1.moveToFirst();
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
						if(gubun.equals("week") || gubun.equals("season_week")){
	    					listshowweeknew();
	    				}else if(gubun.equals("indi") || gubun.equals("season_indi")){
	    					if(Xidstory_main.viewgubun.equals("image")){
								indiimageline.setVisibility(View.VISIBLE);
								indiimage.setVisibility(View.VISIBLE);
								try{
									String imgurl = getResources().getString(R.string.imageurl)+uid+".jpg";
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
		
		  imageLoader=new ImageLoader(sangsenew.this.getApplicationContext());
		
	}
	
	static LinearLayout allline;
	
	static LinearLayout indiline;
	static LinearLayout indiimageline;
	static TextView inditext;
	static ImageView indiimage;
	
	static Button backbutton;
	static Button homebutton;
	static int listpos;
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
	static boolean checkpv[];
	static boolean checkchildpv[];
	static String uid;
	static String uname;
	static String gpos = "0";
	static ArrayList<Feed_Sangse> m_orders = null;
	static ArrayList<Feed_Sangse> m_ordersc = null;
	static MyExpandableListAdapter m_adapter_sangse = null;
	static int chkitem = 0;
	static Toast t;
	static String classid;
	static String classname;
	
	static String roomno;
	static String[][] rdatelist;
	static String[][] retimelist;
	static String[][] rstimelist;
	static String[][] rnolist;
	static String[] srno;
	static String gubun;
	static String[] sclasslist;
	static String[] placelist;
	static String[] stimelist;
	static String defaulttext = "";
	static String suganginfonum = "";
	static String sugangstudentid = "";

	public static ImageLoader imageLoader;
	String[] mSections;
	kisa shinc;
		
}
