/*
 * A smooth curve through the given time and value points, built on ConstraintLayout's monotonic
 * curve fit.
 */
package curves;

import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit;

public final class SplineCurve extends Curve {
    public SplineCurve(double[] times, double[][] values) {
        super(new MonotonicCurveFit(times, values));
    }
}
