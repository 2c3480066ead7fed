package dalvilin.sportsdata.data;

/**
 * A news source of a team; Selected tells whether the user reads it.
 */
public class NewsSource {
    /**
     * A primitive, so a source missing this value reads as 0, never null.
     */
    public int SourceID;
    public String SourceName;
    /**
     * A primitive, so a missing value reads as false, not null.
     */
    public boolean Selected;
}
