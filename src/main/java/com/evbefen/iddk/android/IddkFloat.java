/*
 * Wraps a mutable float so it can be changed in place, ordered and serialized; equals and hashCode
 * both rest on the float's raw bit pattern, and compareTo follows Float ordering.
 */
package com.evbefen.iddk.android;

import java.io.Serializable;

public class IddkFloat implements Comparable<IddkFloat>, Serializable {
	private static final long serialVersionUID = 1360826667806852942L;
	
	private float value;
	
	public IddkFloat(){
		value = 0.0f;
	}
	
	public IddkFloat(float v){
		value = v;
	}
	
	public IddkFloat(double v){
		value = (float)v;
	}
	
	/**
	 * A null source gives 0.0f rather than throwing.
	 */
	public IddkFloat(IddkFloat v){
		if(v == null){
			value = 0.0f;
			return;
		}
		value = v.value;
	}

	public void decrement() {
		value -= 1.0f;
	}

	/**
	 * Two instances are equal exactly when their floatToIntBits results match, so two NaNs are
	 * equal while 0.0f and -0.0f are not.
	 */
	public boolean equals(Object obj) {
		boolean bl = false;
		
		if(obj == null){
			return bl;
		}
		
		if(obj instanceof IddkFloat){
			int h1 = hashCode();
			int h2 = ((IddkFloat)obj).hashCode();
			if(h1 == h2){
				bl = true;
			}
		}
		
		return bl;
	}

	public float getValue() {
		return value;
	}

	public int hashCode() {
		return Float.floatToIntBits(value);
	}

	public void increment() {
		value += 1.0f;
	}

	public boolean isInfinite() {
		return Float.isInfinite(value);
	}

	public boolean isNaN() {
		return Float.isNaN(value);
	}

	public void setValue(float v) {
		value = v;
	}

	public String toString() {
		Float f = Float.valueOf(value);
		return f.toString();
	}

	public int compareTo(IddkFloat v) {
		if(v == null){
			return 0;
		}
		
		Float f = Float.valueOf(value);
		Float df = Float.valueOf(v.value);
		
		return f.compareTo(df);
	}

	/**
	 * A null argument leaves the current value untouched.
	 */
	public void setValue(IddkFloat v) {
		if(v == null){
			return;
		}
		
		value = v.value;
	}
}
