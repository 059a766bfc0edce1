"""Shared state of the replacement Drupal site (base path SITE, the app's murConf urlEndpoint): accounts,
sessions and CSRF tokens. Every routes_*.py module of the site imports this one module (import
drupal_common), so the user service and the shop see the same accounts and sessions.

A session is opened by POST <SITE>user/login and sent back by the app as the cookie
`<SESSION_NAME>=<sessid>`; state-changing requests of a session carry its token in X-CSRF-Token.
Anonymous requests that need a token (login, register, password requests) carry one issued by
POST <SITE>user/token.
"""
import base64
import hashlib
import hmac
import itertools
import re
import secrets
import threading
import time

SITE = '/drupal/'
SESSION_NAME = 'SESS' + hashlib.md5(b'localhost').hexdigest()
_SECRET = secrets.token_bytes(16)

lock = threading.RLock()
users = {}            # uid (int) -> account dict (pass_hash kept here, never sent)
sessions = {}         # sessid -> {'uid', 'token'}
anonymous_tokens = set()
mails = []            # mails the site sent: {'to', 'subject', 'body'}
_uids = itertools.count(1)

ROLE_AUTHENTICATED = {'2': 'authenticated user'}
MAIL_RE = re.compile(r'^[^@\s]+@[^@\s]+\.[^@\s]+$')


def hash_password(password, salt=None):
    salt = salt or secrets.token_hex(8)
    digest = hashlib.pbkdf2_hmac('sha256', password.encode('utf-8'), salt.encode('utf-8'), 1000).hex()
    return salt + '$' + digest


def check_password(account, password):
    if not account or password is None:
        return False
    salt = account['pass_hash'].split('$', 1)[0]
    return hmac.compare_digest(hash_password(password, salt), account['pass_hash'])


def create_account(name, mail, password, status=1, roles=None, **fields):
    """Stores a new account and returns it (the caller checks names and mails first)."""
    with lock:
        uid = next(_uids)
        now = int(time.time())
        account = {'uid': uid, 'name': name, 'mail': mail, 'pass_hash': hash_password(password),
                   'status': int(status), 'created': now, 'access': 0, 'login': 0,
                   'roles': dict(roles or ROLE_AUTHENTICATED), 'language': fields.pop('language', ''),
                   'fields': dict(fields)}
        users[uid] = account
        return account


def find_account(name_or_mail):
    """The account whose name, or else mail, equals the value (case-insensitive)."""
    if not name_or_mail:
        return None
    value = name_or_mail.strip().lower()
    with lock:
        for key in ('name', 'mail'):
            for account in users.values():
                if account[key].lower() == value:
                    return account
    return None


def public_user(account):
    """The account as the user service answers it (no password)."""
    user = {'uid': str(account['uid']), 'name': account['name'], 'mail': account['mail'],
            'created': str(account['created']), 'access': str(account['access']),
            'login': str(account['login']), 'status': str(account['status']),
            'language': account['language'], 'roles': account['roles']}
    user.update(account['fields'])
    return user


def authenticate(name, password):
    """The active account with that name (or mail) and password, else None."""
    account = find_account(name)
    if account and account['status'] == 1 and check_password(account, password):
        return account
    return None


def open_session(account):
    with lock:
        sessid = secrets.token_urlsafe(24)
        sessions[sessid] = {'uid': account['uid'], 'token': secrets.token_urlsafe(24)}
        account['login'] = account['access'] = int(time.time())
        return sessid


def login_answer(sessid):
    session = sessions[sessid]
    return {'sessid': sessid, 'session_name': SESSION_NAME, 'token': session['token'],
            'user': public_user(users[session['uid']])}


def close_session(sessid):
    with lock:
        sessions.pop(sessid, None)


def session_id(request):
    """The session id of the request's cookie when that session is open, else None."""
    cookie = request.headers.get('Cookie') or ''
    match = re.search(re.escape(SESSION_NAME) + r'=([^;\s]+)', cookie)
    if match and match.group(1) in sessions:
        return match.group(1)
    return None


def current_account(request):
    """The account of the request's open session, else None."""
    sessid = session_id(request)
    return users.get(sessions[sessid]['uid']) if sessid else None


def issue_token(request):
    """POST user/token: the session's own token, or a new token for an anonymous caller."""
    sessid = session_id(request)
    if sessid:
        return sessions[sessid]['token']
    token = secrets.token_urlsafe(24)
    with lock:
        anonymous_tokens.add(token)
    return token


def csrf_ok(request):
    """A state-changing request carries the token of its session, or an issued anonymous one."""
    token = request.headers.get('X-CSRF-Token')
    sessid = session_id(request)
    if sessid:
        return token == sessions[sessid]['token']
    return token in anonymous_tokens


def csrf_error():
    return 403, ['CSRF validation failed']


def access_denied(message='Access denied'):
    return 403, [message]


def not_acceptable(message):
    return 406, [message]


def form_errors(errors):
    return 406, {'form_errors': errors}


def reset_hash(account, timestamp):
    """One-time login hash of a password reset link, bound to the password and last login."""
    data = ('%s%s%s' % (timestamp, account['login'], account['uid'])).encode('utf-8')
    key = _SECRET + account['pass_hash'].encode('utf-8')
    return base64.urlsafe_b64encode(hmac.new(key, data, hashlib.sha256).digest()).decode('ascii').rstrip('=')


def credential(login, password):
    """The app's apiCredential value for an account: base64 of login:password."""
    return base64.b64encode(('%s:%s' % (login, password)).encode('utf-8')).decode('ascii')


# The accounts the site starts with: the app's own service account (murConf apiCredential, used by
# anonymous sessions and server-to-server calls) and one customer.
APP_LOGIN, APP_PASSWORD = 'mobile_app', 'Delmazza-app-2024'
create_account(APP_LOGIN, 'app@delmazza.example', APP_PASSWORD,
               roles={'2': 'authenticated user', '4': 'api'})
create_account('giulia', 'giulia@delmazza.example', 'pizza1234', field_firstname='Giulia',
               field_lastname='Rossi', field_phone='0601020304')
