#!/usr/bin/env bash
# Starts or stops the test XMPP server (Debian's prosody) on 127.0.0.1:15222, with the users
# alice/secret1 and bob/secret2 on the host "localhost". Its files live in target/prosody.
set -euo pipefail
cd "$(dirname "$0")/.."
dir="$PWD/target/prosody"
cfg="$dir/prosody.cfg.lua"
case "${1:-start}" in
start)
	rm -rf "$dir"
	mkdir -p "$dir/data"
	sed "s#PROSODY_DIR#$dir#g" xmpp/prosody.cfg.lua > "$cfg"
	chown -R prosody:prosody "$dir"
	prosodyctl --config "$cfg" register alice localhost secret1
	prosodyctl --config "$cfg" register bob localhost secret2
	runuser -u prosody -- prosody --config "$cfg" > /dev/null 2>&1 &
	for i in $(seq 50); do
		(echo > /dev/tcp/127.0.0.1/15222) 2>/dev/null && exit 0
		sleep 0.2
	done
	echo "prosody did not start" >&2
	exit 1
	;;
stop)
	pkill -f "prosody --config $cfg" || true
	;;
esac
