/*
 * An Android screen that runs one attendance session. It advertises a Bluetooth beacon whose
 * major/minor come from the session, and polls the server every 6 seconds for attendance counts.
 * It can also read student QR codes with either camera and post an attendance status for each.
 * onCreate reads the intent extras and the local SQLite tables to set the session's static state,
 * then starts advertising and the polling loop. A scan flows through readBarcode, then checksave
 * (format, age and repeat checks), then getchchk (server lookup of the student's current state),
 * then sendchk (posting the chosen status). The static field gubun holds the mode ("close",
 * "front" or "back"), which decides what is visible and whether the capture manager is resumed.
 */
package com.norbezo.chsu_abookn;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most session data is kept in static fields, so it outlives a single instance and is overwritten
 * by the next onCreate that receives extras.
 */
public class chsangpronew2  extends Activity {
    public String sbcode="";
    /**
     * Holds the student id of the last accepted scan; checksave ignores further scans of the same
     * id until handlern clears it 2 seconds later.
     */
    public String bstuid=""; // 스캔된 학번
    Button scanbutton,pbutton,tebtn1,tebtn2,tebtn3;
	private DecoratedBarcodeView barcodeScannerView;
	private CaptureManager capture;
    /**
     * handler re-runs chkhk every 6000 ms; handlern restores the scanner view after the 2-second
     * post-scan overlay.
     */
    Handler handler,handlern;
    private BluetoothAdapter mBtAdapter;
    /**
     * Beacon advertiser; it is stopped on pbutton, in onDestroy, and just before each start in
     * onCreate.
     */
    XidNAdvertise xidad;
    TextView sutext,sutext1,sutext2;
    ImageButton backbutton;
    SQLiteDatabase db;
    kisa shinc;
    /**
     * Requested camera id, either 1 or 0; tebtn2 and tebtn3 set it directly and scanbutton toggles
     * it.
     */
    static int camerano=1;
    static String classid,classname,detail,policy;
    /**
     * Session entries from the "rnolist" extra; onCreate looks up their times and sendchk sends
     * the whole list.
     */
    static ArrayList<String> grnoList = new ArrayList<>();
    static String timet="";
    /**
     * Mode flag: "close" shows the beacon animation with the scanner hidden, while "front" and
     * "back" show the scanner with camera id 1 or 0.
     */
    static String gubun="";
    /**
     * 1 when field 10 of detail is "1"; getchchk then bases its status on the student's registered
     * state instead of sending one fixed status.
     */
    static int twochk = 0;
    /**
     * Four-digit HHmm strings; onCreate replaces them with the earliest start and latest end found
     * in classtime2, and getchchk passes them to the time check.
     */
    static String starttime = "0000";
    static String endtime = "0000";
    static String spid = "";
	/**
	 * The grnoList entry with the earliest start time; it is used for the beacon ids, the count
	 * polls and the student lookups.
	 */
	static String rno = "";
	static String[] sclasslist=null;
    /**
     * Last dash-separated segment of the first "sclass" entry.
     */
    static String chkswin = "";
    Bitmap check_round_no = null;
    Bitmap check_round_suc = null;
    Bitmap check_round_error= null;
    Bitmap beaconimg = null;
    /**
     * Frame index for the beacon animation, kept in the range 0 to 3.
     */
    static int anicount=0;
    Handler anihandler;
    static ImageView aniimage;
    /**
     * One shared Toast, so a new message replaces the text on screen instead of queuing behind the
     * previous one.
     */
    static Toast t=null;

    /**
     * Creates the toast on first use and afterwards only changes its text before showing it again.
     */
    public void toastshow(String msg) {
        if (t == null) {
            t = Toast.makeText(this, msg, Toast.LENGTH_SHORT); // 일반 토스트 보여주기
        } else {
            t.setText(msg);
        }
        t.show();
    }

    @Override
	public void onCreate(Bundle savedInstanceState){

      super.onCreate(savedInstanceState);

      setContentView(R.layout.chsangpronew2);
        check_round_no = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_no);
        check_round_suc = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_suc);
        check_round_error = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_error);

        // Self-rescheduling animation loop on the main thread: frames 1, 2, 3, 2 repeat every 400
        // ms until removeMessages(0) is called.
        anihandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bitmap bitimg = null;
                switch(anicount) {
                    case 0: bitimg = BitmapFactory.decodeResource(getResources(), R.drawable.beaconimg1); break;
                    case 1: bitimg = BitmapFactory.decodeResource(getResources(), R.drawable.beaconimg2); break;
                    case 2: bitimg = BitmapFactory.decodeResource(getResources(), R.drawable.beaconimg3); break;
                    case 3: bitimg = BitmapFactory.decodeResource(getResources(), R.drawable.beaconimg2); break;
                }

                // Wraps after frame 3, so anicount goes 0,1,2,3,0,... and the image swings back
                // and forth.
                anicount++;
                if (anicount > 3) anicount = 0;
                aniimage.setImageBitmap(bitimg);
                // Each frame queues the next one, which is what keeps the loop running.
                anihandler.sendEmptyMessageDelayed(0, 400);
            }
        };

        backbutton = (ImageButton) findViewById(R.id.backbutton);

        tebtn1 = (Button) findViewById(R.id.tebtn1);
        tebtn2 = (Button) findViewById(R.id.tebtn2);
        tebtn3 = (Button) findViewById(R.id.tebtn3);

        // Switches to beacon-only mode: it greys its own label, hides the scanner and starts the
        // animation after 50 ms.
        tebtn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tebtn1.setTextColor(Color.parseColor("#bcbcbc"));
                tebtn2.setTextColor(Color.parseColor("#219bca"));
                tebtn3.setTextColor(Color.parseColor("#219bca"));
                gubun = "close";
                beaconimg = BitmapFactory.decodeResource(getResources(), R.drawable.beaconimg);
                aniimage.setVisibility(View.VISIBLE);
                aniimage.setImageBitmap(beaconimg);
                barcodeScannerView.setVisibility(View.GONE);
                anihandler.sendEmptyMessageDelayed(0, 50);
            }
        });
        tebtn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tebtn1.setTextColor(Color.parseColor("#219bca"));
                tebtn2.setTextColor(Color.parseColor("#bcbcbc"));
                tebtn3.setTextColor(Color.parseColor("#219bca"));
                // In "close" mode onResume skipped capture.onResume, so the capture manager must
                // be resumed here when leaving that mode.
                if(gubun.equals("close")){
                    capture.onResume();
                }
                barcodeScannerView.setVisibility(View.VISIBLE);
                gubun = "front";
                camerano = 1;
                // Pausing releases the camera, so the resume reopens it with the newly requested
                // camera id.
                barcodeScannerView.pause();
                barcodeScannerView.getBarcodeView().getCameraSettings().setRequestedCameraId(camerano);
                barcodeScannerView.resume();
                // Stops the beacon animation loop while the scanner is shown.
                anihandler.removeMessages(0);

            }
        });
        tebtn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tebtn1.setTextColor(Color.parseColor("#219bca"));
                tebtn2.setTextColor(Color.parseColor("#219bca"));
                tebtn3.setTextColor(Color.parseColor("#bcbcbc"));
                if(gubun.equals("close")){
                    capture.onResume();
                }
                barcodeScannerView.setVisibility(View.VISIBLE);
                gubun = "back";
                camerano = 0;
                barcodeScannerView.pause();
                barcodeScannerView.getBarcodeView().getCameraSettings().setRequestedCameraId(camerano);
                barcodeScannerView.resume();
                anihandler.removeMessages(0);

            }
        });

        sutext = (TextView) findViewById(R.id.sutext);
        sutext1 = (TextView) findViewById(R.id.sutext1);
        sutext2 = (TextView) findViewById(R.id.sutext2);

        pbutton = (Button) findViewById(R.id.pbutton);

        // Runs 2 seconds after an accepted scan: it hides the result image, shows the scanner
        // again and clears bstuid so the same student can be scanned again.
        handlern = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handlern.removeMessages(0);
                aniimage.setVisibility(View.GONE);
                barcodeScannerView.setVisibility(View.VISIBLE);
                bstuid="";
            }
        };

        aniimage = (ImageView) findViewById(R.id.aniimage);

        scanbutton = (Button) findViewById(R.id.scanbutton);
		// Flips between camera ids 1 and 0 and reopens the camera with the new id.
		scanbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(camerano == 1){
					camerano = 0;
				} else {
					camerano = 1;
				}
				barcodeScannerView.pause();
				barcodeScannerView.getBarcodeView().getCameraSettings().setRequestedCameraId(camerano);
				barcodeScannerView.resume();


			}
		});

        shinc = new kisa();
        // Starts on camera id 1, which matches the initial value of camerano.
        CameraSettings cs = new CameraSettings();
        cs.setRequestedCameraId(1);
        barcodeScannerView = (DecoratedBarcodeView)findViewById(R.id.dbvBarcode);
        barcodeScannerView.setStatusText("QR을 사각형안에 비춰주세요");
        barcodeScannerView.getBarcodeView().setCameraSettings(cs);
        // The capture manager is set up from the launching intent; onPause, onResume and onDestroy
        // forward to it.
        capture = new com.journeyapps.barcodescanner.CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();



        // Each decoded code goes to readBarcode; repeat reads of the same student are filtered in
        // checksave, not here.
        barcodeScannerView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                readBarcode(result.toString());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Stops advertising before closing, then finishes like the back button does.
        pbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (xidad != null) {
                    xidad.stopAdvertise();
                }
                finish();
            }
        });

       // Polling loop: it refreshes counts for rno, then removes any pending message before
       // queuing the next, so only one poll is ever waiting.
       handler = new Handler(Looper.getMainLooper()) {
           @Override
           public void handleMessage(Message msg) {
                chkhk(rno);
               handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 6000);
           }
       };

        // Without a Bluetooth adapter the screen cannot advertise, so it shows a message and
        // closes.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            // Device does not support Bluetooth
            toastshow(getText(R.string.all_message16).toString());
            finish();
            return;
        }

        if (!mBtAdapter.isEnabled()) {
            // On Android 12 and above without BLUETOOTH_CONNECT, onCreate returns here, before the
            // extras are read, so no advertising, polling or mode setup happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                mBtAdapter.enable();
            }
        }

      xidad = new XidNAdvertise();
        Bundle extras = getIntent().getExtras(); // 이전화면 값받아오기..
        if (extras != null) {
            classid = extras.getString("classid");
            classname = extras.getString("classname");
            timet = extras.getString("timet");
            sclasslist = new String[1];
            sclasslist[0] = classid;
            // The "sclass" array replaces the one-element array built from classid just above.
            sclasslist = extras.getStringArray("sclass");
            policy = extras.getString("policy");
            detail = extras.getString("detail");
            grnoList = extras.getStringArrayList("rnolist");

            // Example: "A-B-C" gives chkswin "C", while tmp1 rebuilds the leading part as "A-B".
            String[] scodelist = sclasslist[0].split("-");
            String tmp1 = scodelist[0];
            chkswin = scodelist[scodelist.length - 1];
            for (int i = 1; i < scodelist.length - 1; i++) {
                tmp1 = tmp1 + "-" + scodelist[i];
            }

            // detail is a comma-separated list; fields 3, 4 and 10 are read below.
            String[] detailarr = detail.split(",");

            if (detailarr[10].equals("1")) {
                twochk = 1;
            } else {
                twochk = 0;
            }

            db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

            // Creates the subject table if it is absent so that the spid query below cannot fail
            // on a new install.
            db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");

			// If classid has no row, spid keeps its previous static value.
			Cursor mCursor = db.rawQuery("select spid from roll_book_subject where scode=?", new String[]{classid});
			mCursor.moveToFirst(); // 없을시에는 getcount가 0임

			if (mCursor.getCount() > 0) {
				spid = mCursor.getString(0);
			}
			mCursor.close();

			// These locals shadow the static fields and start as sentinels, so the first row found
			// always replaces both values.
			String starttime = "10000";
			String endtime = "0";

			// Example: rows 0900–0950 and 1000–1050 give starttime "0900" with rno set to the
			// first entry, and endtime "1050". Entries missing from classtime2 are skipped.
			for (int i = 0; i < grnoList.size(); i++) {
				Cursor cursor = db.rawQuery("select rstime,retime from classtime2 where sugang_week_info_num=?", new String[]{grnoList.get(i)});
				cursor.moveToFirst(); // 없을시에는 getcount가 0임
				if (cursor.getCount() != 0) {
					int tmpstart = Integer.parseInt(starttime);
					if (tmpstart > Integer.parseInt(cursor.getString(0))) {
						starttime = cursor.getString(0);
						rno = grnoList.get(i);
					}
					int tmpend = Integer.parseInt(endtime);
					if (tmpend < Integer.parseInt(cursor.getString(1))) {
						endtime = cursor.getString(1);
					}
				}
				cursor.close(); // 종료.
			}
			db.close();

			// this.starttime reaches the static field that the local variable hides, publishing
			// the results for getchchk.
			this.starttime = starttime;
			this.endtime = endtime;
			sutext1.setText(classname);
			// Example: "0900" and "1050" are shown as "09:00~10:50".
			String tmptime = this.starttime.substring(0, 2) + ":" + this.starttime.substring(2, 4) + "~" + endtime.substring(0, 2) + ":" + endtime.substring(2, 4);
			sutext2.setText(tmptime);

			// Stops any running advertisement so that only the new major/minor pair is broadcast.
			xidad.stopAdvertise();
			int major = 0;
			int minor = 0;
			// When fields 3 and 4 are both "0", rno is left-padded to 8 digits and split in half.
			// Example: "12345" becomes "00012345", giving major 1 and minor 2345. Otherwise both
			// values are parsed from detail.
			if (detailarr[3].equals("0") && detailarr[4].equals("0")) {
				// 수업 번호를 8자리로 채워 major/minor로 나눔
				int length = rno.length();
				String addzero = "";
				for (int i = length; i < 8; i++) {
					addzero = addzero + "0";
				}
				addzero = addzero + rno;
				major = Integer.parseInt(addzero.substring(0, 4));
				minor = Integer.parseInt(addzero.substring(4, 8));
			} else {
				major = Integer.parseInt(detailarr[3]);
				minor = Integer.parseInt(detailarr[4]);
			}
			xidad.startAdvertise(getApplicationContext(), "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", major, minor);
			// Fetches the counts once right away; the handler then repeats the fetch every 6
			// seconds.
			chkhk(rno);
			handler.sendEmptyMessageDelayed(0, 6000);
		}
		// The screen starts in beacon mode whether or not extras were present.
		tebtn1.setTextColor(Color.parseColor("#bcbcbc"));
		tebtn2.setTextColor(Color.parseColor("#219bca"));
		tebtn3.setTextColor(Color.parseColor("#219bca"));
		gubun = "close";
		barcodeScannerView.setVisibility(View.GONE);
		beaconimg = BitmapFactory.decodeResource(getResources(), R.drawable.beaconimg);
		aniimage.setImageBitmap(beaconimg);
		aniimage.setVisibility(View.VISIBLE);
		anihandler.sendEmptyMessageDelayed(0, 50);


	}

	/**
	 * Keeps the raw text in sbcode and passes it on for validation and saving.
	 */
	public void readBarcode(String bcode) { // 결과
        sbcode = bcode; // 바코드에 대한 내용 들어있당..
		checksave(bcode);
	}

	/**
	 * Accepts only text that shinc.sdecrypt turns into four '@'-separated fields: field 0 is a
	 * yyyyMMddHHmmss timestamp and field 1 is the student id.
	 */
	public void checksave(String bcode){
		String scode = "";
		try {
			// If this throws, scode stays "", and splitting it yields a single element, so the
			// scan is reported as not an attendance QR.
			scode = shinc.sdecrypt(bcode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String[] codearr = scode.split("@");
		if(codearr.length==4) {
			long now = System.currentTimeMillis();
			Date mDate = new Date(now);
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			String cdate = simpleDate.format(mDate);
			double gap;
			try {
				// Absolute age in seconds. Example: a code stamped 12:00:00 and read at 12:01:30
				// gives 90, which is rejected; read at 12:00:45 it gives 45, which passes. An
				// unparsable field 0 is treated as expired.
				gap = Math.abs(simpleDate.parse(codearr[0]).getTime() - simpleDate.parse(cdate).getTime()) / 1000.0;
			} catch (ParseException e) {
				toastshow("유효기간이 지난 QR입니다.");
				return;
			}
			if(gap > 60){
				toastshow("유효기간이 지난 QR입니다.");
				return;
			}
            String codearrstuid = codearr[1];
            // Repeat reads of the student just accepted are dropped silently until handlern clears
            // bstuid.
            if(bstuid.equals(codearrstuid)) return;
			bstuid = codearrstuid;
            // Hides the scanner behind a status image for 2 seconds, which also blocks further
            // reads until handlern shows the scanner again.
            barcodeScannerView.setVisibility(View.GONE);
            aniimage.setImageBitmap(check_round_no);
            aniimage.setVisibility(View.VISIBLE);

            handlern.sendEmptyMessageDelayed(0,2000);
			// The lookup uses rno, the session entry with the earliest start time.
			getchchk(codearrstuid,rno);
		} else {
			toastshow("출석체크용 QR이 아닙니다.");
		}
	}

    /**
     * Asks the server for the student's current state in session rno, then picks a status from
     * that state, the time window and twochk, and posts it through sendchk.
     */
    public void getchchk(String stuudid,String rno){

        String url = (Xidstory_main.MainURL(getApplicationContext(), "")) + "nos/absentstudentcheck";

        RequestParams params = new RequestParams();
        JSONObject jobjt = new JSONObject();
        try {
            jobjt.put("duser_id", stuudid);
            jobjt.put("drno", rno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String gogo = "";
        try {
            gogo = shinc.sencrypt(jobjt.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } // 인코딩 처리하기때문에 String 값 빼주기..
        // The JSON body travels as one "key" parameter produced by shinc.sencrypt, and replies are
        // read back through shinc.sdecrypt.
        params.put("key", gogo);


        AsyncHttpClient clientchk = new AsyncHttpClient();


        // Uses the cookie store held in Xidstory_main, so the request carries the same session as
        // the rest of the app.
        clientchk.setCookieStore(Xidstory_main.myCookieStoremain);
        clientchk.setTimeout(25000); // 25초 정도만.... ?
        clientchk.setUserAgent(Xidstory_main.useragentstr);
        clientchk.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[]  responseBody) {

                String ghanswer = "";
                if (responseBody != null) {
                    try {
                        ghanswer = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // On an empty reply the toast is shown, and the JSONObject constructor below then
                // throws, which the catch logs, so nothing is sent.
                if (ghanswer.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                try {
                    JSONObject js = new JSONObject(ghanswer); // xidstory새주소. result값
                    JSONObject xidedu = js.getJSONObject("xidedu");
                    String msgstr = xidedu.getString("xmsg");
                    if (msgstr.toString().equals("Ok")) {
                        JSONObject rollbooksang = js.getJSONObject("rollbooksang");
                        String regyn = rollbooksang.getString("sugang_attend_kind");
                        String stuid = rollbooksang.getString("sugang_student_id");
                        // The branches below handle timehks values 0, 10, 1/11, 2/12, 3/13 and
                        // 4/14; any other value sends nothing.
                        int timehks = Xidstory_main.Sugang_Time_Chk("", starttime, endtime, detail);
                        int regtime = 0;
                        // regtime groups the registered kind: "5" and "35" give 1; "2", "3" and
                        // "4" and their listed variants give 2; "NONE", "0", "1", "11", "21" and
                        // any unlisted kind give 0.
                        if (regyn.equals("NONE") || regyn.equals("0") || regyn.equals("1") || regyn.equals("11")) {
                            //정상..
                        } else if (regyn.equals("21")) {
                            //정상..
                        } else if (regyn.equals("2") || regyn.equals("12") || regyn.equals("22") || regyn.equals("92")) {
                            regtime = 2;
                        } else if (regyn.equals("3") || regyn.equals("13") || regyn.equals("23")) {
                            regtime = 2;
                        } else if (regyn.equals("4") || regyn.equals("14") || regyn.equals("24")) {
                            regtime = 2;
                        } else if (regyn.equals("5") || regyn.equals("35")) {
                            regtime = 1;
                        }
                        if (timehks == 0) return;
                        // For value 10, a status is sent only when regtime is 1: "5" is posted as
                        // "2" and "35" as "3".
                        if (timehks == 10) { //탈실 버튼시 회색처리.. 탈실
                            if (regtime == 1) {//입실이 있었을 경우
                                if (regyn.equals("5")) { //입실로 처리.
                                    sendchk(stuid, "2");
                                } else if (regyn.equals("35")) { // 지각처리.
                                    sendchk(stuid, "3");
                                }
                            }
                        } else if (timehks == 1 || timehks == 11) { //입실버튼..
                            // Example for value 1: with twochk 0, "2" is sent. With twochk 1,
                            // regtime 0 sends "5", and regtime 1 at value 11 converts "5"/"35"
                            // into "2"/"3". Regtime 2 sends nothing.
                            if (twochk == 0) {
                                sendchk(stuid, "2");
                            } else {
                                if (regtime == 0) { //등록된시간이 없을경우
                                    sendchk(stuid, "5");
                                } else if (regtime == 1) {
                                    if (timehks == 11) {
                                        if(regyn.equals("5")){
                                            sendchk(stuid, "2");
                                        } else if(regyn.equals("35")){
                                            sendchk(stuid, "3");
                                        }
                                    }
                                }
                            }
                        } else if (timehks == 2 || timehks == 12) { //지각버튼
                            // Same pattern as above, except that twochk 0 sends "3" and a first
                            // registration with twochk 1 sends "35".
                            if (twochk == 0) {
                                sendchk(stuid, "3");
                            } else {
                                if (regtime == 0) { //등록된시간이 없을경우
                                    sendchk(stuid, "35");
                                } else if (regtime == 1) {
                                    if (timehks == 12) {
                                        if(regyn.equals("5")){
                                            sendchk(stuid, "2");
                                        } else if(regyn.equals("35")){
                                            sendchk(stuid, "3");
                                        }
                                    }
                                }
                            }
                        } else if (timehks == 3 || timehks == 13) { //등원버튼
                            // Here both twochk 0 and a first registration with twochk 1 send "1";
                            // the regtime 1 handling matches the branches above.
                            if (twochk == 0) {
                                sendchk(stuid, "1");
                            } else {
                                if (regtime == 0) { //등록된시간이 없을경우
                                    sendchk(stuid, "1");
                                } else if (regtime == 1) {
                                    if (timehks == 13) {
                                        if(regyn.equals("5")){
                                            sendchk(stuid, "2");
                                        } else if(regyn.equals("35")){
                                            sendchk(stuid, "3");
                                        }
                                    }
                                }
                            }
                        } else if (timehks == 4 || timehks == 14) { //하교버튼
                            // twochk 0 sends "2", while a first registration with twochk 1 sends
                            // "1"; the regtime 1 handling matches the other branches.
                            if (twochk == 0) { // 일단하교라 있으니까...
                                sendchk(stuid, "2");
                            } else {
                                if (regtime == 0) { //등록된시간이 없을경우
                                    sendchk(stuid, "1");
                                } else if (regtime == 1) {
                                    if (timehks == 14) {
                                        if(regyn.equals("5")){
                                            sendchk(stuid, "2");
                                        } else if(regyn.equals("35")){
                                            sendchk(stuid, "3");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Missing keys or unparsable replies end up here; the error is only logged and
                    // no status is sent.
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }
        });
    }


	/**
	 * Posts one attendance status (the method argument) for a student against every entry in
	 * grnoList, with dsayu fixed at "0".
	 */
	public void sendchk(String student,String method){

        // Copies grnoList into a JSON array in the same order, starting with index 0.
        JSONArray gogoRnolist = new JSONArray();
        gogoRnolist.put(grnoList.get(0));
        for (int i = 1; i < grnoList.size(); i++) {
            gogoRnolist.put(grnoList.get(i));
        }

        String url = (Xidstory_main.MainURL(getApplicationContext(), "")) + "sendmchk2";

        RequestParams params = new RequestParams();
        JSONObject jobjt = new JSONObject();
        try {
            jobjt.put("drnoList", gogoRnolist);
            jobjt.put("drid", student);
            jobjt.put("dstatus", method);
            jobjt.put("dsayu", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String gogo = "";
        try {
            gogo = shinc.sencrypt(jobjt.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } // 인코딩 처리하기때문에 String 값 빼주기..
        params.put("key", gogo);


        AsyncHttpClient clientchk = new AsyncHttpClient();


        clientchk.setCookieStore(Xidstory_main.myCookieStoremain);
        clientchk.setTimeout(25000); // 25초 정도만.... ?
        clientchk.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

                String ghanswer = "";
                if (responseBody != null) {
                    try {
                        ghanswer = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if (ghanswer.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                try {
                    JSONObject js = new JSONObject(ghanswer); // xidstory새주소. result값
                    JSONObject xidedu = js.getJSONObject("xidedu");
                    String msgstr = xidedu.getString("xmsg");
                    if (msgstr.toString().equals("NoLogin")) {
                        // A "NoLogin" reply opens the login screen at most once per 10 seconds
                        // across the app. Example: a second "NoLogin" 4 seconds after the first is
                        // ignored because logouttime was just updated.
                        if(System.currentTimeMillis() - Xidstory_main.logouttime > 10000){
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin"); // 바로 로그아웃하는
                            startActivity(intent);
                        }
                    }
                    // An "Ok" reply needs no further action here.
                    if (msgstr.toString().equals("Ok")) {
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }
        });
	}


    /**
     * The capture manager is paused on every pause, whatever the mode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    /**
     * Cancels the pending poll and animation frames and stops advertising so that none of them
     * outlive the screen. It then tears down the capture manager and sets sub1.editchk to 1.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(0);
        anihandler.removeMessages(0);
        if (xidad != null) {
            xidad.stopAdvertise();
        }
        capture.onDestroy();
        sub1.editchk = 1;
        super.onDestroy();
    }

    /**
     * In "close" mode the scanner is hidden, so the capture manager is resumed only in the camera
     * modes; tebtn2 and tebtn3 resume it when leaving "close".
     */
    @Override
    public void onResume() {
      super.onResume();
      if (gubun.equals("front") || gubun.equals("back")) {
          capture.onResume();
      }
    }

    /**
     * Fetches the attendance list for session rnostr and shows three counts in sutext; it is
     * called from onCreate and every 6 seconds by handler.
     */
    public void chkhk(String rnostr){

            String url = (Xidstory_main.MainURL(getApplicationContext(), "")) + "classhk";
            RequestParams params = new RequestParams(); // Post방식
            JSONObject jobjt = new JSONObject();
            try {
                jobjt.put("drno", rnostr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String gogo = "";
            try {
                gogo = shinc.sencrypt(jobjt.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } // 인코딩 처리하기때문에 String 값 빼주기..

            params.put("key", gogo);
                AsyncHttpClient client = new AsyncHttpClient();


        client.setCookieStore(Xidstory_main.myCookieStoremain);
                client.setTimeout(25000); // 25초 정도만.... ?
                client.setUserAgent(Xidstory_main.useragentstr);
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        String ghanswer = "";
                        if (responseBody != null) {
                            try {
                                ghanswer = shinc.sdecrypt(new String(responseBody));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        if (ghanswer.equals("")) {
                            toastshow(getText(R.string.all_message1).toString());
                        }

                        try {
                            JSONObject js = new JSONObject(ghanswer); // xidstory새주소. result값
                            JSONObject xidedu = js.getJSONObject("xidedu");
                            String msgstr = xidedu.getString("xmsg");
                            if (msgstr.toString().equals("NoLogin")) {
                                if(System.currentTimeMillis() - Xidstory_main.logouttime > 10000){
                                    Xidstory_main.logouttime = System.currentTimeMillis();
                                    Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                                    intent.putExtra("mode", "prelogin"); // 바로 로그아웃하는
                                    startActivity(intent);
                                }
                            }

                            // The counts are rebuilt from scratch on each reply, so sutext always
                            // reflects only the latest list.
                            if (msgstr.toString().equals("Ok")) {

                            try {
                                JSONArray jsonarray = js.getJSONArray("rollbookweek");
                                int allcount = jsonarray.length();
                                String cursang_attend_kind = "";
                                int chulseok = 0;
                                int jiga = 0;
                                int kyulsuk  =0;
                                for (int i = 0; i < allcount; i++) {
                                    JSONObject br2 = jsonarray.getJSONObject(i);
                                    cursang_attend_kind =  br2.getString("sugang_attend_kind");
                                    // Kinds "2", "12", "22", "92" and "5" add to the first count;
                                    // "3", "13", "23" and "35" add to the second; every other
                                    // kind, including empty, adds to the third.
                                    if (cursang_attend_kind.equals("2") || cursang_attend_kind.equals("12") || cursang_attend_kind.equals("22") || cursang_attend_kind.equals("92")) {
                                        chulseok  = chulseok + 1;
                                    } else if (cursang_attend_kind.equals("5")) {  //입실중.
                                        chulseok  = chulseok + 1;
                                    } else if (cursang_attend_kind.equals("3") || cursang_attend_kind.equals("13") || cursang_attend_kind.equals("23") ) {
                                        jiga  = jiga + 1;
                                    } else if (cursang_attend_kind.equals("35")) {
                                        jiga  = jiga + 1;
                                    }else {
                                        kyulsuk = kyulsuk + 1;
                                    }
                                }

                                // Example: kinds ["2","5","35","0"] show 2, 1 and 1.
                                sutext.setText("출석:" + Integer.toString(chulseok) + "명  지각:" + Integer.toString(jiga) + "명  결석:" + Integer.toString(kyulsuk) + "명");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }



                            }
                        } catch (JSONException e) {
                            // Any parse failure leaves sutext showing the previous counts.
                            Log.e("error", e.getMessage());
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }

                });

            }



}
