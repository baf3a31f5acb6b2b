/*
 * Shows one list row per period, each filled by its own encrypted POST to the attendance-check
 * endpoint. onCreate reads the period room numbers from the "rnolist" extra, sizes statelist to
 * match and starts one getchchk request per index. Each response writes only its own statelist
 * slot and then calls listshow, which rebuilds every row, so rows fill in as replies arrive in any
 * order. When no list is passed, the static grnoList keeps whatever an earlier instance left in
 * it.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 이번 수업(교시별)의 내 출석 상태
public class Meeting extends Activity {
	/**
	 * Shared across instances and reused, so a new message replaces the visible one instead of
	 * stacking toasts.
	 */
	static Toast t;
	public void toastshow(String ttt){
		if(t==null){
			t=Toast.makeText(this, ttt, Toast.LENGTH_SHORT);
		}else{
			t.setText(ttt);
		}
		t.show();
	}

	kisa shinc;
	static Button backbutton;
	static TextView maintext;
	static ListView mylistview;
	static ArrayList<String> grnoList = new ArrayList<String>();
	static String[] statelist;
	ArrayAdapter<String> m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting);
		shinc=new kisa();
		backbutton=(Button)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		mylistview=(ListView)findViewById(R.id.mlist);
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		maintext.setText("출석 현황");
		Bundle extras=getIntent().getExtras();
		if(extras!=null && extras.getStringArrayList("rnolist")!=null){
			grnoList=extras.getStringArrayList("rnolist");
		}
		// The array must be sized before any request starts, because callbacks index it by pos.
		statelist=new String[grnoList.size()];
		m_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		mylistview.setAdapter(m_adapter);
		for(int i=0;i<grnoList.size();i++){
			// Blank until that period's response arrives, so listshow shows "N교시 : " with nothing
			// after it.
			statelist[i]="";
			getchchk(i);
		}
	}

	public void listshow(){
		m_adapter.clear();
		for(int i=0;i<grnoList.size();i++){
			// Rows are numbered from 1, so index 0 becomes "1교시 : 출석" once its state is known.
			m_adapter.add(Integer.toString(i+1)+"교시 : "+statelist[i]);
		}
		m_adapter.notifyDataSetChanged();
	}

	public void getchchk(final int pos){
		String url=Xidstory_main.MainURL(getApplicationContext(), "")+"nos/absentstudentcheck";
		RequestParams params = new RequestParams();
		String in="";
		JSONObject re=new JSONObject();
		try {
			// The logged-in user id and this period's room number go into the encrypted payload.
			re.put("duser_id", Xidstory_main.xidid);
			re.put("drno", grnoList.get(pos));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			in=shinc.sencrypt(re.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Encryption failure leaves in as "", and an empty key is still posted.
		params.put("key", in);

		AsyncHttpClient client = new AsyncHttpClient();
		// Uses the main activity's cookie store so the request carries the logged-in session.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String tmp = "";
				if (responseBody!= null) {
					try {
						tmp=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty reply shows the error toast, then new JSONObject("") throws and the
				// JSONException is only logged.
				if(tmp.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try{
					JSONObject resp=new JSONObject(tmp);
					if(resp.getJSONObject("xidedu").getString("xmsg").equals("Ok")){
						String aaa=resp.getJSONObject("rollbooksang").getString("sugang_attend_kind");
						// Codes are compared as strings: "12" becomes 출석, "35" becomes 지각, "24"
						// becomes 조퇴, and any unlisted code such as "7" becomes 결석.
						if(aaa.equals("2")||aaa.equals("12")||aaa.equals("22")||aaa.equals("92")||aaa.equals("5")||aaa.equals("6")||aaa.equals("OUT")) statelist[pos]="출석";
						else if(aaa.equals("3")||aaa.equals("13")||aaa.equals("23")||aaa.equals("93")||aaa.equals("35")||aaa.equals("36")) statelist[pos]="지각";
						else if(aaa.equals("4")||aaa.equals("14")||aaa.equals("24")||aaa.equals("94")) statelist[pos]="조퇴";
						else if(aaa.equals("NONE")) statelist[pos]="미체크";
						else statelist[pos]="결석";
						listshow();
					}
				}catch(JSONException e){
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On a network failure only the toast appears, and that period's row stays blank.
				toastshow(getText(R.string.all_message1).toString());
			}
		});
	}
}
