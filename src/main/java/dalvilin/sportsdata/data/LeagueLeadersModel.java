/*
 * Maps a league id to the stats its leaders can be ranked by, with one enum per sport that pairs
 * each stat's numeric id with a string resource for its title. An instance wraps one chosen stat
 * and exposes its id. The static helpers return, for a league, either every stat type as a list or
 * every title as an array. Both come in enum declaration order, so position i in one matches
 * position i in the other. MLB, NFL, NHL, NBA, EPL and MLS are covered, with EPL and MLS sharing
 * the soccer stats; any other league gets a null title array and an empty list.
 */
package dalvilin.sportsdata.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvilin.sportsdata.R;

/**
 * Contains a list of stat types that leaders can be listed by for a given league
 */
public class LeagueLeadersModel
{
	/**
	 * Implemented by the five enums below. ordinal() is satisfied by Enum.ordinal(), which gives a
	 * stat's position in its enum and so its index in the getTitles array. getId() is a separate
	 * numeric code.
	 */
	public interface LeaderStatType
	{
		int ordinal();
		String[] getTitles(Context context);
		int getStringResId();
		int getId();
	}

	/**
	 * Must be non-null, because getStatType dereferences it without a check.
	 */
	private LeaderStatType leaderStatType;

	public LeagueLeadersModel(LeaderStatType leaderStatType)
	{
		this.leaderStatType = leaderStatType;
	}

	/**
	 * Returns the stat's id, not its ordinal; for BASEBALL_STAT_BATTINGAVG that is 13, although it
	 * is first in its enum.
	 */
	public int getStatType()
	{
		return leaderStatType.getId();
	}

	/**
	 * The constant used for each case does not matter, since each enum's getTitles ignores its
	 * receiver and lists every constant of that enum; MLB, for example, yields 19 titles starting
	 * with the batting-average string. Returns null for a league without a case, unlike values(),
	 * which returns an empty list.
	 */
	public static String[] getLeaderStatTypeTitles(Context context, int leagueId)
	{
		switch(leagueId)
		{
			case Constants.LEAGUE_ID_MLB:
                return BaseballLeaderStatType.BASEBALL_STAT_BATTINGAVG.getTitles(context);
			case Constants.LEAGUE_ID_NFL:
				return FootballLeaderStatType.FOOTBALL_STAT_PASSINGYARDS.getTitles(context);
			case Constants.LEAGUE_ID_NHL:
				return HockeyLeaderStatType.HOCKEY_STAT_GOALS.getTitles(context);
			case Constants.LEAGUE_ID_NBA:
				return BasketballLeaderStatType.BASKETBALL_STAT_ASSISTS.getTitles(context);
			case Constants.LEAGUE_ID_EPL:
			case Constants.LEAGUE_ID_MLS:
				return SoccerLeaderStatType.SOCCER_STAT_GOALS.getTitles(context);
			default:
				return null;
		}
	}

	/**
	 * Builds a new mutable list on each call, filled in declaration order so that get(i) pairs
	 * with titles[i] from getLeaderStatTypeTitles for the same league. With no default case, an
	 * unlisted league id yields an empty list.
	 */
	public static List<LeaderStatType> values(int leagueId)
	{
		List<LeaderStatType> leaderStatTypes = new ArrayList<>();

		switch(leagueId)
		{
			case Constants.LEAGUE_ID_MLB:
				Collections.addAll(leaderStatTypes, BaseballLeaderStatType.values());
				break;
			case Constants.LEAGUE_ID_NFL:
				Collections.addAll(leaderStatTypes, FootballLeaderStatType.values());
				break;
			case Constants.LEAGUE_ID_NHL:
				Collections.addAll(leaderStatTypes, HockeyLeaderStatType.values());
				break;
			case Constants.LEAGUE_ID_NBA:
				Collections.addAll(leaderStatTypes, BasketballLeaderStatType.values());
				break;
			case Constants.LEAGUE_ID_EPL:
			case Constants.LEAGUE_ID_MLS:
				Collections.addAll(leaderStatTypes, SoccerLeaderStatType.values());
				break;
		}

		return leaderStatTypes;
	}

	/**
	 * Ids are neither in declaration order nor contiguous (7 to 10 and 12 are unused), so they
	 * cannot index the titles array. Reordering the constants changes ordinals and therefore title
	 * positions, while the ids stay fixed.
	 */
	public enum BaseballLeaderStatType implements LeaderStatType
	{
		BASEBALL_STAT_BATTINGAVG(13, R.string.stat_batting_avg),
		BASEBALL_STAT_HOMERUNS(3, R.string.stat_home_runs),
		BASEBALL_STAT_RBI(2, R.string.stat_rbi),
		BASEBALL_STAT_RUNSSCORED(4, R.string.stat_run_scored),
		BASEBALL_STAT_HITS(1, R.string.stat_hits),
		BASEBALL_STAT_DOUBLES(14, R.string.stat_doubles),
		BASEBALL_STAT_TRIPLES(15, R.string.stat_triples),
		BASEBALL_STAT_STOLENBASES(5, R.string.stat_stolen_bases),
		BASEBALL_STAT_ONBASEPCT(16, R.string.stat_on_base_pct),
		BASEBALL_STAT_SLUGGINGPCT(17, R.string.stat_slugging_pct),
		BASEBALL_STAT_WINS(18, R.string.stat_wins),
		BASEBALL_STAT_LOSSES(19, R.string.stat_losses),
		BASEBALL_STAT_SAVES(20, R.string.stat_saves),
		BASEBALL_STAT_STRIKEOUTS(11, R.string.stat_strikeouts),
		BASEBALL_STAT_EARNEDRUNAVG(21, R.string.stat_earned_run_avg),
		BASEBALL_STAT_WHIP(24, R.string.stat_whip),
		BASEBALL_STAT_INNINGSPITCHED(6, R.string.stat_innings_pitched),
		BASEBALL_STAT_COMPLETEGAMES(22, R.string.stat_complete_games),
		BASEBALL_STAT_SHUTOUTS(23, R.string.stat_shutouts);

		private final int id;
		private final int stringResId;

		BaseballLeaderStatType(int id, int stringResId)
		{
			this.id = id;
			this.stringResId = stringResId;
		}

		@Override public int getId()
		{
			return id;
		}

		@Override public int getStringResId()
		{
			return stringResId;
		}

		/**
		 * Each title is resolved through the given Context, which must be non-null; a resource id
		 * missing from the app makes getString throw Resources.NotFoundException.
		 */
		@Override public String[] getTitles(Context context)
		{
			String[] titles = new String[BaseballLeaderStatType.values().length];
			for (int i = 0; i < BaseballLeaderStatType.values().length; i++)
			{
				BaseballLeaderStatType baseballLeaderStatType = BaseballLeaderStatType.values()[i];
				titles[i] = context.getString(baseballLeaderStatType.getStringResId());
			}
			return titles;
		}
	}

	/**
	 * Has 24 stats; ids run up to 26 but skip 5 and 18, and their order differs from declaration
	 * order.
	 */
	public enum FootballLeaderStatType implements LeaderStatType
	{
		FOOTBALL_STAT_PASSINGYARDS(1, R.string.stat_passing_yards),
		FOOTBALL_STAT_PASSCOMPLETIONS(4, R.string.stat_completion_pct),
		FOOTBALL_STAT_PASSINGTD(2, R.string.stat_td_passes),
		FOOTBALL_STAT_PASSINGINT(3, R.string.stat_passing_int),
		FOOTBALL_STAT_QBRATING(23, R.string.stat_qb_rating),
		FOOTBALL_STAT_RUSHINGYARDS(6, R.string.stat_rushing_yards),
		FOOTBALL_STAT_RUSHINGAVG(25, R.string.stat_rushing_avg),
		FOOTBALL_STAT_RUSHINGTD(7, R.string.stat_rushing_td),
		FOOTBALL_STAT_RUSHINGLONG(8, R.string.stat_rushing_long),
		FOOTBALL_STAT_RECEPTIONS(9, R.string.stat_receptions),
		FOOTBALL_STAT_RECEIVINGYARDS(10, R.string.stat_receiving_yards),
		FOOTBALL_STAT_RECEIVINGAVG(26, R.string.stat_receiving_avg),
		FOOTBALL_STAT_RECEIVINGTD(11, R.string.stat_receiving_td),
		FOOTBALL_STAT_RECEIVINGLONG(12, R.string.stat_receiving_long),
		FOOTBALL_STAT_TACKLES(13, R.string.stat_tackles),
		FOOTBALL_STAT_SACKS(14, R.string.stat_sacks),
		FOOTBALL_STAT_INTERCEPTIONS(15, R.string.stat_interceptions),
		FOOTBALL_STAT_FIELDGOALS(16, R.string.stat_field_goals),
		FOOTBALL_STAT_FIELDGOALPCT(24, R.string.stat_field_goal_pct),
		FOOTBALL_STAT_FIELDGOALLONG(17, R.string.stat_field_goal_long),
		FOOTBALL_STAT_PUNTS(19, R.string.stat_punts),
		FOOTBALL_STAT_AVGPUNT(20, R.string.stat_punt_avg),
		FOOTBALL_STAT_LONGPUNT(21, R.string.stat_punt_long),
		FOOTBALL_STAT_PUNTSINSIDE20(22, R.string.stat_punts_inside_20);

		private final int id;
		private final int stringResId;

		FootballLeaderStatType(int id, int stringResId)
		{
			this.id = id;
			this.stringResId = stringResId;
		}

		@Override public int getId()
		{
			return id;
		}

		@Override public int getStringResId()
		{
			return stringResId;
		}

		/**
		 * Works like the baseball version: one title per constant, at the index equal to its
		 * ordinal.
		 */
		@Override public String[] getTitles(Context context)
		{
			String[] titles = new String[FootballLeaderStatType.values().length];
			for (int i = 0; i < FootballLeaderStatType.values().length; i++)
			{
				FootballLeaderStatType footballLeaderStatType = FootballLeaderStatType.values()[i];
				titles[i] = context.getString(footballLeaderStatType.getStringResId());
			}
			return titles;
		}
	}

	/**
	 * Uses every id from 1 to 13, but out of order: PLUSMINUS has id 9 at ordinal 4, so position
	 * and id still differ.
	 */
	public enum HockeyLeaderStatType implements LeaderStatType
	{
		HOCKEY_STAT_GOALS(1, R.string.stat_goals),
		HOCKEY_STAT_ASSISTS(2, R.string.stat_hockey_assists),
		HOCKEY_STAT_POINTS(3, R.string.stat_hockey_points),
		HOCKEY_STAT_SHOTSONGOAL(4, R.string.stat_shots_on_goal),
		HOCKEY_STAT_PLUSMINUS(9, R.string.stat_plus_minus),
		HOCKEY_STAT_HITS(5, R.string.stat_hockey_hits),
		HOCKEY_STAT_PENALTYMINUTES(6, R.string.stat_penalty_minutes),
		HOCKEY_STAT_POWERPLAYGOALS(10, R.string.stat_power_play_goals),
		HOCKEY_STAT_SHORTHANDEDGOALS(11, R.string.stat_short_handed_goals),
		HOCKEY_STAT_GOALSAGAINST(8, R.string.stat_goals_against_avg),
		HOCKEY_STAT_SAVEPCT(7, R.string.stat_save_pct),
		HOCKEY_STAT_WINS(12, R.string.stat_hockey_wins),
		HOCKEY_STAT_SHUTOUTS(13, R.string.stat_hockey_shutouts);

		private final int id;
		private final int stringResId;

		HockeyLeaderStatType(int id, int stringResId)
		{
			this.id = id;
			this.stringResId = stringResId;
		}

		@Override public int getId()
		{
			return id;
		}

		@Override public int getStringResId()
		{
			return stringResId;
		}

		/**
		 * Returns 13 titles, in the same order as values(LEAGUE_ID_NHL).
		 */
		@Override public String[] getTitles(Context context)
		{
			String[] titles = new String[HockeyLeaderStatType.values().length];
			for (int i = 0; i < HockeyLeaderStatType.values().length; i++)
			{
				HockeyLeaderStatType hockeyLeaderStatType = HockeyLeaderStatType.values()[i];
				titles[i] = context.getString(hockeyLeaderStatType.getStringResId());
			}
			return titles;
		}
	}

	/**
	 * Ids run 1 to 5 and 7 to 10, with 6 unused, across nine constants.
	 */
	public enum BasketballLeaderStatType implements LeaderStatType
	{
		BASKETBALL_STAT_POINTS(1, R.string.stat_points),
		BASKETBALL_STAT_REBOUNDS(2, R.string.stat_rebounds),
		BASKETBALL_STAT_ASSISTS(3, R.string.stat_assists),
		BASKETBALL_STAT_STEALS(4, R.string.stat_steals),
		BASKETBALL_STAT_BLOCKS(5, R.string.stat_blocks),
		BASKETBALL_STAT_TURNOVERS(7, R.string.stat_turnovers),
		BASKETBALL_STAT_FIELDGOALPCT(8, R.string.stat_basketball_field_goal_pct),
		BASKETBALL_STAT_THREEPOINTPCT(9, R.string.stat_three_point_pct),
		BASKETBALL_STAT_FREETHROWPCT(10, R.string.stat_free_throw_pct);

		private final int id;
		private final int stringResId;

		BasketballLeaderStatType(int id, int stringResId)
		{
			this.id = id;
			this.stringResId = stringResId;
		}

		@Override public int getId()
		{
			return id;
		}

		@Override public int getStringResId()
		{
			return stringResId;
		}

		/**
		 * Returns nine titles, in the same order as values(LEAGUE_ID_NBA).
		 */
		@Override public String[] getTitles(Context context)
		{
			String[] titles = new String[BasketballLeaderStatType.values().length];
			for (int i = 0; i < BasketballLeaderStatType.values().length; i++)
			{
				BasketballLeaderStatType basketballLeaderStatType = BasketballLeaderStatType.values()[i];
				titles[i] = context.getString(basketballLeaderStatType.getStringResId());
			}
			return titles;
		}
	}

	/**
	 * Private, so code outside this class reaches it only as LeaderStatType, through values() or
	 * getLeaderStatTypeTitles. Ids 1 and 2 equal Constants.SOCCER_STAT_GOALS and
	 * SOCCER_STAT_ASSISTS.
	 */
	private enum SoccerLeaderStatType implements LeaderStatType
	{
		SOCCER_STAT_GOALS(1, R.string.stat_soccer_goals),
		SOCCER_STAT_ASSISTS(2, R.string.stat_soccer_assists);

		private final int id;
		private final int stringResId;

		SoccerLeaderStatType(int id, int stringResId)
		{
			this.id = id;
			this.stringResId = stringResId;
		}

		@Override public int getId()
		{
			return id;
		}

		@Override public int getStringResId()
		{
			return stringResId;
		}

		/**
		 * Returns two titles, goals then assists, for both EPL and MLS.
		 */
		@Override public String[] getTitles(Context context)
		{
			String[] titles = new String[SoccerLeaderStatType.values().length];
			for (int i = 0; i < SoccerLeaderStatType.values().length; i++)
			{
				SoccerLeaderStatType soccerLeaderStatType = SoccerLeaderStatType.values()[i];
				titles[i] = context.getString(soccerLeaderStatType.getStringResId());
			}
			return titles;
		}
	}
}
