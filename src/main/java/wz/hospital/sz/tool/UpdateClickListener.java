/*
 * Starts UpdateService with the URL found by the version check and the app's display name as
 * extras, reading the mcontext and vurl that UpaterApp set.
 */
package wz.hospital.sz.tool;

import android.content.DialogInterface;
import android.content.Intent;

import wz.hospital.R;

class UpdateClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent updateIntent =new Intent(UpaterApp.mcontext, UpdateService.class).putExtra("url",UpaterApp.vurl);
        updateIntent.putExtra("app_name",UpaterApp.mcontext.getResources().getString(R.string.app_name));
        UpaterApp.mcontext.startService(updateIntent);
    }
}
