/*
 * Holds one league-leader entry: a player's name, id and position, two stat values, and a team.
 * Gson fills it through the SerializedName keys, and it is passed between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order, because a Parcel is read back by position.
 */
package dalvilin.sportsdata.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Leader implements Parcelable
{
	@SerializedName("FirstName")
	private String firstName;

	@SerializedName("LastName")
	private String lastName;

	@SerializedName("PlayerID")
	private int playerId;

	@SerializedName("Position")
	private String position;

	@SerializedName("StatValue")
	private float statValue;
	
	/**
	 * Read from the JSON key StatValue2; when the key is absent, the float stays at 0.
	 */
	@SerializedName("StatValue2")
	private float secondStatValue;

	@SerializedName("Team")
	private Team team;

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public int getPlayerId()
	{
		return playerId;
	}

	public String getPosition()
	{
		return position;
	}

	public float getStatValue()
	{
		return statValue;
	}

	public float getSecondStatValue()
	{
		return secondStatValue;
	}

	public Team getTeam()
	{
		return team;
	}

	public static final Parcelable.Creator<Leader> CREATOR = new Parcelable.Creator<Leader>()
	{
		@Override
		public Leader[] newArray(int size)
		{
			return new Leader[size];
		}

		@Override
		public Leader createFromParcel(Parcel source)
		{
			return new Leader(source);
		}
	};

	/**
	 * Rebuilds a fresh Team from only the four values that writeToParcel sends. Any other field of
	 * that Team keeps whatever value the Team constructor gives it.
	 */
	private Leader(Parcel source)
	{
		firstName = source.readString();
		lastName = source.readString();
		playerId = source.readInt();
		position = source.readString();
		statValue = source.readFloat();
		secondStatValue = source.readFloat();
		team = new Team();
		team.TeamID = source.readInt();
		team.TeamName = source.readString();
		team.TeamAbbrev = source.readString();
		team.Nickname = source.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * team must be non-null here because its fields are read without a check. The write order is
	 * the exact read order that the Parcel constructor depends on.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeInt(playerId);
		dest.writeString(position);
		dest.writeFloat(statValue);
		dest.writeFloat(secondStatValue);
		dest.writeInt(team.TeamID);
		dest.writeString(team.TeamName);
		dest.writeString(team.TeamAbbrev);
		dest.writeString(team.Nickname);
	}
}
