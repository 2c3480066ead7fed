package dalvilin.sportsdata.model;

import java.util.Date;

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
        // Kept after the first successful parse; unreadable text gives null and is parsed again on
        // the next call.
        if (pubDate == null && PubDateStr != null) {
            pubDate = Event.parseGmtDate(PubDateStr);
        }
        return pubDate;
    }
}
