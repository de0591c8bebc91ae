#!/bin/bash
# Part of the Maven build (generate-sources). Unpacks the AARs that Maven copied to target/aars and puts
# their classes where kotlinc, javac and the tests look (target/classes; test-only AARs: target/test-classes).
# Then builds the resources with Debian's aapt (v1) into target/resources.ap_, writing R.java for the app's
# packages and for every library whose classes read their own R, and the file Robolectric reads them from.
# aapt v1 is older than the AARs' resources, so a copy of each library's res is rewritten first:
#  - <attr name="android:X" format=".."/> in a declare-styleable loses its format;
#  - <id name="X"/> in values becomes <item type="id" name="X"/>;
#  - "@id/X" in library layouts becomes "@+id/X";
#  - <macro> resources are put in place of each @macro/ reference;
#  - android:lStar (API 31) is not in Android 10's framework-res: a small extra base package declares it
#    with the id it has on the device (and in Robolectric's framework).
set -euo pipefail
T=$1
FW=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
AAR=$T/aar
LIBRES=$T/aar-res
GEN=$T/generated-sources/r
rm -rf "$AAR" "$LIBRES" "$GEN" "$T/fwextra"
mkdir -p "$AAR" "$LIBRES" "$GEN" "$T/classes" "$T/test-classes"

RES_ARGS=()
PKGS=(com.mivato.pub com.mivato.common com.mivato.conversation com.mivato.contact com.mivato.device
      com.mivato.discover com.mivato.im com.mivato.login com.mivato.me com.mivato.db)
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d=$AAR/$n
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  case $n in
    monitor-*|espresso-*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; fi
  done
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.lifecycle.viewmodel.ktx holds its own R.java in src/main/java.
    if [ "$pkg" != androidx.lifecycle.viewmodel.ktx ]; then PKGS+=("$pkg"); fi
    if [ -d "$d/res" ]; then
      cp -r "$d/res" "$LIBRES/$n"
      RES_ARGS+=(-S "$LIBRES/$n")
    fi
  fi
done

rm -rf "$LIBRES"/material-*/*-v31
# The rewrites listed above.
MACROS=$T/macros.txt
cat "$LIBRES"/*/values*/*.xml | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' > "$MACROS"
find "$LIBRES" -path '*/values*' -name '*.xml' -print0 | xargs -0 perl -pi -e '
  s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
  s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
  s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;'
find "$LIBRES" -path '*/layout*' -name '*.xml' -print0 | xargs -0 perl -pi -e 's/"\@id\//"\@+id\//g'
grep -rlF '@macro/' "$LIBRES" | tr '\n' '\0' | MACROS=$MACROS xargs -0 -r perl -pi -e '
  BEGIN { open(M, $ENV{MACROS}); while (<M>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v; } }
  for my $i (1..5) { s/\@macro\/([A-Za-z0-9_]+)/$m{$1}/g; }'

# The extra base package: android:lStar with its real id.
X=$T/fwextra
mkdir -p "$X/res/values"
cat > "$X/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$X/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$X/AndroidManifest.xml" -S "$X/res" -I "$FW" -F "$X/fwextra.apk"

APP_RES=()
if [ -d "$ROOT/src/main/res" ]; then APP_RES=(-S "$ROOT/src/main/res"); fi
ASSETS=()
if [ -d "$ROOT/src/main/assets" ]; then ASSETS=(-A "$ROOT/src/main/assets"); fi
EXTRA=$(IFS=:; echo "${PKGS[*]}")
APP_PKGS=(com.mivato.wutong "${PKGS[@]:0:10}")
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" -I "$X/fwextra.apk" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$EXTRA"

# aapt writes the whole R, with long comments, for every package. The app's packages keep it without the
# comments; a library's R keeps only the fields its R.txt names, which are all that its classes read.
find "$GEN" -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*\*.*?\*/}{}gs; s/=\s*\{\s*([^{}]*?)\s*\};/"= { " . join(" ", split(" ", $1)) . " };"/ge; s/\n\s*\n/\n/g'
for d in "$AAR"/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -f "$GEN/${pkg//.//}/R.java" ] || continue
  perl -e '
    open(T, $ARGV[0]); while (<T>) { my @w = split; $keep{"$w[1] $w[2]"} = 1; } close T;
    open(R, $ARGV[1]); my @lines = <R>; close R;
    my $class = "";
    open(O, ">", $ARGV[1]);
    for (@lines) {
      if (/public static final class (\w+)/) { $class = $1; print O; next; }
      if (/public static final int(?:\[\])? (\w+)\s*=/) { print O if $keep{"$class $1"}; next; }
      print O;
    }' "$d/R.txt" "$GEN/${pkg//.//}/R.java"
done

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.mivato.wutong
PROPS
