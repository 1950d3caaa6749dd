/*
 * Static UI helpers shared by several screens: short and long toasts, a loading dialog, a date
 * picker that fills a TextView, exit and call dialogs, two popup menus that start activities by
 * clicked position, and saving a bitmap to external storage and the gallery. The one-argument
 * toasts find the foreground activity through IActivityManager and delegate to the Context
 * overloads, and saveImageToGallery reports its outcome through them. The createWindow grid reuses
 * getDialogView for its first cell. The methods keep no state between calls.
 */
package wz.hospital.sz.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.WebActivity;
import wz.hospital.sz.activity.XmJbActivity;
import wz.hospital.sz.activity.YuyueActivity;
import wz.hospital.sz.adapter.BotmAdapter;
import wz.hospital.sz.info.Yd;
import wz.hospital.sz.ioc.IActivityManager;

@SuppressLint("NewApi")
public class ViewInject {
    static String message = null;

    private ViewInject() {
    }

    /**
     * Returns the single shared instance; the JVM initializes ClassHolder, and so the instance, on
     * first access.
     */
    public static ViewInject create() {
        return ClassHolder.instance;
    }

    private static class ClassHolder {
        private static final ViewInject instance = new ViewInject();
    }

    /**
     * Any exception while finding the top activity or showing the toast is swallowed, so a failure
     * is silent.
     */
    public static void toast(String msg) {
        try {
            toast(IActivityManager.create().topActivity(), msg);
        } catch (Exception e) {
        }
    }

    public static void longToast(String msg) {
        try {
            longToast(IActivityManager.create().topActivity(), msg);
        } catch (Exception e) {
        }
    }

    public static void longToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * setContentView comes after show because showing runs the ProgressDialog's own setup, which
     * would otherwise replace the custom layout; being cancelable, the back key closes it, and the
     * caller dismisses the returned dialog.
     */
    public static ProgressDialog getProgress(Activity aty) {
        final ProgressDialog loading_Dialog = new ProgressDialog(aty,
                R.style.loading_dialog);
        loading_Dialog.setCancelable(true);
        loading_Dialog.show();
        loading_Dialog.setContentView(R.layout.load_activity);
        return loading_Dialog;
    }

    /**
     * Writes the picked date into text as year-month-day without zero padding, so the 5th of March
     * ends in "-3-5".
     */
    public static void getDateDialog(Context context, final TextView text) {
        // The yyyy-MM-dd string splits into three parts; the second argument to StringUtils.toInt
        // is 0 for year and day and 1 for month.
        String[] time = SystemTool.getDataTime("yyyy-MM-dd").split("-");
        int year = StringUtils.toInt(time[0], 0);
        int month = StringUtils.toInt(time[1], 1);
        int day = StringUtils.toInt(time[2], 0);
        // DatePickerDialog counts months from 0, so the month is passed minus one and onDateSet
        // adds one back.
        DatePickerDialog dialog = new DatePickerDialog(context,
                R.style.AppTheme_TimeDialog, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {

                        text.setText(new StringBuilder().append(year)
                                .append("-").append(monthOfYear + 1).append("-")
                                .append(dayOfMonth).toString());
                    }

                }, year, month - 1, day);
        dialog.show();
    }

    /**
     * Not cancelable, so back or an outside touch cannot close it; only the two buttons do, and
     * the positive one exits the app.
     */
    public static void getExitDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_TimeDialog);
        builder.setMessage("确定退出吗？");
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IActivityManager.create().appExit(context);
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * ACTION_CALL places the call straight away and needs the CALL_PHONE permission; the builder
     * is returned after the dialog is shown.
     */
    public static AlertDialog.Builder getDialogView(final Context cxt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt, R.style.AppTheme_TimeDialog);
        builder.setMessage("咨询电话 0755-20000000");
        builder.setCancelable(true);
        builder.setNeutralButton("确认拨打", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:075520000000"));
                cxt.startActivity(intent);
            }
        });
        builder.create();
        builder.show();
        return builder;
    }

    /**
     * The caller sets the width w and shows the popup; positions follow the names order: 0 opens
     * the call dialog, 1 YuyueActivity, 2 WebActivity with the R.string.zxurl address, so
     * reordering names needs the same change in the switch.
     */
    public static PopupWindow createWindow(final Context con, int w) {
        View popView = LayoutInflater.from(con).inflate(
                R.layout.include_pw, null);
        PopupWindow popupInstance = new PopupWindow(popView, w,
                LayoutParams.MATCH_PARENT);
        // Focus plus a non-null background lets the popup take key events and close on an outside
        // touch.
        popupInstance.setFocusable(true);
        popupInstance.setBackgroundDrawable(new BitmapDrawable());
        popupInstance.setAnimationStyle(R.style.PopupAnimation1);
        GridView gv = (GridView) popView.findViewById(R.id.include_pw_grid);
        String[] names = { "20000000", "快速预约", "在线咨询" };
        BotmAdapter adapter = new BotmAdapter(con, names);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                switch (position) {
                case 2:
                    con.startActivity(new Intent(con, WebActivity.class)
                            .putExtra("url",
                                    con.getResources().getString(R.string.zxurl))
                            .putExtra("head", "在线咨询"));
                    break;
                case 1:
                    con.startActivity(new Intent(con, YuyueActivity.class));
                    break;
                case 0:
                    getDialogView(con);
                    break;
                }
            }
        });

        return popupInstance;
    }

    /**
     * Builds a list popup 150 dp wide, converted through DensityUtils.dip2px, whose rows pair each
     * R.array.menus string with the icon at the same index in R.array.menus_imgs.
     */
    public static PopupWindow createMenu(final Context con, int w) {
        View popView = LayoutInflater.from(con).inflate(
                R.layout.menu_list, null);
        PopupWindow popupInstance = new PopupWindow(popView,
                DensityUtils.dip2px(con, 150), LayoutParams.WRAP_CONTENT);
        popupInstance.setFocusable(true);
        popupInstance.setBackgroundDrawable(new BitmapDrawable());
        ListView lv = (ListView) popView.findViewById(R.id.menu_listid);
        String[] texts = con.getResources().getStringArray(R.array.menus);
        TypedArray icons = con.getResources().obtainTypedArray(R.array.menus_imgs);
        List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < texts.length; i++) {
            Map<String, Object> listem = new HashMap<String, Object>();
            listem.put("text", texts[i]);
            // getResourceId falls back to the index i itself when entry i is not a resource.
            listem.put("img", icons.getResourceId(i, i));
            listems.add(listem);
        }
        // Key "img" is bound to the row's image view and "text" to its text view, matched by
        // position in the two arrays.
        SimpleAdapter adapter=new SimpleAdapter(con, listems, R.layout.menu_item, new String[]{"img","text"}, new int[]{R.id.menu_item_img,R.id.menu_item_text});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // Positions follow R.array.menus order: 0 to 8 open BotmActivity with the
                // fragment_id given, 9 XmJbActivity, 10 Yd; rows past 10 do nothing when clicked.
                switch (position) {
                case 0:
                    con.startActivity(new Intent(con, BotmActivity.class).putExtra("fragment_id",1));
                    break;
                case 1:
                    con.startActivity(new Intent(con, BotmActivity.class).putExtra("fragment_id", 18));
                    break;
                case 2:
                    con.startActivity(new Intent(con, BotmActivity.class).putExtra("fragment_id", 19));
                    break;
                case 3:
                    con.startActivity(new Intent(con, BotmActivity.class).putExtra("fragment_id", 22));
                    break;
                case 4:
                    con.startActivity(new Intent(con, BotmActivity.class).putExtra("fragment_id", 21));
                    break;
                case 5:
                    con.startActivity(new Intent(con, BotmActivity.class).putExtra("fragment_id", 24));
                    break;
                case 6:
                    con.startActivity(new Intent(con, BotmActivity.class).putExtra("fragment_id", 20));
                    break;
                case 7:
                    con.startActivity(new Intent(con, BotmActivity.class).putExtra("fragment_id", 26));
                    break;
                case 8:
                    con.startActivity(new Intent(con, BotmActivity.class).putExtra("fragment_id", 15));
                    break;
                case 9:
                   con.startActivity(new Intent(con,XmJbActivity.class));
                    break;
                case 10:
                    con.startActivity(new Intent(con,Yd.class));
                    break;
                }
                
            }    
        });
        return popupInstance;
    }

    /**
     * Saves bmp as a quality-100 JPEG named by the current millisecond in a wzhospital folder at
     * the external storage root, then registers it with MediaStore and the media scanner. Toasts
     * go to the top activity, not to context.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(),
                "wzhospital");
        if (!appDir.exists()) {
            // mkdir creates one level and its result is unchecked; if the folder is still missing,
            // opening the stream throws FileNotFoundException.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ViewInject.toast("保存失败");
            // A write failure returns early, so no gallery insert or scan follows.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ViewInject.toast("保存失败");
            return;
        }

        try {
            // If the MediaStore insert fails the error is only printed, and the method still
            // broadcasts and reports success.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The scan broadcast indexes the file in wzhospital itself, apart from the copy
        // insertImage made.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
        ViewInject.toast("保存成功");
    }
}
