/*
 * A curve that joins the given time and value points with straight lines.
 */
package curves;

import androidx.constraintlayout.core.motion.utils.LinearCurveFit;

public final class LinearCurve extends Curve {
    public LinearCurve(double[] times, double[][] values) {
        super(new LinearCurveFit(times, values));
    }
}
