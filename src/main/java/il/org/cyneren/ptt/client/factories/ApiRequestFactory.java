package il.org.cyneren.ptt.client.factories;

import il.org.cyneren.ptt.client.requests.abstracts.AInRequest;
import il.org.cyneren.ptt.client.types.EInMsgType;
import il.org.cyneren.ptt.client.types.MInRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each EInMsgType to the AInRequest subclass named by the MInRequest annotation on its enum
 * constant.
 */
public class ApiRequestFactory {
	
	private static final Map<EInMsgType, Class<? extends AInRequest>> API_REQUEST_CLASSES = new HashMap<>();
	
	static {
		for (EInMsgType type : EInMsgType.values()) {
			try {
				// The annotation is read from the public field backing the enum constant of the
				// same name.
				API_REQUEST_CLASSES.put(type, type.getClass().getField(type.name()).getAnnotation(MInRequest.class).type());
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns API Request instance class which manages server-sent messages
	 */
	public static Class<? extends AInRequest> getRequestClass(EInMsgType type) {
		return API_REQUEST_CLASSES.get(type);
	}
	
	/**
	 * Generates and returns new API Request matching the given type. 
	 * Invoke processRequest(JsonObject) on the returned instance to handle the message.
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public static AInRequest generateRequest(EInMsgType msgType) throws InstantiationException, IllegalAccessException {
		// Creates a fresh instance on every call, so the mapped class needs an accessible
		// no-argument constructor.
		return API_REQUEST_CLASSES.get(msgType).newInstance();
	}
}
