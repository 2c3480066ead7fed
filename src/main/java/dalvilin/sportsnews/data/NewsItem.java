/*
 * Holds one news headline and passes it between Android components as a Parcelable. writeToParcel
 * and the private parcel constructor must handle the same fields in the same order. The
 * publication time is kept as text and is only turned into a Date when getPubDate is called.
 */
package dalvilin.sportsnews.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NewsItem implements Parcelable {
    /**
     * Pattern for PubDateStr is a two-digit month and day, a four-digit year, then 24-hour time;
     * getPubDate reads it as GMT.
     */
    private static String dateFormat = "MM/dd/yyyy HH:mm";

    private String PubDateStr;
    /**
     * Lazy cache filled by getPubDate and never parceled, so a copy rebuilt from a Parcel parses
     * the string again.
     */
    private Date pubDate;

    public int ItemID;
    public String Title;
    public String Source;
    public String Link;
    public boolean NewItem;
    public String ImageURL;

    private NewsItem(Parcel parcel) {
        ItemID = parcel.readInt();
        Title = parcel.readString();
        Source = parcel.readString();
        Link = parcel.readString();
        NewItem = parcel.readByte() != 0;
        ImageURL = parcel.readString();
        PubDateStr = parcel.readString();
    }

    public Date getPubDate() {
        // A failed parse leaves pubDate null, so every later call tries again and returns null.
        if (pubDate == null && PubDateStr != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                pubDate = sdf.parse(PubDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return pubDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ItemID);
        parcel.writeString(Title);
        parcel.writeString(Source);
        parcel.writeString(Link);
        parcel.writeByte((byte) (NewItem ? 1 : 0));
        parcel.writeString(ImageURL);
        parcel.writeString(PubDateStr);
    }

    public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel parcel) {
            return new NewsItem(parcel);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

}
