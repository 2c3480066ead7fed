/*
 * Holds one league's settings as parsed from JSON, plus static tables that sort league ids by
 * sport, display name and feature support. Gson fills the public fields and the annotated private
 * ones. Transient fields are left out of the JSON mapping and act as caches, so the date getters
 * parse their strings on first use. For week-based football leagues, getWeekTitles builds the list
 * of week labels, getPosByWeek maps a week number to its index in that list and getWeekByPos maps
 * back. The three text methods label a single week number without building a list.
 */
package dalvilin.sportsdata.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import dalvilin.sportsdata.R;
import dalvilin.sportsdata.data.Constants;

@SuppressWarnings({"unused", "WeakerAccess"})
public class League {

    // Pattern for the raw start and end date strings: month, day and two-digit year. It is
    // transient, so Gson leaves it out of the JSON mapping.
    private final transient String formatStr = "MM/dd/yy";

    // Every instance method that switches on the league compares this id with the Constants league
    // ids.
    public int LeagueID;
    public String Name;
    // Filled from the JSON key "__type".
    @SerializedName("__type")
    public String Type;
    public String DisplayName;
    public String DefaultSeason;
    public String PlayoffSeason;
    public String StatsSeason;
    // The week fields are private and read through getters. The annotations bind them to the
    // capitalized JSON keys.
    @SerializedName("DefaultWeek")
    private int defaultWeek;
    @SerializedName("StartWeek")
    private int startWeek;
    @SerializedName("EndWeek")
    private int endWeek;
    public String CountryName;
    public String CountryCode;
    // Raw strings in MM/dd/yy form, converted to Date lazily by getStartDate and getEndDate.
    @SerializedName("StartDateStr")
    private String startDateStr;
    @SerializedName("EndDateStr")
    private String endDateStr;
    public int ChampionsLeagueCount;
    public int EuropaLeagueCount;
    public int RelegationCount;
    public int RelegationPlayoffCount;
    public int KnockoutStagePossibleCount;
    public int KnockoutStageCount;
    public int PromotionCount;
    public int PromotionQualifyingCount;
    public int ChampionsQualifyingCount;
    public int EuropaQualifyingCount;
    public String FullName;
    public boolean DisplayLeagueNews;
    public boolean DisplayTeamNews;
    public boolean DisplayLeagueLeaders;
    public boolean DisplayTeamRoster;
    public boolean DisplayMatchLineup;
    public boolean DisplayMatchStats;
    public int CountryID;
    // Sent by the server and read by most instance sport checks. The static checks derive the
    // sport from the league id through sportIDFromID instead, so the two can give different
    // answers for the same league.
    public int SportID;
    public int RegionID;
    public String RegionName;
    public boolean HasOdds;
    public boolean DefaultSelected;
    // Stays null when the JSON has no Settings object, because Gson leaves missing fields unset.
    public LeagueSettings Settings;


    // Shared by both date getters and created by whichever runs first.
    private transient SimpleDateFormat dateFormat;
    // Null until the matching getter parses its string successfully.
    private transient Date startDate;
    private transient Date endDate;



    // Short label for the listed ids. LEAGUE_ID_ALL maps to "Follow" and any other unlisted id to
    // an empty string, never null.
    public static String getLeagueName(int leagueId)
    {
        switch (leagueId) {
            case Constants.LEAGUE_ID_ALL:
                return "Follow";
            case Constants.LEAGUE_ID_MLB:
                return "MLB";
            case Constants.LEAGUE_ID_NFL:
                return "NFL";
            case Constants.LEAGUE_ID_NCAAFB:
                return "NCAAFB";
            case Constants.LEAGUE_ID_NBA:
                return "NBA";
            case Constants.LEAGUE_ID_NCAABB:
                return "NCAABB";
            case Constants.LEAGUE_ID_NHL:
                return "NHL";
            case Constants.LEAGUE_ID_CFL:
                return "CFL";

            default:
                break;
        }

        return "";
    }

    // Static form taking a raw id. It is true only for the three NCAA football and basketball ids.
    public static boolean isNCAALeague(int leagueId) {
        return leagueId == Constants.LEAGUE_ID_NCAAFB || leagueId == Constants.LEAGUE_ID_NCAABB || leagueId == Constants.LEAGUE_ID_NCAAWBB;
    }

    // Static sport checks go through sportIDFromID, so an id missing from that table yields sport
    // 0 and fails all of them.
    public static boolean isFootballLeague(int leagueId) {
        return sportIDFromID(leagueId) == Constants.SPORT_FOOTBALL;
    }

    public static boolean isSoccerLeague(int leagueId) {
        return sportIDFromID(leagueId) == Constants.SPORT_SOCCER;
    }

    public static boolean isTennis(int leagueId) {
        return sportIDFromID(leagueId) == Constants.SPORT_TENNIS;
    }

    public static boolean isGolf(int leagueId) {
        return sportIDFromID(leagueId) == Constants.SPORT_GOLF;
    }

    public static boolean isVirtualLeague(int leagueId)
    {
        return leagueId == Constants.LEAGUE_ID_VIRTUAL_NBA || leagueId == Constants.LEAGUE_ID_VIRTUAL_NHL;
    }

    //METHODS------------------------------------------------------------------

    public Date getStartDate()
    {
        // Parses once and caches the result; a null string gives null. On a ParseException the
        // stack trace is printed and startDate stays null, so the next call tries to parse again.
        if(startDate == null && startDateStr != null) {
            if (dateFormat == null) {
                // Set to UTC so each string parses to midnight UTC of its day, whatever the device
                // time zone is.
                dateFormat = new SimpleDateFormat(formatStr);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }

            try {
                startDate = dateFormat.parse(startDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return startDate;
    }

    public Date getEndDate()
    {
        // Same lazy parse as getStartDate, reusing the shared formatter if that getter already
        // built it.
        if(endDate == null && endDateStr != null) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat(formatStr);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }

            try {
                endDate = dateFormat.parse(endDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return endDate;
    }

    public int getStartWeek() {
        return startWeek;
    }

    public int getEndWeek() {
        return endWeek;
    }

    public int getDefaultWeek() {
        return defaultWeek;
    }

    // This check and isNCAALeague go by LeagueID. The remaining instance sport checks read the
    // SportID field.
    public boolean isFootballLeague() {
        return sportIDFromID(LeagueID) == Constants.SPORT_FOOTBALL;
    }

    public boolean isNCAALeague() {
        return LeagueID == Constants.LEAGUE_ID_NCAAFB || LeagueID == Constants.LEAGUE_ID_NCAABB || LeagueID == Constants.LEAGUE_ID_NCAAWBB;
    }

    public boolean isSoccerLeague() {
        return SportID == Constants.SPORT_SOCCER;
    }

    // Soccer by SportID, with only MLS excluded.
    public boolean isSoccerLeagueWithoutMLS() {
        return SportID == Constants.SPORT_SOCCER && LeagueID != Constants.LEAGUE_ID_MLS;
    }

    // Covers every soccer league by SportID except Champions, plus four leagues matched by id.
    public boolean supportsSeasonLeaders() {
        return (SportID == Constants.SPORT_SOCCER && LeagueID != Constants.LEAGUE_ID_CHAMPIONS) || LeagueID == Constants.LEAGUE_ID_MLB || LeagueID == Constants.LEAGUE_ID_NFL || LeagueID == Constants.LEAGUE_ID_NBA || LeagueID == Constants.LEAGUE_ID_NHL;
    }

    public boolean isTennis() {
        return SportID == Constants.SPORT_TENNIS;
    }

    public boolean isGolf() {
        return SportID == Constants.SPORT_GOLF;
    }

    public boolean isSoccerOrTennis() {
        return SportID == Constants.SPORT_TENNIS || SportID == Constants.SPORT_SOCCER;
    }

    public boolean isCombat() {
        return SportID == Constants.SPORT_COMBAT;
    }

    public boolean isVirtualLeague()
    {
        return LeagueID == Constants.LEAGUE_ID_VIRTUAL_NBA || LeagueID == Constants.LEAGUE_ID_VIRTUAL_NHL;
    }

    // Builds one localized label per selectable week for NCAAFB, CFL, XFL and NFL; any other
    // league gets an empty list. For NCAAFB, CFL and NFL, an entry's index is what getPosByWeek
    // returns for its week.
    public List<String> getWeekTitles(Context context)
    {
        List<String> tmpWeekTitles = new ArrayList<>();

        int start = getStartWeek();
        int end = getEndWeek();

        switch (LeagueID)
        {
            // Regular weeks run from start up to end - 1, and the last entry is the bowl games.
            // With start 1 and end 16 that gives Week 1 to Week 15, then the bowl entry: 16 items.
            // If end <= start, only the bowl entry is added.
            case Constants.LEAGUE_ID_NCAAFB: {
                start = getStartWeek();
                end = getEndWeek();

                while(start < end) {
                    tmpWeekTitles.add(String.format(Locale.getDefault(), "%s %d", context.getString(R.string.week), start));
                    start++;
                }
                tmpWeekTitles.add(context.getString(R.string.week_bowl_games));
                break;
            }
            case Constants.LEAGUE_ID_CFL: {
                // Preseason weeks are negative numbers counting down to start. With start -3 this
                // adds pre-season 1, 2 and 3; a start of 0 or above adds none.
                for (int i = -1; i >= start; i--) {
                    tmpWeekTitles.add(String.format(Locale.getDefault(), "%s %d", context.getString(R.string.pre_season_week), Math.abs(i)));
                }

                // Regular weeks count from 1 whatever start is. Numbers 22, 23 and 24 get fixed
                // playoff labels, so an end below 22 adds no playoff entries.
                for(int i = 1; i <= end; i++)
                {
                    switch (i) {
                        case 22: {
                            tmpWeekTitles.add(context.getString(R.string.week_conf_semi_final));
                            break;
                        }
                        case 23: {
                            tmpWeekTitles.add(context.getString(R.string.week_conf_final));
                            break;
                        }
                        case 24: {
                            tmpWeekTitles.add(context.getString(R.string.week_grey_cup));
                            break;
                        }
                        default: {
                            tmpWeekTitles.add(String.format(Locale.getDefault(), "%s %d", context.getString(R.string.week), i));
                            break;
                        }
                    }
                }
                break;
            }
            // Numbered weeks stop at end - 2, and the last two entries are semi-final and final.
            // Start 1 and end 10 give Week 1 to Week 8, then the two playoff labels.
            case Constants.LEAGUE_ID_XFL: {
                start = getStartWeek();
                end = getEndWeek();

                while (start < end - 1) {
                    tmpWeekTitles.add(String.format(Locale.getDefault(), "%s %d", context.getString(R.string.week), start));
                    start++;
                }
                tmpWeekTitles.add(context.getString(R.string.week_semi_final));
                tmpWeekTitles.add(context.getString(R.string.week_final));
                break;
            }
            case Constants.LEAGUE_ID_NFL: {
                // Week -1 is the Hall of Fame week, so later preseason numbers shift down by one.
                // With start -4 the labels are Hall of Fame, then pre-season 1, 2 and 3.
                for (int i = -1; i >= start; i--) {
                    tmpWeekTitles.add(i != -1 ? String.format(Locale.getDefault(), "%s %d", context.getString(R.string.pre_season_week), Math.abs(i) - 1) : context.getString(R.string.week_hall_of_fame));
                }

                // Weeks 18 to 22 get fixed playoff labels, Pro Bowl included, whatever the end
                // week is.
                for(int i = 1; i <= end; i++)
                {
                    switch (i) {
                        case 18: {
                            tmpWeekTitles.add(context.getString(R.string.week_wild_card));
                            break;
                        }
                        case 19: {
                            tmpWeekTitles.add(context.getString(R.string.week_divisional));
                            break;
                        }
                        case 20: {
                            tmpWeekTitles.add(context.getString(R.string.week_conference));
                            break;

                        }
                        case 21: {
                            tmpWeekTitles.add(context.getString(R.string.week_pro_bowl));
                            break;
                        }
                        case 22: {
                            tmpWeekTitles.add(context.getString(R.string.week_super_bowl));
                            break;

                        }
                        default: {
                            tmpWeekTitles.add(String.format(Locale.getDefault(), "%s %d", context.getString(R.string.week), i));
                            break;
                        }
                    }
                }
                break;
            }
            default:
        }

        return tmpWeekTitles;
    }

    // Gives the index of a week in the getWeekTitles list. Leagues other than CFL, NFL and NCAAFB
    // return -1.
    public int getPosByWeek(int week)
    {
        switch (LeagueID)
        {
            case Constants.LEAGUE_ID_CFL:
            case Constants.LEAGUE_ID_NFL: {
                // Preseason entries are listed from -1 downwards, so week -1 is index 0 and week
                // -3 is index 2.
                if(week < 0)
                    return Math.abs(week) - 1;

                // Regular weeks follow the abs(start) preseason entries. With start -4, week 1
                // gives 1 + 4 - 1 = 4, right after indices 0 to 3. With start 0, week 1 maps to
                // index 0.
                return week - getStartWeek() - 1;
            }
            case Constants.LEAGUE_ID_NCAAFB: {
                // NCAAFB titles begin at start, so with start 1, week 5 is index 4.
                return week - getStartWeek();
            }
            default:
        }
        return -1;
    }

    // Inverse of getPosByWeek for leagues 2, 3 and 12. Unlisted leagues return 0.
    public int getWeekByPos(int pos)
    {
        switch (LeagueID)
        {
            case Constants.LEAGUE_ID_CFL:
            case Constants.LEAGUE_ID_NFL: {
                // Indices below abs(start) are preseason weeks. With start -4, index 2 returns
                // week -3.
                if(pos < Math.abs(getStartWeek()))
                    return -(pos + 1);
                // Past the preseason entries, start -4 and index 4 give 4 - 4 + 1 = week 1.
                return pos + getStartWeek() + 1;
            }
            case Constants.LEAGUE_ID_NCAAFB: {
                return pos + getStartWeek();
            }
            default:
        }
        return 0;
    }

    // Fixed English header for a week number, with no Context needed. Playoff rounds are counted
    // back from getEndWeek rather than taken from fixed numbers. NCAAFB, and NFL positions past
    // the end week, go on to the shared tail below; unlisted leagues return null.
    public String weekHeaderText(int position) {
        switch (LeagueID) {
            case Constants.LEAGUE_ID_NFL: {
                if (position == -1) {
                    return "HOF weekend";
                } else if (position < 0) {
                    return String.format(Locale.getDefault(), "Week P-%d", Math.abs(position) - 1);
                } else if (position <= getEndWeek() - 5) {
                    return String.format(Locale.getDefault(), "Week %d", position);
                }
                switch (getEndWeek() - position)
                {
                    case 0: return "Super Bowl";
                    case 1: return "Pro Bowl";
                    case 2: return "Conference";
                    case 3: return "Divisional";
                    case 4: return "Wild Card";
                }
                break;
            }
            case Constants.LEAGUE_ID_CFL: {
                if (position < 0) {
                    // Unlike NFL there is no Hall of Fame slot, so -2 gives Week P-2.
                    return String.format(Locale.getDefault(), "Week P-%d", Math.abs(position));
                } else if (position <= getEndWeek() - 3) {
                    return String.format(Locale.getDefault(), "Week %d", position);
                }

                switch (getEndWeek() - position) {
                    case 0: {
                        return "Grey Cup";
                    }
                    case 1: {
                        return "Conf Final";
                    }
                    case 2: {
                        return "Conf Semi-Final";
                    }
                }
                return null;
            }
            case Constants.LEAGUE_ID_XFL: {
                if (position < 0) {
                    return String.format(Locale.getDefault(), "Week P-%d", Math.abs(position));
                } else if (position <= getEndWeek() - 2) {
                    return String.format(Locale.getDefault(), "Week %d", position);
                }

                switch (getEndWeek() - position) {
                    case 0: {
                        return "Final";
                    }
                    case 1: {
                        return "Semi-Final";
                    }
                }
                return null;
            }
            case Constants.LEAGUE_ID_NCAAFB:
                break;
            default:
                return null;
        }

        // Shared tail for NCAAFB and for NFL positions past the end week. Only the end week itself
        // is Bowl Games; the rest come out as Week N.
        if (getEndWeek() == position) {
            return "Bowl Games";
        }

        return String.format(Locale.getDefault(), "Week %d", position);
    }

    // Localized short label for a schedule week: a numbered week becomes the bare number and a
    // special week a string resource. NFL playoffs use fixed numbers 18 to 22, while CFL and XFL
    // count back from getEndWeek. Unlisted leagues, and CFL or XFL positions past the end week,
    // return null.
    public String weekScheduleText(int position, Context context) {
        switch (LeagueID) {
            case Constants.LEAGUE_ID_NFL: {
                if (position == -1) {
                    return context.getString(R.string.week_hall_of_fame);
                } else if (position < 0) {
                    // NFL preseason numbers again skip the Hall of Fame slot, so -3 returns "2".
                    return String.valueOf(Math.abs(position) - 1);
                } else if (position == 18) {
                    return context.getString(R.string.week_wild_card);
                } else if (position == 19) {
                    return context.getString(R.string.week_divisional);
                } else if (position == 20) {
                    return context.getString(R.string.week_conference);
                } else if (position == 21) {
                    return context.getString(R.string.week_pro_bowl);
                } else if (position == 22) {
                    return context.getString(R.string.week_super_bowl);
                } else {
                    return String.valueOf(position);
                }
            }
            case Constants.LEAGUE_ID_CFL: {
                if (position < 0) {
                    return String.valueOf(Math.abs(position));
                } else if (position <= getEndWeek() - 3) {
                    return String.valueOf(position);
                } else {
                    switch (getEndWeek() - position) {
                        case 0: {
                            return context.getString(R.string.week_grey_cup);
                        }
                        case 1: {
                            return context.getString(R.string.week_conf_final);
                        }
                        case 2: {
                            return context.getString(R.string.week_conf_semi_final);
                        }
                    }
                }
                break;
            }
            case Constants.LEAGUE_ID_XFL: {
                if (position < 0) {
                    return String.valueOf(Math.abs(position));
                } else if (position <= getEndWeek() - 2) {
                    return String.valueOf(position);
                } else {
                    switch (getEndWeek() - position) {
                        case 0: {
                            return context.getString(R.string.week_final);
                        }
                        case 1: {
                            return context.getString(R.string.week_semi_final);
                        }
                    }
                }
                break;
            }
            // Unlike the other cases, NCAAFB returns a full "Week N" string rather than the bare
            // number.
            case Constants.LEAGUE_ID_NCAAFB: {
                if (getEndWeek() == position) {
                    return context.getString(R.string.week_bowl_games);
                }
                return String.format(Locale.getDefault(), "Week %d", position);
            }
            default:
        }

        return null;
    }

    // Static NFL header keyed on fixed week numbers, for callers without a League instance. Any
    // other league returns null, and so does any NFL position above 22, because the inner switch
    // finds no match and control falls through to the default.
    public static String getHeaderText(int leagueId, int position) {
        switch (leagueId) {
            case Constants.LEAGUE_ID_NFL: {
                if (position == -1) {
                    return "HOF weekend";
                } else if (position < 0) {
                    return String.format(Locale.getDefault(), "Week P-%d", Math.abs(position) - 1);
                } else if (position <= 17) {
                    return String.format(Locale.getDefault(), "Week %d", position);
                }

                switch (position) {
                    //////////NFL Weeks//////////
                    case 18: {
                        return "Wild Card";
                    }
                    case 19: {
                        return "Divisional";

                    }
                    case 20: {
                        return "Conference";

                    }
                    case 21: {
                        return "Pro Bowl";
                    }
                    case 22: {
                        return "Super Bowl";
                    }
                }
            }
            default:
        }
        return null;
    }

    // True for the named soccer ids and four literal ids; any other id returns false.
    public static boolean hasLogo(int leagueId)
    {
        return leagueId == Constants.LEAGUE_ID_MLS || leagueId == Constants.LEAGUE_ID_EPL || leagueId == Constants.LEAGUE_ID_WORLD_CUP || leagueId == Constants.LEAGUE_ID_BBVA || leagueId == Constants.LEAGUE_ID_SERIE_A
                || leagueId == Constants.LEAGUE_ID_BUNDESLIGA || leagueId == Constants.LEAGUE_ID_LIGUE_ONE || leagueId == Constants.LEAGUE_ID_EURO || leagueId == Constants.LEAGUE_ID_CHAMPIONS
                || leagueId == 63 || leagueId == 64 || leagueId == 65 || leagueId == 66;
    }

    public static boolean isInternationalSoccerCompetition(int leagueId) {
        return leagueId == Constants.LEAGUE_ID_EURO || leagueId == Constants.LEAGUE_ID_WORLD_CUP;
    }

    // Only MLB, NFL, NBA and NHL qualify.
    public static boolean supportsPlayerTracking(int leagueId) {
        return leagueId == Constants.LEAGUE_ID_MLB || leagueId == Constants.LEAGUE_ID_NFL || leagueId == Constants.LEAGUE_ID_NBA || leagueId == Constants.LEAGUE_ID_NHL;
    }

    // Maps a league id to its sport constant for the static sport checks and the instance
    // isFootballLeague. An unlisted id returns 0.
    public static int sportIDFromID(int leagueId) {
        switch (leagueId) {
            case Constants.LEAGUE_ID_FORUMLAONE:
            case Constants.LEAGUE_ID_NASCAR:
                return Constants.SPORT_AUTO_RACING;
            case Constants.LEAGUE_ID_WTA:
            case Constants.LEAGUE_ID_ATP:
                return Constants.SPORT_TENNIS;
            case Constants.LEAGUE_ID_LPGA:
            case Constants.LEAGUE_ID_PGA:
                return Constants.SPORT_GOLF;
            case Constants.LEAGUE_ID_BOXING:
            case Constants.LEAGUE_ID_MMA:
                return Constants.SPORT_COMBAT;
            case Constants.LEAGUE_ID_XFL:
                return Constants.SPORT_FOOTBALL;
            case Constants.LEAGUE_ID_VIRTUAL_NBA:
                return Constants.SPORT_BASKETBALL;
            case Constants.LEAGUE_ID_VIRTUAL_NHL:
                return Constants.SPORT_HOCKEY;
            case Constants.LEAGUE_ID_NCAAFB:
            case Constants.LEAGUE_ID_NFL:
            case Constants.LEAGUE_ID_CFL:
                return Constants.SPORT_FOOTBALL;
            case Constants.LEAGUE_ID_NBA:
            case Constants.LEAGUE_ID_NCAABB:
            case Constants.LEAGUE_ID_WNBA:
            case Constants.LEAGUE_ID_NCAAWBB:
                return Constants.SPORT_BASKETBALL;
            case Constants.LEAGUE_ID_NHL:
                return Constants.SPORT_HOCKEY;
            case Constants.LEAGUE_ID_MLB:
                return Constants.SPORT_BASEBALL;
            case Constants.LEAGUE_ID_MLS:
            case Constants.LEAGUE_ID_EPL:
            case Constants.LEAGUE_ID_WORLD_CUP:
            case Constants.LEAGUE_ID_BBVA:
            case Constants.LEAGUE_ID_SERIE_A:
            case Constants.LEAGUE_ID_BUNDESLIGA:
            case Constants.LEAGUE_ID_LIGUE_ONE:
            case Constants.LEAGUE_ID_CHAMPIONS:
            case Constants.LEAGUE_ID_EURO:
            case Constants.LEAGUE_ID_MEXICOLIGA:
            case Constants.LEAGUE_ID_WOMEN_WORLD_CUP:
                return Constants.SPORT_SOCCER;
        }
        return 0;
    }

    // Takes a boxed Integer. The null check must come first, because switching on a null Integer
    // unboxes it and throws NullPointerException. Null and LEAGUE_ID_ALL both give "All Leagues";
    // unlisted ids give an empty string.
    public static String getLeaguePickHistoryName(Integer leagueId) {
        if (leagueId == null){
            return "All Leagues";
        }

        switch (leagueId)
        {
            case Constants.LEAGUE_ID_ALL:
                return "All Leagues";
            case Constants.LEAGUE_ID_MLB:
                return "MLB";
            case Constants.LEAGUE_ID_NFL:
                return "NFL";
            case Constants.LEAGUE_ID_NCAAFB:
                return "NCAA football";
            case Constants.LEAGUE_ID_NBA:
                return "NBA";
            case Constants.LEAGUE_ID_NCAABB:
                return "NCAA men b'ball";
            case Constants.LEAGUE_ID_NHL:
                return "NHL";
            case Constants.LEAGUE_ID_CFL:
                return "Canadian football";
            default:
                return "";
        }
    }

    // Compared with supportsPlayerTracking, this list adds NCAABB and WNBA and leaves out NHL.
    public static boolean supportsDayWeekLeaders(int leagueId) {
        return leagueId == Constants.LEAGUE_ID_MLB || leagueId == Constants.LEAGUE_ID_NFL || leagueId == Constants.LEAGUE_ID_NBA || leagueId == Constants.LEAGUE_ID_NCAABB || leagueId == Constants.LEAGUE_ID_WNBA;
    }

    // Nested Settings object. Gson matches these lowercase fields to JSON keys of the same
    // spelling, and the tour dates stay as raw strings.
    public static class LeagueSettings {
        public String seriesTitles;
        public String tourEndDate;
        public String tourStartDate;
    }

}
