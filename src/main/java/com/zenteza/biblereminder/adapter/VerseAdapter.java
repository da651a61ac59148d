/*
 * Lists bookmarked verses in a RecyclerView, each row showing a reference line and the
 * HTML-formatted verse text. The reference line is built from book name, chapter and verse, and
 * the row background alternates by display mode. The adapter stores the mode and an enlarge flag
 * and passes them to each VerseViewHolder, which sets colours and text size once, when created.
 * Bind fills in the per-row data. A tap reports the bookmark id and plain verse text to the
 * ResultCallback. A long press adds copy, share and go-to-Bible items that all carry the bookmark
 * id.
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
import com.zenteza.biblereminder.model.Bookmark;
import com.zenteza.biblereminder.util.AppConstants;

import java.util.ArrayList;

public class VerseAdapter extends RecyclerView.Adapter {
    /**
     * Bookmarks to show, read by index on each bind and by size in getItemCount.
     */
    private ArrayList<Bookmark> verses;
    public ResultCallback listener;
    public Context context;
    /**
     * Display mode, compared with AppConstants.modeDefault. It is passed to every holder instead
     * of the viewType parameter of onCreateViewHolder.
     */
    public int viewType;
    /**
     * When true, each holder sets its verse text 4sp larger than the layout size.
     */
    public boolean enlargeText;

    public VerseAdapter(ArrayList<Bookmark> verses, Context context, ResultCallback listener,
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
        return createVerseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        // The cast holds because createVerseViewHolder creates every holder.
        bindVerseViewHolder((VerseViewHolder) holder, position);
    }

    public void bindVerseViewHolder(VerseViewHolder holder, int position) {
        // verseId is the bookmark's own id. It is sent on tap and used as the item id of every
        // context-menu entry.
        holder.verseId = verses.get(position).getId();

        // Reference line in the form book, space, chapter, colon, verse. For example, book "John",
        // chapter 3 and verse 16 give "John 3:16".
        String info = verses.get(position).getBookName() + " "
                + verses.get(position).getChapter() + ":" + verses.get(position).getVerse();
        holder.infoView.setText(info);

        // The verse body is taken from getText() and parsed as HTML.
        holder.contentView.setText(Html.fromHtml(verses.get(position).getText()),
                TextView.BufferType.SPANNABLE);

        // The backgrounds come from four layouts inside list_item_verses_view instead of from
        // resources.
        Drawable ripple = holder.rippleLayout.getBackground();
        Drawable ripple2 = holder.ripple2Layout.getBackground();
        Drawable rippleLight = holder.rippleLightLayout.getBackground();
        Drawable ripple2Light = holder.ripple2LightLayout.getBackground();

        // Backgrounds alternate by parity within the palette for the mode. In default mode,
        // position 0 gets rippleLight and position 1 gets ripple2Light; in other modes they get
        // ripple and ripple2.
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

    public VerseViewHolder createVerseViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_verses_view, parent, false);
        // The adapter's viewType field, not the parameter, sets every holder's colours.
        return new VerseViewHolder(view, listener, this.viewType, enlargeText);
    }

    public static class VerseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnCreateContextMenuListener {
        public Context context;
        public ResultCallback listener;
        public TextView contentView;
        public TextView infoView;
        public RelativeLayout itemLayout;
        public RelativeLayout rippleLayout;
        public RelativeLayout ripple2Layout;
        public RelativeLayout rippleLightLayout;
        public RelativeLayout ripple2LightLayout;

        public int verseId;
        public int viewType;
        public boolean enlargeText;

        public VerseViewHolder(View itemView, ResultCallback listener, int viewType,
                                 boolean enlargeText) {
            super(itemView);
            context = itemView.getContext();
            this.listener = listener;
            this.viewType = viewType;
            this.enlargeText = enlargeText;
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
            infoView = (TextView) itemView.findViewById(R.id.tvBookInfo);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            rippleLayout = (RelativeLayout) itemView.findViewById(R.id.rippleRelativeLayout);
            ripple2Layout = (RelativeLayout) itemView.findViewById(R.id.ripple2RelativeLayout);
            rippleLightLayout = (RelativeLayout) itemView.findViewById(R.id.rippleLightRelativeLayout);
            ripple2LightLayout = (RelativeLayout) itemView.findViewById(R.id.ripple2LightRelativeLayout);

            // Default mode gives the reference line a fixed colour and leaves the verse text as
            // laid out. Other modes make the verse text white and leave the reference line as laid
            // out.
            if (viewType == AppConstants.modeDefault) {
                infoView.setTextColor(Color.parseColor("#00c0f5"));
            }
            else {
                contentView.setTextColor(Color.parseColor("#FFFFFF"));
            }

            if (enlargeText) {
                // Converts pixels to sp through scaledDensity before adding 4. For example, 32px
                // at scaledDensity 2.0 is 16sp and becomes 20sp.
                float textSizeSp = contentView.getTextSize() /
                        context.getResources().getDisplayMetrics().scaledDensity;
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp + 4);
            }

            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends verseId and the verse characters without their HTML styling, trimmed.
            listener.onResult(verseId, contentView.getText().toString().trim());
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle(context.getResources().getString(R.string.action));

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so the root layout params of the header are ignored.
            ViewGroup header = (ViewGroup)inflater.inflate(R.layout.context_menu_header, null);

            // Default mode makes the header title black. Other modes keep the layout colour.
            if (viewType == AppConstants.modeDefault) {
                TextView title = (TextView)header.findViewById(R.id.tvTitle);
                title.setTextColor(Color.parseColor("#000000"));
            }
            menu.setHeaderView(header);

            // group id, item id, order, title
            menu.add(AppConstants.groupCopyVerse, verseId, getAdapterPosition(),
                    context.getResources().getString(R.string.copy));
            // All three items share verseId as item id and the row position as order. The group id
            // alone tells copy, share and open apart.
            menu.add(AppConstants.groupShareVerse, verseId, getAdapterPosition(),
                    context.getResources().getString(R.string.share));
            menu.add(AppConstants.groupOpenVerse, verseId, getAdapterPosition(),
                    context.getResources().getString(R.string.goToBible));
        }
    }
}
