/*
 * Extends PayResultHandler with an abstract needsPause flag for subclasses.
 */
package com.fenlatra.car.pay;

public abstract class PausableResultHandler extends PayResultHandler{
	public abstract boolean needsPause();
}
