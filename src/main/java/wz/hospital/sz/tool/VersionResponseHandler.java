/*
 * Parses the reply as a JSON list of NewBean and compares the first entry's version name with the
 * installed one.
 */
package wz.hospital.sz.tool;

import com.google.gson.Gson;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.List;

import wz.hospital.sz.bean.NewBean;

class VersionResponseHandler extends HttpResponseHandler {

	@Override
	public void onSuccess(Response res,HttpStatus status,NameValuePair[] pair) {
		String jsonstr = res.getDataParser().getData().toString();
		try {
			UpaterApp.verName = UpaterApp.getVersionName();
			Gson g = new Gson();
			 List<NewBean> nbeans=g.fromJson(jsonstr, new NewBeanListType().getType());
			UpaterApp.newVersion=nbeans.get(0).getVerName();
			UpaterApp.vurl=nbeans.get(0).getApkUrl();
			// Matching is exact string equality, so any difference posts 0: installed "1.2"
			// against server "1.3" shows the prompt, while equal names post 1.
			if (UpaterApp.verName != null && !UpaterApp.verName.equals(UpaterApp.newVersion)) {
				UpaterApp.handler.sendEmptyMessage(0);
			}
			else
				UpaterApp.handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Response res, HttpException e) {
	}
}
