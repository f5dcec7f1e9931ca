/*
 * A curve that holds a single time and value, built on CurveFit's constant kind.
 */
package curves;

import androidx.constraintlayout.core.motion.utils.CurveFit;

public final class ConstantCurve extends Curve {
    public ConstantCurve(double time, double[] value) {
        super(CurveFit.get(CurveFit.CONSTANT, new double[]{time}, new double[][]{value}));
    }
}
