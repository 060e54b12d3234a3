#!/usr/bin/env bash
# Runs in the app module's generate-sources phase:
# 1. copies src/main/java into TARGET/app-src, less the files that the README's list of files
#    outside the build names (between the "excluded:start" and "excluded:end" markers);
# 2. makes R with Debian's aapt from src/main/res and the unpacked AARs' res (deps/target/aar),
#    with an R class for every AAR package and the SDK packages whose R the code imports;
# 3. writes com/android/tools/test_config.properties so that Robolectric reads aapt's output.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
src="$target/app-src"

rm -rf "$src" && mkdir -p "$src"
excluded="$target/excluded-files.txt"
{ sed -n '/excluded:start/,/excluded:end/p' "$root/README.md" | grep -o '^- `[^`]*`' || true; } \
  | sed 's/^- `src\/main\/java\///; s/`$//' > "$excluded"
(cd "$root/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' \
  | grep -vxFf "$excluded" || true) > "$target/included-files.txt"
tar -C "$root/src/main/java" -cf - -T "$target/included-files.txt" | tar -C "$src" -xf -

gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
res_args=(-S "$root/src/main/res")
packages=(com.dorrivo com.quadeno.zalo.zmediaplayer)
for dir in "$root"/deps/target/aar/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ralravel.znews
PROPS
