/*
 * Shows the notversionup layout with a single button. A click sets stop and calls writepro, and
 * closes the dialog only when the button's label matches the done text.
 */
package cn.fenbenex.kaixin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltenia.launcher.R;

public class NoVersionUPDialog extends  BaseDialog {
    public TextView txtspeedup = null;
    public TextView msgspeedup = null;
    public Button btn_cancelcup = null;
    public ProgressBar mProgress = null;
    public boolean stop = false;
    Context cxt = null;
	/**
	 * This constructor leaves this class's cxt null; writepro still works because it uses
	 * BaseDialog's own copy, which both constructors set.
	 */
	public NoVersionUPDialog(Context context) {
		super(context);
	}
	
	public NoVersionUPDialog(Context context, int theme) {
		super(context, theme);
		this.cxt = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notversionup);
		btn_cancelcup = (Button)findViewById(R.id.btn_cancelcup);
		btn_cancelcup.setOnClickListener(new android.view.View.OnClickListener() {
	           public void onClick(View v) {
                   stop = true;
                   // The dialog closes only on an exact label match; any other label keeps it open
                   // after the click.
                   if("我知道了".equals(((Button)v).getText()))
                       dismiss(); 
                   writepro();
              }
	       }); 
	}
}
