/*
 * Confirmation dialog that offers to open a file explorer activity now or later. Both buttons
 * close the dialog and call writepro, and the 'now' path first starts the explorer by explicit
 * component name through the stored context.
 */
package cn.fenbenex.kaixin.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.caltenia.launcher.R;

public class OpenexplorconfirmDialog extends BaseDialog{

	public Button btn_dolater = null;
	public Button btn_donow = null;
	
	/**
	 * Set only by the two-argument constructor; the 'now' button starts the activity through it.
	 */
	Context cxt = null;
	public OpenexplorconfirmDialog(Context context) {
		super(context);
	}
	
	public OpenexplorconfirmDialog(Context context , int theme)
	{
		super(context , theme);
		cxt = context;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openexplorconfirm);
		btn_dolater = (Button)findViewById(R.id.btn_dolater);
		btn_donow = (Button)findViewById(R.id.btn_donow);
		btn_dolater.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				writepro();
			}
		});
		btn_donow.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Open the system file explorer
				String packgename = "com.android.rockchip";
				String classname = "com.android.rockchip.RockExplorer";
				// An explicit component targets one activity by package and class, so no intent
				// filter or action is needed.
				ComponentName componet = new ComponentName(packgename,classname);
				Intent i = new Intent();
				i.setComponent(componet);
				cxt.startActivity(i);
				writepro();
				dismiss();
			}
		});
	}
	

	
}
