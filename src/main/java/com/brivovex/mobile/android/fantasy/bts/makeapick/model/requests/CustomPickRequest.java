/*
 * Carries one custom batter search from the filter selection to the result list. It holds the game
 * date fixed at construction, the paging values, a Location and six boolean filters, which
 * LookupServiceGatewayImp reads when it builds the lookup request.
 * batterOver300AgainstOpposingPitcher is applied by the gateway to the parsed games, while the
 * other flags are sent to the service.
 */
package com.brivovex.mobile.android.fantasy.bts.makeapick.model.requests;

import com.brivovex.mobile.android.fantasy.bts.makeapick.model.Location;

import java.io.Serializable;

/**
 * The filters and page of a custom batter search.
 */
public class CustomPickRequest implements Serializable {

  /**
   * Fixed so that a serialized request can still be read after compatible changes to the class.
   */
  private static final long serialVersionUID = 3817265538207749105L;

  /** MM/dd/yyyy */
  private String gameDate;
  /**
   * Starts at page 1; recordsPerPage stays 0 until it is set.
   */
  private int startPage = 1;
  private int recordsPerPage;
  /**
   * ALL makes the gateway send neither the home flag nor the away flag.
   */
  private Location location = Location.ALL;
  private boolean batterVsPitcher;
  private boolean topOfOrder;
  private boolean coldPitchers;
  private boolean hotBatters;
  private boolean batterOver300;
  private boolean batterOver300AgainstOpposingPitcher;

  public CustomPickRequest(String gameDate) {
    this.gameDate = gameDate;
  }

  public String getGameDate() {
    return gameDate;
  }

  public int getStartPage() {
    return startPage;
  }

  public void setStartPage(int startPage) {
    this.startPage = startPage;
  }

  public int getRecordsPerPage() {
    return recordsPerPage;
  }

  public void setRecordsPerPage(int recordsPerPage) {
    this.recordsPerPage = recordsPerPage;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public boolean isBatterVsPitcher() {
    return batterVsPitcher;
  }

  public void setBatterVsPitcher(boolean batterVsPitcher) {
    this.batterVsPitcher = batterVsPitcher;
  }

  public boolean isTopOfOrder() {
    return topOfOrder;
  }

  public void setTopOfOrder(boolean topOfOrder) {
    this.topOfOrder = topOfOrder;
  }

  public boolean isColdPitchers() {
    return coldPitchers;
  }

  public void setColdPitchers(boolean coldPitchers) {
    this.coldPitchers = coldPitchers;
  }

  public boolean isHotBatters() {
    return hotBatters;
  }

  public void setHotBatters(boolean hotBatters) {
    this.hotBatters = hotBatters;
  }

  public boolean isBatterOver300() {
    return batterOver300;
  }

  public void setBatterOver300(boolean batterOver300) {
    this.batterOver300 = batterOver300;
  }

  public boolean isBatterOver300AgainstOpposingPitcher() {
    return batterOver300AgainstOpposingPitcher;
  }

  public void setBatterOver300AgainstOpposingPitcher(boolean batterOver300AgainstOpposingPitcher) {
    this.batterOver300AgainstOpposingPitcher = batterOver300AgainstOpposingPitcher;
  }

  /**
   * True when any filter besides the location is on.
   */
  public boolean isAdditionalFilterSelected() {
    // Example: location HOME with every flag off gives false, while hotBatters alone gives true.
    return batterVsPitcher || topOfOrder || coldPitchers || hotBatters || batterOver300
        || batterOver300AgainstOpposingPitcher;
  }
}
