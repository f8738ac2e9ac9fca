/*
 * Checked exception whose message defaults to an empty string when none is given.
 */
package unnamed;

public final class GameException extends Exception {

  private String message;

  public GameException() {
    this("");
  }

  public GameException(String msg) {
    message = msg;
  }

  public final String getMessage() {
    return message;
  }
}
