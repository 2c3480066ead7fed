/*
 * Holds one game's teams, scores and state, plus sport-specific detail, as a single flat class
 * that Gson maps by field name. Football uses the clock and field position; baseball uses the
 * count and pitchers. fromJson and toJson turn a game into and out of JSON text with a new default
 * Gson each time. A round trip carries the fields inherited from Event as well as these.
 */
package dalvilin.sportsdata.model;

import com.google.gson.Gson;

/**
 * A game of a league as the sports data service sends it. Status: 1 scheduled, 2 in progress,
 * 3 final, 4 delayed, 5 postponed, 6 cancelled, 7 suspended.
 */
public class Game extends Event {

    /**
     * Boxed ids and ERAs stay null when the JSON lacks them. Plain ints such as AwayScore or Outs
     * default to 0, so a missing value can't be told apart from a real zero.
     */
    public Integer GameID;
    public int League;
    public Integer AwayTeamID;
    public Integer HomeTeamID;
    public String AwayTeamName;
    public String HomeTeamName;
    public String AwayTeamAbbrev;
    public String HomeTeamAbbrev;
    public int AwayScore;
    public int HomeScore;
    public String Period;
    public boolean StartTimeTBD;

    // Seconds left on the clock (football)
    public int GameTime;
    public String Possession;
    public int Down;
    public int YardsToGo;
    public int BallSpotYard;
    public String BallSpotField;

    // Baseball
    public int Balls;
    public int Strikes;
    public int Outs;
    public Integer AwayStartingPitcherID;
    public String AwayStartingPitcherName;
    public int AwayStartingPitcherWins;
    public int AwayStartingPitcherLosses;
    public Double AwayStartingPitcherERA;
    public Integer HomeStartingPitcherID;
    public String HomeStartingPitcherName;
    public int HomeStartingPitcherWins;
    public int HomeStartingPitcherLosses;
    public Double HomeStartingPitcherERA;
    public Integer WinningPitcherID;
    public String WinningPitcherName;
    public int WinningPitcherWins;
    public int WinningPitcherLosses;
    public Integer LosingPitcherID;
    public String LosingPitcherName;
    public int LosingPitcherWins;
    public int LosingPitcherLosses;

    /**
     * Malformed text makes Gson throw JsonSyntaxException instead of returning a partial game.
     */
    public static Game fromJson(String json) {
        return new Gson().fromJson(json, Game.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
