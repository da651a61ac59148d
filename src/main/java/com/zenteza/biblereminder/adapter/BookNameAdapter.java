/*
 * Binds Book2 entries to RecyclerView rows and reports the tapped entry through a ResultCallback.
 * The adapter gives each BookNameViewHolder its listener when the holder is created. Rows are
 * rebound with an id and a name as they scroll. The holder's click handler sends that id back
 * along with the visible name, trimmed.
 */
package com.zenteza.biblereminder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.R;
import com.zenteza.biblereminder.callback.ResultCallback;
import com.zenteza.biblereminder.model.Book2;

import java.util.ArrayList;

/**
 * Same pattern as BookAdapter for Book2 entries, the verse topics, reusing the list_item_book
 * layout. Only the id and name are bound.
 */
public class BookNameAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, read by index on every bind and by size in getItemCount. Changes made to it
     * reach the screen only after one of the adapter's notify calls.
     */
    private ArrayList<Book2> versesTypes;
    public ResultCallback listener;
    public Context context;


    public BookNameAdapter(ArrayList<Book2> versesTypes, Context context, ResultCallback listener) {
        this.versesTypes = versesTypes;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return versesTypes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createBookNameViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        // The cast holds because createBookNameViewHolder creates every holder this adapter is
        // given.
        bindBookNameViewHolder((BookNameViewHolder) holder, position);
    }

    public void bindBookNameViewHolder(BookNameViewHolder holder, int position) {
        // This overwrites the id a recycled holder kept from an earlier position, so a later tap
        // reports this row's entry.
        holder.versesTypeId = versesTypes.get(position).getId();
        holder.nameView.setText(versesTypes.get(position).getName());
    }

    public BookNameViewHolder createBookNameViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_book, parent, false);
        return new BookNameViewHolder(view, listener);
    }

    public static class BookNameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Context context;
        public ResultCallback listener;
        public TextView nameView;
        public int versesTypeId;

        public BookNameViewHolder(View itemView, ResultCallback listener) {
            super(itemView);
            context = itemView.getContext();
            this.listener = listener;
            nameView = (TextView) itemView.findViewById(R.id.tvBookName);
            // Registered once per holder. onClick reads versesTypeId at click time rather than
            // capturing it here.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The text argument is the name as displayed, with surrounding whitespace trimmed. A
            // name bound as " Topic " is sent as "Topic".
            listener.onResult(versesTypeId, nameView.getText().toString().trim());
        }
    }
}
