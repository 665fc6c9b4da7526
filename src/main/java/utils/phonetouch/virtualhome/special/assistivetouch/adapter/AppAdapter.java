/*
 * Lists installed applications given as ApplicationInfo entries, each row showing the app's icon
 * and label read through the PackageManager, and reports the tapped row's position to the listener
 * given to setOnItemClickListen. It reuses the action row layout and its imv_icon and txt_name
 * views.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import utils.phonetouch.virtualhome.special.assistivetouch.R;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ActionHolder>{
    private Context context;
    private List<ApplicationInfo> apps;
    private OnItemClickListen onItemClickListen;
     PackageManager pm;
    public AppAdapter(Context context, List<ApplicationInfo> apps) {
        this.context = context;
        this.apps = apps;

        // Fetched once here, so each bind does not ask the context for it again.
        pm = context.getPackageManager();
    }
    /**
     * Must be set before rows can be tapped, since the click handler calls it directly.
     */
    public void setOnItemClickListen(OnItemClickListen onItemClickListen){
        this.onItemClickListen = onItemClickListen;
    }

    @Override
    public ActionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.action_item_layout,parent,false);
        return new ActionHolder(view);
    }

    @Override
    public void onBindViewHolder(final ActionHolder actionHolder, int position) {
        ApplicationInfo i = apps.get(position);
        // Icon and label are loaded synchronously on each bind, so every row that scrolls into
        // view pays this cost again.
        actionHolder.icon.setImageDrawable(i.loadIcon(pm));
        actionHolder.name.setText(i.loadLabel(pm));
        // The listener is replaced on each bind, so a recycled row never reports its old app.
        actionHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position at tap time, which follows any moves made after the row was
                // bound.
                onItemClickListen.onItemClick(actionHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Holds the row's views, found once when the row is created.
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
     * Receives the tapped row's position, an index into the apps list.
     */
    public interface OnItemClickListen{
        void onItemClick(int position);
    }
}
