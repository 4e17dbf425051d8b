package com.fenrovex.meapweb.starter.controller;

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
			}else if("WebBrowser for MeapWebStarter,e2071adf-77f7-48f7-9d3f-8dcc71d91b7b".equals(mwsEvent.getValue())) {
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

	private boolean isCustomMenu(String dWindowID) {
		boolean isCustomMenu = false;
		
		if(dWindowID == null) {
			return isCustomMenu;
		}
		
		if(dWindowID.indexOf("61333674-0117-1000-afdc-00e000c4ae6f") != -1
				|| dWindowID.indexOf("CustomMenu,") != -1) {
			isCustomMenu = true;
		}
		
		return isCustomMenu;
	}
	
}
