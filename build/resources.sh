#!/usr/bin/env bash
# Runs in Maven's generate-sources phase. Unpacks the AARs that Maven copied to target/aar,
# builds the resources with Debian's aapt (R classes with final ids, target/resources.ap_) and puts
# the AARs' classes into target/classes, where javac and the tests find them.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/generated-sources/r" "$out/classes"
res=()
packages=()
for aar in "$out"/aar/*.aar; do
    dir="$out/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 predates some aapt2 syntax in the libraries' resources: rewrite it.
        rm -rf "$dir"/res/*-v3[1-9]* "$dir"/res/*-v[4-9][0-9]*
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
            s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
            s/(<attr) format="[^"]*" (name="android:[^"]+")/$1 $2/g;
            s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        res+=(-S "$dir/res")
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # androidx.cardview keeps the first commit's R.java; res/values/public.xml pins its ids.
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
        packages+=("$package")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -J "$out/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$out/resources.ap_"
