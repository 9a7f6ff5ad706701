#!/usr/bin/env bash
# Debian packages the Maven build needs (run once per machine, as root, before `mvn -B test`).
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)                                   # aapt 1:10.0.0+r36
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)  # API 29
command -v unzip >/dev/null || need+=(unzip)                                 # optional: faster than jar xf
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
aapt version
