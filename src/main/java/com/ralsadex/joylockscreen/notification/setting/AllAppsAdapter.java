/*
 * Wraps another RecyclerView adapter and interleaves full-width section header rows among its
 * items in a grid. setSections converts each section's start, an index into the wrapped items,
 * into an adapter position that also counts earlier headers, and keys the sections by it. The view
 * type, id, binding and position-translation methods all read that map to tell headers from items.
 * The constructor mirrors the wrapped adapter's change notifications, which also update the
 * hasData flag that gates getItemCount.
 */
package com.ralsadex.joylockscreen.notification.setting;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.joylockscreen.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;

    private boolean hasData = true;

    private int layoutResId;
    private int sectionTextId;

    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Keyed by adapter position; SparseArray keeps keys ascending, which lets toItemPosition stop
     * at the first header past a position.
     */
    private SparseArray <Section> sections = new SparseArray<>();
    /**
     * Zero means header titles keep the layout's own text color.
     */
    private int textColor = 0;
    private final Context context;
    private RecyclerView recyclerView;

    public static class Section {
        /**
         * start is the index of the section's first item in the wrapped adapter; position is
         * filled in by setSections.
         */
        int start;
        int position;
        public String title;


        public Section(int start, String title) {
            this.start = start;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public SectionViewHolder(View view, int textViewId) {
            super(view);
            titleView = (TextView) view.findViewById(textViewId);

        }

    }


    /**
     * Returns the adapter position of the first section with this title, or -1 when there are no
     * sections or none matches.
     */
    public int findSectionPosition(String title) {
        if (sections == null || sections.size() == 0) {
            return -1;
        }

        for (int i = 0; i < sections.size(); i++) {
            if (title.equals(sections.valueAt(i).getTitle().toString())) {
                return sections.valueAt(i).position;

            }
        }

        return -1;
    }




    public AllAppsAdapter(Context context, int sectionLayoutResId, int sectionTextId, RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.layoutResId = sectionLayoutResId;
        this.sectionTextId = sectionTextId;
        this.wrappedAdapter = baseAdapter;
        this.context = context;
        this.recyclerView = recyclerView;

        // Each callback recomputes hasData from the wrapped count before passing the change on.
        wrappedAdapter
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        hasData = wrappedAdapter.getItemCount() > 0;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount) {

                        hasData = wrappedAdapter.getItemCount() > 0;
                        notifyItemRangeChanged(positionStart, itemCount);
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {

                        hasData = wrappedAdapter.getItemCount() > 0;
                        notifyItemRangeInserted(positionStart, itemCount);
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {

                        hasData = wrappedAdapter.getItemCount() > 0;
                        notifyItemRangeRemoved(positionStart, itemCount);
                    }
                });

        // The RecyclerView must already have a GridLayoutManager; headers take the whole span
        // count so each sits on its own row, while items take one cell.
        final GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (isSectionPosition(position)) ? layoutManager.getSpanCount(): 1;
            }
        });

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder sholder = null;

        // Type 0 is a header; type 1 is shifted down to 0, so the wrapped adapter always receives
        // view type 0.
        if (viewType == 0) {
            final View view = LayoutInflater.from(context)
                    .inflate(layoutResId, parent, false);
            sholder = new SectionViewHolder(view, sectionTextId);
        } else {
            sholder = wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
        }

        return sholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionPosition(position)) {
            SectionViewHolder  sholder = (SectionViewHolder) holder;
            // A section whose title equals this escaped character constant shows the suggested
            // string resource instead of its raw title.
            if( "\u2605".equals(sections.get(position).title)){
                sholder.titleView.setText(R.string.suggested);
            } else {
                sholder.titleView.setText(sections.get(position).title);
            }
            if (textColor != 0) {
                sholder.titleView.setTextColor(textColor);
            }
        } else {
            wrappedAdapter.onBindViewHolder(holder,
                    toItemPosition(position));
        }

    }

    @Override
    public int getItemViewType(int position) {
        return (isSectionPosition(position) ? 0 : 1);
    }

    /**
     * Sorts by start, then shifts each section by the number of headers placed before it: starts 0
     * and 3 give positions 0 and 4, putting wrapped items 0 to 2 at 1 to 3 and item 3 at 5. The
     * caller's list is sorted in place and its sections are modified.
     */
    public void setSections(List<Section> sections) {
        this.sections.clear();

        Collections.sort(sections, new Comparator<Section>() {

            @Override
            public int compare(Section lhs, Section rhs) {
                return (lhs.start == rhs.start ? 0 : (lhs.start < rhs.start ? -1
                        : 1));
            }

        });

        int offset = 0;
        for (Section section : sections) {

            section.position = section.start + offset;

            this.sections.append(section.position, section);

            offset++;
        }

        notifyDataSetChanged();
    }

    /**
     * Subtracts one for every header at or before the position, stopping at the first header
     * beyond it; with headers at 0 and 4, position 5 yields 3, and a header position yields -1.
     */
    public int toItemPosition(int position) {

        int ret = -1;
        if (isSectionPosition(position))
            return ret;

        int offset = 0;

        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).position <= position)
                offset--;
            else
                break;
        }

        ret = position + offset;

        return ret;
    }


    public boolean isSectionPosition(int position) {
        return sections.get(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by section index, so the first header gets
        // MAX_VALUE and the second MAX_VALUE minus one.
        if (isSectionPosition(position))
            return Integer.MAX_VALUE - sections.indexOfKey(position);

        return wrappedAdapter.getItemId(toItemPosition(position));
    }

    @Override
    public int getItemCount() {
        // Headers add sections.size() rows on top of the wrapped count, but only while hasData
        // holds.
        return (hasData ? wrappedAdapter.getItemCount() + sections.size() : 0);
    }

}
