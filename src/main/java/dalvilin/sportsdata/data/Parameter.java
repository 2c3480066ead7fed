package dalvilin.sportsdata.data;

/**
 * One key and value of the startup values.
 */
public class Parameter {
    /**
     * Plain strings; any conversion of Value is left to whoever reads it.
     */
    public String Key;
    public String Value;
}
