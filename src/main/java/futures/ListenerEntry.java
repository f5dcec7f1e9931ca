/*
 * An empty type, used only as a parameter type in helper methods such as Curve's listener check.
 */
package futures;

public class ListenerEntry {
}
