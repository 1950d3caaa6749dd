/*
 * Lets a points-card member reset their password in two server round trips. The get-code button
 * validates the card number and mobile number and POSTs them to checkUrl. A parseable reply stores
 * the HTTP client's cookies in the static cookieStore. The reset button validates the same fields
 * plus a six-character code and POSTs them to resetUrl through a client given that cookie store,
 * so the code request must come first. On success the stored login in the logmes preferences is
 * cleared and the success screen opens.
 */
package wz.hospital.sz.jifen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import wz.hospital.R;

public class PointForResetActivity extends Activity {
	
	private EditText edit_card,edit_tel,edit_code;
	private Button btn_reset, btnget;
	private String msg;
	private String s_card,s_tel,s_code;
	private ProgressDialog progressDialog;
	/**
	 * checkUrl asks the server to send a verification code; resetUrl submits that code together
	 * with the card and phone number.
	 */
	private String checkUrl = "http://www.hsp.example/plus/appjifen/loadjifen.php?ac=mmzh";
	private String resetUrl = "http://www.hsp.example/plus/appjifen/loadjifen.php?ac=mmcz";
	/**
	 * Replaced by each request; the upload methods send through whichever client getcheck or
	 * getreset created last, and the cookie capture reads that same client.
	 */
	private HttpUtils http;

	// Session cookies from the verification-code request, reused by the reset request
	public static CookieStore cookieStore = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointforreset);
		
		findViews();
		setListeners();
	}

	private void setListeners() {
		btnget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
				// Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9:
				// 13912345678 matches, while 12912345678 and 1391234567 do not.
				Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
				s_card = edit_card.getText().toString();
				s_tel = edit_tel.getText().toString();
				

				// Checks run in the order card, phone, phone format, network; the first one that
				// fails shows its own toast and stops the request.
				if ((!"".equals(s_card)) && (s_card != null)) {

					if ((!"".equals(s_tel)) && (s_tel != null)) {
						if( p.matcher(s_tel.trim()).matches()){
							if (info != null && info.isAvailable()) {
								getcheck(true,false,false);
							} else {
								Toast.makeText(
										PointForResetActivity.this,
										"请检查您的网络", Toast.LENGTH_SHORT)
										.show();
			}
			
		} else {
			Toast.makeText(
					PointForResetActivity.this,
					"请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		}			} else {
						Toast.makeText(PointForResetActivity.this, "请输入您的手机号",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PointForResetActivity.this, "请输入您的卡号",
							Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		
		btn_reset.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
				Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
				// Unlike the get-code button, all three inputs are trimmed here before validation
				// and before they are posted.
				s_card = edit_card.getText().toString().trim();
				s_tel = edit_tel.getText().toString().trim();
				s_code = edit_code.getText().toString().trim();
				
				if ((!"".equals(s_card)) && (s_card != null)) {

					if ((!"".equals(s_tel)) && (s_tel != null)) {
						
						if(p.matcher(s_tel.trim()).matches()){
						
						// Only the length is checked, so any six characters after trimming pass
						// (123456 or abcdef alike), while five or seven characters get the
						// wrong-code toast.
						if ((!"".equals(s_code)) && (s_code != null) && s_code.length()==6) {
							if (info != null && info.isAvailable()) {
								getreset(true,false,false);
							} else {
								Toast.makeText(
										PointForResetActivity.this,
										"请检查您的网络", Toast.LENGTH_SHORT)
										.show();
							}
		
							
							
							
						}else {
							Toast.makeText(PointForResetActivity.this,
									"请输入正确的验证码！", Toast.LENGTH_SHORT)
									.show();
						}
						
					} else {
						Toast.makeText(
								PointForResetActivity.this,
								"请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
					}
					} else {
						Toast.makeText(PointForResetActivity.this, "请输入您的手机号",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PointForResetActivity.this, "请输入您的卡号",
							Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		
	}
	
private void getreset(boolean isfirst, boolean isloadmore,
			boolean isupdate) {
		http = new HttpUtils();
		// Reuses the cookies captured from the verification-code reply, so this request goes out
		// with the session in which the code was sent; it stays null until a code request has
		// returned parseable JSON.
		http.configCookieStore(cookieStore);
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", s_tel);
		params.addBodyParameter("ucode", s_card);
		// The verification code is sent under the parameter name pass.
		params.addBodyParameter("pass", s_code);
		uploadrestMethod(params, resetUrl, isfirst, isloadmore, isupdate);
		
	}

	/**
	 * Needs http to have been set by getreset first; shows a non-cancelable progress dialog while
	 * the POST runs and hides it on both success and failure.
	 */
	public void uploadrestMethod(RequestParams params, String uploadHost,
			boolean isfirst, boolean isloadmore, boolean isupdate) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress("提交中....", PointForResetActivity.this);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						hideProgress();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A body that is not JSON, or one missing the flag or msg key, throws
							// JSONException and lands on the failure toast.
							String status = jsonObject
									.getString("flag");
							String msg = jsonObject.getString("msg");
							
							if(status.equals("1")){
								
								// Password changed: clear the stored login
								SharedPreferences sharedPref =getSharedPreferences("logmes", MODE_PRIVATE);
								sharedPref.edit().putBoolean("islog", false).commit();
								sharedPref.edit().putString("uid", "").commit();
								sharedPref.edit().putString("uxcode", "").commit();
								sharedPref.edit().putString("pwd", "").commit();
								sharedPref.edit().putString("mileage", "").commit();
								
								Intent i = new Intent(PointForResetActivity.this,PointForRsetsucessActivity.class);
								// A value of true makes the success screen's button lead to the
								// login screen.
								i.putExtra("no",true);
								startActivity(i);
								// Finishing removes this form from the back stack, so Back from
								// the success screen does not return to it.
								PointForResetActivity.this.finish();
								
							}else if(status.equals("0")){
								Toast.makeText(
										PointForResetActivity.this,
										"对不起，密码重置失败！", Toast.LENGTH_SHORT)
										.show();
							}
							
						} catch (JSONException e) {
							Toast.makeText(
									PointForResetActivity.this,
									"对不起，密码重置失败！", Toast.LENGTH_SHORT)
									.show();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Toast.makeText(
								PointForResetActivity.this,
								"对不起，密码重置失败！", Toast.LENGTH_SHORT)
								.show();
						hideProgress();
					}
				});
		
	}

	private void getcheck(boolean isfirst, boolean isloadmore,
			boolean isupdate) {
		http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", s_tel);
		params.addBodyParameter("ucode", s_card);
		uploadcheckMethod(params, checkUrl, isfirst, isloadmore, isupdate);
		
	}

	public void uploadcheckMethod(RequestParams params, String uploadHost,
			boolean isfirst, boolean isloadmore, boolean isupdate) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress("提交中....", PointForResetActivity.this);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						hideProgress();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							Log.i("mylog", "aa" + responseInfo.result);
							
							String status = jsonObject
									.getString("flag");
							
							// The cookies are captured before the flag is examined, so they are
							// kept for every parseable reply, including the -1 and -2 errors.
							DefaultHttpClient httpClient = (DefaultHttpClient) http
									.getHttpClient();
							cookieStore = httpClient.getCookieStore();
							// Flag 0 means the code was sent, -1 means the card number is unknown
							// and -2 means the phone number is wrong; any other value shows
							// nothing.
							if (status.equals("0")) {
								
								msg = jsonObject.getString("msg");
							
								Toast.makeText(
										PointForResetActivity.this,
										"验证码已发送到您的手机号，请注意查收！",
										Toast.LENGTH_SHORT).show();
								// Hides the soft keyboard once the server confirms the code was
								// sent.
								setInputMethod();
								
								
							} else if(status.equals("-1")){
								Toast.makeText(
										PointForResetActivity.this,
										"对不起，您输入的卡号不存在！", Toast.LENGTH_SHORT)
										.show();
							}else if(status.equals("-2")){
								Toast.makeText(
										PointForResetActivity.this,
										"对不起，您输入的手机号错误！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(
									PointForResetActivity.this,
									"发送验证码失败！", Toast.LENGTH_SHORT)
									.show();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Toast.makeText(
								PointForResetActivity.this,
								"发送验证码失败！", Toast.LENGTH_SHORT)
								.show();
						hideProgress();
					}
				});
		
	}

	/**
	 * Hides the soft keyboard for the focused view; getCurrentFocus can return null, and the empty
	 * catch then swallows the exception so nothing happens.
	 */
	private void setInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm.isActive()) {

			try {

				// Hide the input panel

				InputMethodManager inputMethodManager = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputMethodManager.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(),

				InputMethodManager.HIDE_NOT_ALWAYS);

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Creates the dialog only once and reuses it for later requests, just updating its message;
	 * setCancelable(false) blocks the back button until hideProgress runs.
	 */
	public void showProgress(String message, Context con) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(con);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * Does nothing if no request has started yet, because the dialog is only created on a
	 * request's start.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Must run before setListeners, since the click handlers read these view fields.
	 */
	private void findViews() {
		edit_card = (EditText) findViewById(R.id.pfreset_edit1);
		edit_tel = (EditText) findViewById(R.id.pfreset_edit2);
		edit_code = (EditText) findViewById(R.id.pfreset_edit3);
		btn_reset = (Button) findViewById(R.id.pfreset_btn1);
		btnget = (Button) findViewById(R.id.pfreset_btn_get);
	}

	// 页面访问统计
	@Override
	protected void onResume() {
		// Page start and end are reported under the same page name, pairing each resume with the
		// following pause.
		StatService.onPageStart(PointForResetActivity.this, "积分兑换密码重置");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(PointForResetActivity.this, "积分兑换密码重置");
		super.onPause();
	}

	
}
