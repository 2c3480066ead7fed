package dalvilin.sportsdata.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Base of the scheduled events. The start time is sent as text in GMT ("MM/dd/yyyy HH:mm") and
 * parsed again whenever that text changes.
 */
public class Event {

    public Integer Status;
    public String StartTimeStr;
    public boolean HasChanges;

    /**
     * transient, so Gson skips both cache fields and only StartTimeStr is sent and read.
     */
    private transient Date startTime;
    private transient String parsedStartTimeStr;

    public Date getStartTime() {
        // Parses again only when the text differs from the one last parsed; a null text keeps the
        // last result.
        if (StartTimeStr != null && !StartTimeStr.equals(parsedStartTimeStr)) {
            startTime = parseGmtDate(StartTimeStr);
            parsedStartTimeStr = StartTimeStr;
        }
        return startTime;
    }

    /**
     * Reads the services' "MM/dd/yyyy HH:mm" text as GMT; null when it can't be read.
     */
    static Date parseGmtDate(String text) {
        // Each call gets its own format, as SimpleDateFormat isn't thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return sdf.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
