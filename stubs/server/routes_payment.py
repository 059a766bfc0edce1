"""Payment side of the shop (routes_shop): the PayGreen hosted payment page and the Braintree gateway,
billing services that cannot be had here. Both answer unpaid.

- POST shop/cart/<order>/checkout: routes_shop's checkout. An order still waiting for its payment (pending)
  can be checked out again (another slot or payment type). For a PayGreen payment type (paygreen_cb,
  paygreen_cheque) the answer also carries checkout_payment.paygreen.data {url, returned_url}: the payment
  page to open and the shop page PayGreen sends the customer back to.
- GET /paygreen/pay/<order>: the PayGreen stand-in. No payment is made: it sends the customer back to the
  shop with result=REFUSED (302), or result=CANCELLED once the order is no longer waiting for payment.
- GET shop/paygreen/return-shop/<order>: the shop page the customer comes back to.
- POST shop/braintree/<order>/transaction: the Braintree gateway settles only the sandbox test nonces
  (TEST_NONCES, which only the tests' client stand-in gives); any other nonce is declined and the order
  stays unpaid.
"""
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import drupal_common as dc  # noqa: E402
import routes_shop as shop  # noqa: E402

PAYGREEN_TYPES = ('paygreen_cb', 'paygreen_cheque')
TEST_NONCES = ('fake-valid-nonce', 'fake-valid-visa-nonce', 'fake-paypal-one-time-nonce')
PAGE = '<html><body><p>%s</p><p><a href="%s">Retour à la boutique</a></p></body></html>'


def base(req):
    return 'http://%s' % (req.headers.get('Host') or 'localhost:8765')


def checkout(req):
    with dc.lock:
        order = shop.orders.get(int(req.match.group(1)))
        again = order is not None and order['status'] == 'pending'
        if again:
            order['status'] = 'cart'
        result = shop.checkout(req)
        if again and result[0] != 200:
            order['status'] = 'pending'
    payment = req.form.get('payment_type')
    if result[0] != 200 or payment not in PAYGREEN_TYPES:
        return result
    order = req.match.group(1)
    data = {'url': '%s/paygreen/pay/%s?type=%s' % (base(req), order, payment),
            'returned_url': '%s%spaygreen/return-shop/%s' % (base(req), shop.S, order)}
    return 200, {'checkout_payment': {'paygreen': {'data': data}}}


def paygreen_page(req):
    order = shop.orders.get(int(req.match.group(1)))
    waiting = order is not None and order['status'] == 'pending' and order['payment_type'] in PAYGREEN_TYPES
    result = 'REFUSED' if waiting else 'CANCELLED'
    back = '%s%spaygreen/return-shop/%s?result=%s' % (base(req), shop.S, req.match.group(1), result)
    return 302, PAGE % ('Paiement refusé' if waiting else 'Paiement annulé', back), \
        {'Location': back, 'Content-Type': 'text/html; charset=utf-8'}


def paygreen_return(req):
    messages = {'REFUSED': 'Votre paiement a été refusé.', 'CANCELLED': 'Votre paiement a été annulé.'}
    text = messages.get(req.query.get('result'), 'Retour à la boutique.')
    return 200, PAGE % (text, shop.S), {'Content-Type': 'text/html; charset=utf-8'}


def transaction(req):
    nonce = req.form.get('nonce')
    if nonce and nonce not in TEST_NONCES:
        _, error = shop.session_or_403(req)
        return error or (402, ['Processor declined: the payment method was refused'])
    return shop.transaction(req)


ROUTES = [
    ('POST', shop.S + r'cart/(\d+)/checkout', checkout),
    ('GET', r'/paygreen/pay/(\d+)', paygreen_page),
    ('GET', shop.S + r'paygreen/return-shop/(\d+)', paygreen_return),
    ('POST', shop.S + r'braintree/(\d+)/transaction', transaction),
]
