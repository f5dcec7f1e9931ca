/*
 * An empty type, used only as a parameter type in helper methods such as Curve's thread and pair
 * methods.
 */
package futures;

public class WaiterNode {
}
