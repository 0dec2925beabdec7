package com.quasavex.cortex_scan.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

/**
 * Saves the chosen camera API name for setSelectCamera to read.
 */
class MainActivity$14$2 implements DialogInterface.OnClickListener
{
	MainActivity$14$2(final MainActivity$14 outer, final ArrayAdapter arrayAdapter)	{ this.outer=outer; this.arrayAdapter=arrayAdapter; }
    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(outer.this$0);
		// `which` indexes the adapter's items. The value is lowercased to match the
		// "camera1"/"camera2" comparison in setSelectCamera.
		sharedPref.edit().putString("camera_api", ((String) arrayAdapter.getItem(which)).toLowerCase()).apply();
		// The camera API is set only in setSelectCamera when the screen is built, so the new
		// choice needs a restart.
		Toast.makeText(outer.this$0, "Please restart App to apply camera API", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}
	private final MainActivity$14 outer;
	private final ArrayAdapter    arrayAdapter;
}
