package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements View.OnTouchListener {
	
	kisa shinc;
	static String gubun,defaulttext="";
	static TextView maintext2,inditext;
	static LinearLayout memoline;
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static MyExpandableListAdapter m_adapter_sangse;
	static String[] sclasslist;
	static String[] srno;
	static String[][] rnolist=null;
	static String[][] rdatelist=null;
	static String[][] rstimelist=null;
	static String[][] retimelist=null;
	ProgressDialog dlgProgress;
   
   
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
				                            	sub22.editchk=1;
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
					   					   
					   					   
					   					  m_adapter_sangse.notifyDataSetChanged(); 
				        	  			  if(gubun.equals("week")||gubun.equals("season_week")){                            	
					                            	maintext2.setText(defaulttext+"\n> "+suchkstr());
					                            	sub22.editchk=1;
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
    
	public void sendmchk(final String[] rno,final String sid,final String str){
		
  	  if(get_internet()==true){return;}
  	  showDialog(1);
  	  
  	  JSONArray  strarray1 = new JSONArray();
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
	
public  void getclasstime2(){
		
	  if(get_internet()==true){return;}
	  Context context = getApplicationContext();
	  String str= Xidstory_main.MainURL(context, "")+"classtime2";
    RequestParams params = new RequestParams();
    String encrypeddata="";
    JSONObject jObj_in = new JSONObject();
    try{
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
			NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(mobile.getState()==NetworkInfo.State.CONNECTED ){
				return false;//연결상태입니다.
			}else{		
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}
		}
	}catch(Exception e){
		return false;
	}

}
}
