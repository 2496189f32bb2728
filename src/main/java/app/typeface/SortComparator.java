/*
 * One Comparator whose kind picks which object types are compared and how. Every case casts both
 * arguments, so a kind that does not match the elements throws ClassCastException. Kinds 11 to 16
 * order TrackScore values; kind 9 creates them to pick each list's best element before comparing
 * the lists. Kinds without a case, such as 1 or any value above 17, fall to the default, which
 * orders StatusHolder objects by score.
 */
package app.typeface;

import app.events.PositionedEvent;
import app.events.TimedEvent;
import app.layout.LayoutCandidate;
import app.list.ListEntry;
import app.ordering.ComparisonSteps;
import app.ordering.SortOrder;
import app.status.StatusHolder;
import app.tracks.RankedTrack;
import app.tracks.SelectionDefaults;
import app.tracks.TrackCandidate;
import app.tracks.TrackScore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int type) {
        this.kind = type;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int kind  = this.kind;
        int res = 0;
        switch (kind) {
            case 0:
                byte[] arr1 = (byte[]) o1;
                byte[] arr2 = (byte[]) o2;

                // For byte arrays, the shorter array sorts first. Arrays of equal length compare
                // their first differing bytes as signed values. Example: {1, 2} vs {1, 5} gives
                // -3, a 2-byte vs a 3-byte array gives -1, and identical arrays give 0.
                if (arr1.length == arr2.length) {
                    for (int i = 0; i < arr1.length; i++) {
                        byte a = arr1[i];
                        byte b = arr2[i];
                        if (a != b) {
                            res = a - b;
                            break;
                        }
                    }
                    return res;
                }
                res = arr1.length - arr2.length;
                return res;
            case 2:
                LayoutCandidate candidate1 = (LayoutCandidate) o1;
                LayoutCandidate candidate2 = (LayoutCandidate) o2;
                // The arguments are swapped, so higher priority sorts first.
                return Integer.compare(candidate2.priority, candidate1.priority);
            case 3:
                PositionedEvent event1 = (PositionedEvent) o1;
                PositionedEvent event2 = (PositionedEvent) o2;
                return Integer.compare(event1.source.index, event2.source.index);
            case 4:
                TimedEvent timed1 = (TimedEvent) o1;
                TimedEvent timed2 = (TimedEvent) o2;
                return Long.compare(timed1.time, timed2.time);
            case 5:
                ListEntry entry1 = (ListEntry) o1;
                ListEntry entry2 = (ListEntry) o2;
                // The subtraction is reversed, so larger size sorts first.
                return entry2.size - entry1.size;
            case 6:
                List groups1 = (List) o1;
                List groups2 = (List) o2;
                // Each list is represented by its first element, so an empty list throws
                // IndexOutOfBoundsException.
                return ((TrackCandidate) groups1.get(0)).compareWith((TrackCandidate) groups2.get(0));
            case 7:
                Integer index1 = (Integer) o1;
                Integer index2 = (Integer) o2;
                SortOrder order = SelectionDefaults.order;
                // -1 sorts before every other index and ties with itself; other indexes sort
                // ascending. Example: -1 vs 3 gives -1, and 5 vs 2 gives 3.
                if (index1.intValue() == -1) {
                    if (index2.intValue() != -1)
                        res = -1;
                } else if (index2.intValue() == -1)
                    res = 1;
                else
                    res = index1.intValue() - index2.intValue();
                return res;
            case 8:
                Integer other1 = (Integer) o1;
                Integer other2 = (Integer) o2;
                SortOrder defaultOrder = SelectionDefaults.order;
                // Every pair compares equal, so a stable sort keeps the input order.
                return 0;
            case 9:
                List tracks1 = (List) o1;
                List tracks2 = (List) o2;
                // Picks each list's highest-ranked score. Collections.max throws
                // NoSuchElementException on an empty list.
                TrackScore best1 = (TrackScore) Collections.max(tracks1, new SortComparator(11));
                TrackScore best2 = (TrackScore) Collections.max(tracks2, new SortComparator(12));
                // Lists are compared first by their best ranks, then by their sizes, then by their
                // highest-valued scores compared by value.
                return ComparisonSteps.begin(new SortComparator(13).compare(best1, best2)).thenInts(tracks1.size(), tracks2.size()).thenBy((TrackScore) Collections.max(tracks1, new SortComparator(14)), (TrackScore) Collections.max(tracks2, new SortComparator(15)), new SortComparator(16)).result();
            case 10:
                List ranked1 = (List) o1;
                List ranked2 = (List) o2;
                // Picks each list's maximum by RankedTrack's natural ordering, then compares the
                // two maxima.
                return ((RankedTrack) Collections.max(ranked1)).compareWith((RankedTrack) Collections.max(ranked2));
            case 11:
                return TrackScore.compareByRank((TrackScore) o1, (TrackScore) o2);
            case 12:
                return TrackScore.compareByRank((TrackScore) o1, (TrackScore) o2);
            case 13:
                return TrackScore.compareByRank((TrackScore) o1, (TrackScore) o2);
            case 14:
                return TrackScore.compareByValue((TrackScore) o1, (TrackScore) o2);
            case 15:
                return TrackScore.compareByValue((TrackScore) o1, (TrackScore) o2);
            case 16:
                return TrackScore.compareByValue((TrackScore) o1, (TrackScore) o2);
            case 17:
                StatusHolder holder1 = (StatusHolder) o1;
                StatusHolder holder2 = (StatusHolder) o2;
                // Ascending by rank.
                return holder1.rank - holder2.rank;
            default:
                StatusHolder status1 = (StatusHolder) o1;
                StatusHolder status2 = (StatusHolder) o2;
                // Ascending by score; Float.compare also puts NaN after every other value and -0.0
                // before 0.0.
                return Float.compare(status1.score, status2.score);
        }
    }
}
