/*
 * Shows a list of strings with a selected icon on one row, such as a language list. The selected
 * index is read once from SpUtils.getLanguage when the adapter is built and is compared with each
 * row position. Every row shares one click listener and carries its position as a tag.
 */
package com.milavia.joga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.components.utils.SpUtils;
import com.milavia.core.adapter.BaseRecyclerAdapter;
import com.milavia.joga.R;
import com.milavia.joga.holder.TextItemHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectableTextAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<String> items = new ArrayList<>();
    /**
     * Set only in the constructor, so a stored value that changes later appears only in a new
     * adapter.
     */
    private int selectedIndex;
    private View.OnClickListener onItemClickListener;

    private SelectableTextAdapter(Context context) {
        super(context);
        this.context = context;
        this.selectedIndex = SpUtils.getLanguage();
    }

    public static SelectableTextAdapter create(Context context) {
        return new SelectableTextAdapter(context);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected int getDataItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.d6, parent, false);
        return new TextItemHolder(inflate);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {

        String text = items.get(position);

        TextItemHolder textItemHolder = (TextItemHolder) holder;
        // The position tag lets the shared listener know which item was tapped.
        textItemHolder.itemLayout.setTag(position);
        textItemHolder.itemLayout.setOnClickListener(onItemClickListener);
        textItemHolder.textView.setText(text);
        // Only the row whose position equals selectedIndex shows the icon; an index outside the
        // list shows none.
        textItemHolder.selectedIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
    }
}
