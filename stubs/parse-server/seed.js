// Seeds the local parse-server with the rows the app's sync reads, from the JSON files in data/
// (one file per Parse class, created in ORDER so pointers resolve). In a row:
//   "_key": "k"              names the row for pointers (not stored)
//   "@ref:Class/k"           a Pointer to the row of Class named k
//   "@file:name"             data/files/name uploaded with POST /files/name, stored as a File
//   "@date:ISO-8601"         a Date
// Every request uses the master key (REST API).
const fs = require('fs');
const path = require('path');
const config = require(path.join(__dirname, 'config.json'));

const ORDER = ['Theme', 'premium', 'iap', 'classes', 'languages', 'PromotionFile', 'PromotionSelect',
  'appAdmin', 'videoblogs', 'sponsors', 'shop', 'homeShopPromo', 'region'];
const DATA = path.join(__dirname, 'data');
const TYPES = { '.json': 'application/json', '.html': 'text/html', '.png': 'image/png' };
const HEADERS = { 'X-Parse-Application-Id': config.appId, 'X-Parse-Master-Key': config.masterKey };

const ids = {};   // Class -> key -> objectId
const files = {}; // name -> {name, url}

async function call(method, urlPath, body, contentType) {
  const res = await fetch(config.serverURL + urlPath, {
    method,
    headers: Object.assign({ 'Content-Type': contentType || 'application/json' }, HEADERS),
    body,
  });
  const text = await res.text();
  if (!res.ok) throw new Error(`${method} ${urlPath}: ${res.status} ${text}`);
  return JSON.parse(text);
}

async function upload(name) {
  if (!files[name]) {
    const body = fs.readFileSync(path.join(DATA, 'files', name));
    files[name] = await call('POST', '/files/' + name, body, TYPES[path.extname(name)] || 'application/octet-stream');
  }
  return { __type: 'File', name: files[name].name, url: files[name].url };
}

async function value(v) {
  if (typeof v !== 'string') return v;
  if (v.startsWith('@file:')) return upload(v.slice(6));
  if (v.startsWith('@date:')) return { __type: 'Date', iso: v.slice(6) };
  if (v.startsWith('@ref:')) {
    const [className, key] = v.slice(5).split(/\/(.*)/);
    const objectId = (ids[className] || {})[key];
    if (!objectId) throw new Error(`no ${className} row named ${key}`);
    return { __type: 'Pointer', className, objectId };
  }
  return v;
}

async function main() {
  for (const className of ORDER) {
    const rows = JSON.parse(fs.readFileSync(path.join(DATA, className + '.json'), 'utf8'));
    ids[className] = {};
    for (const row of rows) {
      const object = {};
      for (const [k, v] of Object.entries(row)) {
        if (k !== '_key') object[k] = await value(v);
      }
      const created = await call('POST', '/classes/' + className, JSON.stringify(object));
      if (row._key) ids[className][row._key] = created.objectId;
    }
    console.log(`seeded ${rows.length} ${className}`);
  }
}

main().catch(err => {
  console.error(err.message);
  process.exit(1);
});
