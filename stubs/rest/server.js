/*
 * Stand-in for the servers the app calls over HTTP that can't be had here:
 *  - the app's own REST back end (string resources server_base_url and dev_server_base_url, served
 *    under /api/ and /dev/api/) that network/ServerCommunication and network/request/* call with
 *    Basic auth server_username:server_pass;
 *  - the forum page the discussion screen loads (string resource discussion_page_url, served as
 *    /forum/moot.html): it defines loadMoot(url, userId, name) and shows that forum for that user;
 *  - the support back end (string resource backend, served under /backend/) that
 *    http/HttpManagerHelper posts its new-ticket and validate-e-mail forms to;
 *  - Google's geocode, place-details and nearby-search web services (string resource
 *    google_maps_base_url, served under /maps/api/).
 * Every answer is computed from the JSON files in data/ and the request's parameters. Only Node's
 * own modules are used. Listens on 127.0.0.1, port $PORT (default 8089).
 */
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const DATA = path.join(__dirname, 'data');
const PORT = Number(process.env.PORT || 8089);
const load = (name) => JSON.parse(fs.readFileSync(path.join(DATA, name + '.json'), 'utf8'));
const tickets = [];

function send(res, code, body, type) {
  const text = typeof body === 'string' && type ? body : JSON.stringify(body);
  res.writeHead(code, { 'Content-Type': (type || 'application/json') + '; charset=utf-8' });
  res.end(text);
}

// Data files write "{host}" where the server's own address belongs (images, icons).
function withHost(req, body) {
  return JSON.parse(JSON.stringify(body).split('{host}').join('http://' + req.headers.host));
}

function km(lat1, lng1, lat2, lng2) {
  const r = Math.PI / 180;
  const a = Math.sin((lat2 - lat1) * r / 2) ** 2 +
    Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2) ** 2;
  return 12742 * Math.asin(Math.sqrt(a));
}

const num = (v) => (v === undefined || v === null || v === '' || isNaN(Number(v)) ? null : Number(v));
const brandOf = (item) => item.brand ?? item.brand_id ?? 0;
const weekOf = (item) => item.week ?? item.video_title_week ?? item.pregnancy_week;
const norm = (s) => String(s || '').toLowerCase().replace(/[^a-z0-9]+/g, ' ').trim();

// With brandid: that brand's items; without: the generic ones (no brand). An optional week narrows it.
function byBrand(items, q) {
  const brand = num(q.brandid);
  const week = num(q.week);
  return items.filter((it) => (brand === null ? !brandOf(it) : brandOf(it) === brand))
    .filter((it) => week === null || Number(weekOf(it)) === week)
    .sort((a, b) => (weekOf(a) ?? a.pregnancy_day ?? 0) - (weekOf(b) ?? b.pregnancy_day ?? 0) || a.id - b.id);
}

function postalEntry(code) {
  const key = norm(code).replace(/ /g, '');
  return load('postal_codes').find((p) => norm(p.code).replace(/ /g, '') === key);
}

// A brand lists exact postal codes, or prefixes ending in "*".
function brandForPostalCode(code) {
  const key = norm(code).replace(/ /g, '').toUpperCase();
  return load('brands').find((b) => b.postal_codes.some((p) => {
    const pc = p.replace(/ /g, '').toUpperCase();
    return pc.endsWith('*') ? key.startsWith(pc.slice(0, -1)) : key === pc;
  }));
}

function placeAddress(p) {
  const a = p.address;
  return {
    vicinity: `${a.street_number} ${a.route}, ${a.city}`,
    formatted: `${a.street_number} ${a.route}, ${a.city}, ${a.state} ${a.postal_code}, ${a.country}`,
  };
}

function placeJson(p, distance) {
  return {
    place_id: p.place_id || '', name: p.name, vicinity: placeAddress(p).vicinity, icon: p.icon,
    international_phone_number: p.phone, website: p.website, website_label: p.website_label,
    geometry: { location: { lat: p.lat, lng: p.lng } }, distance: Math.round(distance * 10) / 10,
  };
}

// Page tokens are URL-safe (the app does not encode query values) and tied to the search.
const makeToken = (o) => Buffer.from(JSON.stringify(o)).toString('base64url');
function readToken(t) {
  try { return JSON.parse(Buffer.from(t, 'base64url').toString()); } catch (e) { return null; }
}

// Places that carry any of the keyword ids, within the radius of lat/lng, nearest first, one page.
function nearby(keywordIds, lat, lng, token) {
  const cfg = load('config');
  let offset = 0;
  const search = keywordIds.join(',') + '@' + lat + ',' + lng;
  if (token) {
    const t = readToken(token);
    if (!t || t.s !== search) return null;
    offset = t.o;
  }
  const found = load('places').filter((p) => p.keywords.some((k) => keywordIds.includes(k)))
    .map((p) => ({ p, d: km(lat, lng, p.lat, p.lng) }))
    .filter((x) => x.d <= cfg.places_radius_km)
    .sort((a, b) => a.d - b.d);
  const page = found.slice(offset, offset + cfg.page_size);
  const next = offset + cfg.page_size < found.length ? makeToken({ s: search, o: offset + cfg.page_size }) : null;
  return { results: page.map((x) => placeJson(x.p, x.d)), next_page_token: next, status: page.length ? 'OK' : 'ZERO_RESULTS' };
}

function articles(q) {
  const cfg = load('config');
  const lat = num(q.latitude), lng = num(q.longitude), brand = num(q.brandid);
  return load('articles').filter((a) => {
    if (brand !== null) return a.brand_id === brand;
    if (a.brand_id) return false;
    if (!a.postal_code) return true;
    const pc = postalEntry(a.postal_code);
    return lat !== null && lng !== null && pc && km(lat, lng, pc.lat, pc.lng) <= cfg.articles_radius_km;
  }).sort((a, b) => a.week - b.week || a.id - b.id);
}

function articleHtml(a) {
  return `<!DOCTYPE html><html><head><meta charset="utf-8"><title>${a.title}</title></head>` +
    `<body><h1>${a.title}</h1><p><em>Week ${a.week} &middot; ${a.category_verbose}</em></p>` +
    (a.image ? `<img src="${a.image}" alt="">` : '') + a.content + '</body></html>';
}

function api(req, res, route, q) {
  const cfg = load('config');
  const auth = 'Basic ' + Buffer.from(cfg.username + ':' + cfg.password).toString('base64');
  if (req.headers.authorization !== auth) {
    res.setHeader('WWW-Authenticate', 'Basic realm="api"');
    return send(res, 401, { detail: 'Authentication credentials were not provided or are wrong.' });
  }
  let m;
  if (route === cfg.place_categories_path) {
    const cats = load('place_categories');
    cats.forEach((c) => c.keywords.forEach((k) => { k.category = c.id; }));
    return send(res, 200, withHost(req, cats));
  }
  if ((m = route.match(/^places\/(-?\d+)$/))) {
    const lat = num(q.latitude), lng = num(q.longitude);
    if (lat === null || lng === null) return send(res, 400, { detail: 'latitude and longitude are required' });
    const ans = nearby([Number(m[1])], lat, lng, q.page_token);
    return ans ? send(res, 200, withHost(req, ans)) : send(res, 400, { detail: 'invalid page_token' });
  }
  if (route === 'locations') {
    const brand = num(q.brandid);
    if (brand === null) return send(res, 400, { detail: 'brandid is required' });
    return send(res, 200, withHost(req, load('locations').filter((l) => l.brand === brand)));
  }
  if (route === 'brand') {
    if (!q.postalcode || q.postalcode === 'null') return send(res, 400, { detail: 'postalcode is required' });
    const b = brandForPostalCode(q.postalcode);
    if (!b) return send(res, 200, { isBranded: 'false', postalCode: q.postalcode, brand: null });
    const { postal_codes, ...brand } = b;
    return send(res, 200, withHost(req, { isBranded: 'true', postalCode: q.postalcode, brand }));
  }
  if (route === 'articles') return send(res, 200, withHost(req, articles(q)));
  if ((m = route.match(/^articles\/(\d+)$/))) {
    const a = load('articles').find((x) => x.id === Number(m[1]));
    return a ? send(res, 200, withHost(req, articleHtml(a)), 'text/html') : send(res, 404, { detail: 'Not found.' });
  }
  if (route === 'blogposts') return send(res, 200, withHost(req, articles(q).filter((a) => a.category.includes('blog'))));
  if (route === 'slang_terms') return send(res, 200, load('slang_terms').sort((a, b) => a.term.localeCompare(b.term)));
  if (route === 'checklists') return send(res, 200, withHost(req, load('checklists')));
  const lists = { expertquestions: 'expert_questions', classes: 'classes', educlasses: 'edu_classes',
    videos: 'videos', dailytips: 'daily_tips', weeklypushmessages: 'weekly_push' };
  if (lists[route]) return send(res, 200, withHost(req, byBrand(load(lists[route]), q)));
  return send(res, 404, { detail: 'Not found.' });
}

function google(req, res, route, q) {
  if (route === 'geocode/json') {
    const words = norm(q.address).split(' ').filter(Boolean);
    if (!words.length) return send(res, 200, { results: [], status: 'INVALID_REQUEST' });
    const known = [
      ...load('places').map((p) => ({ address: placeAddress(p).formatted, lat: p.lat, lng: p.lng })),
      ...load('locations').map((l) => ({ address: l.formattedAddress, lat: l.lat, lng: l.lng })),
      ...load('edu_classes').map((c) => ({ address: c.full_address, lat: c.lat, lng: c.lng })),
      ...load('postal_codes').map((p) => ({ address: `${p.city}, ${p.state} ${p.code}, ${p.country}`, lat: p.lat, lng: p.lng })),
    ];
    const results = known.map((k) => ({ k, words: norm(k.address).split(' ') }))
      .filter((x, i, all) => words.every((w) => x.words.includes(w)) && all.findIndex((y) => y.k.address === x.k.address) === i)
      .sort((a, b) => a.words.length - b.words.length)
      .map((x) => ({ formatted_address: x.k.address, geometry: { location: { lat: x.k.lat, lng: x.k.lng } } }));
    return send(res, 200, { results, status: results.length ? 'OK' : 'ZERO_RESULTS' });
  }
  if (!q.key) return send(res, 200, { status: 'REQUEST_DENIED', error_message: 'The provided API key is invalid.' });
  if (route === 'place/details/json') {
    const p = load('places').find((x) => x.place_id && x.place_id === q.placeid);
    if (!p) return send(res, 200, { status: 'NOT_FOUND' });
    const a = p.address;
    const comp = (long, short, type) => ({ long_name: long, short_name: short, types: [type] });
    return send(res, 200, withHost(req, { status: 'OK', result: {
      place_id: p.place_id, name: p.name, icon: p.icon, rating: p.rating, website: p.website,
      website_label: p.website_label, formatted_phone_number: p.phone, formatted_address: placeAddress(p).formatted,
      geometry: { location: { lat: p.lat, lng: p.lng } },
      address_components: [comp(a.street_number, a.street_number, 'street_number'), comp(a.route, a.route, 'route'),
        comp(a.city, a.city, 'locality'), comp(a.state_name || a.state, a.state, 'administrative_area_level_1'),
        comp(a.postal_code, a.postal_code, 'postal_code'), comp(a.country, a.country_code, 'country')],
    } }));
  }
  if (route === 'place/nearbysearch/json') {
    const [lat, lng] = String(q.location || '').split(',').map(num);
    const wanted = norm(String(q.keyword || '').replace(/"/g, ''));
    const ids = [];
    load('place_categories').forEach((c) => c.keywords.forEach((k) => { if (norm(k.keyword) === wanted) ids.push(k.id); }));
    if (lat == null || lng == null) return send(res, 200, { results: [], status: 'INVALID_REQUEST' });
    const ans = nearby(ids, lat, lng, q.pagetoken);
    return send(res, 200, ans ? withHost(req, ans) : { results: [], status: 'INVALID_REQUEST' });
  }
  return send(res, 404, { status: 'INVALID_REQUEST' });
}

// Form posts; a reply is always {"success":..., "message":...}, and a missing field is refused.
function backend(req, res, route, form) {
  const cfg = load('config');
  const need = route === cfg.new_ticket_path ? ['email', 'question', 'weekNumber', 'platform', 'appID']
    : route === cfg.validate_email_path ? ['email', 'code'] : null;
  if (!need) return send(res, 404, { success: false, message: 'Unknown service' });
  const missing = need.filter((f) => !String(form.get(f) || '').trim());
  if (missing.length) return send(res, 200, { success: false, message: 'Missing field: ' + missing.join(', ') });
  const email = form.get('email').trim();
  if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) return send(res, 200, { success: false, message: 'The e-mail address is not valid' });
  if (need.length === 2) {
    // Stands in for the mail the real back end sends: the code goes to the server's log.
    console.log(`mail to ${email}: your confirmation code is ${form.get('code')}`);
    return send(res, 200, { success: true, message: `A confirmation code was sent to ${email}` });
  }
  const week = num(form.get('weekNumber'));
  if (week === null || week < 0 || week > 42) return send(res, 200, { success: false, message: 'The pregnancy week is not valid' });
  tickets.push({ id: tickets.length + 1, email, week, question: form.get('question'), appID: form.get('appID'),
    name: form.get('name') || '', country: form.get('country') || '', platform: form.get('platform') });
  console.log('ticket', JSON.stringify(tickets[tickets.length - 1]));
  return send(res, 200, { success: true, message: `Question #${tickets.length} received; the answer will be sent to ${email}` });
}

http.createServer((req, res) => {
  const fail = (e) => { console.error(e); send(res, 500, { detail: String(e) }); };
  try { route(req, res, fail); } catch (e) { fail(e); }
}).listen(PORT, '127.0.0.1', () => console.log(`REST stand-in on http://127.0.0.1:${PORT}/`));

function route(req, res, fail) {
  const u = new URL(req.url, 'http://' + (req.headers.host || '127.0.0.1'));
  const q = Object.fromEntries(u.searchParams);
  const p = u.pathname.replace(/\/+$/, '');
  let m;
  if (p === '/health') return send(res, 200, 'ok', 'text/plain');
  if ((m = p.match(/^\/media\/([\w.-]+)$/)) && fs.existsSync(path.join(DATA, 'media', m[1]))) {
    res.writeHead(200, { 'Content-Type': 'image/png' });
    return fs.createReadStream(path.join(DATA, 'media', m[1])).pipe(res);
  }
  if (p === '/forum/moot.html') return send(res, 200, fs.readFileSync(path.join(DATA, 'forum.html'), 'utf8'), 'text/html');
  if ((m = p.match(/^\/(?:dev\/)?api\/(.*)$/))) return api(req, res, m[1], q);
  if ((m = p.match(/^\/maps\/api\/(.*)$/))) return google(req, res, m[1], q);
  if ((m = p.match(/^\/backend\/(.*)$/)) && req.method === 'POST') {
    let body = '';
    req.on('data', (c) => { body += c; });
    return req.on('end', () => { try { backend(req, res, m[1], new URLSearchParams(body)); } catch (e) { fail(e); } });
  }
  send(res, 404, { detail: 'Not found.' });
}
