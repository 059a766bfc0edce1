"""The order manager service of the same Drupal shop site (drupal_common.SITE + mbv_order), as the
ordermanager plugin (OrderManager) calls it: a restaurant's staff list the orders by status, open one
and move it on (pending -> processing -> completed) or cancel it. The orders are the shop's own
(routes_shop), so a customer's order history shows every change; accounts and sessions are the site's
(drupal_common). Only staff accounts (role "restaurant staff", or administrators) are served.

    GET mbv_order?status&order_sort&order_direction&start&max -> {"total", "orders": [order]}
    GET mbv_order/<id>                                        -> the order with its items
    PUT mbv_order/<id>  form status (X-CSRF-Token)            -> the changed order

An order as the staff see it: the shop's order (order_id, status, total, items, ...) with created and
pickup_time as "dd/MM/yyyy HH:mm", balance (what is left to pay, formatted), mail, mail_username,
phone and author {mail, first_name, last_name} of the customer who placed it.
"""
import datetime
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import drupal_common as dc  # noqa: E402
import routes_shop as shop  # noqa: E402

M = dc.SITE + 'mbv_order'
STAFF_ROLES = ('3', '5')                      # administrator, restaurant staff
STATUSES = ('pending', 'processing', 'completed', 'canceled')
MOVES = {'pending': ('processing', 'canceled'), 'processing': ('completed', 'canceled'), 'completed': ('canceled',)}
SORTS = {'pickup': lambda o: (o['pickup_time'] or '', o['id']), 'created': lambda o: (o['created'], o['id']),
         'order_id': lambda o: o['id']}


def staff_or_403(req, csrf=False):
    account = dc.current_account(req)
    if not account:
        return dc.access_denied('Access denied for user anonymous')
    if not any(role in account['roles'] for role in STAFF_ROLES):
        return dc.access_denied('Access denied for user %s' % account['name'])
    if csrf and not dc.csrf_ok(req):
        return dc.csrf_error()
    return None


def shown_date(value):
    if not value:
        return ''
    return datetime.datetime.strptime(value, '%Y-%m-%dT%H:%M:%S%z').astimezone().strftime('%d/%m/%Y %H:%M')


def staff_json(order, with_items=True):
    out = shop.order_json(order, with_items)
    account = dc.users.get(order['uid'])
    fields = account['fields'] if account else {}
    paid = order['payment_type'] != 'onsite' and order['status'] != 'canceled'
    out.update({'created': shown_date(order['created']), 'pickup_time': shown_date(order['pickup_time']),
                'balance': shop.price(0 if paid else shop.order_total(order))['formatted'],
                'mail': account['mail'] if account else '', 'mail_username': account['name'] if account else '',
                'phone': fields.get('field_phone', ''),
                'author': {'mail': account['mail'] if account else '', 'first_name': fields.get('field_firstname', ''),
                           'last_name': fields.get('field_lastname', '')}})
    return out


def placed_order(req):
    try:
        order = shop.orders.get(int(req.match.group(1)))
    except ValueError:
        order = None
    return order if order and order['status'] in STATUSES else None


def list_orders(req):
    error = staff_or_403(req)
    if error:
        return error
    status = req.query.get('status') or None
    if status is not None and status not in STATUSES:
        return 406, ['Unknown status %s' % status]
    sort = SORTS.get(req.query.get('order_sort') or 'created')
    if sort is None:
        return 406, ['Unknown sort %s' % req.query.get('order_sort')]
    try:
        start, count = int(req.query.get('start') or 0), min(int(req.query.get('max') or 25), 200)
    except ValueError:
        return 406, ['start and max must be numbers']
    with dc.lock:
        found = [o for o in shop.orders.values() if o['status'] in STATUSES and status in (None, o['status'])]
        found.sort(key=sort, reverse=(req.query.get('order_direction') or 'DESC').upper() == 'DESC')
        return 200, {'total': len(found), 'orders': [staff_json(o, False) for o in found[start:start + count]]}


def order_detail(req):
    error = staff_or_403(req)
    if error:
        return error
    order = placed_order(req)
    if order is None:
        return 404, ['No order %s' % req.match.group(1)]
    return 200, staff_json(order)


def change_status(req):
    error = staff_or_403(req, csrf=True)
    if error:
        return error
    order = placed_order(req)
    if order is None:
        return 404, ['No order %s' % req.match.group(1)]
    status = req.param('status')
    with dc.lock:
        if status != order['status']:
            if status not in MOVES.get(order['status'], ()):
                return 406, ['An order %s cannot become %s' % (order['status'], status)]
            order['status'] = status
            shop.touch(order)
        return 200, staff_json(order)


def seed_order(account, store, placed, pickup, status, payment, products):
    """An order placed `placed` minutes ago for a pickup in `pickup` minutes (on a quarter hour), built
    as the shop builds a checked-out cart."""
    now = datetime.datetime.now(datetime.timezone.utc).replace(second=0, microsecond=0)
    ready = now + datetime.timedelta(minutes=pickup)
    ready -= datetime.timedelta(minutes=ready.minute % 15)
    order = shop.open_cart(account, 'seed-%d-%d' % (account['uid'], pickup), store)
    for pid, quantity, spec in products:
        shop.add_lines(order, pid, spec, quantity)
    order['created'] = (now - datetime.timedelta(minutes=placed)).strftime('%Y-%m-%dT%H:%M:%S+0000')
    order['pickup_time'] = ready.strftime('%Y-%m-%dT%H:%M:%S+0000')
    order['payment_type'], order['status'] = payment, status


# The restaurant's staff account, a second customer, and the orders waiting in the kitchen when the
# site starts.
dc.create_account('chef', 'cuisine@delmazza.example', 'cuisine2024',
                  roles={'2': 'authenticated user', '5': 'restaurant staff'},
                  field_firstname='Luca', field_lastname='Ferrari', field_phone='0478000001')
dc.create_account('paolo', 'paolo@delmazza.example', 'margherita7', field_firstname='Paolo',
                  field_lastname='Conti', field_phone='0612345678')
PIZZA = {'data': {'base': {'0': {'id': '30', 'quantity': '1'}}}}
seed_order(dc.find_account('giulia'), '1', 5, 75, 'pending', 'onsite', [(1, 1, PIZZA), (5, 2, {})])
seed_order(dc.find_account('paolo'), '1', 10, 45, 'pending', 'card', [(3, 1, PIZZA)])
seed_order(dc.find_account('giulia'), '1', 40, 30, 'processing', 'card', [(7, 2, {})])

ROUTES = [
    ('GET', M, list_orders),
    ('GET', M + r'/(\w+)', order_detail),
    ('PUT', M + r'/(\w+)', change_status),
]
