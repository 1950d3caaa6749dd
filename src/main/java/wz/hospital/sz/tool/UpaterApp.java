/*
 * Checks a server for a newer app version and offers an update. update saves the context and sends
 * an asynchronous GET whose reply goes to VersionResponseHandler, which fills the static version
 * fields and posts to handler; UpdateHandler then shows the prompt, whose update button reads
 * vurl. These static fields are the state all these classes share, so update must run first.
 */
package wz.hospital.sz.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

public class UpaterApp {
	static String verName, newVersion, vurl, url, answerurl, adimg, adurl;
	public static Context mcontext;
	static Handler handler = new UpdateHandler();

	public static void update(Context context) {
		mcontext = context;
		LiteHttpClient client = LiteHttpClient.newApacheHttpClient(mcontext);
		HttpAsyncExecutor asyncExcutor = HttpAsyncExecutor.newInstance(client);
		Request req = new Request("http://www.hospital.example/plus/askjson.php?ac=appversion").setMethod(HttpMethod.Get);
		req.addUrlParam("appid", "49");
		asyncExcutor.execute(req, new VersionResponseHandler());
	}

	static String getVersionName() throws Exception {
		PackageManager packageManager = mcontext.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				mcontext.getPackageName(), 0);
		// String.valueOf turns a null versionName into the text "null".
		String version = String.valueOf(packInfo.versionName);
		return version;
	}

}
