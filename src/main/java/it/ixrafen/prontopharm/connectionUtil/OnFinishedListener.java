/*
 * Callback with no arguments, invoked when a task's work ends without an exception.
 */
package it.ixrafen.prontopharm.connectionUtil;

public interface OnFinishedListener {
	void onFinished();
}
