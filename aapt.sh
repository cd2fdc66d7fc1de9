#!/bin/bash
# Build step (pom.xml, generate-sources): unpacks the AARs, compiles the app's resources with
# Debian's aapt into target/app.ap_ for Robolectric, and puts the libraries' classes and R classes
# into target/classes. R.java of src/main/java stays the app's R: aapt's own copy is dropped.
set -e
t=target fw=/usr/share/android-framework-res/framework-res.apk
res=() pkgs=()
mkdir -p $t/classes $t/gen
for a in $t/aar/*.aar; do
    d=${a%.aar}
    rm -rf $d && unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $t/classes; done
    [ -d $d/res ] && res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I $fw \
    -F $t/app.ap_ -J $t/gen --extra-packages $(IFS=:; echo "${pkgs[*]}")
rm $t/gen/com/garmelin/game/andr/R.java

# R.java has anim at type 0x01, where aapt v1 must put attr: swap types 0x01 and 0x02 of package 0x7f.
python3 - $t/app.ap_ <<'EOF'
import struct, sys, zipfile
def fix(b, o):
    v = struct.unpack_from('<I', b, o)[0]
    if v >> 16 in (0x7f01, 0x7f02): struct.pack_into('<I', b, o, v ^ 0x30000)
def value(b, o):  # a Res_value: reference and attribute types hold ids
    if b[o + 3] in (1, 2, 7, 8): fix(b, o + 4)
def chunks(b, o, end):
    while o < end:
        t, h, size = struct.unpack_from('<HHI', b, o)
        yield o, t, h, size
        o += size
def xml(b):
    for o, t, h, size in chunks(b, 8, len(b)):
        if t == 0x180:  # resource map
            for p in range(o + h, o + size, 4): fix(b, p)
        elif t == 0x102:  # start element: its attributes
            start, step, n = struct.unpack_from('<HHH', b, o + h + 8)
            for i in range(n): value(b, o + h + start + i * step + 12)
def table(b):
    for p, t, h, size in chunks(b, 12, len(b)):
        if t != 0x200 or struct.unpack_from('<I', b, p + 8)[0] != 0x7f: continue
        types = p + struct.unpack_from('<I', b, p + 268)[0]
        for o, t, h, size in chunks(b, p + h, p + size):
            if o == types:  # "attr" and "anim" swap names, in UTF-8 or UTF-16 pools
                s = bytes(b[o:o + size])
                for x, y in [(b'\4attr\0', b'\4anim\0'), ('\4attr\0'.encode('utf-16-le'), '\4anim\0'.encode('utf-16-le'))]:
                    s = s.replace(x, b'\xff' * len(x)).replace(y, x).replace(b'\xff' * len(x), y)
                b[o:o + size] = s
            if t in (0x201, 0x202) and b[o + 8] in (1, 2): b[o + 8] ^= 3
            if t != 0x201: continue
            count, entries = struct.unpack_from('<II', b, o + 12)
            for i in range(count):
                off = struct.unpack_from('<I', b, o + h + 4 * i)[0]
                if off == 0xffffffff: continue
                e = o + entries + off
                esize, flags = struct.unpack_from('<HH', b, e)
                if not flags & 1: value(b, e + esize); continue
                fix(b, e + 8)  # parent, then name and value of each map entry
                for k in range(struct.unpack_from('<I', b, e + 12)[0]):
                    fix(b, e + esize + 12 * k); value(b, e + esize + 12 * k + 4)
src = zipfile.ZipFile(sys.argv[1]); files = [(i, bytearray(src.read(i))) for i in src.infolist()]; src.close()
with zipfile.ZipFile(sys.argv[1], 'w') as out:
    for info, b in files:
        if info.filename == 'resources.arsc': table(b)
        elif info.filename.endswith('.xml'): xml(b)
        out.writestr(info, bytes(b))
EOF
find $t/gen -name R.java | xargs sed -i 's/0x7f01/0x7fXX/g; s/0x7f02/0x7f01/g; s/0x7fXX/0x7f02/g'
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
mkdir -p $t/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.garmelin.game.andr\n' \
    "$PWD/$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
