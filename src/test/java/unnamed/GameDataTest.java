/*
 * Unit tests for GameData's static card rules and its per-deal state: how hands are classified by
 * kind, beats comparisons, hint choice, bid choice and scoring. Helper c builds sorted card ids
 * from ranks so that each case reads as ranks, and k checks kind's three-field result. The hints
 * test also plays 300 seeded random games with hint for every seat. The scoring test drives record
 * and shuffle on one GameData instance.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameData.*;

import java.util.Random;
import org.junit.Test;

public class GameDataTest {

  /** Distinct card ids for the given ranks (13 = small joker, 14 = big joker), sorted. */
  static int[] c(int... ranks) {
    // Counts per rank so that repeated ranks get distinct ids: rank r maps to r*4 plus the number
    // of earlier r's, and jokers 13 and 14 map to 52 and 53, so c(5, 5) gives 20 and 21.
    int[] used = new int[15];
    int[] a = new int[ranks.length];
    for (int i = 0; i < a.length; i++) {
      int r = ranks[i];
      a[i] = r >= 13 ? r + 39 : r * 4 + used[r]++;
    }
    sort(a);
    return a;
  }

  static void k(int type, int main, int[] cards) {
    // kind returns {type, main rank, card count}, or null when the cards form no play.
    int[] k = kind(cards);
    assertNotNull(k);
    assertArrayEquals(new int[] {type, main, cards.length}, k);
  }

  @Test
  public void kinds() {
    k(ROCKET, 14, c(13, 14));
    k(BOMB, 4, c(4, 4, 4, 4));
    k(SINGLE, 12, c(12));
    k(PAIR, 5, c(5, 5));
    k(TRIPLE, 8, c(8, 8, 8));
    k(TRIPLE_ONE, 3, c(3, 3, 3, 0));
    k(TRIPLE_PAIR, 6, c(1, 1, 6, 6, 6));
    k(STRAIGHT, 4, c(0, 1, 2, 3, 4));
    k(STRAIGHT, 11, c(5, 6, 7, 8, 9, 10, 11));
    k(PAIRS, 2, c(0, 0, 1, 1, 2, 2));
    k(TRIPLES, 6, c(5, 5, 5, 6, 6, 6));
    k(PLANE_ONE, 2, c(1, 1, 1, 2, 2, 2, 4, 7));
    k(PLANE_PAIR, 2, c(0, 0, 0, 1, 1, 1, 2, 2, 2, 4, 4, 5, 5, 8, 8));
    k(FOUR_TWO, 2, c(2, 2, 2, 2, 0, 5));
    k(FOUR_PAIRS, 1, c(1, 1, 1, 1, 2, 2, 3, 3));
    // Ids for ranks 4, 2, 3, 0, 1, out of order: kind must still see a straight led by rank 4 and
    // leave the caller's array as it was.
    int[] mixed = {16, 8, 12, 0, 4};
    k(STRAIGHT, 4, mixed);
    assertArrayEquals(new int[] {16, 8, 12, 0, 4}, mixed);
    // Each entry must give null, including rank 12 or jokers inside a straight, four singles, two
    // pairs, a triple with two odd singles, the empty array and null.
    int[][] bad = {c(8, 9, 10, 11, 12), c(10, 11, 12, 13, 14), c(9, 10, 11, 13, 14), c(0, 1, 2, 3),
        c(0, 0, 1, 1), c(0, 1), c(0, 0, 0, 1, 2), c(0, 0, 0, 0, 1), c(11, 11, 12, 12, 13, 14),
        c(0, 0, 0, 1, 1, 1, 2, 3, 3, 5), new int[0], null};
    for (int i = 0; i < bad.length; i++) {
      assertNull("bad " + i, kind(bad[i]));
    }
  }

  @Test
  public void comparisons() {
    assertTrue(beats(c(9), c(8)));
    assertFalse(beats(c(8), c(9)));
    assertFalse(beats(c(8), c(8)));
    assertTrue(beats(c(14), c(13)));
    assertTrue(beats(c(1, 2, 3, 4, 5), c(0, 1, 2, 3, 4)));
    assertFalse(beats(c(1, 2, 3, 4, 5, 6), c(0, 1, 2, 3, 4)));
    assertFalse(beats(c(9, 9), c(5)));
    assertFalse(beats(c(9, 9, 9, 1), c(5, 5, 5, 2, 2)));
    assertTrue(beats(c(6, 6, 6, 0), c(5, 5, 5, 12)));
    assertTrue(beats(c(0, 0, 0, 0), c(3, 4, 5, 6, 7, 8)));
    assertFalse(beats(c(3, 4, 5, 6, 7, 8), c(0, 0, 0, 0)));
    assertTrue(beats(c(6, 6, 6, 6), c(5, 5, 5, 5)));
    assertFalse(beats(c(4, 4, 4, 4), c(5, 5, 5, 5)));
    assertTrue(beats(c(13, 14), c(12, 12, 12, 12)));
    assertFalse(beats(c(12, 12, 12, 12), c(13, 14)));
    // Against null or an empty table any legal kind beats; c(0, 1) is no kind, so it loses even
    // then.
    assertTrue(beats(c(0, 0, 0, 1), null));
    assertTrue(beats(c(13, 14), new int[0]));
    assertFalse(beats(c(0, 1), null));
  }

  @Test
  public void hints() {
    assertArrayEquals(c(0, 0), hint(c(0, 0, 3, 5, 5, 5, 7), null));
    assertArrayEquals(c(2, 2, 2, 4), hint(c(2, 2, 2, 4, 6, 6), null));
    assertArrayEquals(c(5), hint(c(0, 0, 0, 0, 5, 7, 9), null));
    assertArrayEquals(c(3, 4, 5, 6, 7), hint(c(3, 4, 5, 6, 7), null));
    assertArrayEquals(c(9), hint(c(3, 3, 9, 13, 14), c(2)));
    assertArrayEquals(c(6, 6), hint(c(1, 1, 4, 4, 4, 6, 6), c(2, 2)));
    assertArrayEquals(c(1, 2, 3, 4, 5), hint(c(1, 2, 3, 4, 5, 6, 7, 9), c(0, 1, 2, 3, 4)));
    assertArrayEquals(c(3, 3, 3, 4, 4, 4, 8, 9),
        hint(c(3, 3, 3, 4, 4, 4, 8, 9, 12, 12), c(0, 0, 0, 1, 1, 1, 5, 6)));
    assertArrayEquals(c(2, 2, 5, 5, 5), hint(c(2, 2, 5, 5, 5, 9), c(0, 0, 0, 1, 1)));
    assertArrayEquals(c(7, 7, 7, 7), hint(c(0, 3, 7, 7, 7, 7), c(10, 10)));
    assertArrayEquals(c(6, 6, 6, 6), hint(c(6, 6, 6, 6, 13, 14), c(5, 5, 5, 5)));
    assertArrayEquals(c(13, 14), hint(c(6, 6, 6, 6, 13, 14), c(8, 8, 8, 8)));
    assertNull(hint(c(12, 12, 12, 12), c(13, 14)));
    assertNull(hint(c(0, 1, 2), c(12)));
    // Play whole random games with hint: every play is legal, from the hand, and beats the table.
    Random rnd = new Random(7);
    GameData g = new GameData();
    ClientSession s = new ClientSession(false);
    for (int game = 0; game < 300; game++) {
      g.shuffle(rnd);
      int[][] h = {g.hand(0), g.hand(1), g.hand(2)};
      int seat = 0;
      while (h[seat].length > 0) {
        // The table is free (null) before any play and when the last play was this seat's own,
        // meaning both others passed.
        int[] table = g.lastCards == null || g.lastSeat == seat ? null : g.lastCards;
        int[] p = hint(h[seat], table);
        // A seat facing a free table must always get a hint; only when following may hint return
        // null, which is treated as a pass.
        assertTrue(table != null || p != null);
        if (p != null) {
          assertTrue(beats(p, table));
          s.cards = h[seat];
          // remove leaves the rest of the hand in s.cards, which becomes the seat's new hand
          // below.
          s.remove(p);
          int[] back = new int[h[seat].length]; // what is left and the play give the hand back
          System.arraycopy(s.cards, 0, back, 0, s.cards.length);
          System.arraycopy(p, 0, back, s.cards.length, p.length);
          sort(back);
          assertArrayEquals("play not from hand", h[seat], back);
          h[seat] = s.cards;
          g.record(seat, p);
        }
        // A seat that has just emptied its hand keeps the turn, so the while condition sees length
        // 0 and the game ends.
        seat = h[seat].length == 0 ? seat : (seat + 1) % 3;
      }
    }
  }

  @Test
  public void bids() {
    int[] strong = c(13, 14, 12, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 1);
    int[] weak = c(0, 0, 1, 2, 3, 3, 4, 5, 5, 6, 7, 8, 8, 9, 10, 1, 4);
    assertEquals(3, chooseBid(strong, 2));
    assertEquals(0, chooseBid(strong, 3));
    assertEquals(0, chooseBid(weak, 0));
    int[] mid = c(14, 12, 11, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 1);
    for (int level = 0; level <= 3; level++) {
      // For this hand chooseBid must answer 0 (pass) or a level above the current one, capped at
      // 3.
      int b = chooseBid(mid, level);
      assertTrue(b == 0 || b > level && b <= 3);
    }
  }

  @Test
  public void scoring() {
    GameData g = new GameData();
    g.shuffle(new Random(1));
    g.landlord = 1;
    g.base = 3;
    // The bomb and the rocket each double multiple, from 1 to 2 to 4; the single leaves it
    // unchanged and makes seat 0 the last to play.
    g.record(1, c(4, 4, 4, 4));
    g.record(2, c(13, 14));
    g.record(0, c(5));
    assertEquals(4, g.multiple);
    assertEquals(0, g.lastSeat);
    // With base 3 and multiple 4, the expected swing is 2 × 3 × 4 = 24, positive for landlord seat
    // 1 and negative for seat 0.
    assertEquals(24, g.points(1));
    assertEquals(-24, g.points(0));
    // A new shuffle resets the deal: multiple goes back to 1 and there is no landlord (-1).
    g.shuffle(new Random(2));
    assertEquals(1, g.multiple);
    assertEquals(-1, g.landlord);
  }
}
