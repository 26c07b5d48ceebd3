#!/usr/bin/env bash
# Run from a repo root: regenerates ids.xml and R, finds the src/main/java files that compile together, and
# writes every other one into the pom's compiler excludes. Prints new (not first-commit) files that fail.
set -eu
T=$(mktemp -d)/ue
python3 scripts/gen-ids.py
mvn -q -B -o generate-sources > $T.log 2>&1 || { cat $T.log | tail -30; exit 1; }
find src/main/java -name '*.java' | sort > $T.all
# A$n.java files hold decompiled anonymous-class bodies (javac gives its own anonymous classes these names): out.
# Copies of a class that is built once (scripts/keep-out.txt) stay out too.
grep -v '[$][^/]*[.]java$' $T.all | grep -vxFf scripts/keep-out.txt > $T.cand || true
bash scripts/fixpoint.sh $T.cand $T.ok
grep -vxFf $T.ok $T.all | sed 's#^src/main/java/##' > $T.ex || true
first=$(git rev-list --max-parents=0 HEAD | tail -1)
git ls-tree -r --name-only "$first" | grep '^src/main/java/' | sed 's#^src/main/java/##' | sort > $T.first
bad=$(grep -vxFf $T.first $T.ex || true)
if [ -n "$bad" ]; then echo "NEW FILES THAT DO NOT COMPILE (fix them; see target/fp.err):"; echo "$bad"; fi
python3 - $T.ex <<'PY'
import sys,re
ex=[l.strip() for l in open(sys.argv[1]) if l.strip()]
p=open('pom.xml').read()
body='\n'.join('            <exclude>%s</exclude>'%e for e in ex)
p=re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)', lambda m: m.group(1)+body+m.group(2), p, flags=re.S)
open('pom.xml','w').write(p)
print(len(ex),'files excluded')
PY
rm -f $T.*
