/*
 * Keeps a most-recent-first list of search strings, stores it as a JSON array under a single
 * preference key, and shows it in a list view. initDataList loads the stored list. addItem,
 * clearItem and clearAll each change the in-memory list, refresh the view, pass the list to the
 * optional listener, and then write or remove the stored copy, so the stored copy follows each
 * change.
 */
package com.evrevio.videopaper.part.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.util.IdPreferences;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    private static final String SKP_HISTORY = "history";
    private Context mContext;
    private ArrayList<String> mDataList;
    private OnDataChangedListener mListener;

    public HistoryAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public void initDataList() {
        // An empty default means nothing is stored yet, so the Gson parse is skipped and the
        // current list is kept.
        String ja = IdPreferences.getString(mContext, SKP_HISTORY, "");
        if (!TextUtils.isEmpty(ja))
            mDataList = new Gson().fromJson(ja, new TypeToken<ArrayList<String>>() {
            }.getType());
        // The parse can yield null, for example for the JSON text null, so this keeps the later
        // size and get calls working on a real list.
        if (mDataList == null)
            mDataList = new ArrayList<>();
        notifyDataSetChanged();
        // The listener receives the adapter's own list object, so anything it does to that list
        // changes what the adapter shows.
        if (mListener != null)
            mListener.onDataChanged(mDataList);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.li_search_horstory_item, null);
        TextView contentTextView = (TextView) convertView.findViewById(R.id.flowTagItem);
        ImageView clearView = convertView.findViewById(R.id.clearitem);
        final String item = mDataList.get(position);
        contentTextView.setText(item);
        // Each row's clear icon removes its own string through clearItem, which also saves the
        // shortened list.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearItem(item);
            }
        });
        return convertView;
    }

    public interface OnDataChangedListener {
        void onDataChanged(ArrayList<String> list);
    }

    public void addItem(String item) {
        // Removing first moves a repeated search to the front instead of listing it twice. With
        // ten entries a to j, adding k makes eleven and drops j at index 10. Adding c again only
        // moves c to the front, and the size stays ten.
        mDataList.remove(item);
        mDataList.add(0, item);
        if (mDataList.size() > 10)
            mDataList.remove(10);
        notifyDataSetChanged();
        if (mListener != null)
            mListener.onDataChanged(mDataList);
        IdPreferences.putString(mContext, SKP_HISTORY, new Gson().toJson(mDataList));
    }

    public void clearItem(String item) {
        mDataList.remove(item);
        notifyDataSetChanged();
        if (mListener != null)
            mListener.onDataChanged(mDataList);
        IdPreferences.putString(mContext, SKP_HISTORY, new Gson().toJson(mDataList));
    }

    public void clearAll() {
        mDataList.clear();
        notifyDataSetChanged();
        if (mListener != null)
            mListener.onDataChanged(mDataList);
        // The key is removed rather than set to an empty array, so the next initDataList reads the
        // empty default and starts from an empty list.
        IdPreferences.remove(mContext, SKP_HISTORY);
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mListener = listener;
    }


}
