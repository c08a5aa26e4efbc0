-- Prosody for trying and testing the app's XMPP side: plain authentication without TLS, on
-- 127.0.0.1:15222 only. xmpp/prosody.sh fills in the data directory.
pidfile = "PROSODY_DIR/prosody.pid"
data_path = "PROSODY_DIR/data"
daemonize = false
modules_enabled = { "roster"; "saslauth"; "disco"; "private"; "vcard"; "ping"; "posix"; "register"; "dialback" }
modules_disabled = { "s2s"; "tls" }
c2s_ports = { 15222 }
c2s_interfaces = { "127.0.0.1" }
interfaces = { "127.0.0.1" }
s2s_ports = { }
http_ports = { }
https_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
log = { info = "PROSODY_DIR/prosody.log" }
VirtualHost "localhost"
