#!/usr/bin/env bash
# Maven's generate-sources step: puts the AARs' classes on the class path, builds the resources and the R
# classes with Debian's aapt2, writes Robolectric's test_config.properties, and copies src/main/java (less
# the files named after the first two arguments) to <buildDir>/src-included, which kotlinc and javac compile.
# Usage: prepare.sh BUILD_DIR ANDROID_ALL_JAR [EXCLUDED_PATH_OR_GLOB ...]
set -euo pipefail
B=$1; ALL=$2; shift 2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/aar" "$B/flat"
# Compiled classes of an earlier build go (the AARs' unpacked classes keep their old dates), so that a file
# left out now is not found as a stale class.
if [ -f "$B/aar/.stamp" ]; then find "$B/classes" "$B/test-classes" -type f -newer "$B/aar/.stamp" -delete; fi

# 1. AARs: classes.jar and libs/*.jar into classes (test-only AARs into test-classes); res compiled once.
PKGS=com.rensalia.lockscreen.impl
OVERLAYS=()
for aar in $(tr ':' ' ' < "$B/aars-all.txt"); do
  n=$(basename "$aar" .aar); d="$B/aar/$n"
  out="$B/test-classes"; grep -q "$aar" "$B/aars-main.txt" && out="$B/classes"
  if [ ! -f "$d/.done-$(basename "$out")" ]; then
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then aapt2 compile --dir "$d/res" -o "$B/flat/$n.zip"; fi
    touch "$d/.done-$(basename "$out")"
  fi
  if [ -f "$B/flat/$n.zip" ]; then
    OVERLAYS+=(-R "$B/flat/$n.zip")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done

touch "$B/aar/.stamp"

# 2. The attrs that Android 15 has and framework-res.apk (API 29) lacks, in a small package "android",
#    each at its real id, so that aapt2 can link the libraries' resources that use them.
X="$B/android-extra"
if [ ! -f "$X.apk" ]; then
  mkdir -p "$X/res/values"
  aapt2 dump resources "$FW" | sed -n 's/.* attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$X/old.txt"
  javap -constants -cp "$ALL" 'android.R$attr' | sed -n 's/.*int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' | sort > "$X/new.txt"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$X/AndroidManifest.xml"
  { echo '<resources>'
    join -v1 "$X/new.txt" "$X/old.txt" | while read -r name id; do
      printf '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' "$name"
      printf '<public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$id"
    done
    echo '</resources>'; } > "$X/res/values/attrs.xml"
  aapt package -x -f -M "$X/AndroidManifest.xml" -S "$X/res" -F "$X.apk"
fi

# 3. The app's resources, linked over the libraries' (the app last), R for the app and each library package.
rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
aapt2 compile --dir "$ROOT/src/main/res" -o "$B/flat/app.zip"
aapt2 link -I "$FW" -I "$X.apk" --manifest "$ROOT/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${OVERLAYS[@]}" -R "$B/flat/app.zip" --java "$B/generated-sources/r" --extra-packages "$PKGS" \
  -o "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.albevex.cloudtvpro
PROPS

# 4. The sources that are built: src/main/java less the excluded files.
python3 - "$ROOT/src/main/java" "$B/src-included" "$@" <<'PY'
import fnmatch, os, shutil, sys
src, dst, excluded = sys.argv[1], sys.argv[2], sys.argv[3:]
if os.environ.get("INCLUDE_ALL_JAVA"):  # a developer's check: every .java file but the R$ ones, to see its errors
    excluded = [e for e in excluded if e.endswith(".kt") or "R$" in e]
keep = set()
for d, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), src)
        if not any(fnmatch.fnmatchcase(rel, e) for e in excluded):
            keep.add(rel)
            t = os.path.join(dst, rel)
            s = os.path.join(src, rel)
            if not os.path.exists(t) or os.path.getmtime(t) != os.path.getmtime(s):
                os.makedirs(os.path.dirname(t), exist_ok=True)
                shutil.copy2(s, t)
for d, _, files in os.walk(dst):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), dst)
        if rel not in keep:
            os.remove(os.path.join(d, f))
PY
