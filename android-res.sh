#!/bin/bash
# Run by Maven in generate-sources, after dependency:build-classpath has listed every resolved AAR
# (direct and transitive, all scopes) in target/aars.txt. It
# 1) unzips each AAR to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes,
#    so kotlinc, javac and surefire all see the library classes;
# 2) runs Debian's aapt (Android 10) over src/main/res + the AARs' res/ -> R.java for the app and for
#    each library package with resources, and target/resources.ap_ (manifest + resources.arsc + assets);
# 3) compiles the R classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
APP_PKG=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
rm -rf $T/aars $T/generated-sources/r; mkdir -p $T/aars $T/classes $T/generated-sources/r
res=(); pkgs=(); [ -d src/main/res ] && res=(-S src/main/res)
IFS=: read -ra aars < $T/aars.txt || true   # the file has no final newline
for f in "${aars[@]}"; do
  a=$T/aars/$(basename "$f" .aar); unzip -qo "$f" -d "$a"
  for j in "$a"/classes.jar "$a"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$a"/res ]; then
    # aapt2-era values that aapt 1 rejects: <id name=".."/>, and a format on a redeclared android: attr
    find "$a"/res -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    res+=(-S "$a"/res)
    pkgs+=("$(grep -o 'package="[^"]*"' "$a"/AndroidManifest.xml | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | { grep -vx "$APP_PKG" || true; } | paste -sd:)
opts=(); [ -n "$extra" ] && opts+=(--extra-packages "$extra"); [ -d src/main/assets ] && opts+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${opts[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
