/*
 * Public fields and a plain constructor suit Gson; id picks the slot's action, as the 104, 107,
 * 108 and 110 entries in PanelTest show.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.view;

/**
 * One slot of a panel grid, stored with Gson inside Data. state 1 is edit mode.
 */
public class ItemPanel {
    public int id;
    public int icon;
    public String title;
    public int state;

    public ItemPanel(int id, int icon, String title, int state) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.state = state;
    }
}
