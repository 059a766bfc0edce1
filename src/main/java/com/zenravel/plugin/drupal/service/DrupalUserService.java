package com.zenravel.plugin.drupal.service;

import com.zenravel.plugin.drupal.exception.AuthentificationException;
import com.zenravel.plugin.drupal.exception.ServiceNotAvailableException;
import com.zenravel.plugin.drupal.vo.DrupalAuthentication;
import com.zenravel.plugin.drupal.vo.DrupalSearchUser;
import com.zenravel.plugin.drupal.vo.DrupalSession;
import com.zenravel.plugin.drupal.vo.DrupalUpdatePasswordToken;
import com.zenravel.plugin.drupal.vo.DrupalUser;
import com.zenravel.plugin.drupal.vo.DrupalUsers;

import java.util.HashMap;

/**
 * Drupal user account operations: login by password or Facebook, CSRF token, logout, registration,
 * cancellation, profile read and update, password reset and token-based password change, and user
 * listing. Most methods declare ServiceNotAvailableException when the request cannot be made or
 * the reply cannot be read, and AuthentificationException when the server answers with an error
 * status. token, userUpdatePasswordWithToken and userRequestUpdatePasswordToken declare only the
 * first. DrupalSecurity calls userLogin for each request that lacks a cookie and uses only the
 * returned session.
 */
public interface DrupalUserService {
	
	/**
	 * user login
	 * 
	 * @param login
	 * @param mdp
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public DrupalAuthentication userLogin(String login, String mdp) throws ServiceNotAvailableException, AuthentificationException;
	
	/**
	 * login with facebook connect
	 * @param facebookId user's id
	 * @param email user's email
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public DrupalAuthentication userLoginWithFacebookConnect(String facebookId, String email) throws ServiceNotAvailableException, AuthentificationException;
	
	/**
	 * to get CSRF Token
	 * 
	 * @return
	 * @throws ServiceNotAvailableException
	 */
	public String token() throws ServiceNotAvailableException;
	
	/**
	 * to logout
	 * @param session
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public boolean userLogout(DrupalSession session) throws ServiceNotAvailableException, AuthentificationException;
	
	
	/**
	 * to register a user
	 * @param name
	 * @param mail
	 * @param mdp
	 * @param status
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public DrupalSession userRegister(String name,String mail,String mdp, int status) throws ServiceNotAvailableException, AuthentificationException;
	
	/**
	 * to cancel user
	 * @param session
	 * @param uid
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public boolean userCancel(DrupalSession session, String uid) throws ServiceNotAvailableException, AuthentificationException;
	
	/**
	 * get the current user
	 * @param session
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public DrupalUser userCurrent(DrupalSession session) throws ServiceNotAvailableException, AuthentificationException;
	
	/**
	 * get user profil
	 * @param session
	 * @param uid
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public DrupalUser userProfil(DrupalSession session, String uid) throws ServiceNotAvailableException, AuthentificationException;
	
	/**
	 * update user information
	 * @param session
	 * @param uid
	 * @param fields
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public DrupalUser userUpdateProfil(DrupalSession session, String uid, HashMap<String, Object> fields) throws ServiceNotAvailableException, AuthentificationException;
	
	/**
	 * 
	 * @param session
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public boolean userResetPassword(DrupalSession session) throws ServiceNotAvailableException, AuthentificationException;
	
	/**
	 * 
	 * @param session
	 * @param uid
	 * @param token
	 * @param newPassword
	 * @return
	 * @throws ServiceNotAvailableException
	 */
	public DrupalUser userUpdatePasswordWithToken(DrupalSession session, String uid, String token, String newPassword) throws ServiceNotAvailableException;
	
	
	 /**
	   * The request post generates an unguessable one-time login url and has it
	   * emailed.
	   * 
	   * @param name
	   * @param mail
	   * @param lang
	 * @throws ServiceNotAvailableException 
	   */
	public DrupalUpdatePasswordToken userRequestUpdatePasswordToken(String name, String mail, String lang) throws ServiceNotAvailableException;
	
	/**
	 * allow change the pass of a user by mail
	 * @param mail
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public boolean userResetPasswordByMail(String mail) throws ServiceNotAvailableException, AuthentificationException;
	
	/**
	 * get the list
	 * @param session
	 * @param search
	 * @return
	 * @throws ServiceNotAvailableException
	 * @throws AuthentificationException
	 */
	public DrupalUsers userList(DrupalSession session, DrupalSearchUser search) throws ServiceNotAvailableException, AuthentificationException;
}
