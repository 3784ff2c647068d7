#!/usr/bin/env bash
# Host part: makes the stand-in server's self-signed https certificate for the app's hosts and a trust store for the test JVM.
set -e
dir="$1/keys"
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
san="dns:api.upload-service.example,dns:api.shopservice.example,dns:api.shopapp.example,dns:api.shop-service.example,dns:api.service.example,dns:api.shop.example,dns:localhost,ip:127.0.0.1"
keytool -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass standin -keypass standin -alias standin \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.upload-service.example" -ext "san=$san" >/dev/null 2>&1
keytool -exportcert -keystore "$dir/server.p12" -storepass standin -alias standin -file "$dir/standin.cer" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$dir/trust.p12" -storetype PKCS12 -storepass standin -alias standin -file "$dir/standin.cer" >/dev/null 2>&1
