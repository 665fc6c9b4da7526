/*
 * Binds a list of ItemPanel slots to grid cells and forwards every tap to one ItemListen. Each
 * cell's look is chosen from the item's id and state. Id 999 shows only its icon, and id -1 is an
 * empty slot with no icon or title. State 1 marks edit mode, in which empty slots show an add
 * badge and filled ones a remove badge. The adapter keeps the list it is given, so the owner
 * changes items in place and calls notifyDataSetChanged to redraw.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import utils.phonetouch.virtualhome.special.assistivetouch.R;

public class PanelAdapter extends RecyclerView.Adapter<PanelAdapter.PanelHolder> {

    private LayoutInflater mInflater;
    private List<ItemPanel> itemPanels;
    private ItemListen itemListen;
    private Context context;

    /**
     * The list reference is stored as is, so whatever the caller later puts into that same list is
     * what gets drawn; the icon array is not kept.
     */
    public PanelAdapter(Context context, ArrayList<ItemPanel> itemPanels, int[] icAction) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.itemPanels = itemPanels;
    }

    /**
     * Until a listener is set, every tap handler below does nothing, though long presses are still
     * consumed.
     */
    public void setItemListen(ItemListen itemListen) {
        this.itemListen = itemListen;
    }

    @Override
    public PanelHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the cell itself.
        return new PanelHolder(mInflater.inflate(R.layout.panel_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final PanelHolder panelHolder, final int position) {
        ItemPanel item = itemPanels.get(position);

        // Id 999 takes a separate branch that never shows a title or badges, whatever its state.
        if (item.id != 999) {
            // Any state other than 1 hides both badges, so only state 1 puts a cell in edit mode.
            if (item.state != 1) {
                panelHolder.iconAdd.setVisibility(View.GONE);
                panelHolder.iconRemove.setVisibility(View.GONE);
                /**
                 * Khong dang remove
                 */
            } else {
                //vi tri can add
                if (item.id == -1) {
                    panelHolder.iconAdd.setVisibility(View.VISIBLE);
                    panelHolder.iconRemove.setVisibility(View.GONE);
                    /**
                     * cac item chuan bi remove
                     */
                } else {
                    panelHolder.iconAdd.setVisibility(View.GONE);
                    panelHolder.iconRemove.setVisibility(View.VISIBLE);
                }
            }
            /**
             * gan icon cho item
             */
            if (item.id == -1) {
                // An empty slot (id -1) shows neither icon nor title, which leaves only the add
                // badge when in edit mode.
                panelHolder.iconImage.setVisibility(View.GONE);
                panelHolder.textName.setVisibility(View.GONE);
            } else {
                panelHolder.iconImage.setVisibility(View.VISIBLE);
                panelHolder.textName.setVisibility(View.VISIBLE);
                // icon is a drawable resource id, and title is shown as given.
                panelHolder.iconImage.setImageResource(item.icon);
                panelHolder.textName.setText(item.title);
            }
        } else {
            panelHolder.iconImage.setVisibility(View.VISIBLE);
            panelHolder.iconImage.setImageResource(item.icon);
            panelHolder.iconAdd.setVisibility(View.GONE);
            panelHolder.iconRemove.setVisibility(View.GONE);
            panelHolder.textName.setVisibility(View.GONE);
        }
        /**
         * lang nghe cac su kien chon
         */
        panelHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemListen != null) {
                    itemListen.onLongClick();
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // on release.
                return true;
            }
        });

        panelHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListen != null) {
                    // The position captured at bind time stays current because
                    // notifyDataSetChanged rebinds every cell. The cell root, not the tapped view,
                    // is passed so the receiver can find views inside the cell.
                    itemListen.onClick(position, panelHolder.root);
                }
            }
        });


        panelHolder.iconAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListen != null) {
                    itemListen.onAdd(position);
                }
            }
        });

        panelHolder.iconRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListen != null) {
                    itemListen.onRemove(position);
                }
            }
        });

        panelHolder.iconImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemListen != null) {
                    itemListen.onLongClick();
                }
                return true;
            }
        });

        // The icon gets the same long-click and click handlers as the cell root, so a press on
        // either acts the same.
        panelHolder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListen != null) {
                    itemListen.onClick(position, panelHolder.root);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemPanels.size();
    }

    class PanelHolder extends RecyclerView.ViewHolder {
        ImageView iconImage, iconAdd, iconRemove;
        TextView textName;
        View root;

        PanelHolder(View v) {
            super(v);
            root = v;
            // The add badge is the view with id iconIcon.
            iconAdd = v.findViewById(R.id.iconIcon);
            iconImage = v.findViewById(R.id.iconImage);
            iconRemove = v.findViewById(R.id.iconRemove);
            textName = v.findViewById(R.id.textTitle);
        }

    }

    /**
     * Callbacks from a cell: a long press on the root or icon, a tap on the root or icon with the
     * cell root view, and taps on the remove or add badge with the item position.
     */
    public interface ItemListen {
        void onLongClick();

        void onClick(int pos, View view);

        void onRemove(int position);

        void onAdd(int position);
    }
}
