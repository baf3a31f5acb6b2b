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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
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

public class sangsenew extends Activity implements View.OnTouchListener{
	static String[][] rnolist, rdatelist, rstimelist, retimelist;
	kisa shinc = new kisa();
	static ArrayList<Feed_Sangse> m_ordersc = null;
	static ExpandableListView mylistview;
	ProgressDialog dlgProgress;
	static String[]  sclasslist,srno;
	static String gubun;

	String[] mSections;
	static boolean[] checkchildpv; //list 체크

	private int[] groupStatus = null; //펼쳐졌나 접혀졌나 상태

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
							ldinp[Integer.parseInt((rarray.getJSONObject(loopone)).getString("sugang_order"))-1] = (rarray.getJSONObject(loopone)).getString("sugang_week_info_num");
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

	public int editchk(String temp){
		int yoilchk = 1;
		
		return yoilchk;
	}

	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		Context ctx;

		public MyExpandableListAdapter(Context ctx) {
			this.ctx = ctx;
		}

		public Object getChild(int gp, int cp) {
			return m_ordersc.get((m_orders.size() * cp) + gp);
		}

		public int getChildrenCount(int gp) {
			return m_ordersc.size() / m_orders.size();
		}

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
	}

	void chkbline(){
		int checkcnt = 0;
		for (int loopone = 0; loopone < checkchildpv.length; loopone++) {
			if (checkchildpv[loopone]) checkcnt++;
        }
		if (checkcnt>0) allline.setVisibility(View.VISIBLE);
		else allline.setVisibility(View.GONE);
		sutext.setText(Integer.toString(checkcnt)+"건 ");
	}

	static LinearLayout allline,memoline;
	static TextView sutext;
	
	public boolean onTouch(View view, MotionEvent event) { return false;	}

	static ArrayList<Feed_Sangse> m_orders = null;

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

}
