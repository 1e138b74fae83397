/*
 * Passes every action event it receives on to onFilterSelected of the JDialogTraceSettings given
 * at construction.
 */
package com.valtarex.lib.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterComboBoxListener implements ActionListener
{
	final JDialogTraceSettings owner;

	FilterComboBoxListener(JDialogTraceSettings o)
	{
		owner = o;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.onFilterSelected(e);
	}

}
