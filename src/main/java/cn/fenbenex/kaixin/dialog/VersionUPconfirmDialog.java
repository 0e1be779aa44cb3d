/*
 * Update-confirmation dialog that renders the supplied detail text as HTML. 'Later' just closes
 * it, while 'now' closes it and opens a VersionUPDialog with the stored context; each calls
 * writepro.
 */
package cn.fenbenex.kaixin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltenia.launcher.R;

public class VersionUPconfirmDialog extends BaseDialog{
	public TextView msgupdate = null;
	public Button btn_dolater = null;
	public Button btn_donow = null;
	public boolean stop = false;
	Context cxt = null;
	String details = "";
	public VersionUPconfirmDialog(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor stores the context and detail text that onCreate and the 'now' button
	 * rely on.
	 */
	public VersionUPconfirmDialog(Context context , int theme,String detail)
	{
		super(context , theme);
		cxt = context;
		details = detail;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versionupconfirm);
		msgupdate = (TextView)findViewById(R.id.msgupdate);
		btn_dolater = (Button)findViewById(R.id.btn_dolater);
		btn_donow = (Button)findViewById(R.id.btn_donow);
		// Gives the 'now' button initial focus so key navigation starts on it.
		btn_donow.requestFocus();
		btn_dolater.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				writepro();
			}
		});
		btn_donow.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				VersionUPDialog verup = new VersionUPDialog(cxt,R.style.dialog);
				verup.show();
				writepro();
			}
		});
		// The dialog itself receives both buttons' touch events.
		btn_dolater.setOnTouchListener(this);
		btn_donow.setOnTouchListener(this);
		msgupdate.setText(Html.fromHtml(details));	
	}
	
	
}
