/*
 * Abstract base whose static create picks a curve type from a sample set, and whose two report
 * methods pass a failure code or a Typeface to the main thread. The other abstract methods form
 * separate groups for subclasses to implement: reflection lookups, future waiter and listener
 * checks, curve evaluation, and typeface callbacks.
 */
package shared;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import curves.ConstantCurve;
import curves.LinearCurve;
import curves.SplineCurve;

import futures.FutureBase;
import futures.ListenerEntry;
import futures.WaiterNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import tasks.CallbackRunnable;

public abstract class MergedHelper {
    public MergedHelper() {}

    public MergedHelper(Object obj) {
    }

    /**
     * Mode 0 gives a SplineCurve, mode 2 a ConstantCurve of the first time and values row, and any
     * other mode a LinearCurve. For example, mode 0 with one sample returns a ConstantCurve. An
     * empty times array keeps the given mode, so mode 2 then fails on times[0].
     */
    public static MergedHelper create(int mode, double[] times, double[][] values) {
        // A single sample always takes mode 2.
        int fitMode = times.length == 1 ? 2 : mode;
        if (fitMode != 0) {
            if (fitMode != 2) {
                return new LinearCurve(times, values);
            }
            return new ConstantCurve(times[0], values[0]);
        }
        return new SplineCurve(times, values);
    }

    public final void reportFailure(int reason) {
        // Posting through a Handler on the main Looper runs the callback on the main thread from
        // any caller; codes 0 and 2 tell the two reports apart.
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(reason, 0, this));
    }

    public final void reportTypeface(Typeface typeface) {
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(typeface, 2, this));
    }

    public abstract void attachThread(WaiterNode node, Thread thread);

    public abstract Constructor findConstructor(Class type);

    public abstract Method findMethod(Class type, Field field);

    public abstract String[] getFieldNames(Class type);

    public abstract double getDerivative(double t);

    public abstract void getDerivativeAt(double t, double[] out);

    public abstract void getPosition(double t, double[] out);

    public abstract void getPositionFloat(double t, float[] out);

    public abstract double[] getTimePoints();

    public abstract boolean isCompatible(FutureBase future, ListenerEntry listener);

    public abstract boolean isPublicClass(Class type);

    public abstract double interpolate(double t);

    public abstract void onRequestFailed(int reason);

    public abstract void onTypefaceRetrieved(Typeface typeface);

    public abstract void setPair(WaiterNode node, WaiterNode next);

    public abstract boolean matchesPair(FutureBase future, WaiterNode expected, WaiterNode update);

    public abstract boolean matchesValues(FutureBase future, Object expected, Object update);
}
