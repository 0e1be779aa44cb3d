/*
 * Shows the about screen by giving the shared base activity its layout; it handles no messages of
 * its own and names itself by its simple class name.
 */
package cn.fenbenex.kaixin.activity;

import android.os.Bundle;
import android.os.Message;

import com.caltenia.launcher.R;

/**
 * 关于我们
 */
public class AboutusActivity extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void dealwith(Message msg) {
		
	}

	@Override
	public String tostr() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void setOnChildCreate() {
		setContentView(R.layout.aboutus);
	}

}
