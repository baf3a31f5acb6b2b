/*
 * Lets the user write or edit a message of up to 200 characters and hands it back to whichever
 * screen started this activity. Any "msg" extra on the launching intent pre-fills the field. Send
 * puts the current text back under "msg" with RESULT_OK and closes. Back closes without setting a
 * result, so the caller gets the default RESULT_CANCELED.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class sangdamwrite  extends Activity{
	static EditText netext;
	static Button homebutton;
	static Button backbutton;
	static Toast t;
	static Button sendbtn;
	
	
	/**
	 * Reuses one static Toast, so a new message replaces the one on screen instead of queuing
	 * behind it.
	 */
	public void toastshow(String msg){
		if(t==null)
			t=Toast.makeText(sangdamwrite.this, msg, Toast.LENGTH_SHORT);
		else{
			t.setText(msg);
		}
		t.show();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticewrite2);
		backbutton=(Button)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
		sendbtn=(Button)findViewById(R.id.sendbtn);
		netext=(EditText)findViewById(R.id.exe1);
		// Caps input at 200 characters.
		netext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
		netext.addTextChangedListener(new TextWatcher(){
			 
            public void afterTextChanged(Editable s) {
            }
 
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
 
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                if(s.length()>1000){
                	 toastshow(getText(R.string.all_message24).toString());
                	 netext.setText(netext.getText().toString().substring(0,199));
                 	int piti=netext.getText().toString().length();
                 	netext.setSelection(piti);
                 }
            }
		});
		
		
		
		backbutton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				finish();
		   }});
		sendbtn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Returns the launching intent itself, so extras it arrived with go back unchanged
				// and only "msg" is overwritten.
				Intent data=getIntent();				
				data.putExtra("msg",netext.getText().toString());
				setResult(RESULT_OK,data);
				finish();
		   }});
		
		// The pre-fill happens after the listeners are attached, so the text watcher also sees the
		// initial text.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			
		      String ps_on=extras.getString("msg");
		      if(ps_on!=null){
		    	  netext.setText(ps_on);
		      }
		}
	}
	
	
	public void onResume(){
		super.onResume();
	}	
	
	
	
}
