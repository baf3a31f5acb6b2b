package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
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

public class sangsenew extends Activity implements View.OnTouchListener {

	static int listpos;
	static int reloadchk;
	static String uid,uname;
	static boolean[] checkpv;
	static boolean[] checkchildpv;

	static LinearLayout searchcholine;
	static ExpandableListView mylistview;
	static CheckBox secheck;
	
	ProgressDialog dlgProgress;
	
	static ArrayList<Feed_Sangse> m_orders;
	static ArrayList<Feed_Sangse> m_ordersc;
	static MyExpandableListAdapter m_adapter_sangse;

	private int[] groupStatus;
	
	static String defaulttext="";
    kisa shinc;
	
	static TextView maintext2;
	static String classid;
	static String suganginfonum="";
	static String sugangstudentid="";
	static String[] sclasslist;
	static String gubun;
	
	
	public void listshowindi_stu(){
	    
		if (get_internet()) {
			return;	
		}
    	defaulttext="> "+uname+" "+getText(R.string.sangse_string2).toString();
    	maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
    	
    	secheck.setVisibility(View.GONE);
    	searchcholine.setVisibility(View.GONE);
	    
	    String surl=Xidstory_main.MainURL(getApplicationContext(), "")+((gubun.indexOf("season_")==-1)?"":"season_")+"sangseindi_student2";
		
		//Http Client 구축
		AsyncHttpClient client = new AsyncHttpClient();
	    RequestParams params = new RequestParams();
	    
	    JSONArray dList = new JSONArray();
	    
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
            	    
            	    int siznum=(int) jArrIn.length();
            	    
            	    for (int orderno=1;orderno<=20;orderno++){
            	    	
            	      String ordercode="";
            	      String dateuse="";
            	      String maintext="";
            	      String hinevaluate="";
            	      String memotext="";
            	      String ordernostr="";
            	      
                      for(int i1=0;i1<siznum;i1++){
           	    		
            	      JSONObject realobj=jArrIn.getJSONObject(i1).getJSONObject("sugangStudentLog");
            	      
            	      if (realobj.has("sugang_order_"+Integer.toString(orderno)+"_date")==false){
            	    	  continue;
            	      }
            	      
            	      String datevalue =realobj.getString("sugang_order_"+Integer.toString(orderno)+"_date");
            	      String datevalue2 =realobj.getString("sugang_order_"+Integer.toString(orderno)+"_modify_date");
            	      // the time fields must be present as well
            	      realobj.getString("sugang_order_"+Integer.toString(orderno)+"_modify_stime");
            	      realobj.getString("sugang_order_"+Integer.toString(orderno)+"_modify_etime");
            	      
            	      String titletext;
            	      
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
                    	
            	      if (!datevalue.equals("00월 00일")){
            	    	  ordernostr=Integer.toString(orderno);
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
            	    	  m_orders.add(new Feed_Sangse(ordercode,dateuse,maintext,hinevaluate,memotext,"",ordernostr,"","0","",dateuse,ordernostr));
            	      }
            	    }
            	    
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
				      		
				      	suganginfonum=realobj.getString("sugang_order_"+Integer.toString(i1));
                    	sugangstudentid=uid;
                    	
                    	String ordernostr=Integer.toString(i1);
                    	if (ordernostr!=null && ordernostr.length()==1){
                    		ordernostr="0"+ordernostr;
                    	}
	                    	  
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
               	    	Feed_Sangse t = new Feed_Sangse(sundata.getString(0),sundata.getString(1)
               	    		,sundata.getString(2),sundata.getString(3),sundata.getString(4),sundata.getString(5)
                    		,sundata.getString(6),"","0",sundata.getString(7),sundata.getString(8),sundata.getString(9));
               	    		m_ordersc.add(t);
               	    	  sundata.moveToNext();
               	      }
                    }
            	    sundata.close();
            	        		 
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
	
	
	public String suchkstr(){
		
		int ch1=0,ch2=0,ch3=0;
		String hstatus="";
		
		for (int se1=0;se1<m_ordersc.size();se1++){
			hstatus=m_ordersc.get(se1).gethstatus();
			 if (hstatus.equals("0") || hstatus.equals("1") || hstatus.equals("11")|| hstatus.equals("21")) {
				 ch3+=1;
			 }
			 if (hstatus.equals("3") || hstatus.equals("13") || hstatus.equals("23") || hstatus.equals("4")  || hstatus.equals("14") || hstatus.equals("24")
				|| hstatus.equals("35") || hstatus.equals("36") ) {
				 ch2+=1;
			 }
			 if (hstatus.equals("2") || hstatus.equals("12") || hstatus.equals("22")  || hstatus.equals("92")  || hstatus.equals("5")
					 || hstatus.equals("6") || hstatus.equals("OUT")) {
				 ch1+=1;
			 }
		}
		
		return (getText(R.string.sub3_string17).toString()+": "+Integer.toString(ch1)+"  "+getText(R.string.sub3_string18).toString()+","+
				getText(R.string.sub3_string22).toString()+": "+Integer.toString(ch2)+"  "+getText(R.string.sub3_string19).toString()+": "+Integer.toString(ch3));		
	}
}
