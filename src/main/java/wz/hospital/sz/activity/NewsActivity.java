/*
 * Shows a paged list of news items fetched from loadapp.php with ac=xinwendongtai, and opens a
 * detail screen when one is tapped. findViews binds the shared youhui_list layout, hides the parts
 * this screen does not use and requests the first page through getNews. The list's load-more
 * callback then bumps the shared page counter and calls getNews again. On each response, getNews
 * either builds the News_listAdapter or hands it the new page. The fields pd, adapter and page are
 * shared between these callbacks, and getImgs fills the gallery and its three dots from the same
 * endpoint.
 */
package wz.hospital.sz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.List;

import wz.hospital.R;
import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.Web;
import wz.hospital.sz.adapter.ImageAdapter;
import wz.hospital.sz.adapter.News_listAdapter;
import wz.hospital.sz.bean.News;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IBaseActivity;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.IListView;
import wz.hospital.sz.view.IRefreshListener;
import wz.hospital.sz.view.Mygallery;

public class NewsActivity extends IBaseActivity {
	private View ly_img;
	private ImageButton tel_btn;
	private Spinner sp1,sp2,sp3;
	private Mygallery mygallery;
	private IListView ilistview;
	private ImageView img1,img2,img3;
	private LiteHttpClient client;
	private TextView head;
	private View youhui_list_head;
	 private ImageButton left;
	 private ProgressDialog pd;
	 private News_listAdapter adapter;
	 /**
	  * Page counter: the first request uses 2, and onLoadMore pre-increments it before each later
	  * request. getNews tests this field, not its argument, to decide whether to create a progress
	  * dialog, and its failure handler steps the field back by one.
	  */
	 private int page=2;
	 private String keshiid="";
	 private String flag="";
	 /**
	  * Holds the value stored under "mid" in the "denglu" preferences, or "0" when absent; it is
	  * read at the top of findViews so it is set before the first list request sends it.
	  */
	 private String mid;
	@Override
	public void initWidget() {
		setContentView(R.layout.youhui_list);
	}

	@Override
	public void findViews() {
		mid=PreferenceHelper.readString(NewsActivity.this, "denglu", "mid", "0");
		ly_img=findViewById(R.id.head_lyimg);
			tel_btn=(ImageButton) findViewById(R.id.include_btn_tel);
			sp1=(Spinner) findViewById(R.id.include_spinner1);
			sp2=(Spinner) findViewById(R.id.include_spinner2);
			sp3=(Spinner) findViewById(R.id.include_spinner3);
			mygallery=(Mygallery) findViewById(R.id.bk_gallery);
			img1=(ImageView) findViewById(R.id.bkfimgid1);
			img2=(ImageView) findViewById(R.id.bkfimgid2);
			img3=(ImageView) findViewById(R.id.bkfimgid3);
		    ilistview=(IListView) findViewById(R.id.include_Ilistview);
		    youhui_list_head=findViewById(R.id.youhui_list_head);
		    head=(TextView) findViewById(R.id.head_titleName);
		    left=(ImageButton) findViewById(R.id.head_BtnLeft);
		    
		    
		    head.setText("新闻动态");
		    left.setVisibility(View.VISIBLE);
		    youhui_list_head.setVisibility(View.VISIBLE);
		    
		    sp3.setVisibility(View.GONE);
		    mygallery.setVisibility(View.GONE);
		    img1.setVisibility(View.GONE);
		    img2.setVisibility(View.GONE);
		    img3.setVisibility(View.GONE);
		    ly_img.setVisibility(View.GONE);
		    left.setOnClickListener(this);
		    tel_btn.setOnClickListener(this);
		    // Pull-to-load starts enabled; each getNews response turns it off for an empty page
		    // and back on otherwise.
		    ilistview.stopRefreshData();
		    ilistview.setPullLoadEnable(true);
			// Must be created before getNews below, which builds its executor from this field.
			client=LiteHttpClient.newApacheHttpClient(this);
			getNews(page);
			// This runs after the hide above, so the image strip ends up visible while the
			// gallery and dots inside it stay hidden.
			ly_img.setVisibility(View.VISIBLE);
			sp1.setVisibility(View.GONE);
			sp2.setVisibility(View.GONE);
		    ilistview.setOnRefreshListener(new IRefreshListener() {
				
				@Override
				public void onRefresh() {
					
				}
				
				@Override
				public void onLoadMore() {
					// Pre-increment: after the first load page is 2, so this requests page 3 and
					// leaves page at 3. If that request fails, onFailure sets page back to 2, so
					// the next scroll asks for 3 again.
					getNews(++page);
				}
			});
		    ilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					     if(parent!=null){
					    	 Intent intent=new Intent();
					    	 intent.setClass(NewsActivity.this, BotmActivity.class);
					    	 // The tapped row is read back as a NewsList, and its id and title go
					    	 // to BotmActivity as "wzid" and "head", along with a fixed
					    	 // fragment_id of 10.
					    	 NewsList nl=(NewsList) parent.getItemAtPosition(position);
					    	 intent.putExtra("wzid", nl.getId());
					    	 intent.putExtra("head",nl.getTitle());
					    	 intent.putExtra("fragment_id", 10);
					    	 startActivity(intent);
					     }
				}
			});
	}

	@Override
	public void widgetClick(View v) {
		switch(v.getId()){
		case R.id.head_BtnLeft:
			 finish();
			 break;
		case R.id.include_btn_tel:
			ViewInject.getDialogView(NewsActivity.this);
			break;
		    
		}
	}

	
    /**
     * Fetches the news feed without page or mid, using its own client, and collects each item's
     * litpic URL in list order for the gallery's ImageAdapter. Parse or list errors are caught and
     * printed, leaving the gallery as it was, and a failed request is ignored.
     */
    private void getImgs(){
    	LiteHttpClient client=LiteHttpClient.newApacheHttpClient(this);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req=new Request("http://wap.hospital-app.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "xinwendongtai");
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status,NameValuePair[] pair) {
				String jsonstr=resp.getDataParser().getData().toString();
				try {
					News news=GsonUtils.getSingleBean(jsonstr, News.class);
					List<String> imgurls=new ArrayList<String>();
					for(int i=0;i<news.getNewlist().size();i++){
						imgurls.add(news.getNewlist().get(i).getLitpic());
					}
					ImageAdapter imageAdapter=new ImageAdapter(imgurls, NewsActivity.this,"2");
					mygallery.setAdapter(imageAdapter);
					// highlight the indicator dot matching the selected gallery item
					mygallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// The three dots cycle over positions: position 4 gives 4%3=1, so img2
							// is focused and img1 and img3 are reset.
							if(position%3==0){
								img1.setImageResource(R.drawable.ic_dot_focused);
								img2.setImageResource(R.drawable.ic_dot_normal);
								img3.setImageResource(R.drawable.ic_dot_normal);
							}else if(position%3==1){
								img2.setImageResource(R.drawable.ic_dot_focused);
								img1.setImageResource(R.drawable.ic_dot_normal);
								img3.setImageResource(R.drawable.ic_dot_normal);
							}else{
								img3.setImageResource(R.drawable.ic_dot_focused);
								img1.setImageResource(R.drawable.ic_dot_normal);
								img2.setImageResource(R.drawable.ic_dot_normal);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
					});
					mygallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent=new Intent();
							intent.setClass(NewsActivity.this, Web.class);
							 // Reads from the response captured when the gallery was filled, so
							 // position indexes the same newlist the image URLs came from.
							 intent.putExtra("head",news.getNewlist().get(position).getTitle());
							 intent.putExtra("wzid", news.getNewlist().get(position).getId());
							startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				
			}
		});
    }
	/**
	 * Requests one page with the page number and mid, then updates the load-more switch and
	 * installs or extends the adapter. A dialog is created only while the field page is 2, which
	 * is the first request. For later pages the else branch dismisses the dialog made for the
	 * first page rather than showing a new one.
	 */
	private void getNews(final int pageNum){
		if(page==2)
		pd=ViewInject.getProgress(NewsActivity.this);
		else 
			pd.dismiss();
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		
		Request req=new Request("http://wap.hospital-app.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac","xinwendongtai");
		req.addUrlParam("page",pageNum+"");
		req.addUrlParam("mid",mid);
		asyncExcutor.execute(req,new HttpResponseHandler(){
			@Override
			public void onSuccess(Response resp, HttpStatus status,NameValuePair[] pair) {
				String jsonstr=resp.getDataParser().getData().toString();
				try {
					News news=GsonUtils.getSingleBean(jsonstr, News.class);
					List<NewsList> list_nw=news.getNewlist();
					if(list_nw.size()==0 ){
						ilistview.setPullLoadEnable(false);
					}else{
						ilistview.setPullLoadEnable(true);
					}
					
					// There are three cases. On the first page with no adapter yet, one is built.
					// Any later page (3, 4, …) goes to the existing adapter's updateView. A repeat
					// of page 2 with an adapter present replaces it with a fresh one.
					if(adapter==null && pageNum==2){
						adapter=new News_listAdapter(NewsActivity.this, list_nw, "0","no");
						ilistview.setAdapter(adapter);
					}else if(pageNum!=2){
						adapter.updateView(list_nw);
					}else{
						adapter=new News_listAdapter(NewsActivity.this, list_nw, "0","no");
						ilistview.setAdapter(adapter);
					}
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					// The dialog is dismissed on this path too, as it is after a successful bind
					// and on failure.
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Response arg0, HttpException arg1) {
				pd.dismiss();
				// Only later pages roll back the counter, undoing the increment made in onLoadMore
				// so the same page is requested on the next load; a failed page 2 leaves page at
				// 2.
				if (pageNum > 2) page--;
			}
		});
	}
}
