/*
 * Describes a request operation read from JSON. It keeps the operation type, the method string and
 * a RequestVo built from the nested request object. If any of the three keys is missing, the
 * constructor throws JSONException.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.client.android.mobyk.object.entity.RequestVo;
import com.zenravel.plugin.context.ContextOperationType;
import com.zenravel.plugin.path.parser.PathParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestOperationVo implements IContextOperation {

	protected ContextOperationType operationType;
	protected String method;
	protected RequestVo request;

	public RequestOperationVo(JSONObject json) throws JSONException {
		super();
		this.operationType = ContextOperationType.getObjectType(json
				.getString("operation"));
		this.method = json.getString("method");
		this.request = new RequestVo(json.getJSONObject("request"));
	}

	@Override
	public ContextOperationType getOperationType() {
		return operationType;
	}

	/**
	 * Prepares the held request against the parser's content accessor and returns null. The
	 * RequestVo itself is exposed through getRequest.
	 */
	@Override
	public Object getValue(PathParser pathParser) {

		request.prepareRequest(pathParser.getContentAccessor());

		return null;
	}

	public String getMethod() {
		return method;
	}

	public RequestVo getRequest() {
		return request;
	}
}
