/*
 * Immutable message with an int type and an optional payload. The one-argument constructor
 * delegates with a null payload.
 */
package cn.welrara.baselib.bean;

public class EventBusMsg {

	private final int msgType;
	private final Object data;

	public EventBusMsg(int msgType){
		this(msgType,null);
	}

	public EventBusMsg(int msgType,Object o){
		this.msgType = msgType;
		this.data = o;
	}

	public Object getData() {
		return data;
	}

	public int getMsgType() {
		return msgType;
	}
}
