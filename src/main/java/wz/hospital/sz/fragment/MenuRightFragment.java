/*
 * Side menu that lists departments built from R.array.menu_texts2 and R.array.menu_imgs2, with an
 * image that opens BotmActivity without extras. Tapping a row first posts a FirstEvent("close") on
 * the default EventBus. It then puts a Fragment_pindao, a Fragment_ZhuanJia or a Fragment_Anli
 * into realtabcontent on the back stack, with arguments chosen by the row position.
 */
package wz.hospital.sz.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wz.hospital.R;
import wz.hospital.sz.BotmActivity;
import wz.hospital.sz.ioc.FirstEvent;

public class MenuRightFragment extends Fragment {
    /**
     * Filled in onActivityCreated and sized to match the rows shown; the click handler re-reads
     * the same array rather than using this field.
     */
    String[] texts;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView menu_list = (ListView) getView().findViewById(R.id.menu_listid);
        ImageView img = (ImageView) getView().findViewById(R.id.menu_list_img);
        texts = getResources().getStringArray(R.array.menu_texts2);
        TypedArray imgs = getResources().obtainTypedArray(R.array.menu_imgs2);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BotmActivity.class);
                startActivity(intent);
            }
        });
        for (int i = 0; i < texts.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", texts[i]);
            // Falls back to the index itself when entry i is not a resource, so a bad entry at
            // position 4 maps to the int 4.
            map.put("img", imgs.getResourceId(i, i));
            list.add(map);
        }

        // Row values are bound by key, with "img" going to menu_item_img and "text" to
        // menu_item_text.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.menu_item, new String[]{"img",
                "text"}, new int[]{R.id.menu_item_img, R.id.menu_item_text});
        menu_list.setAdapter(adapter);
        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment_pindao fr = new Fragment_pindao();
                Bundle b = new Bundle();
                // Indexes the array by the tapped row, so the array must stay at least as long as
                // the list.
                b.putString("ksname", getResources().getStringArray(R.array.menu_texts2)[position]);
                // Posted for every tap before any transaction, including positions the switch does
                // not handle.
                EventBus.getDefault().post(new FirstEvent("close"));
                // The ksid values are not in list order (row 0 sends "6", row 9 sends "1085"), so
                // inserting or reordering menu_texts2 entries requires updating this switch to
                // keep each department paired with its id.
                switch (position) {
                    case 0:
                        b.putString("ksid", "6");
                        initfragment(fr, b);
                        break;
                    case 1:
                        b.putString("ksid", "2");
                        initfragment(fr, b);
                        break;
                    case 2:
                        b.putString("ksid", "3");
                        initfragment(fr, b);
                        break;
                    case 3:
                        b.putString("ksid", "9");
                        initfragment(fr, b);
                        break;
                    case 4:
                        b.putString("ksid", "5");
                        initfragment(fr, b);
                        break;
                    case 5:
                        b.putString("ksid", "4");
                        initfragment(fr, b);
                        break;
                    case 6:
                        b.putString("ksid", "7");
                        initfragment(fr, b);
                        break;
                    case 7:
                        b.putString("ksid", "8");
                        initfragment(fr, b);
                        break;
                    case 8:
                        b.putString("ksid", "10");
                        initfragment(fr, b);
                        break;
                    case 9:
                        b.putString("ksid", "1085");
                        initfragment(fr, b);
                        break;
                    case 10:
                        b.putString("ksid", "11");
                        initfragment(fr, b);
                        break;
                    case 11:
                        b.putString("ksid", "12");
                        initfragment(fr, b);
                        break;
                    // Rows 12 and 13 send an empty ksid and open different fragment types; rows
                    // past 13 only post the event.
                    case 12://专家
                        b.putString("ksid", "");
                        initfragment(new Fragment_ZhuanJia(), b);
                        break;
                    case 13://成功案例
                        b.putString("ksid", "");
                        b.putString("head", "成功案例");
                        initfragment(new Fragment_Anli(), b);
                        break;
                }
            }
        });
    }

    /**
     * The layout must contain menu_listid and menu_list_img, which onActivityCreated looks up
     * without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.menu_list, container, false);
    }

    /**
     * Uses the manager this menu is attached to, so the replacement lands in realtabcontent of the
     * same host, and each tap pushes one more back-stack entry named "tag".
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
