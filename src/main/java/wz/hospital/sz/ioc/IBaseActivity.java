/*
 * Base activity that fixes the setup order for its subclasses and wires the shared header and
 * footer. onCreate calls initWidget to set the layout, registers the activity with
 * IActivityManager and derives a simple class name from toString(). It then calls findViews and
 * only then looks up the header buttons, so every layout needs the back and share buttons. The
 * class name decides what back and share do and whether the bottom link grid is built. Clicks sent
 * to onClick are forwarded to the subclass's widgetClick.
 */
package wz.hospital.sz.ioc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.Web;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.activity.Dialog_share;
import wz.hospital.sz.adapter.HorAdapter;
import wz.hospital.sz.bean.ZzyyBean;
import wz.hospital.sz.fragment.MyPageAdapter;
import wz.hospital.sz.view.HorizontalListView;
import wz.hospital.sz.view.NoScrollGridView;

public abstract class IBaseActivity extends Activity implements View.OnClickListener {
    /**
     * Simple class name of the concrete subclass, set in onCreate and compared against fixed names
     * to choose header and footer behaviour.
     */
    String activity_name;
    private ImageButton fx, left, right;
    private HorizontalListView listview;
    private FrontiaStatistics stat;
    private ViewPager vp;
    /**
     * Index read by the ViewPager image click handlers; addview's loop leaves it at the last
     * index, and onPageSelected then keeps it on the visible page.
     */
    private int currentPage = 0;

    /**
     * 设置布局
     */
    public abstract void initWidget();

    /**
     * Widget 点击事件
     */
    public abstract void widgetClick(View v);

    /**
     * 查找控件
     */
    public abstract void findViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initWidget must run first because every findViewById below depends on the content view
        // it sets.
        initWidget();
        IActivityManager.create().addActivity(this);
        String contextString = this.toString();
        // 从 toString() 中截取简单类名
        activity_name = contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
        stat = Frontia.getStatistics();
        // findViews runs after activity_name is set and before the header buttons are looked up,
        // so any listener a subclass puts on the back button there is replaced just below.
        findViews();
        fx = (ImageButton) findViewById(R.id.head_Btnfx);
        left = (ImageButton) findViewById(R.id.head_BtnLeft);
        right = (ImageButton) findViewById(R.id.head_BtnRight);
        left.setVisibility(View.VISIBLE);
        // For GyhdActivity, back posts a FirstEvent on the default EventBus, finishes this screen
        // and opens BotmActivity; every other class only finishes.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (activity_name.equals("GyhdActivity")) {
                    EventBus.getDefault().post(new FirstEvent("示例机构"));
                    finish();
                    startActivity(new Intent(IBaseActivity.this, BotmActivity.class));
                } else {
                    finish();
                }

            }
        });
        fx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //百度统计
                StatService.onEvent(IBaseActivity.this, "fxj", "pass", 1);
                // Only Web passes its static title and url to the share dialog; every other screen
                // sends the literal "no" for both extras.
                if (!activity_name.equals("Web"))
                    startActivity(new Intent(IBaseActivity.this, Dialog_share.class).putExtra("head", "no").putExtra("url", "no"));
                else
                    startActivity(new Intent(IBaseActivity.this, Dialog_share.class).putExtra("head", Web.title).putExtra("url", Web.url));
            }
        });
        // The share button, the right button and the bottom grid are set up only for these four
        // class names; other screens keep the layout's default visibility for them.
        if (activity_name.equals("JbzdActivity") || activity_name.equals("XmzdActivity") || activity_name.equals("Web") || activity_name.equals("XmJbActivity")) {
            fx.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);

            /**
             * 底部按钮
             */
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            NoScrollGridView btn_gv = (NoScrollGridView) findViewById(R.id.incudle_btn_grid);
            String[] botm_texts = getResources().getStringArray(
                    R.array.botm_name);
            TypedArray botm_imgs = getResources().obtainTypedArray(
                    R.array.botm_imgs);
            // One grid cell per name in botm_name; botm_imgs needs at least as many entries, and
            // getResourceId returns i itself when an entry is not a resource.
            for (int i = 0; i < botm_texts.length; i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("text", botm_texts[i]);
                item.put("img", botm_imgs.getResourceId(i, i));
                list.add(item);
            }
            // The from and to arrays pair "img" with image_item and "text" with title_item, so the
            // map keys above must match these strings.
            SimpleAdapter botm_adapter = new SimpleAdapter(this, list,
                    R.layout.gridview_item, new String[]{"img", "text"},
                    new int[]{R.id.image_item, R.id.title_item});
            btn_gv.setAdapter(botm_adapter);
            btn_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Positions 0 to 2 open WebActivity with a url and a title extra, position 3
                    // opens the share dialog with the "no" markers, and any other position does
                    // nothing.
                    switch (position) {
                        case 0:
                            startActivity(new Intent(IBaseActivity.this, WebActivity.class).putExtra("url", "http://wap.site-one.example/").putExtra("head", "手机"));
                            break;
                        case 1:
                            startActivity(new Intent(IBaseActivity.this, WebActivity.class).putExtra("url", "http://wap.site-one.example/plus/weixin.php").putExtra("head", "关注微信"));

                            break;
                        case 2:
                            startActivity(new Intent(IBaseActivity.this, WebActivity.class).putExtra("url", "http://e.weibo.com/example_account").putExtra("head", "关注微博"));

                            break;
                        case 3:
                            startActivity(new Intent(IBaseActivity.this, Dialog_share.class).putExtra("head", "no").putExtra("url", "no"));

                            break;

                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * 加载图片列表
     */
    private void getImgs() {
        LiteHttpClient client = LiteHttpClient.newApacheHttpClient(this);
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor
                .newInstance(client);
        Request req = new Request("http://wap.app-data.example/plus/wap/loadapp.php")
                .setMethod(HttpMethod.Get);
        req.addUrlParam("ac", "zzyy");
        asyncExcutor.execute(req, new HttpResponseHandler() {
            @Override
            public void onSuccess(Response resp, HttpStatus status,
                                  NameValuePair[] pair) {
                String jsonstr = resp.getDataParser().getData().toString();
                try {
                    // The urls are collected in list order, so a tapped position maps back to the
                    // same entry for its id and title.
                    final ZzyyBean zy = GsonUtils.getSingleBean(jsonstr, ZzyyBean.class);
                    List<String> imgurls = new ArrayList<String>();
                    for (int i = 0; i < zy.getZzyylist().size(); i++) {
                        imgurls.add(zy.getZzyylist().get(i).getLitpic());
                    }
                    HorAdapter hor_adapter = new HorAdapter(IBaseActivity.this, imgurls);
                    listview.setAdapter(hor_adapter);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            startActivity(new Intent(IBaseActivity.this, BotmActivity.class).putExtra("wzid", zy.getZzyylist().get(position).getId()).putExtra("head", zy.getZzyylist().get(position).getTitle()).putExtra("fragment_id", 10));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored without any message.
            @Override
            public void onFailure(Response resp, HttpException e) {

            }
        });
    }

    /**
     * 构建viewpager
     */
    private void addview(final ZzyyBean zy) {
        ArrayList<View> pageViews = new ArrayList<View>();
        // Builds one ImageView per entry, stretched to fill its page, and starts each image
        // loading through the shared ImageLoader with LoadActivity.options.
        for (int i = 0; i < zy.getZzyylist().size(); i++) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(img);
            ImageLoader.getInstance().displayImage(
                    zy.getZzyylist().get(i).getLitpic(), img,
                    LoadActivity.options);
            currentPage = i;
            // The handler reads currentPage at tap time rather than the loop index, so it opens
            // the entry for the page last reported by onPageSelected.
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(IBaseActivity.this,
                            BotmActivity.class)
                            .putExtra("wzid", zy.getZzyylist().get(currentPage).getId())
                            .putExtra("head", zy.getZzyylist().get(currentPage).getTitle())
                            .putExtra("fragment_id", 10));
                }
            });

        }
        MyPageAdapter myadapter = new MyPageAdapter(pageViews);
        vp.setAdapter(myadapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                currentPage = pos;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
