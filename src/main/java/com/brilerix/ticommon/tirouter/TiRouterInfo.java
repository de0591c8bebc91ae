/*
 * Describes one routing entry: its service name, route type code, numeric id and server address.
 * The four public fields carry TiFieldAnnotation ids 1 to 4, so TiObjectConverter can fill an
 * instance from a header value through the no-argument constructor. The other constructors set the
 * same fields directly.
 */
package com.brilerix.ticommon.tirouter;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class TiRouterInfo {

	@TiFieldAnnotation(id=1)
	public String ServiceName;
	
	@TiFieldAnnotation(id=2)
	public int RouteType;
	
	@TiFieldAnnotation(id=3)
	public int Id;
	
	@TiFieldAnnotation(id=4)
	public String IpAddress;

	//need default ctor for converting
	public TiRouterInfo(){
	}
	
	public TiRouterInfo(String serviceName, int routeType, int id, String ipAddress) {
		this.ServiceName = serviceName;
		this.RouteType = routeType;;
		this.Id = id;
		this.IpAddress = ipAddress;
	}

	/**
	 * Local and Default both store code 0, so an entry built here never records Local.
	 */
	public TiRouterInfo(String serviceName, TiRouteType type, int id, String ipAddress) {
		this.ServiceName = serviceName;
		switch(type){
			case From: this.RouteType = 1; break;
			case To: this.RouteType = 2; break;
			case Random: this.RouteType = 3; break;
			default: this.RouteType = 0; break;
		}
		this.Id = id;
		this.IpAddress = ipAddress;
	}

	/**
	 * The name comes from the service id, so an id with no constant leaves ServiceName null.
	 */
	public TiRouterInfo(byte serviceID, TiRouteType type, int id, String ipAddress) {
		this.ServiceName = TiRouteService.get(serviceID);
		switch(type){
			case From: this.RouteType = 1; break;
			case To: this.RouteType = 2; break;
			case Random: this.RouteType = 3; break;
			default: this.RouteType = 0; break;
		}
		this.Id = id;
		this.IpAddress = ipAddress;
	}

	/**
	 * Produces name.id@address$type, for example CFG.1@ then the address then $Random for code 3.
	 * A code outside 0 to 4 throws.
	 */
	@Override
	public String toString() {
		return new StringBuilder(ServiceName)
		.append(".").append(Id)
		.append("@").append(IpAddress)
		.append("$").append(TiRouteType.getName(RouteType)).toString();
	}
	
}
