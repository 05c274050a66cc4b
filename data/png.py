#!/usr/bin/env python3
"""Writes the flat one-colour placeholder PNGs listed in LIST (NAME WIDTH HEIGHT COLOUR ...) into OUT.

Usage: png.py LIST OUT"""
import os, struct, sys, zlib

def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xFFFFFFFF)
    row = b'\0' + bytes(rgb) * w
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h, 9)) + chunk(b'IEND', b''))

listing, out = sys.argv[1], sys.argv[2]
for line in open(listing):
    line = line.split('#', 1)[0].split()
    if line:
        name, w, h, colour = line[:4]
        with open(os.path.join(out, name), 'wb') as f:
            f.write(png(int(w), int(h), bytes.fromhex(colour)))
