/*
 * Declares named int codes, one constant per code, each name ending in its own value; the list is
 * not in numeric order and many numbers in the range are skipped. As interface fields they are
 * implicitly public static final compile-time constants, so they can serve as switch labels and
 * are copied into the code that uses them, which must be recompiled if a value changes.
 */
package com.lordenor.wxrd.preference.preference;

/**
 * No two constants share a value, since each value equals its name's suffix; a newly added code
 * keeps this only if its number is not already listed.
 */
public interface ConfigName {
    int configCode56 = 56;
    int configCode57 = 57;
    int configCode58 = 58;
    int configCode59 = 59;
    int configCode60 = 60;
    int configCode61 = 61;
    int configCode62 = 62;
    int configCode63 = 63;
    int configCode65 = 65;
    int configCode67 = 67;
    int configCode71 = 71;
    int configCode72 = 72;
    int configCode73 = 73;
    int configCode78 = 78;
    int configCode99 = 99;
    int configCode102 = 102;
    int configCode109 = 109;
    int configCode111 = 111;
    int configCode112 = 112;
    int configCode113 = 113;
    int configCode114 = 114;
    int configCode115 = 115;
    int configCode116 = 116;
    int configCode122 = 122;
    int configCode128 = 128;
    int configCode129 = 129;
    /**
     * Sits among the larger codes rather than first; the order of declarations has no effect on
     * any value.
     */
    int configCode0 = 0;
    int configCode196 = 196;
    int configCode200 = 200;
    int configCode201 = 201;
    int configCode203 = 203;
    int configCode204 = 204;
    int configCode205 = 205;
    int configCode206 = 206;
    int configCode207 = 207;
    int configCode208 = 208;
    int configCode211 = 211;
    int configCode219 = 219;
    int configCode220 = 220;
    int configCode221 = 221;
    int configCode222 = 222;
    int configCode130 = 130;
    int configCode132 = 132;
    int configCode135 = 135;
    int configCode140 = 140;
    int configCode141 = 141;
    int configCode142 = 142;
    int configCode145 = 145;
    int configCode148 = 148;
    int configCode151 = 151;
    int configCode155 = 155;
    int configCode167 = 167;
    int configCode168 = 168;
    int configCode169 = 169;
    int configCode170 = 170;
    int configCode173 = 173;
    int configCode175 = 175;
    int configCode176 = 176;
    int configCode177 = 177;
    int configCode178 = 178;
    int configCode180 = 180;
    int configCode186 = 186;
    int configCode187 = 187;
    int configCode188 = 188;
    int configCode189 = 189;
    int configCode190 = 190;
    int configCode195 = 195;
    int configCode2 = 2;
    int configCode8 = 8;
    int configCode10 = 10;
    int configCode11 = 11;
    int configCode13 = 13;
    int configCode14 = 14;
    int configCode15 = 15;
    int configCode18 = 18;
    int configCode19 = 19;
    int configCode21 = 21;
    int configCode26 = 26;
    int configCode29 = 29;
    int configCode30 = 30;
    int configCode31 = 31;
    int configCode32 = 32;
    int configCode34 = 34;
    int configCode36 = 36;
    int configCode37 = 37;
    int configCode47 = 47;
    int configCode48 = 48;
    int configCode49 = 49;
    int configCode50 = 50;
    int configCode53 = 53;
    int configCode54 = 54;
    int configCode55 = 55;
}
