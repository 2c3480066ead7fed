/*
 * Holds one roster player. Gson fills the private fields through their SerializedName keys, and
 * fills Height and Weight by their own field names. The getters only expose the parsed values. For
 * the Parcelable side, writeToParcel writes every field in one fixed order and the private
 * constructor reads them back in that same order, so the two lists must always change together.
 */
package dalvilin.sportsdata.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A roster entry read from JSON by Gson and passed to the player dialog as a Parcelable.
 */
public class Player implements Parcelable {

    @SerializedName("PlayerID")
    private int playerId;

    @SerializedName("JerseyNumber")
    private int jerseyNumber;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Position")
    private String position;

    @SerializedName("IsInjured")
    private boolean injured;

    public String Height;
    public Integer Weight;

    public int getPlayerId() {
        return playerId;
    }

    public int getJerseyNumber() {
        return jerseyNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPosition() {
        return position;
    }

    public boolean isInjured() {
        return injured;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so moving one line shifts every later value
     * into the wrong field. Any nonzero injured byte reads as true.
     */
    private Player(Parcel source) {
        playerId = source.readInt();
        jerseyNumber = source.readInt();
        firstName = source.readString();
        lastName = source.readString();
        position = source.readString();
        injured = source.readByte() != 0;
        Height = source.readString();
        Weight = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playerId);
        dest.writeInt(jerseyNumber);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(position);
        dest.writeByte((byte) (injured ? 1 : 0));
        dest.writeString(Height);
        // writeValue keeps a null Weight, which writeInt could not. The constructor reads it back
        // with readValue and the Integer class loader.
        dest.writeValue(Weight);
    }

    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
