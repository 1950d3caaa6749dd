/*
 * Base fragment for screens that share a header, a bottom grid of links and a row of footer
 * buttons, and that sit in a host activity which takes back presses. Android calls onCreate first,
 * which requires the host to implement BackHandledInterface, then onCreateView, where the subclass
 * inflates its layout through inflaterView and gets an initWidget hook. Next comes
 * onActivityCreated, which runs the subclass's findViews and wires the shared widgets, and last
 * onStart, which registers this fragment with the host. Every click on a wired widget goes to the
 * subclass's widgetClick before the shared navigation in onClick runs.
 */
package wz.hospital.sz.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.activity.Dialog_share;
import wz.hospital.sz.adapter.HorAdapter;
import wz.hospital.sz.bean.NewsList;
import wz.hospital.sz.bean.ZzyyBean;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.ioc.IActivityManager;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.HorizontalListView;

/**
 * Subclasses must include the shared layout ids looked up in onActivityCreated (the grid, the two
 * image buttons and the three footer texts), since each is dereferenced without a null check.
 */
public abstract class IBaseFragment extends Fragment implements View.OnClickListener {

    private ImageButton left, menu, include_btn_yy160, include_btn_taobao,shareButton;
    protected BackHandledInterface mBackHandledInterface;
    private HorizontalListView listview;
    private ViewPager vp;
    private TextView text1, text2, text3, tel;
    private DrawerLayout mDrawerLayout;
    /**
     * fragment_name is derived once per onActivityCreated and selects which screens get the
     * phone-consult listener.
     */
    private int selectedIndex = 0;
    private String fragment_name;

    /**
     * Called before the shared widgets are wired, so a subclass may look up its own views here but
     * cannot rely on listeners set later in onActivityCreated.
     */
    public abstract void findViews();

    /**
     * Receives every click routed through onClick, including the shared footer buttons, before the
     * base class handles them.
     */
    public abstract void widgetClick(View v);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        String str = this.toString();
        // Takes the text between the last dot and the first brace of toString(), so
        // "a.b.Fragment_home{1f2e}" yields "Fragment_home". If the string has no brace, indexOf
        // returns -1 and substring throws.
        fragment_name = str.substring(str.lastIndexOf(".") + 1, str.indexOf("{"));
        // Only these five screens are expected to contain include_mzixun3; any other subclass
        // skips the lookup.
        if (fragment_name.equals("Fragment_home") || fragment_name.equals("Fragment_pindao")
                || fragment_name.equals("Fragment_Web") || fragment_name.equals("Fragment_xmzd") || fragment_name
                .equals("Fragment_jbzd")) {
            tel = (TextView) getView().findViewById(R.id.include_mzixun3);
            tel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewInject.getDialogView(getActivity());
                }
            });
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        vp = (ViewPager) getView().findViewById(R.id.include_btn_viewpager);

        GridView btn_gv = (GridView) getView().findViewById(R.id.incudle_btn_grid);
        include_btn_yy160 = (ImageButton) getView().findViewById(R.id.include_btn_yy160);
        include_btn_taobao = (ImageButton) getView().findViewById(R.id.include_btn_taobao);

        String[] botm_texts = getResources().getStringArray(R.array.botm_name);
        TypedArray botm_imgs = getResources().obtainTypedArray(R.array.botm_imgs);

        TextView view = (TextView) getView().findViewById(R.id.head_titleName);

        text1 = (TextView) getView().findViewById(R.id.include_three_text1);
        text2 = (TextView) getView().findViewById(R.id.include_three_text2);
        text3 = (TextView) getView().findViewById(R.id.include_three_text3);

        //数据是使用Map形式
        for (int i = 0; i < botm_texts.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", botm_texts[i]);
            // The second argument is the fallback when entry i is not a resource, so a bad entry
            // at index 2 yields the int 2 rather than a drawable id.
            map.put("img", botm_imgs.getResourceId(i, i));
            list.add(map);
        }
        // Each map's "img" and "text" values are bound in that order to image_botm_item and
        // title_botm_item of every grid cell.
        SimpleAdapter botm_adapter = new SimpleAdapter(getActivity(), list, R.layout.gridview_botm_item, new String[]
                {"img", "text"}, new int[]{R.id.image_botm_item, R.id.title_botm_item});
        //配置适配器
        btn_gv.setAdapter(botm_adapter);
        btn_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of R.array.botm_name, so reordering that array
                // changes which link each cell opens; positions above 3 do nothing.
                switch (position) {
                    case 0:
                        StatService.onEvent(getActivity(), "手机站", "pass", 1);
                        startActivity(new Intent(getActivity(), WebActivity.class).
                                putExtra("url", "http://wap.hospital.example/").putExtra("head", "手机站"));
                        break;
                    case 1:
                        StatService.onEvent(getActivity(), "微信平台", "pass", 1);

                        startActivity(new Intent(getActivity(), WebActivity.class).
                                putExtra("url", "http://wap.hospital.example/weixin/index.shtml").putExtra
                                ("head", "微信平台"));
                        break;
                    case 2:
                        StatService.onEvent(getActivity(), "新浪微博", "pass", 1);
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                                "http://weibo.com/examplehospital").putExtra("head",
                                "新浪微博"));
                        break;
                    // Opens the share screen with "no" in both extras instead of a real page.
                    case 3:
                        startActivity(new Intent(getActivity(), Dialog_share.class).putExtra("head", "no")
                                .putExtra("url", "no"));
                        break;
                    default:
                        break;
                }
            }
        });
        include_btn_yy160.setOnClickListener(this);
        include_btn_taobao.setOnClickListener(this);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast at creation when the host cannot receive back presses, rather than failing
        // later in onStart.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-registers on every start, so whichever fragment started most recently is the one the
        // host holds.
        mBackHandledInterface.setSelectedFragment(this);
    }

    @Override
    public void onClick(View v) {
        // The subclass sees the click first; ids not listed below are left entirely to
        // widgetClick.
        widgetClick(v);
        switch (v.getId()) {
            case R.id.include_btn_yy160:
                StatService.onEvent(getActivity(), "就医160", "pass", 1);

                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                        "http://wap.91160.com/index.php?c=unit&a=show&unit_id=189").putExtra("head",
                        "就医160"));
                break;
            case R.id.include_btn_taobao:
                StatService.onEvent(getActivity(), "淘宝", "pass", 1);
                // Hands the link to whatever app handles ACTION_VIEW instead of the in-app
                // WebActivity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://b.mashort.cn/S.DHpJQ"));
                startActivity(intent);
                break;
            case R.id.include_three_text1:
                // Both footer tabs replace the current content through initfragment, so each tap
                // pushes a new back-stack entry even if the same screen is already shown.
                initfragment(new Fragment_home(), new Bundle());
                break;
            case R.id.include_three_text2:
                Bundle bundle = new Bundle();
                bundle.putString("head", "关于我们");
                bundle.putString("wzid", "52301");
                initfragment(new Fragment_Web(), bundle);
                break;
            case R.id.include_three_text3:
                StatService.onEvent(getActivity(), "诊疗环境", "pass", 1);

                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",
                        "http://wap.hospital.example/jiuzhenzhinan/index.shtml").putExtra("head", "就医指南"));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterView(inflater, container, savedInstanceState);
        // Runs on each view creation, so the same activity is passed to addActivity once per
        // fragment view built in it.
        IActivityManager.create().addActivity(getActivity());
        initWidget(view);
        return view;
    }

    /**
     * Empty hook called with the freshly inflated root, before findViews runs.
     */
    protected void initWidget(View root) {
    }

    /**
     * abstract表示当子类继承时，才去重写该方法
     */
    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Subclass decides how it reacts to a back press the host forwards to it.
     */
    protected abstract boolean onBackPressed();

    /**
     * 获取图片列表
     */
    private void getImgs() {
        // Fetches the image list asynchronously with ac=zzyy, builds a HorAdapter from each
        // entry's litpic URL and shows or hides listview depending on whether entries came back.
        LiteHttpClient httpClient = LiteHttpClient.newApacheHttpClient(getActivity());
        HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(httpClient);
        Request req = new Request("http://wap.hospital.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
        req.addUrlParam("ac", "zzyy");
        asyncExcutor.execute(req, new HttpResponseHandler() {

            @Override
            public void onSuccess(Response httpResponse, HttpStatus httpStatus, NameValuePair[] nameValuePairs) {
                String jsonstr = httpResponse.getDataParser().getData().toString();
                try {
                    // Any parse or null-data error inside this block is caught and only printed,
                    // so listview keeps its previous state.
                    final ZzyyBean zy = GsonUtils.getSingleBean(jsonstr, ZzyyBean.class);
                    if (zy.getZzyylist().size() != 0) {
                        listview.setVisibility(View.VISIBLE);
                        List<String> imgurls = new ArrayList<String>();
                        for (int i = 0; i < zy.getZzyylist().size(); i++) {
                            imgurls.add(zy.getZzyylist().get(i).getLitpic());
                        }
                        HorAdapter hor_adapter = new HorAdapter(getActivity(), imgurls);
                        listview.setAdapter(hor_adapter);
                    } else listview.setVisibility(View.GONE);
                    // The click listener is set even when the list is empty; it reads the same zy
                    // instance, so position n opens the BotmActivity entry with the id and title
                    // of item n and fragment_id 10.
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            startActivity(new Intent(getActivity(), BotmActivity.class).
                                    putExtra("wzid", zy.getZzyylist().get(position).getId())
                                    .putExtra("head", zy.getZzyylist().get(position).getTitle()).putExtra
                                            ("fragment_id", 10));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored; nothing on screen changes.
            @Override
            public void onFailure(Response httpResponse, HttpException e) {
            }
        });
    }

    /**
     * Swaps the fragment in realtabcontent and pushes the change onto the back stack under the
     * shared name "tag", so a back press restores the previous screen; the arguments must be set
     * before commit.
     */
    private void initfragment(IBaseFragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment);
        ft.addToBackStack("tag");
        ft.commit();
    }
}
