/*
 * Lets the user pick a date and returns it to the calling activity as result extras. On resume,
 * the launching intent's "gubun" and "returncd" extras are copied into static fields. The OK
 * handler in onCreate reads those fields to format the picked date. In "ym" mode the day widget is
 * hidden and the day is left out of both result strings. The launching intent is reused as the
 * result and carries returncd back unchanged.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import java.lang.reflect.Field;

public class SangdamDate extends Activity {

	/**
	 * Static, so each onCreate overwrites these views and every instance shares them.
	 */
	static Button backbutton,okbtn;
	static DatePicker datePicker;
	/**
	 * These defaults hold until an intent brings extras; being static, values from an earlier
	 * launch stay if a later launch has none.
	 */
	static String gubun="ymd";
	static String returncd="0";
	
	static Toast t;
	
	/**
	 * Reuses one Toast, changing its text instead of queuing a new one for each message.
	 */
	public void toastshow(String msg)
    {
		if(t==null)
		{
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(msg);
		}
		t.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sangdamdate);
        backbutton=(Button)findViewById(R.id.backbutton);
        okbtn=(Button)findViewById(R.id.okbtn);
        
        datePicker=(DatePicker)findViewById(R.id.datePicker);
        
        backbutton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		finish();
        	}
        }); 

        okbtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		int year = datePicker.getYear(); 
				// getMonth is zero-based, so adding one gives 1 to 12.
				int month = datePicker.getMonth()+1; 
				int day = datePicker.getDayOfMonth();
				
				String sdate="";
				
				if(gubun.equals("ym"))
				{
					sdate=Integer.toString(year)+"년 "
					+Integer.toString(month)+"월";
				}
				else
				{
					// The display form is unpadded, e.g. month 3 day 7 ends in "-3-7".
					sdate=Integer.toString(year)+"-"
					+Integer.toString(month)+"-"
					+Integer.toString(day);
				}
				
				String sdate1;
				// The compact form pads month and day to two digits, giving yyyyMM or yyyyMMdd;
				// month 3 day 7 ends in "0307".
				sdate1=Integer.toString(year);
				if(month<10)
					sdate1=sdate1+"0"+Integer.toString(month);
				else
					sdate1=sdate1+Integer.toString(month);

				if(!gubun.equals("ym"))
				{
					if(day<10)
						sdate1=sdate1+"0"+Integer.toString(day);
					else
						sdate1=sdate1+Integer.toString(day);
				}
        		
        		
                // Reusing the launching intent returns the caller's own extras along with the
                // added ones.
                Intent intent = getIntent();
                intent.putExtra("datestr1", sdate1);
                intent.putExtra("datestr2", sdate);
                intent.putExtra("returncd",returncd);
                
                setResult(RESULT_OK, intent);
                finish();
        	}
        }); 
        
    }
    
    
    @Override
    public void onResume(){
      super.onResume();

      Bundle extras = getIntent().getExtras();
      if(extras != null)
      {
      	gubun=extras.getString("gubun");
      	returncd=extras.getString("returncd");
      }
      	
      try {
      	  // Only the concrete class's own fields are scanned; if neither "mDayPicker" nor
      	  // "mDaySpinner" exists, the day stays visible.
      	  for (Field f : datePicker.getClass().getDeclaredFields())
      	  {
      		  Log.e("name", f.getName());
  		      if (f.getName().equals("mDayPicker") || f.getName().equals("mDaySpinner")) {
  		    	  	
  		    	  	f.setAccessible(true);
  		    	  	Object dayPicker = new Object();
  		    	  	dayPicker = f.get(datePicker);
  		    	  	// hide the day selection row in year-month mode
  		    	  	if(gubun.equals("ym"))
  		    	  		((View) dayPicker).setVisibility(View.GONE);
  		      }
  		  }
      } catch (SecurityException e) {
	      // Reflection failures are only logged, so the picker keeps showing every field.
	      Log.d("ERROR", e.getMessage());
	  } catch (IllegalArgumentException e) {
	      Log.d("ERROR", e.getMessage());
	  } catch (IllegalAccessException e) {
	      Log.d("ERROR", e.getMessage());
	  }
        
    }
    
    
}
