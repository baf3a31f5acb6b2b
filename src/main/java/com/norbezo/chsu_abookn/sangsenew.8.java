package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class sangsenew extends Activity implements View.OnTouchListener{


	static boolean[] checkpv;
	static boolean[] checkchildpv;
	static Button statusbtna;
	static Button statusbtnb;
	static Button statusbtnc;
	static Button statusbtnd;

	static int listpos;
	static String gubun;


	static ArrayList<Feed_Sangse> m_orders;
	static ArrayList<Feed_Sangse> m_ordersc;
	static MyExpandableListAdapter m_adapter_sangse;
	static ExpandableListView mylistview; 
	static String[] stimelist;

	class Feed_Sangse {
		private String hrno;
		private String hid;
		private String hname;
		private String hstatus;
		private String hsayu;
		private String dept;
		private String grade;
		private String etcinfo;
		private String editchkc;
		private String timetext;
		private String datetext;
		private String orderno;
		public Feed_Sangse(String m_hrno, String m_hid, String m_hname, String m_hstatus, String m_hsayu, String m_dept, String m_grade, String m_etcinfo, 
				String m_editchkc, String m_timetext, String m_datetext, String m_orderno) {
			hrno = m_hrno;
			hid  = m_hid;
			hname =m_hname;
			hstatus = m_hstatus;
			hsayu = m_hsayu;
			dept = m_dept;
			grade = m_grade;
			etcinfo = m_etcinfo;
			editchkc = m_editchkc;
			timetext = m_timetext;
			datetext = m_datetext;
			orderno = m_orderno;
		}
		public String gethrno() {
			return hrno;
		}
		public String gethid() {
			return hid;
		}
		public String gethname() {
			return hname;
		}
		public String gethstatus() {
			return hstatus;
		}
		public String gethsayu() {
			return hsayu;
		}
		public String getdept() {
			return dept;
		}
		public String getgrade() {
			return grade;
		}
		public String getetcinfo() {
			return etcinfo;
		}
		public String geteditchk() {
			return editchkc;
		}
		public String gettimetext() {
			return timetext;
		}		
		public String getdatetext() {
			return datetext;
		}	
		public String getorderno() {
			return orderno;
		}	


		public void sethrno(String m_hrno) {
			hrno = m_hrno;
		}
		public void sethid(String m_hid) {
			hid = m_hid;
		}
		public void sethname(String m_hname) {
			hname = m_hname;
		}
		public void sethstatus(String m_hstatus) {
			hstatus = m_hstatus;
		}		
		public void sethsayu(String m_hsayu) {
			hsayu = m_hsayu;
		}
		public void setdept(String m_dept) {
			dept = m_dept;
		}		
		public void setgrade(String m_grade) {
			grade = m_grade;
		}		
		public void setetcinfo(String m_etcinfo) {
			etcinfo = m_etcinfo;
		}
		public void seteditchk(String m_editchkc) {
			editchkc = m_editchkc;
		}
		public void settimetext(String m_timetext) {
			timetext = m_timetext;
		}		
		public void setdatetext(String m_datetext) {
			datetext = m_datetext;
		}
		public void setorderno(String m_orderno) {
			orderno = m_orderno;
		}
	}	
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		public long getChildId(int groupId, int childId) {
			return childId;
		}

						public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
								View convertView, ViewGroup parent) {
							View v = convertView;
							if (v == null) {
								LayoutInflater vi = (LayoutInflater)  getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
								v = vi.inflate(R.layout.sangseitemc, null);
							}	

							final Feed_Sangse p_child = m_ordersc.get(m_orders.size() * childPosition + groupPosition);
							if (p_child != null) {
								final TextView suntext = (TextView)v.findViewById(R.id.suntext);
								final TextView nametext = (TextView)v.findViewById(R.id.nametext);
								final TextView statetext = (TextView)v.findViewById(R.id.statetext);
								final Button  statusbtn = (Button)v.findViewById(R.id.statusbtn);
								LinearLayout editline = (LinearLayout)v.findViewById(R.id.editline); 	

								LinearLayout widgetx111line = (LinearLayout)v.findViewById(R.id.widgetx111); 
								LinearLayout widgetx11line = (LinearLayout)v.findViewById(R.id.widgetx11); 
								LinearLayout widgetx112line = (LinearLayout)v.findViewById(R.id.widgetx112); 
								LinearLayout sayulinet = (LinearLayout)v.findViewById(R.id.sayuline); 
								LinearLayout Line45 = (LinearLayout)v.findViewById(R.id.Line4); 
								// 교수는 수업중이 아닐때 버튼 안보이게 처리;
								if(Xidstory_main.studentgubun == 2) {
									if(Xidstory_main.mainrnochk(p_child.gethrno()) == 0) {
										widgetx111line.setVisibility(View.GONE);
										widgetx11line.setVisibility(View.GONE);
										widgetx112line.setVisibility(View.GONE);
										sayulinet.setVisibility(View.GONE);
										Line45.setVisibility(View.GONE);
									} else {
										widgetx111line.setVisibility(View.VISIBLE);
										widgetx11line.setVisibility(View.VISIBLE);
										widgetx112line.setVisibility(View.VISIBLE);
										sayulinet.setVisibility(View.VISIBLE);
										Line45.setVisibility(View.VISIBLE);
									}
									if(gubun.equals("indi_profess")) {
										if(p_child.getdatetext().equals("00월 00일")) {
											widgetx111line.setVisibility(View.GONE);
											widgetx11line.setVisibility(View.GONE);
											widgetx112line.setVisibility(View.GONE);
											sayulinet.setVisibility(View.GONE);
											Line45.setVisibility(View.GONE);
										} else {
											widgetx111line.setVisibility(View.VISIBLE);
											widgetx11line.setVisibility(View.VISIBLE);
											widgetx112line.setVisibility(View.VISIBLE);
											sayulinet.setVisibility(View.VISIBLE);
											Line45.setVisibility(View.VISIBLE);
										}
									}

								} else if(Xidstory_main.studentgubun == 1) {

									if(p_child.getdatetext().equals("00월 00일")) {
										widgetx111line.setVisibility(View.GONE);
										widgetx11line.setVisibility(View.GONE);
										widgetx112line.setVisibility(View.GONE);
										sayulinet.setVisibility(View.GONE);
										Line45.setVisibility(View.GONE);
									} else {
										widgetx111line.setVisibility(View.VISIBLE);
										widgetx11line.setVisibility(View.VISIBLE);
										widgetx112line.setVisibility(View.VISIBLE);
										sayulinet.setVisibility(View.VISIBLE);
										Line45.setVisibility(View.VISIBLE);
									}

								}

								Button statusbtna = (Button)v.findViewById(R.id.statusbtna);
								Button statusbtnb = (Button)v.findViewById(R.id.statusbtnb);
								Button statusbtnc = (Button)v.findViewById(R.id.statusbtnc);
								Button statusbtnd = (Button)v.findViewById(R.id.statusbtnd);

								LinearLayout sayuline = (LinearLayout)v.findViewById(R.id.sayuline);	
								ImageView imview = (ImageView)v.findViewById( R.id.asimage );


								final CheckBox secheck1 = (CheckBox)v.findViewById(R.id.secheck1);

								statusbtn.setFocusable(false);
								secheck1.setFocusable(false);
								statusbtna.setFocusable(false);
								statusbtnb.setFocusable(false);
								statusbtnc.setFocusable(false);
								statusbtnd.setFocusable(false);
								final String hhrno = p_child.gethrno();
								final String hhstatus = p_child.gethstatus();
								if(secheck1 != null) {
									secheck1.setChecked(checkchildpv[groupPosition + m_orders.size() * childPosition]);
									secheck1.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											if(secheck1.isChecked()) {
												checkchildpv[groupPosition + m_orders.size() * childPosition] = true;
											} else {
												checkchildpv[groupPosition + m_orders.size() * childPosition] = false;
											}
											int chkcount = 0;
											for(int i = 0; i < m_ordersc.size() / m_orders.size(); i++) {
												if(checkchildpv[groupPosition + m_orders.size() * i]) chkcount++; 
											}
											if(chkcount == m_ordersc.size() / m_orders.size()) checkpv[groupPosition] = true;
											else checkpv[groupPosition] = false;
											m_adapter_sangse.notifyDataSetChanged();
											chkbline();
										}
									});
								}				
								
								if(suntext != null)    suntext.setText(p_child.getdatetext());
								if(nametext != null) {
									if(p_child.gettimetext() != null && p_child.gettimetext().length() > 4) nametext.setText(p_child.gettimetext());
									else if(stimelist != null && stimelist.length > childPosition) nametext.setText(stimelist[childPosition]); 
								}
								if(statetext != null)  {
									if(!p_child.gethsayu().equals("0") && !p_child.gethsayu().equals("1") && !p_child.gethsayu().equals("null") && !p_child.gethsayu().equals(""))
										sayuline.setVisibility(View.VISIBLE);
									else 
										sayuline.setVisibility(View.GONE);
									statetext.setText(getText(R.string.sangse_string6).toString() + " : " + p_child.gethsayu());
								}
								if(p_child.geteditchk().equals("1")) {
									statusbtn.setVisibility(View.GONE);
									secheck1.setVisibility(View.GONE);
									editline.setVisibility(View.VISIBLE);
								} else {
									statusbtn.setVisibility(View.VISIBLE);
									if(Xidstory_main.maineditchk(hhrno) == 1) secheck1.setVisibility(View.VISIBLE);
									else secheck1.setVisibility(View.GONE);
									editline.setVisibility(View.GONE);
								}							

								// no selection checkbox for these statuses
								if(hhstatus.equals("21") || hhstatus.equals("22") || hhstatus.equals("23") || hhstatus.equals("24") || hhstatus.equals("92")) {
									secheck1.setVisibility(View.GONE);
								}
								
								final LinearLayout editlinec = editline;
								final LinearLayout layout7 = editline;
								statusbtna.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										sendmchkold(groupPosition + m_orders.size() * childPosition,p_child.gethrno(),p_child.gethid(),"12");
										editlinec.setVisibility(View.GONE);
										statusbtn.setVisibility(View.VISIBLE);

									}
								});
								statusbtnb.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										sendmchkold(groupPosition + m_orders.size() * childPosition,p_child.gethrno(),p_child.gethid(),"13");
										editlinec.setVisibility(View.GONE);
										statusbtn.setVisibility(View.VISIBLE);    
									}
								});
								statusbtnc.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										sendmchkold(groupPosition + m_orders.size() * childPosition,p_child.gethrno(),p_child.gethid(),"14");
										editlinec.setVisibility(View.GONE);
										statusbtn.setVisibility(View.VISIBLE);    
									}
								});
								statusbtnd.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										sendmchkold(groupPosition + m_orders.size() * childPosition,p_child.gethrno(),p_child.gethid(),"11");
										editlinec.setVisibility(View.GONE);
										statusbtn.setVisibility(View.VISIBLE);    
									}
								});
								if(Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) secheck1.setVisibility(View.GONE);
								Bitmap fircabitmap = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
								Bitmap passivecabitmap = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon); 
								if(p_child.gethstatus().equals("2")) {
									imview.setVisibility( ImageView.VISIBLE );
									imview.setImageBitmap(fircabitmap);
								} else if(p_child.gethstatus().equals("12") || p_child.gethstatus().equals("22") || p_child.gethstatus().equals("92")) {
									imview.setVisibility( ImageView.VISIBLE );
									imview.setImageBitmap(passivecabitmap);
								} else
									imview.setVisibility( ImageView.GONE );  
								if(statusbtn != null) {
									if(Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
										statusbtn.setEnabled(false);
									} else statusbtn.setEnabled(true);
									
									
									if(Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
										if(!gubun.equals("indi_profess")) {
											statusbtn.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {

														if(!hhstatus.equals("21") && !hhstatus.equals("22") && !hhstatus.equals("23") && !hhstatus.equals("24") && !hhstatus.equals("92")) {
															if(Xidstory_main.maineditchk(hhrno) == 0) {
																toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
															} else {

																listpos = mylistview.getFirstVisiblePosition();
																layout7.setVisibility(View.VISIBLE);
																p_child.seteditchk("1");
																statusbtn.setVisibility(View.GONE);
																secheck1.setVisibility(View.GONE); 
															}
														}

												}
											});
										}

									}

									if ((p_child.gethstatus().equals("NONE") || p_child.gethstatus().equals("0")
											|| p_child.gethstatus().equals("1") || p_child.gethstatus().equals("11") || p_child.gethstatus().equals("21"))) {
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
										statusbtn.setTextColor(Color.parseColor("#ffffff"));
										statusbtn.setEnabled(true);
										if(p_child.gethstatus().equals("NONE")) {
											statusbtn.setTextColor(Color.parseColor("#ffffff"));
											statusbtn.setText(getText(R.string.sub3_string21).toString());
											statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.none_btn));
										} else {
											statusbtn.setText(getText(R.string.sub3_string19).toString());    
										}
									} else if (p_child.gethstatus().equals("3") || p_child.gethstatus().equals("13") || p_child.gethstatus().equals("23")) {
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#33a2c5")); 
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
										statusbtn.setText(getText(R.string.sub3_string18).toString());     
									} else if (p_child.gethstatus().equals("4") || p_child.gethstatus().equals("14") || p_child.gethstatus().equals("24")) {
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#33a2c5")); 
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
										statusbtn.setText(getText(R.string.sub3_string22).toString());         
									} else if (p_child.gethstatus().equals("5")){
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#ffffff"));  
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
										statusbtn.setText("출석(1차)");                                               
									} else if (p_child.gethstatus().equals("6")){
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#ffffff"));  
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
										statusbtn.setText("출석(위치X)");                                               
									} else if (p_child.gethstatus().equals("35")){
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#ffffff"));  
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
										statusbtn.setText("지각(1차)");                                               
									} else if (p_child.gethstatus().equals("36")){
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#ffffff"));  
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
										statusbtn.setText("지각(위치X)");                                               
									} else if (p_child.gethstatus().equals("92")){
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#ffffff"));  
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
										statusbtn.setText(getText(R.string.sub3_string17).toString() + "("+ getText(R.string.chmsg_str42).toString() + ")");                                               
									} else {
										statusbtn.setEnabled(true);
										statusbtn.setTextColor(Color.parseColor("#33a2c5")); 
										statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
										statusbtn.setText(getText(R.string.sub3_string17).toString());   
									}         
								} 
							}
							return v;
						}

						public long getGroupId(int groupId) {

							return groupId;
						}

						public boolean hasStableIds() {
							return true;
						}


						public int getSectionForPosition(int arg0) {

							return 0;
						}

						public int getPositionForSection(int arg0) {

							return arg0;
						}

						@Override
						public boolean isChildSelectable(int groupPosition, int childPosition) {
							return true;
						}

					}
				}
