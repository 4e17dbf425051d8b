/*
 * Tracks the state in which a system application is in front of the shown application. On event id
 * 1, a close id or a custom-menu window closes the application and returns to ExecuteState. The
 * browser-open id goes back to ShowState, and a value containing the application id also closes
 * and returns to ExecuteState. Anything else, and any other event id, keeps this state.
 */
package com.fenrovex.meapweb.starter.controller;

import com.fenrovex.meapweb.starter.applet.MWSApplet;
import com.fenrovex.meapweb.starter.util.MWSContext;

public class ShowSystemAppState extends State {
	public ShowSystemAppState(MWSContext mwsContext) {
		_context = mwsContext;
	}
	
	public State doAction(MWSEvent mwsEvent) {
		State state = this;
		switch(mwsEvent.getId()) {
		case 1:
			if(CLOSE_APP_ID.contains(mwsEvent.getValue()) || isCustomMenu(mwsEvent.getValue())){
				closeMWSApp();
				state = new ExecuteState(_context);
			}else if(MWSApplet.OPEN_BROWSER_ID.equals(mwsEvent.getValue())) {
				state = new ShowState(_context);
			}else {
				if(mwsEvent.getValue().indexOf(_context.getApplicationId()) != -1) {
					closeMWSApp();
					state = new ExecuteState(_context);
				}
			}
			break;
		default:
			break;
		}
		return state;
	}

	/**
	 * Null returns false. Otherwise this is a substring test, so any window id containing either
	 * CUSTOM_MENU_ID or CUSTOM_MENU_NAME counts.
	 */
	private boolean isCustomMenu(String dWindowID) {
		boolean isCustomMenu = false;
		
		if(dWindowID == null) {
			return isCustomMenu;
		}
		
		if(dWindowID.indexOf(MWSApplet.CUSTOM_MENU_ID) != -1
				|| dWindowID.indexOf(MWSApplet.CUSTOM_MENU_NAME) != -1) {
			isCustomMenu = true;
		}
		
		return isCustomMenu;
	}
	
}
