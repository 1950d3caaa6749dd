/*
 * Declares an activity whose layout, view lookup and click hooks are all left empty.
 */
package wz.hospital.sz.activity;

import android.view.View;

import wz.hospital.sz.ioc.IBaseActivity;

public class XianluActivity extends IBaseActivity{

	@Override
	public void initWidget() {
		
	}

	
	@Override
	public void findViews() {
			
	}

	@Override
	public void widgetClick(View v) {
		
	}

}
