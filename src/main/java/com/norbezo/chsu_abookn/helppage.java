package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;

public class helppage extends Activity {

    static WebView hview;
    static Button backbutton;
    static Toast t;
    public void toastshow(String b)
    {

        if(t == null) {
            t = Toast.makeText(this, b, Toast.LENGTH_SHORT);
        }
        else {
            t.setText(b);
        }
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helppage);

        hview = (WebView)findViewById(R.id.hview);
        backbutton = (Button)findViewById(R.id.backbutton);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        String pages="";
         PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            pages = bundle.getString("page");

            if(pages == null){
                pages=getResources().getString(R.string.helpurl);
            }
            else {
                if(pages.equals("bluetooth")){
                    pages=getResources().getString(R.string.helpurl)+"#menu31";
                }
                else {
                    pages=getResources().getString(R.string.helpurl);
                }
            }

        }else {
            pages=getResources().getString(R.string.helpurl);
        }

        hview.setWebViewClient(new WebViewClient());
        hview.loadUrl(pages);

    }




}
