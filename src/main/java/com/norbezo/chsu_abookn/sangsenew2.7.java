package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class sangsenew2 extends Activity implements OnTouchListener {
    public static ImageLoader imageLoader;
    static String gubun;
	static TextView sutext;
	static LinearLayout allline;
	private int[] groupStatus;
	static ArrayList<Feed_SangseMain> m_ordersmain = null;
	static MyExpandableListAdapter m_adapter_sangse = null;
    static String[] sclasslist;
    static ExpandableListView mylistview;
	int c_complete = 1;
    static int listpos = 0;

    static Button statusbtna;
    static Button statusbtnb;
    static Button statusbtnc;
    static Button statusbtnd;

	void chkbline() {
		int cut = 0;

		for(int a = 0; a < m_ordersmain.size(); a++) {
			ArrayList<Feed_Sangse> m_subordersmain = m_ordersmain.get(a).getsublist(); 

			for(int i = 0; i < m_subordersmain.size(); i++) {
				Feed_Sangse order = m_subordersmain.get(i);
				if(order.getcheck()) {
					cut++;
				}
			}
		}

		if(cut > 0) {
			allline.setVisibility(View.VISIBLE);
		} else {
			allline.setVisibility(View.GONE);
		}

		sutext.setText(Integer.toString(cut)+"건 ");		
	}

    private void setListEvent() {
	 	 
        mylistview.setOnGroupExpandListener(new OnGroupExpandListener() {
		     public void onGroupExpand(int groupPosition) {
		                
		        if(groupStatus!=null){
		            groupStatus[groupPosition]=1;
		        }
		     }
		});
		 
		mylistview.setOnGroupCollapseListener(new OnGroupCollapseListener() {
		   public void onGroupCollapse(int groupPosition) {
		       if(groupStatus!=null){
		          groupStatus[groupPosition]=0;  
		       }
		    }
		});
    }

    public int chk_complete(String scode) {
    	SQLiteDatabase mdb;
        mdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        String query = "select sedit from roll_book_subject where scode=?";
        Cursor cu = mdb.rawQuery(query, new String[] { String.valueOf(scode) });
        cu.moveToFirst();
        int count = cu.getCount();

        int chk = 1;

        if(count > 0) {
        	String sedit = cu.getString(0);

            if(sedit.equals("1")) {
            	chk = 0;
            } else {
            	chk = 1;
            }
        } else {
        	chk = 1;
        }

        cu.close();
        mdb.close();
        
        return chk;
    }

    public int editchk(String scode) {
        int chk = 1;
        return chk;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	    Context ctx;
		public MyExpandableListAdapter(Context mainmenu) {
	        ctx = mainmenu;

		}

	    public Object getChild(int groupPosition, int childPosition) {
	        return m_ordersmain.get(groupPosition).getsublist().get(childPosition);
	    }

	    public int getChildrenCount(int groupPosition) {
	        return m_ordersmain.get(groupPosition).getsublist().size();
	    }

	    public Object getGroup(int groupPosition) {
	        return m_ordersmain.get(groupPosition);
	    }

	    public int getGroupCount() {
	        return m_ordersmain.size();
	    }

		public View getConvertView(View v, int table) {
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(table, null);
	        }
	        return v;
		}

	    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	        View v = convertView;
			if (v == null) 
	        {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            if(Xidstory_main.viewgubun.equals("text")) {
		            v = vi.inflate(R.layout.sangseitem, null);
	            } else if(gubun.equals("indi") || gubun.equals("indistu") || gubun.equals("indi_profess")) {
	            	v = vi.inflate(R.layout.sangseitem, null);
	            } else {
	            	v = vi.inflate(R.layout.sangseitemimage, null);
	            }
	        }
	        
	        final Feed_SangseMain m_orders = m_ordersmain.get(groupPosition);
	        if (m_orders != null)
	        {
				TextView suntext = (TextView) v.findViewById(R.id.suntext);
				TextView nametext = (TextView) v.findViewById(R.id.nametext);
				TextView statetext = (TextView) v.findViewById(R.id.statetext);
				final Button statusbtn = (Button) v.findViewById(R.id.statusbtn);
				final LinearLayout editline = (LinearLayout) v.findViewById(R.id.editline);
				final Button statusbtna = (Button) v.findViewById(R.id.statusbtna);
				final Button statusbtnb = (Button) v.findViewById(R.id.statusbtnb);
				final Button statusbtnc = (Button) v.findViewById(R.id.statusbtnc);
				final Button statusbtnd = (Button) v.findViewById(R.id.statusbtnd);
	            CheckBox secheck = (CheckBox) v.findViewById(R.id.secheck1);

				String hrno = m_orders.gethrno();
				m_orders.gethid();

				secheck.setFocusable(false);
                if(secheck != null) {
                    if(Xidstory_main.studentgubun == 1 || Xidstory_main.maineditchk(hrno) == 0 || gubun.equals("indi_profess") || c_complete == 0) {
                        secheck.setVisibility(View.GONE);
                    }
	            	secheck.setChecked(m_orders.getcheck());
	                secheck.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
					    	if(Xidstory_main.maineditchk(hrno) == 1 && c_complete == 1) {
					    		if(secheck.isChecked()) {
					    			m_orders.setcheck(true);
					    			ArrayList<Feed_Sangse> m_subordersmain = m_ordersmain.get(groupPosition).getsublist();
					    			for(int i = 0; i < m_subordersmain.size(); i++) {
										Feed_Sangse order = m_subordersmain.get(i);
										if(!order.gethstatus().equals("OUT")) {
											if(order.gethstatus().equals("21") || order.gethstatus().equals("22") || order.gethstatus().equals("23") || order.gethstatus().equals("24") || order.gethstatus().equals("92")) {
												order.setcheck(false);
											} else {
												order.setcheck(true);
											}
										}
					    			}
					    			m_adapter_sangse.notifyDataSetChanged();
					    		} else {
					    			m_orders.setcheck(false);
					    			ArrayList<Feed_Sangse> m_subordersmain = m_ordersmain.get(groupPosition).getsublist();
					    			for(int i = 0; i < m_subordersmain.size(); i++) {
										Feed_Sangse order = m_subordersmain.get(i);
										order.setcheck(false);
					    			}
					    			m_adapter_sangse.notifyDataSetChanged();
					    		}
					    		chkbline();
					    	}
					  }
	                });
	            }

	            statusbtna.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
                          sendmchk(sclasslist, m_orders.gethid(), "12");
                          editline.setVisibility(View.GONE);
                          statusbtn.setVisibility(View.VISIBLE);
                          secheck.setVisibility(View.VISIBLE);

					  }
	            });
	            statusbtnb.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
                          sendmchk(sclasslist, m_orders.gethid(), "13");
                          editline.setVisibility(View.GONE);
                          statusbtn.setVisibility(View.VISIBLE);
                          secheck.setVisibility(View.VISIBLE);

					  }
	            });
	            statusbtnc.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
                          sendmchk(sclasslist, m_orders.gethid(), "14");
                          editline.setVisibility(View.GONE);
                          statusbtn.setVisibility(View.VISIBLE);
                          secheck.setVisibility(View.VISIBLE);

					  }
	            });
	            statusbtnd.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
                          sendmchk(sclasslist, m_orders.gethid(), "11");
                          editline.setVisibility(View.GONE);
                          statusbtn.setVisibility(View.VISIBLE);
                          secheck.setVisibility(View.VISIBLE);

					  }
	            });

				LinearLayout sayuline = (LinearLayout)v.findViewById(R.id.sayuline);
				ImageView asimage = (ImageView)v.findViewById(R.id.asimage); 

				try {
		            if(Xidstory_main.viewgubun.equals("image") && !gubun.equals("indi") && !gubun.equals("indistu") && !gubun.equals("indi_profess")) {
			            ImageView profileimage = (ImageView) v.findViewById(R.id.profileimage);      
			            if(profileimage != null) {
		        			String image_url = getString(R.string.imageurl) + m_orders.gethid() + ".jpg";

		        			if(!getString(R.string.imageurl).equals("local")) {
			        			imageLoader.DisplayImage(image_url, profileimage);
		        			} else {
		        				// "local" mode: show a placeholder picked by position instead of loading a photo
		        				Bitmap img1, img2, img3, img4, img5, img6, img7, img8, img9, img10, img11;
		        		        img1 = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
		        				img2 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
		        				img3 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
		        				img4 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
		        				img5 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
		        				img6 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
		        				img7 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
		        				img8 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
		        				img9 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
		        				img10 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
		        				img11 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);

		        				try {
		            				profileimage.setImageBitmap(img1);
		            				if((groupPosition % 10) == 0) {
		            					profileimage.setImageBitmap(img2);
		            				} else if((groupPosition % 10) == 1) {
		            					profileimage.setImageBitmap(img3);
		            				} else if((groupPosition % 10) == 2) {
		            					profileimage.setImageBitmap(img4);
		            				} else if((groupPosition % 10) == 3) {
		            					profileimage.setImageBitmap(img5);
		            				} else if((groupPosition % 10) == 4) {
		            					profileimage.setImageBitmap(img6);
		            				} else if((groupPosition % 10) == 5) {
		            					profileimage.setImageBitmap(img7);
		            				} else if((groupPosition % 10) == 6) {
		            					profileimage.setImageBitmap(img8);
		            				} else if((groupPosition % 10) == 7) {
		            					profileimage.setImageBitmap(img9);
		            				} else if((groupPosition % 10) == 8) {
		            					profileimage.setImageBitmap(img10);
		            				} else if((groupPosition % 10) == 9) {
		            					profileimage.setImageBitmap(img11);
		            				}
		        				} catch(Exception e) {
		        				}
		        			}
			            }
		            }
				} catch (Exception e) {
	            }

				if(m_orders.geteditchk().equals("1")) {
					statusbtn.setVisibility(View.GONE);
					secheck.setVisibility(View.GONE);
					editline.setVisibility(View.VISIBLE);
				} else {
					statusbtn.setVisibility(View.VISIBLE);
                    if(Xidstory_main.studentgubun == 1 || Xidstory_main.maineditchk(hrno) == 0 || gubun.equals("indi_profess") || c_complete == 0) {
                    } else {
						secheck.setVisibility(View.VISIBLE);
                    }
					editline.setVisibility(View.GONE);
				}

	            statusbtna.setFocusable(false);
	            statusbtnb.setFocusable(false);
	            statusbtnc.setFocusable(false);
	            statusbtnd.setFocusable(false);
	            statusbtn.setFocusable(false);
	            
	            if (suntext != null) {
	            	suntext.setText(Integer.toString(groupPosition+1));
	            }
	            
	            if (nametext != null) {                	
	            	nametext.setText(m_orders.gethname());

	            	if(m_orders.getetcinfo() != null && m_orders.getetcinfo() != "" && !m_orders.getetcinfo().equals("null") && !gubun.equals("indi") && (!gubun.equals("indistu") || gubun.equals("indi_profess"))) {
						String valuestring1 = " " + m_orders.getetcinfo();
						SpannableStringBuilder ssb1 = new SpannableStringBuilder(valuestring1);
						ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, valuestring1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(ssb1);
		            }
					
					if(m_orders.getdept().equals("") || m_orders.getdept().equals(" ")
						|| m_orders.getgrade().equals(" ")) {
					} else {
						String valuestring2 = "\n" + m_orders.getdept() + "  " + m_orders.getgrade();
						SpannableStringBuilder ssb2 = new SpannableStringBuilder(valuestring2);
						ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, valuestring2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(ssb2);
					}

					ArrayList<Feed_Sangse> m_subordersmain = m_ordersmain.get(groupPosition).getsublist();
					int asay = 0;
					int csay = 0;
					int osay = 0;

					for(int i = 0; i < m_subordersmain.size(); i++) {
						Feed_Sangse order = m_subordersmain.get(i);
						if(order.gethstatus().equals("0") || order.gethstatus().equals("1") || order.gethstatus().equals("11") || order.gethstatus().equals("21")) {
							osay++;
						} else if(order.gethstatus().equals("3") || order.gethstatus().equals("13") || order.gethstatus().equals("23")
							|| order.gethstatus().equals("35") || order.gethstatus().equals("36")
							|| order.gethstatus().equals("4") || order.gethstatus().equals("14") || order.gethstatus().equals("24")) {
							asay++;
						} else if(order.gethstatus().equals("2") || order.gethstatus().equals("12")
							|| order.gethstatus().equals("22") || order.gethstatus().equals("92")
							|| order.gethstatus().equals("5") || order.gethstatus().equals("6")
							|| order.gethstatus().equals("OUT")) {
							csay++;
						}
					}
					
					String name1 = "\n" + getText(R.string.sub3_string17).toString() + ":" + Integer.toString(csay);
					String name2 = "  " + getText(R.string.sub3_string18).toString() + ":" + Integer.toString(asay);
					String name3 = "  " + getText(R.string.sub3_string19).toString() + ":" + Integer.toString(osay);

					SpannableStringBuilder ssb1 = new SpannableStringBuilder(name1);
					ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, name1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					SpannableStringBuilder ssb2 = new SpannableStringBuilder(name2);
					ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, name2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					SpannableStringBuilder ssb3 = new SpannableStringBuilder(name3);
					ssb3.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, name3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					nametext.append(ssb1);
					nametext.append(ssb2);
					nametext.append(ssb3);
	            }
	
	            if (statetext != null) {
	            	if(m_orders.gethsayu().equals("0") || m_orders.gethsayu().equals("1") || m_orders.gethsayu().equals("null") || m_orders.gethsayu().equals("")) {
	            		sayuline.setVisibility(View.GONE);
	            	} else {
	            		sayuline.setVisibility(View.VISIBLE);
	            	}

					sayuline.setVisibility(View.GONE);
					statetext.setText(getText(R.string.sangse_string6).toString() + " : " + m_orders.gethsayu());
	            }

				Bitmap aimg = BitmapFactory.decodeResource(getResources(),R.drawable.auto_save_icon);
				Bitmap cimg = BitmapFactory.decodeResource(getResources(),R.drawable.passive_save_icon);

				if(m_orders.gethstatus().equals("2")) {
					asimage.setVisibility(View.VISIBLE);
					asimage.setImageBitmap(aimg);
				} else if(m_orders.gethstatus().equals("12")) {
					asimage.setVisibility(View.VISIBLE);
					asimage.setImageBitmap(cimg);
				} else {
					asimage.setVisibility(View.GONE);
				}

	            if (statusbtn != null) {
	            	asimage.setVisibility(View.GONE);
	            	statusbtn.setVisibility(View.GONE);

                    if(Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
                        statusbtn.setEnabled(false);
                    } else {
                        statusbtn.setEnabled(true);
                    }

                    if(Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
                    	if(gubun.equals("indi_profess")) {
                    	} else {
		                    statusbtn.setOnClickListener(new OnClickListener() {
							  public void onClick(View v) {
							    	if(Xidstory_main.maineditchk(hrno) != 0 && c_complete != 0) {
                                        listpos = mylistview.getFirstVisiblePosition();
							    		editline.setVisibility(View.VISIBLE);
							    		m_orders.seteditchk("1");
							    		secheck.setVisibility(View.GONE);
							    		statusbtn.setVisibility(View.GONE);
							    	} else {
		            					toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
							    	}
							  }
		                    });
                    	}
                    }

					if(m_orders.gethstatus().equals("NONE") || m_orders.gethstatus().equals("0") || m_orders.gethstatus().equals("1") || m_orders.gethstatus().equals("11") || m_orders.gethstatus().equals("21")) {
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						statusbtn.setTextColor(Color.parseColor("#ffffff"));
						statusbtn.setEnabled(true);
						
						if(m_orders.gethstatus().equals("NONE")) {
							statusbtn.setText(getText(R.string.sub3_string21).toString());
						} else {
							statusbtn.setText(getText(R.string.sub3_string19).toString());
						}
					} else if(m_orders.gethstatus().equals("3") || m_orders.gethstatus().equals("13") || m_orders.gethstatus().equals("23")) {
						statusbtn.setEnabled(true);
						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
						statusbtn.setText(getText(R.string.sub3_string18).toString());
					} else if(m_orders.gethstatus().equals("4") || m_orders.gethstatus().equals("14") || m_orders.gethstatus().equals("24")) {
						statusbtn.setEnabled(true);
						statusbtn.setTextColor(Color.parseColor("#33a2c5"));
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
						statusbtn.setText(getText(R.string.sub3_string22).toString());
					} else if(m_orders.gethstatus().equals("92")) {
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
	    
	}
	
}
