/*
 * Passes every action event it receives on to onApplySettings of the JDialogTraceSettings given at
 * construction.
 */
package com.valtarex.lib.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener
{
	final JDialogTraceSettings owner;

	OkButtonListener(JDialogTraceSettings o)
	{
		owner = o;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.onApplySettings(e);
	}

}
