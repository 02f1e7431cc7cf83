/*
 * Screen that lists stored notifications in a RecyclerView with divider lines. onCreate wires up
 * the views and the DatabaseHelper once. The Android lifecycle runs onResume after onCreate and
 * again on each return to the foreground. Each time, it reloads the rows through
 * helper.getNotifications and installs a fresh NotificationAdapter, so the list shows database
 * changes made while the screen was hidden. The inner adapter binds each Notification's title and
 * message and turns its date field into a relative label through DateUtils.justTime.
 */
package com.velvaro.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvaro.R;
import com.velvaro.helpers.DatabaseHelper;

import java.util.ArrayList;

public class NotificationsActivity extends AppCompatActivity {


    RecyclerView notifications;
    ArrayList<Notification> notificationModels;
    DatabaseHelper helper;
    TextView error;

    /**
     * Relies on onCreate having set helper, notifications and error. Replacing the adapter, rather
     * than notifying the old one, rebinds every visible row.
     */
    @Override
    public void onResume() {
        super.onResume();
        notificationModels = helper.getNotifications();
        notifications.setAdapter(new NotificationAdapter(notificationModels, this));
        // The empty-state message shows only while there are no rows.
        if (notificationModels.size() == 0) {
            error.setText("Nothing here");
            error.setVisibility(View.VISIBLE);


        } else {
            error.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setTitle("Notifications");

        // Guarded because a theme without an action bar returns null here.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        helper = new DatabaseHelper(this);


        error = findViewById(R.id.error);

        notifications = findViewById(R.id.notifications);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        notifications.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new
                SimpleDividerItemDecoration(this);
        notifications.addItemDecoration(itemDecoration);
        notifications.setItemAnimator(new DefaultItemAnimator());


    }


    /**
     * Keeps the very list it is given, so the activity field and the adapter share one list
     * object.
     */
    class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

        Context context;

        private ArrayList<Notification> notificationModels;

        public NotificationAdapter(ArrayList<Notification> notificationModels, Context context) {
            this.notificationModels = notificationModels;
            this.context = context;

        }


        @Override
        public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the row itself; passing parent still
            // gives the row layout params that suit the parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(NotificationAdapter.ViewHolder holder, int position) {


            final Notification notificationModel = notificationModels.get(position);


            holder.title.setText(notificationModel.title);
            holder.message.setText(notificationModel.message);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // date must hold epoch milliseconds as a decimal string; otherwise Long.parseLong
            // throws NumberFormatException, and nothing here catches it.
            holder.date.setText(DateUtils.justTime(context, Long.parseLong(notificationModel.date)));
        }


        @Override
        public int getItemCount() {
            return notificationModels.size();
        }

        /**
         * Looks up the three text views once per row view, so binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {


            public TextView date;
            public TextView title;
            public TextView message;


            public ViewHolder(View itemView) {
                super(itemView);

                date = itemView.findViewById(R.id.date);
                title = itemView.findViewById(R.id.title);
                message = itemView.findViewById(R.id.message);
            }
        }

    }


}
