/*
 * Turns a daily team list response into a flat list of GameModel entries, one for each pitcher
 * entry under each team under dailyTeams.gameDate. parse walks the team array in an outer loop and
 * that team's pitcher array in an inner loop. It rebuilds the batter and opponent TeamModel from
 * the team object on every inner pass, so no two GameModel share them. For example, teams whose
 * pitcher arrays hold 1, 2 and 1 entries yield four models. A missing team array gives an empty
 * list, while a missing dailyTeams, gameDate, pitcher or opp raises JSONException to the caller.
 */
package com.brivovex.mobile.android.fantasy.bts.responseparser;

import com.brivovex.mobile.android.fantasy.bts.model.GameModel;
import com.brivovex.mobile.android.fantasy.bts.model.PitcherModel;
import com.brivovex.mobile.android.fantasy.bts.model.TeamModel;
import com.brivovex.mobile.android.lib.bamnet_services.data.json.EZJSONObject;
import com.brivovex.mobile.android.lib.bamnet_services.util.LogHelper;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamListResponseParser implements ResponseParser {
    private String TAG = "TeamListResponseParser";

    /**
     * {@inheritDoc}
     */
    @Override
    public List<GameModel> parse(EZJSONObject input) throws JSONException {

        // Re-serializes the nested gameDate object and wraps it as an EZJSONObject. Unlike the
        // team lookup below, a missing dailyTeams or gameDate is not caught here, so the
        // JSONException leaves parse.
        EZJSONObject gameDateObject = new EZJSONObject(JSONObjectInstrumentation.toString(input.getJSONObject("dailyTeams").getJSONObject("gameDate")));
        List<GameModel> gameModelList = new ArrayList<GameModel>();

        // The gameDate id is read once and stamped on every model produced below.
        String gameDate = gameDateObject.optString("id");

        JSONArray teamArray;

        // Only a missing or wrongly typed team array is treated as no data: it is logged and the
        // still empty list is returned.
        try {
            teamArray = gameDateObject.getJSONArray("team");
        } catch (JSONException e) {
            LogHelper.e(TAG, "No team to pick");
            return gameModelList;
        }

        for (int i = 0; i < teamArray.length(); i++) {
            EZJSONObject teamObject = new EZJSONObject(JSONObjectInstrumentation.toString(teamArray.getJSONObject(i)));

            // Each team must carry a pitcher array, and each of its entries becomes a separate
            // GameModel, so a team with two pitcher entries appears twice in the result.
            JSONArray pitcherArray = teamObject.getJSONArray("pitcher");

            for(int i1 = 0; i1 < pitcherArray.length(); i1++){

                // this Class will hold all the relevant parsed data.
                final GameModel gameModel   = new GameModel();
                // Fresh model instances for each pitcher entry keep every GameModel independent of
                // the others, even though they copy the same team fields.
                final TeamModel opp         = new TeamModel();
                final TeamModel batter      = new TeamModel();
                final PitcherModel pitcher  = new PitcherModel();

                // fill in the team model of the batter.
                String wlocString = teamObject.optString("wloc");
                batter.setWloc(wlocString);

                String batterIdString = teamObject.optString("id");
                batter.setTeamId(batterIdString);

                String batterCityString = teamObject.optString("name");
                batter.setLocName(batterCityString);

                // Only y or Y marks the game a doubleheader; any other value, including a missing
                // key, gives false.
                if(teamObject.optString("isDH").equalsIgnoreCase("y")){
                    gameModel.setDoubleHeader(true);
                }else{
                    gameModel.setDoubleHeader(false);
                }

                String batterAbbrev = teamObject.optString("abbrev");
                batter.setTeamAbbrev(batterAbbrev);

                String batterFullName = teamObject.optString("nameFull");
                batter.setTeamFullName(batterFullName);

                String batterTeamCode = teamObject.optString("code");
                batter.setTeamCode(batterTeamCode);

                String batterDisplayName = teamObject.optString("displayName");
                batter.setDisplayName(batterDisplayName);

                // fill in the team model of the opposing team of the batter
                JSONObject oppJSONObject = teamObject.getJSONObject("opp");

                // The opponent comes from the required opp object; the getJSONObject call above
                // throws if it is absent.
                String oppIdString = oppJSONObject.optString("id");
                opp.setTeamId(oppIdString);

                String oppNameString = oppJSONObject.optString("name");
                opp.setLocName(oppNameString);

                String oppTeamAbbrev = oppJSONObject.optString("abbrev");
                opp.setTeamAbbrev(oppTeamAbbrev);

                String oppCodeString = oppJSONObject.optString("code");
                opp.setTeamCode(oppCodeString);

                String oppTeamDisplay = oppJSONObject.optString("displayName");
                opp.setDisplayName(oppTeamDisplay);

                // The isHome flag decides both sides: y makes the batter's team home and the
                // opponent away, and n does the reverse. Any other value only logs a warning and
                // leaves both home flags unset here.
                String gameId = teamObject.optString("isHome");
                if (gameId.equalsIgnoreCase("y")) {
                    batter.setHomeTeam(true);
                    opp.setHomeTeam(false);
                } else if (gameId.equalsIgnoreCase("n")) {
                    batter.setHomeTeam(false);
                    opp.setHomeTeam(true);
                }else{
                    LogHelper.w(TAG,"Unable to determine home team");
                }

                // The pitcher entry at the inner index supplies the game id, game number and lock
                // time, so models for the same team differ only in these and in the pitcher
                // fields.
                JSONObject pitcherJSON = pitcherArray.getJSONObject(i1);

                String pitcherGameId = pitcherJSON.optString("gameId");
                String pitcherEra = pitcherJSON.optString("era");
                String pitcherNameFullName= pitcherJSON.optString("name");
                String pitcherNameAbbre = pitcherJSON.optString("nameShort");
                String pitcherId = pitcherJSON.optString("id");
                String gameNbr = pitcherJSON.optString("gameNbr");
                String locktime = pitcherJSON.optString("lock_time_et");
                pitcher.setPitcherNameFirstLast(pitcherNameFullName);
                pitcher.setPitcherDisplayRoster(pitcherNameAbbre);
                pitcher.setPitcherEra(pitcherEra);
                pitcher.setPitcherId(pitcherId);



                // The locked value comes from the team object, so every pitcher entry of a team
                // shares it, whereas the lock time is read per pitcher entry.
                gameModel.setLocked(teamObject.optString("lock"));

                gameModel.setGameDate(gameDate);
                gameModel.setGameId(pitcherGameId);
                gameModel.setGameNumber(gameNbr);
                gameModel.setLockTimeET(locktime);
                gameModel.setOppTeamModel(opp);
                gameModel.setBatterTeamModel(batter);
                gameModel.setPitcherModel(pitcher);

                gameModelList.add(gameModel);
            }
        }

        return gameModelList;

    }
}
