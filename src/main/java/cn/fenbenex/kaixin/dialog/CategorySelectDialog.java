/*
 * Lets the user pick one of three categories and reports the choice to the caller's Handler. The
 * caller passes the current category code in nowc plus one message code per button. onCreate
 * focuses the button matching nowc, and each click sends that button's code unless its category is
 * already current, then closes. Key releases on any button call writepro, and Back closes the
 * dialog.
 */
package cn.fenbenex.kaixin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltenia.launcher.R;

public class CategorySelectDialog extends BaseDialog{

	public String msg = "";
	public Handler handler = null;
	/**
	 * Message "what" codes passed to handler.sendEmptyMessage. The short constructors leave them
	 * at -1 and handler at null; only the full constructor supplies them.
	 */
	public int cmove = -1;
	public int csoft = -1;
	public int cgame = -1;
	public int nowc = -1;
	public CategorySelectDialog(Context context) {
		super(context);
	}

	public CategorySelectDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CategorySelectDialog(Context context, int theme,
			String msg,Handler handler,int cmove,int csoft,int cgame,int nowc) {
		super(context, theme);
		this.msg = msg;
		this.cmove = cmove;
		this.csoft = csoft;
		this.cgame = cgame;
		this.nowc = nowc;
		this.handler = handler;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slt_cnt_type);
		TextView t2 = (TextView)this.findViewById(R.id.msg);
		t2.setText(this.msg);
		Button bt01 = (Button) findViewById(R.id.cmovie);
		Button bt02 = (Button) findViewById(R.id.csoft);
		Button bt03 = (Button) findViewById(R.id.cgame);
		// Codes 13, 8 and 3 stand for the three buttons in the same order as the click checks
		// below; any other nowc leaves the default focus.
		switch(nowc){
		case 13:
			bt01.requestFocus();
			break;
		case 8:
			bt02.requestFocus();
			break;
		case 3:
			bt03.requestFocus();
			break;
		}
		bt01.setOnClickListener(new android.view.View.OnClickListener() {
	           public void onClick(View v) { 
	        	   // For example, with nowc 13 this button only closes the dialog, while the
	        	   // second button would send csoft first.
	        	   if(nowc != 13){
	        		   handler.sendEmptyMessage(cmove);
	        	   }
	        	   dismiss();
	           }
	    });
		bt02.setOnClickListener(new android.view.View.OnClickListener() {
	           public void onClick(View v) { 
	        	   if(nowc != 8){
		        		   handler.sendEmptyMessage(csoft);
	        	   }
	        	   dismiss();
	           }
	    }); 
		bt03.setOnClickListener(new android.view.View.OnClickListener() {
	           public void onClick(View v) { 
	        	   if(nowc != 3){
		        		   handler.sendEmptyMessage(cgame);
	        	   }
	        	   dismiss();
	           }
	    });
		bt01.setOnKeyListener(new android.view.View.OnKeyListener() {
	           public boolean onKey(View v, int keyCode, KeyEvent event) 
	           { 
	        	   // Any key release counts, not only Back, so navigating between buttons also
	        	   // calls writepro.
	        	   if(event.getAction() == KeyEvent.ACTION_UP)
                   {
	        		   writepro();
                   }
	        	   // Back closes on both its down and up events; returning false still lets the
	        	   // default key handling run.
	        	   if(keyCode == KeyEvent.KEYCODE_BACK){
	        		   dismiss();
	        	   }
	        	   return false;   
	           }
	       }); 
		// Same handling as the first button.
		bt02.setOnKeyListener(new android.view.View.OnKeyListener() {
	           public boolean onKey(View v, int keyCode, KeyEvent event) 
	           { 
	        	   if(event.getAction() == KeyEvent.ACTION_UP)
                   {
	        		   writepro();
                   }
	        	   if(keyCode == KeyEvent.KEYCODE_BACK){
	        		   dismiss();
	        	   }
	        	   return false;   
	           }
	       }); 
		// Same handling as the first button.
		bt03.setOnKeyListener(new android.view.View.OnKeyListener() {
	           public boolean onKey(View v, int keyCode, KeyEvent event) 
	           { 
	        	   if(event.getAction() == KeyEvent.ACTION_UP)
                   {
	        		   writepro();
                   }
	        	   if(keyCode == KeyEvent.KEYCODE_BACK){
	        		   dismiss();
	        	   }
	        	   return false;   
	           }
	       }); 
	}
	

}
