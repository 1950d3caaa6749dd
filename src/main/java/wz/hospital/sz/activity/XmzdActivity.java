/*
 * Shows a detail screen for one item whose id arrives in the launching intent, and adds a booking
 * form and a follow toggle. findViews binds the widgets, reads the stored login mid, and starts
 * getxmzd. On success that request fills the page through init and then chains getxgxm for the
 * related list. Both requests share the progress dialog held in pd, so it stays up until the
 * second one ends. The click handler, the spinner listener and the pager listener all write shared
 * fields (ksname, zjPosition) that later requests and clicks read.
 */
package wz.hospital.sz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.adapter.ImageAdapter;
import wz.hospital.sz.adapter.JiageAdapter;
import wz.hospital.sz.adapter.NewsAdapter;
import wz.hospital.sz.adapter.XmjbAdapter;
import wz.hospital.sz.adapter.YbitemAdapter;
import wz.hospital.sz.bean.Paiban;
import wz.hospital.sz.bean.Xmjb;
import wz.hospital.sz.bean.XmzdBean;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.fragment.MyPageAdapter;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.HorizontalListView;
import wz.hospital.sz.view.Mygallery;
import wz.hospital.sz.view.NoScrollGridView;
import wz.hospital.sz.view.NoScrollListView;
import wz.hospital.sz.view.RoundNavigationIndicator;

public class XmzdActivity extends IBaseActivity{

	/**
	 * The fields below are bound once in findViews and then filled by the response handlers. init
	 * and addview expect them to be set before the first response arrives.
	 */
	private TextView head;
	private TextView main_text,main_img;
	private RoundNavigationIndicator indicator;
	private View view_gy;
	
	private TextView xm_more,zj_more;
	private TextView text_a,text_b,text_c,text_d,text_e,text_f,text_g,yb_text;
	private TextView yy_time,jiage,guanzhu,sm,yuyuenum,hj_title;
	private EditText yy_tel,yy_name;
	private Button clear_btn,submit_btn,zj_tel,zj_zixun,yy_btn;
	private ImageButton tel_btn;
	private TextView zj_zhiding;
	private LiteHttpClient client;
	private HorizontalListView hor_listview;
	/**
	 * id is the item id from the intent and is sent with the detail and follow requests. mid is
	 * the logged-in member id, with "0" standing for no login.
	 */
	private String id,mid;
	private NoScrollListView listview,xm_list,listview_jiage;//相关文章
	private NoScrollGridView gridview;
	/**
	 * One dialog field shared by every request. Each request that opens a dialog overwrites it,
	 * and the callbacks dismiss whatever it holds at that moment.
	 */
	private ProgressDialog pd;
	private Mygallery mygallery;
	private ImageView img1,img2,img3,top_img;
    private LinearLayout hj_ly;
	@Override
	public void initWidget() {
		setContentView(R.layout.xmzd);
		
	}


	@Override
	public void findViews() {
		vp=(ViewPager)findViewById(R.id.viewpager);
		zixun=(ImageButton)findViewById(R.id.include_mzixun2);
		zj_tel=(Button)findViewById(R.id.include_zhuanjia_btntel);
		zj_zixun=(Button)findViewById(R.id.include_zhuanjia_btnzixun);
		xm_more=(TextView)findViewById(R.id.xmzd_more_xm);
		yy_time=(TextView)findViewById(R.id.include_yy_time);
		yy_tel=(EditText)findViewById(R.id.include_yy_tel);
		yy_name=(EditText)findViewById(R.id.include_yy_name);
		clear_btn=(Button)findViewById(R.id.include_yy_clear);
		submit_btn=(Button)findViewById(R.id.include_yy_submit);
		spinner=(Spinner)findViewById(R.id.include_yy_spinner);
		zj_zhiding=(TextView)findViewById(R.id.include_yy_zj);
		
		xm_list=(NoScrollListView)findViewById(R.id.xmzd_listview_xm);
		yy_btn=(Button)findViewById(R.id.include_mzixun1);
		tel_btn=(ImageButton)findViewById(R.id.include_btn_tel);
		head=(TextView)findViewById(R.id.head_titleName);
		// The default "0" is the value the follow clicks test for to decide the user is not logged
		// in.
		mid=PreferenceHelper.readString(XmzdActivity.this, "denglu", "mid","0");
		mygallery=(Mygallery)findViewById(R.id.hj_gallery);
		hj_ly=(LinearLayout)findViewById(R.id.include_hjly);
		// view_gy points at the same layout as hj_ly. The g label toggles this block, while init
		// shows or hides it depending on whether images exist.
		view_gy=findViewById(R.id.include_hjly);
		scrollview=(ScrollView)findViewById(R.id.xmzd_scrollview);
		yb_text=(TextView)findViewById(R.id.include_xmzd_yibao);
		top_img=(ImageView)findViewById(R.id.xmzd_img);
		img1=(ImageView)findViewById(R.id.hjfimgid1);
		img2=(ImageView)findViewById(R.id.hjfimgid2);
		img3=(ImageView)findViewById(R.id.hjfimgid3);
		zj_more=(TextView)findViewById(R.id.home_more_zj);
		hj_title=(TextView)findViewById(R.id.hjtitle);
		hor_listview=(HorizontalListView)findViewById(R.id.xmzd_horlistview);
		listview_jiage=(NoScrollListView)findViewById(R.id.xmzd_listview_jiage);
		gridview=(NoScrollGridView)findViewById(R.id.include_xmzd_grid);
		listview=(NoScrollListView)findViewById(R.id.xmzd_listview);
		guanzhu=(TextView)findViewById(R.id.include_jiage_guanzhu);
		jiage=(TextView)findViewById(R.id.include_jiage_jiage);
		yuyuenum=(TextView)findViewById(R.id.include_xmzd_yuyue);
		
		main_text=(TextView)findViewById(R.id.main_item_text);
		main_img=(TextView)findViewById(R.id.main_item_img);
		text_a=(TextView)findViewById(R.id.include_xmzd_a);
		text_b=(TextView)findViewById(R.id.include_xmzd_b);
		text_c=(TextView)findViewById(R.id.include_xmzd_c);
		text_d=(TextView)findViewById(R.id.include_xmzd_d);
		text_e=(TextView)findViewById(R.id.include_xmzd_e);
		text_f=(TextView)findViewById(R.id.include_xmzd_f);
		text_g=(TextView)findViewById(R.id.include_xmzd_g);
		sm=(TextView)findViewById(R.id.include_xmzd_text);
		// One client is reused by all four request methods, each of which wraps it in its own
		// async executor.
		client = LiteHttpClient.newApacheHttpClient(this);
		head.setText(getIntent().getStringExtra("title"));
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter.createFromResource(this, R.array.keshi, R.layout.spinnerlayout);
        aradapter.setDropDownViewResource(R.layout.spinnerlayout);           
        spinner.setAdapter(aradapter);
        // Passing true applies position 0 right away, so ksname starts empty and a booking cannot
        // be submitted until another entry is chosen.
        spinner.setSelection(0, true);
		
		main_text.setText("看了本项目的用户还看了");
		main_img.setBackgroundResource(R.drawable.lv_t); 
		
		zj_more.setOnClickListener(this);
		zj_zhiding.setOnClickListener(this);
		yy_time.setOnClickListener(this);
		xm_more.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		text_a.setOnClickListener(this);
		text_c.setOnClickListener(this);
		text_e.setOnClickListener(this);
		text_g.setOnClickListener(this);
		zj_more.setOnClickListener(this);
		yy_btn.setOnClickListener(this);
		guanzhu.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		zj_tel.setOnClickListener(this);
		zj_zixun.setOnClickListener(this);
		zixun.setOnClickListener(this);
		/**获取传递来的参数  id**/
		id=getIntent().getStringExtra("id");
		// The detail load starts here, after all views are bound, because its callbacks write into
		// those views.
		getxmzd(id);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
		    public void onItemSelected(AdapterView<?> parent, View view,  
		            int position, long id) {  
		        // Position 0 clears ksname so the submit check rejects the form. Any other
		        // position copies that entry of the same keshi array the adapter was built from;
		        // for example, position 2 stores array entry 2.
		        switch (position) {  
		        case 0:
		        	ksname="";
		         break;  
		        default:
		        	ksname=getResources().getStringArray(R.array.keshi)[position];
		         break;  
		        }  
		    }  
		    
		    public void onNothingSelected(AdapterView<?> arg0) {  
		} 
		});
	}


	private ImageButton zixun;
	private Spinner spinner;
	private String ksname="";
	private ViewPager vp;
	private ScrollView scrollview;
	/**
	 * Index of the expert page currently shown in the pager. The per-page click handlers in
	 * addview read it, and onPageSelected updates it.
	 */
	int zjPosition=0;
	
	@Override
	public void widgetClick(View v) {
		// Dispatches clicks by view id. The a, c and e labels each expand or collapse the text
		// view right after them, and the g label does the same for the environment block.
		switch (v.getId()) {
		case R.id.include_xmzd_a:
			toggleExpand(text_b,text_a);
			break;
		case R.id.include_xmzd_c:
			toggleExpand(text_d,text_c);
			break;
		case R.id.include_xmzd_e:
			toggleExpand(text_f,text_e);
			break;
		case R.id.include_xmzd_g:
			toggleExpand(view_gy,text_g);
			break;
		case R.id.include_jiage_guanzhu:
			// Following needs a login. Otherwise guanzhu sends the request, and a server "-1"
			// makes it undo an existing follow.
			if (mid.equals("0")) ViewInject.toast("请先登录");
			else guanzhu(id,mid);
			break;
		case R.id.include_btn_tel:
			ViewInject.getDialogView(XmzdActivity.this);
			break;
		case R.id.xmzd_more_xm:
			startActivity(new Intent(XmzdActivity.this,BotmActivity.class).putExtra("fragment_id", 3));
			break;
		case R.id.include_yy_submit:
			String name=yy_name.getText().toString().trim();
			String tel=yy_tel.getText().toString().trim();
			String date=yy_time.getText().toString().trim();
			// All four values must be non-empty, including the department picked in the spinner.
			// The slot, expert name and expert id go to the server empty.
			if (name.equals("")||tel.equals("")||date.equals("")||ksname.equals("")) ViewInject.toast("请输入预约完整信息");
			else setyuyue(name,tel,date,"",mid,"",ksname);
			break;
		case R.id.include_yy_time:
			ViewInject.getDateDialog(XmzdActivity.this, yy_time);
			break;
		case R.id.include_yy_zj:
			startActivity(new Intent(XmzdActivity.this,BotmActivity.class).putExtra("fragment_id", 15));
			break;
		case R.id.include_yy_clear:
			// Only the text fields are cleared; the spinner keeps its department and ksname keeps
			// its value.
			yy_tel.setText("");
			yy_name.setText("");
			yy_time.setText("");
			break;
		case R.id.jbzd_guanzhu:
			if (mid.equals("0")) ViewInject.toast("请先登录");
			else guanzhu(id,mid);
			break;
		case R.id.home_more_zj:/**跳专家列表*/
			startActivity(new Intent(XmzdActivity.this,BotmActivity.class).putExtra("fragment_id", 15));
			break;
		case R.id.include_zhuanjia_btntel:
			ViewInject.getDialogView(XmzdActivity.this);
			break;
		case R.id.include_zhuanjia_btnzixun:
			startActivity(new Intent(XmzdActivity.this,YuyueActivity.class));
			break;
		case R.id.include_mzixun1:
			startActivity(new Intent(XmzdActivity.this,YuyueActivity.class));
			break;
		case R.id.include_mzixun2:
			startActivity(new Intent(XmzdActivity.this,WebActivity.class).putExtra("url", getResources().getString(R.string.zxurl)).putExtra("head", "在线咨询"));
			break;
		}
	}


	/**
	 * Loads the detail record for the given id. On success it fills the page and then chains the
	 * related-list request, leaving pd open for that second call to close. A parse or init
	 * exception, or a network failure, dismisses pd here and skips the second request.
	 */
	private void getxmzd(String id){
		pd = ViewInject.getProgress(XmzdActivity.this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "jingbinginfo");
		req.addUrlParam("id", id);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					XmzdBean xmzd = GsonUtils.getSingleBean(jsonstr , XmzdBean.class);
					init(xmzd);
					getxgxm();//获取相关项目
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
	
	/**
	 * Fetches the related list and shows only the first three entries in xm_list. Every outcome
	 * ends with dismissing pd, the same dialog opened in getxmzd.
	 */
	private void getxgxm(){
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "xm");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,
					NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					Xmjb xm = GsonUtils.getSingleBean(jsonstr , Xmjb.class);
					// subList(0, 3) needs at least three entries. Any exception thrown while
					// parsing or building the adapter falls into the catch below, which only logs
					// it and closes the dialog.
					XmjbAdapter xmadapter = new XmjbAdapter(XmzdActivity.this, xm.getNewlist().subList(0, 3));
					xm_list.setAdapter(xmadapter);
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

	/**
	 * Fills every section of the page from one parsed detail record. xmzd is final so the gallery
	 * listener can read the environment titles later on.
	 */
	private void init(final XmzdBean xmzd) {
		// The Handler binds to the looper of the thread that calls init. The background thread
		// only posts the scroll-to-top, which then runs on that looper's thread once the current
		// work finishes.
		final Handler mHandler=new Handler();
		new Thread(new Runnable(){
			public void run()
			{
				mHandler.post(new Runnable() {
					public void run() { 
						scrollview.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}
		}).start();
		List<String> imgurls = new ArrayList<String>();
		ImageLoader.getInstance().displayImage(xmzd.getQita().getBanner(),top_img, LoadActivity.options);
		jiage.setText(xmzd.getQita().getJiage());
		guanzhu.setText(xmzd.getQita().getGuanzhu());
		text_b.setText(xmzd.getQita().getJishu());
		text_d.setText(xmzd.getQita().getYoushi());
		text_f.setText(xmzd.getQita().getLiucheng());
		yuyuenum.setText("预约："+xmzd.getQita().getYuyuecount());
		sm.setText(xmzd.getQita().getJianjie());
		// Collects one image URL per environment entry. An empty list hides the whole environment
		// block below.
		for (int i = 0; i < xmzd.getHuangjing().size(); i++) {
			imgurls.add(xmzd.getHuangjing().get(i).getLitpic());
		}
		if (imgurls.size()==0) hj_ly.setVisibility(View.GONE);
		else hj_ly.setVisibility(View.VISIBLE);
		ImageAdapter imageAdapter = new ImageAdapter(imgurls,this,"3");
		mygallery.setAdapter(imageAdapter);
		mygallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The dot and title are chosen by position modulo 3, and the titles come from
				// environment entries 0, 1 or 2. For example, position 4 gives 4 % 3 = 1, which
				// focuses the second dot and shows entry 1's title.
				if (position%3==0) {
					img1.setImageResource(R.drawable.ic_dot_focused);
					img2.setImageResource(R.drawable.ic_dot_normal);
					img3.setImageResource(R.drawable.ic_dot_normal);
					hj_title.setText(xmzd.getHuangjing().get(0).getTitle());
				}else if (position%3==1) {
					img2.setImageResource(R.drawable.ic_dot_focused);
					img1.setImageResource(R.drawable.ic_dot_normal);
					img3.setImageResource(R.drawable.ic_dot_normal);
					hj_title.setText(xmzd.getHuangjing().get(1).getTitle());
				}else{
					img3.setImageResource(R.drawable.ic_dot_focused);
					img1.setImageResource(R.drawable.ic_dot_normal);
					img2.setImageResource(R.drawable.ic_dot_normal);
					hj_title.setText(xmzd.getHuangjing().get(2).getTitle());
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		NewsAdapter adapter = new NewsAdapter(this,xmzd.getXgwz(), "相关文章");
		listview.setAdapter(adapter);
		
		// Without experts, the pager strip and its "more" link are hidden. addview still runs with
		// the empty list, so the indicator length becomes 0.
		if (xmzd.getZj().size()==0){
			hor_listview.setVisibility(View.GONE);
			zj_more.setVisibility(View.GONE);
		}else {
			hor_listview.setVisibility(View.VISIBLE);
			zj_more.setVisibility(View.VISIBLE);
		}
		addview(xmzd.getZj());
		String[] fg;
		int j;
		List<String> ybItems = new ArrayList<String>();
		List<String> jiageItems = new ArrayList<String>();
		// shuxing is a comma list. A leading "y" turns on the medical-insurance label and is
		// dropped from the tags. For example, "y,a,b,c,d,e" shows the label and keeps a, b, c, d,
		// which is then capped at four.
		if(!xmzd.getShuxing().equals("")){
			if (xmzd.getShuxing().split(",")!=null ) {
				ybItems.clear();
				fg = xmzd.getShuxing().split(",");
				if (fg[0].equals("y")) {
					j=1;
					yb_text.setVisibility(View.VISIBLE);
				}
				else {
					j=0;
					yb_text.setVisibility(View.GONE);
				}
					
				for (int i = j; i < fg.length; i++) {
					ybItems.add(fg[i]);
				}
				// subList returns a view backed by the original list; ybItems is not changed
				// afterwards, so the view stays valid.
				if (ybItems.size()>=4) ybItems=ybItems.subList(0, 4);
				YbitemAdapter ybadapter=new YbitemAdapter(this, ybItems);
				gridview.setAdapter(ybadapter);
			}
		}
		// Related prices are split on the full-width comma "，", not the ASCII one, and the list is
		// capped at four entries the same way as the tags.
		if(!xmzd.getXgjiage().equals("")){
			if (xmzd.getXgjiage().split("，")!=null ) {
				jiageItems.clear();
				fg = xmzd.getXgjiage().split("，");
				for (int i = 0; i < fg.length; i++) {
					jiageItems.add(fg[i]);
				}
				if (jiageItems.size()>=4) jiageItems=jiageItems.subList(0, 4);
				JiageAdapter jgadapter=new JiageAdapter(XmzdActivity.this,jiageItems);
				listview_jiage.setAdapter(jgadapter);
			}
		}
		
	}

	/**
	 * Flips content between VISIBLE and GONE and swaps the label's right-hand arrow to match.
	 * setBounds is needed because setCompoundDrawables draws using the drawable's current bounds,
	 * so without it the arrow would not appear.
	 */
	private void toggleExpand(View content, TextView label) {
    	if (content.getVisibility() == View.VISIBLE) {
    		content.setVisibility(View.GONE);
    		Drawable drawable = getResources().getDrawable(R.drawable.jt_setting);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            label.setCompoundDrawables(null,null, drawable, null);
		}else{
			content.setVisibility(View.VISIBLE);
			Drawable drawable1 = getResources().getDrawable(R.drawable.jt_setting_xb);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            label.setCompoundDrawables(null,null, drawable1, null);
		}
    }
	
	/**
	 * Sends a follow request. A status of "1" means success. "-1" means the follow already exists,
	 * so the follow is removed through guanzhu_quxiao, which makes this button a toggle. Any other
	 * status reports failure.
	 */
	private void guanzhu(final String id,final String uid){
		pd = ViewInject.getProgress(XmzdActivity.this);
				HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
				Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
				req.addUrlParam("ac", "updateguangzhu");
				req.addUrlParam("type", "1");
				req.addUrlParam("id", id);
				req.addUrlParam("uid", uid);
				asyncExcutor.execute(req, new HttpResponseHandler() {
					@Override
					public void onSuccess(Response resp, HttpStatus arg1,
							NameValuePair[] arg2) {
						String jsonstr = resp.getDataParser().getData().toString();
						try {
							YuyueBean yy = GsonUtils.getSingleBean(jsonstr , YuyueBean.class);
							if (yy.getStatus().equals("-1")) {
								guanzhu_quxiao(id,uid);
							}else if (yy.getStatus().equals("1")) ViewInject.toast("关注成功");
							else ViewInject.toast("关注失败");
							// The dialog closes as soon as this response is handled, so the
							// removal request started above runs without a dialog.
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
	
	/**
	 * Submits a booking. shiduan and zjname arrive as empty strings from the submit button, and
	 * zjid is always sent empty. The toast shows the server's own msg text, while a network
	 * failure shows a fixed network-error message.
	 */
	private void setyuyue(String name,String tel,String date,String shiduan,String uid,String zjname,String ksname){
		pd = ViewInject.getProgress(XmzdActivity.this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/appdata.php").setMethod(HttpMethod.Get);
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
					YuyueBean yy = GsonUtils.getSingleBean(jsonstr , YuyueBean.class);
					ViewInject.toast(yy.getMsg());
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				ViewInject.toast("网络异常");
				pd.dismiss();
			}
		});
	}
	
	/**
	 * Builds one pager page per expert from the zhuanjia_item layout and sizes the dot indicator
	 * to the same count. Every click handler created here looks up the expert by zjPosition, the
	 * page currently shown, and not by the loop index.
	 */
	private void addview(final List<ZjList> zj) {
		ArrayList<View> pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		indicator = (RoundNavigationIndicator) findViewById(R.id.indicator);
		indicator.setLength(zj.size());
		indicator.setSelected(0);
		indicator.draw();
		for (int i = 0; i < zj.size(); i++) {
			pageViews.add(inflater.inflate(R.layout.zhuanjia_item, null));
			final View v = pageViews.get(i);
			TextView name=(TextView)v.findViewById(R.id.zhuanjia_item_name);
			TextView zc=(TextView)v.findViewById(R.id.zhuanjia_item_zc);
			TextView sm=(TextView)v.findViewById(R.id.zhuanjia_item_sm);
			ImageView tx=(ImageView)v.findViewById(R.id.zhuanjia_item_tx);
			TextView paiban1=(TextView)v.findViewById(R.id.zhuanjia_item_text1);
			TextView paiban2=(TextView)v.findViewById(R.id.zhuanjia_item_text2);
			TextView yuyue=(TextView)v.findViewById(R.id.zhuanjia_item_yy);
			name.setText(zj.get(i).getTitle());
			zc.setText(zj.get(i).getZhicheng());
			// The description is cut to at most 30 characters, and "..." is always appended. A
			// 50-character text shows its first 30 plus "...", while a 10-character text shows all
			// 10 plus "...".
			sm.setText(zj.get(i).getDescription().substring(0, Math.min(30, zj.get(i).getDescription().length()))+"...");
			ImageLoader.getInstance().displayImage(zj.get(i).getLitpic(), tx, LoadActivity.options);
			final List<Paiban> pb = zj.get(i).getPaiban();
			if (pb.size()!=0) {
				if (pb.size()==1) {
					paiban2.setText("暂无排班");
					paiban1.setText(pb.get(0).getDatetime() + "  " + pb.get(0).getWekday() + 
							"  " + pb.get(0).getZhong());
				}else{
					if (zj.get(i).getPaiban().size()==2) {
						paiban2.setText(pb.get(0).getDatetime() + "  " + pb.get(0).getWekday() + 
								"  " + pb.get(0).getZhong());
						paiban1.setText(pb.get(1).getDatetime() + "  " + pb.get(1).getWekday() + 
								"  " + pb.get(1).getZhong());
					}
				}
			}else{
				paiban1.setText("");
				paiban2.setText("暂无排班");
			}
			// Both schedule lines open the schedule screen for the expert on the current page,
			// passing that expert's title as zjname.
			paiban2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(XmzdActivity.this,PaiBanActivity.class).putExtra("zjname", zj.get(zjPosition).getTitle()));
				}
			});
			paiban1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(XmzdActivity.this,PaiBanActivity.class).putExtra("zjname", zj.get(zjPosition).getTitle()));
				}
			});
			yuyue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(XmzdActivity.this,YuyueActivity.class).putExtra("zjname", zj.get(zjPosition).getTitle()));
				}
			});
			sm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(XmzdActivity.this,WebActivity.class).putExtra("url", zj.get(zjPosition).getRealurl()).putExtra("head", zj.get(zjPosition).getTitle()));
				}
			});
		}
		MyPageAdapter myadapter = new MyPageAdapter(pageViews);
		vp.setAdapter(myadapter);
		// Keeps zjPosition and the indicator in step with the visible page. Before any page
		// change, zjPosition keeps its earlier value, which starts at 0.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				zjPosition=position;
				indicator.setSelected(position);
				indicator.draw();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}
	
	
	
	/**
	 * Removes an existing follow, using the same type, id and uid as the follow request. Status
	 * "1" reports success and "0" reports failure; other statuses and network failures show
	 * nothing. This method never touches pd.
	 */
	private void guanzhu_quxiao(final String id,final String uid){
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "removeguangzhu");
		req.addUrlParam("type", "1");
		req.addUrlParam("id", id);
		req.addUrlParam("uid", uid);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus arg1,
					NameValuePair[] arg2) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					YuyueBean yy = GsonUtils.getSingleBean(jsonstr , YuyueBean.class);
					if (yy.getStatus().equals("1")) ViewInject.toast("取消成功");
					else if (yy.getStatus().equals("0")) ViewInject.toast("取消失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Response arg0, HttpException arg1) {
			}
		});
	}
	
}
