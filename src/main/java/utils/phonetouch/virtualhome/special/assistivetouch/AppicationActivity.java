/*
 * Swaps the inherited action list for the installed apps that have a launch intent, shown through
 * AppAdapter; a tap starts the chosen app with the same PackageManager and closes this list.
 */
package utils.phonetouch.virtualhome.special.assistivetouch;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import utils.phonetouch.virtualhome.special.assistivetouch.adapter.AppAdapter;

/**
 * Panel slot 100 (ACTIVITY_MODE 1): lists the installed apps that can be launched; a tap opens
 * that app and closes the list.
 */
public class AppicationActivity extends ActionsActivity {
    @Override
    RecyclerView.Adapter createAdapter() {
        final PackageManager pm = getPackageManager();
        final List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            // Apps with no launch intent are left out, so each listed entry could be started when
            // the list was built.
            if (pm.getLaunchIntentForPackage(app.packageName) != null) {
                apps.add(app);
            }
        }
        AppAdapter adapter = new AppAdapter(this, apps);
        adapter.setOnItemClickListen(new AppAdapter.OnItemClickListen() {
            @Override
            public void onItemClick(int position) {
                // position indexes apps, the same list the adapter was built from, so the tapped
                // row and the launched package match.
                startActivity(pm.getLaunchIntentForPackage(apps.get(position).packageName));
                finish();
            }
        });
        return adapter;
    }
}
