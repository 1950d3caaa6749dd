/*
 * Shows the confirmation screen after a successful password reset. Its single button sends the
 * user to the points login screen and closes this one.
 */
package wz.hospital.sz.jifen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import wz.hospital.R;

public class PointForRsetsucessActivity extends Activity {

	private boolean ispoint = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointforresetsucess);
		// Defaults to true when the extra is absent, so the button still works without it; when it
		// is false, clicks do nothing.
		ispoint = this.getIntent().getBooleanExtra("no", true);
		Button btn = (Button) findViewById(R.id.pfsresetsucess_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ispoint){
					Intent i = new Intent(PointForRsetsucessActivity.this,PointForLoginActivity.class);
					startActivity(i);
					PointForRsetsucessActivity.this.finish();
				}
				
			}
		});
		
		
	}

}
