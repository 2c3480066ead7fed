/*
 * Carries one team's identity, conference and colours from the services' JSON to the app's
 * screens. Gson fills the public fields by their names. The two colour getters turn the stored
 * text into colour ints afresh on every call, nothing is cached. The Parcelable pair writes and
 * reads the fields in one fixed order.
 */
package dalvilin.sportsdata.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A team as the services send it, read by Gson and passed between screens as a Parcelable.
 * Colours come as "#RRGGBB" text and are null when the team has none.
 */
public class Team implements Parcelable {

    public int TeamID;
    public String TeamName;
    public String TeamAbbrev;
    public String Nickname;
    public int SportsDataTeamID;
    public int ConferenceID;
    public String ConferenceName;
    public String Location;
    public String PrimaryColor;
    public String SecondaryColor;

    /**
     * Declared explicitly because the private Parcel constructor below would otherwise leave the
     * class with no public no-argument constructor.
     */
    public Team() {
    }

    public Integer getPrimaryColor() {
        return parseColor(PrimaryColor);
    }

    public Integer getSecondaryColor() {
        return parseColor(SecondaryColor);
    }

    /**
     * Null or empty text gives null, telling the caller the team has no colour. Any other text
     * goes to Color.parseColor, which throws IllegalArgumentException for text it can't read, such
     * as a colour without its leading '#'.
     */
    private static Integer parseColor(String color) {
        return (color == null || color.isEmpty()) ? null : Color.parseColor(color);
    }

    /**
     * Must read in the order writeToParcel writes. Ints and strings interleave here, so swapping
     * two lines would put values in the wrong fields rather than fail.
     */
    private Team(Parcel source) {
        TeamID = source.readInt();
        TeamName = source.readString();
        TeamAbbrev = source.readString();
        Nickname = source.readString();
        SportsDataTeamID = source.readInt();
        ConferenceID = source.readInt();
        ConferenceName = source.readString();
        Location = source.readString();
        PrimaryColor = source.readString();
        SecondaryColor = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TeamID);
        dest.writeString(TeamName);
        dest.writeString(TeamAbbrev);
        dest.writeString(Nickname);
        dest.writeInt(SportsDataTeamID);
        dest.writeInt(ConferenceID);
        dest.writeString(ConferenceName);
        dest.writeString(Location);
        dest.writeString(PrimaryColor);
        dest.writeString(SecondaryColor);
    }

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel source) {
            return new Team(source);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
}
