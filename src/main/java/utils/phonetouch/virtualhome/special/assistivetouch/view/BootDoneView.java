/*
 * The result text is rebuilt on every setVisibility(VISIBLE) call rather than once at
 * construction, so each showing runs boost() again. OK leaves the hiding to
 * TouchView.showBootDoneOK() for the same context.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.phonetouch.virtualhome.special.assistivetouch.R;

/**
 * Full-screen result of the boost slot (111). Each time it is shown it asks ActivityManager to end
 * the background processes of the other installed apps and reports how many apps and how much
 * memory that freed. OK hides it again.
 */
public class BootDoneView extends LinearLayout {
    private TextView txtBoost;

    public BootDoneView(final Context context) {
        super(context);
        inflate(context, R.layout.view_boot_done, this);
        txtBoost = findViewById(R.id.txtBoost);
        findViewById(R.id.btOk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TouchView.getInstance(context).showBootDoneOK();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Calls with GONE or INVISIBLE only hide; a VISIBLE call on a view that is already visible
        // still boosts again.
        if (visibility == VISIBLE) {
            boost();
        }
    }

    private void boost() {
        Context context = getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(before);
        int apps = 0;
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
                manager.killBackgroundProcesses(app.packageName);
                // apps counts packages asked to stop, not processes ended: two installed user apps
                // give 2 even if neither was running, as PanelTest expects.
                apps++;
            }
        }
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(after);
        // availMem is in bytes; the gain is cut to whole MB and a drop shows 0, so 3,500,000 more
        // bytes give 3 and 5 MB less gives 0.
        long freed = Math.max(0, after.availMem - before.availMem) / (1024 * 1024);
        txtBoost.setText(context.getString(R.string.boost_done, apps, freed));
    }
}
