/*
 * Lists the routing strategies TiRouter chooses between. Each carries an int code that also
 * indexes the name table; for example, To is 2.
 */
package com.brilerix.ticommon.tirouter;

public enum TiRouteType {

	Default(0),
	From(1),
	To(2),
	Random(3),
	Local(4);

	private int type;
	private static String[] name = {"Default","From","To","Random","Local"};
	
	TiRouteType(int type){
		this.type = type;
	}
	
	public int get(){
		return type;
	}
	
	public String getName(){
		return name[type];
	}
	
	public static String getName(int type){
		return name[type];
	}
}
