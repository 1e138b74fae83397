/*
 * Passes every action event it receives on to onTimeClicked of the JDialogTraceSettings given at
 * construction.
 */
package com.valtarex.lib.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeCheckBoxListener implements ActionListener
{
	final JDialogTraceSettings owner;

	TimeCheckBoxListener(JDialogTraceSettings o)
	{
		owner = o;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.onTimeClicked(e);
	}

}
