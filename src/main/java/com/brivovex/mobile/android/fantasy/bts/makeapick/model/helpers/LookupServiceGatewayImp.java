package com.brivovex.mobile.android.fantasy.bts.makeapick.model.helpers;

import android.os.Handler;
import android.os.Looper;

import com.brivovex.mobile.android.fantasy.bts.makeapick.api.CustomPicksApi;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.Location;
import com.brivovex.mobile.android.fantasy.bts.makeapick.model.requests.CustomPickRequest;
import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.responseparser.CustomPickResponseParser;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Runs custom batter searches on the lookup service and parses the answer into games. The
 * request runs on an I/O thread and the result is delivered on the main thread.
 */
public class LookupServiceGatewayImp {

  private static final String YES = "true";

  private static final Executor MAIN_THREAD = new Executor() {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override public void execute(Runnable command) {
      handler.post(command);
    }
  };

  private final CustomPicksApi customPicksApi;
  private final CustomPickResponseParser customPickResponseParser;

  public LookupServiceGatewayImp(CustomPicksApi customPicksApi,
      CustomPickResponseParser customPickResponseParser) {
    this.customPicksApi = customPicksApi;
    this.customPickResponseParser = customPickResponseParser;
  }

  public Observable<List<GameModel>> getCustomPicksAsync(final CustomPickRequest request) {
    return customPicksApi.getCustomPicksRx(request.getGameDate(), request.getStartPage(),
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
        .map(new Func1<JsonElement, List<GameModel>>() {
          @Override public List<GameModel> call(JsonElement jsonElement) {
            try {
              List<GameModel> games =
                  customPickResponseParser.parse(new EZJSONObject(jsonElement.toString()));
              return request.isBatterOver300AgainstOpposingPitcher() ? over300Against(games)
                  : games;
            } catch (Exception e) {
              throw new RuntimeException(e);
            }
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.from(MAIN_THREAD));
  }

  /**
   * The service has no head-to-head filter: keeps the batters hitting .300 or better against the
   * opposing pitcher.
   */
  private static List<GameModel> over300Against(List<GameModel> games) {
    List<GameModel> result = new ArrayList<GameModel>();
    for (GameModel game : games) {
      try {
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
