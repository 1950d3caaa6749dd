/*
 * Shows a logged-in user's points by logging in again in the background with the card code and
 * password saved in the "logmes" preferences. onCreate looks up the views, attaches two fragments
 * to a tab adapter whose callback restyles the two tab areas, and then sends the login POST. A
 * response with flag "1" hides the loading layout, rewrites the profile in preferences, shows a
 * greeting with the points, and broadcasts uid and mileage. Any other outcome turns the loading
 * layout into a tap target that marks the user logged out and opens PointForLoginActivity.
 */
package wz.hospital.sz.jifen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wz.hospital.R;

public class PointForCheckActivity extends Activity {
	
	private TextView tv;
	private Button btn;
	/**
	 * Public static, so the values outlive any one instance; getjson loads both from preferences,
	 * and a successful response overwrites only mileage.
	 */
	public static String uid;	
	public static String mileage;
	private HttpUtils http;
	private SharedPreferences userInfo;
	private String uxcode;
	private String pwd;
	private String customerName;
	private LinearLayout lin;
	private ProgressBar progress;
	private TextView loading_tv;
	private String url = "http://www.hospital.example/plus/appjifen/loadjifen.php?ac=login";
	/**
	 * 两个RelativeLayout及其上的TextView（这个RelativeLayout和这个TextView类似按钮的功能）
	 */
	private TextView tv_check1;
	private TextView tv_check2;
	private TextView tv_check1_top;	
	private TextView tv_check1_bottom;
	private TextView tv_check2_top;
	private TextView tv_check2_bottom;
	private RelativeLayout relative1;
	private RelativeLayout relative2;
	
	/**
	 * fragments集合
	 */
	public List<Fragment> fragments = new  ArrayList<Fragment>();
	
	/**
	 * findViews must run first: initData passes relative1 and relative2 to the adapter, and the
	 * callbacks touch the text views, which would otherwise still be null.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointforcheck);
		findViews();
		initData();
		getjson(true,false,false);
		setListeners();
	}
	
	@SuppressWarnings("deprecation")
	private void initData() {
		
		fragments.add(new PointForCheck1Fragment());
		fragments.add(new PointForCheck2Fragment());
		// The adapter receives the fragment list, the container id for the fragments and the two
		// RelativeLayouts that act as tab buttons.
		PointForCheckFragmentTabAdapter pointForCheckFragmentTabAdapter = new PointForCheckFragmentTabAdapter(this, fragments, R.id.pointcheck_framlay, relative1,relative2);
		pointForCheckFragmentTabAdapter.setOnRgsExtraCheckedChangedListener(new PointForCheckFragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

			@Override
			public void OnRgsExtraCheckedChanged(int checkedId) {
				// Index 0 gives the first tab a white background, green text and its top marker,
				// while the second tab turns grey and shows its bottom marker; index 1 is the
				// mirror image, and any other index changes nothing.
				switch (checkedId) {
				case 0:	
					relative1.setBackgroundResource(R.color.white);
					relative2.setBackgroundResource(R.color.aboutyd_gray_bg);
					tv_check1.setTextColor(getResources().getColor(R.color.aboutyd_green_tv));
					tv_check2.setTextColor(getResources().getColor(R.color.aboutyd_gray_tv));
					tv_check1_bottom.setVisibility(View.INVISIBLE);
					tv_check1_top.setVisibility(View.VISIBLE);
					tv_check2_bottom.setVisibility(View.VISIBLE);
					tv_check2_top.setVisibility(View.INVISIBLE);
					break;
				case 1:
					relative1.setBackgroundResource(R.color.aboutyd_gray_bg);
					relative2.setBackgroundResource(R.color.white);
					tv_check1.setTextColor(getResources().getColor(R.color.aboutyd_gray_tv));
					tv_check2.setTextColor(getResources().getColor(R.color.aboutyd_green_tv));
					tv_check1_bottom.setVisibility(View.VISIBLE);
					tv_check1_top.setVisibility(View.INVISIBLE);
					tv_check2_bottom.setVisibility(View.INVISIBLE);
					tv_check2_top.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				
			}
		});
		
	}

	/**
	 * The button opens PointForActivity and leaves this screen on the back stack.
	 */
	private void setListeners() {
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i=new Intent(PointForCheckActivity.this, PointForActivity.class);
				startActivity(i);
				
			}
		});
		
		
	}

	/**
	 * Keys that are missing from preferences read as "", so without a saved login the request
	 * still goes out with empty ucode and pwd.
	 */
	private void getjson(boolean isfirst,boolean isloadmore,boolean isupdate) {
		//读取本地保存的登录信息并重新请求
		userInfo=getSharedPreferences("logmes", Context.MODE_PRIVATE);
		uid=userInfo.getString("uid", "");
		uxcode=userInfo.getString("uxcode", "");		
		pwd=userInfo.getString("pwd", "");
		customerName=userInfo.getString("customerName", "");
		mileage=userInfo.getString("mileage", "");
		
		// uploadMethod sends through this field, so getjson has to run before it; a new client is
		// created on every call.
		http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("ucode", uxcode);
		params.addBodyParameter("pwd", pwd);
		uploadMethod(params, url, isfirst, isloadmore, isupdate);				
	}
	
	public void uploadMethod(RequestParams params,String uploadHost,boolean isfirst,boolean isloadmore,boolean isupdate) {		
		http.send(HttpRequest.HttpMethod.POST, uploadHost,params,new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						//返回正常则保存信息并显示积分
						try {
							JSONObject jsonObject= new JSONObject(responseInfo.result);
							// getString throws JSONException when a key is absent, and the catch
							// sends that to loadingfail too; for example {"flag":"0"} ends in
							// loadingfail, while a flag-1 reply without "balance" does as well.
							if(jsonObject.getString("flag").equals("1")){
								lin.setVisibility(View.GONE);
								// These locals shadow the fields of the same names, so the static
								// uid keeps the value read from preferences; of the fields, only
								// mileage takes the server value.
								String uid=jsonObject.getString("uid");
								String uxcode=jsonObject.getString("uxcode");
								mileage=jsonObject.getString("mileage");
								String totalAmount=jsonObject.getString("totalAmount");
								String balance=jsonObject.getString("balance");
								String customerName=jsonObject.getString("customerName");
								String costomerSex=jsonObject.getString("costomerSex");
								String customerBirthday=jsonObject.getString("customerBirthday");
								
								// Each key is written with its own edit and commit, one after
								// another; "pwd" is not rewritten, so the password saved at login
								// stays in place.
								SharedPreferences userInfo=getSharedPreferences("logmes", Context.MODE_PRIVATE);
								userInfo.edit().putBoolean("islog", true).commit();
								userInfo.edit().putString("uid", uid).commit();
								userInfo.edit().putString("uxcode", uxcode).commit();
								userInfo.edit().putString("mileage", mileage).commit();
								userInfo.edit().putString("totalAmount", totalAmount).commit();
								userInfo.edit().putString("balance", balance).commit();
								userInfo.edit().putString("customerName", customerName).commit();
								userInfo.edit().putString("costomerSex", costomerSex).commit();
								userInfo.edit().putString("customerBirthday", customerBirthday).commit();
																						
								tv.setText(customerName+",你好!欢迎登录示例诊所积分兑换商城，您当前的积分为"+ mileage +"分，"+"您可以选择自己喜欢的礼品啦！如果您在领取礼物过程中有任何问题，请拨打客服热线：0000—00000000");

								// Any receiver registered for this action gets the uid and mileage
								// from the response as string extras.
								Intent intent=new Intent("com.example.PointForCheckActivity");
								intent.putExtra("uid", uid);
								intent.putExtra("mileage", mileage);
								sendBroadcast(intent);
								
							}else{
								loadingfail();
							}
							
						} catch (JSONException e) {
							loadingfail();
							e.printStackTrace();
						}						
					}					
					@Override
					public void onFailure(HttpException error, String msg) {
						loadingfail();
					}
				});
	}

	/**
	 * This only acts while the loading layout is still visible; after a success it is GONE, so
	 * later failures leave the screen as it is.
	 */
	private void loadingfail() {
		if(lin.getVisibility()==View.VISIBLE){
			progress.setVisibility(View.GONE);
			loading_tv.setText("用户名或密码错误，请点击重新登录！");
			lin.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// userInfo is set by getjson before any request, so it is assigned by the time
					// this tap can happen.
					PointForCheckActivity.this.finish();		
					//登录失败，设置为已退出状态
					userInfo.edit().putBoolean("islog", false).commit();
					Intent i = new Intent(PointForCheckActivity.this, PointForLoginActivity.class);
					startActivity(i);
				}
			});
				}						
	}
	
	private void findViews() {
		tv=(TextView) findViewById(R.id.pointcheck_tv);
		btn=(Button) findViewById(R.id.pointcheck_btn);
		lin=(LinearLayout) findViewById(R.id.loading);
		progress=(ProgressBar) findViewById(R.id.loading_progress);
		loading_tv=(TextView) findViewById(R.id.loading_tv);
		
		tv_check1=(TextView) findViewById(R.id.pointcheck_relat1_tv);		
		tv_check2=(TextView) findViewById(R.id.pointcheck_relat2_tv);
		tv_check1_top=(TextView) findViewById(R.id.pointcheck_relat1_top);
		tv_check1_bottom=(TextView) findViewById(R.id.pointcheck_relat1_bottom);
		tv_check2_top=(TextView) findViewById(R.id.pointcheck_relat2_top);
		tv_check2_bottom=(TextView) findViewById(R.id.pointcheck_relat2_bottom);
		relative1=(RelativeLayout) findViewById(R.id.pointcheck_relat1);
		relative2=(RelativeLayout) findViewById(R.id.pointcheck_relat2);
	}

}
