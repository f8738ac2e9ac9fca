package unnamed;

/**
 * The player's profile, kept by UserInfoStore as one record.
 */
public final class Menu {
  public String name;
  public long score;
  public long totalGames;
  public long wins;
  public long losses;
  public long landlordGames;
  public long landlordWins;
  public long farmerGames;
  public long farmerWins;
  public long escapes;
}
