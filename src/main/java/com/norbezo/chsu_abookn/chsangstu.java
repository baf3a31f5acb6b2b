package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class chsangstu extends Activity {

	/**
	 * Default adapter; onCreate finishes the activity when it is null, so the later handler and
	 * receiver code can dereference it without a check.
	 */
	private BluetoothAdapter mBtAdapter;
	/**
	 * dcnt is reset to 0 in onCreate and raised in chstart when the scan mode has to be forced, so
	 * that block runs at most once per creation.
	 */
	static int dcnt, bcnt;
	int val = 0;
	final int DEFAULT_PROGRESS_BAR = 1;
	static Toast toast;
	long fnow;

	/**
	 * Set to 1 by onActivityResult once the discoverable request is accepted or no longer wanted;
	 * while it is 1 the ticker plays no reminder sound.
	 */
	static int popchk;
	kisa shinc;
	static AlertDialog adlg;
	ProgressDialog dlgProgress;
	/**
	 * Becomes 1 at tick 12, tick 25 or in onDestroy; after that, a cancelled discoverable request
	 * is not shown again.
	 */
	public int blueclosechk = 0;
	public int timegubun = 30;
	static Button pbutton2, pbutton3;
	/**
	 * backchk counts ticker seconds from 0 and stops advancing at 80; setting it to 80 halts the
	 * ticker.
	 */
	static int chdocnt, backchk;
	/**
	 * Offset added to the ticker's milestone ticks; it starts at 0, so by default the milestones
	 * fall at 10, 15, 20, 25 and 30.
	 */
	public int bigroom = 0, bchk = 0;
	/**
	 * Strongest RSSI seen from the professor's device, starting at -100 so that any real reading
	 * above that replaces it; it is prepended to every report.
	 */
	public short brssi = -100;
	/**
	 * Set to 1 when a single-device probe starts; only then does mReceiver act on ACTION_UUID
	 * broadcasts.
	 */
	static short chkfetch;
	/**
	 * cmacid is the address being probed, and cmacchk counts the UUID callbacks from it; the
	 * report is sent from the second callback on.
	 */
	static String cmacid = "";
	static int cmacchk;
	static String classid, classname;
	/**
	 * Tick at which getchchk runs; chstart sets it from the subject's detail setting and falls
	 * back to 70.
	 */
	static int endcount = 70;
	/**
	 * Session number taken from the intent's sfnum extra; it is sent as drno or sfnum in every
	 * request and push.
	 */
	static String rno;
	SQLiteDatabase db;
	static EditText sayutext;
	static TextView timetext;
	/**
	 * Accumulates "address;name;rssi#" entries from discovery; sendpush later prefixes it with
	 * this phone's own entry.
	 */
	static String serchmac = "";
	public static String adminaddress = "C8:14:79:F3:D3:09";
	static String pdid="";
	public  static Context arg1;
	/**
	 * This phone's own "mac_id;mac_nm", read from the first xid_log3 row in onCreate.
	 */
	static String serchmad = "";
	/**
	 * dgubun selects server upload ("iPhone") or push delivery; glnum is the subject code used to
	 * look up the subject's settings.
	 */
	static String dgubun = "",glnum="";
	/**
	 * Professor device address and name from roll_book_subject_stu; mReceiver tracks brssi for the
	 * device that matches them.
	 */
	static String pro_macid = "", pro_macname = "";

	/**
	 * Reuses one static Toast, so a new message replaces the text currently shown instead of
	 * queuing behind it.
	 */
	public void toastshow(String sm) {
		if (toast == null) {
			toast = Toast.makeText(this, sm, Toast.LENGTH_SHORT);
		} else {
			toast.setText(sm);
		}
		toast.show();
	}

	/**
	 * Back is ignored until pbutton2 is enabled, which happens once a reason of at least two
	 * characters is typed or at tick 25.
	 */
	@Override
	public void onBackPressed() {
		if (pbutton2.isEnabled())
			super.onBackPressed();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup order matters: views and handlers are created first, then the receivers are
		// registered, the adapter is checked and enabled, handler3 starts waiting for Bluetooth,
		// and the ticker starts last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epopupstu);
		timetext = (TextView) findViewById(R.id.timetext);
		pbutton2 = (Button) findViewById(R.id.pbutton2);
		pbutton3 = (Button) findViewById(R.id.pbutton3);
		pbutton2.setEnabled(false);
		pbutton3.setVisibility(View.GONE);
		// Only the first moptions row is read; an empty table is seeded with autooff "1", and
		// otherwise that row's value is copied into Xidstory_main.autooff, which onDestroy checks.
		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
		Cursor cm = db.rawQuery("select * from moptions", null);
		cm.moveToFirst();
		if (cm.getCount() == 0) {
			db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
		} else {
			Xidstory_main.autooff = cm.getString(1);
		}
		cm.close();
		db.close();

		sayutext = (EditText) findViewById(R.id.sayuedit);
		// The reason text is capped at 100 characters; the watcher enables pbutton2 at two or more
		// characters and never disables it again.
		sayutext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		sayutext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 1) {
					pbutton2.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Keeps the screen on and shows the activity over the lock screen, so the prompt is
		// visible even when the phone is locked.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// Ticker: each message runs one second of the timeline and reschedules itself. backchk is
		// compared before the increment for the sound check and after it for the other milestones.
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Reminder at ticks 10, 15 and 20 (with bigroom at 0): sound and vibration play if
				// the scan mode is not the expected value and the discoverable dialog has not been
				// answered.
				if (backchk == bigroom + 10 || backchk == bigroom + 15 || backchk == bigroom + 20) {
					if (Build.VERSION.SDK_INT >= 31) {
						// Returning here also skips the rescheduling below, so the ticker stops
						// when the permission is missing.
						if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {return;}
					}
					if (mBtAdapter.getScanMode() != 23) {
						if (popchk == 0) {
							soundplay();
						}
					}
				}
				// Reschedules only while backchk is under 80. Example: the first message sees 0,
				// raises it to 1 and fires again one second later.
				if (backchk < 80) {
					backchk++;
					handler2.sendEmptyMessageDelayed(0, 1000);
				}
				// Tick 12: stops discovery, lets handler4 send the collected list once the network
				// is up, and stops re-requesting discoverable mode.
				if (backchk == 12) {
					if (Build.VERSION.SDK_INT >= 31) {
						if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {return;}
					}
					mBtAdapter.cancelDiscovery();
					handler4.sendEmptyMessage(0);
					blueclosechk = 1;
				}
				// Tick 25 (bigroom 0): the user may now leave with either button, with or without
				// a reason.
				if (backchk == bigroom + 25) {
					pbutton2.setEnabled(true);
					pbutton3.setVisibility(View.VISIBLE);
					blueclosechk = 1;
				}
				// Closes any activity started with request code 0, which is the system
				// discoverable dialog.
				if (backchk == bigroom + 30) {
					finishActivity(0);
				}

				// At endcount the ticker stops for good, because backchk is forced to 80, and the
				// server is asked for the attendance result.
				if (backchk == endcount) {
					handler2.removeMessages(0);
					backchk = 80;

					getchchk();

				}
			}
		};

		// Polls every second until Bluetooth is on, then clears notification 8813 when arg1 is set
		// and runs chstart exactly once.
		handler3 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!mBtAdapter.isEnabled()) {
					handler3.sendEmptyMessageDelayed(0, 1000);
				} else {
					handler3.removeMessages(0);
					if(arg1!=null)	((NotificationManager)arg1.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(8813);
					chstart();
				}
			}
		};

		// get_internet returns true while offline, so this retries every second until a connection
		// exists and then sends the scan report once.
		handler4 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (get_internet()) {
					handler4.sendEmptyMessageDelayed(0, 1000);
				} else {
					handler4.removeMessages(0);
					sendpush();
				}
			}
		};

		pbutton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With a reason of two or more characters the reason is sent and the activity
				// closes only after the server answers "Ok"; otherwise the button just closes the
				// screen.
				if (sayutext.getText().toString().length() > 1) {
					try {
						sendsayu();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					finish();
				}
			}
		});

		pbutton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Cipher used to encrypt request bodies and decrypt responses in all server calls below.
		shinc = new kisa();

		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The three receivers are registered only on API 26 and above, as non-exported.
		if (Build.VERSION.SDK_INT >= 26) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		if (Build.VERSION.SDK_INT >= 26) {
			registerReceiver(mReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
		}
		IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_UUID);
		if (Build.VERSION.SDK_INT >= 26) {
			registerReceiver(mReceiver, filter3, Context.RECEIVER_NOT_EXPORTED);
		}

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// Without a Bluetooth adapter the screen shows a message and closes before any handler is
		// started.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			toastshow(getText(R.string.all_message16).toString());
			finish();
			return;
		}

		// Turns Bluetooth on directly when it is off; handler3 then waits for the state change
		// before chstart runs.
		if (!mBtAdapter.isEnabled()) {
			if (Build.VERSION.SDK_INT >= 31) {
				if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {return;}
			}
			mBtAdapter.enable();
			Xidstory_main.writedata("chsangstu", "mBtAdapter.isEnabled()=false");
		}

		// Local broadcast channel used to close the screen or start a single-device probe.
		IntentFilter filtermsg = new IntentFilter("com.norbezo.chsu_abookn.chsangstu.stucall");
		if (Build.VERSION.SDK_INT >= 26) {
			registerReceiver(XidCallReceiver, filtermsg, Context.RECEIVER_NOT_EXPORTED);
		}

		// Counters are reset here because they are static and would otherwise carry over from an
		// earlier instance.
		dcnt = 0;
		handler3.sendEmptyMessage(0);
		backchk = 0;
		chdocnt = 0;
		popchk = 0;
		// Loads this phone's own device entry, which is prepended to reports in sendpush and
		// sendpush3.
		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor cm2 = db.rawQuery("select * from xid_log3", null);
		cm2.moveToFirst();
		if (cm2.getCount() != 0) {
			serchmad = cm2.getString(1) + ";" + cm2.getString(2);
		}
		cm2.close();
		db.close();
		// Starts the one-second timeline; brssi and serchmac are reset just after so each scan
		// begins empty.
		handler2.sendEmptyMessage(0);
		brssi = -100;
		serchmac = "";
		Xidstory_main.writedata("chsangstu", "create");

	}

	/**
	 * Plays the default notification sound on the notification stream and vibrates for one second;
	 * the player releases itself when playback completes.
	 */
	public void soundplay() {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		MediaPlayer mediaPlayer = new MediaPlayer();

		try {
			mediaPlayer.setDataSource(getApplicationContext(), uri);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mediaPlayer.prepare();

			Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			v.vibrate(1000);// 1초 진동
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});

			mediaPlayer.start();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the typed reason for the session. Returns at once while offline, because get_internet
	 * already showed a toast.
	 */
	public void sendsayu() throws UnsupportedEncodingException {
		if (get_internet())
			return;
		Context context = getApplicationContext();
		String murl_add = Xidstory_main.MainURL(context, "");
		murl_add += "sendsayu";
		RequestParams params = new RequestParams();
		String jsonString = "";
		String enjsonString = "";
		JSONObject jsonObject = new JSONObject();
		try {
			// The reason is URL-encoded as UTF-8 before going into the JSON, and the whole JSON is
			// then encrypted and posted as the single "key" parameter.
			jsonObject.put("dsayu", URLEncoder.encode((String) sayutext.getText().toString(), "UTF-8"));
			jsonObject.put("drno", rno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonString = jsonObject.toString();
		try {
			enjsonString = shinc.sencrypt(jsonString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", enjsonString);

		AsyncHttpClient client = new AsyncHttpClient();
		// Shares the main screen's cookie store so the server sees the same login session.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(murl_add, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = "";
				if (arg2 != null) {
					try {
						res = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty or undecryptable body shows the error toast, then fails JSON parsing
				// and is only logged.
				if (res.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				String tempMsg = "";
				try {
					JSONObject jsonObjectResult = new JSONObject(res);

					jsonObjectResult = jsonObjectResult.getJSONObject("xidedu");
					tempMsg = jsonObjectResult.getString("xmsg");
					// On "NoLogin" the login screen opens in "prelogin" mode, at most once every
					// 10 seconds across screens through the shared logouttime.
					if (tempMsg.toString().equals("NoLogin")) {
						if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}

					if (tempMsg.toString().equals("Ok")) {
						finish();
					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			// Network or HTTP failure shows the error toast and closes the screen.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
		});
	}

	/**
	 * Asks the server for this student's attendance result for the session, sending the user id
	 * and session number the same way sendsayu does.
	 */
	public void getchchk() {
		if (get_internet())
			return;
		Context context = getApplicationContext();
		String murl_add = Xidstory_main.MainURL(context, "");
		murl_add += "nos/absentstudentcheck";
		RequestParams params = new RequestParams();
		String jsonString = "";
		String enjsonString = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("duser_id", Xidstory_main.xidid);
			jsonObject.put("drno", rno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonString = jsonObject.toString();
		try {
			enjsonString = shinc.sencrypt(jsonString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", enjsonString);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(murl_add, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = "";
				if (arg2 != null) {
					try {
						res = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (res.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				String tempMsg = "";
				try {
					JSONObject jsonObjectResult = new JSONObject(res);

					tempMsg = jsonObjectResult.getJSONObject("xidedu").getString("xmsg");
					if (tempMsg.toString().equals("NoLogin")) {
						if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Context context = getApplicationContext();
							Intent intent = new Intent(context, loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}

					if (tempMsg.toString().equals("Ok")) {
						// An attendance kind of "2" or "12" closes the screen with a message; any
						// other value shows a dialog whose button reveals the close button.
						String sugang_attend_kind = jsonObjectResult.getJSONObject("rollbooksang").getString("sugang_attend_kind");
						if (sugang_attend_kind.equals("2") || sugang_attend_kind.equals("12")) {
							toastshow(getText(R.string.all_message30).toString());
							finish();
						} else {
							// Skips the dialog when the activity is already finishing, because
							// showing it on a finishing activity would fail.
							if (!isFinishing()) {
								AlertDialog.Builder alert = new AlertDialog.Builder(chsangstu.this, AlertDialog.THEME_HOLO_LIGHT);
								alert.setTitle(getText(R.string.main_menu1).toString());
								alert.setMessage(getText(R.string.all_message7).toString()).setIcon(R.drawable.icon).setPositiveButton(getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										pbutton3.setVisibility(View.VISIBLE);
									}
								}).show();
							}
						}

					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
		});

	}

	/**
	 * Handles the stucall broadcast: "close" ends the screen, and "planb" starts a UUID probe of
	 * this student's assigned device.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			String gubun = extras.getString("gubun");
			if (gubun.equals("close")) {
				toastshow(getText(R.string.all_message30).toString());
				chsangstu.this.finish();
			} else if (gubun.equals("planb")) {
				String value = extras.getString("sfnum");
				Log.e("planb", value);
				String[] value2, value3;
				// sfnum holds "#"-separated "userid;address" records. Example:
				// "u1;11:22:33:44:55:66#u2;..." probes 11:22:33:44:55:66 when xidid is "u1", since
				// its 17 characters pass the length check.
				value2 = value.split("#");
				for (int i = 0; i < value2.length; i++) {
					value3 = value2[i].split(";");
					if (value3[0].equals(Xidstory_main.xidid)) {
						if (value3[1].length() > 15 && value3.length > 1) {
							cmacid = value3[1];
							BluetoothDevice ddd = mBtAdapter.getRemoteDevice(value3[1]);
							chkfetch = 1;
							// Any existing bond with the device is removed before the SDP fetch,
							// and the callback counter is reset so two fresh callbacks are needed.
							delFetch(mBtAdapter, value3[1]);
							cmacchk = 0;
							startFetch(ddd);
						}
					}
				}
			}
		}
	};

	/**
	 * Handles the screen being relaunched: plevel "6" closes it, and plevel "7" carries the same
	 * "userid;address" list as the planb broadcast.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		String msg_gubun = "0";
		Bundle extras = intent.getExtras();
		if (extras != null) {
			msg_gubun = extras.getString("plevel");
		}
		if (msg_gubun.equals("6")) {
			// 종료
			toastshow(getText(R.string.all_message30).toString());
			chsangstu.this.finish();
		}
		if (msg_gubun.equals("7")) {
			String value = extras.getString("sfnum");
			String[] value2, value3;
			value2 = value.split("#");
			for (int i = 0; i < value2.length; i++) {
				value3 = value2[i].split(";");
				// Only records with exactly two fields are used here, so malformed entries are
				// skipped.
				if (value3.length == 2) {
					if (value3[0].equals(Xidstory_main.xidid)) {
						if (value3[1].length() > 15 && value3.length > 1) {
							cmacid = value3[1];
							BluetoothDevice ddd = mBtAdapter.getRemoteDevice(value3[1]);
							chkfetch = 1;
							delFetch(mBtAdapter, value3[1]);
							cmacchk = 0;
							startFetch(ddd);
						}
					}
				}
			}
		}
	}

	/**
	 * Stops all three tickers and unregisters the receivers; it also closes the discoverable
	 * dialog and switches Bluetooth off two seconds later, but only when autooff is "0".
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler2.removeMessages(0);
		handler3.removeMessages(0);
		handler4.removeMessages(0);
		try {
			unregisterReceiver(XidCallReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Setting this before finishActivity stops onActivityResult from reopening the
		// discoverable request when the dialog is cancelled.
		blueclosechk = 1;
		finishActivity(0);
		if (mBtAdapter != null) {
			unregisterReceiver(mReceiver);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (Build.VERSION.SDK_INT >= 31) {
						if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){return;}
					}
					if(Xidstory_main.autooff.equals("0")) {
						mBtAdapter.disable();
					}
				}
			}, 2000);//2초후 블루투스 종료

		}
		// Closes the shared alert and the progress dialog if the alert was ever set.
		if (adlg != null) {
			adlg.dismiss();
			removeDialog(DEFAULT_PROGRESS_BAR);

		}
	}

	/**
	 * Reloads the logged-in user and this phone's own device entry into Xidstory_main on each
	 * resume; the values come from the first row of xid_log2 and xid_log3.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Xidstory_main.writedata("chsangstu", "resume");
		PersistentCookieStore myCookieStore = Xidstory_main.myCookieStoremain;

		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor cm = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
		cm.moveToFirst();
		if (cm.getCount() > 0) {
			Xidstory_main.xidid = cm.getString(0);
			Xidstory_main.xidpass = cm.getString(1);
			Xidstory_main.xidname = cm.getString(2);
			Xidstory_main.did = cm.getString(3);
			try {
				// A missing or non-numeric value leaves studentgubun unchanged.
				Xidstory_main.studentgubun = Integer.parseInt(cm.getString(5));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		cm.close();
		// Creates xid_log3 if it is missing, so the read below works on a fresh install.
		db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
		Cursor cm2 = db.rawQuery("select * from xid_log3", null);
		cm2.moveToFirst();
		if (cm2.getCount() != 0) {
			Xidstory_main.mac_id = cm2.getString(1);
			Xidstory_main.mac_name = cm2.getString(2);
		}
		cm2.close();
		db.close();
		Xidstory_main.writedata("chsangstu", "mac_id" + Xidstory_main.mac_id);
		Xidstory_main.writedata("chsangstu", "mac_name" + Xidstory_main.mac_name);

	}

	/**
	 * Result of the discoverable request. A result code of 0 (cancelled) while the scan is still
	 * running asks again; any other outcome sets popchk to stop the reminder sound.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 0 && blueclosechk == 0) {
			Log.e("request", "CANCEL");
			if (Build.VERSION.SDK_INT >= 31) {
				if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){return;}
			}
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Duration 0 is passed to request discoverable mode without a time limit.
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
			startActivityForResult(discoverableIntent, 0);
		} else {
			popchk = 1;
		}
	}

	/**
	 * Reads the session settings from the launching intent and the local subject tables, then sets
	 * up discoverability and discovery. It runs from handler3 once Bluetooth is enabled.
	 */
	public void chstart() {
		String plevel = "0";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			rno = extras.getString("sfnum");
			plevel = extras.getString("plevel");
			pdid = extras.getString("pdid");
			dgubun=extras.getString("dgubun");
			glnum=extras.getString("glnum");
			Cursor cm;
			db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			// Looks up the subject name for glnum; names of two or more characters appear above
			// the prompt text.
			cm = db.rawQuery("select scode,sname from roll_book_subject where sgubun='rollbook' and scode=?", new String[] { String.valueOf(glnum) });
			cm.moveToFirst();
			if (cm.getCount() != 0) {
				classname = cm.getString(1);
				if(classname.length()>1){
					timetext.setText(classname+"\n"+getText(R.string.chmsg_str9).toString());
				}else{
					timetext.setText(getText(R.string.chmsg_str9).toString());
				}
			}
			cm.close();
			// Creates the per-subject settings table if missing, so the query below cannot fail on
			// a fresh database.
			db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
			cm = db.rawQuery("select scode,detail,pro_macid,pro_macname  from roll_book_subject_stu where sgubun='rollbook' and scode=?", new String[] { String.valueOf(glnum) });
			cm.moveToFirst();
			if (cm.getCount() > 0) {
				String s1 = cm.getString(1);
				// detail is a comma list of at least 12 fields. A null or shorter value is
				// replaced by twelve zeros, and field 1 sets endcount: "0" gives 70, "25" gives
				// 65.
				String s2 = "0,0,0,0,0,0,0,0,0,0,0,0";
				if (s1 == null) {
					s1 = s2;
				}
				String[] stimesetting1;
				if (s1 != null) {
					stimesetting1 = s1.split(",");
					if (stimesetting1.length < 12) {
						s1 = s2;
					}
				}
				stimesetting1 = s1.split(",");
				if (stimesetting1[1].equals("0")) {
					endcount = 70;
				} else {
					endcount = Integer.parseInt(stimesetting1[1]) + 40;
				}
				// The professor device identity used by mReceiver to pick out brssi.
				pro_macid = cm.getString(2);
				pro_macname = cm.getString(3);

			}
			cm.close();
			db.close();

		}

		if (Build.VERSION.SDK_INT >= 31) {
			if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){return;}
		}
		// When this phone's own address is one of these placeholders or empty, the adapter name is
		// set to the user id; mReceiver likewise matches by name when a stored address is
		// "Android".
		if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
			BluetoothAdapter.getDefaultAdapter().setName(Xidstory_main.xidid);
			Xidstory_main.writedata("chsangstu", "id=" + Xidstory_main.xidid);
			Xidstory_main.writedata("chsangstu", "mac_id=" + Xidstory_main.mac_id);
		}
		// Discovery and scan-mode setup run only for plevel "5" or "10", and only once while dcnt
		// is 0.
		if (plevel.equals("5") || plevel.equals("10")) {

			if (dcnt < 1) {Xidstory_main.writedata("chsangstu", "plevel=" + plevel);

				if (mBtAdapter.isEnabled()) {Log.e("start", "open");

					// Discovery runs only when pdid has more than ten characters. Both branches
					// cancel any running discovery and start a new one, whatever the mobile
					// network state.
					if (pdid!= null&&pdid.length() > 10) {
						ConnectivityManager cmanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						if (cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
							if (mBtAdapter.isDiscovering()) {
								if (Build.VERSION.SDK_INT >= 31) {
									if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){return;}
								}
								mBtAdapter.cancelDiscovery();
							}
							mBtAdapter.startDiscovery();
						} else {
							if (mBtAdapter.isDiscovering()) {
								if (Build.VERSION.SDK_INT >= 31) {
									if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){return;}
								}
								mBtAdapter.cancelDiscovery();
							}
							mBtAdapter.startDiscovery();
						}
					}

				}
				Xidstory_main.writedata("chsangstu", "ScanMode=" + Integer.toString(mBtAdapter.getScanMode()));
				Xidstory_main.writedata("chsangstu", "State=" + Integer.toString(mBtAdapter.getState()));
				// When the adapter is not connectable and discoverable, the code first tries to
				// switch it directly through reflection.
				if (mBtAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

					dcnt++;
					Xidstory_main.writedata("chsangstu", "SCAN_MODE_CONNECTABLE_DISCOVERABLE=false");
					try {
						// Hidden setters are looked up by name; if either lookup or call throws,
						// the catch below falls back to the system dialog.
						Method Rsave = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
						if (Rsave != null) {
							Rsave.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
						}

						Method Asave = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
						if (Asave != null) {
							Asave.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
						}
						Xidstory_main.writedata("chsangstu", "SCAN_MODE_CONNECTABLE_DISCOVERABLE=end");
					} catch (Exception e) {
						Xidstory_main.writedata("chsangstu", "SCAN_MODE_CONNECTABLE_DISCOVERABLE=error");
						if (Build.VERSION.SDK_INT >= 31) {
							if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){return;}
						}
						// The fallback uses request code 0, which ties it to onActivityResult and
						// to finishActivity(0) at tick 30.
						Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
						discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
						startActivityForResult(discoverableIntent, 0);
					}

				}

			}

		}
	}

	// The BroadcastReceiver that listens for discovered devices and
	// for UUIDs fetched from a device
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Handles discovery results and UUID fetch results; with the connect permission missing on
		// API 31 and above, each broadcast is ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Build.VERSION.SDK_INT>= 31) {
				if (ActivityCompat.checkSelfPermission(getApplicationContext(),android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {return;}
			}			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device2 = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// RSSI defaults to Short.MIN_VALUE when the extra is missing, which never beats
				// brssi's starting value of -100.
				short brssi2 = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
				if (device2 == null) {return;}
				String bluetoothname2 = "";
				if (device2.getName() != null) {bluetoothname2 = device2.getName();}
				// brssi keeps the maximum RSSI from the professor device, matched by address, or
				// by name when the stored address is "Android".
				if (pro_macid != null && (pro_macid.equals(device2.getAddress()))) {if (brssi2 > brssi) {brssi = brssi2;}
				} else if (pro_macname != null && (pro_macid.equals("Android") && pro_macname.equals(bluetoothname2))) {if (brssi2 > brssi) {brssi = brssi2;}}
				// Devices with a null or empty address or name, or with the text "null" in either,
				// are not recorded.
				if (device2.getAddress() != null && bluetoothname2 != null) {if (!device2.getAddress().equals("null") && !bluetoothname2.equals("null")) {

					if (!device2.getAddress().equals("") && !bluetoothname2.equals("")) {

						if (bluetoothname2 == null) {bluetoothname2 = "";}
						// Keeps only Hangul syllables, ASCII letters, digits and whitespace in the
						// name. Example: "Room-1!" becomes "Room1".
						bluetoothname2 = bluetoothname2.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");

						// Duplicates are detected on "address;name" regardless of RSSI, so each
						// device is recorded once with its first reading.
						if (serchmac.indexOf(device2.getAddress() + ";" + bluetoothname2) == -1) {

							// Recording stops once the string reaches 3000 characters. Example
							// entry: "11:22:33:44:55:66;Room1;-60#".
							if (serchmac.length() < 3000) {serchmac += device2.getAddress() + ";" + bluetoothname2 + ";" + Integer.toString(brssi2) + "#";
							}
						}
					}
				}
				}

			} else if (BluetoothDevice.ACTION_UUID.equals(action)) {
				// UUID callbacks matter only during a single-device probe; the RSSI read here
				// comes from the UUID intent and falls back to Short.MIN_VALUE.
				if (chkfetch == 1) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					short brssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					Parcelable[] uuidExtra = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
					if (uuidExtra != null) {
						Xidstory_main.writedata("chsangstu", "planbsearch-Device: " + Integer.toString(cmacchk) + ":" + device.getAddress());

						// Counts callbacks from the probed address only; from the second one on,
						// each callback sends a single-device report.
						if (cmacid.equals(device.getAddress())) {
							cmacchk = cmacchk + 1;
							if (cmacchk >= 2) {
								sendpush2(cmacid, brssi);
							}
						}

					} else {
						Log.e("dd", "  Device: NULL");
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			}
		}
	};

	/**
	 * Created in onCreate; the handlers run on the main thread and share the static fields above.
	 */
	Handler handler2;
	Handler handler3;
	Handler handler4;

	/**
	 * Builds the indeterminate, cancellable spinner for dialog id DEFAULT_PROGRESS_BAR (1); other
	 * ids go to the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message31).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;

		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Returns true, after showing a toast, when neither mobile data nor Wi-Fi is connected, and
	 * false when either is connected. Any exception also yields false, so callers go ahead.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Devices without mobile network info skip this branch and are judged on Wi-Fi alone.
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}

			} else if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Sends the discovery list for the session. It needs dgubun and at least two found devices,
	 * and prefixes this phone's own entry with the professor signal.
	 */
	public void sendpush() {
		if (dgubun == null)
			return;
		if (serchmac == null)
			return;
		// Quotes are removed so the list cannot break the request values or the push JSON.
		serchmac=serchmac.replaceAll("\"","");
		serchmac=serchmac.replaceAll("'","");
		Xidstory_main.writedata("chsangstu", "sendpush1=" + serchmac);
		// split drops the trailing empty piece. Example: "A;n;-60#" gives one piece and returns,
		// while "A;n;-60#B;m;-70#" gives two and continues.
		if (serchmac.split("#").length < 2)
			return;

		// Example: serchmad "M;N" and brssi -55 turn the list into "M;N;-55#A;n;-60#B;m;-70#".
		serchmac = serchmad + ";" + Integer.toString(brssi) + "#" + serchmac;
		Xidstory_main.writedata("chsangstu", "sendpush2=" + serchmac);
		// For "iPhone" the list goes to the server's saveresearchresult endpoint; any other value
		// sends it as a push message to pdid.
		if (dgubun.equals("iPhone")) {// 아이폰

			if (get_internet())
				return;
			Context context = getApplicationContext();
			String murl_add = Xidstory_main.MainURL(context, "");
			murl_add += "nos/saveresearchresult";
			RequestParams params = new RequestParams();
			String enjsonString = "";
			try {
				enjsonString = shinc.sencrypt(serchmac);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Session number and list are posted as plain form fields; the response is decrypted
			// but not otherwise used.
			params.put("nos_param1", rno);
			params.put("nos_param2", serchmac);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(murl_add, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String res = "";
					if (arg2 != null) {
						try {
							res = shinc.sdecrypt(new String(arg2));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				}
			});

		} else {// 안드로이드

			// Firebase Cloud Messaging send endpoint; nothing is sent when there is no target
			// token.
			String url = "https://fcm.googleapis.com/fcm/send";
			if(pdid==null)return;
			final JSONObject postData = new JSONObject();
			JSONObject dataObject = new JSONObject();
			try {
				dataObject.put("msg", "수업 출석 체크 정보가 도착했습니다");
				dataObject.put("gubun", "rollbook");
				// plevel "8" marks a full discovery list, and sendpush2 uses "18" for a
				// single-device result; the list travels in usernm.
				dataObject.put("plevel", "8");
				dataObject.put("sfnum", rno);
				dataObject.put("glnum", "5");
				dataObject.put("usernm", serchmac);
				dataObject.put("wdate", "5");
				postData.put("data", dataObject);
				postData.put("to", pdid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The HTTP call runs on a new thread because blocking network I/O is not allowed on
			// the main thread; the response code is read only to complete the request.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection connection = null;
					try {
						try {
							String sendernum = getText(R.string.pushsendernum).toString();
							connection = (HttpURLConnection) new URL(url).openConnection();
							connection.setRequestMethod("POST");
							connection.setDoOutput(true);
							connection.setDoInput(true);
							// The authorization value is built from the string resource
							// pushsendernum.
							connection.addRequestProperty("Authorization", "key=" + sendernum);
							connection.setRequestProperty("Accept", "application/json");
							connection.setRequestProperty("Content-type", "application/json");

							OutputStream os = connection.getOutputStream();
							os.write(postData.toString().getBytes("utf-8"));
							os.flush();
							int responseCode = connection.getResponseCode();

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (ProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Sends a single-device report for a UUID probe. It replaces serchmac with just
	 * "address;rssi#", so any earlier discovery list is discarded.
	 */
	public void sendpush2(String id, short rssi) {
		serchmac = id + ";" + Integer.toString(rssi) + "#";
		serchmac=serchmac.replaceAll("\"","");
		serchmac=serchmac.replaceAll("'","");
		Xidstory_main.writedata("chsangstu", "sendpush2=" + serchmac);
		Log.e("sendpush1", serchmac);
		// Same routing as sendpush, but the server call times out after 5 seconds and the push
		// uses plevel "18".
		if (dgubun.equals("iPhone")) {// 아이폰

			if (get_internet())
				return;
			Context context = getApplicationContext();
			String murl_add = Xidstory_main.MainURL(context, "");
			murl_add += "nos/saveresearchresult";
			RequestParams params = new RequestParams();
			String enjsonString = "";
			try {
				enjsonString = shinc.sencrypt(serchmac);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("nos_param1", rno);
			params.put("nos_param2", serchmac);
			Log.e("send", serchmac);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(5000);
			client.post(murl_add, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String res = "";
					if (arg2 != null) {
						try {
							res = shinc.sdecrypt(new String(arg2));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					Log.e("iPhone", res);
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				}
			});
		} else {// 안드로이드

			String url = "https://fcm.googleapis.com/fcm/send";
			String pid = pdid;
			final JSONObject postData = new JSONObject();
			JSONObject dataObject = new JSONObject();
			try {
				dataObject.put("msg", "수업 출석 체크 정보가 도착했습니다");
				dataObject.put("gubun", "rollbook");
				dataObject.put("plevel", "18");
				dataObject.put("sfnum", rno);
				dataObject.put("glnum", "5");
				dataObject.put("usernm", serchmac);
				dataObject.put("wdate", "5");
				postData.put("data", dataObject);
				postData.put("to", pid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection connection = null;
					try {
						try {
							String sendernum = getText(R.string.pushsendernum).toString();
							connection = (HttpURLConnection) new URL(url).openConnection();
							connection.setRequestMethod("POST");
							connection.setDoOutput(true);
							connection.setDoInput(true);
							connection.addRequestProperty("Authorization", "key=" + sendernum);
							connection.setRequestProperty("Accept", "application/json");
							connection.setRequestProperty("Content-type", "application/json");

							OutputStream os = connection.getOutputStream();
							os.write(postData.toString().getBytes("utf-8"));
							os.flush();
							int responseCode = connection.getResponseCode();

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (ProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Resends a discovery list stored in stmac_stu within the last five minutes, then empties that
	 * table.
	 */
	public void sendpush3() {
		// Cutoff is now minus 5 minutes, formatted as a date and an "HHmm" time. Example: at 10:03
		// the cutoff is "0958", and the text comparison matches rows from 0958 to 2359 on that
		// date.
		long now = System.currentTimeMillis() - (1000 * 60 * 5);
		Date date = new Date(now);
		SimpleDateFormat CurDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		SimpleDateFormat CurDateFormat3 = new SimpleDateFormat("HHmm", Locale.KOREA);
		String strCurDate2 = CurDateFormat2.format(date);
		String strCurDate3 = CurDateFormat3.format(date);

		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("create table if not exists stmac_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,hdate TEXT,htime TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
		Cursor cm2 = db.rawQuery("select * from stmac_stu where hdate='" + strCurDate2 + "' and htime>='" + strCurDate3 + "'", null);
		cm2.moveToFirst();
		if (cm2.getCount() > 0) {
			// Only the first matching row's stored list is used, and it must hold at least two
			// "#"-separated entries.
			String mac_id = cm2.getString(3);
			if (mac_id.split("#").length < 2)
				return;
			// Same prefixing as sendpush: this phone's own entry and the professor RSSI go first.
			mac_id = serchmad + ";" + Integer.toString(brssi) + "#" + mac_id;
			if (dgubun.equals("iPhone")) {// 아이폰

				if (get_internet())
					return;
				Context context = getApplicationContext();
				String murl_add = Xidstory_main.MainURL(context, "");
				murl_add += "nos/saveresearchresult";
				RequestParams params = new RequestParams();
				String enjsonString = "";
				try {
					enjsonString = shinc.sencrypt(serchmac);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params.put("nos_param1", rno);
				params.put("nos_param2", mac_id);

				AsyncHttpClient client = new AsyncHttpClient();
				client.setCookieStore(Xidstory_main.myCookieStoremain);
				client.setTimeout(25000);
				client.post(murl_add, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String res = "";
						if (arg2 != null) {
							try {
								res = shinc.sdecrypt(new String(arg2));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

					}
				});

			} else {// 안드로이드

				String url = "https://fcm.googleapis.com/fcm/send";
				String pid = pdid;
				if(pid==null)return;
				final JSONObject postData = new JSONObject();
				JSONObject dataObject = new JSONObject();
				try {
					dataObject.put("msg", "수업 출석 체크 정보가 도착했습니다");
					dataObject.put("gubun", "rollbook");
					// Push payload matches sendpush's, plevel "8", with the stored list in usernm.
					dataObject.put("plevel", "8");
					dataObject.put("sfnum", rno);
					dataObject.put("glnum", "5");
					dataObject.put("usernm", mac_id);
					dataObject.put("wdate", "5");
					postData.put("data", dataObject);
					postData.put("to", pid);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpURLConnection connection = null;
						try {
							try {
								String sendernum = getText(R.string.pushsendernum).toString();
								connection = (HttpURLConnection) new URL(url).openConnection();
								connection.setRequestMethod("POST");
								connection.setDoOutput(true);
								connection.setDoInput(true);
								connection.addRequestProperty("Authorization", "key=" + sendernum);
								connection.setRequestProperty("Accept", "application/json");
								connection.setRequestProperty("Content-type", "application/json");

								OutputStream os = connection.getOutputStream();
								os.write(postData.toString().getBytes("utf-8"));
								os.flush();
								int responseCode = connection.getResponseCode();

							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (ProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		// Dropping and recreating stmac_stu clears every stored row, so each list can be resent at
		// most once.
		cm2.close();
		db.execSQL("drop table if exists stmac_stu");
		db.execSQL("create table if not exists stmac_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,hdate TEXT,htime TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");

		db.close();
	}

	/**
	 * Returns 1 when the currently connected access point appears in the last Wi-Fi scan with a
	 * frequency of 2461 or more, and 0 otherwise, including when nothing is connected.
	 */
	public int wifichk() {
		int ret = 0;
		WifiManager mbluemWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		final List<ScanResult> nearbyApList = mbluemWifiManager.getScanResults();
		final WifiInfo wfinfo = mbluemWifiManager.getConnectionInfo();

		for (final ScanResult res : nearbyApList) {
			if (wfinfo != null) {
				if (wfinfo.getBSSID() != null) {
					if (wfinfo.getBSSID().equals(res.BSSID)) {
						if (res.frequency >= 2461) {
							ret = 1;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Maps a fixed set of code strings to 30 or 20 and returns 0 for anything else; later matches
	 * overwrite earlier ones, but no code appears in two groups.
	 */
	public int roomchk(String str1) {
		int ret = 0;
		if (str1.equals("2015-10-100105-001-5-0900")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-001-5-1000")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-001-5-1100")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-002-2-0900")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-002-2-1000")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-002-2-1100")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-003-3-0900")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-003-3-1000")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-003-3-1100")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-004-4-0900")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-004-4-1000")) {
			ret = 30;}
		if (str1.equals("2015-10-100105-004-4-1100")) {
			ret = 30;}

		if (str1.equals("2015-10-200552-001-2-1000")) {
			ret = 20;}
		if (str1.equals("2015-10-200552-001-2-1100")) {
			ret = 20;}
		if (str1.equals("2015-10-200553-001-4-1500")) {
			ret = 20;}
		if (str1.equals("2015-10-200553-001-4-1600")) {
			ret = 20;}
		if (str1.equals("2015-10-200733-001-1-1400")) {
			ret = 20;}
		if (str1.equals("2015-10-200733-001-1-1500")) {
			ret = 20;}
		if (str1.equals("2015-10-200733-001-1-1600")) {
			ret = 20;}
		if (str1.equals("2015-10-200737-001-3-1300")) {
			ret = 20;}
		if (str1.equals("2015-10-200737-001-3-1400")) {
			ret = 20;}
		if (str1.equals("2015-10-200769-001-3-1500")) {
			ret = 20;}
		if (str1.equals("2015-10-200769-001-3-1600")) {
			ret = 20;}

		return ret;
	}

	/**
	 * Starts an SDP UUID fetch on the device through reflection; the result arrives later as an
	 * ACTION_UUID broadcast handled in mReceiver. Lookup or call failures are only logged.
	 */
	public static void startFetch(BluetoothDevice device) {
		Class<?> cl = null;
		try {
			cl = Class.forName("android.bluetooth.BluetoothDevice");
		} catch (ClassNotFoundException e) {
			Log.e("shin", "android.bluetooth.BluetoothDevice not found.");
		}
		if (cl != null) {
			Class<?>[] param = {};
			Method method = null;
			try {
				method = cl.getMethod("fetchUuidsWithSdp", param);
			} catch (NoSuchMethodException e) {
				Log.e("shin", "fetchUuidsWithSdp not found.");
			}
			if (method != null) {
				Object[] args = {};
				try {
					method.invoke(device, args);
				} catch (Exception e) {
					Log.e("shin", "Failed to invoke fetchUuidsWithSdp method.");
				}
			}
		}
	}

	/**
	 * Removes the bond for every paired device whose address equals mac, calling the hidden
	 * removeBond method through reflection. Any error is logged and swallowed.
	 */
	public static void delFetch(BluetoothAdapter adapter, String mac) {
		// Get paired devices
		Set<BluetoothDevice> paired_devices = adapter.getBondedDevices();

		try {
			Class<?> btDeviceInstance = Class.forName(BluetoothDevice.class.getCanonicalName());

			// The method is looked up once and then invoked for each matching device in the loop
			// below.
			Method removeBondMethod = btDeviceInstance.getMethod("removeBond");

			boolean isChecked = false;

			for (BluetoothDevice bt : paired_devices) {
				if (bt.getAddress().equals(mac)) {
					removeBondMethod.invoke(bt);
					isChecked = true;

					Log.i("shin", "Cleared Pairing");
				}
			}
			if (!isChecked) {
				Log.i("shin", "Not Paired");
			}

		} catch (Throwable th) {
			Log.e("shin", "Error pairing", th);
		}
	}

}
