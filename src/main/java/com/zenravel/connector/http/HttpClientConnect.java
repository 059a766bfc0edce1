/*
 * Sends one HTTP request at a time through Apache Commons HttpClient. create stores the URL and
 * builds the method object for a verb, keeping an optional security handler. The parameter setters
 * then add query, form and header values to that method object, while the timeout, retry, encoding
 * and cookie-policy setters fill fields. call or getResponse executes the request and records the
 * status code, error text and Set-Cookie elements. Because the parameter setters use the method
 * object and operation, create must run before them and before call; clear resets most setup
 * fields so the instance can be set up again.
 */
package com.zenravel.connector.http;

import com.zenravel.connector.enums.HTTPOperation;
import com.zenravel.connector.exception.DataException;
import com.zenravel.connector.exception.HttpException;
import com.zenravel.connector.http.security.ISecurity;
import com.zenravel.connector.model.security.AuthenticateSecurity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HeaderElement;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.OptionsMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;

public class HttpClientConnect implements IHttpConnect {

	private final static String PARAMETER_SEPARATOR = "&";
	private final static String NAME_VALUE_SEPARATOR = "=";

	/**
	 * Status that call() reports when the request fails before any HTTP status arrives; it lies
	 * outside the HTTP status range, so callers can tell a connection failure apart from a server
	 * reply.
	 */
	public final static int ERROR_CODE_UKNOW_HOST = 1001;

	private int _timeOut;
	private int _readTimeOut;
	/**
	 * Status of the last call(): the HTTP code, 0 before any call, or 1001 when the request failed
	 * without a status.
	 */
	private int _statusCode;
	/**
	 * Retry count for the method's retry handler; 0 or less leaves the library's default handling
	 * in place.
	 */
	private int _retry;
	protected HTTPOperation operation;
	protected String url;
	protected String error;
	/**
	 * Charset used to URL-encode PUT bodies and to read the response; call() sets it to UTF-8 when
	 * it is null or empty, and that value then stays for later calls.
	 */
	private String encoding;
	public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
	/**
	 * Elements of the last Set-Cookie response header; a response without that header leaves the
	 * earlier value in place, and clear() does not reset it.
	 */
	private HeaderElement responseCookie[];
	protected ISecurity _security;

	private String cookiePolicy;

	private HttpMethodBase method;

	public HttpClientConnect() {
	}

	/**
	 * Builds only a GET or POST method. A security handler is kept only when it is an
	 * AuthenticateSecurity; any other type is dropped. A null security returns early and leaves
	 * any handler from an earlier setup in place.
	 */
	public void create(String url, boolean isGet, ISecurity security) throws HttpException {
		this.url = url;

		this.operation = isGet ? HTTPOperation.GET : HTTPOperation.POST;
		this.method = (isGet ? buildGetMethod() : buildPostMethod());
		if (security == null)
			return;

		if (( security instanceof AuthenticateSecurity)) {
			this._security = security;
		}

	}

	@Override
	public void create(String url, HTTPOperation operation, ISecurity security)
			throws DataException {
		this.url = url;

		this.operation = operation;
		this.method = buildMethod(operation);
		if (security == null)
			return;

		if (( security instanceof ISecurity)) {
			this._security = security;
		}
	}

	/**
	 * Maps each verb to a new method object for the current url, so url must already be set when
	 * this runs; an unlisted verb gives null.
	 */
	private HttpMethodBase buildMethod(HTTPOperation operation) {
		HttpMethodBase buildMethod;
		switch (operation) {
			case GET:
				buildMethod = buildGetMethod();
				break;
			case POST:
				buildMethod = buildPostMethod();
				break;
			case PUT:
				buildMethod = buildPutMethod();
				break;
			case DELETE:
				buildMethod = buildDeleteMethod();
				break;
			case HEAD:
				buildMethod = buildHeadMethod();
				break;
			case OPTIONS:
				buildMethod = buildOptionsMethod();
				break;
			default:
				buildMethod = null;
		}
		return buildMethod;
	}

	private GetMethod buildGetMethod() {
		return new GetMethod(url);
	}

	private PostMethod buildPostMethod() {
		return new PostMethod(url);
	}

	protected PutMethod buildPutMethod() {
		return new PutMethod(url);
	}

	protected HeadMethod buildHeadMethod() {
		return new HeadMethod(url);
	}

	protected DeleteMethod buildDeleteMethod() {
		return new DeleteMethod(url);
	}

	protected OptionsMethod buildOptionsMethod() {
		return new OptionsMethod(url);
	}

	private HttpMethodBase getMethod() {
		return this.method;
	}

	/**
	 * Typed view of the current method; returns null when the method is another verb, for example
	 * getMethodPost() after create with GET.
	 */
	protected PostMethod getMethodPost() {
		if (!(getMethod() instanceof PostMethod)) return null;
		return (PostMethod) getMethod();
	}

	protected GetMethod getMethodGet() {
		if (!(getMethod() instanceof GetMethod)) return null;
		return (GetMethod) getMethod();
	}

	protected PutMethod getMethodPut() {
		if (!(getMethod() instanceof PutMethod)) return null;
		return (PutMethod) getMethod();
	}

	protected DeleteMethod getMethodDelete() {
		if (!(getMethod() instanceof DeleteMethod)) return null;
		return (DeleteMethod) getMethod();
	}

	protected HeadMethod getMethodHead() {
		if (!(getMethod() instanceof HeadMethod)) return null;
		return (HeadMethod) getMethod();
	}

	protected OptionsMethod getMethodOptions() {
		if (!(getMethod() instanceof OptionsMethod)) return null;
		return (OptionsMethod) getMethod();
	}

	public String getEncoding() {
		return this.encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getCookiePolicy() {
		return this.cookiePolicy;
	}

	public void setCookiePolicy(String cookiePolicy) {
		this.cookiePolicy = cookiePolicy;
	}

	public void setRetry(int retry) {
		this._retry = retry;
	}

	public void setTimeout(int timeout) {
		this._timeOut = timeout;
	}

	/**
	 * Sets the method's whole query string from the map. String and Integer values give one pair
	 * each. Each element of an ArrayList (cast to String) or JSONArray (read with optString) gives
	 * one pair with the same name, and other value types are skipped. Example: {q: "a", ids: ["1",
	 * "2"]} gives q=a, ids=1, ids=2, in the map's iteration order.
	 */
	public void setParametersQuery(Map<String, Object> params) {
		ArrayList arrayValueNV = new ArrayList();
		for (String key : params.keySet()) {
			Object object = params.get(key);
			if ((object instanceof String) || (object instanceof Integer)) {
				arrayValueNV.add(new NameValuePair(key, object.toString()));
			} else if ((object instanceof ArrayList)) {
				ArrayList arrayObj = (ArrayList) object;
				Iterator iterator;
				String value;
				for (iterator = arrayObj.iterator(); iterator.hasNext(); ) {
					value = (String) iterator.next();
					arrayValueNV.add(new NameValuePair(key, value));
				}
			} else if ((object instanceof JSONArray)) {
				JSONArray jsonObj = (JSONArray) object;
				int i = 0;
				for (int j = jsonObj.length(); i < j; ++i) {
					String value = jsonObj.optString(i);
					arrayValueNV.add(new NameValuePair(key, value));
				}
			}
		}

		NameValuePair[] nameValueArray = (NameValuePair[]) arrayValueNV.toArray(new NameValuePair[arrayValueNV.size()]);
		this.method.setQueryString(nameValueArray);
	}

	/**
	 * Builds the same pairs as setParametersQuery and puts them in the request body. GET returns
	 * at once and POST hands the pairs to setRequestBody. PUT joins them by hand into an
	 * x-www-form-urlencoded string, so {a: "x y", b: ["1", "2"]} becomes a=x+y&b=1&b=2 in map
	 * order. DELETE, HEAD and OPTIONS get no body.
	 */
	public void setParametersForm(Map<String, Object> params) {
		if (this.operation == HTTPOperation.GET) return;
		ArrayList arrayValueNV = new ArrayList();
		for (String key : params.keySet()) {
			Object object = params.get(key);
			if ((object instanceof String) || (object instanceof Integer)) {
				arrayValueNV.add(new NameValuePair(key, object.toString()));
			} else {
				Iterator iterator;
				int i;
				int j;
				String value;
				if ((object instanceof ArrayList)) {
					ArrayList arrayObj = (ArrayList) object;
					for (iterator = arrayObj.iterator(); iterator.hasNext(); ) {
						value = (String) iterator.next();
						arrayValueNV.add(new NameValuePair(key, value));
					}
				} else if ((object instanceof JSONArray)) {
					JSONArray jsonObj = (JSONArray) object;
					i = 0;
					for (j = jsonObj.length(); i < j; ++i) {
						value = jsonObj.optString(i);
						arrayValueNV.add(new NameValuePair(key, value));
					}
				}
			}
		}

		NameValuePair[] nameValueArray = (NameValuePair[]) arrayValueNV
				.toArray(new NameValuePair[arrayValueNV.size()]);
		if (this.operation == HTTPOperation.POST) {
			getMethodPost().setRequestBody(nameValueArray);
		} else if (this.operation == HTTPOperation.PUT) {
			StringBuilder postDataBuilder = new StringBuilder();
			for (NameValuePair parameter : nameValueArray) {
				String encodedName = encode(parameter.getName(), this.encoding);
				String value = parameter.getValue();
				String encodedValue = value != null ? encode(value, this.encoding) : "";
				if (postDataBuilder.length() > 0) {
					postDataBuilder.append(PARAMETER_SEPARATOR);
				}
				postDataBuilder.append(encodedName);
				postDataBuilder.append(NAME_VALUE_SEPARATOR);
				postDataBuilder.append(encodedValue);
			}
			try {
				StringRequestEntity requestEntity =
						new StringRequestEntity(postDataBuilder.toString(), "application/x-www-form-urlencoded",
								this.encoding);
				getMethodPut().setRequestEntity(requestEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * URL-encodes with the given charset, or with UTF-8 when it is null; an unknown charset name
	 * becomes an unchecked IllegalArgumentException.
	 */
	private static String encode(String content, String encoding) {
		try {
			return URLEncoder.encode(content,
					encoding != null ? encoding : "UTF-8");
		} catch (UnsupportedEncodingException problem) {
			throw new IllegalArgumentException(problem);
		}
	}

	/**
	 * Runs the prepared method once on a new HttpClient, so no cookie state carries over between
	 * calls. It returns the response body, or null when the request fails or there is no body
	 * stream. Status and error are reset first so they describe only this call.
	 */
	public String call() {
		HttpClient httpClient = new HttpClient();
		this._statusCode = 0;
		this.error = null;
		// Sends a fixed browser-style user-agent unless the client's own parameters already name
		// one.
		if (!httpClient.getParams().isParameterSetLocally("http.useragent")) {
			httpClient
					.getParams()
					.setParameter(
							"http.useragent",
							"Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
		}

		if ((this.encoding == null) || ("".equals(this.encoding)))
			this.encoding = "UTF-8";
		httpClient.getParams().setContentCharset(this.encoding);
		if (this.cookiePolicy != null)
			httpClient.getParams().setCookiePolicy(this.cookiePolicy.toString());
		String body = null;
		try {
			// false tells the handler not to resend a request that was already sent; the count is
			// how many retries may follow the first try.
			if (this._retry > 0) {
				this.method.getParams().setParameter("http.method.retry-handler",
						new DefaultHttpMethodRetryHandler(this._retry, false));
			}
			if (this._timeOut > 0) {
				// Timeouts go to this client's connection manager params, so they apply to this
				// request only. A value of 0 leaves the library default in place. Values are
				// seconds: setTimeout(5) gives 5 * 1000 = 5000 ms.
				httpClient.getHttpConnectionManager().getParams().setIntParameter("http.connection.timeout", this._timeOut *
						1000);
			}
			// The read timeout is also in seconds: setReadTimeout(30) gives a 30000 ms socket
			// timeout.
			if (this._readTimeOut > 0) {
				httpClient.getHttpConnectionManager().getParams().setIntParameter("http.socket.timeout", this._readTimeOut *
						1000);
			}
			// The security handler receives both the client and the method before the request is
			// sent.
			if (this._security != null) {
				this._security.makeSecurity(httpClient, this.method);
			}
			this._statusCode = httpClient.executeMethod(this.method);
			Header setCookie = this.method.getResponseHeader("Set-Cookie");
			if (setCookie != null) {
				this.responseCookie = setCookie.getElements();
			}
			int j = this._statusCode;
			if (this.method.getResponseBodyAsStream() != null)
				body = IOUtils.toString(this.method
						.getResponseBodyAsStream(),
						this.encoding);
		} catch (Exception e) {
			// no status received: report the connection failure code
			if (this._statusCode == 0) {
				this._statusCode = 1001;
			}
			// error is reset at the start of each call(), but not by clear().
			this.error = (e.getClass() + " : " + e.getMessage());
		} finally {
			if (this.method != null)
				this.method.releaseConnection();
		}
		return body;
	}

	/**
	 * call runs first, so the status and error read next belong to this request.
	 */
	public ResponseConnect getResponse() {
		ResponseConnect responseConnect = new ResponseConnect();
		responseConnect.setResponse(call());
		responseConnect.setStatus(getResponseCode());
		responseConnect.setError(getError());
		return responseConnect;
	}

	/**
	 * addRequestHeader appends, so a key already present on the method is sent twice instead of
	 * being replaced.
	 */
	public void setParametersHeader(HashMap<String, String> params) {
		for (Iterator keyIterator = params.keySet().iterator(); keyIterator.hasNext(); ) {
			String key = (String) keyIterator.next();
			this.method.addRequestHeader(key, params.get(key));
		}
	}

	public void setReadTimeout(int readtimeout) {
		this._readTimeOut = readtimeout;
	}

	public int getResponseCode() {
		return this._statusCode;
	}

	/**
	 * After this, create must run again before any parameter setter or call. The encoding, cookie
	 * policy, operation and last response cookies are kept.
	 */
	public void clear() {
		this._readTimeOut = 0;
		this._retry = 0;
		this._security = null;
		this._statusCode = 0;
		this._timeOut = 0;
		this.method = null;
		this.url = null;
	}

	public HeaderElement[] getResponseCookie() {
		return this.responseCookie;
	}

	public String getError() {
		return this.error;
	}
}
