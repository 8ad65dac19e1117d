/*
 * Connects the seven view fields of a PlayerViewHolder to views found under a source object by
 * resource id, and clears them again. bind looks up each view with findRequiredView and then casts
 * it to the field's type with castView. unbind sets every one of those fields back to null.
 */
package com.brivovex.mobile.android.fantasy.bts.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.brivovex.mobile.android.fantasy.bts.R;

public class PlayerViewHolder$$ViewBinder<T extends PlayerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The resource ids do not always match the field names: batterImage fills playerImage. A view
    // missing from the source makes the bind fail, and the quoted string names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.batterImage, "field 'playerImage'");
    target.playerImage = finder.castView(view, R.id.batterImage, "field 'playerImage'");
    view = finder.findRequiredView(source, R.id.player_name, "field 'batterNameTextView'");
    target.batterNameTextView = finder.castView(view, R.id.player_name, "field 'batterNameTextView'");
    view = finder.findRequiredView(source, R.id.player_matchup_stat, "field 'batterMatchupStats'");
    target.batterMatchupStats = finder.castView(view, R.id.player_matchup_stat, "field 'batterMatchupStats'");
    view = finder.findRequiredView(source, R.id.player_stat, "field 'batterStats'");
    target.batterStats = finder.castView(view, R.id.player_stat, "field 'batterStats'");
    view = finder.findRequiredView(source, R.id.player_doubleheader, "field 'doubleHeader'");
    target.doubleHeader = finder.castView(view, R.id.player_doubleheader, "field 'doubleHeader'");
    view = finder.findRequiredView(source, R.id.player_locktime, "field 'lockTimeView'");
    target.lockTimeView = finder.castView(view, R.id.player_locktime, "field 'lockTimeView'");
    view = finder.findRequiredView(source, R.id.rightArrowView, "field 'moreImageView'");
    target.moreImageView = finder.castView(view, R.id.rightArrowView, "field 'moreImageView'");
  }

  /**
   * This clears the same seven fields that bind sets, so a field added to bind needs a matching
   * line here.
   */
  @Override public void unbind(T target) {
    target.playerImage = null;
    target.batterNameTextView = null;
    target.batterMatchupStats = null;
    target.batterStats = null;
    target.doubleHeader = null;
    target.lockTimeView = null;
    target.moreImageView = null;
  }
}
