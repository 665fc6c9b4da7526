/*
 * Shows a list of ActionItem entries in a RecyclerView, one row each with an icon resource and a
 * name, and reports each tap as a row position to the listener given to setOnItemClickListen. The
 * list is kept by reference, so later changes to it show only after the caller notifies the
 * adapter.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import utils.phonetouch.virtualhome.special.assistivetouch.R;
import utils.phonetouch.virtualhome.special.assistivetouch.adapter.model.ActionItem;

public class ActionsAdapter extends RecyclerView.Adapter<ActionsAdapter.ActionHolder>{
    private Context context;
    private List<ActionItem> actionItems;
    private OnItemClickListen onItemClickListen;
    public ActionsAdapter(Context context, List<ActionItem> actionItems) {
        this.context = context;
        this.actionItems = actionItems;
    }
    /**
     * Set this before rows can be tapped, because the row click handler calls the listener
     * directly.
     */
    public void setOnItemClickListen(OnItemClickListen onItemClickListen){
        this.onItemClickListen = onItemClickListen;
    }

    @Override
    public ActionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's own size attributes apply.
        View view = LayoutInflater.from(context).inflate(R.layout.action_item_layout,parent,false);
        return new ActionHolder(view);
    }

    @Override
    public void onBindViewHolder(final ActionHolder actionHolder, int position) {
        ActionItem i = actionItems.get(position);
        actionHolder.icon.setImageResource(i.getIcon());
        actionHolder.name.setText(i.getName());
        // A new click listener is attached on every bind and replaces the one left by the row's
        // previous item.
        actionHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not taken from the bind, so it stays
                // right if items moved after binding.
                onItemClickListen.onItemClick(actionHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return actionItems.size();
    }

    /**
     * Looks up the icon and label views once per row, so binding never searches the layout again.
     */
    class ActionHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView icon;
        TextView name;

        public ActionHolder(View itemView) {
            super(itemView);
            root = itemView;
            icon = itemView.findViewById(R.id.imv_icon);
            name = itemView.findViewById(R.id.txt_name);
        }
    }
    /**
     * Gets the adapter position of the tapped row; the caller maps it back to its own list.
     */
    public interface OnItemClickListen{
        void onItemClick(int position);
    }
}
