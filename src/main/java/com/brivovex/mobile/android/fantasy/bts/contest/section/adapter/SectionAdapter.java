/*
 * Flattens a list of sections into one adapter position space, where each section takes getCount()
 * consecutive positions in list order. generateCount builds the lookup lazily and caches the total
 * in count. Each global position maps to a SectionRange that holds the section's first position
 * and its index in the list. getItem, isEnabled, getItemViewType and getView look up that range
 * and pass the section-relative index (position minus from) to the owning section.
 * notifyDataSetChanged resets the cache and rebuilds before notifying observers, and
 * getViewTypeCount reports the union of every section's types.
 */
package com.brivovex.mobile.android.fantasy.bts.contest.section.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivovex.mobile.android.fantasy.bts.contest.section.Section;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SectionAdapter extends BaseAdapter {
    /**
     * -1 means the position mapping has not been built yet; generateCount only rebuilds while it
     * holds -1.
     */
    private int count = -1;
    private List<? extends Section> sections;
    Map<Integer, Section> positionToSection = new HashMap<Integer, Section>();
    /**
     * Keyed by global position; every lookup in this adapter goes through it, so an unmapped
     * position yields null.
     */
    Map<Integer, SectionRange> positionToSectionRange = new HashMap<Integer, SectionRange>();

    /**
     * Distinct view type ids across all sections, assigned by generateCount; null until the first
     * build.
     */
    private Set<Integer> types;

    public SectionAdapter(List<? extends Section> sections) {
        this.sections = sections;
    }

    @Override
    public boolean isEnabled(int position) {
        // Passes the section-relative index: for a section starting at 3, position 5 asks that
        // section about index 2.
        return getItem(position).isEnabled(position - getSectionRange(position).from);
    }

    @Override
    public int getCount() {
        return generateCount();
    }

    @Override
    public Section getItem(int position) {
        SectionRange sectionRange = getSectionRange(position);
        // cutoff is the section's index in sections, so this returns the owning section, or null
        // when the position has no mapping.
        return sections!=null && sectionRange!=null ? sections.get(sectionRange.cutoff) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount(){
        // Builds the mapping first so types is set even if this is called before getCount.
        generateCount();
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        SectionRange sectionRange = getSectionRange(position);
        // Expects a position within 0 to getCount() - 1, since the range is used without a null
        // check.
        return sections.get(sectionRange.cutoff).getItemViewType(position - sectionRange.from);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        SectionRange sectionRange = getSectionRange(position);
        return sections.get(sectionRange.cutoff).getView(position - sectionRange.from, convertView, parent);
    }

    @Override
    public void notifyDataSetChanged() {
        // The reset forces section counts to be read again; super notifies observers only after
        // the new mapping is in place.
        count = -1;
        generateCount();
        super.notifyDataSetChanged();
    }

    public int getSectionPosition(int position){
        return (position - getSectionRange(position).from);
    }

    private SectionRange getSectionRange(int position){
        return positionToSectionRange.get(position);
    }

    private int generateCount(){
        // The local count below shadows the field, which receives the total only once the loop
        // finishes.
        if(count == -1) {
            int count = 0;
            int cutoff = 0;
            Set<Integer> result = new HashSet<Integer>();

            for (Section section : sections) {
                // from is the running total, to is the exclusive end, and cutoff is the section
                // index. Sections of sizes 2 and 3 give [0,2) at index 0 and [2,5) at index 1, so
                // position 4 maps to index 1 at offset 2.
                SectionRange sectionRange = new SectionRange(count, ((count + section.getCount())), cutoff);
                for (int i = 0; i < section.getCount(); i++) {
                    positionToSection.put(count + i, section);
                    positionToSectionRange.put(count + i, sectionRange);
                }
                count += section.getCount();
                // Collected into a set, so a type shared by several sections is counted once in
                // getViewTypeCount.
                result.addAll(Arrays.asList(section.getAllTypes()));
                ++cutoff;
            }
            this.types = result;
            this.count = count;
        }
        return count;
    }

    class SectionRange implements Comparable<SectionRange>{
        Integer from;
        Integer to;
        Integer cutoff;

        public SectionRange(int from, int to, int cutoff) {
            this.from = from;
            this.to = to;
            this.cutoff = cutoff;
        }

        @Override
        public int compareTo(SectionRange another) {
            int result = this.from.compareTo(another.from);
            if(result >= 0){
                result = this.to.compareTo(another.to);
                if(result <= 0)
                    result = -1;
            }
            return result;
        }
    }
}
