#!/usr/bin/env bash
# Usage: fixpoint.sh CANDIDATES_FILE OUT_FILE  -- finds the largest subset of candidate .java files that compiles
# (together with stubs/ and generated R). Run from the repo root after `mvn generate-sources`.
# The javac output of the first round is kept in $PWD/target/fp-first.err, of the last in $PWD/target/fp.err.
set -u
cand=$1; out=$2
[ -f target/compile-cp.txt ] || mvn -q -B -o dependency:build-classpath -Dmdep.outputFile=target/compile-cp.txt -Dmdep.includeScope=compile >/dev/null
cp=$(cat target/compile-cp.txt):target/classes
t=$(mktemp -d)
cp "$cand" $t/cur
find stubs target/generated-sources/r -name '*.java' > $t/fixed 2>/dev/null
for i in $(seq 1 30); do
  rm -rf $t/out; mkdir -p $t/out
  javac -nowarn -Xlint:none -Xmaxerrs 100000 -encoding UTF-8 -source 8 -target 8 -proc:none -d $t/out -cp "$cp" -sourcepath $t/none @$t/fixed @$t/cur > $t/err 2>&1
  [ $i = 1 ] && cp $t/err target/fp-first.err
  cp $t/err target/fp.err
  grep -oE '^[^ :]+\.java:[0-9]+: error' $t/err | cut -d: -f1 | sort -u > $t/bad
  nb=$(wc -l < $t/bad)
  echo "round $i: $(wc -l < $t/cur) files, $nb with errors" >&2
  if grep -q '^stubs/' $t/bad; then echo "stubs/ has errors: see target/fp.err" >&2; fi
  [ "$nb" = 0 ] && break
  grep -vxFf $t/bad $t/cur > $t/next; mv $t/next $t/cur
done
cp $t/cur "$out"
rm -rf $t
