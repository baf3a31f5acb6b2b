/*
 * Stores login details, the parts of a user-agreement cookie and arbitrary typed values in one
 * private SharedPreferences file, and loads them back into static fields of Xidstory_main. Every
 * method opens the same named file through the static context set by the most recent constructor
 * call, so an instance must be created before any method is used. Each writer stages all its keys
 * in one editor and commits once, so a group such as the eight login fields is saved together. The
 * readers fall back to defaults or swallow exceptions rather than fail.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.PersistentCookieStore;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class XidPreference {
	/**
	 * Static, so each new XidPreference replaces the context that every existing instance uses.
	 */
	static Context mContext = null;
	/**
	 * All keys share this one file, so a key written with put(String, int) and read with
	 * getValue(String, String) refers to the same entry.
	 */
	private final String PREF_NAME = "com.norbezo.chsu_abookn"; 
	public final static String PREF_MAIN_VALUE_ID = "PREF_MAIN_VALUE_ID";
	public final static String PREF_MAIN_VALUE_PASS = "PREF_MAIN_VALUE_PASS";
	public final static String PREF_MAIN_VALUE_NAME = "PREF_MAIN_VALUE_NAME";
	public final static String PREF_MAIN_VALUE_REID = "PREF_MAIN_VALUE_REID";
	public final static String PREF_MAIN_VALUE_SGUBUN = "PREF_MAIN_VALUE_SGUBUN";
	public final static String PREF_MAIN_VALUE_DEPTNAME = "PREF_MAIN_VALUE_DEPTNAME";
	public final static String PREF_MAIN_VALUE_MACID = "PREF_MAIN_VALUE_MACID";
	public final static String PREF_MAIN_VALUE_MACNAME = "PREF_MAIN_VALUE_MACNAME";
	
	public final static String PREF_MAIN_VALUE_HYEAR = "PREF_MAIN_VALUE_HYEAR";
	public final static String PREF_MAIN_VALUE_HSEMESTER = "PREF_MAIN_VALUE_HSEMESTER";
	
	
	public final static String PREF_USER_AGREEMENT_COOKIE_NAME = "PREF_USER_AGREEMENT_COOKIE_NAME";
	public final static String PREF_USER_AGREEMENT_COOKIE_VALUE = "PREF_USER_AGREEMENT_COOKIE_VALUE";
	public final static String PREF_USER_AGREEMENT_COOKIE_DOMAIN = "PREF_USER_AGREEMENT_COOKIE_DOMAIN";
	public final static String PREF_USER_AGREEMENT_COOKIE_PATH = "PREF_USER_AGREEMENT_COOKIE_PATH";
	public XidPreference(Context context) {
		mContext = context;
	}

	/**
	 * commit finishes the write to storage before returning instead of queuing it; its boolean
	 * result is not passed on to the caller.
	 */
	public void put(String key, String value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public void put(String key, boolean value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	public void put(String key, int value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	/**
	 * SharedPreferences throws ClassCastException when a key holds a value of another type; the
	 * catch turns that into dftValue, as the int and boolean variants below also do.
	 */
	public String getValue(String key, String dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			return pref.getString(key, dftValue);
		} catch (Exception e) {
			return dftValue;
		}
		
		
	}
	public int getValue(String key, int dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			return pref.getInt(key, dftValue);
		} catch (Exception e) {
			return dftValue;
		}
		
	}
	public boolean getValue(String key, boolean dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			return pref.getBoolean(key, dftValue);
		} catch (Exception e) {
			return dftValue;
		}	
	}
	/**
	 * The did argument is saved under the DEPTNAME key, and get_main_value reads it back into
	 * xiddeptnm.
	 */
	public void put_main_value(String id, String pass, String name, String reid, String sgubun, String did, String macid, String macname){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_MAIN_VALUE_ID, id);
		edit.putString(PREF_MAIN_VALUE_PASS, pass);
		edit.putString(PREF_MAIN_VALUE_NAME, name);
		edit.putString(PREF_MAIN_VALUE_REID, reid);
		edit.putString(PREF_MAIN_VALUE_SGUBUN, sgubun);
		edit.putString(PREF_MAIN_VALUE_DEPTNAME, did);
		edit.putString(PREF_MAIN_VALUE_MACID, macid);
		edit.putString(PREF_MAIN_VALUE_MACNAME, macname);
		edit.commit();			
	}
	/**
	 * Keys map to fields by position rather than by name: REID goes to Xidstory_main.did and
	 * DEPTNAME goes to xiddeptnm.
	 */
	public void get_main_value(){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			Xidstory_main.xidid = pref.getString(PREF_MAIN_VALUE_ID, "");
			Xidstory_main.xidpass = pref.getString(PREF_MAIN_VALUE_PASS, "");
			Xidstory_main.xidname = pref.getString(PREF_MAIN_VALUE_NAME, "");
			Xidstory_main.did = pref.getString(PREF_MAIN_VALUE_REID, "");
			// If SGUBUN is missing, the "" default makes parseInt throw, and a non-numeric value
			// does the same. The empty catch then leaves xiddeptnm, mac_id and mac_name unchanged,
			// while the four fields above have already been set.
			Xidstory_main.studentgubun = Integer.parseInt(pref.getString(PREF_MAIN_VALUE_SGUBUN, ""));
			Xidstory_main.xiddeptnm = pref.getString(PREF_MAIN_VALUE_DEPTNAME, "");
			Xidstory_main.mac_id = pref.getString(PREF_MAIN_VALUE_MACID, "");
			Xidstory_main.mac_name = pref.getString(PREF_MAIN_VALUE_MACNAME,"");
		} catch (Exception e) {
		}
	}
	/**
	 * Overwrites all four cookie parts in one commit; get_cookie and add_cookie read them back
	 * under the same keys.
	 */
	public void put_cookie(String cname, String cvalue, String cdomain, String cpath){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(PREF_USER_AGREEMENT_COOKIE_NAME, cname);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_VALUE, cvalue);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, cdomain);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_PATH, cpath);
		edit.commit();			
	}
	public void get_cookie(){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			// Any part that was never stored comes back as its "" default, so the cookie is still
			// built, from empty strings.
			BasicClientCookie cookie = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME, ""),pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
	        cookie.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
	        cookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
	        cookie.setVersion(0);
	        cookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));
	        // Each call replaces myCookieStoremain with a new PersistentCookieStore bound to
	        // mContext.
	        Xidstory_main.myCookieStoremain = new PersistentCookieStore(mContext);
		} catch (Exception e) {
		}
		
	}
	public void add_cookie(){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
		try {
			BasicClientCookie cookie = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME, ""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
	        cookie.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
	        cookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
	        cookie.setVersion(0);
	        cookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));
	        // As in get_cookie, each call replaces tempCookieStoremain with a new
	        // PersistentCookieStore.
	        Xidstory_main.tempCookieStoremain = new PersistentCookieStore(mContext);
	        
	        long now = System.currentTimeMillis();
	        java.sql.Date date = new java.sql.Date(now);
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
	        // The yyyyMMddHHmmss pattern always yields 14 digits, formatted with the Korean
	        // locale.
	        String ctime = sdf.format(date);
	        // reverse the timestamp string
	        int i = ctime.length() ;
	        String s1 = "";
	        // Walks from the last character to the first and appends one at a time, so "12345"
	        // would become "54321".
	        while (i > 0) {
	        	 String s2 = ctime.substring(i-1, i);
	    	    s1 = s1 + s2;
	    	    i--;
	    	}
	       // Relies on get_main_value having loaded studentgubun; 1 maps to STUDENT and any other
	       // value maps to PROFFESOR.
	       int stype = Xidstory_main.studentgubun;
	       String stype1 = "";
	       if(stype ==1){
	    	 stype1="STUDENT";   
	       }else{
	    	 stype1="PROFFESOR";   
	       }
	        
	        
	        // Builds five comma-separated fields: reversed time, user id, site name, user type and
	        // forward time. With reversed time R and time T this reads "R,id,site,STUDENT,T".
	        String cookievalue = s1+","+Xidstory_main.xidid+","+Xidstory_main.sitename+","+stype1+","+ctime;
	        
	        kisa cipher = new kisa();
	        // The output of kisa's sencrypt becomes the value of the xidstory_client_type cookie,
	        // which takes its domain and path from the stored agreement cookie.
	        String encrypted = cipher.sencrypt(cookievalue);
	        
	        BasicClientCookie cookie1 = new BasicClientCookie("xidstory_client_type", encrypted);
	        cookie1.setValue(encrypted);
	        cookie1.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
	        cookie1.setVersion(0);
	        cookie1.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));
		} catch (Exception e) {
		}
		
	}
}
