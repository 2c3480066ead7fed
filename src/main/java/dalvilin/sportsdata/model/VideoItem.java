package dalvilin.sportsdata.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A team video; the publication time is sent as text in GMT ("MM/dd/yyyy HH:mm").
 */
public class VideoItem {

    public String Title;
    public String Description;
    public String ThumbnailURL;
    public String YouTubeID;
    public boolean WatchInApp;
    public String PubDateStr;

    private transient Date pubDate;

    public Date getPubDate() {
        if (pubDate == null && PubDateStr != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                pubDate = sdf.parse(PubDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return pubDate;
    }
}
