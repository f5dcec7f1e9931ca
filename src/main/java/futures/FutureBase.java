/*
 * An empty type, used only as a parameter type in helper methods such as Curve's future checks.
 */
package futures;

public class FutureBase {
}
