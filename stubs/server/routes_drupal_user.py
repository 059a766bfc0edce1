"""The Drupal site's user service (urlEndpoint + userMethod = /drupal/user), its push token service
(/drupal/push_notifications) and file service (/drupal/file), as the app's Drupal user commands use
them. Accounts and sessions live in drupal_common, shared with the shop routes.
"""
import base64
import binascii
import itertools
import os
import re
import secrets
import sys
import time
from urllib.parse import unquote

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import drupal_common as dc  # noqa: E402

U = dc.SITE + 'user'
PROFILE_FIELDS = ('field_firstname', 'field_lastname', 'field_phone')
RESET_TIMEOUT = 24 * 3600

push_tokens = {}      # device token -> {'type', 'lang', 'uid'}
files = {}            # fid -> {'name', 'data', 'uid'}
_fids = itertools.count(1)
reset_tokens = {}     # pass-reset-token -> uid


def token(req):
    return 200, {'token': dc.issue_token(req)}


def login(req):
    if not dc.csrf_ok(req):
        return dc.csrf_error()
    current = dc.current_account(req)
    if current:
        return dc.not_acceptable('Already logged in as %s.' % current['name'])
    account = dc.authenticate(req.param('username'), req.param('password'))
    if not account:
        return 401, ['Wrong username or password.']
    return 200, dc.login_answer(dc.open_session(account))


def logout(req):
    sessid = dc.session_id(req)
    if not sessid:
        return dc.not_acceptable('User is not logged in.')
    if not dc.csrf_ok(req):
        return dc.csrf_error()
    dc.close_session(sessid)
    return 200, [True]


def register(req):
    if not dc.csrf_ok(req):
        return dc.csrf_error()
    name = (req.param('name') or '').strip()
    mail = (req.param('mail') or '').strip()
    password = req.param('pass') or ''
    errors = {}
    if not name:
        errors['name'] = 'Username field is required.'
    elif dc.find_account(name):
        errors['name'] = 'The name %s is already taken.' % name
    if not dc.MAIL_RE.match(mail):
        errors['mail'] = 'The e-mail address %s is not valid.' % mail
    elif dc.find_account(mail):
        errors['mail'] = 'The e-mail address %s is already registered.' % mail
    if not password:
        errors['pass'] = 'Password field is required.'
    if errors:
        return dc.form_errors(errors)
    account = dc.create_account(name, mail, password, status=1 if req.param('status') == '1' else 0,
                                language=req.param('language') or '')
    answer = {'uid': str(account['uid']), 'uri': 'http://localhost:8765%s/%d' % (U, account['uid'])}
    if account['status'] != 1:
        return 200, answer
    sessid = dc.open_session(account)
    return 200, answer, {'Set-Cookie': '%s=%s; path=/; HttpOnly' % (dc.SESSION_NAME, sessid)}


def request_new_password(req):
    if not dc.csrf_ok(req):
        return dc.csrf_error()
    account = dc.find_account(req.param('name'))
    if not account or account['status'] != 1:
        return dc.not_acceptable('Sorry, %s is not recognized as a user name or an e-mail address.'
                                 % req.param('name'))
    timestamp = int(time.time())
    link = 'delmazza://user/reset/%d/%d/%s' % (account['uid'], timestamp, dc.reset_hash(account, timestamp))
    dc.mails.append({'to': account['mail'], 'subject': 'Replacement login information',
                     'body': 'A request to reset the password for your account has been made.\n'
                             'Use this link to log in and choose a new password:\n' + link})
    return 200, [True]


def user_pass_reset(req):
    if not dc.csrf_ok(req):
        return dc.csrf_error()
    try:
        account = dc.users.get(int(req.param('uid') or 0))
        timestamp = int(req.param('timestamp') or 0)
    except ValueError:
        account, timestamp = None, 0
    hashed = req.param('hashed_pass') or ''
    now = int(time.time())
    if (not account or account['status'] != 1 or timestamp > now or now - timestamp > RESET_TIMEOUT
            or timestamp < account['login'] or hashed != dc.reset_hash(account, timestamp)):
        return dc.access_denied('You have tried to use a one-time login link that has either been used '
                                'or is no longer valid.')
    answer = dc.login_answer(dc.open_session(account))
    reset = secrets.token_urlsafe(16)
    reset_tokens[reset] = account['uid']
    answer['pass_reset_token'] = reset
    return 200, answer


def own_account(req):
    """The account of the URL's uid when it is the session's own account, else an error answer."""
    account = dc.users.get(int(req.match.group(1)))
    if not account:
        return None, (404, ['There is no user with ID %s.' % req.match.group(1)])
    current = dc.current_account(req)
    if not current:
        return None, dc.access_denied('Access denied for user anonymous')
    if current['uid'] != account['uid'] and '3' not in current['roles']:
        return None, dc.access_denied('Access denied for user %s' % current['name'])
    return account, None


def get_user(req):
    account, error = own_account(req)
    return error or (200, dc.public_user(account))


def update_user(req):
    account, error = own_account(req)
    if error:
        return error
    if not dc.csrf_ok(req):
        return dc.csrf_error()
    form = req.form
    reset = req.query.get('pass-reset-token')
    reset_ok = reset is not None and reset_tokens.get(reset) == account['uid']
    errors = {}
    mail = form.get('mail')
    changes_mail = mail is not None and mail.strip().lower() != account['mail'].lower()
    if ('pass' in form or changes_mail) and not reset_ok:
        if not form.get('current_pass'):
            errors['current_pass'] = 'Your current password is missing or incorrect.'
        elif not dc.check_password(account, form.get('current_pass')):
            errors['current_pass'] = 'Your current password is missing or incorrect.'
    if 'pass' in form and not form['pass']:
        errors['pass'] = 'Password field is required.'
    if changes_mail:
        other = dc.find_account(mail)
        if not dc.MAIL_RE.match(mail.strip()):
            errors['mail'] = 'The e-mail address %s is not valid.' % mail
        elif other and other['uid'] != account['uid']:
            errors['mail'] = 'The e-mail address %s is already taken.' % mail
    if 'name' in form and form['name'].strip() != account['name']:
        other = dc.find_account(form['name'])
        if not form['name'].strip():
            errors['name'] = 'Username field is required.'
        elif other and other['uid'] != account['uid']:
            errors['name'] = 'The name %s is already taken.' % form['name']
    picture = form.get('picture[fid]')
    if picture is not None and picture not in files:
        errors['picture'] = 'The file %s does not exist.' % picture
    if errors:
        return dc.form_errors(errors)
    with dc.lock:
        if 'pass' in form:
            account['pass_hash'] = dc.hash_password(form['pass'])
            if reset_ok:
                del reset_tokens[reset]
        if changes_mail:
            account['mail'] = mail.strip()
        if 'name' in form:
            account['name'] = form['name'].strip()
        for field in PROFILE_FIELDS:
            if field in form:
                account['fields'][field] = form[field]
        if picture is not None:
            account['fields']['picture'] = {'fid': picture, 'url': file_url(picture)}
    return 200, dc.public_user(account)


def push_register(req):
    device = req.param('token')
    if not device or not req.param('type'):
        return dc.not_acceptable('Missing token or type.')
    account = dc.current_account(req)
    if account and not dc.csrf_ok(req):
        return dc.csrf_error()
    push_tokens[device] = {'type': req.param('type'), 'lang': req.param('lang'),
                           'uid': account['uid'] if account else 0}
    return 200, {'success': 1, 'message': 'This device is registered.'}


def push_unregister(req):
    """The device token is the device's own secret: whoever holds it may remove it."""
    device = unquote(req.match.group(1))
    account = dc.current_account(req)
    if account and not dc.csrf_ok(req):
        return dc.csrf_error()
    if device not in push_tokens:
        return 404, ['Token not found.']
    del push_tokens[device]
    return 200, {'success': 1, 'message': 'This device is unregistered.'}


def push_list(req):
    """The registered devices (what the site's push sender reads)."""
    return 200, [dict(entry, token=device) for device, entry in push_tokens.items()]


def file_url(fid):
    return 'http://localhost:8765%sfiles/%s' % (dc.SITE, files[fid]['name'])


def upload_file(req):
    account = dc.current_account(req)
    if not account:
        return dc.access_denied('Access denied for user anonymous')
    if not dc.csrf_ok(req):
        return dc.csrf_error()
    try:
        data = base64.b64decode(req.form.get('file') or '', validate=False)
    except (binascii.Error, ValueError):
        data = b''
    if not data:
        return dc.not_acceptable('The file is empty.')
    fid = str(next(_fids))
    name = '%s.jpg' % re.sub(r'[^\w-]', '', req.form.get('filename') or fid)
    files[fid] = {'name': name, 'data': data, 'uid': account['uid']}
    previews = [p for p in (req.query.get('extra_previews') or '').split(',') if p and p != 'null']
    return 200, {'fid': fid, 'url': file_url(fid),
                 'urls': {p: file_url(fid) + '?preview=' + p for p in previews}}


def get_file(req):
    for entry in files.values():
        if entry['name'] == req.match.group(1):
            return 200, entry['data'], {'Content-Type': 'image/jpeg'}
    return 404, ['File not found.']


def sent_mails(req):
    """The mails the site sent (its outbox), newest last; ?to= keeps one recipient's."""
    to = req.query.get('to')
    return 200, [m for m in dc.mails if not to or m['to'] == to]


ROUTES = [
    ('POST', U + '/token', token),
    ('POST', U + '/login', login),
    ('POST', U + '/logout', logout),
    ('POST', U + '/register', register),
    ('POST', U + '/request_new_password', request_new_password),
    ('POST', U + '/user_pass_reset', user_pass_reset),
    ('GET', U + r'/(\d+)', get_user),
    ('PUT', U + r'/(\d+)', update_user),
    ('POST', dc.SITE + 'push_notifications', push_register),
    ('GET', dc.SITE + 'push_notifications', push_list),
    ('DELETE', dc.SITE + r'push_notifications/([^/]+)', push_unregister),
    ('POST', dc.SITE + 'file', upload_file),
    ('GET', dc.SITE + r'files/([\w.-]+)', get_file),
    ('GET', dc.SITE + 'mails', sent_mails),
]
