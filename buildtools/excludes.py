#!/usr/bin/env python3
"""Recompute the compile exclusion list of pom.xml: the fixed point of 'drop every file javac reports an error in'.
Run from a checkout root (after `mvn -q -o generate-sources` so that R and the AARs are unpacked):
    python3 buildtools/excludes.py            # rewrite pom.xml's EXCLUDES block
    python3 buildtools/excludes.py --dry      # only print counts and the errors of the first round to /tmp/excl-<pid>/first-errors.txt
Kotlin: the .class files of the mqtt broker's .kt (target/classes/com/pelnenor/mqtt/broker) are put on the class path if present."""
import subprocess, sys, os, re, glob, shutil, hashlib, tempfile
repo=os.getcwd(); dry='--dry' in sys.argv
tmp=tempfile.mkdtemp(prefix='excl-')
pom=open('pom.xml').read()
h=hashlib.md5(pom[:pom.find('<build>')].encode()).hexdigest()
cpf='/tmp/cp-%s.txt'%h
if not os.path.exists(cpf):
    subprocess.run(['mvn','-B','-q','-o','dependency:build-classpath','-Dmdep.includeScope=compile','-Dmdep.outputFile='+cpf],check=True,stdout=subprocess.DEVNULL)
cp=open(cpf).read().strip().split(':')
cp+=glob.glob(repo+'/target/android/aar/*/classes.jar')+glob.glob(repo+'/target/android/aar/*/libs/*.jar')
kt=repo+'/target/classes/com/pelnenor/mqtt/broker'
if glob.glob(kt+'/MQTTBroker*.class'):
    d=tmp+'/kt/com/pelnenor/mqtt/broker'; os.makedirs(d)
    for f in glob.glob(kt+'/**/*.class',recursive=True):
        if 'MqttService' in f: continue
        t=os.path.join(d,os.path.relpath(f,kt)); os.makedirs(os.path.dirname(t),exist_ok=True); shutil.copy(f,t)
    cp.append(tmp+'/kt')
roots=['src/main/java','stubs/java','target/generated-sources/r']
files=set()
for r in roots:
    for dp,dn,fn in os.walk(r):
        for f in fn:
            if f.endswith('.java'): files.add(os.path.join(dp,f))
excluded={}
for f in files:
    if re.search(r'\.\d\.java$', f): excluded[f]=0
it=0
while True:
    it+=1
    todo=sorted(files-set(excluded))
    open(tmp+'/files.txt','w').write('\n'.join(todo))
    out=tmp+'/out'; shutil.rmtree(out,ignore_errors=True); os.makedirs(out)
    p=subprocess.run(['javac','-proc:none','-nowarn','-Xmaxerrs','100000','-encoding','UTF-8','--release','17','-sourcepath',tmp+'/none','-cp',':'.join(cp),'-d',out,'@'+tmp+'/files.txt'],capture_output=True,text=True)
    if it==1: open(tmp+'/first-errors.txt','w').write(p.stderr)
    bad=set(re.findall(r'^(\S+\.java):\d+: error', p.stderr, re.M))
    print('round',it,'compiled',len(todo),'files with errors',len(bad),flush=True)
    if not bad: break
    if not bad & files:
        print(p.stderr[:3000]); sys.exit('errors outside the sources')
    for b in bad:
        if b.startswith('stubs/') or b.startswith('target/'):
            print(p.stderr[:5000]); sys.exit('a stub or generated file does not compile: '+b)
        excluded[b]=it
ex=sorted(f[len('src/main/java/'):] for f in excluded if not re.search(r'\.\d\.java$', f))
print('excluded',len(ex),'of',len([f for f in files if f.startswith('src/')]),'first-commit/app files; first-round errors in',tmp+'/first-errors.txt')
if dry: sys.exit(0)
# groups: (reason, prefixes) in pom order; first match wins
GROUPS=[
 ('SDK Java layer',
  ['com/pelnenor/lang/','com/pelnenor/jna/','com/pelnenor/util/','com/pelnenor/io/','com/pelnenor/geometry/','com/pelnenor/images/','com/pelnenor/media/','com/pelnenor/sound/','com/pelnenor/biometrics/','com/pelnenor/licensing/','com/pelnenor/smartcards/','com/pelnenor/plugins/','com/pelnenor/beans/','com/pelnenor/text/','com/pelnenor/view/','com/nt/','com/pelnenor/devices/beans/','com/pelnenor/devices/impl/','com/pelnenor/devices/media/','com/pelnenor/devices/virtual/','com/pelnenor/devices/N','com/pelnenor/devices/']),
 ("Device drivers: the BioMini USB transport itself sends the scanner vendor's wire codes (com.norlezo.protocol.PacketCodec: PAC_GET, PAC_DATA_OUT, VAT_USB_TYPE, UVT_USB_FULLSPEED), whose values are in neither the repo nor a served package; its creators, the vendor's scanner drivers, are missing too",
  ['ValdaTor/','android/','com/common/','com/evbefen/','com/jalvarel/','com/norlezo/','com/quatanex/','com/ralsano/','com/rentevan/','com/seltevo/','com/pelnofen/','com/zalrafen/','com/pelnenor/ncheck/sdk/','com/pelnenor/ncheck/device/']),
 ('Data layer',
  ['com/pelnenor/databaseutils/','com/pelnenor/commonutils/bo/','com/pelnenor/remote/','com/pelnenor/registrationutils/','com/pelnenor/commonutils/store/','com/pelnenor/commonutils/feature/','com/pelnenor/commonutils/service/DataServiceOffline']),
 ('Shared modules',
  ['com/pelnenor/commonutils/','com/pelnenor/uiutils/','com/pelnenor/licenseutils/','com/pelnenor/webcontrolpanelutil/']),
 ('Capture modules',
  ['com/pelnenor/captureutils/','com/pelnenor/biometriccaptureutils/','com/pelnenor/biometriccaptureperipherals/','com/pelnenor/captureperipherals/','com/pelnenor/mqtt/']),
 ('The app',
  ['com/pelnenor/ncheck/','com/microsoft/']),
 ('Other', ['']),
]
groups={g[0]:[] for g in GROUPS}
for f in ex:
    for reason,prefs in GROUPS:
        if any(f.startswith(p) for p in prefs): groups[reason].append(f); break
lines=['            <!-- EXCLUDES-BEGIN: generated by the fixed point of javac errors; each group says why its files are out -->']
for reason,prefs in GROUPS:
    fl=groups[reason]
    if not fl: continue
    lines.append('            <!-- %s: %d files -->'%(reason,len(fl)))
    for f in fl: lines.append('            <exclude>%s</exclude>'%f)
if any(re.search(r'\.\d\.java$', f) for f in files):
    lines.append('            <!-- A.2 ... A.9 pieces: to be merged into A.java and deleted -->')
    lines.append('            <exclude>**/*.?.java</exclude>')
lines.append('            <!-- EXCLUDES-END -->')
s=open('pom.xml').read()
a=s.index('            <!-- EXCLUDES-BEGIN'); b=s.index('<!-- EXCLUDES-END -->')+len('<!-- EXCLUDES-END -->')
open('pom.xml','w').write(s[:a]+'\n'.join(lines)+s[b:])
print('pom.xml updated')
