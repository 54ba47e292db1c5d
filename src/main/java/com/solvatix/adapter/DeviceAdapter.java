/*
 * Binds a list of DeviceItem objects to item_device rows, one row per item in list order. The
 * adapter keeps the list it was given rather than a copy, so whoever changes that list must call
 * the adapter's notify methods afterwards.
 */
package com.solvatix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvatix.R;
import com.solvatix.model.DeviceItem;

import java.util.ArrayList;

/**
 * The user's devices: "Brand (Model)", last login and registration date.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {

    private final ArrayList<DeviceItem> devices;
    /**
     * Used both to inflate rows and to format the last-login and registered strings.
     */
    private final Activity activity;

    public DeviceAdapter(ArrayList<DeviceItem> devices, Activity activity) {
        this.devices = devices;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(activity).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        DeviceItem item = devices.get(position);
        holder.nameText.setText(item.getName());
        // Each value is put into the placeholder of its own format resource rather than shown raw.
        holder.lastLoginText.setText(activity.getString(R.string.row_device_last_login, item.getLastLogin()));
        holder.registeredText.setText(activity.getString(R.string.row_device_registered, item.getRegisteredDate()));
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder looks its views up once, and they are reused whenever the row is recycled.
         */
        TextView nameText, lastLoginText, registeredText;

        DeviceHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.device_name);
            lastLoginText = itemView.findViewById(R.id.device_last_login);
            registeredText = itemView.findViewById(R.id.device_registered);
        }
    }
}
