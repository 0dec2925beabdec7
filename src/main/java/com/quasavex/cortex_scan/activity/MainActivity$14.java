package com.quasavex.cortex_scan.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

/**
 * Click listener of the home screen's logo: lists the camera APIs, whose names lowercase to the
 * values MainActivity.setSelectCamera compares with.
 */
class MainActivity$14 implements View.OnClickListener
{
	MainActivity$14(final MainActivity this$0) { this.this$0=this$0; }
    @Override
	public void onClick(View v)
	{
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this$0, android.R.layout.select_dialog_item);
		arrayAdapter.add("AutoSelect");
		arrayAdapter.add("Camera1");
		arrayAdapter.add("Camera2");
		new AlertDialog.Builder(this$0)
				.setTitle("Select camera API")
				.setNegativeButton("Cancel", new MainActivity$14$1(this))
				.setAdapter(arrayAdapter, new MainActivity$14$2(this, arrayAdapter))
				.show();
	}
	final MainActivity this$0;
}
