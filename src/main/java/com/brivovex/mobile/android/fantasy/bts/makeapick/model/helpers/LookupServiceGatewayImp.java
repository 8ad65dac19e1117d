/*
 * Runs a custom batter search lazily. Each subscription to the Observable from getCustomPicksAsync
 * enqueues one lookup request built from a CustomPickRequest. The JSON body is parsed into
 * GameModel rows by CustomPickResponseParser, and the list is emitted once before completing. The
 * head-to-head .300 filter is not sent to the service; over300Against applies it to the parsed
 * list afterwards. Transport failures and parse errors both reach the subscriber through onError,
 * and nothing is delivered once it has unsubscribed.
 */
package com.brivovex.mobile.android.fantasy.bts.makeapick.model.helpers;

import com.brivovex.mobile.android.fantasy.bts.makeapick.api.CustomPicksApi;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.Location;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.requests.CustomPickRequest;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.CustomPickResponseParser;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs custom batter searches on the lookup service and parses the answer into games. The
 * request runs in the background and the result is delivered on the main thread (Retrofit's
 * callback thread on Android).
 */
public class LookupServiceGatewayImp {

  /**
   * The text sent for a filter that is on; flag returns either this or null.
   */
  private static final String YES = "true";

  private final CustomPicksApi customPicksApi;
  private final CustomPickResponseParser customPickResponseParser;

  public LookupServiceGatewayImp(CustomPicksApi customPicksApi,
      CustomPickResponseParser customPickResponseParser) {
    this.customPicksApi = customPicksApi;
    this.customPickResponseParser = customPickResponseParser;
  }

  public Observable<List<GameModel>> getCustomPicksAsync(final CustomPickRequest request) {
    return Observable.create(new Observable.OnSubscribe<List<GameModel>>() {
      @Override public void call(final Subscriber<? super List<GameModel>> subscriber) {
        // Arguments are positional, so their order must match the parameters of
        // CustomPicksApi.getCustomPicks. Location ALL sends null for both the away and the home
        // flag.
        customPicksApi.getCustomPicks(request.getGameDate(), request.getStartPage(),
            request.getRecordsPerPage(),
            flag(request.getLocation() == Location.AWAY),
            flag(request.getLocation() == Location.HOME),
            flag(request.isColdPitchers()),
            flag(request.isBatterVsPitcher()),
            flag(request.isBatterVsPitcher()),
            null,
            flag(request.isTopOfOrder()),
            flag(request.isBatterOver300()),
            flag(request.isHotBatters()))
            .enqueue(new Callback<JsonElement>() {
              @Override public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Skips parsing when the subscriber has already left, so no event reaches it after
                // unsubscribing.
                if (subscriber.isUnsubscribed()) {
                  return;
                }
                try {
                  // For an unsuccessful response Retrofit's body() is null, and String.valueOf
                  // turns it into the text "null"; whatever the JSON wrapper or the parser throws
                  // then goes to onError.
                  List<GameModel> games =
                      customPickResponseParser.parse(new EZJSONObject(String.valueOf(response.body())));
                  subscriber.onNext(request.isBatterOver300AgainstOpposingPitcher()
                      ? over300Against(games) : games);
                  // The try also covers onNext and onCompleted, so an exception thrown by the
                  // subscriber while it receives the list is passed to its onError.
                  subscriber.onCompleted();
                } catch (Exception e) {
                  subscriber.onError(e);
                }
              }

              @Override public void onFailure(Call<JsonElement> call, Throwable t) {
                if (!subscriber.isUnsubscribed()) {
                  subscriber.onError(t);
                }
              }
            });
      }
    });
  }

  /**
   * The service has no head-to-head filter: keeps the batters hitting .300 or better against the
   * opposing pitcher.
   */
  private static List<GameModel> over300Against(List<GameModel> games) {
    List<GameModel> result = new ArrayList<GameModel>();
    for (GameModel game : games) {
      try {
        // Example: ".300" parses to 0.3 and is kept, while ".299" is dropped. A text that is not a
        // number, such as "", throws NumberFormatException and drops the game; the kept games stay
        // in input order.
        if (Double.parseDouble(game.getBatterModel().getHistoricalBattingAvg()) >= .3) {
          result.add(game);
        }
      } catch (NumberFormatException e) {
        // no head-to-head average
      }
    }
    return result;
  }

  /**
   * Flags left off are not sent.
   */
  private static String flag(boolean on) {
    return on ? YES : null;
  }
}
