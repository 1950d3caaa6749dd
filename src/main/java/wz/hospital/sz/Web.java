/*
 * Shows one article fetched by id, along with an appointment form, a shortcut grid, a list of
 * offers and related articles. findViews reads the "wzid" and "head" extras and starts getwz,
 * which sends an asynchronous GET for the article JSON. On success it swaps a fresh WebView into
 * web_ly, updates the title, the related-article list and the static title/url, and then chains
 * getYouhui for the offers. The previous and next links reload through getwz using ids from the
 * last loaded article. findViews relies on the layout set in initWidget being in place before it
 * looks up views.
 */
package wz.hospital.sz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.about.AboutYDActivity;
import wz.hospital.sz.activity.NewsActivity;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.adapter.NewsAdapter;
import wz.hospital.sz.adapter.YouhuiAdapter;
import wz.hospital.sz.bean.Wenzhang;
import wz.hospital.sz.bean.Youhui;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.NoScrollGridView;
import wz.hospital.sz.view.NoScrollListView;

public class Web extends IBaseActivity {
	private LiteHttpClient client;
	/**
	 * Shared by all requests: getwz and setyuyue each replace it with a new dialog, while
	 * getYouhui's failure path dismisses whichever dialog is current.
	 */
	private ProgressDialog pd;
	private Wenzhang wenzhang;
	private NewsAdapter newsadapter;
	private YouhuiAdapter yhadapter;
	private EditText yy_name, yy_tel;
	private Button yuyue_btn,
			clear_btn, submit_btn;
	private ImageButton tel_btn, fx;
	private Spinner spinner;
	ScrollView scrollView;
	private boolean isClicked = false;
	/**
	 * ksid comes from the loaded article and stays null until the first load succeeds. mid is read
	 * from preferences. ksname holds the spinner choice, and an empty value means no department is
	 * chosen.
	 */
	private String ksid, mid, ksname = "";
	/**
	 * Static, so every instance shares them; each successful article load overwrites them with
	 * that article's title and real url.
	 */
	static public String title, url;
	private TypedArray imgs;
	private String[] texts;
	private SimpleAdapter adapter;
	private NoScrollGridView gv;
	private NoScrollListView ilistview_yh, ilistview_wz;
	private TextView yy_time, zj_zhiding;
	private TextView last, next, head;
	LinearLayout web_ly;
	/**
	 * Backing data for the grid, appended to once per init call; a second call would add every
	 * item again.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	@Override
	public void initWidget() {
		setContentView(R.layout.web);
	}

	@Override
	public void findViews() {
		web_ly=(LinearLayout) findViewById(R.id.web_lyid);
		yy_time = (TextView) findViewById(R.id.include_yy_time);
		yy_tel = (EditText) findViewById(R.id.include_yy_tel);
		yy_name = (EditText) findViewById(R.id.include_yy_name);
		clear_btn = (Button) findViewById(R.id.include_yy_clear);
		submit_btn = (Button) findViewById(R.id.include_yy_submit);
		spinner = (Spinner) findViewById(R.id.include_yy_spinner);
		zj_zhiding = (TextView) findViewById(R.id.include_yy_zj);
		tel_btn = (ImageButton) findViewById(R.id.include_btn_tel);
		// Falls back to "0" when the preference is absent, and this value is sent as the "mid"
		// parameter on submit.
		mid = PreferenceHelper.readString(Web.this, "denglu", "mid", "0");
		yuyue_btn = (Button) findViewById(R.id.include_mzixun1);
		scrollView = (ScrollView) findViewById(R.id.web_scrollview);
		last = (TextView) findViewById(R.id.web_last);
		next = (TextView) findViewById(R.id.web_next);
		head = (TextView) findViewById(R.id.head_titleName);
		spinner = (Spinner) findViewById(R.id.include_yy_spinner);
		gv = (NoScrollGridView) findViewById(R.id.web_gridview1);
		ilistview_yh = (NoScrollListView) findViewById(R.id.web_listview1);
		ilistview_wz = (NoScrollListView) findViewById(R.id.web_listview2);
		fx = (ImageButton) findViewById(R.id.head_Btnfx);
		// One client is reused by every request this activity makes.
		client = LiteHttpClient.newApacheHttpClient(this);
		// These must be loaded before init, which zips them by index into grid items.
		texts = getResources().getStringArray(R.array.web_name);
		imgs = getResources().obtainTypedArray(R.array.web_img);
		// Either extra may be null; a null "wzid" is still sent as the id parameter.
		String wzid = getIntent().getStringExtra("wzid");
		String hn = getIntent().getStringExtra("head");
		fx.setVisibility(View.VISIBLE);
		head.setText(hn);
		getwz(wzid);
		init();
		next.setOnClickListener(this);
		last.setOnClickListener(this);
		yuyue_btn.setOnClickListener(this);
		zj_zhiding.setOnClickListener(this);
		yy_time.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		fx.setOnClickListener(this);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder and clears ksname; any other position takes the
				// same index from R.array.keshi, e.g. position 2 gives keshi[2].
				switch (position) {
				case 0:
					ksname = "";
					break;
				default:
					ksname = getResources().getStringArray(R.array.keshi)[position];
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 to 5 each open a screen; positions 3 and 4 forward the current ksid,
				// which is null before an article has loaded.
				switch (position) {
				case 0:
					startActivity(new Intent(Web.this, BotmActivity.class)
							.putExtra("fragment_id", 9));
					break;
				case 1:
					startActivity(new Intent(Web.this, NewsActivity.class));
					break;
				case 2:
					startActivity(new Intent(Web.this, BotmActivity.class)
							.putExtra("fragment_id", 15).putExtra("ksid", ""));
					break;
				case 3:
					startActivity(new Intent(Web.this, BotmActivity.class)
							.putExtra("fragment_id", 12).putExtra("ksid", ksid));
					break;
				case 4:
					startActivity(new Intent(Web.this, BotmActivity.class)
							.putExtra("fragment_id", 22).putExtra("ksid", ksid));
					break;
				case 5:
					startActivity(new Intent(Web.this, AboutYDActivity.class)
							.putExtra("flag", "1"));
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
		case R.id.include_btn_tel:
            ViewInject.getDialogView(this);
			break;
		case R.id.include_mzixun1:
			startActivity(new Intent(this, YuyueActivity.class));
			break;
		case R.id.include_yy_zj:
			startActivity(new Intent(this, BotmActivity.class).putExtra(
					"fragment_id", 15));
			break;
		case R.id.include_yy_time:
			ViewInject.getDateDialog(this,yy_time);
			break;
		case R.id.include_yy_submit:
			String name = yy_name.getText().toString().trim();
			String tel = yy_tel.getText().toString().trim();
			String date = yy_time.getText().toString().trim();
			// Submit requires name, phone, date and a department; because ksname is only set by
			// the spinner, leaving it on position 0 blocks the request.
			if (name.equals("") || tel.equals("") || date.equals("")|| ksname.equals("")) {
				ViewInject.toast("请输入预约完整信息");
			} else {
				// The time slot and expert name go out empty, and uid is the mid read in
				// findViews.
				setyuyue(name, tel, date, "", mid, "", ksname);
			}
			break;
		case R.id.include_yy_clear:
			yy_tel.setText("");
			yy_name.setText("");
			yy_time.setText("");
			break;
		case R.id.web_last:
			// Ignored until an article has loaded, since the previous and next ids come from the
			// last parsed Wenzhang.
			if (wenzhang != null) getwz(wenzhang.getPre());
			break;
		case R.id.web_next:
			if (wenzhang != null) getwz(wenzhang.getNet());
			break;
		default:
			break;
		}
	}

	private void getwz(String wzid) {
		// Each call opens a new progress dialog and overwrites pd, so a new load started while one
		// is running leaves the earlier dialog undismissed.
		pd = ViewInject.getProgress(Web.this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request(
				"http://app.clinic.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "info");
		req.addUrlParam("id", wzid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					wenzhang = GsonUtils
							.getSingleBean(jsonstr, Wenzhang.class);
					// A new WebView is built for every load, and installWebView destroys the one
					// it replaces.
					WebView web=new WebView(Web.this);
					installWebView(web);
					ksid = wenzhang.getKeshiid();
					title=wenzhang.getTitle();
					url=wenzhang.getRealurl();
					head.setText(title);
					// The title is prepended as a centred bold paragraph before the trimmed
					// article body.
					String t = "<p align=\"center\"><b>"+title+"</b></p>";
					// The base URL lets relative image and link paths in the body resolve against
					// that host.
					web.loadDataWithBaseURL("http://www.portal.example/"
							,getHtmlData(t+wenzhang.getBody().trim()), "text/html", "UTF-8", null);
					newsadapter = new NewsAdapter(Web.this,wenzhang.getXgwz(),"新闻动态");
					ilistview_wz.setAdapter(newsadapter);
					// Offers are requested only after the article parses, so a failed article load
					// never fetches them.
					getYouhui();
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				pd.dismiss();
			}
		});
	}

	private void getYouhui() {
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request(
				"http://app.clinic.example/plus/wap/loadapp.php")
				.setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "youhui");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					Youhui youhui = GsonUtils
							.getSingleBean(jsonstr, Youhui.class);
					// Shows the first three offers; with fewer than three, subList throws, the
					// catch prints it, and the offer list stays as it was.
					yhadapter = new YouhuiAdapter(Web.this,youhui.getNewlist().subList(0, 3), "m");
					ilistview_yh.setAdapter(yhadapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				// This request opens no dialog of its own, so it dismisses the one opened by
				// getwz.
				pd.dismiss();
			}
		});
	}

	private void init() {
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter
				.createFromResource(this, R.array.keshi,
						R.layout.spinnerlayout);
		aradapter.setDropDownViewResource(R.layout.spinnerlayout);
		spinner.setAdapter(aradapter);
		// Forces the placeholder at position 0, so ksname starts empty and submit stays blocked
		// until a department is picked.
		spinner.setSelection(0, true);
		for (int i = 0; i < texts.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", texts[i]);
			// If entry i of web_img is not a resource, i itself is stored as the id.
			item.put("img", imgs.getResourceId(i, i));
			list.add(item);
		}
		adapter = new SimpleAdapter(this, list, R.layout.gridview_item,
				new String[] { "img", "text" }, new int[] { R.id.image_item,
						R.id.title_item });
		gv.setAdapter(adapter);
	}

	// 提交预约
	private void setyuyue(String name, String tel, String date, String shiduan,
			String uid, String zjname, String ksname) {
		pd = ViewInject.getProgress(Web.this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request(
				"http://app.clinic.example/plus/wap/appdata.php").setMethod(HttpMethod.Get);
		// The "doa" value selects the appointment action on appdata.php, and every field travels
		// as a URL query parameter on a GET.
		req.addUrlParam("doa", "zjyy");
		req.addUrlParam("name", name);
		req.addUrlParam("tel", tel);
		req.addUrlParam("zjid", "");
		req.addUrlParam("yydate", date);
		req.addUrlParam("zjname", zjname);
		req.addUrlParam("yy_shiduan", shiduan);
		req.addUrlParam("mid", uid);
		req.addUrlParam("keshi", ksname);
		asyncExcutor.execute(req, new HttpResponseHandler() {

			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					YuyueBean yy = GsonUtils.getSingleBean(jsonstr,
							YuyueBean.class);
					// The server's message is shown as it is, whether it reports success or
					// rejection.
					ViewInject.toast(yy.getMsg());
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				// Network failures get a fixed toast, while parse failures above only close the
				// dialog silently.
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});

	}    
	/*包装成完整HTML并添加样式*/
	private String getHtmlData(String bodyHTML) {
	    // The viewport disables zooming, and the styles cap images at 260px wide and indent
	    // paragraphs by two characters.
	    String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "+
	    		"<style>img{padding:4px;border:solid 1px #d7d7d7;max-width:260px !important;height:auto !important;background-color:#fff;border-radius:3px;overflow:hidden;}</style>"+
	            "<style>p{text-indent:2em;padding:6px 0;}</style></head>";
	    return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}
    private void removeWebView(WebView webView){ 
        // Detaches the view first and then destroys it, so the layout never holds a destroyed
        // WebView.
        if( web_ly != null && webView != null ){
            web_ly.removeView( webView );
            webView.destroy();
        }
    }
    /*用新的WebView替换旧的，并滚动到顶部*/
    private void installWebView(WebView webView){
        if( web_ly != null && webView != null ){
        	// Treats child 0 of web_ly as the current WebView; the cast needs that slot to be
        	// empty or hold a WebView.
        	WebView oldView = (WebView) web_ly.getChildAt(0);
            // Installing the view that is already present does nothing; otherwise the old one is
            // destroyed and the new one is appended.
            if( oldView == null || !oldView.equals(webView)){
                if( oldView != null ){
                    removeWebView(oldView);
                }
                web_ly.addView(webView);
                LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                webView.setLayoutParams(svlp);
                // The Handler binds to the thread running this method; posting from a worker
                // thread queues the scroll as a later message, after the view added above has been
                // queued for layout, and then returns the ScrollView to the top for the new
                // article.
                final Handler mHandler=new Handler();
                new Thread(new Runnable() {      
                    @Override
                    public void run() {
                    	mHandler.post(new Runnable() {
							
							@Override
							public void run() {
	                    		scrollView.smoothScrollTo(0, 0);
	        					scrollView.fullScroll(ScrollView.FOCUS_UP);
								
							}
						});
                    }
                }).start();
            }
        }
    }
}
