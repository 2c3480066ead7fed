package dalvilin.sportsdata.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Passing, rushing and receiving leaders of a football game; AwayHome tells each row's side
 * ("A" or "H").
 */
public class FootballWeeklyStatLeaders {

    /**
     * Lists start empty, so a category absent from the JSON reads as an empty list rather than
     * null.
     */
    public List<StatLeader> Passing = new ArrayList<>();
    public List<StatLeader> Rushing = new ArrayList<>();
    public List<StatLeader> Receiving = new ArrayList<>();

    public static class StatLeader {
        /**
         * Compared as text: "A" for the away side, "H" for home.
         */
        public String AwayHome;
        public String FirstName;
        public String LastName;
        public int Completions;
        public int Attempts;
        public int Yards;
        public int Touchdowns;
        public int Receptions;
    }
}
