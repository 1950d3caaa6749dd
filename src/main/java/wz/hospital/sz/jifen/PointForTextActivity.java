/*
 * Shows one points-shop product and lets the user redeem it. onCreate reads the product id from
 * the launching Intent and posts it to the getinfo endpoint. The JSON reply fills the product
 * fields, which the text views and WebView display and which are later sent back to the server.
 * The redeem button checks the stock and the stored points balance, then asks for a phone number.
 * postproduct sends the exchange request, whose reply either opens PointForCheckActivity or shows
 * a failure toast. The http field is replaced with a new HttpUtils before each request, and a
 * failed load turns the loading layout into a retry button.
 */
package wz.hospital.sz.jifen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import wz.hospital.R;

public class PointForTextActivity extends Activity {
	private TextView name, inventory, integral;
	private ImageView img;
	private WebView webview;
	private Button btn;
	/**
	 * Product id from the Intent extra "pid". A reply only counts as loaded when its id equals
	 * this value.
	 */
	private String s_pid;
	private ProgressDialog progressDialog;
	private HttpUtils http;
	private String url = "http://www.hospital.example/plus/appjifen/loadjifen.php?ac=getinfo";// 读取数据的url
	// 产品的相关信息
	private String p_id, p_typeid, p_title, p_litpic, p_pubdate, p_jifen,
			p_kucun, p_miaoshu;
	/**
	 * Read from the "logmes" preferences only after the stock and points checks pass, then posted
	 * as userid and username.
	 */
	private String customerName, uid;
	private ProgressBar progress;
	/**
	 * Loading and error layout. It is hidden once product data arrives, and it becomes clickable
	 * to retry after a failure.
	 */
	private LinearLayout lin;
	private TextView loading_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointfortext);
		s_pid = getIntent().getStringExtra("pid");
		getjson(true, false, false);
		findViews();
		setListener();
	}

	private void setListener() {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences userInfo = getSharedPreferences("logmes", Context.MODE_PRIVATE);
				// The checks run in order, stock first and then balance, each comparing parsed
				// integers. For example, a stored mileage of "120" against a price of "150" fails
				// the second check and shows the not-enough-points toast.
				if (Integer.parseInt(p_kucun.trim()) <= 0) {
					Toast.makeText(PointForTextActivity.this, "对不起，库存不足！",
							Toast.LENGTH_SHORT).show();
				} else if (Integer
						.parseInt(userInfo.getString("mileage", "").trim()) < Integer
						.parseInt(p_jifen.trim())) {
					Toast.makeText(PointForTextActivity.this, "对不起，您的积分不足！",
							Toast.LENGTH_SHORT).show();
				} else {
					uid = userInfo.getString("uid", "");
					customerName = userInfo.getString("customerName", "");
					// The phone field is built in code and placed in the dialog. The OK listener
					// reads it through this final reference.
					final EditText phoneInput = new EditText(
							PointForTextActivity.this);
					phoneInput.setFocusable(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PointForTextActivity.this);
					builder.setTitle("请输入您的电话号码").setView(phoneInput)
							.setNegativeButton("取消", null);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String phoneNo = phoneInput.getText()
											.toString().trim();
									// Accepts exactly 11 digits: a three-digit prefix from the
									// listed 13, 15 and 18 ranges, followed by eight more digits.
									// Surrounding spaces are already trimmed.
									Pattern p = Pattern
											.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
									Matcher m = p.matcher(phoneNo);
									if (!m.matches()) {
										Toast.makeText(
												PointForTextActivity.this,
												"请输入正确的手机号码！",
												Toast.LENGTH_SHORT).show();
									} else {
										postproduct(true, phoneNo, false);
									}
								}
							});
					builder.show();
				}
			}
		});
	}

	/**
	 * Builds the exchange form for one unit (connum 1) of the loaded product. It carries the
	 * title, ids, price and stock as the page received them, plus the user's id, name and
	 * validated phone number.
	 */
	private void postproduct(boolean isfirst, String phoneno, boolean isupdate) {
		http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("connum", "1");
		params.addBodyParameter("cpname", p_title);
		params.addBodyParameter("cpid", p_id);
		params.addBodyParameter("classid ", p_typeid);
		params.addBodyParameter("jifen", p_jifen);
		params.addBodyParameter("kucun", p_kucun);
		params.addBodyParameter("userid", uid);
		params.addBodyParameter("username", customerName);
		params.addBodyParameter("tel", phoneno);
		String posturl = "http://www.hospital.example/plus/appjifen/loadjifen.php?ac=duihuan";
		uploadpostMethod(params, posturl, isfirst, isupdate);
	}

	/**
	 * Posts the exchange form. The progress dialog is shown in onStart and hidden on both success
	 * and failure.
	 */
	public void uploadpostMethod(RequestParams params, String uploadHost,
			boolean isfirst, final boolean isupdate) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress("提交中....", PointForTextActivity.this);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Hides the soft keyboard left open by the phone dialog before the result
						// is shown.
						setInputMethod();
						hideProgress();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String s = jsonObject.getString("str");
							Log.i("mylog", "dddo" + s);
							// Only flag "1" counts as success. Any other flag, unparsable JSON, or
							// a missing "str" or "flag" key ends in the same failure toast,
							// because getString throws JSONException for an absent key.
							if (jsonObject.getString("flag").equals("1")) {
								Toast.makeText(PointForTextActivity.this,
										"兑换成功，兑换信息已发到您的手机上！",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(PointForTextActivity.this, PointForCheckActivity.class);
								// 清空该Activity栈顶上面的所有Activity
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else {
								Toast.makeText(PointForTextActivity.this, "兑换失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(PointForTextActivity.this, "兑换失败",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(PointForTextActivity.this, "兑换失败",
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
	}

	private void setInputMethod() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it closed.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Reuses one non-cancelable dialog across calls, changing only its message. The con argument
	 * is used only when the dialog is first created.
	 */
	public void showProgress(String message, Context con) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(con);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Loads the product with pid as the only body parameter, always against the getinfo url field.
	 */
	private void getjson(boolean isfirst, boolean isloadmore, boolean isupdate) {
		http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", s_pid);
		uploadMethod(params, url, isfirst, isloadmore, isupdate);
	}

	public void uploadMethod(RequestParams params, String uploadHost,
			boolean isfirst, boolean isloadmore, final boolean isupdate) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							p_id = jsonObject.getString("id");
							// A reply for a different id is treated as a load failure, and the
							// remaining product fields stay unset.
							if (p_id.equals(s_pid)) {
								lin.setVisibility(View.GONE);
								p_typeid = jsonObject.getString("typeid");
								p_title = jsonObject.getString("title");
								p_litpic = jsonObject.getString("litpic");
								p_pubdate = jsonObject.getString("pubdate");
								p_jifen = jsonObject.getString("jifen");
								p_kucun = jsonObject.getString("kucun");
								p_miaoshu = jsonObject.getString("miaoshu");
								// The picture path is stored only as the image view's tag; no
								// image is loaded here.
								img.setTag(p_litpic);
								// 其他设置
								name.setText(p_title);
								inventory.setText(p_kucun + "件");
								integral.setText(p_jifen + "分");
								// The description is HTML and is rendered with an empty base URL.
								webview.loadDataWithBaseURL("", p_miaoshu,
										"text/html", "UTF-8", "");
							} else {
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
	 * Shows the retry state. A tap restores the spinner and repeats getjson with the same pid, and
	 * each failure sets a fresh click listener.
	 */
	private void loadingfail() {
		progress.setVisibility(View.GONE);
		lin.setVisibility(View.VISIBLE);
		loading_tv.setText("网络不给力，请点击重新加载");
		lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progress.setVisibility(View.VISIBLE);
				loading_tv.setText("加载中...");
				getjson(true, false, false);
			}
		});
	}

	private void findViews() {
		img = (ImageView) findViewById(R.id.pointfortext_img);
		name = (TextView) findViewById(R.id.pointfortext_name);
		inventory = (TextView) findViewById(R.id.pointfortext_inventory);
		integral = (TextView) findViewById(R.id.pointfortext_integral);
		webview = (WebView) findViewById(R.id.pointfortext_web);
		// The product description HTML is rendered with JavaScript enabled on a transparent
		// background.
		WebSettings webpara = webview.getSettings();
		webpara.setDefaultTextEncodingName("UTF-8");
		webpara.setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		btn = (Button) findViewById(R.id.pointfortext_btn);
		lin = (LinearLayout) findViewById(R.id.loading);
		progress = (ProgressBar) findViewById(R.id.loading_progress);
		loading_tv = (TextView) findViewById(R.id.loading_tv);
	}

}
