package JalveZo;

import java.io.Serializable;
import java.util.Locale;

import javax.swing.AbstractSpinnerModel;

/** <p>
 * A simple implementation of <code>SpinnerModel</code>
 * holding its value as a string. The next and previous values
 * are the current value incremented (or decremented) by the
 * <code>stepSize</code>, formatted with <code>precision</code>
 * fractional digits if <code>komma</code> is set, else as integer.
 * </p>
 * <p>
 * The default for <code>stepSize</code> is one.
 * A maximum or minimum of zero means no limit.
 * </p>
 *
 */

public class DOOCSDialNumberModel extends AbstractSpinnerModel implements Serializable {

	/** string of object. */
	private String value;

	/** The minimum for <code>value</code>. */
	private int minimum;
	
	/** The maximum for <code>value</code>. */
	private int maximum;

	/** The size of the increment to <code>value</code>. */
	private double stepSize;

	/** The precision for <code>value</code>. */
	private int precision;

	/** Choose integer or decimal number for <code>value</code>. */
	private boolean komma;

	public DOOCSDialNumberModel() {
		// "no value" is not a number, so next and previous throw NumberFormatException until a
		// numeric string is set.
		this("no value", 0, 0, 1.0, 1, false);
	}

	/**
	 * Constructs a <code>DOOCSDialNumberModel</code> with the specified initial
	 * value, bounds, stepsize, precision, komma.
	 * @param value  the inital value for the model.
	 * @param minimum  The first number in the list.
	 * @param maximum  The last number in the list.
	 * @param stepSize  the stepSize for this model.
	 * @param precision  the precision for this model.
	 * @param komma  true for decimal numbers, false for integers.
	 */
	public DOOCSDialNumberModel(String value, int minimum, int maximum, double stepSize, int precision, boolean komma) {
		this.value = value;
		this.minimum = minimum;
		this.maximum = maximum;
		this.stepSize = stepSize;
		this.precision = precision;
		this.komma = komma;
	}
	
	/**
	 * Sets the current value for this model to the value of parameter <code>value</code>.
	 * No bounds checking is done here.
	 * @param object  the new value for this model.
	 * @see #getValue
	 */
	@Override
	public void setValue(Object object) {
		// Only a changed value fires an event, and a null argument throws. A non-String such as
		// Integer 5 never equals the stored "5", so it is stored as text and fires even when the
		// text is the same.
		if (!object.equals(value)) {
			value = object.toString();
			fireStateChanged();
		}
	}
	
	/**
	 * Returns the value of the current element in the sequence of dial-Number objects,
	 * as a string.
	 * @return the value of the current element.
	 * @see #setValue
	 * @see SpinnerModel#getValue
	 */
	@Override
	public Object getValue() {
		return value;
	}

	public void setMinimum(int min) {
		minimum = min;
	}

	public int getMinimum() {
		return minimum;
	}

	public void setMaximum(int max) {
		maximum = max;
	}

	public int getMaximum() {
		return maximum;
	}

	public void setStepSize(double stepSize) {
		this.stepSize = stepSize;
	}

	public double getStepSize() {
		return stepSize;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getPrecision() {
		return precision;
	}

	public void setKomma(boolean kom) {
		this.komma = kom;
	}

	public boolean getKomma() {
		return komma;
	}

	/**
	 * Returns the previous value of the sequence of dial-Number objects.
	 * @return the previous value of the sequence.
	 * @see #incrValue(int)
	 * @see #getNextValue
	 * @see SpinnerModel#getPreviousValue
	 */
	@Override
	public Object getPreviousValue() {
		return incrValue(-1);
	}

	/**
	 * Returns the next number in the sequence.
	 * @return the next value in the sequence.
	 * @see #incrValue(int)
	 * @see #getPreviousValue
	 * @see SpinnerModel#getNextValue
	 */
	@Override
	public Object getNextValue() {
		return incrValue(+1);
	}

	/**
	 * Increments or decrements the <code>value</code>
	 * by the number defined with <code>StepSize</code>.
	 * @return the new value as string, or null if it lies outside a non-zero minimum or maximum.
	 */
	private Object incrValue(int direction) {
		String newValue = value;
		double v = 0;
		// This is false only when value is null. In that case v stays 0 and null is the result.
		if(value instanceof String) {
			if(komma) {
				// Parsing as float limits the usable precision to about seven significant digits.
				v = Float.parseFloat(value) + (stepSize*direction);
				double tmp = Math.pow(10,precision);
				// Math.rint rounds half to even, for example "2.5" plus 0.25 at precision 1 gives
				// 2.75, then 27.5, then 28, then 2.8.
				v = Math.rint(v*tmp)/tmp;
				// string formatieren auf precision
				String fmt = String.format("%%2.%df",precision);
				newValue = String.format(Locale.ENGLISH, fmt, v);
				// pad with trailing zeros up to precision
				if(! newValue.contains("E")) {
					while(newValue.substring(newValue.indexOf(".")+1).length()<precision) {
						newValue += "0";
					}
				}
			} else {
				// The step is truncated to int, so a step of 0.5 leaves the value where it is. The
				// result is truncated too, so "2.7" plus 1 gives "3".
				v = Float.parseFloat(value) + ((int)stepSize*direction);
				newValue = Integer.toString((int)v);
			}
		}
		// Zero means no limit, so zero can never be an actual bound. The bounds are checked
		// against the new value, and the null return tells the spinner there is no further value.
		if(maximum != 0 && maximum < v) {
			return null;
		} else if(minimum != 0  && minimum > v) {
			return null;
		}
		return newValue;
	}
}
