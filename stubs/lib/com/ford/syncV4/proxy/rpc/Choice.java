package com.ford.syncV4.proxy.rpc;

import java.util.Vector;

/**
 * Stand-in for the SYNC AppLink SDK's Choice: the head unit is a device that cannot be had here.
 * One entry of a choice set; toString lists its values so a logged choice set is readable.
 */
public class Choice {

	private Integer choiceID;
	private String menuName;
	private Vector<String> vrCommands;

	public void setChoiceID(Integer choiceID) {
		this.choiceID = choiceID;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setVrCommands(Vector<String> vrCommands) {
		this.vrCommands = vrCommands;
	}

	@Override
	public String toString() {
		return "Choice {choiceID=" + choiceID + ", menuName=" + menuName + ", vrCommands=" + vrCommands + "}";
	}
}
