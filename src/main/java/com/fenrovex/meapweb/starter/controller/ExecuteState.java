/*
 * Tracks the state in which the application is not shown. An event with id 1 whose value contains
 * the application id opens it and moves to ShowState; if opening fails, the state stays. Ids 1 and
 * 2 both refresh the icon name.
 */
package com.fenrovex.meapweb.starter.controller;

import com.fenrovex.meapweb.starter.util.MWSContext;

public class ExecuteState extends State {
	public ExecuteState(MWSContext mwsContext) {
		_context = mwsContext;
	}
	
	public State doAction(MWSEvent mwsEvent) {
		State state = this;
		switch(mwsEvent.getId()) {
		case 1:
			String dWindowID = mwsEvent.getValue();
			if(dWindowID.indexOf(_context.getApplicationId()) != -1) {
				if(openMWSApp()) {
					state = new ShowState(_context);
				}
			}
			// falls through: the icon name is refreshed in either case
		case 2:
			updateIconName();

			break;
		default:
			break;
		}
		return state;
	}
	
}
