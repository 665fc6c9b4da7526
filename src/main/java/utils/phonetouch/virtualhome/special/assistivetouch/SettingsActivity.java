/*
 * Reuses the ActionsActivity screen for settings: titles come from R.array.settings, ids count
 * from 200 and icons come from SettingView.icAction. A tap posts SETTING_EVENT with the position
 * through the inherited pick().
 */
package utils.phonetouch.virtualhome.special.assistivetouch;

import androidx.recyclerview.widget.RecyclerView;

import utils.phonetouch.virtualhome.special.assistivetouch.adapter.SettingAdapter;
import utils.phonetouch.virtualhome.special.assistivetouch.view.SettingView;

/**
 * Opened by the "+" of an empty settings slot: lists every setting; a pick posts SETTING_EVENT.
 */
public class SettingsActivity extends ActionsActivity {
    @Override
    RecyclerView.Adapter createAdapter() {
        // Entry 3 of the array gets id 203.
        SettingAdapter adapter = new SettingAdapter(this, items(R.array.settings, 200, SettingView.icAction));
        adapter.setOnItemClickListen(new SettingAdapter.OnItemClickListen() {
            @Override
            public void onItemClick(int position) {
                pick("SETTING_EVENT", position);
            }
        });
        return adapter;
    }
}
