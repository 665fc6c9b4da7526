/*
 * Immutable row data for ActionsAdapter and SettingAdapter, built by ActionsActivity.items(): id
 * is the first id plus the array index, and icon is the value at that index.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.adapter.model;

/**
 * One entry of R.array.actions or R.array.settings: its slot id, panel icon and title.
 */
public class ActionItem {
    private int id;
    private int icon;
    private String name;

    public ActionItem(int id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
