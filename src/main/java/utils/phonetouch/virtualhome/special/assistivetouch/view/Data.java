/*
 * Wraps the slot list so Gson writes it as an object with an itemPanels field; save() stores that
 * JSON under the given key, and the caller's key decides which panel it replaces.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.view;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A panel's layout as kept in Save_Pref, as JSON under SAVE_MAIN or SAVE_MAIN_SETTING.
 */
public class Data {
    public ArrayList<ItemPanel> itemPanels;

    static void save(Context context, String key, ArrayList<ItemPanel> itemPanels) {
        Data data = new Data();
        data.itemPanels = itemPanels;
        context.getSharedPreferences("Save_Pref", Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(data)).apply();
    }
}
