/*
 * Shows one expert's detail page with an appointment form below it. findViews reads the "zjid" and
 * "ksid" arguments, selects the matching department in the spinner, and calls getzj, which fetches
 * the expert's JSON and fills the text views, photo and grid of other experts. Clicks go through
 * widgetClick; submitting calls setyuyue, which sends the form as a GET request. Navigation reuses
 * the shared bundle field and initfragment, and getPersistentView keeps one inflated layout so
 * v_flag can tell a first inflation from a reuse.
 */
package wz.hospital.sz.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import wz.hospital.R;
import wz.hospital.sz.LoadActivity;
import wz.hospital.sz.adapter.ZjAdapter;
import wz.hospital.sz.bean.YuyueBean;
import wz.hospital.sz.bean.ZjList;
import wz.hospital.sz.bean.ZjzdBean;
import wz.hospital.sz.ioc.FirstEvent;
import wz.hospital.sz.ioc.GsonUtils;
import wz.hospital.sz.tool.PreferenceHelper;
import wz.hospital.sz.tool.ViewInject;
import wz.hospital.sz.view.LinedEditText;
import wz.hospital.sz.view.NoScrollGridView;

/**
 * The NewApi suppression covers calls such as TextView.getMaxLines, which needs API 16.
 */
@SuppressLint("NewApi")
public class Fragment_zj extends IBaseFragment {

	/**
	 * Cached by getPersistentView so that returning from the back stack reuses the same layout
	 * instead of inflating it again.
	 */
	private View rootView;
	/**
	 * Shared by both requests; each callback path of getzj and setyuyue calls dismiss on it.
	 */
	private ProgressDialog pd;
	private ImageView tx;
	private LinedEditText line_title, line_zc, line_gz, line_sc;
	private TextView jianjie, jianjie_more, zj_more, zjyy_more, yy_time;
	private NoScrollGridView gv;
	/**
	 * id is sent as the expert id in getzj, ksid picks the spinner position and is forwarded to
	 * opened fragments, and mid comes from preferences with default "0".
	 */
	private String id, ksid, mid;
	private LiteHttpClient client;
	/**
	 * True only right after getPersistentView inflated a new layout, and only then does getzj show
	 * a progress dialog.
	 */
	private boolean v_flag = false;
	private Button clear_btn, submit_btn;
	/**
	 * Created once in findViews and reused for every navigation, so keys put earlier, such as
	 * "zjid", stay in it.
	 */
	private Bundle bundle;
	private ImageButton tel_btn;
	private EditText yy_name, yy_tel;
	private Spinner spinner;
	private String ksname = "";

	@Override
	public void widgetClick(View v) {
		// Handles clicks on the views registered in findViews.
		switch (v.getId()) {
		// Both this link and the "more" link below open the expert list for the same department.
		case R.id.include_yy_zj:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;

		case R.id.include_yy_time:
			ViewInject.getDateDialog(getActivity(), yy_time);
			break;
		case R.id.include_yy_submit:
			String name = yy_name.getText().toString().trim();
			String tel = yy_tel.getText().toString().trim();
			String date = yy_time.getText().toString().trim();
			// Reads the spinner's selected text directly, so at position 0 it gets the array's
			// first entry, which the check below rejects when it is the prompt text.
			ksname = (String) spinner.getSelectedItem();
			// Any blank field or the prompt entry only shows a toast, and nothing is sent.
			if (name.equals("") || tel.equals("") || date.equals("") || ksname.equals("") || ksname.equals("请选择科室")) {
				ViewInject.toast("请输入预约完整信息");
			} else {
				// Time slot and expert name are sent empty, and mid is the stored preference
				// value.
				setyuyue(name, tel, date, "", mid, "", ksname);
			}
			break;
		// Clears the three text fields but leaves the spinner selection.
		case R.id.include_yy_clear:
			yy_tel.setText("");
			yy_name.setText("");
			yy_time.setText("");
			break;
		case R.id.include_btn_tel:
			ViewInject.getDialogView(getActivity());
			break;
		case R.id.zjzd_line_more:
			// Two lines counts as collapsed; any other limit collapses back to 2, so if the layout
			// starts with another value the first click collapses.
			if (jianjie.getMaxLines() == 2) {
				jianjie.setMaxLines(50);
				jianjie_more.setBackgroundResource(R.drawable.jiantou_more2);
			} else {
				jianjie.setMaxLines(2);
				jianjie_more.setBackgroundResource(R.drawable.jiantou_more);
			}
			break;
		case R.id.zjzd_zj_more:
			bundle.putString("ksid", ksid);
			initfragment(new Fragment_ZhuanJia(), bundle);
			break;

		default:
			break;
		}

	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return getPersistentView(inflater, container, bundle, R.layout.zj_zd);
	}

	@Override
	public void findViews() {
		// Must run before any click, since widgetClick and setyuyue use bundle and client.
		bundle = new Bundle();
		client = LiteHttpClient.newApacheHttpClient(getActivity());
		tx = (ImageView) getView().findViewById(R.id.zj_zd_img);
		tel_btn = (ImageButton) getView().findViewById(R.id.include_btn_tel);
		zj_more = (TextView) getView().findViewById(R.id.zjzd_zj_more);
		zjyy_more = (TextView) getView().findViewById(R.id.include_yy_zj);
		mid = PreferenceHelper.readString(getActivity(), "denglu", "mid", "0");
		gv = (NoScrollGridView) getView().findViewById(R.id.zjzd_gridview);
		jianjie = (TextView) getView().findViewById(R.id.zjzd_line_jianjie);
		jianjie_more = (TextView) getView().findViewById(R.id.zjzd_line_more);
		line_title = (LinedEditText) getView().findViewById(R.id.zjzd_line_name);
		line_zc = (LinedEditText) getView().findViewById(R.id.zjzd_line_zc);
		line_gz = (LinedEditText) getView().findViewById(R.id.zjzd_line_gz);
		line_sc = (LinedEditText) getView().findViewById(R.id.zjzd_line_xm);
		yy_time = (TextView) getView().findViewById(R.id.include_yy_time);
		yy_tel = (EditText) getView().findViewById(R.id.include_yy_tel);
		yy_name = (EditText) getView().findViewById(R.id.include_yy_name);
		clear_btn = (Button) getView().findViewById(R.id.include_yy_clear);
		submit_btn = (Button) getView().findViewById(R.id.include_yy_submit);
		spinner = (Spinner) getView().findViewById(R.id.include_yy_spinner);

		// Without arguments id and ksid stay null.
		if (getArguments() != null) {
			id = getArguments().getString("zjid");
			ksid = getArguments().getString("ksid");
		}
		// Positions chosen below index into R.array.keshi, so they must follow the order of that
		// array.
		ArrayAdapter<CharSequence> aradapter = ArrayAdapter.createFromResource(getActivity(), R.array.keshi,
				R.layout.spinnerlayout);
		aradapter.setDropDownViewResource(R.layout.spinnerlayout);
		spinner.setAdapter(aradapter);

		// EVENTBUS绑定值
		EventBus.getDefault().post(new FirstEvent("专家团队"));
		// Maps department ids "2" to "12" onto positions 1 to 11 and "1085" onto 12, and any other
		// id onto 0; for example ksid "5" selects position 4.
		if (ksid.equals("2")) {
			spinner.setSelection(1, true);
		} else if (ksid.equals("3")) {
			spinner.setSelection(2, true);
		} else if (ksid.equals("4")) {
			spinner.setSelection(3, true);
		} else if (ksid.equals("5")) {
			spinner.setSelection(4, true);
		} else if (ksid.equals("6")) {
			spinner.setSelection(5, true);
		} else if (ksid.equals("7")) {
			spinner.setSelection(6, true);
		} else if (ksid.equals("8")) {
			spinner.setSelection(7, true);
		} else if (ksid.equals("9")) {
			spinner.setSelection(8, true);
		} else if (ksid.equals("10")) {
			spinner.setSelection(9, true);
		} else if (ksid.equals("11")) {
			spinner.setSelection(10, true);
		} else if (ksid.equals("12")) {
			spinner.setSelection(11, true);
		} else if (ksid.equals("1085")) {
			spinner.setSelection(12, true);
		} else {
			spinner.setSelection(0, true);
		}
		// The request is asynchronous, so the listeners below are attached before any data
		// arrives.
		getzj();
		jianjie_more.setOnClickListener(this);
		zj_more.setOnClickListener(this);
		yy_time.setOnClickListener(this);
		zjyy_more.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		tel_btn.setOnClickListener(this);
		// Tapping another expert opens a new Fragment_zj with that expert's id and the same
		// department, on the back stack.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				if (parent != null) {
					ZjList zj = (ZjList) parent.getItemAtPosition(position);
					bundle.putString("zjid", zj.getId());
					bundle.putString("ksid", ksid);
					initfragment(new Fragment_zj(), bundle);
				}
			}
		});

		// Position 0 clears ksname, and any other position takes the array entry at that index.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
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
	}

	/**
	 * Loads the expert named by id and fills the detail views and the grid of other experts.
	 */
	private void getzj() {
		// On a reused layout no new dialog is made, and pd keeps whatever dialog it held before.
		if (v_flag) {
			pd = ViewInject.getProgress(getActivity());
		}
		// This local client shadows the field, so each load builds its own.
		LiteHttpClient client = LiteHttpClient.newApacheHttpClient(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		final Request req = new Request("http://wap.clinic.example/plus/wap/loadapp.php").setMethod(HttpMethod.Get);
		req.addUrlParam("ac", "zjinfo");
		req.addUrlParam("id", id);
		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
				// The body is parsed into ZjzdBean, whose getZj holds the detail and getQt the
				// list for the grid.
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					ZjzdBean zj = GsonUtils.getSingleBean(jsonstr, ZjzdBean.class);
					line_title.setText(Html.fromHtml("<B>" + zj.getZj().getTitle() + "</B>"));
					line_sc.setText(Html.fromHtml("<B>擅长项目：</B>" + zj.getZj().getShanchang()));
					line_zc.setText(Html.fromHtml("<B>职务/职称：</B>" + zj.getZj().getZhicheng()));
					line_gz.setText(Html.fromHtml("<B>感谢：</B>" + zj.getZj().getGoodpost()));
					// Newlines, carriage returns and tabs are stripped before HTML parsing, so
					// line breaks in the text can only come from tags.
					jianjie.setText(Html.fromHtml(zj.getZj().getJianjie().replace("\n", "").replace("\r", "")
							.replace("\t", "")));
					ImageLoader.getInstance().displayImage(zj.getZj().getLitpic(), tx, LoadActivity.options);
					ZjAdapter adapter = new ZjAdapter(getActivity(), zj.getQt());
					gv.setAdapter(adapter);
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
	 * Sends one appointment request and shows the server's message.
	 */
	private void setyuyue(String name, String tel, String date, String shiduan, String uid, String zjname, String ksname) {
		// Unlike getzj, a new dialog is always shown here.
		pd = ViewInject.getProgress(getActivity());
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		final Request req = new Request("http://wap.clinic.example/plus/wap/appdata.php").setMethod(HttpMethod.Get);
		req.addUrlParam("doa", "zjyy");
		req.addUrlParam("name", name);
		req.addUrlParam("tel", tel);
		// The expert id parameter is always sent empty.
		req.addUrlParam("zjid", "");
		req.addUrlParam("yydate", date);
		req.addUrlParam("zjname", zjname);
		req.addUrlParam("yy_shiduan", shiduan);
		req.addUrlParam("mid", uid);
		req.addUrlParam("keshi", ksname);

		asyncExcutor.execute(req, new HttpResponseHandler() {
			@Override
			public void onSuccess(Response resp, HttpStatus status, NameValuePair[] pair) {
				String jsonstr = resp.getDataParser().getData().toString();
				try {
					YuyueBean yy = GsonUtils.getSingleBean(jsonstr, YuyueBean.class);
					ViewInject.toast(yy.getMsg());
					// The message is toasted in every case, but the fields are cleared only when
					// status is "1".
					if (yy.getStatus().equals("1")) {
						yy_name.setText("");
						yy_tel.setText("");
						yy_time.setText("");
					}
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

	@Override
	public void onResume() {
		super.onResume();
		// Both analytics calls use the same page name so each start pairs with the end in onPause.
		MobclickAgent.onPageStart("专家终端页面"); // 统计页面
		StatService.onPageStart(getActivity(), "专家终端页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专家终端页面");
		StatService.onPageEnd(getActivity(), "专家终端页面");
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	public View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
		// The first call inflates without attaching; later calls detach the cached view from its
		// old parent, because a view with a parent cannot be added to another container.
		if (rootView == null) {
			v_flag = true;
			rootView = inflater.inflate(layout, container, false);
		} else {
			v_flag = false;
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Replaces the content of realtabcontent and adds the change to the back stack, so pressing
	 * back returns to this page.
	 */
	private void initfragment(IBaseFragment fragment, Bundle bundle) {
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment);
		ft.addToBackStack("tag");
		ft.commit();
	}

	/**
	 * Adds the top of the line after the last one, which is the text height, to the top and bottom
	 * compound padding; for example 3 lines of 20px give 60, plus 8 and 8 gives 76. The TextView
	 * must already be laid out, or getLayout returns null.
	 */
	private int getTextViewHeight(TextView pTextView) {
		Layout layout = pTextView.getLayout();
		int desired = layout.getLineTop(pTextView.getLineCount());
		int padding = pTextView.getCompoundPaddingTop() + pTextView.getCompoundPaddingBottom();
		return desired + padding;
	}
}
