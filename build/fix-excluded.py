# Keeps README.md's list of files outside the build in step with the compiler.
# Usage, from the repository root: python3 build/fix-excluded.py [--grow | --all]
#   (no option) builds and adds every file that fails to the list, with the reason, until the rest
#               compiles;
#   --grow      tries every listed file again, never dropping a file that is in the build now;
#   --all       empties the list first (a file can then fail for another's sake: prefer --grow).
# A reason written by hand (one not starting with "needs " or "does not compile yet") is kept.
import re, subprocess, sys, os, collections
root=os.getcwd()
RESET='--all' in sys.argv or '--grow' in sys.argv
GROW='--grow' in sys.argv
readme=os.path.join(root,'README.md')
def read_excl():
    s=open(readme).read()
    block=s.split('<!-- excluded:start -->')[1].split('<!-- excluded:end -->')[0]
    d=collections.OrderedDict()
    for line in block.strip().splitlines():
        m=re.match(r'- `([^`]*)`: (.*)',line)
        if m: d[m.group(1)]=m.group(2)
    return d
def write_excl(d):
    s=open(readme).read()
    a,rest=s.split('<!-- excluded:start -->')
    _,b=rest.split('<!-- excluded:end -->')
    lines=''.join(f'- `{k}`: {v}\n' for k,v in sorted(d.items()))
    open(readme,'w').write(a+'<!-- excluded:start -->\n'+lines+'<!-- excluded:end -->'+b)
def reason(msgs):
    unres=[]
    for m in msgs:
        for r in re.findall(r'Unresolved reference: (\w+)',m)+re.findall(r'cannot find symbol.*?symbol: *(?:class|variable|method) (\w+)',m):
            if r not in unres: unres.append(r)
    if unres: return 'needs '+', '.join(unres[:6])+(' ...' if len(unres)>6 else '')
    return 'does not compile yet: '+msgs[0][:90].strip()
it=0
protected=set()
if GROW:
    # files now in the build are never excluded: only newly tried ones are
    ex=read_excl()
    for dp,dn,fn in os.walk(os.path.join(root,'src/main/java')):
        for f in fn:
            rel=os.path.relpath(os.path.join(dp,f),root)
            if rel not in ex and f.endswith(('.kt','.java')): protected.add(rel)
    before=ex
if RESET: write_excl({})
while True:
    it+=1
    r=subprocess.run('mvn -B compile 2>&1',shell=True,capture_output=True,text=True)
    log=r.stdout
    open(os.path.join(root, 'app/target', f'fix-excluded-{it}.log'),'w').write(log)
    errs=collections.defaultdict(list)
    lines=log.splitlines()
    for i,l in enumerate(lines):
        m=re.match(r'\[ERROR\] '+re.escape(root)+r'/app/target/app-src/(\S+?\.(kt|java))(?::\[|: \()[\d,]+[\])] ?(.*)',l)
        if m:
            msg=m.group(3)
            if m.group(2)=='java':
                msg+=' '+' '.join(x.strip() for x in lines[i+1:i+3])
            errs['src/main/java/'+m.group(1)].append(msg)
    print('iter',it,'rc',r.returncode,'files with errors',len(errs),flush=True)
    if not errs:
        if r.returncode!=0:
            print('\n'.join([l for l in lines if 'ERROR' in l][:30]))
        break
    d=read_excl()
    if GROW and all(f in protected for f in errs):
        print('only files already in the build fail now:', list(errs)[:10]); break
    for f,msgs in errs.items():
        if f in protected: continue
        if f in d and not re.match(r'(needs |does not compile yet)', d[f]): continue
        d[f]=reason(msgs)
    write_excl(d)
