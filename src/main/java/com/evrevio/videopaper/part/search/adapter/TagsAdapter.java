/*
 * Shows tags in a flow layout one page of up to 14 at a time. setSourceSet cuts the full tag list
 * into pages. Each nextGroup call then puts the next page in place of the shown items and wraps to
 * the first page after the last. clearAndAddAll, onlyAddAll and setmDataList change the shown
 * items directly.
 */
package com.evrevio.videopaper.part.search.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.search.bean.TagBean;

import java.util.ArrayList;

public class TagsAdapter extends BaseAdapter {
    /**
     * The number of tags in each page built by setSourceSet.
     */
    private static final int pageNum = 14;

    private ArrayList<TagBean> mDataList;
    private LayoutInflater mInflater;
    private ArrayList<ArrayList<TagBean>> mSourceSet;
    /**
     * The index of the page nextGroup shows next. setSourceSet does not reset it, so a new set
     * continues from this index, and nextGroup wraps it to 0 once it runs past the last page.
     */
    private int currentPos = 0;

    public TagsAdapter(Context context) {
        mDataList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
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
        convertView = mInflater.inflate(R.layout.li_search_flowtag_item, null);
        TextView contentTextView = convertView.findViewById(R.id.flowTagItem);
        contentTextView.setText(mDataList.get(position).getTagname());
        return convertView;
    }

    // Splits the tags into pages of pageNum items each
    public void setSourceSet(ArrayList<TagBean> list) {
        // With 30 tags the loop builds two full pages of 14, and the check below adds a last page
        // of 2.
        int acPageNUm = 0;
        mSourceSet = new ArrayList<>();
        ArrayList<TagBean> page = new ArrayList<>();
        for (TagBean item :
                list) {
            page.add(item);
            acPageNUm++;
            if (acPageNUm == pageNum) {
                acPageNUm = 0;
                mSourceSet.add(page);
                page = new ArrayList<>();
            }
        }
        // Adds the last page only if it holds any tags. An empty input leaves mSourceSet empty,
        // and nextGroup then does nothing.
        if (acPageNUm != 0)
            mSourceSet.add(page);

        // Logs the input list and the pages built from it as JSON.
        Log.d("hjd", new Gson().toJson(list));
        Log.d("hjd", new Gson().toJson(mSourceSet));
    }

    public void nextGroup() {
        if (mSourceSet == null || mSourceSet.size() == 0) {
            return;
        }
        // With 3 pages, successive calls show pages 0, 1, 2, 0 and so on.
        if (currentPos >= mSourceSet.size())
            currentPos = 0;
        clearAndAddAll(mSourceSet.get(currentPos));
        currentPos++;

    }

    public void onlyAddAll(ArrayList<TagBean> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearAndAddAll(ArrayList<TagBean> list) {
        // Clearing first means the single notification comes from onlyAddAll after the new page is
        // in place.
        mDataList.clear();
        onlyAddAll(list);
    }

    public void setmDataList(ArrayList<TagBean> mDataList) {
        // Keeps the caller's list itself, so a later clearAndAddAll clears and refills that same
        // list.
        this.mDataList = mDataList;
        this.notifyDataSetChanged();
    }


}
