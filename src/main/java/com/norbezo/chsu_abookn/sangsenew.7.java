package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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

public class sangsenew extends Activity implements android.view.View.OnTouchListener {
	static MyExpandableListAdapter m_adapter_sangse;
	static ArrayList<Feed_Sangse> m_orders = null;
	static ArrayList<Feed_Sangse> m_ordersc = null;
	
    static ExpandableListView mylistview ;
    
    static int listpos;
    static Button statusbtna; 
    static Button statusbtnb; 
    static Button statusbtnc; 
    static Button statusbtnd;
    static String[] sclasslist ;
    static String gubun ;
    static boolean[] checkpv;
	static boolean[] checkchildpv;
    public static ImageLoader imageLoader;
    
    
    public class MyExpandableListAdapter extends BaseExpandableListAdapter 
	{		
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,  View convertView, final ViewGroup parent) 
		{
			final View v;			
			if (convertView == null) 
			{				
				final LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
				if (Xidstory_main.viewgubun.equals("text")) v = vi.inflate(R.layout.sangseitem, null);				
				else if (gubun.equals("indi") ||gubun.equals("indistu") ) v =vi.inflate(R.layout.sangseitem, null);
				else v = vi.inflate(R.layout.sangseitemimage, null);	
			} 
			else {v = convertView;}		
			 
			final Feed_Sangse fetchGroup = m_orders.get(groupPosition);
			
			
			if (fetchGroup != null) {
				final TextView skukwaName = (TextView) v.findViewById(R.id.suntext);
				final TextView autoserialValue = (TextView) v.findViewById(R.id.nametext);
				final TextView hsayuValue = (TextView) v.findViewById(R.id.statetext);
				final Button statusbtn = (Button)v.findViewById(R.id.statusbtn);
				final LinearLayout editline = (LinearLayout)v.findViewById(R.id.editline);
				final LinearLayout statusline=(LinearLayout)v.findViewById(R.id.linestatus);
				final Button statusbtna=(Button)v.findViewById(R.id.statusbtna);
				final Button statusbtnb=(Button)v.findViewById(R.id.statusbtnb);
				final Button statusbtnc=(Button)v.findViewById(R.id.statusbtnc);
				final Button statusbtnd=(Button)v.findViewById(R.id.statusbtnd);
				final CheckBox secheck1 =(CheckBox) v.findViewById(R.id.secheck1);
				final String hhrno = fetchGroup.gethrno();
				final String hhid  =fetchGroup.gethid();
				secheck1.setFocusable(false);
				
				if (secheck1!=null){
					if (Xidstory_main.studentgubun==1 
							|| Xidstory_main.maineditchk(hhrno)==0) {
						secheck1.setVisibility(View.GONE);
					}
					
					secheck1.setChecked(checkpv[groupPosition]);

					// checking a student checks all of its sessions that are not already set by hand
					secheck1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (Xidstory_main.maineditchk(hhrno)==1) {
								if (secheck1.isChecked()){
									checkpv[groupPosition] =true;
									for (int k=0;k<m_ordersc.size()/m_orders.size();k++){
										String sst = m_ordersc.get(groupPosition+m_orders.size()*k).gethstatus();
										Log.e("hstatus",sst);
										if (sst.equals("21") ||sst.equals("22") ||sst.equals("23") 
												||sst.equals("24") ||sst.equals("92")) {
										}else	checkchildpv[groupPosition+m_orders.size()*k] = true;
									}
									m_adapter_sangse.notifyDataSetChanged();
								}else {
									checkpv[groupPosition] =false;
									for (int k=0;k<m_ordersc.size()/m_orders.size();k++){
										checkchildpv[groupPosition+m_orders.size()*k] = false;
									}									
									m_adapter_sangse.notifyDataSetChanged();
								}
								chkbline();
							}
						}
					});
				}
				
				statusbtnd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendmchk(sclasslist,hhid, "11");
						editline.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
						secheck1.setVisibility(View.VISIBLE);
					}
				});
					
				statusbtna.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendmchk(sclasslist,hhid, "12");
						editline.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
						secheck1.setVisibility(View.VISIBLE);
					}
				});

				statusbtnb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendmchk(sclasslist,hhid, "13");
						editline.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
						secheck1.setVisibility(View.VISIBLE);

					}
				});
			
				statusbtnc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendmchk(sclasslist,hhid, "14");
						editline.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
						secheck1.setVisibility(View.VISIBLE);
					}
				});
				
				LinearLayout sayuLine = (LinearLayout) v.findViewById(R.id.sayuline);

				ImageView asImage = (ImageView) v.findViewById(R.id.asimage);

				if (Xidstory_main.viewgubun.equals("image") && !gubun.equals("indi") && !gubun.equals("indistu")) {
			
					
					
					try{						
						ImageView profileImage = (ImageView) v.findViewById(R.id.profileimage);	
						if (profileImage != null) {							
							
							final String imageurl = getResources().getString(R.string.imageurl)+ 
									fetchGroup.gethid()+".jpg";	
							
							Log.e("URL",imageurl);
							// "local" means no image server: show placeholder pictures in rotation
							if (getResources().getString(R.string.imageurl).equals("local")) {			
								final Bitmap bmidphoto = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
								final Bitmap bm01 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
								final Bitmap bm02 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
								final Bitmap bm03 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
								final Bitmap bm04 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
								final Bitmap bm05 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
								final Bitmap bm06 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
								final Bitmap bm07 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
								final Bitmap bm08 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
								final Bitmap bm09 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
								final Bitmap bm10 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
								
								profileImage.setImageBitmap(bmidphoto);
								try{
									if( groupPosition%10==0)  profileImage.setImageBitmap(bm01);
									if( groupPosition%10==1)  profileImage.setImageBitmap(bm02);
									if( groupPosition%10==2)  profileImage.setImageBitmap(bm03);
									if( groupPosition%10==3)  profileImage.setImageBitmap(bm04);
									if( groupPosition%10==4)  profileImage.setImageBitmap(bm05);
									if( groupPosition%10==5)  profileImage.setImageBitmap(bm06);
									if( groupPosition%10==6)  profileImage.setImageBitmap(bm07);
									if( groupPosition%10==7)  profileImage.setImageBitmap(bm08);
									if( groupPosition%10==8)  profileImage.setImageBitmap(bm09);
									if( groupPosition%10==9)  profileImage.setImageBitmap(bm10);
								}catch (Exception e) {
								}
								
							} else imageLoader.DisplayImage(imageurl, profileImage);		
						}	
					}catch (Exception e) {
					}
				}
				
				if(fetchGroup.geteditchk().equals("1")) {
					statusbtn.setVisibility(View.GONE);
					secheck1.setVisibility(View.GONE);
					editline.setVisibility(View.VISIBLE);
				} else {
					statusbtn.setVisibility(View.VISIBLE);
					if (Xidstory_main.studentgubun==1 
							|| Xidstory_main.maineditchk(hhrno)==0) {
					}else {
						secheck1.setVisibility(View.VISIBLE);
					}
					editline.setVisibility(View.GONE);
				}
				
     			statusbtna.setFocusable(false);
     			statusbtnb.setFocusable(false);
     			statusbtnc.setFocusable(false);
     			statusbtnd.setFocusable(false);

				statusbtn.setFocusable(false);
				
				if (skukwaName != null) {skukwaName.setText(Integer.toString(groupPosition+1));	}
				
				if (autoserialValue != null) { 
					
					autoserialValue.setText(fetchGroup.gethname());
					
					final String etcstr ;
					if (fetchGroup.getetcinfo() != null && !fetchGroup.getetcinfo().equals("") && !fetchGroup.getetcinfo().equals("null") && !gubun.equals("indi") && !gubun.equals("indistu") 	) {
						if (fetchGroup.getetcinfo().equals("\u203b")) etcstr = " \ud2b9\uae30\uc0dd";						
						else if (fetchGroup.getetcinfo().equals("\u25c8")) etcstr = " \uc678\uad6d\uc778";						 
						else etcstr = " " + fetchGroup.getetcinfo();										
						SpannableStringBuilder ssb = new SpannableStringBuilder(etcstr);				  
						ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, etcstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						autoserialValue.append(ssb);
					}
	
					if(!fetchGroup.getdept().equals("")&& !fetchGroup.getdept().equals(" ") && !fetchGroup.getgrade().equals(" ")){
						String etclist1 ="\n" + fetchGroup.getdept() + "  " + fetchGroup.getgrade();										
						SpannableStringBuilder ssb1 = new SpannableStringBuilder(etclist1);				  
						ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, etclist1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						autoserialValue.append(ssb1);		
					}					
					
					// tally this student's statuses over all sessions
					int okchn=0;int nonchn=0;int nochkchn=0;
					for (int k=0;k<m_ordersc.size()/m_orders.size();k++){
						Feed_Sangse fetchlist1 = m_ordersc.get(groupPosition+m_orders.size()*k);
						
						if (fetchlist1.gethstatus().equals("0") ||fetchlist1.gethstatus().equals("1") 
								|| fetchlist1.gethstatus().equals("11") || fetchlist1.gethstatus().equals("21")) {
							nochkchn++;
						} else if (fetchlist1.gethstatus().equals("3") || fetchlist1.gethstatus().equals("13") 
								|| fetchlist1.gethstatus().equals("23") || fetchlist1.gethstatus().equals("35")
								|| fetchlist1.gethstatus().equals("36") || fetchlist1.gethstatus().equals("4")
								|| fetchlist1.gethstatus().equals("14") || fetchlist1.gethstatus().equals("24")) {
							okchn++;
						} else if (fetchlist1.gethstatus().equals("2") || fetchlist1.gethstatus().equals("12") 
									|| fetchlist1.gethstatus().equals("22") || fetchlist1.gethstatus().equals("92")
									|| fetchlist1.gethstatus().equals("5") || fetchlist1.gethstatus().equals("6")) {
							nonchn++;
						}
					}
					final String oknstr ="\n"+ getText(R.string.sub3_string17).toString() + ":"+ Integer.toString(nonchn) ;
					final String nocknstr ="  "+ getText(R.string.sub3_string18).toString() + ","  + getText(R.string.sub3_string22).toString() +":" + Integer.toString(okchn); 
					final String nochknstr ="  "+ getText(R.string.sub3_string19).toString() +":"+ Integer.toString(nochkchn); 

					SpannableStringBuilder ssb2 = new SpannableStringBuilder(oknstr);				  
					ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, oknstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					SpannableStringBuilder ssb3 = new SpannableStringBuilder(nocknstr);				  
					ssb3.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, nocknstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					SpannableStringBuilder ssb4 = new SpannableStringBuilder(nochknstr);				  
					ssb4.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, nochknstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					autoserialValue.append(ssb2);
					autoserialValue.append(ssb3);
					autoserialValue.append(ssb4);
				}	
				
				
				if (hsayuValue != null) {										
					if (fetchGroup.gethsayu().equals("0") || fetchGroup.gethsayu().equals("1") || fetchGroup.gethsayu().equals("null") || fetchGroup.gethsayu().equals(""))	{
						sayuLine.setVisibility(View.GONE);
					}else {
						sayuLine.setVisibility(View.VISIBLE);
					}
					sayuLine.setVisibility(View.GONE);
	
					hsayuValue.setText(getText(R.string.sangse_string6).toString()+" : " + fetchGroup.gethsayu());
					
				}
				
				final Bitmap bitSrcAs = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
				final Bitmap bitSrcAsp = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
				
				if (fetchGroup.gethstatus().equals("2") ) {
					asImage.setVisibility(View.VISIBLE);		
					asImage.setImageBitmap(bitSrcAs); 
				}else if (fetchGroup.gethstatus().equals("12")  || fetchGroup.gethstatus().equals("22")  || fetchGroup.gethstatus().equals("92")){
					asImage.setVisibility(View.VISIBLE);		
					asImage.setImageBitmap(bitSrcAsp);                  		
				} 
				else {
					asImage.setVisibility(View.GONE);		
				}
				
				if (statusbtn != null ){
					asImage.setVisibility(View.GONE);		
					statusbtn.setVisibility(View.GONE);		
					if (Xidstory_main.studentgubun==1) {
						statusbtn.setEnabled(false); 
					} else {
						statusbtn.setEnabled(true); 
					}					
				
					if (Xidstory_main.studentgubun==0 ||Xidstory_main.studentgubun==2) {
						statusbtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (Xidstory_main.maineditchk(hhrno)==0) {
									toastshow("\ucd9c\uacb0\uc815\ubcf4\ub97c \ubcc0\uacbd\ud560\uc218 \uc788\ub294 \uc2dc\uac04\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
								} else {
									listpos=mylistview.getFirstVisiblePosition();
									editline.setVisibility(View.VISIBLE);
									fetchGroup.seteditchk("1");    
									secheck1.setVisibility(View.GONE);
									statusbtn.setVisibility(View.GONE);
								}
							}
						});
					}
					
					if (!fetchGroup.gethstatus().equals("NONE") && !fetchGroup.gethstatus().equals("0") && !fetchGroup.gethstatus().equals("1") && !fetchGroup.gethstatus().equals("11") && !fetchGroup.gethstatus().equals("21")){
					
						if (fetchGroup.gethstatus().equals("3")||fetchGroup.gethstatus().equals("13")||fetchGroup.gethstatus().equals("23")){
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
							statusbtn.setText(getText(R.string.sub3_string18).toString());
						} else if (fetchGroup.gethstatus().equals("4")||fetchGroup.gethstatus().equals("14")||fetchGroup.gethstatus().equals("24")){
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
							statusbtn.setText(getText(R.string.sub3_string22).toString());
						} else if (fetchGroup.gethstatus().equals("5")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
							statusbtn.setText("\ucd9c\uc11d(1\ucc28)");
						} else if (fetchGroup.gethstatus().equals("6")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
							statusbtn.setText("\ucd9c\uc11d(\uc704\uce58X)");
						} else if (fetchGroup.gethstatus().equals("35")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
							statusbtn.setText("\uc9c0\uac01(1\ucc28)");
						} else if (fetchGroup.gethstatus().equals("36")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
							statusbtn.setText("\uc9c0\uac01(\uc704\uce58X)");
						} else if (fetchGroup.gethstatus().equals("92")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
							statusbtn.setText(getText(R.string.sub3_string17).toString() + "(" + getText(R.string.chmsg_str42).toString() + ")");
						} 
						
						
						else {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
							statusbtn.setText(getText(R.string.sub3_string17).toString());
						}
						
					} else {
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						statusbtn.setTextColor(Color.parseColor("#ffffff"));
						statusbtn.setEnabled(true);
						
						if (fetchGroup.gethstatus().equals("NONE")) {
							statusbtn.setText(getText(R.string.sub3_string21).toString());
						} else {
							statusbtn.setText(getText(R.string.sub3_string19).toString());						
						}
					}
				}
				if (Xidstory_main.viewgubun.equals("text") || gubun.equals("indi") || gubun.equals("indistu")){
					statusline.setVisibility(View.GONE);
				}
			
			}
			
			return( v );
		}
	}
    
}
