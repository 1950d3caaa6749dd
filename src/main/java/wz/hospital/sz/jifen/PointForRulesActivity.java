/*
 * Shows the points-exchange rules in three text views and colours the website address, phone
 * number and booking-site address in orange. Each coloured span is placed by fixed character
 * offsets into its string, so editing a string means recounting them. An inner ClickableSpan opens
 * a given URL in WebActivity under a fixed title.
 */
package wz.hospital.sz.jifen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import wz.hospital.R;
import wz.hospital.sz.WebActivity;

public class PointForRulesActivity extends Activity {
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointforrules);
		
		TextView tv1 = (TextView) findViewById(R.id.pointforrules_tv1);
		TextView tv2 = (TextView) findViewById(R.id.pointforrules_tv2);
		TextView tv3 = (TextView) findViewById(R.id.pointforrules_tv3);
		String str = "会员可自行登录我院官方网（http://vip.hsp.example/duihuan/）进行积分查询和线上选择礼品，需来院凭手机短信领取礼品。";

		tv1.setText(str);
		
		CharSequence content = tv1.getText();

		// Offsets 13 to 44 cover the 31-character address that follows the full-width opening
		// bracket at index 12.
		SpannableStringBuilder style = SpannableStringBuilder.valueOf(content);
		
		// Highlight the URL
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_pointforrules_tv)), 13, 44,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		tv1.setText(style);
		
		String str1 = "①致电我院咨询电话：0755-00000000预约；";
		SpannableStringBuilder style1 =new SpannableStringBuilder(str1);
		// Offsets 10 to 23 cover the 13-character phone number that follows the full-width colon
		// at index 9.
		style1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_pointforrules_tv)), 10, 23,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv2.setText(style1);
		
		String str2 = "②登录我院官方网站（http://www.hsp.example）进行预约。";
		SpannableStringBuilder style2 =new SpannableStringBuilder(str2);
		// Offsets 10 to 32 cover the 22-character website address that follows the full-width
		// bracket at index 9.
		style2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_pointforrules_tv)), 10, 32,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv3.setText(style2);
	}
	
/**
 * On click, opens the URL given at construction in WebActivity, passing it as url along with the
 * fixed head title.
 */
class MyURLSpan extends ClickableSpan {
		
		private Context mContext = null;
		private String mUrl = "";
		
		public MyURLSpan( Context context, String url ){
			super();
			mContext = context;
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Intent i = new Intent(PointForRulesActivity.this,WebActivity.class);
			i.putExtra("head", "积分兑换");
			i.putExtra("url", mUrl);
		    startActivity(i);
			
		}
	}

}
