/*
 * Binds views from the pick screen's layout to fields of CustomBatterPickFragment and wires two of
 * its buttons to click handlers. bind looks up each id with findRequiredView, which throws if the
 * view is absent, and then casts the view to the field's type. The description strings name the
 * field and, where there is one, the handler method, so a failed lookup or cast reports which
 * binding broke. unbind sets every bound field back to null and does not touch the click listeners
 * already set on the views.
 */
package com.brivovex.mobile.android.fantasy.bts.makeapick.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivovex.mobile.android.fantasy.bts.R;

public class CustomBatterPickFragment$$ViewBinder<T extends com.brivovex.mobile.android.fantasy.bts.makeapick.fragments.CustomBatterPickFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for each id, and target is the fragment whose fields
   * are set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.filteredPlayersTitleTextView, "field 'filteredPlayersTitleTextView'");
    target.filteredPlayersTitleTextView = (TextView) finder.castView(view, R.id.filteredPlayersTitleTextView, "field 'filteredPlayersTitleTextView'");
    view = (View) finder.findRequiredView(source, R.id.filteredPlayersSubTitleTextView, "field 'filteredPlayersSubTitleTextView'");
    target.filteredPlayersSubTitleTextView = (TextView) finder.castView(view, R.id.filteredPlayersSubTitleTextView, "field 'filteredPlayersSubTitleTextView'");
    // This description names both the field and the click handler, because a missing button would
    // break both of them.
    view = (View) finder.findRequiredView(source, R.id.editButton, "field 'editButton' and method 'editButtonOnClick'");
    target.editButton = (Button) finder.castView(view, R.id.editButton, "field 'editButton'");
    // DebouncingOnClickListener ignores further clicks until a posted reset runs, so a fast double
    // tap calls editButtonOnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editButtonOnClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = (View) finder.findRequiredView(source, R.id.swingAndMissTextView, "field 'swingAndMissTextView'");
    target.swingAndMissTextView = (TextView) finder.castView(view, R.id.swingAndMissTextView, "field 'swingAndMissTextView'");
    view = (View) finder.findRequiredView(source, R.id.swingAndMissSubTextView, "field 'swingAndMissSubTextView'");
    target.swingAndMissSubTextView = (TextView) finder.castView(view, R.id.swingAndMissSubTextView, "field 'swingAndMissSubTextView'");
    // Bound the same way as editButton; both handlers in the fragment switch back to the selector.
    view = (View) finder.findRequiredView(source, R.id.editFiltersButton, "field 'editFiltersButton' and method 'editFiltersButtonOnClick'");
    target.editFiltersButton = (Button) finder.castView(view, R.id.editFiltersButton, "field 'editFiltersButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editFiltersButtonOnClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listView, "field 'listView'");
  }

  /**
   * Clearing the fields drops the fragment's references to views that are no longer shown, so
   * stale widgets cannot be reached through it.
   */
  @Override public void unbind(T target) {
    target.filteredPlayersTitleTextView = null;
    target.filteredPlayersSubTitleTextView = null;
    target.editButton = null;
    target.progressBar = null;
    target.swingAndMissTextView = null;
    target.swingAndMissSubTextView = null;
    target.editFiltersButton = null;
    target.listView = null;
  }
}
