/*
 * Adapts a CurveFit to MergedHelper's curve methods. Each position, slope and time-point query
 * goes straight to the fit fixed at construction. The scalar forms read only value dimension 0.
 * Subclasses choose nothing but the fit. Every thread, reflection, typeface and future method from
 * the other roles throws the same kind of exception.
 */
package curves;

import android.graphics.Typeface;

import androidx.constraintlayout.core.motion.utils.CurveFit;

import futures.FutureBase;
import futures.ListenerEntry;
import futures.WaiterNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import shared.MergedHelper;

/**
 * A MergedHelper in its curve role, handing on to a CurveFit. The methods of the other roles throw.
 */
public abstract class Curve extends MergedHelper {
    /**
     * Set once by the subclass constructor. Every curve query reads from it, so a curve never
     * changes its data after it is built.
     */
    public final CurveFit fit;

    protected Curve(CurveFit fit) {
        this.fit = fit;
    }

    @Override
    public double getDerivative(double t) {
        // Returns the slope of the first value dimension only. Use getDerivativeAt to get all
        // dimensions of a multi-dimensional curve.
        return fit.getSlope(t, 0);
    }

    @Override
    public void getDerivativeAt(double t, double[] out) {
        fit.getSlope(t, out);
    }

    @Override
    public void getPosition(double t, double[] out) {
        fit.getPos(t, out);
    }

    @Override
    public void getPositionFloat(double t, float[] out) {
        fit.getPos(t, out);
    }

    @Override
    public double[] getTimePoints() {
        return fit.getTimePoints();
    }

    @Override
    public double interpolate(double t) {
        // Returns the position of dimension 0 at t, the scalar counterpart of getPosition.
        return fit.getPos(t, 0);
    }

    /**
     * A new exception is built on each call, so each throw carries the stack of the method that
     * was wrongly called.
     */
    private static UnsupportedOperationException notACurve() {
        return new UnsupportedOperationException("not a curve operation");
    }

    @Override
    public void attachThread(WaiterNode node, Thread thread) {
        throw notACurve();
    }

    @Override
    public Constructor findConstructor(Class type) {
        throw notACurve();
    }

    @Override
    public Method findMethod(Class type, Field field) {
        throw notACurve();
    }

    @Override
    public String[] getFieldNames(Class type) {
        throw notACurve();
    }

    @Override
    public boolean isCompatible(FutureBase future, ListenerEntry listener) {
        throw notACurve();
    }

    @Override
    public boolean isPublicClass(Class type) {
        throw notACurve();
    }

    @Override
    public void onRequestFailed(int reason) {
        throw notACurve();
    }

    @Override
    public void onTypefaceRetrieved(Typeface typeface) {
        throw notACurve();
    }

    @Override
    public void setPair(WaiterNode node, WaiterNode next) {
        throw notACurve();
    }

    @Override
    public boolean matchesPair(FutureBase future, WaiterNode expected, WaiterNode update) {
        throw notACurve();
    }

    @Override
    public boolean matchesValues(FutureBase future, Object expected, Object update) {
        throw notACurve();
    }
}
