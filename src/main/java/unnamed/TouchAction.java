/*
 * The two touch phases: pressing down and lifting up.
 */
package unnamed;

public enum TouchAction {
  down, up
}
