/*
 * Lets the user pick a time with a TimePicker and returns it to the calling activity as a result.
 * The OK button puts two forms of the time plus the caller's returncd into the launching intent
 * and finishes with RESULT_OK; the back button finishes without setting a result.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

public class SangdamTime extends Activity {
	static TimePicker timePicker;

	static Button backbutton;
	static Button okbtn;
	static String gubun = "ymd";
	/**
	 * Static, so when the caller passes no returncd extra the value from the previous use, or "0"
	 * at first, is echoed back.
	 */
	static String returncd = "0";

	static Toast t;

	public void toastshow(String str) {
		if (t == null) {
			t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else {
			t.setText(str);
		}
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangdamtime);
		backbutton = (Button) findViewById(R.id.backbutton);
		okbtn = (Button) findViewById(R.id.okbtn);

		timePicker = (TimePicker) findViewById(R.id.timePicker);
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		okbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int hour = timePicker.getCurrentHour();
				int min = timePicker.getCurrentMinute();
				String timestr = Integer.toString(hour) + ":" + Integer.toString(min);

				// hour followed by two-digit minutes, e.g. 930 or 1405
				timestr = Integer.toString(hour);
				// Only minutes are zero-padded: 9:05 gives "905" and 14:30 gives "1430", so the
				// hour can be one or two digits.
				timestr = min < 10 ? timestr + "0" + Integer.toString(min) : timestr + Integer.toString(min);

				Intent resultData = getIntent();
				resultData.putExtra("datestr1", timestr);
				// Unpadded form, e.g. 9:05 becomes "9:5".
				resultData.putExtra("datestr2", Integer.toString(hour) + ":" + Integer.toString(min));
				resultData.putExtra("returncd", returncd);

				setResult(RESULT_OK, resultData);
				finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs before any click can reach okbtn, so returncd is already set when the result is
		// built.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			returncd = extras.getString("returncd");
		}
	}
}
