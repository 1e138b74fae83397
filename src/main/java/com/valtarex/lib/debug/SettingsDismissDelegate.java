package com.valtarex.lib.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsDismissDelegate implements ActionListener
{
	final JDialogTraceSettings owner;

	SettingsDismissDelegate(JDialogTraceSettings o)
	{
		owner = o;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.onDismiss(e);
	}

}
