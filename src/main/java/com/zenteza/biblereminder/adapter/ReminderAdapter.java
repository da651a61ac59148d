/*
 * Lists reminders in a RecyclerView, each row showing a display time and seven weekday labels
 * whose colours mark the days the reminder is set for. The days are stored as a seven-character
 * string that isDayEnabled reads by 1-based index, with Monday first. Bind picks a light or dark
 * colour palette by display mode. Taps send the reminder id and time text to the ResultCallback. A
 * long press offers one delete item whose item id is the reminder id.
 */
package com.zenteza.biblereminder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.R;
import com.zenteza.biblereminder.callback.ResultCallback;
import com.zenteza.biblereminder.model.Reminder;
import com.zenteza.biblereminder.util.AppConstants;

import java.util.ArrayList;

public class ReminderAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, read by index on every bind and by size in getItemCount.
     */
    private ArrayList<Reminder> reminders;
    public ResultCallback listener;
    public Context context;
    /**
     * Display mode, compared with AppConstants.modeDefault. Bind uses it to pick a palette and
     * each holder uses it to colour its menu header.
     */
    public int viewType;

    public ReminderAdapter(ArrayList<Reminder> reminders, Context context, ResultCallback listener,
                           int viewType) {
        this.reminders = reminders;
        this.listener = listener;
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    /**
     * Returns true only when days has exactly seven characters and the character at day - 1 is
     * '1'. For example, "1010000" with day 3 reads index 2, which is '1', so Wednesday is on. A
     * string of any other length marks every day off. day must be between 1 and 7, or charAt
     * throws.
     */
    public boolean isDayEnabled(String days, int day) {
        if (days.length() != 7) {
            return false;
        }

        if (days.charAt(day - 1) == '1') {
            return true;
        }

        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createReminderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        bindReminderViewHolder((ReminderViewHolder) holder, position);
    }

    public void bindReminderViewHolder(ReminderViewHolder holder, int position) {
        holder.reminderId = reminders.get(position).getId();
        holder.timeView.setText(reminders.get(position).getDisplayTime());

        // Both palettes are resolved on every bind, although only one of them is applied.
        int textHighlighted = context.getResources().getColor(R.color.weekdayHighlighted);
        int textNormal = context.getResources().getColor(R.color.weekdayNormal);
        int textSundayRed = context.getResources().getColor(R.color.sundayRed);

        int textHighlightedLight = context.getResources().getColor(R.color.weekdayHighlighted_light);
        int textNormalLight = context.getResources().getColor(R.color.weekdayNormal_light);
        int textSundayRedLight = context.getResources().getColor(R.color.sundayRed_light);

        // Default mode uses the _light colours. A set day is highlighted. An unset Monday to
        // Saturday gets the normal colour, but an unset Sunday gets the red colour instead.
        if (viewType == AppConstants.modeDefault) {
            holder.monView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 1)
                    ?textHighlightedLight :textNormalLight);
            holder.tueView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 2)
                    ?textHighlightedLight :textNormalLight);
            holder.wedView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 3)
                    ?textHighlightedLight :textNormalLight);
            holder.thuView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 4)
                    ?textHighlightedLight :textNormalLight);
            holder.friView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 5)
                    ?textHighlightedLight :textNormalLight);
            holder.satView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 6)
                    ?textHighlightedLight :textNormalLight);
            // With "0000001", Sunday is highlighted and the other days are normal. With "0000000",
            // Sunday shows red and the rest are normal.
            holder.sunView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 7)
                    ?textHighlightedLight :textSundayRedLight);
        }
        else{
            // Same day-to-colour mapping as above, using the dark palette.
            holder.monView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 1)
                    ?textHighlighted :textNormal);
            holder.tueView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 2)
                    ?textHighlighted :textNormal);
            holder.wedView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 3)
                    ?textHighlighted :textNormal);
            holder.thuView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 4)
                    ?textHighlighted :textNormal);
            holder.friView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 5)
                    ?textHighlighted :textNormal);
            holder.satView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 6)
                    ?textHighlighted :textNormal);
            holder.sunView.setTextColor(isDayEnabled(reminders.get(position).getDays(), 7)
                    ?textHighlighted :textSundayRed);
        }
    }

    public ReminderViewHolder createReminderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_reminder, parent, false);
        // Passes the adapter's viewType field, so each holder's menu header follows the mode set
        // in the constructor.
        return new ReminderViewHolder(view, listener, this.viewType);
    }

    public static class ReminderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener {
        public Context context;
        public ResultCallback listener;
        public TextView timeView;
        public TextView monView;
        public TextView tueView;
        public TextView wedView;
        public TextView thuView;
        public TextView friView;
        public TextView satView;
        public TextView sunView;
        public int reminderId;
        public int viewType;

        public ReminderViewHolder(View itemView, ResultCallback listener, int viewType) {
            super(itemView);
            context = itemView.getContext();
            this.listener = listener;
            this.viewType = viewType;
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            monView = (TextView) itemView.findViewById(R.id.tvMon);
            tueView = (TextView) itemView.findViewById(R.id.tvTue);
            wedView = (TextView) itemView.findViewById(R.id.tvWed);
            thuView = (TextView) itemView.findViewById(R.id.tvThu);
            friView = (TextView) itemView.findViewById(R.id.tvFri);
            satView = (TextView) itemView.findViewById(R.id.tvSat);
            sunView = (TextView) itemView.findViewById(R.id.tvSun);
            // The click and context-menu listeners are registered once per holder. Both read
            // reminderId when they fire, so they pick up later binds.
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends the reminder id with the displayed time text, trimmed.
            listener.onResult(reminderId, timeView.getText().toString().trim());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle(context.getResources().getString(R.string.action));

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so the layout params on the header's root are not
            // applied.
            ViewGroup header = (ViewGroup)inflater.inflate(R.layout.context_menu_header, null);

            // Default mode makes the header title black. Other modes keep the layout's colour.
            if (viewType == AppConstants.modeDefault) {
                TextView title = (TextView)header.findViewById(R.id.tvTitle);
                title.setTextColor(Color.parseColor("#000000"));
            }
            // After the header comes a single delete item. Its group id marks it as a delete,
            // reminderId as item id names the reminder, and the row position is its order.
            menu.setHeaderView(header);

            // group id, item id, order, title
            menu.add(AppConstants.groupDeleteReminder, reminderId, getAdapterPosition(),
                    context.getResources().getString(R.string.delete));
        }
    }
}
