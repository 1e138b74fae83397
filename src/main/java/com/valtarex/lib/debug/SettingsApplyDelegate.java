package com.valtarex.lib.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsApplyDelegate implements ActionListener
{
	final JDialogTraceSettings owner;

	SettingsApplyDelegate(JDialogTraceSettings o)
	{
		owner = o;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.onApplySettings(e);
	}

}
