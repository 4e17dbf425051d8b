/*
 * Tracks the state in which the application is shown. On event id 1, a value contained in
 * MWSApplet.SYSTEM_APP_ID switches to ShowSystemAppState and leaves the application open. Any
 * other value closes it and returns to ExecuteState.
 */
package com.fenrovex.meapweb.starter.controller;

import com.fenrovex.meapweb.starter.applet.MWSApplet;
import com.fenrovex.meapweb.starter.util.MWSContext;

public class ShowState extends State {
	public ShowState(MWSContext mwsContext) {
		_context = mwsContext;
	}
	
	public State doAction(MWSEvent mwsEvent) {
		State state = this;
		switch(mwsEvent.getId()) {
		case 1:
			if(MWSApplet.SYSTEM_APP_ID.contains(mwsEvent.getValue())) {
				state = new ShowSystemAppState(_context);
			}else {
				closeMWSApp();
				state = new ExecuteState(_context);
			}
			break;
		default:
			break;
		}
		return state;
	}
	
}
