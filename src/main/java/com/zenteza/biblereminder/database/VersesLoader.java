package com.zenteza.biblereminder.database;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.zenteza.biblereminder.model.Bookmark;
import com.zenteza.biblereminder.model.Content;
import com.zenteza.biblereminder.model.PassageRef;

import java.util.ArrayList;

/**
 * Loads the verses of one verse topic on a background thread and keeps the last list in bookmarks,
 * so a restart redelivers it without querying again.
 */
public class VersesLoader extends AsyncTaskLoader {

    private BibleDatabase database;
    private ArrayList<Bookmark> bookmarks;
    private int versesTypeId;

    public VersesLoader(Context context, int versesTypeId){
        super(context);
        database=BibleDatabase.getInstance(context);
        this.versesTypeId=versesTypeId;
    }


    /**
     * Reads columns by position (0 id, 1 verse topic, 2 contentId); an empty cursor gives an
     * empty list.
     */
    private ArrayList<PassageRef> loadPassages(int versesTypeId){

        Cursor cursor=database.queryVersesByType(versesTypeId);

        ArrayList<PassageRef> entries=new ArrayList<>();

        int count=cursor.getCount();

        if(count!=0){

            cursor.moveToFirst();

            for(int i=0;i<count;i++){

                int id=cursor.getInt(0);
                int typeId=cursor.getInt(1);
                int contentId=cursor.getInt(2);

                entries.add(new PassageRef(id,typeId,contentId));

                cursor.moveToNext();

            }

        }

        cursor.close();

        return entries;

    }

    /**
     * Builds every row of the content query but returns only the first, or null when there are
     * none.
     */
    private Content loadVerseText(int contentId){

        Cursor cursor=database.queryContent(contentId);

        ArrayList<Content> entries=new ArrayList<>();

        int count=cursor.getCount();

        if(count!=0){

            cursor.moveToFirst();

            for(int i=0;i<count;i++){

                int id=cursor.getInt(0);
                int bookId=cursor.getInt(1);
                int chapter=cursor.getInt(2);
                String text=cursor.getString(3);
                int verse=cursor.getInt(4);
                entries.add(new Content(id,bookId,chapter,text,verse));

                cursor.moveToNext();
            }
        }

        cursor.close();
        return entries.size()>0?entries.get(0):null;

    }

    /**
     * Returns the first column of the first row, or null when the query finds nothing.
     */
    private String loadBookName(int bookId){
        Cursor cursor=database.queryBookName(bookId);
        String bookName=null;
        if(cursor.getCount()!=0){
            cursor.moveToFirst();
            bookName=cursor.getString(0);
        }
        cursor.close();
        return bookName;
    }

    private void discard(ArrayList<Bookmark> list){
        // Nothing to release
    }

    /**
     * Runs on the loader thread; every bookmark costs two more queries, one for verse text and one
     * for book name.
     */
    public ArrayList<Bookmark> loadItems(){
        ArrayList<Bookmark> items=new ArrayList<>();
        ArrayList<PassageRef> passages=loadPassages(versesTypeId);

        for(int i=0;i<passages.size();i++){
            items.add(new Bookmark(passages.get(i)));
        }

        for(int i=0;i<items.size();i++){
            int contentId=items.get(i).getContentId();
            items.get(i).updateFromContent(loadVerseText(contentId));
        }

        for(int i=0;i<items.size();i++){
            int bookId=items.get(i).getBookId();
            items.get(i).setBookName(loadBookName(bookId));
        }
        return items;



    }

    /**
     * The new list is cached before delivery so onStartLoading can resend it; delivery happens
     * only while the loader is started.
     */
    public void setResult(ArrayList<Bookmark> list){

        //Discard results that arrive after a reset
        if(isReset()){
            discard(list);
            return;
        }

        //Save old list if need to discard it
        ArrayList<Bookmark> old=bookmarks;


        bookmarks=list;

        if(isStarted()){
            super.deliverResult(list);
        }

        // Release the previous list now that the new one has been delivered.
        if(old!=null && old!=list){
            discard(old);
        }
    }

    public void cancelResult(ArrayList<Bookmark> data){
        super.onCanceled(data);
        discard(data);
    }

    @Override
    public void deliverResult(Object data) {
        setResult((ArrayList<Bookmark>) data);
    }

    @Override
    public Object loadInBackground() {
        return loadItems();
    }

    @Override
    public void onCanceled(Object data) {
        cancelResult((ArrayList<Bookmark>) data);
    }

    /**
     * Stopping first cancels a running load before the cached list is dropped.
     */
    @Override
    protected void onReset(){
        onStopLoading();

        if(bookmarks!=null){
            discard(bookmarks);
            bookmarks=null;
        }

    }

    /**
     * A cached list is sent at once, and a reload may still follow.
     */
    @Override
    protected void onStartLoading() {
        if(bookmarks!=null){
            setResult(bookmarks);
        }


        // Reload if the content changed or nothing has been loaded yet
        if (takeContentChanged() || bookmarks == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }


}
