package com.quasavex.cortex_scan.activity;

import android.content.DialogInterface;

/**
 * Cancel listener: it only closes the dialog and changes no setting.
 */
class MainActivity$14$1 implements DialogInterface.OnClickListener
{
	MainActivity$14$1(final MainActivity$14 outer) { this.outer=outer; }
    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
    private final MainActivity$14 outer;
}
