/*
 * Binds NotificationItem rows and opens the detail screen when a row is tapped. The read state
 * comes from TaskDatabase on every bind rather than from the item, so the New badge shows the
 * database as it was when the row was drawn. A change only appears once the row is bound again.
 */
package com.solvatix.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvatix.R;
import com.solvatix.activities.NotificationDetail;
import com.solvatix.database.TaskDatabase;
import com.solvatix.models.NotificationItem;

import java.util.ArrayList;

/**
 * The messages of the Notification screen. An unread one (read state 0 in the database) is
 * marked "New"; a row opens NotificationDetail with the message.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    private final ArrayList<NotificationItem> notifications;
    private final Activity activity;
    /**
     * One database helper per adapter, built from the host activity and used for every read-state
     * lookup.
     */
    private final TaskDatabase database;

    public NotificationAdapter(ArrayList<NotificationItem> notifications, Activity activity) {
        this.notifications = notifications;
        this.activity = activity;
        this.database = new TaskDatabase(activity);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationHolder(LayoutInflater.from(activity).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        // Final so the click listener below can capture it. Every bind sets a new listener, so a
        // recycled row opens the item it currently shows.
        final NotificationItem item = notifications.get(position);
        holder.titleText.setText(item.getTitle());
        holder.dateText.setText(item.getDate());
        holder.messageText.setText(item.getMessage());
        // Looked up by both id and type. Any state other than 0 hides the badge.
        boolean unread = database.getReadUnread(item.getId(), item.getType()) == 0;
        holder.newText.setVisibility(unread ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NotificationDetail.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("msg", item.getMessage());
                intent.putExtra("date", item.getDate());
                intent.putExtra("notification_id", item.getId());
                // The id and type go along together, the same pair used for the read-state lookup
                // above.
                intent.putExtra("type", item.getType());
                // Items without an answer get no answer extra at all.
                if (item.getAnswer() != null) {
                    intent.putExtra("answer", item.getAnswer());
                }
                activity.startActivity(intent);
            }
        });
    }

    static class NotificationHolder extends RecyclerView.ViewHolder {
        TextView titleText, dateText, messageText, newText;

        NotificationHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.notification_row_title);
            dateText = itemView.findViewById(R.id.notification_row_date);
            messageText = itemView.findViewById(R.id.notification_row_message);
            newText = itemView.findViewById(R.id.notification_row_new);
        }
    }
}
