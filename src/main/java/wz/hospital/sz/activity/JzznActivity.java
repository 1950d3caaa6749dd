/*
 * Shows an article fetched by id in a WebView, with two radio tabs. The first tab reloads the id
 * from the launching intent's wzid extra, and the second loads the fixed id 95444. getwz sends an
 * asynchronous GET with ac=info and that id, showing a progress dialog meanwhile. On success it
 * sets the header to the returned title and loads a page made of a centered bold title plus the
 * trimmed body, wrapped by getHtmlData. Any header text set by a tab switch is therefore replaced
 * once the reply arrives.
 */
package wz.hospital.sz.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import wz.hospital.R;
import wz.hospital.sz.bean.Wenzhang;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.ViewInject;

public class JzznActivity extends IBaseActivity {
	WebView web;
	RadioGroup rg;
	RadioButton rb1, rb2;
	LiteHttpClient client;
	ProgressDialog pd;
	Wenzhang wenzhang;
	TextView head;
	ImageButton left;

	@Override
	public void initWidget() {
		setContentView(R.layout.jzzn);
	}

	@Override
	public void findViews() {
		client = LiteHttpClient.newApacheHttpClient(this);
		web = (WebView) findViewById(R.id.web_jzzn);
		rg = (RadioGroup) findViewById(R.id.include_jzznrg);
		rb1 = (RadioButton) findViewById(R.id.include_jzznrb1);
		rb2 = (RadioButton) findViewById(R.id.include_jzznrb2);
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		head = (TextView) findViewById(R.id.head_titleName);
		// wzid is declared final so the anonymous tab listener can reload the same article later.
		final String wzid = getIntent().getStringExtra("wzid");
		String title = getIntent().getStringExtra("head");
		head.setText(title);
		getwz(wzid);
		left.setOnClickListener(this);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.include_jzznrb1: {
					// This label stays only until the reply comes back, when onSuccess overwrites
					// it with the article title.
					head.setText("就诊流程");
					getwz(wzid);
					// Both buttons are set explicitly so that only the chosen tab shows as
					// checked.
					rb1.setChecked(true);
					rb2.setChecked(false);
				}
					break;
				case R.id.include_jzznrb2: {
					head.setText("夜门诊");
					getwz("95444");
					rb1.setChecked(false);
					rb2.setChecked(true);
				}
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.head_BtnLeft:
			finish();
			break;

		default:
			break;
		}
	}

	private void getwz(String wzid) {
		// Each load creates a new progress dialog in pd, and both callbacks close it.
		pd = ViewInject.getProgress(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "info");
		req.addUrlParam("id", wzid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					wenzhang = GsonUtils.getSingleBean(jsonstr, Wenzhang.class);
					String title = wenzhang.getTitle();
					head.setText(title);
					// The title is HTML-escaped, so characters such as < or & show as text, and a
					// null title is shown as the word null. The body, by contrast, is inserted as
					// received, with only outer whitespace trimmed.
					String t = "<p align=\"center\"><b>"
							+ (title == null ? "null" : TextUtils.htmlEncode(title))
							+ "</b></p>";
					// The site root serves as the base URL, so relative image and link paths in
					// the body resolve against that host. The final null means no history URL is
					// set.
					web.loadDataWithBaseURL("http://www.wap.clinic.example/", getHtmlData(t
							+ wenzhang.getBody().trim()), "text/html", "UTF-8", null);
					pd.dismiss();
				} catch (Exception e) {
					// Any exception, for example a reply that does not parse as a Wenzhang or has
					// a null body, is printed. The dialog is still closed so the screen is not
					// left blocked.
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

	private String getHtmlData(String bodyHTML) {
		// The viewport locks the width to the device and disables zoom. Images are capped at 260px
		// wide with auto height, a grey border and rounded corners. Paragraphs get a 2em
		// first-line indent.
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{padding:4px;border:solid 1px #d7d7d7;max-width:260px !important;height:auto !important;"
				+ "background-color:#fff;border-radius:3px;overflow:hidden;}</style><style>p{text-indent:2em;padding:6px 0;}</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("就诊指南页面"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onPageStart(this, "就诊指南页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		// The same page name as in onResume is used so that the Umeng and Baidu start and end
		// calls pair up.
		MobclickAgent.onPageEnd("就诊指南页面");
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "就诊指南页面");
	}

}
