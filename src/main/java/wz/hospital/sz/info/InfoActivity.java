/*
 * Shows the user's profile and lets them change the avatar, open an editor for each field, or log
 * out. Each onResume reads the user id from the launching intent's "mid" extra and reloads the
 * profile, so returning from an editor refreshes the display. An avatar change passes through
 * three activity results. The gallery (101) or camera (100) hands its image to the system crop
 * screen (102), whose 150×150 output file is shown at once and uploaded as multipart in a
 * background task. Logout writes "0" as the stored mid in the "denglu" preferences and closes the
 * screen.
 */
package wz.hospital.sz.info;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.litesuits.android.async.AsyncExecutor;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.content.MultipartBody;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.bean.TxBean;
import wz.hospital.sz.bean.Userbean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;

public class InfoActivity extends IBaseActivity {
	private TextView head;
	/**
	 * Dialog choices for the avatar source: index 0 (album) opens the gallery, and any other index
	 * opens the camera.
	 */
	String[] items = { "相册", "相机" };
	private Button exit;
	private TextView name;
	private TextView tel;
	private TextView email;
	private TextView shenfen;
	private TextView card;
	private ImageView tx;
	LinearLayout ly1;
	LinearLayout ly2;
	LinearLayout ly3;
	LinearLayout ly4;
	LinearLayout ly5;
	LinearLayout ly6;
	private ProgressDialog pd;
	private LiteHttpClient client;
	/**
	 * Shared with the avatar upload in onActivityResult; getInfo builds its own executor instead.
	 */
	private HttpAsyncExecutor asyncExcutor;
	String id;// 用户id
	/**
	 * Nickname and email from the last profile load, passed to EditInfo as the "nc" and "yx"
	 * extras.
	 */
	String nc;
	String youxiang;
	String imguri;
	File filesDir;
	/**
	 * Target file of the crop step, read again when result 102 arrives to locate the cropped
	 * image.
	 */
	Uri cropUri;
	/**
	 * Camera output file. It is kept in a field because the camera result is handled through this
	 * Uri rather than through the returned intent.
	 */
	Uri uri;
	/**
	 * Upload outcome text, set on the worker thread and toasted in onPostExecute; a parse error
	 * leaves its previous value in place.
	 */
	String msg="";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip all handling and go straight to the superclass.
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			case 100:// 相机
				startPhotoZoom(uri);
				break;
			case 101:// 相册
				// The gallery returns the picked image's Uri in the result intent.
				startPhotoZoom(data.getData());
				break;
			case 102:
				if(data!=null&&!"".equals(data)){
					
					
					final String path=cropUri.toString().replace("file://", "");
				
					// Shows the cropped image right away, before the upload finishes.
					ImageLoader.getInstance().displayImage(path, tx, LoadActivity.options);
					asyncExcutor.execute(new AsyncExecutor.Worker<String>() {

						@Override
						protected String doInBackground() {
						// send_tx makes a blocking call, so it runs here in doInBackground, off
						// the main thread.
						Response res=send_tx(id,path);
						try {
							TxBean t=GsonUtils.getSingleBean(res.getDataParser().getData().toString(), TxBean.class);
							if(t.getStatus().equals("1")){
								msg="上传成功";
								}else{
									msg="上传失败";
								}
						} catch (Exception e) {
							
							e.printStackTrace();
						}
								// The return value is ignored; onPostExecute only reports msg.
								return "yes";
						
						}

				
						@Override
						protected void onPostExecute(String data) {
							ViewInject.toast(msg);
						}
					});
			    	
					
					
					
				} else {
					// This early return skips the superclass call at the end of the method.
					return;
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.info);

	}

	@Override
	public void findViews() {
		client = LiteHttpClient.newApacheHttpClient(this);
		asyncExcutor = HttpAsyncExecutor.newInstance(client);
		ly1 = (LinearLayout) findViewById(R.id.info_ly1);
		ly2 = (LinearLayout) findViewById(R.id.info_ly2);
		ly3 = (LinearLayout) findViewById(R.id.info_ly3);
		ly4 = (LinearLayout) findViewById(R.id.info_ly4);
		ly5 = (LinearLayout) findViewById(R.id.info_ly5);
		ly6 = (LinearLayout) findViewById(R.id.info_ly6);
		tx = (ImageView) findViewById(R.id.info_img_tx);
		name = (TextView) findViewById(R.id.info_nc);
		tel = (TextView) findViewById(R.id.info_tel);
		email = (TextView) findViewById(R.id.info_email);
		shenfen = (TextView) findViewById(R.id.info_shenfen);
		card = (TextView) findViewById(R.id.info_card);
		exit = (Button) findViewById(R.id.info_exit);
		head = (TextView) findViewById(R.id.head_titleName);
		head.setText("个人信息");
		exit.setOnClickListener(this);
		ly1.setOnClickListener(this);
		ly2.setOnClickListener(this);
		ly3.setOnClickListener(this);
		ly4.setOnClickListener(this);
		ly5.setOnClickListener(this);
		ly6.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.info_ly1:
			new AlertDialog.Builder(this)
					.setTitle("选择图片来源")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (which == 0) {
								Intent intent = new Intent(
										Intent.ACTION_GET_CONTENT);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(
										Intent.createChooser(intent, "选择图片"),
										101);
							} else {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// A millisecond timestamp names the file, e.g. 123456 gives
								// "123456.jpg" in the app's external files directory.
								fileName = System.currentTimeMillis() + "";
								fileName += ".jpg";
								filesDir = getExternalFilesDir(null);
								uri = Uri.fromFile(new File(filesDir, fileName));
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent, 100);
							}
						}
					}).create().show();
			break;
		case R.id.info_ly2:
			// The same EditInfo screen is opened for both nickname and email. The two are told
			// apart by the flag extra "2" or "4", and each carries the current value.
			startActivity(new Intent(this, EditInfo.class).putExtra("flag", "2").putExtra("nc",nc));
			break;
		case R.id.info_ly3:
			startActivity(new Intent(this, EditPhone.class));
			break;
		case R.id.info_ly4:
			startActivity(new Intent(this, EditInfo.class).putExtra("flag", "4").putExtra("yx",youxiang));
			break;
		case R.id.info_ly5:
			startActivity(new Intent(this, Editshenfen.class));
			break;
		case R.id.info_ly6:
			startActivity(new Intent(this, EditPwd.class));
			break;
		case R.id.info_exit:
			// Resetting mid to "0", the default other screens use when nothing is stored, logs the
			// user out.
			PreferenceHelper.write(this, "denglu", "mid", "0");
			finish();
			break;

		default:
			break;
		}
	}

	// 用户基本信息
	private void getInfo(String id) {
		// The dialog is dismissed on every path: after filling the views, after a parse error, or
		// on failure.
		pd = ViewInject.getProgress(this);
		// This local executor shadows the field, so each load gets its own.
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "getuserinfo");
		req.addUrlParam("mid", id);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pairs) {

				
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					Userbean ub = GsonUtils.getSingleBean(jsonstr,
							Userbean.class);
					// Cached so the nickname and email editors can be opened with the current
					// values.
					nc=ub.getNickname();
					youxiang=ub.getEmail();
					name.setText(ub.getNickname());
					tel.setText(ub.getTel());
					email.setText(ub.getEmail());
					// Real name, sex and address share one line, each separated by three spaces.
					shenfen.setText(ub.getTruename() + "   " + ub.getSex()
							+ "   " + ub.getAddr());
					// The avatar is loaded from the image URL the server returns.
					ImageLoader.getInstance().displayImage(ub.getLitpic(), tx,LoadActivity.options);
					pd.dismiss();
				} catch (Exception e) {
					
					e.printStackTrace();
					pd.dismiss();
				}

			}

			@Override
			public void onFailure(Response response, HttpException exception) {

				pd.dismiss();
			}
		});

	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square image (aspectX and aspectY both 1) scaled to
		// 150×150 pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		fileName = System.currentTimeMillis() + "";
		fileName += ".jpg";
		filesDir = getExternalFilesDir(null);
		// Crop output goes to a new timestamped file, which result 102 reads back through cropUri.
		cropUri = Uri.fromFile(new File(filesDir, fileName));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		startActivityForResult(intent, 102);
	}

	/**
	 * 上传头像
	 */
	private Response send_tx(String id, String imgu) {
		// Runs synchronously on the calling thread and returns the raw response; the caller parses
		// it into TxBean.
		Request req=new Request("http://wap.hospital.example/plus/wap/appdata.php");
		MultipartBody body = new MultipartBody();
		// The form carries the action name, the user id, and the image as the "plus" file part
		// typed image/jpeg.
		body.addPart(new StringPart("doa", "upfile"));
		body.addPart(new StringPart("mid", id));
		body.addPart(new FilePart("plus", new File(imgu),
				"image/jpeg"));
		req.setMethod(HttpMethod.Post).setHttpBody(body);
	    
		return client.execute(req);
		
	}
	/**
	 * Shared by the camera and crop steps; each use overwrites it with a new timestamped name.
	 */
	String fileName;
	@Override
	public void onResume() {
		super.onResume();
		// The id is re-read from the intent on every resume, and then the profile is fetched
		// again.
		id = this.getIntent().getStringExtra("mid");
		getInfo(id);
		MobclickAgent.onPageStart("用户信息展示页面");
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "用户信息展示页面");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户信息展示页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "用户信息展示页面");
	}
}
