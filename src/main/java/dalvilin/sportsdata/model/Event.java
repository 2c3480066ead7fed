package dalvilin.sportsdata.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Base of the scheduled events. The start time is sent as text in GMT ("MM/dd/yyyy HH:mm") and
 * parsed on first request.
 */
public class Event {

    public Integer Status;
    public String StartTimeStr;
    public boolean HasChanges;

    private transient Date startTime;
    private transient String parsedStartTimeStr;

    public Date getStartTime() {
        if (StartTimeStr != null && !StartTimeStr.equals(parsedStartTimeStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                startTime = sdf.parse(StartTimeStr);
                parsedStartTimeStr = StartTimeStr;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return startTime;
    }
}
