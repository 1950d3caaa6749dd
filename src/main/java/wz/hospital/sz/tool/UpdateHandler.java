/*
 * Turns the version check result into UI on the handler's Looper: message 0 shows an update prompt
 * with update and cancel buttons, message 1 a short "latest version" toast, and other codes are
 * ignored.
 */
package wz.hospital.sz.tool;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
	switch (msg.what) {
	case 0:
	    AlertDialog.Builder alert = new AlertDialog.Builder(UpaterApp.mcontext);
	    alert.setTitle("软件升级")
		    .setMessage(
			    "发现新版本,建议立即更新使用.")
		    .setPositiveButton("更新",
			    new UpdateClickListener())
		    .setNegativeButton("取消",
			    new CancelClickListener());
	    alert.create().show();
	    break;
	case 1:
	    Toast.makeText(UpaterApp.mcontext, "最新版本", Toast.LENGTH_SHORT).show();
	    break;

	default:
	    break;
	}
    }
}
