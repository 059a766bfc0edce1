/*
 * HTTP client that collects request headers in its own map and applies them all just before
 * sending, with helpers for the JSON Accept header, the CSRF token and the session cookie.
 */
package com.zenravel.plugin.drupal.service.impl;

import com.zenravel.connector.enums.HTTPOperation;
import com.zenravel.connector.exception.DataException;
import com.zenravel.connector.http.HttpClientConnect;
import com.zenravel.connector.http.security.ISecurity;
import com.zenravel.plugin.drupal.vo.DrupalSession;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 	Adds for drupal : 
 *  	-Token CSRF, 
 * 		-COOKIES, 
 * 		-Accept header for JSON.
 * 
 */
public class RESTServerClient extends HttpClientConnect {
    
    /**
     * Filled by acceptJson, setToken and setCookie; when a key is set twice, the last value is
     * kept.
     */
    private HashMap<String, String> headerParam;
    
    public RESTServerClient(){
        this.headerParam=new HashMap<>();
    }
    
    @Override
    public void create(final String url, HTTPOperation httpOperation, ISecurity httpSecurity) throws DataException {
        super.create(url, httpOperation, httpSecurity);
    }

    public HashMap<String, String> getHeaderParam() {
        return headerParam;
    }

    public void setHeaderParam(HashMap<String, String> headerParam) {
        this.headerParam = headerParam;
    }
    
    @Override
    public void setParametersForm(Map<String,Object>param) {
        super.setParametersForm(param);
    }
    
    @Override
    public void setParametersQuery(Map<String,Object>param) {
        super.setParametersQuery(param);
    }
    
    @Override
    public String call() {
        if(headerParam!=null){
           // Headers reach the parent only here, through super, because the override below ignores
           // its argument.
           super.setParametersHeader(headerParam);
        }
       return super.call();
    }
    
    @Override
    @Deprecated
    public void setParametersHeader(HashMap<String, String> header) {
    }
    
    public void acceptJson(){
        this.headerParam.put("Accept", "application/json");
    }
    
    public void setToken(String token){
        this.getHeaderParam().put("X-CSRF-Token", token);
    }
    
    public void setCookie(DrupalSession session){
        if( session!=null && session.getSessionName()!=null ) {
            // The cookie is written as name=id, for example SESSabc=xyz; a null session or session
            // name adds nothing.
            this.getHeaderParam().put("Cookie", session.getSessionName() + "=" + session.getSessionId());
        }
    }
    
    
}
