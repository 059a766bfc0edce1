"""The app platform API (/api/, the API_* properties) and its media server (/media/, MEDIA_*): the
application's published design (footer, views, context, skins, endpoints, referentiels, user service
configuration), mobyt search with filters, sorts and paging, autocomplete, collect, media upload, the
Zenravel user service (mur/client/*), push registrations and bug reports.

Answers are bare JSON (no {"response":{"result":...}} envelope); calls that carry the app token check
it against the application's token ("token" header). The mobyts live in platform_data.json, the
published design is the app's own package (src/main/assets/app).
"""
import base64
import binascii
import itertools
import json
import math
import os
import re
import secrets
import threading
import sys
import time

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
import drupal_common as dc  # noqa: E402

DESIGN = os.path.normpath(os.path.join(HERE, '..', '..', 'src', 'main', 'assets', 'app'))
API = '/api/'
# The platform's environments, one API base each (the API_* properties; a ServerType picks one).
ENVIRONMENTS = {'/api/': 'production', '/us/api/': 'americas', '/beta/api/': 'beta', '/dev/api/': 'dev'}
MEDIA = '/media/'
MEDIA_URL = 'http://localhost:8765' + MEDIA

with open(os.path.join(HERE, 'platform_data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
APPS = {int(k): v for k, v in DATA['apps'].items()}
FAMILIES = {int(k): v for k, v in DATA['families'].items()}
REFERENTIELS = DATA.get('referentiels', [])

lock = threading.RLock()
_uids = itertools.count(1)
mobyts = {}           # famId -> [mobyt dict {'uid', 'created', 'fields': {fid: value}}]
uploads = {}          # file name -> bytes
incidents = []
devices = {}          # (appId, deviceId) -> {'token', 'pushMode', 'deviceType', 'ssid'}
mur_users = {}        # (appId, login lower) -> account
mur_sessions = {}     # ssid -> (appId, login lower)
mur_mails = []

for fam, items in DATA['mobyts'].items():
    mobyts[int(fam)] = [{'uid': '%s-%d' % (fam, next(_uids)), 'created': int(time.time()),
                         'fields': {int(k): v for k, v in item.items()}} for item in items]


# ---------------------------------------------------------------------------------------------
# helpers

def app_of(req):
    """The application named by ?appId= whose token the request carries, else None."""
    try:
        app = APPS.get(int(req.query.get('appId') or 0))
    except ValueError:
        return None
    if app is None or req.headers.get('token', '') != app['token']:
        return None
    return app


def refused():
    return 401, {'error': 'unknown application or bad token'}


def int_arg(value, default):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def design_file(*parts):
    path = os.path.join(DESIGN, *parts)
    if not os.path.isfile(path):
        return None
    with open(path, encoding='utf-8') as f:
        return json.load(f)


def field_type(fam, fid):
    return FAMILIES.get(fam, {}).get('fields', {}).get(str(fid))


def mobyt_json(fam, item, selects=None):
    family = FAMILIES[fam]
    fields = [{'mobytField': {'@uid': fid, 'value': value}} for fid, value in sorted(item['fields'].items())
              if not selects or fid in selects]
    return {'mobyt': {'@uid': item['uid'], '@famId': fam, '@type': 1,
                      '@created': time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime(item['created'])),
                      'title': item['fields'].get(family['titleField']), 'mobytFields': fields}}


def as_number(value):
    if isinstance(value, bool):
        return float(value)
    try:
        return float(value)
    except (TypeError, ValueError):
        return None


def compare(a, b):
    """Numbers numerically, anything else as case-insensitive text; None sorts first."""
    if a is None or b is None:
        return (a is not None) - (b is not None)
    na, nb = as_number(a), as_number(b)
    if na is not None and nb is not None:
        return (na > nb) - (na < nb)
    sa, sb = str(a).lower(), str(b).lower()
    return (sa > sb) - (sa < sb)


def truthy(value):
    return str(value).lower() in ('1', 'true', 'yes')


def distance_km(a, b):
    (lat1, lng1), (lat2, lng2) = [[math.radians(float(x)) for x in str(p).split(',')] for p in (a, b)]
    h = math.sin((lat2 - lat1) / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin((lng2 - lng1) / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(h))


def matches(value, operator, args):
    """One field value against a filter (operator codes of the app's Operator enum)."""
    if operator == 11:                      # ISNULL
        return value is None
    if operator == 10:                      # EMPTY
        return value is None or value == '' or value == []
    if value is None or not args:
        return False
    first = args[0]
    if isinstance(value, bool) or (isinstance(first, str) and first.lower() in ('true', 'false')):
        if operator == 1:
            return truthy(value) == truthy(first)
    if operator == 1:                       # EQUALS
        return compare(value, first) == 0
    if operator == 2:
        return compare(value, first) > 0
    if operator == 3:
        return compare(value, first) >= 0
    if operator == 4:
        return compare(value, first) < 0
    if operator == 5:
        return compare(value, first) <= 0
    if operator == 6:                       # BETWEEN
        return len(args) > 1 and compare(value, args[0]) >= 0 and compare(value, args[1]) <= 0
    if operator in (7, 9):                  # LIKE, CONTAINS
        if isinstance(value, list):
            return any(compare(v, first) == 0 for v in value)
        return str(first).lower() in str(value).lower()
    if operator == 8:                       # STARTBY
        return str(value).lower().startswith(str(first).lower())
    if operator == 12:                      # AROUND "lat,lng" within radius km
        try:
            return distance_km(value, first) <= float(args[1] if len(args) > 1 else 1)
        except (ValueError, IndexError):
            return False
    return False


def keep(item, filters):
    for flt in filters:
        uids = flt.get('uids') or []
        if not uids:
            continue
        args = flt.get('arguments') or []
        if not any(matches(item['fields'].get(int(uid)), int(flt.get('operator', 1)), args) for uid in uids):
            return False
    return True


def sort_items(items, sorts):
    import functools

    def cmp(a, b):
        for sort in sorts:
            fid = int(sort.get('uid', 0))
            result = compare(a['fields'].get(fid), b['fields'].get(fid))
            if result:
                return result if int(sort.get('direction', 1)) > 0 else -result
        return 0
    return sorted(items, key=functools.cmp_to_key(cmp))


# ---------------------------------------------------------------------------------------------
# search

def search_execute(req):
    if not app_of(req):
        return refused()
    fam = int_arg(req.query.get('famId'), 0)
    if fam not in FAMILIES:
        return 404, {'error': 'unknown family %s' % req.query.get('famId')}
    start = max(0, int_arg(req.query.get('start'), 0))
    count = max(0, int_arg(req.query.get('max'), 20))
    query = (req.json or {}).get('Query', {}) if isinstance(req.json, dict) else {}
    filters = [f for f in query.get('filters', []) if isinstance(f, dict)]
    with lock:
        found = [item for item in mobyts.get(fam, []) if keep(item, filters)]
    found = sort_items(found, query.get('sorts') or [])
    page = found[start:start + count]
    selects = set(int(s) for s in query.get('selects') or [])
    return 200, {'@start': start, '@numberResults': len(found),
                 '@nextToken': str(start + count) if start + count < len(found) else None,
                 '@previousToken': str(max(0, start - count)) if start > 0 else None,
                 'mobyts': [mobyt_json(fam, item, selects) for item in page]}


def search_autocomplete(req):
    if not app_of(req):
        return refused()
    body = (req.json or {}).get('Autocomplete', {}) if isinstance(req.json, dict) else {}
    fid = int_arg(body.get('field'), 0)
    keyword = str(body.get('keyword') or '').strip().lower()
    limit = max(1, int_arg(body.get('max'), 10))
    if not keyword:
        return 200, {'value': []}
    values = set()
    with lock:
        for fam, items in mobyts.items():
            if field_type(fam, fid) is None:
                continue
            for item in items:
                value = item['fields'].get(fid)
                if isinstance(value, str) and keyword in value.lower():
                    values.add(value)
    ordered = sorted(values, key=lambda v: (not v.lower().startswith(keyword), v.lower()))
    return 200, {'value': ordered[:limit]}


# ---------------------------------------------------------------------------------------------
# collect

def cast(kind, value):
    if value is None or value == '':
        return None
    if kind == 'number':
        number = as_number(value)
        if number is None:
            raise ValueError('not a number: %s' % value)
        return int(number) if number == int(number) else number
    if kind == 'boolean':
        return truthy(value)
    return value


def collect_send(req):
    if not app_of(req):
        return refused()
    fam = int_arg(req.query.get('famId'), 0)
    family = FAMILIES.get(fam)
    mobyt = (req.json or {}).get('mobyt') if isinstance(req.json, dict) else None
    if family is None or not isinstance(mobyt, dict):
        return 400, {'error': 'a mobyt of a known family is expected'}
    fields = {}
    try:
        for entry in mobyt.get('mobytFields') or []:
            field = entry.get('mobytField', entry)
            fid = int(field.get('@uid'))
            kind = field_type(fam, fid)
            if kind is None:
                return 400, {'error': 'field %d is not in family %d' % (fid, fam)}
            value = field.get('value', field.get('values'))
            fields[fid] = cast(kind, value)
    except (TypeError, ValueError) as e:
        return 400, {'error': str(e)}
    if not fields.get(family['titleField']):
        return 400, {'error': 'field %d is required' % family['titleField']}
    for fid, (low, high) in family.get('checks', {}).items():
        value = fields.get(int(fid))
        if value is None or not low <= value <= high:
            return 400, {'error': 'field %s must be between %s and %s' % (fid, low, high)}
    if family.get('createdField'):
        fields[family['createdField']] = time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime())
    item = {'uid': '%d-%d' % (fam, next(_uids)), 'created': int(time.time()),
            'fields': {k: v for k, v in fields.items() if v is not None}}
    if mobyt.get('@userUid'):
        item['owner'] = mobyt['@userUid']
    with lock:
        mobyts.setdefault(fam, []).append(item)
    return 200, json.dumps(item['uid']), {'Content-Type': 'application/json'}


def media_upload(req):
    if not app_of(req):
        return refused()
    try:
        data = base64.b64decode(req.param('file') or '')
    except (binascii.Error, ValueError):
        data = b''
    if not data:
        return 400, {'error': 'empty file'}
    name = '%s_%s' % (next(_uids), re.sub(r'[^\w.-]', '', req.param('filename') or 'media.jpeg'))
    uploads[name] = data
    return 200, {'uid': name, 'url': MEDIA_URL + 'uploads/' + name}


def media(req):
    """A media uploaded through collect/media/upload (the design's own medias: routes_media.py)."""
    name = req.match.group(1)
    if name in uploads:
        return 200, uploads[name], {'Content-Type': 'image/jpeg'}
    return 404, {'error': 'no media %s' % name}


# ---------------------------------------------------------------------------------------------
# published design (remote mode)

def published(req):
    app = app_of(req)
    if not app:
        return None, refused()
    if req.param('snapshotUid') not in (None, app['snapshot']):
        return None, (404, {'error': 'unknown snapshot %s' % req.param('snapshotUid')})
    return app, None


def design_answer(req, *parts):
    app, error = published(req)
    if error:
        return error
    content = design_file(*parts)
    if content is None:
        return 404, {'error': 'not published: %s' % '/'.join(parts)}
    return 200, content


def get_footer(req):
    return design_answer(req, 'modules', 'footer.json')


def get_view(req):
    uid = req.param('viewUid') or ''
    if not re.match(r'^[\w-]+$', uid):
        return 404, {'error': 'bad view uid'}
    return design_answer(req, 'modules', 'module_%s.json' % uid)


def get_context(req):
    return design_answer(req, 'config', 'context.json')


def get_endpoint(req):
    return design_answer(req, 'config', 'deeplink.json')


def get_mur_config(req):
    app, error = published(req)
    if error:
        return error
    return 200, app.get('murConf') or design_file('config', 'murConf.json')


def get_skin(req):
    app, error = published(req)
    if error:
        return error
    skin = int_arg(req.param('skinId'), 0)
    file = os.path.join(DESIGN, 'medias', 'media_%d.png' % skin)
    if not os.path.isfile(file):
        return 404, {'error': 'no skin %d' % skin}
    with open(file, 'rb') as f:
        return 200, {'@attributes': {'uid': skin}, 'data64': base64.b64encode(f.read()).decode('ascii')}


def get_referentiels(req):
    if not app_of(req):
        return refused()
    return 200, {'referentiels': REFERENTIELS}


# ---------------------------------------------------------------------------------------------
# Zenravel user service

def find_user(app_id, login):
    login = (login or '').strip().lower()
    with lock:
        for (aid, key), account in mur_users.items():
            if aid == app_id and (key == login or account['email'].lower() == login):
                return account
    return None


def user_mobyt(account):
    return {'@uid': account['uid'], '@userUid': account['uid'], '@login': account['login'],
            '@email': account['email'], '@roleId': account['roleId'], '@lang': account['lang'],
            'mobytFields': account['fields']}


def open_mur_session(app_id, account):
    ssid = secrets.token_urlsafe(24)
    with lock:
        mur_sessions[ssid] = (app_id, account['login'].lower())
    return {'ssid': ssid, 'mobyt': user_mobyt(account)}


def session_user(req):
    entry = mur_sessions.get(req.param('ssid') or '')
    return mur_users.get(entry) if entry else None


def profile_fields(raw):
    """The mobytFields of a profile mobyt sent by the app ({"mobyt": {...}})."""
    try:
        mobyt = json.loads(raw).get('mobyt', {}) if raw else {}
    except ValueError:
        return None
    fields = mobyt.get('mobytFields')
    return fields if isinstance(fields, list) else []


def with_app(handler):
    def run(req):
        if not app_of(req):
            return refused()
        return handler(req, int(req.query['appId']))
    return run


def mur_authenticate(req, app_id):
    account = find_user(app_id, req.param('login'))
    if not account or not dc.check_password(account, req.param('password')):
        return 401, {'error': 'BAD_LOGIN'}
    return 200, open_mur_session(app_id, account)


def mur_session(req, app_id):
    account = session_user(req)
    if not account:
        return 200, {'ssid': None}
    return 200, {'ssid': req.param('ssid'), 'mobyt': user_mobyt(account)}


def mur_logout(req, app_id):
    with lock:
        known = mur_sessions.pop(req.param('ssid') or '', None)
    return (200, {'Boolean': True}) if known else (403, {'error': 'unknown session'})


def mur_register(req, app_id):
    login = (req.param('login') or '').strip()
    email = (req.param('email') or '').strip()
    password = req.param('password') or ''
    if not login or not dc.MAIL_RE.match(email) or not password:
        return 406, {'error': 'login, valid email and password are required'}
    if find_user(app_id, login) or find_user(app_id, email):
        return 406, {'error': 'ALREADY_EXISTS'}
    fields = profile_fields(req.param('mobyt'))
    account = {'uid': 'u%d' % next(_uids), 'login': login, 'email': email, 'pass_hash': dc.hash_password(password),
               'roleId': 2, 'lang': 'en', 'fields': fields or []}
    with lock:
        mur_users[(app_id, login.lower())] = account
    return 200, open_mur_session(app_id, account)


def mur_update_profile(req, app_id):
    account = session_user(req)
    if not account:
        return 403, {'error': 'unknown session'}
    email = req.param('email')
    if email and email.lower() != account['email'].lower():
        other = find_user(app_id, email)
        if other and other is not account:
            return 406, {'error': 'ALREADY_EXISTS'}
        account['email'] = email
    fields = profile_fields(req.param('mobyt'))
    if fields is None:
        return 400, {'error': 'bad profile'}
    account['fields'] = fields
    return 200, {'ssid': req.param('ssid'), 'mobyt': user_mobyt(account)}


def mur_update_password(req, app_id):
    account = session_user(req)
    if not account:
        return 403, {'error': 'unknown session'}
    if not dc.check_password(account, req.param('oldPassword')):
        return 406, {'error': 'BAD_PASSWORD'}
    if not req.param('newPassword'):
        return 406, {'error': 'empty password'}
    account['pass_hash'] = dc.hash_password(req.param('newPassword'))
    return 200, {'Boolean': True}


def mur_reset_password(req, app_id):
    account = find_user(app_id, req.param('email'))
    if not account:
        return 404, {'error': 'unknown email'}
    mur_mails.append({'to': account['email'], 'subject': 'Your password',
                      'body': 'Follow the link sent by the platform to choose a new password.'})
    return 200, {'Boolean': True}


def mur_link_push(req, app_id):
    account = session_user(req)
    device = devices.get((app_id, req.param('deviceId')))
    if not account or not device:
        return 404, {'error': 'unknown session or device'}
    device['user'] = account['uid']
    return 200, {'Boolean': True}


def mur_unlink_push(req, app_id):
    device = devices.get((app_id, req.param('deviceId')))
    if not device:
        return 404, {'error': 'unknown device'}
    device.pop('user', None)
    return 200, {'Boolean': True}


# ---------------------------------------------------------------------------------------------
# push registrations and bug reports

def register_device(req):
    app = app_of(req)
    if not app or not req.query.get('token') or req.query.get('token') == 'null' or not req.query.get('deviceId'):
        return refused() if not app else (400, {'error': 'token and deviceId are required'})
    key = (int(req.query['appId']), req.query['deviceId'])
    with lock:
        devices[key] = dict(devices.get(key, {}), token=req.query['token'], pushMode=req.query.get('pushMode'),
                            deviceType=req.query.get('deviceType'))
    return 200, {'Boolean': True}


def unregister_device(req):
    with lock:
        for key, device in list(devices.items()):
            if key[1] == req.query.get('deviceId') and device['token'] == req.query.get('token'):
                del devices[key]
                return 200, {'Boolean': True}
    return 404, {'error': 'unknown device'}


def list_devices(req):
    """What the platform's push sender reads: the registered devices of an application."""
    if not app_of(req):
        return refused()
    app_id = int(req.query['appId'])
    return 200, [dict(d, deviceId=k[1]) for k, d in devices.items() if k[0] == app_id]


def report_incident(req):
    email = (req.param('email') or '').strip()
    description = (req.param('description') or '').strip()
    if not dc.MAIL_RE.match(email) or not description:
        return 400, {'Boolean': False}
    incidents.append({'server': environment(req), 'email': email, 'device': req.param('device'), 'description': description,
                      'version': req.param('version'), 'received': int(time.time())})
    return 200, {'Boolean': True}


def environment(req):
    for prefix, name in ENVIRONMENTS.items():
        if req.path.startswith(prefix):
            return name
    return None


def list_incidents(req):
    """The support desk's inbox."""
    return 200, incidents


API_ROUTES = [
    ('POST', 'search/execute', search_execute),
    ('POST', 'search/autocomplete', search_autocomplete),
    ('POST', 'collect/send', collect_send),
    ('POST', 'collect/media/upload', media_upload),
    ('POST', 'view/client/getFooter', get_footer),
    ('POST', 'view/client/getView', get_view),
    ('POST', 'context/client/get', get_context),
    ('POST', 'endpoint/client/get', get_endpoint),
    ('POST', 'skin/client/getSkin', get_skin),
    ('POST', 'mur/client/config', get_mur_config),
    ('POST', 'form/listAll', get_referentiels),
    ('POST', 'mur/client/authenticate', with_app(mur_authenticate)),
    ('POST', 'mur/client/session', with_app(mur_session)),
    ('POST', 'mur/client/logout', with_app(mur_logout)),
    ('POST', 'mur/client/register', with_app(mur_register)),
    ('POST', 'mur/client/updateProfile', with_app(mur_update_profile)),
    ('POST', 'mur/client/updatePassword', with_app(mur_update_password)),
    ('POST', 'mur/client/resetPassword', with_app(mur_reset_password)),
    ('POST', 'mur/client/linkPushProfil', with_app(mur_link_push)),
    ('POST', 'mur/client/unlinkPushProfil', with_app(mur_unlink_push)),
    ('POST', 'registration/registerV2', register_device),
    ('POST', 'registration/unregisterV2', unregister_device),
    ('GET', 'registration/devices', list_devices),
    ('POST', 'contact/incident', report_incident),
    ('GET', 'contact/incident', list_incidents),
]

ROUTES = [('GET', MEDIA + r'uploads/(.+)', media)] + [(method, prefix + path, handler)
                                              for prefix in ENVIRONMENTS for method, path, handler in API_ROUTES]
