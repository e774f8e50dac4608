/*
 * One callback per dialog button, named ok and cancel.
 */
package com.dm.host.listen;

/**
 * The two buttons of TwoDialog.
 */
public interface ChooseListener {
	public void ok();

	public void cancel();
}
