/*
 * Lists Content verses in a RecyclerView, each row showing the verse number, its HTML-formatted
 * text and an alternating background chosen by display mode. The adapter stores the mode and an
 * enlarge flag and passes both to every ContentViewHolder it creates. The holder applies text
 * colour and size once, at creation, and bind fills in the per-row data. A tap sends the verse id
 * and plain text to the ResultCallback. A long press builds a context menu whose copy and share
 * items both carry the verse id.
 */
package com.zenteza.biblereminder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.R;
import com.zenteza.biblereminder.callback.ResultCallback;
import com.zenteza.biblereminder.model.Content;
import com.zenteza.biblereminder.util.AppConstants;

import java.util.ArrayList;

/**
 * Also implements ResultCallback, but its onResult body is empty, so results sent to the adapter
 * itself have no effect. Row clicks go to the listener field instead.
 */
public class ContentAdapter extends RecyclerView.Adapter implements ResultCallback {
    private ArrayList<Content> verses;
    public ResultCallback listener;
    public Context context;
    /**
     * Display mode, compared with AppConstants.modeDefault. It shadows the viewType parameter of
     * onCreateViewHolder, which createContentViewHolder receives but does not read.
     */
    public int viewType;
    /**
     * When true, each holder sets its verse text 4sp larger than the size it has in the layout.
     */
    public boolean enlargeText;

    public ContentAdapter(ArrayList<Content> verses, Context context, ResultCallback listener,
                          int viewType, boolean enlargeText) {
        this.verses = verses;
        this.listener = listener;
        this.context = context;
        this.viewType = viewType;
        this.enlargeText = enlargeText;
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        // The cast holds because createContentViewHolder creates every holder.
        bindContentViewHolder((ContentViewHolder) holder, position);
    }

    @Override
    public void onResult(int id, String text) {

    }

    public void bindContentViewHolder(ContentViewHolder holder, int position) {
        holder.contentId = verses.get(position).getId();
        // Appending an empty string turns the verse number into text, so 16 becomes "16". A bare
        // int passed to setText would be treated as a string resource id.
        holder.numberView.setText(verses.get(position).getVerse() + "");

        // Html.fromHtml turns the markup in the verse text into styled spans. The SPANNABLE buffer
        // type stores the result as a Spannable.
        holder.contentView.setText(Html.fromHtml(verses.get(position).getText()),
                TextView.BufferType.SPANNABLE);

        // The backgrounds are taken from four layouts inside the row rather than loaded from
        // resources. Each row therefore uses whatever background those layouts have in
        // list_item_content.
        Drawable ripple = holder.rippleLayout.getBackground();
        Drawable ripple2 = holder.ripple2Layout.getBackground();
        Drawable rippleLight = holder.rippleLightLayout.getBackground();
        Drawable ripple2Light = holder.ripple2LightLayout.getBackground();

        // Even positions get the first background of the pair and odd positions the second. In
        // default mode, position 4 gets rippleLight and position 5 gets ripple2Light; in any other
        // mode they get ripple and ripple2.
        if (viewType == AppConstants.modeDefault) {
            if (position % 2 == 0) {
                holder.itemLayout.setBackground(rippleLight);
            }
            else {
                holder.itemLayout.setBackground(ripple2Light);
            }
        }
        else {
            if (position % 2 == 0) {
                holder.itemLayout.setBackground(ripple);
            }
            else {
                holder.itemLayout.setBackground(ripple2);
            }
        }
    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_content, parent, false);
        // Passes the adapter's own viewType field, not the parameter, so every holder uses the
        // mode fixed in the constructor.
        return new ContentViewHolder(view, listener, this.viewType, enlargeText);
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener {
        public Context context;
        public ResultCallback listener;
        public TextView contentView;
        public TextView numberView;
        public RelativeLayout itemLayout;
        public RelativeLayout rippleLayout;
        public RelativeLayout ripple2Layout;
        public RelativeLayout rippleLightLayout;
        public RelativeLayout ripple2LightLayout;

        public int contentId;
        public int viewType;
        public boolean enlargeText;

        public ContentViewHolder(View itemView, ResultCallback listener, int viewType,
                                 boolean enlargeText) {
            super(itemView);
            context = itemView.getContext();
            this.listener = listener;
            this.viewType = viewType;
            this.enlargeText = enlargeText;
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
            numberView = (TextView) itemView.findViewById(R.id.tvBookSubNum);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            rippleLayout = (RelativeLayout) itemView.findViewById(R.id.rippleRelativeLayout);
            ripple2Layout = (RelativeLayout) itemView.findViewById(R.id.ripple2RelativeLayout);
            rippleLightLayout = (RelativeLayout) itemView.findViewById(R.id.rippleLightRelativeLayout);
            ripple2LightLayout = (RelativeLayout) itemView.findViewById(R.id.ripple2LightRelativeLayout);

            // Non-default modes set white verse text once, here. Bind never resets it, which is
            // consistent only because every holder of an adapter is built with the same mode.
            if (viewType != AppConstants.modeDefault) {
                contentView.setTextColor(Color.parseColor("#FFFFFF"));
            }

            if (enlargeText) {
                // getTextSize returns pixels, so dividing by scaledDensity gives sp. For example,
                // 16sp at scaledDensity 2.0 reads as 32px, converts back to 16, and is set to
                // 20sp.
                float textSizeSp = contentView.getTextSize() /
                        context.getResources().getDisplayMetrics().scaledDensity;
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp + 4);
            }

            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {
            // The text is the styled result of Html.fromHtml. toString keeps only its characters,
            // which are trimmed before being sent with contentId.
            listener.onResult(contentId, contentView.getText().toString().trim());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle(context.getResources().getString(R.string.action));

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so the layout params on the root of context_menu_header
            // are not applied.
            ViewGroup header = (ViewGroup)inflater.inflate(R.layout.context_menu_header, null);

            // Default mode makes the header title black. Other modes keep the colour from the
            // layout.
            if (viewType == AppConstants.modeDefault) {
                TextView title = (TextView)header.findViewById(R.id.tvTitle);
                title.setTextColor(Color.parseColor("#000000"));
            }
            menu.setHeaderView(header);

            // group id, item id, order, title
            menu.add(AppConstants.groupCopyVerse, contentId, getAdapterPosition(),
                    context.getResources().getString(R.string.copy));
            // Both items use contentId as item id and the row position as order. Only the group id
            // tells copy apart from share when a selection is handled.
            menu.add(AppConstants.groupShareVerse, contentId, getAdapterPosition(),
                    context.getResources().getString(R.string.share));
        }
    }
}
