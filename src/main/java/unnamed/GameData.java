/*
 * Holds one round's shared state (the shuffled deck, the last play and its seat, the landlord
 * seat, the base and the multiple) and the static card rules that work on it. shuffle must run
 * first: it fills deck and resets the rest, and hand and bottom then hand out sorted copies of
 * fixed deck slices. kind turns a play into {type, top rank, card count} from per-rank counts,
 * beats compares two such triples, and hint searches a hand's counts for a play that beats the
 * table. record doubles multiple for a bomb or rocket, and points scales base by it.
 */
package unnamed;

import java.util.Random;

/** The round's cards and the card rules. Card ids 0..51 have rank id/4 ('3'..'2'), 52/53 are the jokers. */
public final class GameData {

  /**
   * Play types put in kind's first slot. Codes 1 to 12 also index GROUP and WING, and SINGLE to
   * TRIPLE equal their card counts, so kind can use the count as the type.
   */
  public static final int SINGLE = 1, PAIR = 2, TRIPLE = 3, TRIPLE_ONE = 4, TRIPLE_PAIR = 5, STRAIGHT = 6,
      PAIRS = 7, TRIPLES = 8, PLANE_ONE = 9, PLANE_PAIR = 10, FOUR_TWO = 11, FOUR_PAIRS = 12, BOMB = 13, ROCKET = 14;

  // Per type: cards per rank in the main group, and cards per wing (0 = no wings).
  private static final int[] GROUP = {0, 1, 2, 3, 3, 3, 1, 2, 3, 3, 3, 4, 4};
  /**
   * E.g. PLANE_PAIR (10) has GROUP 3 and WING 2, so each triple carries one pair; FOUR_TWO (11)
   * has WING 1, and hint asks it for two such single wings.
   */
  private static final int[] WING = {0, 0, 0, 0, 1, 2, 0, 0, 0, 1, 2, 1, 2};
  /**
   * Indexed by rank, so entries 13 and 14 name the two jokers.
   */
  private static final String[] NAMES = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2",
      "小王", "大王"};

  /**
   * A permutation of ids 0..53 once shuffle has run.
   */
  public int[] deck = new int[54];
  /**
   * null after shuffle, meaning nothing has been played yet.
   */
  public int[] lastCards;
  public int lastSeat;
  /**
   * -1 until a seat becomes landlord.
   */
  public int landlord = -1;
  public int base;
  /**
   * Doubled by record for each bomb or rocket and reset to 1 by shuffle.
   */
  public int multiple = 1;

  public void shuffle(Random r) {
    for (int i = 0; i < 54; i++) {
      deck[i] = i;
    }
    // Fisher–Yates: each position from 53 down swaps with an index drawn from 0..i, so with a
    // uniform r every order is equally likely.
    for (int i = 53; i > 0; i--) {
      int j = r.nextInt(i + 1);
      int t = deck[i];
      deck[i] = deck[j];
      deck[j] = t;
    }
    lastCards = null;
    lastSeat = 0;
    landlord = -1;
    base = 0;
    multiple = 1;
  }

  /**
   * Seats 0, 1 and 2 get deck positions 0..16, 17..33 and 34..50; bottom takes the last three,
   * 51..53.
   */
  public int[] hand(int seat) {
    return part(17 * seat, 17);
  }

  public int[] bottom() {
    return part(51, 3);
  }

  /**
   * Copies before sorting, so deck keeps its dealt order.
   */
  private int[] part(int from, int n) {
    int[] a = new int[n];
    System.arraycopy(deck, from, a, 0, n);
    sort(a);
    return a;
  }

  /**
   * Keeps the array itself, not a copy. A play that kind rejects leaves multiple unchanged; k[0]
   * >= BOMB covers both BOMB and ROCKET.
   */
  public void record(int seat, int[] cards) {
    lastCards = cards;
    lastSeat = seat;
    int[] k = kind(cards);
    if (k != null && k[0] >= BOMB) {
      multiple *= 2;
    }
  }

  public int points(int winner) {
    // E.g. base 3 after one bomb (multiple 2) gives 12: +12 when the landlord seat wins, -12 for
    // any other winner.
    int p = base * multiple * 2;
    return winner == landlord ? p : -p;
  }

  public static int rank(int card) {
    // Ids 0..3 give rank 0 ('3') and 48..51 give rank 12 ('2'); ids 52 and 53 give 13 and 14.
    return card < 52 ? card / 4 : card - 39;
  }

  public static String name(int card) {
    return NAMES[rank(card)];
  }

  /** Card ids already ascend with rank, so sorting by id is enough. */
  public static void sort(int[] cards) {
    for (int i = 1; i < cards.length; i++) {
      int v = cards[i];
      int j = i - 1;
      while (j >= 0 && cards[j] > v) {
        cards[j + 1] = cards[j];
        j--;
      }
      cards[j + 1] = v;
    }
  }

  private static int[] counts(int[] cards) {
    // c[r] counts the cards of rank r; the 15 slots cover ranks 0..12 and the two jokers.
    int[] c = new int[15];
    for (int i = 0; i < cards.length; i++) {
      c[rank(cards[i])]++;
    }
    return c;
  }

  /** Highest top rank of len consecutive ranks each with at least g cards, or -1. Sequences stop at 'A'. */
  private static int run(int[] c, int g, int len) {
    // The top starts at 14 for a single rank, so 2s and jokers count, but at 11 ('A') for runs.
    // The bound top >= len-1 keeps top-i at 0 or above. E.g. 3-4-5-6-7 with g 1 and len 5 fails
    // for tops 11 down to 5 and returns 4.
    for (int top = len == 1 ? 14 : 11; top >= len - 1; top--) {
      int i = 0;
      while (i < len && c[top - i] >= g) {
        i++;
      }
      if (i == len) {
        return top;
      }
    }
    return -1;
  }

  public static int[] kind(int[] cards) {
    int n = cards == null ? 0 : cards.length;
    if (n == 0) {
      return null;
    }
    int[] c = counts(cards);
    int distinct = 0;
    boolean even = true;
    for (int r = 0; r < 15; r++) {
      if (c[r] > 0) {
        distinct++;
        even &= c[r] % 2 == 0;
      }
    }
    int type = 0;
    int m = -1;
    // The checks run in a fixed order and the first match wins. A run check needs len ranks of at
    // least g cards in exactly n cards, so each run rank holds exactly g.
    if (n == 2 && c[13] == 1 && c[14] == 1) {
      type = ROCKET;
      m = 14;
    } else if (n <= 4 && distinct == 1) {
      type = n == 4 ? BOMB : n;
      m = rank(cards[0]);
    } else if (n >= 5 && (m = run(c, 1, n)) >= 0) {
      type = STRAIGHT;
    } else if (n >= 6 && n % 2 == 0 && (m = run(c, 2, n / 2)) >= 0) {
      type = PAIRS;
    } else if (n >= 6 && n % 3 == 0 && (m = run(c, 3, n / 3)) >= 0) {
      type = TRIPLES;
    } else if (n == 4 && (m = run(c, 3, 1)) >= 0) {
      type = TRIPLE_ONE;
    } else if (n == 5 && distinct == 2 && (m = run(c, 3, 1)) >= 0 && c[m] == 3) {
      type = TRIPLE_PAIR;
    } else if (n == 6 && (m = run(c, 4, 1)) >= 0) {
      type = FOUR_TWO;
    } else if (n == 8 && distinct == 3 && even && (m = run(c, 4, 1)) >= 0) {
      type = FOUR_PAIRS;
    } else if (n >= 8 && n % 4 == 0 && (m = run(c, 3, n / 4)) >= 0) {
      type = PLANE_ONE;
    } else if (n >= 10 && n % 5 == 0 && (m = run(c, 3, n / 5)) >= 0) {
      // every triple exactly three cards, every other rank made of pairs
      for (int r = 0; r < 15; r++) {
        // E.g. n 10 with m 4: ranks 3 and 4 form the run, and every other rank must hold an even
        // count.
        boolean inRun = r <= m && r > m - n / 5;
        if (inRun ? c[r] != 3 : c[r] % 2 != 0) {
          return null;
        }
      }
      type = PLANE_PAIR;
    }
    return type == 0 ? null : new int[] {type, m, n};
  }

  public static boolean beats(int[] cards, int[] table) {
    int[] k = kind(cards);
    if (k == null) {
      return false;
    }
    // An empty or unclassifiable table lets any valid play through.
    int[] t = table == null || table.length == 0 ? null : kind(table);
    if (t == null || k[0] == ROCKET) {
      return true;
    }
    if (t[0] == ROCKET) {
      return false;
    }
    if (k[0] == BOMB) {
      return t[0] != BOMB || k[1] > t[1];
    }
    // Otherwise the type, the count and a higher top rank decide: 5553 (top 2) beats 444K (top 1).
    return k[0] == t[0] && k[2] == t[2] && k[1] > t[1];
  }

  /**
   * Whether rank r can give g cards at preference pass p: pass 0 only exact groups, pass 1 anything but
   * a bomb or half a rocket, pass 2 anything.
   */
  private static boolean ok(int[] c, int r, int g, int p, boolean rocket) {
    // E.g. a rank holding three cards asked for g 1 is refused at pass 0 (not exact) and allowed
    // at pass 1; a rank of four is allowed only at pass 2.
    return c[r] >= g && (p == 2 || c[r] < 4 && !(rocket && r >= 13)) && (p > 0 || c[r] == g);
  }

  /** Takes pick[rank] cards of each rank from hand. */
  private static int[] take(int[] hand, int[] pick) {
    // pick[r] is counted down while copying, so pick ends all zeros. Each pick[r] must not exceed
    // the hand's cards of rank r, since res is sized by the sum.
    int n = 0;
    for (int r = 0; r < 15; r++) {
      n += pick[r];
    }
    int[] res = new int[n];
    n = 0;
    for (int i = 0; i < hand.length; i++) {
      int r = rank(hand[i]);
      if (pick[r] > 0) {
        pick[r]--;
        res[n++] = hand[i];
      }
    }
    sort(res);
    return res;
  }

  public static int[] hint(int[] hand, int[] table) {
    if (hand == null || hand.length == 0) {
      return null;
    }
    int[] c = counts(hand);
    boolean rocket = c[13] + c[14] == 2;
    int[] pick = new int[15];
    int[] t = table == null || table.length == 0 ? null : kind(table);
    if (t == null) {
      if (kind(hand) != null) {
        return take(hand, c); // the whole hand is one play: go out
      }
      // Leads with the lowest rank that is neither a four nor one joker of a held rocket.
      int r = 0;
      while (r < 15 && (c[r] == 0 || c[r] == 4 || rocket && r >= 13)) {
        r++;
      }
      if (r == 15) { // only bombs (and a rocket) left
        r = 0;
        while (c[r] != 4) {
          r++;
        }
      }
      pick[r] = c[r];
      // A triple takes the lowest rank holding exactly one card as its wing, e.g. 333 + 5 from 333
      // 5 77.
      for (int s = 0; c[r] == 3 && s < 15; s++) {
        if (s != r && ok(c, s, 1, 0, rocket)) {
          pick[s] = 1;
          break;
        }
      }
      return take(hand, pick);
    }
    if (t[0] == ROCKET) {
      return null;
    }
    if (t[0] != BOMB) {
      // len counts the main-group ranks: a 10-card PLANE_PAIR gives 10 / (3 + 2) = 2 triples and
      // nw 2 pairs. FOUR_TWO and FOUR_PAIRS keep one four and two wings.
      int g = GROUP[t[0]];
      int w = WING[t[0]];
      int len = t[0] >= FOUR_TWO ? 1 : t[2] / (g + w);
      int nw = t[0] >= FOUR_TWO ? 2 : w > 0 ? len : 0;
      for (int p = 0; p < 3; p++) {
        // Within each pass, the lowest top rank above the table's is tried first. m - k stays at 0
        // or above because a table run's top is at least len - 1.
        for (int m = t[1] + 1; m <= (len == 1 ? 14 : 11); m++) {
          pick = new int[15];
          int k = 0;
          while (k < len && ok(c, m - k, g, p, rocket)) {
            pick[m - k++] = g;
          }
          int got = 0;
          for (int wp = 0; k == len && wp < 3; wp++) {
            for (int r = 0; r < 15 && got < nw; r++) {
              if (pick[r] == 0 && ok(c, r, w, wp, rocket)) {
                pick[r] = w;
                got++;
              }
            }
          }
          if (k == len && got == nw) {
            int[] res = take(hand, pick);
            // The picked cards are still checked with beats; on failure, the search moves to the
            // next top rank or pass.
            if (beats(res, table)) {
              return res;
            }
          }
        }
      }
    }
    pick = new int[15];
    // Bombs come next: the lowest four above the table bomb's rank, or the lowest four of any rank
    // against a non-bomb.
    for (int r = t[0] == BOMB ? t[1] + 1 : 0; r < 13; r++) {
      if (c[r] == 4) {
        pick[r] = 4;
        return take(hand, pick);
      }
    }
    if (!rocket) {
      return null;
    }
    pick[13] = pick[14] = 1;
    return take(hand, pick);
  }

  public static int chooseBid(int[] hand, int bidLevel) {
    int[] c = counts(hand);
    // Big joker 4, small joker 3, each '2' 2, each 'A' 1, plus 4 for each four of a kind.
    int s = c[14] * 4 + c[13] * 3 + c[12] * 2 + c[11];
    for (int r = 0; r < 13; r++) {
      if (c[r] == 4) {
        s += 4;
      }
    }
    int wish = s >= 11 ? 3 : s >= 8 ? 2 : s >= 6 ? 1 : 0;
    // E.g. both jokers and two 2s score 11, so wish is 3; wish is returned only when it is above
    // bidLevel, else 0.
    return wish > bidLevel ? wish : 0;
  }
}
