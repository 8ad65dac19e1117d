/*
 * Declares one Retrofit endpoint for a paged custom search of batter picks, in two forms that send
 * the same path and query. One form returns an RxJava Observable and the other a Retrofit Call.
 * Both take a game date, a start page, a page size and filter flags passed as strings, each flag
 * mapped to its own query parameter.
 */
package com.brivovex.mobile.android.fantasy.bts.makeapick.api;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CustomPicksApi {

  @GET("fantasylookup/json/named.bts_picks_custom_search_aug.bam")
  Observable<JsonElement> getCustomPicksRx(
      @Query("gameDate") @NonNull String gameDate,
      @Query("bts_picks_custom_search.recSP") int startPage,
      @Query("bts_picks_custom_search.recPP") int recordsPerPage,
      @Query("onTheRoad") String isOnTheRoad,
      @Query("atHome") String isAtHome,
      @Query("coldPitchers") String isColdPitchers,
      @Query("leftyVsRHP") String isLeftyVsRHP,
      @Query("rightyVsLHP") String isRightyVsLHP,
      @Query("returnLocked") String includeLocked,
      @Query("top_of_order") String isTopOfOrder,
      @Query("batterOver300") String isBatterOver300,
      @Query("hotBatters") String isHotBatters
  );


  /**
   * Same request as above, but the caller executes or enqueues the returned Call itself instead of
   * subscribing.
   */
  @GET("fantasylookup/json/named.bts_picks_custom_search_aug.bam")
  Call<JsonElement> getCustomPicks(
      @Query("gameDate") @NonNull String gameDate,
      @Query("bts_picks_custom_search.recSP") int startPage,
      @Query("bts_picks_custom_search.recPP") int recordsPerPage,
      @Query("onTheRoad") String isOnTheRoad,
      @Query("atHome") String isAtHome,
      @Query("coldPitchers") String isColdPitchers,
      @Query("leftyVsRHP") String isLeftyVsRHP,
      @Query("rightyVsLHP") String isRightyVsLHP,
      @Query("returnLocked") String includeLocked,
      @Query("top_of_order") String isTopOfOrder,
      @Query("batterOver300") String isBatterOver300,
      @Query("hotBatters") String isHotBatters
  );
}
