/*
 * Each ApplicationInfo in the list is bound to a row inflated from the layout id given to the
 * constructor, and a row the list hands back is reused. Each time a row is bound, its switch is
 * set from LockUtils.isLocked. A click writes the switch's new state straight back to the same
 * preferences, so a redrawn row shows the stored value.
 */
package app.core.lock.zone.ui.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tl.privateapp.zone.applock.privatezone.R;

import app.util.LockUtils;

import java.util.List;

/**
 * One row per app: its icon, its label and a lock switch. The switch shows and writes the app's
 * entry in the "chosen_apps" preferences, which lock all and LockService use too.
 */
public class AppListAdapter extends ArrayAdapter<ApplicationInfo> {

    /**
     * Layout id of one row, kept so getView can inflate rows itself instead of using
     * ArrayAdapter's default text binding.
     */
    public int resource;

    public AppListAdapter(Context context, int resource, List<ApplicationInfo> apps) {
        super(context, resource, apps);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A null view means no recycled row was passed in, so a new one is inflated without
        // attaching it to the parent.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(this.resource, parent, false);
        }
        final ApplicationInfo app = getItem(position);
        ((ImageView) view.findViewById(R.id.appIcon)).setImageDrawable(app.loadIcon(getContext().getPackageManager()));
        ((TextView) view.findViewById(R.id.appName)).setText(app.loadLabel(getContext().getPackageManager()));
        SwitchCompat lockSwitch = view.findViewById(R.id.lockApp);
        // The switch is set before the listener is attached. A click listener fires only on user
        // clicks, so this programmatic set writes nothing back.
        lockSwitch.setChecked(LockUtils.isLocked(getContext(), app.packageName));
        lockSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // By the time onClick runs the switch has already toggled, so isChecked is the new
                // state: an unlocked app clicked once is stored as true.
                AppListAdapter.this.getContext().getSharedPreferences("chosen_apps", Context.MODE_PRIVATE).edit()
                        .putBoolean(app.packageName, ((SwitchCompat) v).isChecked()).apply();
            }
        });
        return view;
    }
}
