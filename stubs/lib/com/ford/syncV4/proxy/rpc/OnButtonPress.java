package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.ButtonName;

/**
 * Stand-in for the SYNC AppLink SDK's OnButtonPress notification: the head unit is a device that
 * cannot be had here, so a run sets the button as the head unit would. Null until set.
 */
public class OnButtonPress {

	private ButtonName buttonName;

	public ButtonName getButtonName() {
		return buttonName;
	}

	public void setButtonName(ButtonName buttonName) {
		this.buttonName = buttonName;
	}
}
