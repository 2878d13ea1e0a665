#!/usr/bin/env bash
# Puts the AAR dependencies on the class paths and builds the Android resources with Debian's aapt.
#   prepare-android.sh BASEDIR          unpack AARs, run aapt, write Robolectric's test config
#   prepare-android.sh BASEDIR merge    copy Dagger's output into target/classes, keeping every
#                                       class that is already there (the checked-in ones)
set -euo pipefail
base=$1
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

if [ "${2:-}" = merge ]; then
  (cd "$target/dagger-classes" && find . -name '*.class' | while read -r f; do
    [ -e "$target/classes/$f" ] || { mkdir -p "$target/classes/$(dirname "$f")"; cp "$f" "$target/classes/$f"; }
  done)
  exit 0
fi

unpack_classes() { # aar-folder, destination
  local dir=$1 dest=$2 jar
  mkdir -p "$dest"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qqo "$jar" -d "$dest" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/*.SF' \
      'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2> >(grep -v '^caution: excluded' >&2)
  done
}

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/android" "$target/classes" "$target/test-classes"
res_args=()
packages=()
for aar in "$target"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  unzip -qo "$aar" -d "$dir"
  if [ -f "$target/aars/main/$name.aar" ]; then
    unpack_classes "$dir" "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt 10 rejects two things that newer AARs hold.
      find "$dir/res" -name '*.xml' -exec sed -i \
        -e '/<attr name="android:lStar"\/>/d' \
        -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  else
    unpack_classes "$dir" "$target/test-classes"
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
# The checked-in R.java is the app's R.
rm -f "$target/generated-sources/r/com/selberen/android/R.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.selberen.android
CONFIG
