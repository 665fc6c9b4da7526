/*
 * Builds a one-column RecyclerView of ActionItems, one per string in R.array.actions, through
 * items(), which pairs each title with an id counted from 100 and the icon at the same index of
 * PanelView.icAction. A tap goes to pick(), which posts a MessageEvent with the tapped position on
 * the default EventBus and then closes the screen. Subclasses reuse onCreate and pick() and
 * replace only createAdapter().
 */
package utils.phonetouch.virtualhome.special.assistivetouch;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import utils.phonetouch.virtualhome.special.assistivetouch.adapter.ActionsAdapter;
import utils.phonetouch.virtualhome.special.assistivetouch.adapter.model.ActionItem;
import utils.phonetouch.virtualhome.special.assistivetouch.bus.MessageEvent;
import utils.phonetouch.virtualhome.special.assistivetouch.view.PanelView;

/**
 * Opened by the "+" of an empty panel slot: lists every action with its panel icon. A pick posts
 * ACTION_EVENT with the action's index, which fills the slot, and closes the list.
 */
public class ActionsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // createAdapter() is called here, so an override in a subclass decides what the list
        // holds.
        list.setAdapter(createAdapter());
    }

    RecyclerView.Adapter createAdapter() {
        ActionsAdapter adapter = new ActionsAdapter(this, items(R.array.actions, 100, PanelView.icAction));
        adapter.setOnItemClickListen(new ActionsAdapter.OnItemClickListen() {
            @Override
            public void onItemClick(int position) {
                // The event carries the list position, not the item id: position 7 stands for id
                // 107.
                pick("ACTION_EVENT", position);
            }
        });
        return adapter;
    }

    /**
     * Entry i of the array gets id firstId + i and icon icons[i], as the panels number them.
     */
    List<ActionItem> items(int array, int firstId, int[] icons) {
        List<ActionItem> items = new ArrayList<>();
        String[] titles = getResources().getStringArray(array);
        for (int i = 0; i < titles.length; i++) {
            // icons must hold at least as many entries as the array has titles, or this index
            // fails.
            items.add(new ActionItem(firstId + i, icons[i], titles[i]));
        }
        return items;
    }

    void pick(String message, int position) {
        EventBus.getDefault().post(new MessageEvent(message, position, 0));
        finish();
    }
}
