/*
 * Shows the page named by the launching intent's "url" extra in a WebView, under a title from its
 * "head" extra, and reports time on that page to two analytics services. findViews looks up views
 * in the layout set by initWidget, so that layout must be in place first; it then configures the
 * WebView, loads the URL and installs the clients. onResume and onPause send matching start and
 * end events keyed by the same title string.
 */
package wz.hospital.sz;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import wz.hospital.R;
import wz.hospital.sz.ioc.IBaseActivity;

public class WebActivity extends IBaseActivity {
	private String headTitle;
	private WebView web;
	private TextView head;
	@Override
	public void initWidget() {
		setContentView(R.layout.webview);
	}

	@Override
	public void findViews() {
		web=(WebView) findViewById(R.id.webid);
		head=(TextView) findViewById(R.id.head_titleName);
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web.getSettings().setDomStorageEnabled(true);//DOM Storage
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存模式-不使用缓存
		headTitle=getIntent().getStringExtra("head");
		web.loadUrl(getIntent().getStringExtra("url"));//加载网页
		head.setText(headTitle);
		web.setWebChromeClient(new WebChromeClient(){
		});
		web.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.loadUrl("");
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 在此处设置让视图自行加载
				return true;// 消费掉这个点击事件，不再调用系统其他处理
			}
			
		});
	}

	@Override
	public void widgetClick(View v) {
		
	}
    @Override
    public void onResume() {
    	super.onResume();
        // The page name is the title plus a fixed suffix; if the "head" extra is missing, Java
        // string concatenation turns the null title into "null", so the name becomes "null"
        // followed by that suffix.
        MobclickAgent.onPageStart(headTitle+"页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长      
        StatService.onPageStart(this, headTitle+"页面");
	}

    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd(headTitle+"页面"); 
        MobclickAgent.onPause(this);
        StatService.onPageEnd(this, headTitle+"页面");
	}

}
