/*
 * Runs Drupal user operations against a REST endpoint: getting a CSRF token, logging in with
 * credentials or an external token, reading, listing, registering, updating and cancelling users,
 * logging out, and the password-reset steps. Each request gets a client from getServer(), builds a
 * URL from getUrlEndpoint() plus a path, and adds headers such as JSON Accept, X-CSRF-Token and
 * the session cookie, along with the stored cookie policy. It then sends the request and turns the
 * reply into a value object through parseReponse. Calls without a session first run token() as a
 * separate request to get a CSRF token, while session-bound calls reuse the token and cookie held
 * in the DrupalSession. Every client built here is cleared in a finally block.
 */
package com.zenravel.plugin.drupal.service.impl;

import com.zenravel.connector.enums.HTTPOperation;
import com.zenravel.connector.http.ResponseConnect;
import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.service.DrupalUserService;
import com.zenravel.plugin.drupal.settings.IMurSettings;
import com.zenravel.plugin.drupal.vo.DrupalAuthentication;
import com.zenravel.plugin.drupal.vo.DrupalSearchUser;
import com.zenravel.plugin.drupal.vo.DrupalSession;
import com.zenravel.plugin.drupal.vo.DrupalUpdatePasswordToken;
import com.zenravel.plugin.drupal.vo.DrupalUser;
import com.zenravel.plugin.drupal.vo.DrupalUsers;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.HeaderElement;
import org.json.JSONArray;
import org.json.JSONObject;

public class DrupalUserServiceImpl extends AbstractDrupalServiceImpl implements DrupalUserService {
    
     /**
     * 
     * @param drupalSettings
     */
    public DrupalUserServiceImpl(IMurSettings drupalSettings) {
        super( drupalSettings);
    }
     /**
     * 
     * @param drupalSettings
     * @param cookiePolicy
     */
    public DrupalUserServiceImpl(IMurSettings drupalSettings,String cookiePolicy) {
        super( drupalSettings);
        // The other two constructors leave cookiePolicy null, and that null is then passed to
        // setCookiePolicy on every request.
        this.cookiePolicy=cookiePolicy;
    }


    /**
     * 
     * @param urlEndpoint
     */
    public DrupalUserServiceImpl(String urlEndpoint) {
        super( urlEndpoint);
    }
    
    
    private String cookiePolicy;

    /**
     * Generate a token for unauthenticated requests.
     * <p>
     * @return the token
     * @throws ServiceNotAvailableException
     */
    @Override
    public String token() throws ServiceNotAvailableException {      
        String result=null;
        RESTServerClient httpClient =this.getServer();
        try{
           
            String url = this.getUrlEndpoint() + "/token";
            // POST with no form body; the only header added is Accept, since no CSRF token exists
            // yet.
            httpClient.create(url,HTTPOperation.POST, null);
            httpClient.acceptJson();           
            httpClient.setCookiePolicy(cookiePolicy);
            ResponseConnect reponse = httpClient.getResponse();
            // The reply must parse to a JSON object; any other result fails the cast, and the
            // generic catch turns that into ServiceNotAvailableException.
            JSONObject json = (JSONObject) this.parseReponse(reponse);

            // A reply without a token field counts as the service being unavailable, so the method
            // never returns null on a normal path.
            if(json.has("token") ){
                result= json.getString("token");
            }else{
                throw new ServiceNotAvailableException("no value");
            }

        }catch(ServiceNotAvailableException dsne){
            // Rethrown as it is so the "no value" error is not wrapped a second time by the catch
            // below.
            throw dsne;
        }catch(Exception e){           
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		// The client is cleared on success and on failure alike; the null check stops a failed
		// getServer() from causing a second exception in finally.
		if (httpClient != null) {
                    httpClient.clear();
		}
             
         }
        return result;
    }

    /**
     * User login.
     * @param user
     * @param password

     * @throws ServiceNotAvailableException
     * @throws AuthentificationException
     */
    @Override
    public DrupalAuthentication userLogin(String user, String password) throws ServiceNotAvailableException,
            AuthentificationException {
        
        RESTServerClient httpClient =this.getServer();
        try{
           
            String url = this.getUrlEndpoint() + "/login";
            httpClient.create(url,HTTPOperation.POST, null);
            httpClient.acceptJson();
            // The CSRF token comes from a separate token() request made while this one is being
            // built; if that fails, its ServiceNotAvailableException passes through unchanged.
            httpClient.setToken(this.token());
            httpClient.setCookiePolicy(cookiePolicy);           
            HashMap<String, Object> params = new HashMap<>();
            params.put("username", user);
            params.put("password", password);          
            // Credentials are sent as the form fields username and password.
            httpClient.setParametersForm(params);
            ResponseConnect reponse = httpClient.getResponse();
            
            JSONObject json = (JSONObject) this.parseReponse(reponse);
            // The whole reply object is given to DrupalAuthentication, which reads the session
            // data from it.
            DrupalAuthentication auth=new DrupalAuthentication(json);
            return auth;
        }catch(AuthentificationException dsne){
            // Both declared exception types pass through unchanged; anything else, such as a
            // failed cast, is wrapped as ServiceNotAvailableException.
            throw dsne;
        }catch(ServiceNotAvailableException se){
            throw se;

        }catch(Exception e){           
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (httpClient != null) {
                    httpClient.clear();
		}
             
         }

    }

    /**
     * Login with a Facebook Connect token.
     * @param token
     * @param urlEndpoint

     * @throws ServiceNotAvailableException
     * @throws AuthentificationException
     */
    @Override
    public DrupalAuthentication userLoginWithFacebookConnect(String token, String urlEndpoint) throws ServiceNotAvailableException,
            AuthentificationException {
        
        RESTServerClient httpClient =this.getServer();
        try{
           
            String url = this.getUrlEndpoint() + "/" + urlEndpoint;
            httpClient.create(url,HTTPOperation.POST, null);
            httpClient.acceptJson();
            httpClient.setToken(this.token());
            httpClient.setCookiePolicy(cookiePolicy);           
            HashMap<String, Object> params = new HashMap<>();
            // The external login token is the only form field sent.
            params.put("token", token);          
            httpClient.setParametersForm(params);
            ResponseConnect reponse = httpClient.getResponse();
            
            JSONObject json = (JSONObject) this.parseReponse(reponse);
            DrupalAuthentication auth=new DrupalAuthentication(json);
            return auth;
        }catch(AuthentificationException dsne){
            throw dsne;
            
        }catch(ServiceNotAvailableException se){
            throw se;

        }catch(Exception e){           
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (httpClient != null) {
                    httpClient.clear();
		}
             
         }

    }
    
    
    /**Profile of the user of a session
     * 
     * @param session
     * @return the user
     * @throws ServiceNotAvailableException
     * @throws AuthentificationException
     */
     @Override
    public DrupalUser userCurrent(DrupalSession session) throws ServiceNotAvailableException, AuthentificationException {
        // Checked before session.getUserUid() so a missing session reports "no session" and not a
        // NullPointerException.
        if(session==null){
            throw new ServiceNotAvailableException("no session");
        }
             
        DrupalUser user=userProfil(session, session.getUserUid());           
        return user;
    }
    /**Profile of the user with the given uid */
    @Override
    public DrupalUser userProfil(DrupalSession session,String uid) throws ServiceNotAvailableException,
            AuthentificationException {
        
        if(session==null){
            throw new ServiceNotAvailableException("no session");
        }
        
        RESTServerClient http =this.getServer();
        try{
           
            // The uid is added as a path segment; a null uid gives the literal text "/null".
            String url = this.getUrlEndpoint() + "/" + uid;
            http.create(url,HTTPOperation.GET, null);
            http.acceptJson();
            // This GET sends the session cookie but no X-CSRF-Token header.
            http.setCookie(session);
            
            http.setCookiePolicy(cookiePolicy);
                      
            ResponseConnect reponse = http.getResponse();            
            DrupalUser user= new DrupalUser((JSONObject) this.parseReponse(reponse)); 
            return user;
            
        }catch(AuthentificationException dsne){
            throw dsne;
           
        }catch(ServiceNotAvailableException se){
            throw se;
          
        }catch(Exception e){           
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (http != null) {
                    http.clear();
		}
             
         }
    }

    @Override
    public boolean userLogout(DrupalSession session) throws ServiceNotAvailableException, AuthentificationException {
        if(session==null){
            throw new ServiceNotAvailableException("no session");
        }
        
        RESTServerClient http =this.getServer();
        try{
           
            String url = this.getUrlEndpoint() + "/logout";
            http.create(url,HTTPOperation.POST, null);
            http.acceptJson();
            http.setToken(session.getToken());
            http.setCookie(session);
            http.setCookiePolicy(cookiePolicy);
           
            
            // call() returns the raw body, not a ResponseConnect, so only the status code decides
            // the result: 200 gives true, and any other code becomes an AuthentificationException
            // that carries the body and the code.
            String reponse = http.call();
            if(http.getResponseCode()==HttpURLConnection.HTTP_OK){
                return true;
            }else{
                throw new AuthentificationException("error login :"+reponse, http.getResponseCode());
            }
        }catch(AuthentificationException dsne){
            throw dsne;
         
        }catch(Exception e){            
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (http != null) {
                    http.clear();
		}
             
         }
    }

    @Override
    public DrupalSession userRegister(String name, String mail, String pass, int status) throws ServiceNotAvailableException,
            AuthentificationException {
        // Local constants so they can serve as case labels in the switch below.
        final int STATUS_INACTIVE = 0;
        final int STATUS_ACTIVE = 1;
        RESTServerClient http =this.getServer();
        try{
           
            String url = this.getUrlEndpoint() + "/register";
            http.create(url,HTTPOperation.POST, null);
            
            // Kept in a local because the same token is also stored in the returned session.
            String token=this.token();
            http.setToken(token);
            
            http.setCookiePolicy(cookiePolicy);
            
        //params-------------------------
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("name", name);
            params.put("mail", mail);
            params.put("pass", pass);
            // "notify" off: the website sends no welcome message to the user.
            params.put("notify", "0");
            // Any status other than 0 or 1 matches no case and keeps this default, so status 2,
            // for example, registers an inactive account.
            String status_s = "0";
            switch (status)
            {
                case STATUS_ACTIVE:
                    status_s = "1";
                    break;
                case STATUS_INACTIVE:
                    status_s = "0";
                    break;
            }
            params.put("status", status_s);
            
            // The language field is sent only when getLanguage() returns a value, which happens
            // only when multi-language is enabled.
            String language = getLanguage();      
            if( language != null )
                params.put("language", language);
            http.setParametersForm(params);
            
           
            ResponseConnect reponse = http.getResponse();         
            
            // The session identity comes from the response cookies, not from the JSON body, so
            // cookies are read before the body is parsed.
            HeaderElement[] cookies=http.getResponseCookie();
            String nameSess=null;
            String valueSess=null;
                // With no cookie array, registration ends with "no cookie"; with cookies but none
                // whose name starts with SESS, the session name and id stay null in the returned
                // session.
                if(cookies==null){
                    throw new ServiceNotAvailableException("no cookie");
                }
                // the session cookie is the first one whose name starts with SESS
                for(HeaderElement cookie:cookies){
                    if(cookie.getName().startsWith("SESS")){
                        nameSess=cookie.getName();
                        valueSess=cookie.getValue();
                        break;
                    }
                }
            // Only the uid is taken from the returned user, to tie the new session to the account.
            DrupalUser user= new DrupalUser((JSONObject) this.parseReponse(reponse));
            
            DrupalSession newSess=new DrupalSession();
            newSess.setSessionId(valueSess);
            newSess.setSessionName(nameSess);
            newSess.setToken(token);
            newSess.setUserUid(user.getUid());             
            return newSess;
        }catch(AuthentificationException dsne){
             throw dsne;
          
        }catch(ServiceNotAvailableException se){
            throw se;
          
        }catch(Exception e){           
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (http != null) {
                    http.clear();
		}
             
         }
    }
    
	/**
	 * Returns null when multi-language is off. Otherwise it starts from the default language and
	 * replaces it with any site language that equals the JVM default locale's language, ignoring
	 * case. The loop does not break, so the last match wins: with locale "fr" and site languages
	 * ["en","FR"], the result is "FR". An empty list or no match keeps the default.
	 */
	private String getLanguage() {
		if( this.drupalSettings.isMultiLanguageEnabled()) {
			String language = this.drupalSettings.getDefaultLanguage();
			List<String> languageSite = this.drupalSettings.getLanguageAvailable();
			String androidLanguage = Locale.getDefault().getLanguage();
			if( !languageSite.isEmpty()) {
				for(String s : languageSite ) {
					if( s.equalsIgnoreCase( androidLanguage )) {
						language = s;
					}
				}
			}
			return language;
		} else {
			return null;
		}
	}

    @Override
    public boolean userResetPasswordByMail(String user) throws ServiceNotAvailableException, AuthentificationException {
        RESTServerClient http =this.getServer();
        try{
           
            String url = this.getUrlEndpoint() + "/request_new_password";
            http.create(url,HTTPOperation.POST, null);
            
            
            http.setToken(this.token());
            
            http.setCookiePolicy(cookiePolicy);
            
        //params-------------------------
            HashMap<String, Object> params = new HashMap<>();
            // Only the user string is sent as name, with a fresh token and no session cookie.
            params.put("name", user);
           
            
            http.setParametersForm(params);
            
           
            String reponse = http.call();
            // Success needs both status 200 and a body of exactly [true]; a 200 reply with any
            // other body, such as [false], is reported as AuthentificationException.
            if(http.getResponseCode()==HttpURLConnection.HTTP_OK && reponse.equals("[true]")){
                return true;
            
            }else{
                throw new AuthentificationException("error login :"+reponse, http.getResponseCode());
            }
           
        }catch(AuthentificationException dsne){
            throw dsne;
          
        }catch(ServiceNotAvailableException se){
            throw se;
          
        }catch(Exception e){           
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (http != null) {
                    http.clear();
		}
             
         }

    }

    @Override
    public boolean userResetPassword(DrupalSession session) throws ServiceNotAvailableException,
            AuthentificationException {
        if(session==null){
            throw new ServiceNotAvailableException("no session");
        }
        RESTServerClient http =this.getServer();
        try{
           
            // The uid comes from the session, so uid 42 gives endpoint/42/password_reset; the
            // request carries the session cookie and token.
            String url = this.getUrlEndpoint() + "/"+session.getUserUid()+"/password_reset";
            http.create(url,HTTPOperation.POST, null);
            http.setCookie(session);
            http.setToken(session.getToken());
            http.setCookiePolicy(cookiePolicy);
            
          
            
           
            String reponse = http.call();
            if(http.getResponseCode()==HttpURLConnection.HTTP_OK){
                return true;
            
            }else{
                 throw new AuthentificationException("erreur :"+reponse, http.getResponseCode());
            }
           
        }catch(AuthentificationException dsne){
            throw dsne;
           
        }catch(Exception e){           
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (http != null) {
                    http.clear();
		}
             
         }

    }

    @Override
    public DrupalUpdatePasswordToken userRequestUpdatePasswordToken(String uid, String timestamp, String hashedPass)
            throws ServiceNotAvailableException {
        RESTServerClient http =this.getServer();
        try{
           
            String url = this.getUrlEndpoint() + "/user_pass_reset";
            http.create(url,HTTPOperation.POST, null);
             http.acceptJson();
            http.setToken(this.token());
            http.setCookiePolicy(cookiePolicy);
        //params-------------------------
            HashMap<String, Object> params = new HashMap<String, Object>();
            // These three form fields are sent as given, without any checks.
            params.put("uid", uid);
            params.put("timestamp", timestamp);
            params.put("hashed_pass", hashedPass);
           
            http.setParametersForm(params);

            ResponseConnect reponse = http.getResponse();
            JSONObject json = (JSONObject) this.parseReponse(reponse);
             
            return new DrupalUpdatePasswordToken(json);
            
        }catch(Exception e){           
            // Every exception becomes ServiceNotAvailableException, whatever its type, which
            // matches the throws clause.
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (http != null) {
                    http.clear();
		}
             
         }

    }

    @Override
    public DrupalUser userUpdatePasswordWithToken(DrupalSession session, String uid, String token, String password)
            throws ServiceNotAvailableException {
        RESTServerClient http =this.getServer();
        try{
           
            // The reset token is added to the query string as it is, without encoding: uid 7 and
            // token abc give endpoint/7?pass-reset-token=abc.
            String url = this.getUrlEndpoint() + "/"+uid+"?pass-reset-token="+token;
            http.create(url,HTTPOperation.PUT, null);
            // The session is not checked for null; a null session makes session.getToken() throw
            // NullPointerException, which comes out as ServiceNotAvailableException.
            http.setCookie(session);
            http.setToken(session.getToken());
            http.setCookiePolicy(cookiePolicy);
            
        //params-------------------------
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("pass", password);
           
            http.setParametersForm(params);
            ResponseConnect reponse = http.getResponse();
            DrupalUser user= new DrupalUser((JSONObject) this.parseReponse(reponse));
            return user;
        }catch(Exception e){           
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (http != null) {
                    http.clear();
		}
             
         }

    }
    
    @Override
    public boolean userCancel(DrupalSession session,String uid) throws ServiceNotAvailableException,
            AuthentificationException {
        if(session==null){
            throw new ServiceNotAvailableException("no session");
        }
        
        RESTServerClient http =this.getServer();
        try{
           
            // POST to endpoint/uid/cancel; the uid may belong to a different user from the session
            // owner.
            String url = this.getUrlEndpoint() + "/"+uid+"/cancel";
            http.create(url,HTTPOperation.POST, null);
           
            http.setCookie(session);
            
            http.setToken(session.getToken());
            http.setCookiePolicy(cookiePolicy);
          
            String reponse = http.call();
            // Only status 200 counts as success; the body is used only in the error message.
            if(http.getResponseCode()==HttpURLConnection.HTTP_OK){
                return true;
            
            }else{
                throw new AuthentificationException("error :"+reponse, http.getResponseCode());
            }
        }catch(AuthentificationException dsne){
            throw dsne;
       
        }catch(Exception e){            
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (http != null) {
                    http.clear();
		}
             
         }

    }
    
    
   
      @Override
    public DrupalUsers userList(DrupalSession session, DrupalSearchUser searchParam) throws ServiceNotAvailableException,
            AuthentificationException {
    if(session==null){
        throw new ServiceNotAvailableException("no session"); 
        }
      
   
    try{
               
        JSONArray json;            
        ResponseConnect responseString=getResponseUserList(session,searchParam);
        // The list reply must be a JSON array; an object reply fails the cast and comes out as
        // ServiceNotAvailableException.
        json = (JSONArray) this.parseReponse(responseString);
        // searchParam is passed on as given and may be null, as it is in the request below.
        DrupalUsers users =new DrupalUsers(searchParam, json);
         return users;
        
    }catch(AuthentificationException dsne){
            throw dsne;
            
    }catch(ServiceNotAvailableException se){
            throw se;
            
    }catch(Exception e){     
            throw new ServiceNotAvailableException(e);
    }
   
  }
     
    /**
     * 
     * @param session
     * @param searchParam
     * @return the raw response of the user list request
     * @throws ServiceNotAvailableException
     */
    private ResponseConnect getResponseUserList(DrupalSession session, DrupalSearchUser searchParam) throws ServiceNotAvailableException {
    
    if(session==null){
            throw new ServiceNotAvailableException("no session");
    }
   
    RESTServerClient http =this.getServer();
    try{
                // The user list is read from the endpoint root with a trailing slash.
                String url = this.getUrlEndpoint() + "/";
                http.create(url,HTTPOperation.GET, null);
                http.setCookie(session);
                http.setToken(session.getToken());
                http.setCookiePolicy(cookiePolicy);
                
                // Without search parameters, no query string is sent.
                if(searchParam!=null){
                    // Filters are copied into a new map, so adding page and pagesize does not
                    // change the map held by searchParam.
                    Map<String, Object> params = new HashMap();
                   
                    if(searchParam.getParameters()!=null){
                        HashMap<String, Object> hash = searchParam.getParameters();
                        for(String key:hash.keySet()){
                            params.put(key, hash.get(key));
                        }
                    }
                    
                    // Set after the copy, so page and pagesize override any keys of the same name
                    // in getParameters().
                    params.put("page", searchParam.getPage());
                    params.put("pagesize", searchParam.getPageSize());
                    
                    http.setParametersQuery(params);
                }
           
                ResponseConnect response = http.getResponse();
                return response;
    }catch(Exception e){            
            throw new ServiceNotAvailableException(e);
    }finally {
                        
		// The client is cleared before the caller parses the returned response.
		if (http != null) {
                    http.clear();
		}
             
    }
    }

    @Override
    public String toString() {
        // Reads the inherited type and urlEndpoint fields directly, without calling their getters.
        return "DrupalServiceImpl [type=" + type + ", getUrlEndpoint=" + urlEndpoint + "]";
    }

    @Override
    public DrupalUser userUpdateProfil(final DrupalSession session,final String userId,final HashMap<String,Object> fields)
            throws ServiceNotAvailableException, AuthentificationException {
        // Only userId is checked here; a null session or null fields throws NullPointerException
        // inside the try, which comes out as ServiceNotAvailableException.
        if(userId==null){
            throw new ServiceNotAvailableException("no user");
        }    
        RESTServerClient http =this.getServer();
        try{
               
                String url = this.getUrlEndpoint() + "/"+userId;
                http.create(url,HTTPOperation.PUT, null);
                http.setCookie(session);
                http.setToken(session.getToken());
                http.setCookiePolicy(cookiePolicy);
                
                
                Map<String, Object> params = new HashMap();
                
                
                    
                // Each field is copied into a new map and sent as a form field with the PUT to
                // endpoint/userId.
                for(String key : fields.keySet()){
                    params.put(key, fields.get(key));
                }
                
                http.setParametersForm(params);
              
                ResponseConnect response = http.getResponse();
                DrupalUser muser= new DrupalUser((JSONObject) this.parseReponse(response));
                return muser;
            
        }catch(AuthentificationException dsne){
            throw dsne;
          
        }catch(ServiceNotAvailableException se){
            throw se;
        
        }catch(Exception e){            
            throw new ServiceNotAvailableException(e);
        }finally {
                        
		if (http != null) {
                    http.clear();
		}
             
            }    
    }

}
