"""The Drupal commerce shop of the same site (drupal_common.SITE, the app's murConf urlEndpoint) and the
Firebase Realtime Database the app reads its catalogue from (/firebase/<path>.json, the REST form of
the database). Both are built from the one CATALOGUE below, so the app shows what the shop prices.

Shop paths are the mbv_foodmarket settings: shop/restaurants, shop/home, shop/cart (one open cart per
uuid and store), shop/cart/add, shop/line_item/<id>, shop/cart/<order>/checkout, shop/orders[/<id>],
shop/braintree[/<order>/transaction], shop/group_bookings (open to anyone). Other calls need a session cookie (drupal_common); state-changing ones
its X-CSRF-Token. Prices are in cents; amounts are formatted "12,50 €".
"""
import datetime
import itertools
import json
import os
import re
import sys
import time
from urllib.parse import unquote

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import drupal_common as dc  # noqa: E402

S = dc.SITE + 'shop/'


def term(tid, name, vocabulary, weight=0, **extra):
    return dict({'tid': str(tid), 'name': name, 'vocabulary_machine_name': vocabulary, 'weight': weight,
                 'status': True}, **extra)


def attribute(label, view, values, min_=0, max_=1, weight=0, merged=False, price_included=False, header=None):
    settings = {'label': label, 'mobile_view': view, 'min': min_, 'max': max_, 'weight': weight,
                'merged': merged, 'price_included': price_included}
    if header:
        settings['header_product'] = header
    return {'settings': settings, 'values': values}


CATALOG = {t['tid']: t for t in [
    term(10, 'Pizzas', 'catalog', 0, alias='pizzas', parents=['0']),
    term(11, 'Pizzas blanches', 'catalog', 1, alias='pizzas-blanches', parents=['10']),
    term(12, 'Boissons', 'catalog', 2, alias='boissons', parents=['0']),
    term(13, 'Desserts', 'catalog', 3, alias='desserts', parents=['0']),
]}
BASES = {t['tid']: t for t in [term(30, 'Base tomate', 'recette_pate', 0), term(31, 'Base crème', 'recette_pate', 1)]}
SUPPLEMENTS = {t['tid']: t for t in [
    term(40, 'Mozzarella', 'suppl_ments', 0), term(41, 'Chèvre', 'suppl_ments', 1),
    term(42, 'Jambon', 'ingredients', 0), term(43, 'Champignons', 'ingredients', 1),
]}
HEADERS = {'50': dict(term(50, 'Base', 'header_product'), field_encart_titre='Votre base',
                      field_encart_subtitle='Tomate ou crème', description='Une base au choix, comprise dans le prix.')}


def tvalues(terms):
    return {'term_' + t['tid']: {'tid': t['tid'], 'name': t['name']} for t in terms}


def pvalues(*ids):
    return {'product_%d' % i: {'product_id': str(i), 'sku': PRODUCTS[i]['sku'], 'title': PRODUCTS[i]['title'],
                                'revision': '1'} for i in ids}


def product(pid, sku, title, price, attributes=None):
    return {'product_id': str(pid), 'sku': sku, 'title': title, 'revision': '1', 'amount': price,
            'attributes': attributes or {}}


# Supplement products first (the pizzas' attribute values refer to them).
PRODUCTS = {}
for p in [product(20, 'SUP-FROM', 'Supplément fromage', 150,
                  {'fromage': attribute('Fromage', 'single', tvalues([SUPPLEMENTS['40'], SUPPLEMENTS['41']]), 1, 1)}),
          product(21, 'SUP-GARN', 'Supplément garniture', 200,
                  {'garniture': attribute('Garniture', 'single', tvalues([SUPPLEMENTS['42'], SUPPLEMENTS['43']]), 1, 1)})]:
    PRODUCTS[int(p['product_id'])] = p


def pizza(pid, sku, title, price):
    return product(pid, sku, title, price, {
        'base': attribute('Base', 'single', tvalues(BASES.values()), 1, 1, 0, price_included=True, header='term_50'),
        'supplements': attribute('Suppléments', 'multiple', pvalues(20, 21), 0, 2, 1, merged=True)})


for p in [pizza(1, 'PZ-MAR-29', 'Margherita 29 cm', 900), pizza(2, 'PZ-MAR-40', 'Margherita 40 cm', 1300),
          pizza(3, 'PZ-REI-29', 'Reine 29 cm', 1100), pizza(4, 'PZ-4FR-29', 'Quatre fromages 29 cm', 1250),
          product(5, 'BO-COCA', 'Coca-Cola 33 cl', 250), product(6, 'BO-EAU', 'Eau pétillante 50 cl', 200),
          product(7, 'DE-TIRA', 'Tiramisu', 450)]:
    PRODUCTS[int(p['product_id'])] = p

DISPLAYS = [  # nid, title, catalog tid, product ids, description
    (100, 'Margherita', '10', [1, 2], 'Tomate, mozzarella, basilic.'),
    (101, 'Reine', '10', [3], 'Tomate, mozzarella, jambon, champignons.'),
    (102, 'Quatre fromages', '11', [4], 'Crème, mozzarella, chèvre, gorgonzola, parmesan.'),
    (103, 'Coca-Cola', '12', [5], ''),
    (104, 'Eau pétillante', '12', [6], ''),
    (105, 'Tiramisu', '13', [7], 'Le dessert de la maison.'),
]
HOME_DISPLAYS = [100, 101, 105]

RESTAURANTS = [
    {'nid': '1', 'title': 'Del Mazza Centre', 'subtitle': 'Ouvert 7j/7, jour et nuit', 'email': 'centre@delmazza.example',
     'email_order': 'commandes-centre@delmazza.example', 'phone': '04 78 00 00 01',
     'address': '12 rue de la République, 69002 Lyon', 'latlon': '45.7640,4.8357', 'open': True},
    {'nid': '2', 'title': 'Del Mazza Gare', 'subtitle': 'Fermé pour travaux', 'email': 'gare@delmazza.example',
     'email_order': 'commandes-gare@delmazza.example', 'phone': '04 78 00 00 02',
     'address': '3 place Charles Béraud, 69003 Lyon', 'latlon': '45.7606,4.8594', 'open': False},
]
STORES = {r['nid']: r for r in RESTAURANTS}


def price(amount):
    euros = '%d,%02d' % (amount // 100, amount % 100)
    return {'amount': amount, 'currency_code': 'EUR', 'formatted': euros + ' €'}


def product_json(p, with_price=True):
    out = {k: p[k] for k in ('product_id', 'sku', 'title', 'revision')}
    out['status'] = '1'
    if with_price:
        out['price'] = price(p['amount'])
    return out


# ---------------------------------------------------------------- Firebase tree

def firebase_tree():
    stores = {}
    for nid in STORES:
        products = {}
        for pid, p in PRODUCTS.items():
            fb = dict(product_json(p), attributes=p['attributes'])
            products['product_%d' % pid] = fb
        displays = {}
        for nid_, title, tid, pids, desc in DISPLAYS:
            displays['product_display_%d' % nid_] = {
                'nid': str(nid_), 'title': title, 'catalog': dict(CATALOG[tid]),
                'description': {'value': desc}, 'image': {'uri_full': 'http://localhost:8765/media/pd_%d.png' % nid_},
                'products': {'product_%d' % i: product_json(PRODUCTS[i]) for i in pids}}
        stores['store_' + nid] = {
            'products': products, 'products_display': displays,
            'taxonomies': {'catalog': {'term_' + k: v for k, v in CATALOG.items()},
                           'recette_pate': {'term_' + k: v for k, v in BASES.items()},
                           'suppl_ments': {'term_' + k: v for k, v in SUPPLEMENTS.items() if v['vocabulary_machine_name'] == 'suppl_ments'},
                           'ingredients': {'term_' + k: v for k, v in SUPPLEMENTS.items() if v['vocabulary_machine_name'] == 'ingredients'},
                           'header_product': {'term_' + k: v for k, v in HEADERS.items()}}}
    return stores


TREE = firebase_tree()


def child_value(node, path):
    for part in [p for p in path.split('/') if p]:
        if not isinstance(node, dict) or part not in node:
            return None
        node = node[part]
    return node


def firebase_get(req):
    """GET /firebase/<path>.json[?orderBy="child/path"&equalTo="value"], as the database's REST API."""
    node = child_value(TREE, unquote(req.match.group(1)))
    order_by = req.query.get('orderBy')
    if order_by is not None and isinstance(node, dict):
        key = json.loads(order_by)
        if 'equalTo' in req.query:
            wanted = json.loads(req.query['equalTo'])
            node = {k: v for k, v in node.items() if child_value(v, key) == wanted}
    return 200, json.dumps(node), {'Content-Type': 'application/json'}


# ---------------------------------------------------------------- carts and orders

orders = {}             # order_id -> order dict (status 'cart' while it is an open cart)
_order_ids = itertools.count(1001)
_line_ids = itertools.count(1)
GROUP_ROOM_SEATS = 60
group_bookings = []     # the group room's bookings, each {'id', 'name', 'email', 'phone', 'guests', 'terrace'}
_group_booking_ids = itertools.count(1)


def now_iso():
    return datetime.datetime.now(datetime.timezone.utc).strftime('%Y-%m-%dT%H:%M:%S+0000')


def slots():
    """The next eight quarter hours from a quarter of an hour from now, as the kitchen can prepare."""
    start = datetime.datetime.now() + datetime.timedelta(minutes=15)
    start = start.replace(second=0, microsecond=0) + datetime.timedelta(minutes=(15 - start.minute % 15) % 15)
    out = []
    for i in range(8):
        t = start + datetime.timedelta(minutes=15 * i)
        out.append({'label': t.strftime('%H:%M'), 'value': t.hour * 60 + t.minute})
    return out


def state_checkout(store, lines):
    open_ = store['open']
    available = slots() if open_ else []
    can = bool(open_ and lines and available)
    status = 'open' if open_ else 'closed'
    return {'start': available[0]['label'].replace(':', '') if available else '', 'status': status,
            'can_checkout': can, 'day': datetime.date.today().isoweekday(), 'limit': len(available),
            'today': datetime.date.today().isoweekday(), 'availabilities': available,
            'payment_onsite': {'available': open_, 'label': 'Payer au retrait en restaurant'}}


def line_total(line, lines):
    own = line['unit'] * line['quantity']
    if line['parent'] == '':
        for child in lines:
            if child['parent'] == str(line['id']) and not child['price_included']:
                own += child['unit'] * child['quantity'] * line['quantity']
    return own


def order_total(order):
    return sum(line_total(line, order['lines']) for line in order['lines'] if line['parent'] == '')


def item_json(line):
    p = PRODUCTS[line['product_id']]
    out = {'item_id': line['id'], 'type': 'product', 'label': line['label'], 'quantity': line['quantity'],
           'price_included': line['price_included'], 'field_commerce_line_item_parent': line['parent'],
           'commerce_product': product_json(p), 'commerce_unit_price': price(line['unit']),
           'commerce_total': price(line['unit'] * line['quantity'])}
    for key, terms in line['terms'].items():
        out['field_' + key] = [{'name': t['name'], 'tid': t['tid'], 'vocabulary': t['vocabulary_machine_name'],
                                'weight': t['weight']} for t in terms]
    return out


def order_json(order, with_items=True):
    out = {'order_id': order['id'], 'status': order['status'], 'uid': str(order['uid']),
           'commerce_uuid': order['uuid'], 'store': order['store'], 'revision_id': order['revision'],
           'created': order['created'], 'changed': order['changed'], 'pickup_time': order['pickup_time'],
           'total': price(order_total(order))}
    if with_items:
        out['items'] = [item_json(line) for line in order['lines']]
    return out


def cart_json(order):
    out = order_json(order)
    del out['created'], out['changed']  # the app's Cart reads them as dates of another form
    out['state_checkout'] = state_checkout(STORES[order['store']], order['lines'])
    return out


def touch(order):
    order['changed'] = now_iso()
    order['revision'] += 1


def session_or_403(req, csrf=True):
    account = dc.current_account(req)
    if not account:
        return None, dc.access_denied('Access denied for user anonymous')
    if csrf and not dc.csrf_ok(req):
        return None, dc.csrf_error()
    return account, None


def open_cart(account, uuid, store):
    with dc.lock:
        for order in orders.values():
            if order['status'] == 'cart' and order['uuid'] == uuid and order['store'] == store:
                if dc.users[order['uid']]['name'] == dc.APP_LOGIN:
                    order['uid'] = account['uid']  # as Commerce does at log in: the anonymous cart becomes the user's
                return order
        order = {'id': next(_order_ids), 'status': 'cart', 'uid': account['uid'], 'uuid': uuid, 'store': store,
                 'lines': [], 'created': now_iso(), 'changed': now_iso(), 'revision': 1, 'pickup_time': None,
                 'payment_type': None}
        orders[order['id']] = order
        return order


def get_cart(req):
    account, error = session_or_403(req, csrf=False)
    if error:
        return error
    uuid, store = req.query.get('uuid'), req.query.get('store') or RESTAURANTS[0]['nid']
    if not uuid:
        return 406, ['Missing uuid']
    if store not in STORES:
        return 404, ['Unknown store %s' % store]
    return 200, {'cart': cart_json(open_cart(account, uuid, store))}


def parse_form(form):
    """form[0][data][base][0][id]=30 ... -> nested dicts and lists."""
    root = {}
    for key, value in form.items():
        parts = re.findall(r'\[([^\]]*)\]', key)
        if not key.startswith('form') or not parts:
            continue
        node = root
        for part in parts[:-1]:
            node = node.setdefault(part, {})
        node[parts[-1]] = value
    return root


def indexed(node):
    return [node[k] for k in sorted(node, key=lambda k: int(k))] if isinstance(node, dict) else []


class BadForm(Exception):
    pass


def build_lines(pid, spec, quantity, parent, price_included=False):
    """The line of product pid with its chosen values (spec['data']) checked against its attributes."""
    p = PRODUCTS.get(pid)
    if p is None:
        raise BadForm('Unknown product %s' % pid)
    line = {'id': None, 'product_id': pid, 'label': p['title'], 'quantity': quantity, 'parent': parent,
            'unit': 0 if price_included else p['amount'], 'price_included': price_included, 'terms': {}}
    children = []
    data = spec.get('data', {}) if isinstance(spec.get('data'), dict) else {}
    for key in data:
        if key not in p['attributes']:
            raise BadForm('%s has no attribute %s' % (p['title'], key))
    for key, attr in p['attributes'].items():
        chosen = indexed(data.get(key, {}))
        settings = attr['settings']
        count = sum(int(c.get('quantity', '1')) for c in chosen)
        if count < settings['min'] or count > settings['max']:
            raise BadForm('%s: between %d and %d choices' % (settings['label'], settings['min'], settings['max']))
        for choice in chosen:
            ref_product, ref_term = 'product_%s' % choice.get('id'), 'term_%s' % choice.get('id')
            if ref_product in attr['values']:
                children.append((int(choice['id']), choice, int(choice.get('quantity', '1')), settings['price_included']))
            elif ref_term in attr['values']:
                t = dict(BASES, **SUPPLEMENTS).get(str(choice['id']))
                line['terms'].setdefault(key, []).extend([t] * int(choice.get('quantity', '1')))
            else:
                raise BadForm('%s is not a choice of %s' % (choice.get('id'), settings['label']))
    return line, children


def add_lines(order, pid, spec, quantity, parent='', price_included=False):
    line, children = build_lines(pid, spec, quantity, parent, price_included)
    line['id'] = next(_line_ids)
    order['lines'].append(line)
    for cpid, cspec, cqty, included in children:
        add_lines(order, cpid, cspec, cqty, str(line['id']), included)


def add_to_cart(req):
    account, error = session_or_403(req)
    if error:
        return error
    try:
        order_id = int(req.form.get('order_id', ''))
    except ValueError:
        return 406, ['Missing order_id']
    order = orders.get(order_id)
    if not order or order['status'] != 'cart' or order['uid'] != account['uid']:
        return 404, ['No open cart %s' % order_id]
    main = parse_form(req.form).get('0')
    if not main or 'id' not in main:
        return 406, ['Missing form[0][id]']
    display = next((d for d in DISPLAYS if str(d[0]) == str(req.form.get('display_nid'))), None)
    try:
        pid = int(main['id'])
        quantity = int(main.get('quantity', '1'))
        if display is None or pid not in display[3]:
            raise BadForm('Product %s is not sold in display %s' % (main['id'], req.form.get('display_nid')))
        if quantity < 1:
            raise BadForm('Quantity must be at least 1')
        build_lines(pid, main, quantity, '')  # checks everything before the cart changes
    except (BadForm, ValueError) as e:
        return 406, [str(e)]
    with dc.lock:
        add_lines(order, pid, main, quantity)
        touch(order)
    return 200, {'order': cart_json(order)}


def find_line(account, line_id):
    for order in orders.values():
        if order['status'] == 'cart' and order['uid'] == account['uid']:
            for line in order['lines']:
                if line['id'] == line_id:
                    return order, line
    return None, None


def update_line(req):
    account, error = session_or_403(req)
    if error:
        return error
    order, line = find_line(account, int(req.match.group(1)))
    if not line or line['parent'] != '':
        return 404, ['No cart line %s' % req.match.group(1)]
    try:
        quantity = int(req.form.get('quantity', ''))
    except ValueError:
        return 406, ['Missing quantity']
    if quantity < 0:
        return 406, ['Quantity must not be negative']
    with dc.lock:
        if quantity == 0:
            remove_line(order, line)
        else:
            line['quantity'] = quantity
        touch(order)
    return 200, {'order': cart_json(order)}


def remove_line(order, line):
    order['lines'] = [l for l in order['lines'] if l is not line and l['parent'] != str(line['id'])]


def delete_line(req):
    account, error = session_or_403(req)
    if error:
        return error
    order, line = find_line(account, int(req.match.group(1)))
    if not line or line['parent'] != '':
        return 404, ['No cart line %s' % req.match.group(1)]
    with dc.lock:
        remove_line(order, line)
        touch(order)
    return 200, {'order': cart_json(order)}


def checkout(req):
    account, error = session_or_403(req)
    if error:
        return error
    order = orders.get(int(req.match.group(1)))
    if not order or order['status'] != 'cart' or order['uid'] != account['uid'] or order['uuid'] != req.query.get('uuid'):
        return 404, ['No open cart %s' % req.match.group(1)]
    state = state_checkout(STORES[order['store']], order['lines'])
    if not state['can_checkout']:
        return 406, ['This restaurant does not take orders now']
    pickup = unquote(req.form.get('pickup_time', ''))
    try:
        when = datetime.datetime.strptime(pickup, '%Y-%m-%dT%H:%M:%S%z')
    except ValueError:
        return 406, ['Bad pickup_time %s' % pickup]
    if when.strftime('%H:%M') not in [a['label'] for a in state['availabilities']]:
        return 406, ['No pickup slot at %s' % when.strftime('%H:%M')]
    payment = req.form.get('payment_type') or 'card'
    with dc.lock:
        order['pickup_time'] = pickup
        order['payment_type'] = payment
        order['status'] = 'validated' if payment == 'onsite' else 'pending'
        touch(order)
    return 200, {}


def braintree_token(req):
    account, error = session_or_403(req)
    if error:
        return error
    return 200, {'clientToken': 'sandbox_%s_%d' % (account['name'], int(time.time()))}


def transaction(req):
    account, error = session_or_403(req)
    if error:
        return error
    order = orders.get(int(req.match.group(1)))
    if not order or order['uid'] != account['uid'] or order['status'] != 'pending':
        return 404, ['No order waiting for payment %s' % req.match.group(1)]
    if not req.form.get('nonce'):
        return 406, ['Missing payment nonce']
    with dc.lock:
        order['status'] = 'validated'
        touch(order)
    return 200, order_json(order)


def list_orders(req):
    account, error = session_or_403(req, csrf=False)
    if error:
        return error
    mine = [o for o in orders.values() if o['uid'] == account['uid'] and o['status'] != 'cart']
    mine.sort(key=lambda o: (o['created'], o['id']), reverse=req.query.get('order_direction', 'DESC') != 'ASC')
    start, count = int(req.query.get('start', 0)), int(req.query.get('max', 25))
    return 200, {'orders': [order_json(o, False) for o in mine[start:start + count]]}


def order_detail(req):
    account, error = session_or_403(req, csrf=False)
    if error:
        return error
    order = orders.get(int(req.match.group(1)))
    if not order or order['uid'] != account['uid'] or order['status'] == 'cart':
        return 404, ['No order %s' % req.match.group(1)]
    return 200, order_json(order)


def restaurants(req):
    _, error = session_or_403(req, csrf=False)
    if error:
        return error
    return 200, [{k: v for k, v in r.items() if k != 'open'} for r in RESTAURANTS]


def home(req):
    _, error = session_or_403(req, csrf=False)
    if error:
        return error
    store = STORES.get(req.query.get('store') or RESTAURANTS[0]['nid'])
    if store is None:
        return 404, ['Unknown store']
    state = state_checkout(store, [True])
    products = []
    for nid, title, tid, pids, desc in DISPLAYS:
        if nid in HOME_DISPLAYS:
            products.append({'nid': nid, 'title': title, 'catalog': CATALOG[tid], 'description': {'value': desc},
                             'image': {'uri_full': 'http://localhost:8765/media/pd_%d.png' % nid}, 'tags': [],
                             'products': [product_json(PRODUCTS[i]) for i in pids]})
    return 200, {'restaurant': {'status': state['status'], 'open': store['open'], 'state_checkout': state},
                 'products': products}


def book_group(req):
    """Books the group room for a party: refused (409) when fewer seats are left than guests."""
    name, email = req.form.get('name', '').strip(), req.form.get('email', '').strip()
    guests = req.form.get('guests', '')
    if not name or not dc.MAIL_RE.match(email) or not guests.isdigit() or int(guests) < 1:
        return 406, ['A name, a valid email and a number of guests are required']
    with dc.lock:
        left = GROUP_ROOM_SEATS - sum(b['guests'] for b in group_bookings)
        if int(guests) > left:
            return 409, ['Only %d seats are left in the group room' % left]
        booking = {'id': next(_group_booking_ids), 'name': name, 'email': email, 'phone': req.form.get('phone', ''),
                   'guests': int(guests), 'terrace': req.form.get('terrace') == '1'}
        group_bookings.append(booking)
    return 200, {'id': booking['id']}


ROUTES = [
    ('GET', r'/firebase/(.*)\.json', firebase_get),
    ('GET', S + 'restaurants', restaurants),
    ('GET', S + 'home', home),
    ('GET', S + 'cart', get_cart),
    ('POST', S + 'cart/add', add_to_cart),
    ('POST', S + r'cart/(\d+)/checkout', checkout),
    ('PUT', S + r'line_item/(\d+)', update_line),
    ('DELETE', S + r'line_item/(\d+)', delete_line),
    ('POST', S + 'braintree', braintree_token),
    ('POST', S + r'braintree/(\d+)/transaction', transaction),
    ('GET', S + 'orders', list_orders),
    ('GET', S + r'orders/(\d+)', order_detail),
    ('POST', S + 'group_bookings', book_group),
]
