// Stand-in for the host: what belongs to the request being served (the host serves one at a time).
package com.fenvoza.framework;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.security.Privilege;

import java.lang.reflect.Method;

public class Current {
	static RequestData request = new RequestData();
	static Mapx<String, Object> response = new Mapx<String, Object>();
	static Transaction transaction = new Transaction();
	static String userName;
	static Privilege privilege = new Privilege();
	static String memberName;
	static long memberID;
	static Method method;

	/** Starts a request: the user is the field _User, the member the field _Member (a member's user name). */
	public static void begin(RequestData request, Method method) {
		Current.request = request;
		Current.method = method;
		response = new Mapx<String, Object>();
		transaction = new Transaction();
		userName = com.fenvoza.framework.utility.StringUtil.isEmpty(request.getString("_User")) ? null : request.getString("_User");
		privilege = userName == null ? new Privilege() : com.fenvoza.platform.bl.PrivBL.getUserPriv(userName);
		memberID = new com.fenvoza.framework.data.Q("select ID from ZCMember where UserName=?", request.getString("_Member")).executeLong();
		memberName = memberID == 0 ? null : request.getString("_Member");
	}

	public static RequestData getRequest() {
		return request;
	}

	public static Mapx<String, Object> getResponse() {
		return response;
	}

	public static Transaction getTransaction() {
		return transaction;
	}

	public static Method getMethod() {
		return method;
	}
}
