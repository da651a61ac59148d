/*
 * Shows Book entries in a RecyclerView, one list_item_book row each, and reports taps to a
 * ResultCallback. onCreateViewHolder inflates a row and gives the adapter's listener to a new
 * BookViewHolder. onBindViewHolder then copies the book's id, name, chapter count and testament
 * into that holder. A tap sends the holder's current id and trimmed name text, so it always
 * reports the values from the most recent bind.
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
import com.zenteza.biblereminder.model.Book;

import java.util.ArrayList;

/**
 * The adapter is declared with the raw RecyclerView.Adapter type, so the compiler does not check
 * the holder class and each bind has to cast.
 */
public class BookAdapter extends RecyclerView.Adapter {
    private ArrayList<Book> books;
    public ResultCallback listener;
    public Context context;


    public BookAdapter(ArrayList<Book> books, Context context, ResultCallback listener) {
        this.books = books;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createBookViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        // The cast works because createBookViewHolder creates every holder this adapter receives.
        bindBookViewHolder((BookViewHolder) holder, position);
    }

    public void bindBookViewHolder(BookViewHolder holder, int position) {
        // Every field is overwritten because RecyclerView reuses a holder for other positions.
        // chapterCount and testament are stored, but onClick passes only the id and name.
        holder.bookId = books.get(position).getId();
        holder.nameView.setText(books.get(position).getName());
        holder.chapterCount = books.get(position).getChapterCount();
        holder.testament = books.get(position).getTestament();
    }

    public BookViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_book, parent, false);
        return new BookViewHolder(view, listener);
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Context context;
        public ResultCallback listener;
        public TextView nameView;
        public int bookId;
        public int chapterCount;
        public int testament;

        public BookViewHolder(View itemView, ResultCallback listener) {
            super(itemView);
            context = itemView.getContext();
            this.listener = listener;
            nameView = (TextView) itemView.findViewById(R.id.tvBookName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener gets the id from the last bind and the visible name with surrounding
            // whitespace trimmed.
            listener.onResult(bookId, nameView.getText().toString().trim());
        }
    }
}
