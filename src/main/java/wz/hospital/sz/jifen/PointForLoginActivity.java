/*
 * Lets the user type a card number and password and log in for the points screen. A login tap
 * checks the card, then the password, then for an active network, and only then posts both to the
 * login URL while a non-cancelable progress dialog shows. A response with flag "1" saves the
 * returned profile plus the typed password to the "logmes" preferences, hides the keyboard, and
 * replaces this screen with PointForCheckActivity. StatService timing for the page is started in
 * onResume and ended in onPause.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import wz.hospital.R;

public class PointForLoginActivity extends Activity {
	
	private String url = "http://www.hospital.example/plus/appjifen/loadjifen.php?ac=login";
	private EditText edit_card;
	private EditText edit_pwd;
	private Button btn_login;
	private Button btn_forget;
	private TextView head;
	private ImageButton left;
	
	private String s_card;
	private String s_pwd;
	private HttpUtils http;
	private ProgressDialog progressDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointforlogin);
		findViews();		
		setListeners();
	}
	
	private void setListeners() {
		
		//登录按钮
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取链接的管理者
				ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);				
				// 获取当前网络的状态信息
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				
				s_card=edit_card.getText().toString();
				s_pwd=edit_pwd.getText().toString();
				//先判断是否有卡号
				if("".equals(s_card)||s_card==null){
					Toast.makeText(PointForLoginActivity.this, "请输入您的卡号", Toast.LENGTH_SHORT).show();
				}else{	
					//卡号不为空，再判断密码
					if("".equals(s_pwd)||s_pwd==null){
						Toast.makeText(PointForLoginActivity.this, "请输入您的密码", Toast.LENGTH_SHORT).show();
					}else{
						// getActiveNetworkInfo returns null when no network is active, and that
						// case also ends in the network toast.
						if (info != null && info.isAvailable()) {
							getjson(true,false,false);
						} else {
							Toast.makeText(PointForLoginActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
						}
					}								
				}
			}
		});
		
		//找回密码按钮
		btn_forget.setOnClickListener(new View.OnClickListener() {						
			public void onClick(View v) {
				Intent i = new Intent(PointForLoginActivity.this, PointForResetActivity.class);
				// finish comes before startActivity, but the reset screen still opens; this screen
				// is simply not left behind on the back stack.
				PointForLoginActivity.this.finish();
				startActivity(i);
				
			}
		});
		
	}

	/**
	 * Sends the card and password captured at the moment the login button was tapped.
	 */
	private void getjson(boolean isfirst,boolean isloadmore,boolean isupdate) {
		//获取登录信息		
		http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("ucode", s_card);
		params.addBodyParameter("pwd", s_pwd);
		uploadMethod(params, url, isfirst, isloadmore, isupdate);
	}
	
	public void uploadMethod(RequestParams params,String uploadHost,boolean isfirst,boolean isloadmore,boolean isupdate) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,new RequestCallBack<String>() {
		
					@Override
					public void onStart() {
						// The dialog shown here is dismissed in both onSuccess and onFailure.
						showProgress("提交中....",PointForLoginActivity.this);						
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed before parsing, so a JSONException still leaves it
						// hidden.
						hideProgress();
						try {
							JSONObject jsonObject= new JSONObject(responseInfo.result);												
							if(jsonObject.getString("flag").equals("1")){													
								 String uid=jsonObject.getString("uid");
								 String uxcode=jsonObject.getString("uxcode");
								 String mileage=jsonObject.getString("mileage");
								 String totalAmount=jsonObject.getString("totalAmount");
								 String balance=jsonObject.getString("balance");
								 String customerName=jsonObject.getString("customerName");
								 String costomerSex=jsonObject.getString("costomerSex");
								 String customerBirthday=jsonObject.getString("customerBirthday");												 
								 						 
								 SharedPreferences userInfo=getSharedPreferences("logmes", Context.MODE_PRIVATE);
								 userInfo.edit().putBoolean("islog", true).commit();
								 userInfo.edit().putString("uid", uid).commit();
								 userInfo.edit().putString("uxcode", uxcode).commit();
								 // The password saved here is the typed one, since the response
								 // does not supply it; PointForCheckActivity reads "uxcode" and
								 // "pwd" back to log in again.
								 userInfo.edit().putString("pwd", s_pwd).commit();
								 userInfo.edit().putString("mileage", mileage).commit();
								 userInfo.edit().putString("totalAmount", totalAmount).commit();
								 userInfo.edit().putString("balance", balance).commit();
								 userInfo.edit().putString("customerName", customerName).commit();
								 userInfo.edit().putString("costomerSex", costomerSex).commit();
								 userInfo.edit().putString("customerBirthday", customerBirthday).commit();												 												  
								 
								setInputMethod();
								Intent i = new Intent(PointForLoginActivity.this, PointForCheckActivity.class);
								startActivity(i);	
								// Finishing after starting PointForCheckActivity means Back from
								// there skips this login form.
								PointForLoginActivity.this.finish();
							}else{
								Toast.makeText(PointForLoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							Toast.makeText(PointForLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(PointForLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
	}

	/**
	 * Any exception is caught and ignored, for example when no view has focus and getCurrentFocus
	 * returns null; the keyboard is then left as it is.
	 */
	private void setInputMethod() {
		
		//隐藏键盘
		final InputMethodManager imm=(InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
		if(imm.isActive()) {
			try {
				InputMethodManager inputMethodManager = (InputMethodManager)   
				        this.getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The dialog is created once, on the first call, and reused with a new message after that;
	 * because it is not cancelable, Back cannot dismiss it.
	 */
	public void showProgress(String message, Context con) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(con);
			progressDialog.setCancelable(false);//回退按钮无效
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}
 
	/**
	 * Does nothing if showProgress has never run.
	 */
	public void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	/**
	 * Besides looking up the views, this sets the header title and makes the left header button
	 * close the screen.
	 */
	private void findViews() {
		edit_card=(EditText) findViewById(R.id.pflogin_edit1);
		edit_pwd=(EditText) findViewById(R.id.pflogin_edit2);
		btn_login=(Button) findViewById(R.id.pflogin_btn1);
		btn_forget=(Button) findViewById(R.id.pflogin_btn2);
		head=(TextView) findViewById(R.id.head_titleName);
		left=(ImageButton) findViewById(R.id.head_BtnLeft);
		head.setText("积分");
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				PointForLoginActivity.this.finish();				
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		// The same page name is used in onPause, so the start and end calls form a pair.
		StatService.onPageStart(this, "积分兑换登录");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "积分兑换登录");
		super.onPause();
	}

}
