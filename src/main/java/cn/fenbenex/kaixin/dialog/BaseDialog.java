/*
 * Base for the app's dialogs: keeps the creating Context so writepro can pass it to
 * Tools.writeLasttime, and offers a touch listener that turns a finger lift on an unfocused view
 * into a click.
 */
package cn.fenbenex.kaixin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.fenbenex.kaixin.utils.Tools;

public class BaseDialog extends Dialog implements View.OnTouchListener{
	Context cxt = null;
	public BaseDialog(Context context) {
		super(context);
		cxt = context;
	}
	public BaseDialog(Context context, int theme) {
		super(context, theme);
		cxt = context;
	}
	
    public void writepro()
    {
    	Tools.writeLasttime(cxt);
    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP && !v.isFocused())
        {
        	v.performClick();
        }
		// Returning false lets the view's own touch handling run as well.
		return false;
	}
	
}
