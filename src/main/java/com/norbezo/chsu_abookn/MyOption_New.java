/*
 * Shows the settings menu as a fully expanded two-level list and opens a sub-screen for the tapped
 * entry. onCreate fills the static m_ordersmain with groups and M_Sangse rows chosen by
 * Xidstory_main.studentgubun, then hands the list to the inner adapter. The adapter reads that
 * list directly for counts and labels. A row tap maps the row's hno and hid to an option key and
 * starts MyOption_New_Sub or MyOption_New_Sub2 with it in the "opgunun" extra.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyOption_New extends Activity{	
	static MyExpandableListAdapter m_adapter_sangse;
	static ExpandableListView mylistview;
	final int DEFAULT_PROGRESS_BAR=1;
	ProgressDialog dlgProgress;
	static ImageButton backbutton;
	
    /**
     * A menu group: hname is the header text and sublist holds the rows under it; each child
     * repeats the group's hno, since the click handler reads the child's hno to pick the target
     * screen.
     */
    class M_Main{
		private String hno,hid,hname;
		private ArrayList<M_Sangse> sublist;
		   public M_Main(String hno, String hid, String hname,ArrayList<M_Sangse> sublist) {
			   this.hno=hno;
			   this.hid=hid;
			   this.hname=hname;
			   this.sublist=sublist;
		   }
		   public String gethno() { return hno; }
		   public String gethid() { return hid; }
		   public String gethname() { return hname; }
		   public ArrayList<M_Sangse> getsublist() { return sublist; }
	     
		   public void sethno(String d ) { hno= d;}
	       public void sethid(String d ) { hid= d;}
	       public void sethname(String d ) { hname= d;}
	  
	}
	/**
	 * One tappable row; hno and hid together pick the option key, and hname is the row label.
	 */
	class M_Sangse{
		private String hno,hid,hname;
		   public M_Sangse(String hno, String hid, String hname) {
			   this.hno=hno;
			   this.hid=hid;
			   this.hname=hname;
		   }
		   public String gethno() { return hno; }
		   public String gethid() { return hid; }
		   public String gethname() { return hname; }
	     
		   public void sethno(String d ) { hno= d;}
	       public void sethid(String d ) { hid= d;}
	       public void sethname(String d ) { hname= d;}
	  
	}
	/**
	 * Static, so the adapter and the click handler both read the lists built by the latest
	 * onCreate.
	 */
	static ArrayList<MyOption_New.M_Main> m_ordersmain;
	static ArrayList<MyOption_New.M_Sangse> m_orders;
	static  Toast t;
    public void toastshow(String tmp){
		if (t==null)
			t=Toast.makeText(this, tmp, Toast.LENGTH_SHORT);
		else
			t.setText(tmp);
		t.show();
		return;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.myoptionnew);
	    m_adapter_sangse = new MyExpandableListAdapter(this);
	    backbutton = (ImageButton)findViewById(R.id.backbutton);
		mylistview = (ExpandableListView)findViewById(R.id.mlist);
		m_ordersmain=new ArrayList<M_Main>(1);
		m_ordersmain.clear();
		m_orders=new ArrayList<M_Sangse>(1);
		m_orders.clear();
		// studentgubun 1 gets one group with one row and 2 gets two groups; any other value leaves
		// the list empty, so the screen shows no entries.
		if(Xidstory_main.studentgubun==1){
			ArrayList<MyOption_New.M_Sangse> dbar1 = new ArrayList<MyOption_New.M_Sangse>(1);
			dbar1.add(new M_Sangse("1","1","블루투스설정"));
			M_Main tdb=new M_Main("1","0","서비스설정",dbar1);
			m_ordersmain.add(tdb);
		}else if(Xidstory_main.studentgubun==2){
			ArrayList<MyOption_New.M_Sangse> dbar1 = new ArrayList<MyOption_New.M_Sangse>(1);
			dbar1.add(new M_Sangse("1","1","블루투스 설정"));
			dbar1.add(new M_Sangse("1","3","정렬 설정"));
			dbar1.add(new M_Sangse("1","5","자동 출석체크 시간 안내 설정"));
			M_Main tdb1=new M_Main("1","0","서비스설정",dbar1);
			m_ordersmain.add(tdb1);
			
			ArrayList<MyOption_New.M_Sangse> dbar2 = new ArrayList<MyOption_New.M_Sangse>(1);
			dbar2.add(new M_Sangse("2","1","전체수업"));
			M_Main tdb2=new M_Main("2","0","교과목설정",dbar2);
			m_ordersmain.add(tdb2);
			
		}
		mylistview.setDividerHeight(1);
		// The adapter is set after the list is filled, because its group and child counts read
		// m_ordersmain directly.
		mylistview.setAdapter(m_adapter_sangse);
		m_adapter_sangse.notifyDataSetChanged();
		
		 // expandGroup needs the adapter already set; every group is opened so all rows show
		 // without a tap on the header.
		 for (int i = 0; i < m_ordersmain.size(); i++) {
		      mylistview.expandGroup(i);
          }
		 backbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
		 
		 
		 mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			   @Override
			   public boolean onChildClick(ExpandableListView parent, View child, int groupPosition, int childPosition, long id) { 
				  try {
		    	      String opgunun="";
		    	      
		    	      
		    	      // The positions index straight into m_ordersmain, the same lookup the
		    	      // adapter used to lay out the rows.
		    	      M_Sangse child_order=m_ordersmain.get(groupPosition).getsublist().get(childPosition);
		    	      // Group "1" rows go to MyOption_New_Sub with a key chosen by hid, e.g. hid
		    	      // "3" sends "sortkey"; rows of any other group go to MyOption_New_Sub2 with
		    	      // "suup".
		    	      if(child_order.gethno().equals("1")){
		    	    	  if(child_order.gethid().equals("1")){
		    	    		  opgunun="autooff";
		    	    	  }else if(child_order.gethid().equals("2")){
		    	    		  opgunun="pushsound";
		    	    	  }else if(child_order.gethid().equals("3")){
		    	    		  opgunun="sortkey";
		    	    	  }else if(child_order.gethid().equals("4")){
		    	    		  opgunun="autosugang";
		    	    	  }else if(child_order.gethid().equals("5")){
		    	    		  opgunun="autotime";
		    	    	  }
		    	    	  Intent intent = new Intent(getApplicationContext(), MyOption_New_Sub.class);
		   		       	  intent.putExtra("opgunun", opgunun);
		   		       	  startActivity(intent);
		    	      }else{
		    	    	  Intent intent = new Intent(getApplicationContext(), MyOption_New_Sub2.class);
		   		       	  intent.putExtra("opgunun", "suup");
		   		       	  startActivity(intent);
		    	      }

				  } catch (Exception e) {}
		      // Returning false leaves the click unconsumed.
		      return false; 
			   }
			 });
		
	}
	
		public void onResume() {
			super.onResume();
			
		}

	/**
	 * Managed-dialog hook: id 1 builds a cancelable indeterminate spinner showing the all_message3
	 * text; other ids are passed to Activity.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default:
			return super.onCreateDialog(id);
		}
	}
	
	   /**
	    * Adapts m_ordersmain for the ExpandableListView: groups are M_Main entries, children are
	    * their sublist items, and ids are plain positions.
	    */
	   public class MyExpandableListAdapter extends BaseExpandableListAdapter {
			public MyExpandableListAdapter(Context context) {
				ctx=context;
			}
		    Context ctx;
		    
		    public Object getChild(int groupPosition, int childPosition) {
		       return m_ordersmain.get(groupPosition).getsublist().get(childPosition);
		    }
		 
		    public long getChildId(int groupPosition, int childPosition) {
		       return childPosition;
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
		 
		    public long getGroupId(int groupPosition) {
		       return groupPosition;
		    }
		    /**
		     * Inflates newLayout only when the list offers no recycled view; a recycled view is
		     * returned as it is.
		     */
		    public View getConvertView(View convertView, int newLayout) {	
				if (convertView == null) {
					final LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					return inflater.inflate(newLayout, null);
				} else { return convertView; }
			}
		 
		    /**
		     * Header rows use the myoptionnew_header layout and child rows use myoptionnew_item;
		     * both put the label into an htext view, and a missing entry or view leaves the row as
		     * inflated.
		     */
		    public View getGroupView(int groupPosition, boolean expand, View convertView,ViewGroup parent) {
		       View rowView = convertView;
		        rowView = getConvertView(rowView,  R.layout.myoptionnew_header);
		       MyOption_New.M_Main grp = (MyOption_New.M_Main) getGroup(groupPosition);
		       if (grp != null) {
		           TextView aTxt =  (TextView)rowView.findViewById(R.id.htext);
		           if (aTxt != null) {
		               aTxt.setText(grp.gethname());
		           }
		       }
		       return rowView;
		    }
		 
		    public View getChildView(int groupPosition, int childPosition,
		          boolean lastChild, View convertView, ViewGroup parent) {
		       View rowView = convertView;
		        rowView = getConvertView(rowView, R.layout.myoptionnew_item);
		       MyOption_New.M_Sangse grp = (MyOption_New.M_Sangse) getChild( groupPosition, childPosition);
		       if (grp != null) {
		           TextView aTxt =  (TextView)rowView.findViewById(R.id.htext);
		           if (aTxt != null) {
		               aTxt.setText(grp.gethname());
		           }
		       }
		       return rowView;
		    }
		    public boolean hasStableIds() {	return true; }
		    public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}		    
	    }		
	
	
	
}
