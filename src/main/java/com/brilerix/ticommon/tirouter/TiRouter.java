/*
 * Routes each service's requests to one of several server connections. A static table, indexed by
 * unsigned service id, holds one router per service. initialize connects to an address and sends a
 * method-112 request. The handler then builds routers from each incoming method-3 request into a
 * temporary table, and swaps that table in and reports success when a method-112 request arrives.
 * Each router keeps a list of TiRouterInfo entries and a connection array sized by init.
 * createTransaction picks an entry and connects to it lazily, blocking until the attempt reports
 * back. Local routers send everything to an in-process TiLocalConnection.
 */
package com.brilerix.ticommon.tirouter;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiEventSocketConnect;
import com.brilerix.ticommon.ticonnection.TiSocketConnector;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;
import com.brilerix.ticommon.tiutil.TiCallback;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.brilerix.ticommon.tiutil.TiProcessMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class TiRouter implements TiTransactionReceived{

	private static final TiTracer _tracer = TiTracer.create(TiRouter.class);
	private static Random _random;
	/**
	 * The live table read by get and getRouterInfo; the handler replaces it whole rather than
	 * filling it in place.
	 */
	private static TiRouter[] _map;
	private static TiSocketConnector _socket;
	/**
	 * Filled while method-3 requests arrive; each initialize call starts a fresh one.
	 */
	private static TiRouter[] _tempMap;
	private static TiCallback<Boolean> _callback;
	private TiLocalConnection _localConn;
	
	static{
		_random = new Random(System.nanoTime());
		_map = new TiRouter[256];
		_socket = new TiSocketConnector(0x0A,32*1024,300);
	}

	private static TiTransactionReceived event = new TiTransactionReceived() {
		
		@Override
		public void transactionCreated(TiConnection conn, TiTransaction trans) {
			TiRequest r = trans.getRequest();
				
			if(r.getMethod() == 3){
				TiRouter router = null;
				java.util.List<TiHeader> arr = r.getHeaders();
				
				// Each header decodes to one TiRouterInfo. A header whose ServiceName differs from
				// the current router's name starts a new router.
				for (Iterator<TiHeader> iterator = arr.iterator(); iterator.hasNext();) {
					TiRouterInfo info = TiObjectConverter.getObject(TiRouterInfo.class, 
							iterator.next().getValue());
					if(router==null || !router.getName().equals(info.ServiceName))
						router = new TiRouter(info.ServiceName,info.RouteType);
					router.addRouter(info);
				}
				// init must follow the adds, because it sizes the connection array from the entry
				// count.
				router.init();
				// A name that is not one of TiRouteService's constants gives -1, and the router is
				// not stored.
				int serviceId = TiRouteService.get(router.getName());
				if(serviceId >= 0)
					_tempMap[serviceId] = router;
				
			}else if(r.getMethod() == 112){
				// Installs the table built from earlier method-3 requests in one assignment, then
				// reports success.
				_map = _tempMap;
				_callback.process(true);
			}
		}
		
		@Override
		public void disconnected(TiConnection conn) {
			
		}
	};
	
	/**
	 * Connects with a callback that ignores the result.
	 */
	public static void initialize(String ip) {
		initialize(ip,new TiCallback<Boolean>(){
			@Override
			public void process(Boolean arg) {
			}});
	}
	
	/**
	 * Must run before a Local router creates transactions. It adds a single entry with id 0 and an
	 * empty address, so getSize reports 1.
	 */
	public void initializeLocal(int qSize, TiProcessMethod event) {
		_localConn = new TiLocalConnection(_serviceName, qSize);
		_localConn.setEvent(event);
		addRouter(0, "");
	}
	
	/**
	 * Each call resets _tempMap and the callback. The callback gets false if connecting throws or
	 * fails, and true only after a method-112 request arrives.
	 */
	@SuppressWarnings("static-access")
	public static void initialize(String ip, TiCallback<Boolean> callback) {
		_callback = callback;
		_tempMap = new TiRouter[256];
		try {
			_socket.connect(ip, new TiEventSocketConnect() {
				
				@Override
				public void connected(TiConnection conn) {
					// The event is set before the request goes out, so requests arriving on this
					// connection reach the table-building handler.
					conn.setEvent(event);
					TiTransaction t = 
							conn.createTransaction(new TiRequest((byte) 112));
					t.sendRequest();
				}

				@Override
				public void connectFailed() {
					_callback.process(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			_tracer.Critical(e);
			_callback.process(false);
		}
	}

	/**
	 * Returns null only when the service has no router; an index past its entries makes
	 * ArrayList.get throw.
	 */
	public static TiRouterInfo getRouterInfo(byte service, int index) {
		TiRouter router = TiRouter.get(service);
		if (router != null) {
			return router._routerInfoList.get(index);
		}
		return null;
	}
	
	/**
	 * Masks to unsigned, so TiRouteService.LOCAL (-3) reads slot 253.
	 */
	public static TiRouter get(byte service){
		return _map[service&0xFF];
	}
	
	public static void setRouter(byte service, TiRouter router){
		_map[service&0xFF] = router;
	}
	
	//////////////////////Instance Part//////////////////////////////
	
	private String _serviceName;
	private TiRouteType _type;
	private ArrayList<TiRouterInfo> _routerInfoList;
	private TiConnection[] _connArray;

	public TiRouter(String service, TiRouteType type){
		_routerInfoList = new ArrayList<TiRouterInfo>();
		_serviceName = service;
		_type = type;
	}
	
	/**
	 * Codes match TiRouteType's; any value outside 1 to 4, including 0, becomes Default.
	 */
	public TiRouter(String service, int type) {
		_routerInfoList = new ArrayList<TiRouterInfo>();
		_serviceName = service;
		switch (type) {
			case 1: _type = TiRouteType.From; break;
			case 2: _type = TiRouteType.To; break;
			case 3: _type = TiRouteType.Random; break;
			case 4: _type = TiRouteType.Local; break;
			default: _type = TiRouteType.Default; break;
		}
	}
	
	/**
	 * The array is sized only here, so entries added after init get no slot.
	 */
	public void init(){
		_connArray = new TiConnection[_routerInfoList.size()];
	}
	
	public int getSize(){
		return _routerInfoList.size();
	}
	
	/**
	 * From and To route by the long value of header 1 or header 2. Random passes -1 and Default
	 * passes 0 to the long overload.
	 */
	public TiTransaction createTransaction(TiRequest request) {
		switch (_type) {
		case From:	   
			return createTransaction(request.getHeader((byte) 1).getLong(), request);
		case To:
			return createTransaction(request.getHeader((byte) 2).getLong(), request);
		case Random:
			return createTransaction(-1L, request);
		case Local:
			return _localConn.createTransaction(request);
		default: 
			return createTransaction(0L, request);
		}
	}
	
	/**
	 * 라우팅 테이블에 있는 서버 순서대로 라우팅
	 */
	public TiTransaction createTransaction(int index, TiRequest request) {
		if(_type==TiRouteType.Local){
			return _localConn.createTransaction(request);
		}else{
			// An index past the array means there is no cached connection, so the code falls
			// through to connecting.
			TiConnection conn = 
					_connArray.length > index? _connArray[index] : null;
	
			if (conn == null || !conn.isConnected()) {
				if(_routerInfoList.size() > index){
					TiRouterInfo info = _routerInfoList.get(index);
					// The slot passed is Id - 1, so entries are expected to have Ids starting at 1
					// in list order; for example, the entry at index 0 with Id 1 uses slot 0.
					conn = connect(info.Id - 1, info);
				}else{
					conn = null;
				}
			}
			
			if(conn != null)
				return conn.createTransaction(request);
			else{
				if(_tracer.ErrorAvailable())
					_tracer.Error("Router Name: " + getName() + ". Router Id: " + index + " is Null. connArray length is "+ _connArray.length + ". _routerInfoList.size() is " + _routerInfoList.size() + ".");
				return null;
			}
		}
	}

	/**
	 * @param l
	 * 1. l is 0: Route 0's Server.
	 * 2. l is +(l > 0): Route l % connArray Length's Server.
	 * 3. l is -(l < 0): Route a random Server.
	 */
	public TiTransaction createTransaction(long l, TiRequest request) {
		if(_type==TiRouteType.Local){
			return _localConn.createTransaction(request);
		}else{
			int index = 0;
			TiConnection conn = null;
			
			if (l > 0) {
				// Example: l = 7 with three slots gives index 1.
				index = (int)(l%_connArray.length);
				conn = _connArray[index];
			} else if (l == 0) {
				index = 0;
				conn = _connArray[index];
			}
			else if (l < 0) {
				// nextInt needs a positive bound, so a router with no entries throws here.
				index = _random.nextInt(_connArray.length);
				conn = _connArray[index];
			}
			
			// Reconnects when the slot is empty or its connection reports that it is disconnected.
			if (conn == null || !conn.isConnected()) {
				if(_routerInfoList.size() > index){
					TiRouterInfo info = _routerInfoList.get(index);
					if(info!=null){
						conn = connect(index, info);
					}
				}
			}
	
			if(conn != null)
				return conn.createTransaction(request);
			else{
				if(_tracer.ErrorAvailable())
					_tracer.Error("[" +_serviceName+ "] Router Id: " + index + " is Null. connArray length is "+ _connArray.length + ". _routerInfoList.size() is " + _routerInfoList.size() + ".\r\n" + request);
				return null;
			}
			
		}
	}
	
	private TiConnection connect(final int index, final TiRouterInfo info) {
		// A filled slot is returned without taking any lock.
		TiConnection conn = _connArray[index];
		if (conn == null) {
			// The lock on info is held across the asynchronous connect. Both callbacks must take
			// the same lock to notify, so they cannot notify before wait has released it, and the
			// wakeup is not lost.
			synchronized (info) {
				try {
					_socket.connect(info.IpAddress, 15, new TiEventSocketConnect() {
						
						@Override
						public void connected(TiConnection conn) {
							if(_tracer.InfoAvailable())
								_tracer.Info("TiRouter Connect Success. Conn: " + conn + ", Router Info: " + info);
							conn.setEvent(TiRouter.this);
							conn.setAgent(info);
							// Stores by Id - 1, the same slot that disconnected clears.
							_connArray[info.Id-1] = conn;
							synchronized (info) {
								info.notify();
							}
						}

						@Override
						public void connectFailed() {
							if(_tracer.InfoAvailable())
								_tracer.Info("TiRouter Connect Failed. Router Info: " + info);
							synchronized (info) {
								info.notify();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				
				try {
					if(_tracer.InfoAvailable())
						_tracer.Info("TiRouter Wait Connect, Router Info: " + info);
					// An interrupt also ends the wait; the slot is then read as it stands.
					info.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Null here means the attempt failed or the wait was cut short.
			conn = _connArray[index];
			if(_tracer.InfoAvailable())
				_tracer.Info("TiRouter Connect Result, Conn: " + conn);
		}
		return conn;
	}
	
	/**
	 * Used by the table-building handler while it loads entries.
	 */
	private synchronized void addRouter(TiRouterInfo info) {
		_routerInfoList.add(info);
	}

	public synchronized void addRouter(int id, String ip) {
		TiRouterInfo info = new TiRouterInfo(_serviceName, _type, id ,ip);
		_routerInfoList.add(info);
	}

	@Override
	public void transactionCreated(TiConnection conn, TiTransaction trans) {
	}

	public String getName() {
		return _serviceName;
	}

	@Override
	public void disconnected(TiConnection conn) {
		// Relies on the agent set in connected. Clearing the slot makes the next createTransaction
		// reconnect.
		TiRouterInfo info = (TiRouterInfo) conn.getAgent();
		_connArray[info.Id-1] = null;
	}
		
	/**
	 * The connector is static, so disposing it affects every router, not just this one.
	 */
	public void dispose() {
		if (_socket != null) {
			_socket.dispose();
		}
		if(_localConn!=null){
			_localConn.dispose();
		}
	}
	
}
