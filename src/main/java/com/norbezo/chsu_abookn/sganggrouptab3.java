package com.norbezo.chsu_abookn;

import android.app.Activity;

// PLACEHOLDER: to be written by its area issue
public class sganggrouptab3 extends Activity {
}
