/*
 * Models a tennis match from a JSON feed, adding players, sets and live scores to the fields
 * inherited from Event. fromJson builds a new instance. updateFromTennisMatch merges a newer copy
 * into an existing match field by field and sets the inherited HasChanges flag whenever it
 * replaces a value.
 */
package dalvilin.sportsdata.model;

import com.google.gson.Gson;

import java.util.List;

public class TennisMatch extends Event {

    public int Player1AID;

    public int Player2AID;
    public int Player1ASinglesRank;
    public int Player2ASinglesRank;
    public int Player1SetsWon;
    public int Player2SetsWon;
    public int WinnerCode;
    public int ServingCode;
    public int SubStatus;
    public int TournamentID;
    public String RoundTitle;
    public int RoundNumber;
    public int MatchID;
    public String TournamentName;
    public String Player1ALastName;
    public String Player1AFirstName;
    public Integer Player1ACountryID;
    public String Player1ACountryName;
    public String Player2ALastName;
    public String Player2AFirstName;
    public Integer Player2ACountryID;
    public String Player2ACountryName;
    public Integer Player1LineID;
    public Integer Player2LineID;

    public String Player1GameScore;
    public String Player2GameScore;
    public List<TennisMatchSet> Sets;



    /**
     * Score of one set. The sub scores are boxed and may be absent from the JSON, so their getters
     * turn null into 0.
     */
    public static class TennisMatchSet {

        public Integer SetNumber;
        public int Player1Score;
        public int Player2Score;
        public Integer Player1SubScore;
        public Integer Player2SubScore;

        public int getPlayer1SubScore() {
            return (Player1SubScore != null) ? Player1SubScore : 0;
        }

        public int getPlayer2SubScore() {
            return (Player2SubScore != null) ? Player2SubScore : 0;
        }
    }


    /**
     * Creates a new Gson on each call; JSON keys are matched to fields by their exact names.
     */
    public static TennisMatch fromJson(String json) {
        return new Gson().fromJson(json, TennisMatch.class);
    }

    /**
     * Copies each differing value from tm. String fields change only when both sides are non-null,
     * so a null on either side keeps the local value; int fields are copied whenever they differ.
     * This method only sets HasChanges to true and never clears it.
     */
    public void updateFromTennisMatch(TennisMatch tm) {

        if (Status != null && tm.Status != null) {
            if (!Status.equals(tm.Status)) {
                Status = tm.Status;
                HasChanges = true;
            }
        }

        if (SubStatus != tm.SubStatus) {
            SubStatus = tm.SubStatus;
            HasChanges = true;
        }

        if (StartTimeStr != null && tm.StartTimeStr != null) {
            if (!StartTimeStr.equalsIgnoreCase(tm.StartTimeStr)) {
                StartTimeStr = tm.StartTimeStr;
                HasChanges = true;
            }
        }

        if (ServingCode != tm.ServingCode) {
            ServingCode = tm.ServingCode;
            HasChanges = true;

        }

        if (Player1SetsWon != tm.Player1SetsWon) {
            Player1SetsWon = tm.Player1SetsWon;
            HasChanges = true;

        }

        if (Player2SetsWon != tm.Player2SetsWon) {
            Player2SetsWon = tm.Player2SetsWon;
            HasChanges = true;

        }

        if (Player1GameScore != null && tm.Player1GameScore != null) {
            if (!Player1GameScore.equalsIgnoreCase(tm.Player1GameScore)) {
                Player1GameScore = tm.Player1GameScore;
                HasChanges = true;

            }
        }

        if (Player2GameScore != null && tm.Player2GameScore != null) {
            if (!Player2GameScore.equalsIgnoreCase(tm.Player2GameScore)) {
                Player2GameScore = tm.Player2GameScore;
                HasChanges = true;

            }
        }

        if (WinnerCode != tm.WinnerCode) {
            WinnerCode = tm.WinnerCode;
            HasChanges = true;

        }

        // Sets
        if ((Sets == null && tm.Sets != null) || (Sets != null && tm.Sets == null) || (Sets != null && Sets.size() != tm.Sets.size())) {
            // Replaced whole when only one side has sets or the counts differ. The list is
            // assigned by reference, so this match and tm share it afterwards.
            Sets = tm.Sets;

            HasChanges = true;
        } else {
            // With equal counts, only the last set's main scores are compared. A change in an
            // earlier set, or in a sub score alone, leaves the local list in place.
            TennisMatchSet tmpLocalLast = (Sets != null && Sets.size() > 0) ? Sets.get(Sets.size() - 1) : null;
            TennisMatchSet tmpPartialLast = (tm.Sets != null && tm.Sets.size() > 0) ? tm.Sets.get(tm.Sets.size() - 1) : null;

            if (tmpLocalLast != null && tmpPartialLast != null) {
                if (tmpLocalLast.Player1Score != tmpPartialLast.Player1Score || tmpLocalLast.Player2Score != tmpPartialLast.Player2Score) {
                    Sets = tm.Sets;

                    HasChanges = true;
                }
            }
        }
    }
}
