/*
 * Adapter that shows a list of resolved app entries, each row with the app's label and icon.
 * getView reuses rows through a ViewHolder and starts a new background thread on every call to
 * load the label and icon, then posts the result back to the row view. The position recorded in
 * the holder decides whether that result still applies.
 */
package com.dalvatra.pix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter {

    private final Context context;
    private List<ResolveInfo> applications;
    PackageManager mPackageManager;

    public AppAdapter(Context context, List<ResolveInfo> apps) {
        this.context = context;

        // A null list becomes an empty one, so getCount and getItem never hit a null reference.
        if(apps != null)
        {
            applications = apps;
        }else{
            applications = new ArrayList<ResolveInfo>();
        }

        mPackageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return applications.size();
    }

    @Override
    public Object getItem(int position) {
        return applications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ResolveInfo app = (ResolveInfo) getItem(position);
        final ViewHolder holder;
        final View itemView;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
            holder.icon = convertView.findViewById(R.id.iv_appIcon);
            holder.name = convertView.findViewById(R.id.tv_appName);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, including for recycled views, so a slower load started for an earlier
        // position fails the check below and is dropped.
        holder.position = position;
        itemView = convertView;

        // Load label and icon off the UI thread; skip the update if the view was recycled meanwhile
        new Thread(new Runnable() {
            public void run() {
                final CharSequence label = app.loadLabel(mPackageManager);
                final Drawable drawable = app.loadIcon(mPackageManager);
                // post runs the update on the view's UI thread, since widgets must not be touched
                // from the worker thread.
                itemView.post(new Runnable() {
                    public void run() {
                        if (holder.position == position) {
                            holder.name.setText(label);
                            holder.icon.setImageDrawable(drawable);
                        }
                    }});
            }}).start();

        return convertView;
    }

    class ViewHolder {
        int position;
        TextView name;
        ImageView icon;
    }
}
