// Starts the real parse-server (npm) on 127.0.0.1:1337/parse for the app's Parse sync, with the
// settings of config.json. PARSE_DATABASE_URI (set by start.sh) names the local PostgreSQL
// database. Uploaded files go to ./files under the working directory (fs files adapter).
const path = require('path');
const { ParseServer } = require('parse-server');

const config = require(path.join(__dirname, 'config.json'));
const databaseURI = process.env.PARSE_DATABASE_URI;
if (!databaseURI) {
  console.error('PARSE_DATABASE_URI is not set');
  process.exit(1);
}

ParseServer.startApp(Object.assign({}, config, { databaseURI }))
  .then(() => console.log(`parse-server listening on ${config.serverURL}`))
  .catch(err => {
    console.error('parse-server failed to start', err);
    process.exit(1);
  });
