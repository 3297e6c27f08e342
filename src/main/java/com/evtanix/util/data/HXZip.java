/*
 * Expands a byte stream packed with control bits and run lengths into raw. Control bits are read
 * most significant first from bytepacked, and once eight are used the next byte of packed becomes
 * the new control byte, so control bytes and data bytes share one stream in read order. Each pass
 * of the outer loop decodes one token: either two literal bytes, or a run of copies of the current
 * byte data. put never writes at or past rawlen but still advances the index, so a run that
 * overshoots only moves ridx.
 */
package com.evtanix.util.data;

public class HXZip {
     /** private constructor */
    private HXZip() {
     }

     /**
      * unzip the data
      * @param packed packed data
      * @param pidx packed index
      * @param packlen packed length
      * @param raw raw data
      * @param rawlen raw length
      * @return raw length
     */
     public static final int unzip(final byte[] packed, int pidx, final int packlen, final byte[] raw, final int rawlen){
          int bytepacked;
          int bitpacked;
          int bit;
          byte data;

          // Writes are bounded by rawlen, not by raw.length, so this check is what keeps every
          // write inside raw.
          if (rawlen > raw.length)
               throw new IllegalArgumentException("rawlen exceeds raw buffer");

          // the first byte holds control bits, the second one is the first raw byte
          bytepacked = packed[pidx++];
          // bitpacked counts the control bits left; bytepacked is an int shifted left, so only bit
          // 7 is ever tested and bits pushed above it do no harm.
          bitpacked = 8;

          data = packed[pidx++];
          // With rawlen 0 the two header bytes are still read, put drops the byte, the loop is
          // skipped and 0 is returned.
          int ridx = put(raw, 0, rawlen, data);

          outer:
          while (ridx < rawlen) {
               bit = bytepacked & 0x80;
               bytepacked <<= 1;
               // The refill happens as soon as the eighth bit is used, before any data byte of the
               // token, so the next control byte lies right after the bytes consumed so far.
               if (--bitpacked == 0) {
                    bytepacked = packed[pidx++];
                    bitpacked = 8;
               }
               if (bit == 0) {
                    // two literal bytes, the second one becomes the repeated byte
                    ridx = put(raw, ridx, rawlen, packed[pidx++]);
                    data = packed[pidx++];
                    ridx = put(raw, ridx, rawlen, data);
                    continue;
               }

               bit = bytepacked & 0x80;
               bytepacked <<= 1;
               if (--bitpacked == 0) {
                    bytepacked = packed[pidx++];
                    bitpacked = 8;
               }
               // After a 1 bit, a 0 here reads and writes a new current byte, while a 1 keeps the
               // previous one; either way one copy follows.
               if (bit == 0) {
                    data = packed[pidx++];
                    ridx = put(raw, ridx, rawlen, data);
               }
               ridx = put(raw, ridx, rawlen, data);

               // the following control bits encode how often the byte is repeated
               bit = bytepacked & 0x80;
               bytepacked <<= 1;
               if (--bitpacked == 0) {
                    bytepacked = packed[pidx++];
                    bitpacked = 8;
               }
               // Later 1 bits add copies and a 0 ends the run, sometimes after one more selector
               // bit; the bits 1,1,1,0,1 give three copies of the current byte.
               if (bit == 0) continue;
               ridx = put(raw, ridx, rawlen, data);

               bit = bytepacked & 0x80;
               bytepacked <<= 1;
               if (--bitpacked == 0) {
                    bytepacked = packed[pidx++];
                    bitpacked = 8;
               }
               // Ends the run at two or three copies, chosen by the next bit.
               if (bit == 0) {
                    bit = bytepacked & 0x80;
                    bytepacked <<= 1;
                    if (--bitpacked == 0) {
                         bytepacked = packed[pidx++];
                         bitpacked = 8;
                    }
                    if (bit != 0)
                         ridx = put(raw, ridx, rawlen, data);
                    continue;
               }
               ridx = put(raw, ridx, rawlen, data);
               ridx = put(raw, ridx, rawlen, data);

               bit = bytepacked & 0x80;
               bytepacked <<= 1;
               if (--bitpacked == 0) {
                    bytepacked = packed[pidx++];
                    bitpacked = 8;
               }
               if (bit == 0) continue;
               ridx = put(raw, ridx, rawlen, data);

               bit = bytepacked & 0x80;
               bytepacked <<= 1;
               if (--bitpacked == 0) {
                    bytepacked = packed[pidx++];
                    bitpacked = 8;
               }
               // At five copies a 0 leads to two more bits: 1,1 gives eight, 1,0 seven, 0,1 six,
               // and 0,0 stays at five.
               if (bit == 0) {
                    bit = bytepacked & 0x80;
                    bytepacked <<= 1;
                    if (--bitpacked == 0) {
                         bytepacked = packed[pidx++];
                         bitpacked = 8;
                    }
                    if (bit != 0) {
                         bit = bytepacked & 0x80;
                         bytepacked <<= 1;
                         if (--bitpacked == 0) {
                              bytepacked = packed[pidx++];
                              bitpacked = 8;
                         }
                         if (bit != 0)
                              ridx = put(raw, ridx, rawlen, data);
                         ridx = put(raw, ridx, rawlen, data);
                         ridx = put(raw, ridx, rawlen, data);
                         continue;
                    }
                    bit = bytepacked & 0x80;
                    bytepacked <<= 1;
                    if (--bitpacked == 0) {
                         bytepacked = packed[pidx++];
                         bitpacked = 8;
                    }
                    if (bit != 0)
                         ridx = put(raw, ridx, rawlen, data);
                    continue;
               }
               ridx = put(raw, ridx, rawlen, data);
               ridx = put(raw, ridx, rawlen, data);
               ridx = put(raw, ridx, rawlen, data);
               ridx = put(raw, ridx, rawlen, data);

               bit = bytepacked & 0x80;
               bytepacked <<= 1;
               if (--bitpacked == 0) {
                    bytepacked = packed[pidx++];
                    bitpacked = 8;
               }
               // At nine copies a 0 ends with nine or ten, chosen by the next bit; a 1 goes on.
               if (bit == 0) {
                    bit = bytepacked & 0x80;
                    bytepacked <<= 1;
                    if (--bitpacked == 0) {
                         bytepacked = packed[pidx++];
                         bitpacked = 8;
                    }
                    if (bit != 0)
                         ridx = put(raw, ridx, rawlen, data);
                    continue;
               }

               bit = bytepacked & 0x80;
               bytepacked <<= 1;
               if (--bitpacked == 0) {
                    bytepacked = packed[pidx++];
                    bitpacked = 8;
               }
               // A 0 ends at eleven copies, a 1 writes twelve and then reads explicit lengths.
               if (bit == 0) {
                    ridx = put(raw, ridx, rawlen, data);
                    ridx = put(raw, ridx, rawlen, data);
                    continue;
               }
               ridx = put(raw, ridx, rawlen, data);
               ridx = put(raw, ridx, rawlen, data);
               ridx = put(raw, ridx, rawlen, data);

               // long runs: one byte length, or two bytes if the high bit is set;
               // a length of 32767 is followed by another length
               while (true) {
                    // A byte of 128 or more carries the high seven bits of a 15-bit length, so
                    // 0x81 0x00 gives 256 and 0xFF 0xFF gives the largest, 32767.
                    int repeat = packed[pidx++] & 0xFF;
                    if (repeat > 127) {
                         repeat = ((repeat - 128) << 8) + (packed[pidx++] & 0xFF);
                    }
                    // This loop checks ridx itself rather than calling put, so a length running
                    // past rawlen stops there.
                    for (int i = 0; i < repeat && ridx < rawlen; i++)
                         raw[ridx++] = data;
                    if (repeat != 32767 || ridx >= rawlen)
                         continue outer;
               }
          }
          // The loop only ends once ridx reaches rawlen, so rawlen is returned even when the last
          // run overshot.
          return rawlen;
     }

     /**
      * Drops any write at or past rawlen but always returns ridx + 1, so callers chain writes
      * freely and the loop condition ends decoding.
      */
     private static int put(final byte[] raw, final int ridx, final int rawlen, final byte value) {
          if (ridx < rawlen)
               raw[ridx] = value;
          return ridx + 1;
     }



}
