/*
 * Closes the dialog whose button was pressed; the button index is ignored.
 */
package wz.hospital.sz.tool;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
