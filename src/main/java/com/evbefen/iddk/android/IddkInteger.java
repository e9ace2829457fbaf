/*
 * Mutable integer on IddkValue that adds only in-place increment and decrement by one to the
 * inherited value.
 */
package com.evbefen.iddk.android;

public final class IddkInteger extends IddkValue {
	private static final long serialVersionUID = 1360826667806852940L;
	
	public IddkInteger(){
		super();
	}
	
	public IddkInteger(int v){
		super(v);
	}
	
	public void decrement() {
		value--;
	}

	public void increment() {
		value++;
	}
	
}
