/*
 * Shows search suggestions as rows of tag names in a RecyclerView. Tapping a row passes that tag
 * name and true to the owning SearchActivity's openSearchResult. Data arrives through setData, and
 * until then the list reports zero rows.
 */
package com.evrevio.videopaper.part.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevio.videopaper.R;
import com.evrevio.videopaper.part.search.activity.SearchActivity;
import com.evrevio.videopaper.part.search.bean.TagBean;

import java.util.ArrayList;

public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.ItemHolder> {
    private SearchActivity mContext;
    private ArrayList<TagBean> mDataList;
    private int mSelectedPosition = 0;

    public SuggestAdapter(SearchActivity context) {
        mContext = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the RecyclerView's layout params without attaching
        // the view, because RecyclerView attaches it itself.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.li_search_suggest_list_item, parent, false);
        return new ItemHolder(convertView);
    }

    public void setData(ArrayList<TagBean> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    /**
     * Throws if setData has not been called yet or if pos is outside the current list.
     */
    public TagBean getItemData(int pos) {
        return mDataList.get(pos);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final TagBean item = mDataList.get(position);
        holder.textView.setText(item.tagname);
        // The listener is set again on each bind, so a recycled row opens the tag it shows now and
        // not the tag it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.openSearchResult(item.tagname,true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // No data has been set yet, so the list is shown as empty.
        if (mDataList == null)
            return 0;
        return mDataList.size();
    }

    /**
     * Looks up the text view once for each created row, and later binds reuse it.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        ItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.suggestListItemText);
        }
    }
}
