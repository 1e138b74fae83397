/*
 * Passes every action event it receives on to onDismiss of the JDialogTraceSettings given at
 * construction.
 */
package com.valtarex.lib.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener
{
	final JDialogTraceSettings owner;

	CancelButtonListener(JDialogTraceSettings o)
	{
		owner = o;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.onDismiss(e);
	}

}
