package unnamed;

/**
 * The kind of player MediaPlayerFactory makes.
 */
public enum PlayerType {
  DEFAULT
}
