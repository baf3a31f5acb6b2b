/*
 * Screen for sending a request with a chosen category and a free-text reason to the recipient
 * numbers passed in the launching Intent. onCreate wires the views, fills the category spinner
 * from two parallel lists, and reads uid, uname and rnolist from the extras. The send button
 * builds a JSON body from these fields, passes its text through shinc.sencrypt, and posts it as
 * the key parameter with the shared cookie store. The reply goes through shinc.sdecrypt and is
 * parsed: an xidedu.xmsg of Ok closes the screen, NoLogin opens the login screen, and an HTTP
 * failure shows a message and closes.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class gongil extends Activity{
    static Button backbutton;

    static  Button sendbtn;//전송버튼
    static EditText netext;

    kisa shinc;

    static TextView  maintext1;
    /**
     * Recipient numbers from the launching Intent's rnolist extra; each entry becomes one element
     * of drnoList in the request body, in the same order.
     */
    String[] rnolist=null;
    String uid="";
    String uname="";
    Spinner sp1;
    ArrayList<String> codelist;
    ArrayList<String> namelist;
    /**
     * Set by the spinner listener and sent as device_gubun; it stays empty until the spinner
     * reports a selection.
     */
    String selcode="";
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gongil);
        backbutton=(Button)findViewById(R.id.backbutton);
        maintext1=(TextView)findViewById(R.id.maintext1);

        sendbtn=(Button)findViewById(R.id.sendbtn);
        netext = (EditText)findViewById(R.id.exe1);

        // Limits typed or pasted text to 200 characters.
        netext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});//길이제한
        netext.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Past 1000 characters this shows a message, cuts the text to its first 199
                // characters and moves the cursor to the end; setText fires this listener again,
                // but the shorter text is below the threshold, so it does not loop.
                if (s.length() > 1000) {

                    toastshow(getText(R.string.all_message24).toString());
                    netext.setText(netext.getText().toString().substring(0, 199));
                    int x = (netext.getText().toString()).length();
                    netext.setSelection(x);

                }
            }
        });



        backbutton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }});




        shinc= new kisa();

        sendbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {//전송버튼 클릭





                Context mcontext;
                mcontext=getApplicationContext();

                String url="";
                // Endpoint is the base URL from Xidstory_main.MainURL with the gongil add path
                // appended.
                url=Xidstory_main.MainURL(mcontext,"")+"e_d_new/sendmchk_gongil_add";
                Log.e("url",url);

                RequestParams params = new RequestParams();
                //파라미터
                String sVal="";
                JSONArray array = new JSONArray();
                for (int i = 0; i < rnolist.length; i++) {
                        array.put(rnolist[i]);

                }

                JSONObject obj = new JSONObject();
                try {

                    obj.put("drid",uid);//보낸사람 아이디
                    obj.put("device_gubun",selcode);//구분
                    // The reason is URL-encoded as UTF-8 before it goes into the JSON, so the
                    // server receives it percent-encoded inside the JSON string; if any put or the
                    // encoding throws, the exception is only printed and the fields after it are
                    // missing from obj.
                    obj.put("dsayu", URLEncoder.encode(netext.getText().toString(), "UTF-8"));//연락내용

                    obj.put("drnoList",array);//수신자리스트



                } catch (JSONException e1)
                {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.e("key",obj.toString());
                try {
                    // The whole JSON text is sent as the single key parameter; if sencrypt throws,
                    // sVal stays empty and an empty key is posted.
                    sVal=shinc.sencrypt(obj.toString());
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                params.put("key",sVal);

                AsyncHttpClient client = new AsyncHttpClient();

                // Uses the cookie store held in Xidstory_main, so this post carries the same
                // session cookies as other requests that use it; the timeout is 25000 ms.
                client.setCookieStore(Xidstory_main.myCookieStoremain);
                client.setTimeout(25000);

                client.post(url, params, new AsyncHttpResponseHandler()
                {
                    //성공하면
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                    {
                        String str = "";
                        if(responseBody != null)
                        {

                            try {
                                // The body is turned into text with the default charset before
                                // sdecrypt; a null body or a thrown exception leaves str empty,
                                // which triggers the generic error toast below.
                                str=shinc.sdecrypt(new String(responseBody));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if(str.equals(""))
                        {
                            toastshow(getText(R.string.all_message1).toString());
                        }
                        Log.e("받은값",str);

                        try {
                            // Expects an object xidedu holding a string xmsg; an empty or
                            // malformed str throws JSONException here, and only its message is
                            // logged.
                            JSONObject jsonobj = new JSONObject(str);
                            JSONObject secObj = jsonobj.getJSONObject("xidedu");
                            String xmsg = secObj.getString("xmsg");
                            if(xmsg.toString().equals("NoLogin"))
                            {
                                // Opens the login screen at most once per 10 seconds, using the
                                // timestamp shared in Xidstory_main.logouttime; e.g. a second
                                // NoLogin 4000 ms after the first does nothing.
                                if((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000)
                                {
                                    Xidstory_main.logouttime=System.currentTimeMillis();
                                    Intent nintent = new Intent(getApplicationContext(),loginActivity.class);
                                    nintent.putExtra("mode", "prelogin");
                                    startActivity(nintent);
                                }

                            }
                            if(xmsg.toString().equals("Ok"))
                            {



                                // Only Ok closes the screen; any other xmsg leaves it open with no
                                // message.
                                finish();
                            }

                        } catch (JSONException e) {
                            Log.e("shin",e.getMessage());
                        }

                    }

                    //실패하면
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                    {
                        // Any HTTP failure shows the generic message and closes the screen,
                        // discarding the typed text.
                        toastshow(getText(R.string.all_message1).toString());
                        finish();
                    }
                });




            }
        });




        codelist=new ArrayList<>();
        namelist=new ArrayList<>();

        // codelist and namelist are filled in step, so index i of one matches index i of the
        // other; the adapter displays namelist, and spinner positions index into it.
        codelist.add("1");
        namelist.add("직계가족의사망및유사참사");

        codelist.add("2");
        namelist.add("본인결혼");

        codelist.add("3");
        namelist.add("총장이허가한각종공식행사참가");

        codelist.add("4");
        namelist.add("교육실습및학습답사");

        codelist.add("5");
        namelist.add("군제대복학자(수업일시1/4이내전역)");

        codelist.add("6");
        namelist.add("기타");


          ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, namelist);
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp1 = (Spinner)findViewById(R.id.u1);
        sp1.setPrompt(getText(R.string.np_string3).toString());
        sp1.setAdapter(adapter);

            //스피너 이벤트
            sp1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int position, long id) {
                    // Stores the namelist entry at the selected position, and that value is what
                    // goes out as device_gubun.
                    selcode = namelist.get(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });


        // Without extras, uid and uname keep their empty defaults and rnolist stays null.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            uid = extras.getString("uid");
            uname = extras.getString("uname");
            rnolist=extras.getStringArray("rnolist");
            // The header shows name (id) only when both extras are present; e.g. uname X and uid 7
            // display X (7).
            if(uid!=null && uname!=null)
            {
                maintext1.setText(uname+" ("+uid+")");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    static Toast t;
    /**
     * One static Toast is shared by every instance: the first call creates it with this activity
     * as context, and later calls reuse it and only swap the text, so quick messages replace each
     * other instead of queueing.
     */
    public void toastshow(String str)
    {
        if(t==null)
        {
            t=t.makeText(this,str,t.LENGTH_SHORT);
        }
        else
        {
            t.setText(str);
        }
        t.show();
    }

}
