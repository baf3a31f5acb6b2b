/*
 * Shows a single-choice settings list for one option, picked by the "opgunun" intent extra:
 * autooff, pushsound, sortkey, autosugang or autotime. onCreate reads that option's current value
 * from the moptions table in the xid_menu database, inserting a default row if none exists, and
 * copies the value into a static field on Xidstory_main. It then builds M_Main rows whose check
 * flag is "1" only for the row whose id equals the stored value. FeedAdapter draws each row with a
 * checked or unchecked box image. Tapping an unchecked box makes that row the only checked one and
 * writes its id back to both the table and Xidstory_main; gubun1, m_adapter and m_orders are the
 * static state that onCreate fills and the click handler reads.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyOption_New_Sub extends Activity {

	/**
	 * Option key taken from the extra; the click handler compares it to choose which moptions row
	 * and Xidstory_main field to update, so a key matching no branch changes nothing.
	 */
	static String gubun1 = "";
	/**
	 * Kept static so the row click listener can call notifyDataSetChanged after it changes the
	 * check flags; it is assigned only when extras are present.
	 */
	static FeedAdapter m_adapter;
	ProgressDialog dlgProgress;
	/**
	 * Dialog id that onCreateDialog answers with the spinner dialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	static Toast t = null;
	
	/**
	 * Reuses one static Toast, so a repeated call replaces the text on screen instead of queuing
	 * another toast.
	 */
	public void toastshow(String smsg) {
		if (t == null) {
			t = Toast.makeText(MyOption_New_Sub.this, smsg, Toast.LENGTH_SHORT);
		} else {
			t.setText(smsg);
		}
		t.show();
	}
	
	/**
	 * Rows for the option being edited, rebuilt on each onCreate; the adapter shares this same
	 * list, so flag changes made through sethchk show on the next redraw.
	 */
	static ArrayList<M_Main> m_orders;
	static ImageButton backbutton;
	static ListView mylistview;
	static TextView maintext;
	
	/**
	 * Keeps its own reference to the list passed to super, so the click handler can walk and reset
	 * every row through items.
	 */
	private class FeedAdapter extends ArrayAdapter<M_Main> {
		private ArrayList<M_Main> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<M_Main> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row view is reused as is; the layout is inflated only when none is
			// supplied.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.myoptionnew_sub_item, null);
			}
			final M_Main o = items.get(position);
			if (o != null) {

				TextView tt = (TextView) v.findViewById(R.id.htext);
				TextView bb = (TextView) v.findViewById(R.id.gtext);
				ImageView im = (ImageView) v.findViewById(R.id.proimage);

				// Both box images are decoded again on every bind of a non-null row: s1 is the
				// checked image and s0 the unchecked one.
				Bitmap s1 = BitmapFactory.decodeResource(getResources(),
						R.drawable.box_check_act);
				Bitmap s0 = BitmapFactory.decodeResource(getResources(),
						R.drawable.box_check);

				// A new listener replaces the old one each time the view is bound, so on a
				// recycled view it always acts on the row currently shown at this position.
				im.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// selecting an unchecked item makes it the only checked one and stores its id
						if (o.gethchk().equals("0")) {
							int kk = 0
									;
							// Clearing every flag before setting this row keeps at most one "1" in
							// the list, for example flags 1,0,0 become 0,0,1 when the third row is
							// tapped.
							while (kk < items.size()) {
								items.get(kk).sethchk("0");
								kk++;
							}
							o.sethchk("1");
							// Redraws all rows so the old check image switches to unchecked and
							// this row's switches to checked.
							m_adapter.notifyDataSetChanged();
							// The row id is the value saved for the option, for example "2" for
							// the third row of the autooff list.
							String sd = o.gethid();
							
							// Each branch updates one moptions key and the matching Xidstory_main
							// field; the autooff option is saved under the key 'autooff2', not
							// 'autooff'.
							if (gubun1.equals("autooff")) {
								SQLiteDatabase db = openOrCreateDatabase("xid_menu",0, null);
								db.execSQL("update moptions set ovalue=\""+ sd+ "\" where okey='autooff2';");
								db.close();
								Xidstory_main.autooff = sd;
							} else if (gubun1.equals("pushsound")) {
								SQLiteDatabase db = openOrCreateDatabase("xid_menu",0, null);
								db.execSQL("update moptions set ovalue=\""+ sd+ "\" where okey='pushsound';");
								db.close();
								Xidstory_main.pushsound = sd;
							} else if (gubun1.equals("sortkey")) {
								SQLiteDatabase db = openOrCreateDatabase("xid_menu",0, null);
								db.execSQL("update moptions set ovalue=\""+ sd+ "\" where okey='sortkey';");
								db.close();
								Xidstory_main.sortkey = sd;
							} else if (gubun1.equals("autosugang")) {
								SQLiteDatabase db = openOrCreateDatabase("xid_menu",0, null);
								db.execSQL("update moptions set ovalue=\""+ sd+ "\" where okey='autosugang';");
								db.close();
								Xidstory_main.autosugang = sd;
							} else if (gubun1.equals("autotime")) {
								SQLiteDatabase db = openOrCreateDatabase("xid_menu",0, null);
								db.execSQL("update moptions set ovalue=\""+ sd+ "\" where okey='autotime';");
								db.close();
								Xidstory_main.autotime = sd;
							}
						}

					}
				});

				if (im != null) {
					// A flag of "0" shows the unchecked box; any other value shows the checked
					// one.
					if (o.gethchk().equals("0")) {
						im.setImageBitmap(s0);
					} else {
						im.setImageBitmap(s1);
					}
				}

				if (tt != null) {
					tt.setText(o.gethname());
				}
				if (bb != null) {
					bb.setText(o.gethdetail());
				}

			}
			return v;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionnew_sub);

		backbutton = (ImageButton) findViewById(R.id.backbutton);
		mylistview = (ListView) findViewById(R.id.mlist);
		maintext = (TextView) findViewById(R.id.maintext);

		// A fresh list on every onCreate, so the rows reflect only the option named in the current
		// intent.
		m_orders = new ArrayList<M_Main>(1);
		m_orders.clear();

		// Without extras no adapter is set, the list stays empty, and only the back button does
		// anything.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			gubun1 = extras.getString("opgunun");
			if (gubun1.equals("autooff")) {
			    SQLiteDatabase db = openOrCreateDatabase("xid_menu",0, null);
			    // The table is created if needed before the select, so the first visit on a new
			    // install still finds a table to query.
			    db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
			    Cursor k = db.rawQuery("select * from moptions where okey='autooff2'", null);
		        // Moving to the first row is required before getString; column 1 is ovalue, given
		        // the column order in the create statement.
		        k.moveToFirst();
		        // With no stored row, the default "2" (the third row, always on) is inserted and
		        // used as the current value.
		        if (k.getCount()==0) {
		        	db.execSQL("insert into moptions(okey,ovalue) values(\"autooff2\",\"2\");");
		        	Xidstory_main.autooff = "2";
		        } else {
		        	Xidstory_main.autooff = k.getString(1); 
		        }
		        k.close();
		        db.close();
		        
		        String ch1 = "0";
		        String ch2 = "0";
		        String ch3 = "0";
		        // Maps the stored value to a single checked row: for "1", ch2 becomes "1" and the
		        // second row starts checked. A value outside "0" to "2" leaves every row
		        // unchecked.
		        if (Xidstory_main.autooff.equals("0")) {
		        	ch1 = "1";
		        }
		        if (Xidstory_main.autooff.equals("1")) {
		        	ch2 = "1";
		        }		        
		        if (Xidstory_main.autooff.equals("2")) {
		        	ch3 = "1";
		        }
		        
		        // The arguments are hno, hid, name, detail and check flag; hid must equal the
		        // value the row stands for, because the click handler saves it as is.
		        M_Main sitem1 = new M_Main("1", "0", "출석체크시에만 켜기", "블루투스가 출석체크할때만  켜져있도록 설정 합니다.",ch1);
				m_orders.add(sitem1);

				M_Main sitem2 = new M_Main("1", "1", "수업중에만 켜기", "블루투스가 수업중에만 켜져있도록 설정 합니다.",ch2);
				m_orders.add(sitem2);

				M_Main sitem3 = new M_Main("1", "2", "항상 켜기", "블루투스가 항상켜져있도록 설정 합니다.",ch3);
				m_orders.add(sitem3);
				
				maintext.setText("블루투스 설정");
			} else if (gubun1.equals("pushsound")) {
				
				SQLiteDatabase db = openOrCreateDatabase("xid_menu",0, null);
			    db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
			    Cursor k = db.rawQuery("select * from moptions where okey='pushsound'", null);
		        k.moveToFirst();
		        if (k.getCount()==0) {
		        	// Notification sound defaults to "0", the silent row.
		        	db.execSQL("insert into moptions(okey,ovalue) values(\"pushsound\",\"0\");");
		        	Xidstory_main.pushsound = "0";
		        } else {
		        	Xidstory_main.pushsound = k.getString(1); 
		        }
		        k.close();
		        db.close();
		        
		        String ch1 = "0";
		        String ch2 = "0";
		        String ch3 = "0";
		        String ch4 = "0";
		        // Same mapping over four rows: "0" to "3" check the first to fourth row.
		        if (Xidstory_main.pushsound.equals("0")) {
		        	ch1 = "1";
		        }
		        if (Xidstory_main.pushsound.equals("1")) {
		        	ch2 = "1";
		        }		        
		        if (Xidstory_main.pushsound.equals("2")) {
		        	ch3 = "1";
		        }
		        if (Xidstory_main.pushsound.equals("3")) {
		        	ch4 = "1";
		        }
		        
				M_Main sitem1 = new M_Main("1", "0", "무음","알림이 왔을때 소리,진동을 사용하지 않습니다.",ch1);
				m_orders.add(sitem1);

				M_Main sitem2 = new M_Main("1", "1", "소리","알림이 왔을때 소리로 알려 줍니다.",ch2);
				m_orders.add(sitem2);

				M_Main sitem3 = new M_Main("1", "2", "진동","알림이 왔을때 진동으로 알려줍니다.",ch3);
				m_orders.add(sitem3);

				M_Main sitem4 = new M_Main("1", "3", "소리+진동","알림이 왔을때 소리+진동으로 알려줍니다.",ch4);
				m_orders.add(sitem4);

				maintext.setText("알림 설정");
			} else if (gubun1.equals("sortkey")) {
				
				SQLiteDatabase db = openOrCreateDatabase("xid_menu",0, null);
			    db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
			    Cursor k = db.rawQuery("select * from moptions where okey='sortkey'", null);
		        k.moveToFirst();
		        if (k.getCount()==0) {
		        	// Sort order defaults to "0", sorting by name.
		        	db.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"0\");");
		        	Xidstory_main.sortkey = "0";
		        } else {
		        	Xidstory_main.sortkey = k.getString(1); 
		        }
		        k.close();
		        db.close();
		        
		        String ch1 = "0";
		        String ch2 = "0";
		        if (Xidstory_main.sortkey.equals("0")) {
		        	ch1 = "1";
		        }
		        if (Xidstory_main.sortkey.equals("1")) {
		        	ch2 = "1";
		        }
				
				M_Main sitem1 = new M_Main("1", "0", "이름순 정렬","이름순으로 정렬합니다.",ch1);
				m_orders.add(sitem1);

				M_Main sitem2 = new M_Main("1", "1", "학번순 정렬","학번순으로 정렬합니다.",ch2);
				m_orders.add(sitem2);

				maintext.setText("정렬 설정");
			
			} else if (gubun1.equals("autosugang")) {
				
				SQLiteDatabase db = openOrCreateDatabase("xid_menu",0, null);
			    db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
			    Cursor k = db.rawQuery("select * from moptions where okey='autosugang'", null);
		        k.moveToFirst();
		        if (k.getCount()==0) {
		        	// The manual attendance check option defaults to "0", not used.
		        	db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\"0\");");
		        	Xidstory_main.autosugang = "0";
		        } else {
		        	Xidstory_main.autosugang = k.getString(1); 
		        }
		        k.close();
		        db.close();
		        
		        String ch1 = "0";
		        String ch2 = "0";
		        if (Xidstory_main.autosugang.equals("0")) {
		        	ch1 = "1";
		        }
		        if (Xidstory_main.autosugang.equals("1")) {
		        	ch2 = "1";
		        }
				
				M_Main sitem1 = new M_Main("1", "0", "수동 출석체크 사용안함","수동출석체크를 사용하지 않습니다.",ch1);
				m_orders.add(sitem1);

				M_Main sitem2 = new M_Main("1", "1", "수동 출석체크 사용","수동출석체크를 사용합니다.",ch2);
				m_orders.add(sitem2);

				maintext.setText("수동출석체크 설정");
			
			} else if (gubun1.equals("autotime")) {
			
				SQLiteDatabase db = openOrCreateDatabase("xid_menu",0, null);
			    db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
			    Cursor k = db.rawQuery("select * from moptions where okey='autotime'", null);
		        k.moveToFirst();
		        if (k.getCount()==0) {
		        	// The time notice defaults to "2", the 10-minutes-before-end row.
		        	db.execSQL("insert into moptions(okey,ovalue) values(\"autotime\",\"2\");");
		        	Xidstory_main.autotime = "2";
		        } else {
		        	Xidstory_main.autotime = k.getString(1); 
		        }
		        k.close();
		        db.close();
		        
		        String ch1 = "0";
		        String ch2 = "0";
		        String ch3 = "0";
		        String ch4 = "0";
		        if (Xidstory_main.autotime.equals("0")) {
		        	ch1 = "1";
		        }
		        if (Xidstory_main.autotime.equals("1")) {
		        	ch2 = "1";
		        }
		        if (Xidstory_main.autotime.equals("2")) {
		        	ch3 = "1";
		        }
		        if (Xidstory_main.autotime.equals("3")) {
		        	ch4 = "1";
		        }
				
				M_Main sitem1 = new M_Main("1", "0", "자동 출석체크 시간 안내 사용안함","자동 출석체크 시간 안내를 사용하지 않습니다.",ch1);
				m_orders.add(sitem1);

				M_Main sitem2 = new M_Main("1", "1", "수업종료 5분전 안내","수업종료 5분전까지 출석체크를 하지 않으면 알람으로 알려줍니다.",ch2);
				m_orders.add(sitem2);
				
				M_Main sitem3 = new M_Main("1", "2", "수업종료 10분전 안내","수업종료 10분전까지 출석체크를 하지 않으면 알람으로 알려줍니다.",ch3);
				m_orders.add(sitem3);
				
				M_Main sitem4 = new M_Main("1", "3", "수업종료 20분전 안내","수업종료 20분전까지 출석체크를 하지 않으면 알람으로 알려줍니다.",ch4);
				m_orders.add(sitem4);

				maintext.setText("자동 출석체크 시간 안내 설정");
			
			}
			// The adapter is stored in the static m_adapter here so that later taps can refresh
			// the list.
			m_adapter = new FeedAdapter(getApplicationContext(),R.layout.myoptionnew_sub_item, m_orders);
			mylistview.setDividerHeight(1);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();

		}

		// Back only closes the screen; each choice has already been saved when it was tapped, so
		// nothing is left to commit.
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	public void onResume() {
		super.onResume();
	}
	
	/**
	 * For DEFAULT_PROGRESS_BAR, builds a cancelable spinner dialog that shows the all_message3
	 * string; any other id is passed to the base class.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(MyOption_New_Sub.this);
			dlgProgress.setMessage(MyOption_New_Sub.this.getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * One list row: hid is the value saved when the row is chosen, hchk is the "1" or "0" check
	 * flag, and hname and hdetail are the title and description shown.
	 */
	class M_Main {
		private String hno;

		private String hid;

		private String hname;

		private String hdetail;
		
		private String hchk;		

		public M_Main(String kk, String mm, String dd, String tt, String jj) {
			hno = kk;
			hid = mm;
			hname = dd;
			hdetail = tt;
			hchk = jj;
		}

		public String gethno() {
			return hno;
		}

		public String gethid() {
			return hid;
		}

		public String gethname() {
			return hname;
		}

		public String gethdetail() {
			return hdetail;
		}
		
		public String gethchk() {
			return hchk;
		}

		public void sethno(String kk) {
			hno = kk;
		}

		public void sethid(String kk) {
			hid = kk;
		}

		public void sethname(String kk) {
			hname = kk;
		}

		public void sethdetail(String kk) {
			hdetail = kk;
		}
		
		public void sethchk(String kk) {
			hchk = kk;
		}
		
	}

}
