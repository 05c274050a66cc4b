#!/usr/bin/env python3
"""Writes a.spec, the text spec of the animation and frame bank /a (run once; a.spec is the source)."""
# frame n shows image n anchored bottom-centre, except the strips 3 (ground) and 4 (backdrop)
imgs = {}
for line in open('images.list'):
    f = line.split('#', 1)[0].split()
    if f:
        imgs[int(f[0][1:-4])] = (int(f[1]), int(f[2]), ' '.join(f[4:]))
frames = {}
for n, (w, h, role) in sorted(imgs.items()):
    frames[n] = ['%d %d %d 0' % (n, -(w // 2), -h)]
frames[3] = ['3 %d -32 0' % (-256 + 64 * k) for k in range(8)]
frames[4] = ['4 %d -64 0' % (-192 + 96 * k) for k in range(4)]
frames[29] = ['0 -12 -34 0']       # hero, second run frame (2 px up)
F = max(frames) + 1
A = 300
ent = {}
def put(ids, refs, what):
    for i in ids:
        ent[i] = (refs, what)
H = lambda f, t: f | (t << 12)
put(range(0, 3), [14], 'results stars (GameScreen)')
put([3], [15], 'boss effect (Boss)')
put(list(range(4, 13)) + [17], [9], 'HUD icons / HudPanel component')
put([20], [1], 'coin, Key kind 0: idle')
put([21], [1, H(27, 2)], 'coin: collected (plays once)')
put([22], [16], 'health, Key kind 4: idle')
put([23], [16, H(27, 2)], 'health: collected')
put([24], [17], 'bonus, Key kind 8: idle')
put([25], [17, H(27, 2)], 'bonus: collected')
put([26], [25], 'shield, Key kind 21: idle')
put([27], [25, H(27, 2)], 'shield: collected')
put([28], [26], 'Key kind 45: idle')
put([29], [26, H(27, 2)], 'Key kind 45: collected')
put([30], [3], 'ground strip, 512 px (group decoration)')
put([31], [4], 'backdrop strip, 384 px (group decoration)')
put([32], [5], 'obstacle (FixedSprite)')
put([33, 34, 35], [2], 'enemy, Monster anims 0-2')
put([36], [2, H(27, 2)], 'enemy, Monster anim 3 (hit, once)')
put([37, 38, 39], [6], 'zone (ToggleWidget anims 0-1, SpriteItem)')
put([40], [28], 'goal post (FixedSprite)')
put([41, 42], [6], 'ItemSprite anims 0-1')
put(range(45, 55), [12], 'boss-mode hero (PlayerCharacter)')
put(range(55, 68), [7], 'pursuer (PlayerSprite anims 0-12)')
put([68], [8], 'thrown hazard (PlayerActor anim 0)')
put([69], [8, H(27, 2)], 'thrown hazard anim 1 (once)')
put([70], [21], 'Chest')
put(range(71, 74), [20], 'Ship anims 0-2')
put([74, 75], [22], 'boss-mode Enemy anims 0-1')
put([76, 77], [13], 'shot / projectile')
put([170], [6], 'SlideSprite')
put([196], [H(0, 3), H(29, 3)], 'runner hero anim 0 (run loop)')
put([197], [0], 'runner hero anim 1')
put(range(198, 206), [19], 'runner hero anims 2-9')
put([239], [24], 'Creature (also a briefing cue)')
put([241, 242], [23], 'SwayingSprite (241 also a briefing cue)')
put(range(251, 264), [11], 'boss (Boss anims 0-12)')
put([86, 106, 108, 110, 112, 114, 133, 136, 142, 158, 183, 186, 190, 192, 194, 195, 207, 224, 226,
     243, 245, 247, 249], [10], 'briefing cue picture (IntroPanel)')
out = ['# /a: the animation and frame bank (generated once by bank.py; edit this file).',
       '# Every entry 0..%d has at least one frame; entries no code or level names show frame 18.' % (A - 1),
       'bank 0 %d %d' % (A, F)]
for i in range(A):
    refs, what = ent.get(i, ([18], 'generic'))
    out.append('entry %d: %s   # %s' % (i, ' '.join(str(r) for r in refs), what))
for n in range(F):
    role = imgs[n][2] if n in imgs and n != 29 else 'hero run frame 2'
    out.append('frame %d: %s   # %s' % (n, ' ; '.join(frames[n]), role))
out.append('endbank')
open('a.spec', 'w').write('\n'.join(out) + '\n')
