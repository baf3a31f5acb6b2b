/*
 * Edits the attendance timing windows for one subject and returns them to the caller as one
 * dot-separated string. onCreate reads the subject code, merge flag and a saved string from the
 * launching intent. It derives the total class length in minutes from that subject's rows in the
 * local SQLite database, then fills the fields from the saved string. Every edit re-runs settext
 * to preview the window, and the send button checks the fields against tottime before returning
 * the encoded string with RESULT_OK. tottime must be set before the fields are filled, because
 * their watchers already read it.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MyOptionSangse4 extends Activity {
	
	EditText s1edit;
	EditText s4edit;
	EditText e1edit;
	EditText e2edit;
	EditText e4edit;
	CheckBox checkm1;
	TextView maintexta;
	ImageButton backbutton;
	LinearLayout giline;
	LinearLayout twoline;
	TextView memtext5;
	Button sendbtn;
	/**
	 * Replaced by the "twoline" extra in onCreate; only the exact string "True" shows the checkout
	 * row and lets the send handler encode the checkout offsets.
	 */
	String tchk="False";
    static Toast t;
    
    static String sdcode="";
	static String merge="";//False or True 체크여부
	/**
	 * Class length in minutes, end minus start; static, so settext and the send handler read the
	 * value computed by the latest onCreate.
	 */
	static int tottime=0;//연강등에서 총수업시간
    /**
     * Creates the shared toast on first use and afterwards only swaps its text, so a quick series
     * of failed checks shows just the latest message instead of queueing several.
     */
    public void toastshow(String tmp){
		if (t==null)
			t=Toast.makeText(this, tmp, Toast.LENGTH_SHORT);
		else
			t.setText(tmp);
		t.show();
		return;
	}

	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
	      setContentView(R.layout.myoptionsangse4);
	      
	      twoline = (LinearLayout)findViewById(R.id.twoline);
	      giline = (LinearLayout) findViewById(R.id.Line12_2);
	     s1edit = (EditText)findViewById(R.id.s1edit);
	     s4edit = (EditText)findViewById(R.id.s4edit);
	     e1edit = (EditText)findViewById(R.id.e1edit);
	     e2edit = (EditText)findViewById(R.id.e2edit);
	     e4edit = (EditText)findViewById(R.id.e4edit);
	     checkm1 = (CheckBox)findViewById(R.id.checkm1);
	     backbutton = (ImageButton)findViewById(R.id.backbutton);
	     sendbtn = (Button)findViewById(R.id.sendbtn);
	     
	     maintexta = (TextView) findViewById(R.id.maintexta);
	     memtext5 = (TextView) findViewById(R.id.memtext5);
	     
	     backbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

	     // Unchecking hides the late-window row and forces its field to "0", which the send
	     // handler reads as no late window.
	     checkm1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(checkm1.isChecked()){
						giline.setVisibility(View.VISIBLE);
					}else{
						giline.setVisibility(View.GONE);
						e2edit.setText("0");
					}
				}
			});
	     
	     sendbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Blank fields become "0" so the parseInt calls below get a number; each
					// setText also fires that field's watcher and so refreshes the preview.
					if(s1edit.getText().toString().equals("")){
						s1edit.setText("0");
					}
					if(e1edit.getText().toString().equals("")){
						e1edit.setText("0");
					}
					if(e2edit.getText().toString().equals("")){
						e2edit.setText("0");
					}
					if(s4edit.getText().toString().equals("")){
						s4edit.setText("0");
					}
					if(e4edit.getText().toString().equals("")){
						e4edit.setText("0");
					}
					
					String str1=s1edit.getText().toString();
					String str4=e1edit.getText().toString();
					String str2=e2edit.getText().toString();
					String strs4=s4edit.getText().toString();
					String stre4=e4edit.getText().toString();
					
					// The before-start offset is stored negative, e.g. 5 typed here becomes -5,
					// the lowest value the first check below allows.
					int m1=Integer.parseInt(str1)*-1;//M1 최대 -5
					int m2=Integer.parseInt(str4);
					int m3=0;//M2의값
					int m4 = 0;//M3
					int m5=0;//M2와 같이사용
					int ttime=0;//총수업시간, 사용하지 않으면 0
					
					int m6=0;
					int m7=0;
					
					// A nonzero late limit opens a late window that starts where the attendance
					// window ends (m4 = m2); with "0" both ends stay 0.
					if(!str2.equals("0")){
						m3=Integer.parseInt(str2);
						m4=m2;
					}else{
						m3=0;
						m4=0;
					}
					// Same rule as settext: when both limits fall inside the class, m5 takes the
					// late limit, or the attendance limit if there is no late window, and ttime
					// records the class length; otherwise both are 0. E.g. tottime 110, m2 10 and
					// m3 20 give m5 20 and ttime 110.
					if(m2<tottime&&m3<tottime){
						if(m3==0){
							m5=m2;
							ttime=tottime;
						}else{
							m5=m3;
							ttime=tottime;
						}
					}else{
						ttime=0;
						m5=0;
					}
					
					// Checkout offsets count only while the checkout row is shown; the before-end
					// value is stored negative and the after-end value positive.
					if(tchk.equals("True")){
							m6=Integer.parseInt(strs4)*-1;
							m7=Integer.parseInt(stre4);//최대5
					}else{
							m6=0;
							m7=0;
					}
						
					
					
					// Checks run in this order and the first failure shows its toast and returns
					// without finishing, so no result is sent back.
					if(m1<-5){
						toastshow("출석시간은 수업시작전 5분 이전으로 설정 할 수 없습니다.");
						return;
					}
					if(m7>5){
						toastshow("퇴실시간은 수업종료후 5분 이상으로 설정 할 수 없습니다.");
						return;
					}
					if(m1==0&&m2==0){
						toastshow("출석처리시간은 시작시간과 종료시간을 0으로 설정 할 수 없습니다.");
						return;
					}
					if(m1>=m2){
						toastshow("출석처리 종료시간이 출석처리 시작시간보다 클 수 없습니다.");
						return;
					}
					if(m4>m3){
						toastshow("지각처리 종료시간이 지각처리 시작시간보다 클 수 없습니다.");
						return;
					}
					if(m6>m7){
						toastshow("퇴실체크 종료시간이 퇴실체크 시작시간보다 클 수 없습니다.");
						return;
					}
					if(m2>tottime){
						toastshow("출석시간을 총수업시간보다 큰값으로 입력 할 수 없습니다.");
						return;
					}
					if(m3>tottime){
						toastshow("지각시간을 총수업시간보다 큰값으로 입력 할 수 없습니다.");
						return;
					}	
					
				// Field order is m1.m2.m4.m3.m5.ttime.m6.m7; e.g. inputs 5, 10 and 20 with tottime
				// 110 and no checkout give "-5.10.10.20.20.110.0.0". onCreate reads back indexes
				// 0, 1, 2, 3, 6 and 7 only.
				String gistr=Integer.toString(m1)+"."+Integer.toString(m2)+"."+Integer.toString(m4)+"."+Integer.toString(m3)+"."+Integer.toString(m5)+"."+Integer.toString(ttime)+"."+Integer.toString(m6)+"."+Integer.toString(m7);
				
				// The launching intent is reused as the result, so its other extras go back to the
				// caller along with "time".
				Intent intent1=getIntent();     
				intent1.putExtra("time", gistr);
				  
				setResult(Activity.RESULT_OK, intent1);    
				finish();     
					
				}
			});
		
	     // Each of the five fields refreshes the preview on every change; the watchers are
	     // attached before the saved values are filled in, so restoring them refreshes it too.
	     s1edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					settext();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
	     e1edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					settext();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
	     e2edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					settext();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
	     s4edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					settext();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
	     e4edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					settext();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});

	     Bundle extras = getIntent().getExtras();
         if (extras != null) {
        	 sdcode=extras.getString("sdcode");
        	 merge=extras.getString("merge");
				SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", 0, null);
				// Rows come ordered by sweek then sstarttime, so the first row has the lowest
				// sweek and, within it, the earliest start.
				Cursor minitc=db1.rawQuery("select sstarttime,sendtime from roll_book_subject where sdcode=? order by sweek,sstarttime", new String[]{String.valueOf(sdcode)});
				minitc.moveToFirst();
				// Seeds for the merged scan: the first start below 10000 and the first end above 0
				// replace them.
				String gstime="10000";
				String getime="0";
				for(int i=0;i<minitc.getCount();i++){
					// Without merge only the first row counts; with merge the span runs from the
					// earliest start to the latest end over all rows for the code.
					if(merge.equals("False"))
					{
						if(i==0){
							gstime=minitc.getString(0);
							getime=minitc.getString(1);
						}
					}else {
						if(Integer.parseInt(gstime)>Integer.parseInt(minitc.getString(0))){
							gstime=minitc.getString(0);
						}
						if(Integer.parseInt(getime)<Integer.parseInt(minitc.getString(1))){
							getime=minitc.getString(1);
						}
					}
					minitc.moveToNext();
				}
				minitc.close();
				db1.close();
				int n1=0;
				int n2=0;
				// Times are HHMM strings turned into minutes since midnight, e.g. "0900" gives 540
				// and "1050" gives 650, so tottime is 110. With no rows the seed "10000" parses as
				// 10*60+0 = 600 and "0" is too short, so tottime becomes -600.
				if(gstime.length()>=4){
					n1 = Integer.parseInt(gstime.substring(0, 2)) * 60 + Integer.parseInt(gstime.substring(2, 4));
				}
				if(getime.length()>=4){
					n2 = Integer.parseInt(getime.substring(0, 2)) * 60 + Integer.parseInt(getime.substring(2, 4));
				}
				tottime=n2-n1;
				if(merge.equals("False")){
					maintexta.setText("개별수업체크" + "  총수업시간은 "+Integer.toString(tottime)+"분입니다.");
				}else{
					maintexta.setText("연강수업체크" + "  총수업시간은 "+Integer.toString(tottime)+"분입니다.");
				}
        	 
				String gistr22= extras.getString("time");
				tchk = extras.getString("twoline");//True or False 값, False면 출석퇴실체크 숨김
				if(tchk.equals("True")){
					twoline.setVisibility(View.VISIBLE);
				}else{
					twoline.setVisibility(View.GONE);
				}
				
				// The dot is escaped because split takes a regex; with fewer than eight parts the
				// fields keep their layout values.
				String gistr[]=gistr22.split("\\.");
				Log.e("gistr", gistr22);
				Log.e("timearr", Integer.toString(gistr.length));
				 if(gistr.length>=8){
					 int m1=Integer.parseInt(gistr[0]);
					 int m2=Integer.parseInt(gistr[1]);
					 
					 // Index 2 holds the late-window start saved as m4; a late window counts as
					 // saved unless both it and index 3 are zero.
					 int m5=Integer.parseInt(gistr[2]);
					 int m3=Integer.parseInt(gistr[3]);
					 
					 int m6=Integer.parseInt(gistr[6]);
					 int m7=Integer.parseInt(gistr[7]);
					 
					 
					 // Offsets are shown without sign; the send handler negates the before-start
					 // and before-end fields again.
					 s1edit.setText(Integer.toString(Math.abs(m1)));
					 e1edit.setText(Integer.toString(Math.abs(m2)));
					 if(m5==0&&m3==0){
						 e2edit.setText("0");
						 giline.setVisibility(View.GONE);
						 checkm1.setChecked(false);
					 }else{
						 checkm1.setChecked(true);
						 giline.setVisibility(View.VISIBLE);
						 e2edit.setText(Integer.toString(Math.abs(m3)));	 
					 }
					 
					 s4edit.setText(Integer.toString(Math.abs(m6)));
					 e4edit.setText(Integer.toString(Math.abs(m7)));
				 }
         }
	      
	}

	/**
	 * Previews the window in memtext5 from the raw field values, with blank read as 0. When both
	 * limits are below tottime the text names the late limit, or the attendance limit if the late
	 * one is 0; otherwise it reads as not in use. E.g. e1 10, e2 0 and tottime 110 show the
	 * 10-minute text.
	 */
	public void settext(){
 
		int m1=0;
		int m2=0;
		int m4=0;
		if(!s1edit.getText().toString().equals("")){
			m1=Integer.parseInt(s1edit.getText().toString());
		}
		if(!e1edit.getText().toString().equals("")){
			m2=Integer.parseInt(e1edit.getText().toString());
		}
		if(!e2edit.getText().toString().equals("")){
			m4=Integer.parseInt(e2edit.getText().toString());
		}
		
		if(m2<tottime&&m4<tottime){
			if(m4==0){
				memtext5.setText("수업시작 "+Integer.toString(m2)+"분 후 부터 수업종료 까지");
			}else{
				memtext5.setText("수업시작 "+Integer.toString(m4)+"분 후 부터 수업종료 까지");
			}
		}else{
			memtext5.setText("사용하지않음");
		}
	}
		@Override
		public void onResume() {
			super.onResume();
			settext();
		}
}
