package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;

public class sangsenew2 extends Activity implements OnTouchListener{
	static int listpos;
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static MyExpandableListAdapter m_adapter_sangse;
	static String[] stimelist;
	int c_complete = 1;
	static String gubun;
	static ExpandableListView mylistview;
	static Button statusbtna;
	static Button statusbtnb;
	static Button statusbtnc;
	static Button statusbtnd;
	
	public class MyExpandableListAdapter extends BaseExpandableListAdapter{
		 @Override
		    public Object getChild(int groupPosition, int childPosition) {
		        return m_ordersmain.get(groupPosition).getsublist().get(childPosition);
		    }
		 
		    @Override
		    public long getChildId(int groupPosition, int childPosition) {
		        return childPosition;
		    }
		 
		    @Override
		    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		        View v = convertView;
		        if (v == null) {
		        	LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	if(getText(R.string.Gongil).equals("Y"))
		        	{
		        		v = vi.inflate(R.layout.sangseitemc2, null);
		        	}
		        	else
		        	{
		        		v = vi.inflate(R.layout.sangseitemc, null);
		        	}
		        }
		        final Feed_Sangse p_child = m_ordersmain.get(groupPosition).getsublist().get(childPosition);
		        
		        if (p_child != null) {
		        	
		            TextView suntext = (TextView) v.findViewById(R.id.suntext);	
		            TextView nametext = (TextView) v.findViewById(R.id.nametext);
		            //Sayu
		            TextView statetext = (TextView) v.findViewById(R.id.statetext);	             
		            final Button statusbtn = (Button) v.findViewById(R.id.statusbtn);
		            //EditLine
		            final LinearLayout editlinec = (LinearLayout) v.findViewById(R.id.editline);
		            Button statusbtna = (Button) v.findViewById(R.id.statusbtna);
		            Button statusbtnb = (Button) v.findViewById(R.id.statusbtnb);
		            Button statusbtnc = (Button) v.findViewById(R.id.statusbtnc);
		            Button statusbtnd = (Button) v.findViewById(R.id.statusbtnd);
		            LinearLayout sayuline = (LinearLayout) v.findViewById(R.id.sayuline);
		            final ImageView asimage = (ImageView) v.findViewById(R.id.asimage);
		            final CheckBox secheck1 =  (CheckBox) v.findViewById(R.id.secheck1);	  		            
		            
		            	final String hstatus = p_child.gethstatus();
		            	final String etcinfo = p_child.getetcinfo();
		            	final String hrno = p_child.gethrno();
		            	statusbtn.setFocusable(false);
		            	secheck1.setFocusable(false);
		            	
		            	statusbtna.setFocusable(false);
		            	statusbtnb.setFocusable(false);
		            	statusbtnc.setFocusable(false);
		            	statusbtnd.setFocusable(false);
		            	
		            if(secheck1 != null)
		            {		            				                
	            		secheck1.setChecked(p_child.getcheck());
			            	secheck1.setOnClickListener(new OnClickListener(){
				            				@Override
				            				public void onClick(View v) {
				            				if(secheck1.isChecked() == true)
				            				{
				            					p_child.setcheck(true);
				            				}
				            				else
				            				{
				            					p_child.setcheck(false);
				            				}
				            				// the group is checked only when all of its children are checked
				            				ArrayList<Feed_Sangse> mlist = m_ordersmain.get(groupPosition).getsublist();
				            				int chknum = 0;
				            				for(int io=0; io < mlist.size(); io++)
				            				{
				            					if(mlist.get(io).getcheck() == true)
				            					{
				            						chknum = chknum + 1;
				            					}
				            				}
				            				Feed_SangseMain posnode = m_ordersmain.get(groupPosition);
				            				if(chknum == mlist.size())
				            				{
				            					posnode.setcheck(true);
				            				}
				            				else
				            				{
				            					posnode.setcheck(false);
				            				}
								            	m_adapter_sangse.notifyDataSetChanged();
								            	chkbline();
				            			}
			            	});
		            }
		            // date text
		            if (suntext != null) {
		               suntext.setText(p_child.getdatetext());
		            }     
		            // list_text(time)
		            if (nametext != null) {
		            	if(p_child.gettimetext() != null && p_child.gettimetext().length() > 4)
		            	{
		            		nametext.setText(p_child.gettimetext());
		            	}
		            	else
		            	{
		            		if(stimelist != null) {
		            			if(stimelist.length > childPosition) {
		            				nametext.setText(stimelist[childPosition]);
		            			}
		            		}
		            	}
		            }            		            
		            // sayu text
		            if (statetext != null) {
		            	if(p_child.gethsayu().equals("0") || p_child.gethsayu().equals("1")
		            			|| p_child.gethsayu().equals("null") || p_child.gethsayu().equals(""))
		            	{
		            		sayuline.setVisibility(View.GONE);
		            	}
		            	else
		            	{
		            		sayuline.setVisibility(View.VISIBLE);
		            	}
		            	statetext.setText(getText(R.string.sangse_string6).toString() + " : " + p_child.gethsayu());
		            } 
		            if(p_child.geteditchk().equals("1"))
		            {
		            	statusbtn.setVisibility(View.GONE);
		            	secheck1.setVisibility(View.GONE);
		            	editlinec.setVisibility(View.VISIBLE);
		            }
		            else
		            {
		            	statusbtn.setVisibility(View.VISIBLE);
		            	if(Xidstory_main.maineditchk(hrno) == 1 && c_complete == 1)
		            	{
		            		secheck1.setVisibility(View.VISIBLE);
		            	}
		            	else
		            	{
		            		secheck1.setVisibility(View.GONE);
		            	}
		            	editlinec.setVisibility(View.GONE);
		            }
		            
		            if(p_child.gethstatus().equals("21") ||
		        			p_child.gethstatus().equals("22") ||
		        			p_child.gethstatus().equals("23") ||
		        			p_child.gethstatus().equals("24")||
		        			p_child.gethstatus().equals("OUT"))
		            {
		            	secheck1.setVisibility(View.GONE);
		            }
		            if(p_child.gethstatus().equals("92") && !getText(R.string.GongilEdit).equals("Y"))
		            {
		            	secheck1.setVisibility(View.GONE);
		            }
		            
		            statusbtna.setOnClickListener(new OnClickListener(){
		        			public void onClick(View v) {
		        				if(hstatus.equals("92"))
		    					{
		    						if(getText(R.string.GongilEdit).equals("Y"))
		    						{
		    							sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "12");
		    						}
		    					}
		    					else
		    					{
		    						sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "12");
		    					}
		        				editlinec.setVisibility(View.GONE);
		        				statusbtn.setVisibility(View.VISIBLE);
		        			}
		            	});
		            statusbtnb.setOnClickListener(new OnClickListener(){
		        			public void onClick(View v) {
		    					if(hstatus.equals("92"))
		    					{
		    						if(getText(R.string.GongilEdit).equals("Y"))
		    						{
		    							sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "13");
		    						}
		    					}
		    					else
		    					{
		    						sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "13");
		    					}	        				
		        				editlinec.setVisibility(View.GONE);
		        				statusbtn.setVisibility(View.VISIBLE);
		        			}
		            	});
		            statusbtnc.setOnClickListener(new OnClickListener(){
		        			public void onClick(View v) {
		        				if(hstatus.equals("92"))
		    					{
		    						return;
		    					}
		        				if(getText(R.string.Gongil).equals("Y"))
		        				{
		        					editlinec.setVisibility(View.GONE);
		        					statusbtn.setVisibility(View.VISIBLE);
		        					p_child.seteditchk("0");
		        					ArrayList<String> slist = new ArrayList<String>();
	        						slist.add(p_child.gethrno());
		        					Intent gongil_intent = new Intent(getApplicationContext(),gongil.class);
		    	    				gongil_intent.putExtra("uid", p_child.gethid());
		    	    				gongil_intent.putExtra("uname", p_child.gethname());	    	    				
		    	    				gongil_intent.putExtra("rnolist", slist.toArray(new String[1]));
		    	    				startActivity(gongil_intent);
		        				}
		        				else
		        				{
		        					if(hstatus.equals("92"))
			    					{
			    						if(getText(R.string.GongilEdit).equals("Y"))
			    						{
			    							sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "14");
			    						}
			    					}
			    					else
			    					{
			    						sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "14");
			    					}
		        					editlinec.setVisibility(View.GONE);
		        					statusbtn.setVisibility(View.VISIBLE);
		        				}
		        			}
		            	});		            
		            statusbtnd.setOnClickListener(new OnClickListener(){
		        			public void onClick(View v) {
		        				if(hstatus.equals("92"))
		    					{
		    						if(getText(R.string.GongilEdit).equals("Y"))
		    						{
		    							sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "11");
		    						}
		    					}
		    					else
		    					{
		    						sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "11");
		    					}		    					
		        				editlinec.setVisibility(View.GONE);
		        				statusbtn.setVisibility(View.VISIBLE);
		        			}
		            	});
		            
		            	if(Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess"))
			            {
		            		secheck1.setVisibility(View.GONE);
			            }
		            	
		            	Bitmap bitmapauto = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
		            	Bitmap bitmappassive = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
		        		if(p_child.gethstatus().equals("2"))
	            		{
		        			asimage.setVisibility(View.VISIBLE);
		        			asimage.setImageBitmap(bitmapauto);
	            		}
		        		else if(p_child.gethstatus().equals("12"))
		        		{
		        			asimage.setVisibility(View.VISIBLE);
		        			asimage.setImageBitmap(bitmappassive);
		        		}
		        		else
		            	{
		            		asimage.setVisibility(View.GONE);
		            	}
		        		if(statusbtn != null) {
		        			if(Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
		        				statusbtn.setEnabled(false);
		        			}
		        			else {
		        				statusbtn.setEnabled(true);
		        			}
		        			if((Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) && !(gubun.equals("indi_profess"))) {
		        			statusbtn.setOnClickListener(new OnClickListener(){
		        				public void onClick(View v) {				        		
		        					if(hstatus.equals("21") ||
		        						hstatus.equals("22") ||
		        						hstatus.equals("23") ||
		        						hstatus.equals("24")||
		        						hstatus.equals("OUT")) {
		        						return;
		        					}
		        					if(hstatus.equals("92") && !getText(R.string.GongilEdit).equals("Y")) {
		        						return;
		        					}
		        					if(Xidstory_main.maineditchk(hrno) != 0 && c_complete != 0)
		        					{
		        						listpos = mylistview.getFirstVisiblePosition();
		        						editlinec.setVisibility(View.VISIBLE);
			        					p_child.seteditchk("1");
			        					statusbtn.setVisibility(View.GONE);
			        					secheck1.setVisibility(View.GONE);
		        					}
		        					else {
		        						toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
		        					}
		        				}
		        				});
		        			}
		            	if(p_child.gethstatus().equals("NONE") || p_child.gethstatus().equals("0") ||
		            			p_child.gethstatus().equals("1") || p_child.gethstatus().equals("11") ||
		    					p_child.gethstatus().equals("21"))
		    					{		            				
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));	
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setEnabled(true);
		    						if(p_child.gethstatus().equals("NONE"))
		    						{
		    							statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    							statusbtn.setText(getText(R.string.sub3_string21).toString());
		    							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.none_btn));
		    						}
		    						else
		    						{
		    							statusbtn.setText(getText(R.string.sub3_string19).toString());
		    						}
		    					}
		    					else if(p_child.gethstatus().equals("3") || p_child.gethstatus().equals("13") ||
		    					      p_child.gethstatus().equals("23"))	
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
		    						statusbtn.setText(getText(R.string.sub3_string18).toString());
		    					}
		    					else if(p_child.gethstatus().equals("4") || p_child.gethstatus().equals("14") ||
		    					      p_child.gethstatus().equals("24"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
		    						statusbtn.setText(getText(R.string.sub3_string22).toString());
		    					}
		    					else if(p_child.gethstatus().equals("5"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));	
		    						statusbtn.setText("출석(1차)");
		    					}
		    					else if(p_child.gethstatus().equals("6"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));	
		    						statusbtn.setText("출석(위치X)");
		    					}
		    					else if(p_child.gethstatus().equals("35"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));	
		    						statusbtn.setText("지각(1차)");
		    					}
		    					else if(p_child.gethstatus().equals("36"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));	
		    						statusbtn.setText("지각(위치X)");
		    					}
		    					else if(p_child.gethstatus().equals("92"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));	
		    						statusbtn.setText(getText(R.string.sub3_string17).toString() + "(" + getText(R.string.chmsg_str42).toString() + ")");
		    					}
		    					else if(p_child.gethstatus().equals("OUT"))
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));	

		    						statusbtn.setText(etcinfo);
		    					}
		    					else
		    					{
		    						statusbtn.setEnabled(true);
		    						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
		    						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
		    						statusbtn.setText(getText(R.string.sub3_string17).toString());
		    					}
		        			}
		        }

		        return v;
		    }	        
		    @Override
		    public int getChildrenCount(int groupPosition) {	    	
		        return m_ordersmain.get(groupPosition).getsublist().size();
		    }
		 
		    @Override
		    public Object getGroup(int groupPosition) {
		        return m_ordersmain.get(groupPosition);
		    }
		 
		    @Override
		    public int getGroupCount() {
		        return m_ordersmain.size();
		    }
		 
		    @Override
		    public long getGroupId(int groupPosition) {
		        return groupPosition;
		    }
		 
		    @Override
		    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {	
		        View v = convertView;
		 
		        if (v == null) {
		        	LayoutInflater vi =
							(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);							
					v = vi.inflate(R.layout.sangseitem, null);
		        }
		        
		        final Feed_SangseMain titleEntry = m_ordersmain.get(groupPosition);
		        
		        if (titleEntry != null) {
		        	 
		            TextView group_text = (TextView) v.findViewById(R.id.grouptext);
		            ImageView imageView = (ImageView) v.findViewById(R.id.dstatus);	
		            final CheckBox secheck =  (CheckBox) v.findViewById(R.id.secheck);		                
	            		            		            
	            	final String hstatus = titleEntry.gethstatus();		            	
	            	if(secheck != null)
		            {
	            		secheck.setChecked(titleEntry.getcheck());		            			                
	            		secheck.setOnClickListener(new OnClickListener(){
	            		
	            				@Override
	            				public void onClick(View v) {
	            					if(secheck.isChecked() == true)
		            				{
	            						m_ordersmain.get(groupPosition).setcheck(true);
	            						titleEntry.setcheck(true);
		            				}
		            				else
		            				{
		            					m_ordersmain.get(groupPosition).setcheck(false);
		            					titleEntry.setcheck(false);
		            				}
			            			// apply the group check state to all of its children
			            			ArrayList<Feed_Sangse> mlist = m_ordersmain.get(groupPosition).getsublist();
					            	for(int i=0; i < mlist.size(); i++)
					            	{
					            		mlist.get(i).setcheck(m_ordersmain.get(groupPosition).getcheck());
					            	}
					            	m_adapter_sangse.notifyDataSetChanged();
					            	chkbline();
	            				}
	            				});	            		
		            }
	            	
		            // group text
		            if (group_text != null) {
		            	if(titleEntry.gettimetext() != null && titleEntry.gettimetext().length() > 4)
		            	{
		            		 group_text.setText(titleEntry.gettimetext());
		            	}
		            	else
		            	{
		            		if(titleEntry.getdatetext() != null && titleEntry.getdatetext().length() >= 10)
		            		{
		            			String setgtxt = titleEntry.getdatetext();
		            			group_text.setText(setgtxt.substring(5,10));
		            		}
		            		else
		            		{
		            			Date d = new Date();
			            		group_text.setText(String.format("%tm", d) + "-"+
			    			           			   String.format("%td", d));		
		            		}
		            	}
		            }	            
		            // image
		            if (imageView != null) {
		            	if(hstatus.equals("NONE"))
		            	{
		            		imageView.setBackgroundResource(R.drawable.greenbox);
		            	}
		            	else if(hstatus.equals("ABS"))
		            	{
		            		imageView.setBackgroundResource(R.drawable.redbox);
		            	}
		            	else
		            	{
		            		imageView.setBackgroundResource(R.drawable.blackbox);
		            	}
		            }	               		            		           
		        }		 
		        return v;
		    }
		    @Override
		    public boolean hasStableIds() {
		        return true;
		    }
		 
		    @Override
		    public boolean isChildSelectable(int arg0, int arg1) {
		        return true;
		    }
	}
	
	class Feed_Sangse{
		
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
		private boolean check;
		 
	    public Feed_Sangse(String hrno, String hid, String hname, String hstatus, String hsayu, String dept, 
	    		 String grade, String etcinfo, String editchkc, String timetext, String datetext){
	    	this.hrno = hrno;
	    	this.hid = hid;
	    	this.hname = hname;
	        this.hstatus = hstatus;
	        this.hsayu = hsayu;
	        this.dept = dept;
	        this.grade = grade;
	        this.etcinfo = etcinfo;
	        this.editchkc = editchkc;
	        this.timetext = timetext;
	        this.datetext = datetext;	        
	        this.check = false;
	    }
	 
	    public String gethrno(){
	    	return hrno;
	    }
	    public String gethid(){
	    	return hid;
	    }
	    public String gethname(){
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
		public boolean getcheck() {
			return check;
		}
		public void sethrno(String hrno) {
			this.hrno = hrno;
		}		
		public void sethid(String hid) {
			this.hid = hid;
		}
		public void sethname(String hname) {
			this.hname = hname;
		}
		public void sethstatus(String hstatus) {
			this.hstatus = hstatus;
		}
		public void sethsayu(String hsayu) {
			this.hsayu = hsayu;
		}
		public void setdept(String dept) {
			this.dept = dept;
		}
		public void setgrade(String grade) {
			this.grade = grade;
		}
		public void setetcinfo(String etcinfo) {
			this.etcinfo = etcinfo;
		}
		public void seteditchk(String editchkc) {
			this.editchkc = editchkc;
		}
		public void settimetext(String timetext) {
			this.timetext = timetext;
		}
		public void setdatetext(String datetext) {
			this.datetext = datetext;
		}
		public void setcheck(boolean check) {
			this.check = check;
		}
	}
	
	class Feed_SangseMain{
		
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
		private boolean check;
		private ArrayList<Feed_Sangse> sublist;
		 
	    public Feed_SangseMain(String hrno, String hid, String hname, String hstatus, String hsayu, String dept,  
	    		 String grade, String etcinfo, String editchkc, String timetext, String datetext, ArrayList<Feed_Sangse> sublist){
	    	this.hrno = hrno;
	    	this.hid = hid;
	    	this.hname = hname;
	        this.hstatus = hstatus;
	        this.hsayu = hsayu;
	        this.dept = dept;
	        this.grade = grade;
	        this.etcinfo = etcinfo;
	        this.editchkc = editchkc; 
	        this.timetext = timetext;
	        this.datetext = datetext;
	        this.sublist = sublist;
	        this.check = false;
	    }
	 
	    public String gethrno(){
	    	return hrno;
	    }
	    public String gethid(){
	    	return hid;
	    }
	    public String gethname(){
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
		public boolean getcheck() {
			return check;
		}
		public ArrayList<Feed_Sangse> getsublist(){
	    	return sublist;
	    }
		public void sethrno(String hrno) {
			this.hrno = hrno;
		}		
		public void sethid(String hid) {
			this.hid = hid;
		}
		public void sethname(String hname) {
			this.hname = hname;
		}
		public void sethstatus(String hstatus) {
			this.hstatus = hstatus;
		}
		public void sethsayu(String hsayu) {
			this.hsayu = hsayu;
		}
		public void setdept(String dept) {
			this.dept = dept;
		}
		public void setgrade(String grade) {
			this.grade = grade;
		}
		public void setetcinfo(String etcinfo) {
			this.etcinfo = etcinfo;
		}
		public void seteditchk(String editchkc) {
			this.editchkc = editchkc;
		}
		public void settimetext(String timetext) {
			this.timetext = timetext;
		}
		public void setdatetext(String datetext) {
			this.datetext = datetext;
		}
		public void setcheck(boolean check) {
			this.check = check;
		}		
	}	

}
