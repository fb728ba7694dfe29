/*
 * Collects the numeric constants used to address, command and parse several families of
 * contactless tags: memory offsets, command opcodes, response codes, flag masks and TLV type
 * bytes, grouped under the prefixes T1T, T2T, T3T, T4T and I93, plus a shared TAG_ group. The one
 * method, getSectorTitles, turns a TAG_TECH_ code into a new map from block or page number to a
 * short label for that block. No call order is required, and the only mutable static data is the
 * four key arrays. Many constants are declared as byte, so any value above 0x7F is negative in
 * Java and must be masked with 0xFF before it is used as a length or compared against an unsigned
 * int.
 */
package com.zendeno.libs.nfc;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * Every member is static, so the class acts as a namespace. Static final primitives with constant
 * initializers are inlined into the classes that read them, so changing a value here requires
 * recompiling those callers.
 */
public class NFCToolsDefs {

    /**
     * These are the tag technology codes switched on by getSectorTitles. TAG_TECH_UNKNOW (-1) has
     * no case there and yields an empty map; a new code also needs its own case, or its titles
     * stay empty.
     */
    public static final int TAG_TECH_UNKNOW = -1;
    public static final int TAG_TECH_NTAG203 = 1;
    public static final int TAG_TECH_NTAG210 = 2;
    public static final int TAG_TECH_NTAG212 = 3;
    public static final int TAG_TECH_NTAG213 = 4;
    public static final int TAG_TECH_NTAG215 = 5;
    public static final int TAG_TECH_NTAG216 = 6;

    public static final int TAG_TECH_TOPAZ512 = 7;

    public static final int TAG_TECH_ULTRALIGHT_C = 8;
    public static final int TAG_TECH_ULTRALIGHT = 9;

    public static final int TAG_TECH_MIFARE_CLASSIC_1K = 10;
    public static final int TAG_TECH_MIFARE_CLASSIC_4K = 11;

    public static final int T1T_UID_LEN = 7;
    public static final byte T1T_MAX_SEGMENTS = 16;
    public static final byte T1T_BLOCKS_PER_SEGMENT = 16;

    public static final byte T1T_BYTES_LOCKED_BY_STATIC_LOCK_BIT = 4;
    public static final byte T1T_NUM_STATIC_LOCK_BYTES = 2;
    public static final int T1T_TLV_TYPE_LEN = 1;
    /**
     * A short length field is one byte. When the first length byte equals
     * T1T_LONG_NDEF_LEN_FIELD_BYTE0 (0xFF), the field is three bytes long and the next two bytes
     * give the length big-endian; for example FF 01 2C encodes 0x012C = 300.
     */
    public static final int T1T_SHORT_NDEF_LEN_FIELD_LEN = 1;
    public static final int T1T_LONG_NDEF_LEN_FIELD_LEN = 3;
    public static final int T1T_TAG_NULL = 0;
    public static final int T1T_TAG_LOCK_CTRL = 1;
    public static final int T1T_TAG_MEM_CTRL = 2;
    public static final int T1T_TAG_NDEF = 3;
    public static final byte T1T_UID_BLOCK = 0;
    public static final int T1T_CC_BLOCK = 1;
    /**
     * 9 is CC block 1 times the 8-byte T1T_BLOCK_SIZE plus T1T_CC_VNO_OFFSET 1. The same sum gives
     * T1T_CC_NMN_BYTE 8, T1T_CC_TMS_BYTE 10 and T1T_CC_RWA_BYTE 11, so these absolute byte indices
     * and the per-block offsets below must be changed together.
     */
    public static final byte T1T_CC_VNO_BYTE = 9;
    public static final byte T1T_CC_NMN = (byte) 0xE1;
    /**
     * The high nibble is the major version and the low nibble the minor, so 0x11 reads as 1.1 and
     * T1T_CC_LEGACY_VNO 0x10 as 1.0.
     */
    public static final byte T1T_CC_VNO = 0x11;

    /**
     * 16 bytes are reserved block 13 (T1T_RES_BLOCK) plus lock block 14 (T1T_LOCK_BLOCK), at 8
     * bytes each.
     */
    public static final byte T1T_OTP_LOCK_RES_BYTES = 16;

    public static final byte T1T_CC_NMN_OFFSET = 0;
    public static final byte T1T_CC_VNO_OFFSET = 1;
    public static final byte T1T_CC_TMS_OFFSET = 2;
    public static final byte T1T_CC_RWA_OFFSET = 3;
    /**
     * (14 + 1) blocks * 8 bytes = 120, which is T1T_STATIC_SIZE 0x78 and also T1T_STATIC_BLOCKS 15
     * * 8.
     */
    public static final byte T1T_CC_TMS_STATIC = 14;
    /**
     * 112 = lock block 14 * 8 bytes, so the first static lock byte opens that block and the second
     * follows at 113.
     */
    public static final byte T1T_LOCK_0_OFFSET = 112;
    public static final byte T1T_LOCK_1_OFFSET = 113;

    public static final byte T1T_MID_OFFSET = 6;
    /**
     * Both T1T_STATIC_HR0 (0x11) and T1T_DYNAMIC_HR0 (0x12) have bit 0x10 set, which is this
     * value.
     */
    public static final byte T1T_NDEF_SUPPORTED = 16;

    /**
     * 104 = reserved block 13 * 8 bytes.
     */
    public static final byte T1T_STATIC_RES_OFFSET = 104;

    /**
     * As bytes these equal -3 and -2. Compare them with a raw byte read from the tag, or mask the
     * tag byte with 0xFF and compare it with 0xFD or 0xFE as ints.
     */
    public static final byte T1T_TAG_PROPRIETARY = (byte) 0xFD;
    public static final byte T1T_TAG_TERMINATOR = (byte) 0xFE;

    public static final int T1T_DEFAULT_TLV_LEN = 0x03;
    public static final int T1T_DEFAULT_TLV_LEN_FIELD_LEN = 1;
    public static final byte T1T_LONG_NDEF_LEN_FIELD_BYTE0 = (byte) 0xFF;
    /**
     * As a Java byte this is -1. Lengths of 255 or more need the three-byte form, because 0xFF in
     * the first length byte is reserved to announce that form.
     */
    public static final byte T1T_LONG_NDEF_MIN_LEN = (byte) 0xFF;

    public static final byte T1T_BLOCK_SIZE = 8;
    public static final byte T1T_SEGMENT_SIZE = (byte) 128;
    public static final byte T1T_STATIC_BLOCKS = 15;
    public static final int T1T_HR_LEN = 2;
    public static final byte T1T_HR1 = (byte) 0x00;
    public static final byte T1T_RES_BLOCK = 13;
    public static final byte T1T_LOCK_BLOCK = 14;

    /**
     * HR0 tells the static layout (0x11) from the dynamic one (0x12); the header response is
     * T1T_HR_LEN 2 bytes, with HR1 expected to be T1T_HR1.
     */
    public static final byte T1T_DYNAMIC_HR0 = 0x12;
    public static final byte T1T_STATIC_HR0 = 0x11;
    public static final byte T1T_CC_LEGACY_VNO = 0x10;
    public static final byte T1T_STATIC_SIZE = 0x78;

    /**
     * The _E and _NE write forms pair erase-before-write with write-without-erase. The 8 forms act
     * on a whole T1T_BLOCK_SIZE block rather than on a single byte.
     */
    public static final byte T1T_CMD_RID = (byte) 0x78;
    public static final byte T1T_CMD_RALL = 0x00;
    public static final byte T1T_CMD_READ = 0x01;
    public static final byte T1T_CMD_READ8 = 0x02;
    public static final byte T1T_CMD_RSEG = 0x10;
    public static final byte T1T_CMD_WRITE_E = 0x53;
    public static final byte T1T_CMD_WRITE_NE = 0x1A;
    public static final byte T1T_CMD_WRITE_E8 = 0x54;
    public static final byte T1T_CMD_WRITE_NE8 = 0x1B;

    public static final int T1T_ADD_LEN = 1;
    public static final int T1T_CC_LEN = 4;

    public static final byte T1T_DYNAMIC_LOCK_BYTES = 0x08;
    /**
     * 0x78 = 120 = T1T_STATIC_SIZE, so the eight dynamic lock bytes start directly after the
     * 120-byte static area.
     */
    public static final byte T1T_DYNAMIC_LOCK_OFFSET = 0x78;

    /**
     * A command frame carries only 4 UID bytes, fewer than the 7 of T1T_UID_LEN, plus one
     * T1T_ADD_LEN address byte.
     */
    public static final int T1T_CMD_UID_LEN = 4;

    public static final byte T1T_CC_NMN_BYTE = 8;
    public static final byte T1T_CC_RWA_BYTE = 11;

    /**
     * 0x00 marks read/write and 0x0F read-only; T2T uses the same pair in T2T_CC3_RWA_RW and
     * T2T_CC3_RWA_RO.
     */
    public static final byte T1T_CC_RWA_RO = 0x0F;
    public static final byte T1T_CC_RWA_RW = 0x00;
    public static final int T1T_RES_BYTE_LEN = 1;
    public static final byte T1T_CC_TMS_BYTE = 0x0A;



    public static final int T2T_UID_LEN = 4;
    public static final int T2T_BCC0_LEN = 1;
    public static final int T2T_INTERNAL_BYTES_LEN = 2;
    public static final int T2T_BCC1_LEN = 1;
    /**
     * 3 + 4 = 7 UID bytes spread over blocks 0 and 1, with BCC0 closing block 0 and BCC1 opening
     * block 2, as the labels in getSectorTitles show.
     */
    public static final int T2T_BLOCK0_UID_LEN = 3;
    public static final int T2T_BLOCK1_UID_LEN = 4;

    public static final byte T2T_BLOCKS_PER_SECTOR = 0;

    /**
     * Each static lock bit covers 4 bytes, which is one block of T2T_BLOCK_SIZE.
     */
    public static final int T2T_BYTES_LOCKED_BY_STATIC_LOCK_BIT = 4;
    public static final int T2T_NUM_STATIC_LOCK_BYTES = 2;
    public static final int T2T_TLV_TYPE_LEN = 1;
    public static final int T2T_SHORT_NDEF_LEN_FIELD_LEN = 1;
    public static final int T2T_LONG_NDEF_LEN_FIELD_LEN = 3;
    public static final int T2T_TLV_TYPE_NULL = 0x00;
    public static final int T2T_TLV_TYPE_LOCK_CTRL = 0x01;
    public static final int T2T_TLV_TYPE_MEM_CTRL = 0x02;
    public static final int T2T_TLV_TYPE_NDEF = 0x03;
    /**
     * 10 and 11 are bytes 2 and 3 of block 2 (2 * 4 = 8), after BCC1 and the internal byte.
     */
    public static final byte T2T_STATIC_LOCK0 = 10;
    public static final byte T2T_STATIC_LOCK1 = 11;
    public static final int T2T_STATIC_LOCK_LEN = 2;
    public static final int T2T_TLEN_LOCK_CTRL_TLV = 3;
    public static final int T2T_TLEN_MEM_CTRL_TLV = 3;

    public static final int T2T_HEADER_BLOCKS = 4;
    public static final int T2T_BLOCK_SIZE = 4;
    public static final int T2T_BLOCK_LEN = 4;
    public static final int T2T_STATIC_BLOCKS = 16;
    /**
     * 16 blocks * 4 bytes = 64 bytes.
     */
    public static final int T2T_STATIC_SIZE = T2T_STATIC_BLOCKS * T2T_BLOCK_SIZE;
    /**
     * The CC sits in block 3, so its bytes are 3 * 4 + 0..3: NMN 12, VNO 13, TMS 14, RWA 15.
     */
    public static final byte T2T_CC3_RWA_BYTE = 15;
    public static final byte T2T_CC2_TMS_BYTE = 14;

    public static final byte T2T_DEFAULT_LOCK_BLPB = 8;
    public static final byte T2T_DATA_MEM = 16;

    /**
     * 16 = T2T_HEADER_BLOCKS 4 * 4 bytes, so user data begins at block 4 (T2T_FIRST_DATA_BLOCK),
     * which is byte 16 (T2T_DATA_MEM).
     */
    public static final int T2T_HEADER_SIZE = 16;
    public static final int T2T_SNO_LEN = 4;

    public static final int T2T_STATIC_MEM_STR = 0x00;
    public static final int T2T_DYNAMIC_MEM_STR = 0x01;

    public static final byte T2T_CC_BLOCK = 3;
    public static final int T2T_CC_LEN = 4;

    public static final byte T2T_TLV_TYPE_PROPRIETARY = (byte) 0xFD;
    public static final byte T2T_TLV_TYPE_TERMINATOR = (byte) 0xFE;
    public static final int T2T_DEFAULT_TLV_LEN = 0x03;
    /**
     * This has the same long-length rule as T1T: 0xFF is followed by a two-byte big-endian length,
     * giving T2T_LONG_NDEF_LEN_FIELD_LEN 3 bytes in total.
     */
    public static final byte T2T_LONG_NDEF_LEN_FIELD_BYTE0 = (byte) 0xFF;
    public static final byte T2T_LONG_NDEF_MIN_LEN = (byte) 0xFF;

    public static final byte T2T_CC0_NMN = (byte) 0xE1;
    /**
     * The version nibbles read as 1.2 for 0x12, 1.1 for 0x11 (T2T_CC1_VNO) and 1.0 for 0x10.
     */
    public static final byte T2T_CC1_NEW_VNO = 0x12;
    public static final byte T2T_CC1_LEGACY_VNO = 0x10;
    public static final byte T2T_CC1_VNO = 0x11;
    public static final byte T2T_CC1_VNO_BYTE = 13;
    /**
     * TMS times T2T_TMS_TAG_FACTOR gives the data area in bytes. 0x12 = 18 gives 144;
     * T2T_CC2_TMS_STATIC 6 gives 48, which is the 64-byte static size minus the 16 header bytes.
     */
    public static final byte T2T_CC2_TMS_MULC = 0x12;
    public static final byte T2T_CC0_NMN_BYTE = 12;
    public static final byte T2T_TMS_TAG_FACTOR = 8;
    public static final byte T2T_CC2_TMS_STATIC = 6;
    public static final byte T2T_CC3_RWA_RO = 0x0F;
    public static final byte T2T_CC3_RWA_RW = 0x00;
    public static final int T2T_MAX_SECTOR = 2;
    /**
     * A one-byte block address reaches 256 blocks, and 256 * 4 = 1024 bytes per sector. Blocks
     * beyond that need T2T_CMD_SEC_SEL first.
     */
    public static final int T2T_SECTOR_SIZE = 256 * T2T_BLOCK_SIZE;
    public static final byte T2T_CMD_READ = 0x30;
    public static final int T2T_READ_BLOCKS = T2T_BLOCK_SIZE;
    /**
     * 4 blocks * 4 bytes = 16, the bytes one T2T_CMD_READ returns. It fits in a byte because 16 is
     * below 128, whereas a write sends only T2T_WRITE_DATA_LEN 4 bytes.
     */
    public static final byte T2T_READ_DATA_LEN = T2T_READ_BLOCKS * T2T_BLOCK_SIZE;
    public static final byte T2T_CMD_SEC_SEL = (byte) 0xC2;
    public static final byte T2T_CMD_WRITE = (byte) 0xA2;
    /**
     * The tag answers a write with ACK 0x0A, or with NACK 0x01 or 0x05 on refusal.
     */
    public static final byte T2T_RSP_ACK = 0x0A;
    public static final byte T2T_RSP_NACK1 = 0x01;
    public static final byte T2T_RSP_NACK5 = 0x05;
    public static final int T2T_FIRST_DATA_BLOCK = 4;
    public static final int T2T_WRITE_DATA_LEN = 4;
    public static final byte T2T_CMD_GET_VERSION = (byte) 0x60;




    // UID

    public static final byte TAG_INFINEON_MID = 5;
    /**
     * These are manufacturer codes as they appear in a UID byte, declared as byte so they can be
     * compared directly with raw UID bytes.
     */
    public static final byte TAG_MIFARE_MID = 4;
    public static final byte TAG_KOVIO_MID = 55;
    public static final byte TAG_BRCM_MID = 46;  // DEC 46 HEX 2E


    /**
     * An APDU is built as CLA (T4T_CMD_CLASS), INS, P1 and P2, then optional Lc and data, then
     * optional Le.
     */
    public static final byte T4T_CMD_INS_SELECT = (byte)0xA4;
    public static final byte T4T_CMD_INS_READ_BINARY = (byte)0xB0;
    public static final byte T4T_CMD_INS_UPDATE_BINARY = (byte)0xD6;

    public static final byte T4T_CMD_CLASS = (byte) 0x00;

    public static final byte T4T_VERSION_1_0 = 0x10;
    public static final byte T4T_VERSION_2_0 = 0x20;

    /**
     * P1 chooses selection by file identifier or by name (an application ID of
     * T4T_V10_NDEF_TAG_AID_LEN bytes). In ISO/IEC 7816-4, P2 0x0C asks for no response data, while
     * 0x00 returns it.
     */
    public static final byte T4T_CMD_P1_SELECT_BY_FILE_ID = 0x00;
    public static final byte T4T_CMD_P1_SELECT_BY_NAME = 0x04;
    public static final byte T4T_CMD_P2_FIRST_OR_ONLY_0CH = 0x0C;
    public static final byte T4T_CMD_P2_FIRST_OR_ONLY_00H = 0x00;
    /**
     * As bytes both are -1; mask with 0xFF to get 255, the largest one-byte Lc or Le.
     */
    public static final byte T4T_MAX_LENGTH_LC = (byte)0xFF;
    public static final byte T4T_MAX_LENGTH_LE = (byte)0xFF;
    /**
     * 5 counts CLA, INS, P1, P2 and one length byte; 4 is the header without it.
     */
    public static final int T4T_CMD_MAX_HDR_SIZE = 5;
    public static final int T4T_CMD_MIN_HDR_SIZE = 4;
    public static final byte T4T_MIN_MLE = 0x0F;
    /**
     * The NDEF file starts with a 2-byte length, and file identifiers are also 2 bytes
     * (T4T_FILE_ID_SIZE).
     */
    public static final byte T4T_FILE_LENGTH_SIZE = 2;

    /**
     * 8 = type byte + length byte + T4T_FILE_CONTROL_LENGTH 6 value bytes (file ID 2, maximum size
     * 2, read access 1, write access 1).
     */
    public static final byte T4T_FILE_CONTROL_TLV_SIZE = 8;
    public static final byte T4T_NDEF_FILE_CONTROL_TYPE = 0x04;
    public static final byte T4T_PROP_FILE_CONTROL_TYPE = 0x05;

    /**
     * 7 = CC length 2 + mapping version 1 (at T4T_VERSION_OFFSET_IN_CC 2) + MLe 2 + MLc 2, and
     * T4T_CC_FILE_MIN_LEN 15 = 7 + the 8-byte control TLV.
     */
    public static final byte T4T_FC_TLV_OFFSET_IN_CC = 7;

    public static final byte T4T_FC_READ_ACCESS = (byte)0x00;
    public static final byte T4T_FC_WRITE_ACCESS = (byte)0x00;
    /**
     * An access byte of 0x00 grants access; 0xFF forbids writing.
     */
    public static final byte T4T_FC_NO_WRITE_ACCESS = (byte)0xFF;
    public static final byte T4T_FILE_CONTROL_LENGTH = 6;
    public static final byte T4T_RSP_CMD_CMPLTED = 0x00;
    /**
     * These are the second status byte of a two-byte status word (T4T_RSP_STATUS_WORDS_SIZE). 0x00
     * follows 0x90 for success, while 0x82 and 0x86 are the low bytes of the not-found and
     * not-allowed statuses.
     */
    public static final byte T4T_RSP_NOT_FOUND = (byte) 0x82;
    public static final byte T4T_RSP_CMD_NOT_ALLOWED = (byte) 0x86;
    public static final byte T4T_RSP_WRONG_PARAMS = 0x00;

    public static final byte T4T_RSP_WRONG_LENGTH = 0x00;
    public static final byte T4T_RSP_INSTR_NOT_SUPPORTED = 0x00;
    public static final byte T4T_RSP_CLASS_NOT_SUPPORTED = 0x00;
    public static final byte T4T_RSP_STATUS_WORDS_SIZE = 2;



    public static final byte T4T_VERSION_OFFSET_IN_CC =  2;
    public static final byte T4T_CC_FILE_MIN_LEN =  15;
    public static final byte T4T_CC_FILE_ID =  3;
    public static final byte T4T_FILE_ID_SIZE =  2;

    public static final byte T4T_V10_NDEF_TAG_AID_LEN = 7;
    public static final byte T4T_V20_NDEF_TAG_AID_LEN = 7;


// ***************************************************************************
//                       START T3T
// ***************************************************************************

    // Miscellaneous
    public static final int T3T_MSG_BLOCKSIZE                         =            16; //bytes
    public static final int T3T_MAX_SYSTEM_CODES                      =            16;
    public static final byte T3T_SYSTEM_CODE_NDEF                      =(byte) 0xFC;
    public static final byte T3T_SYSTEM_CODE_FELICA_LITE               =(byte) 0xB4;
    /**
     * As a byte this is -2; mask with 0xFF to read 254.
     */
    public static final byte T3T_NFC_F_MAX_PAYLOAD_LEN                 =(byte) 0xFE;

    // Poll Response Response Codes
    public static final int T3T_POLL_RC_NONE                          =            0;
    public static final int T3T_POLL_RC_SC                            =            1;
    public static final int T3T_POLL_RC_COMM                          =            2;

    // Message Sizes, Offsets, Masks
    public static final int T3T_MSG_CMD_COMMON_HDR_LEN                =            11; // Common to most commands.
    /**
     * IDm occupies 8 bytes from offset 1, so the field after it begins at 1 + 8 = 9. This holds
     * for STATUS1, the number of services and the poll response PMm, while the poll request data
     * follows PMm at 9 + 8 = 17.
     */
    public static final int T3T_MSG_OFFSET_IDM                        =             1;
    public static final int T3T_MSG_RSP_OFFSET_RSPCODE                =             0;

    /**
     * 11 = response code 1 + IDm 8 + STATUS1 + STATUS2.
     */
    public static final int T3T_MSG_RSP_COMMON_HDR_LEN                =            11;
    public static final int T3T_MSG_RSP_OFFSET_IDM                    =             1;
    public static final int T3T_MSG_RSP_OFFSET_STATUS1                =             9;

    public static final int T3T_MSG_RSP_OFFSET_NUMSYS                 =             9;
    public static final int T3T_MSG_RSP_OFFSET_POLL_PMM               =             9;
    public static final int T3T_MSG_RSP_OFFSET_POLL_RD                =            17;

    /**
     * The block count sits right after the 11-byte header, so check data begins at 12, matching
     * T3T_MSG_RSP_CHECK_HDR_LEN.
     */
    public static final int T3T_MSG_RSP_OFFSET_NUMBLOCKS              =         11; // Offset for check rsp, update rsp
    public static final int T3T_MSG_RSP_OFFSET_CHECK_DATA             =         T3T_MSG_RSP_OFFSET_NUMBLOCKS + 1;
    public static final byte T3T_MSG_RSP_CHECK_HDR_LEN                 =         12;


    /**
     * STATUS1 is 0x00 on success. On 0x01 the following STATUS2 byte (offset 10) carries the
     * detail, such as the memory or excessive-write codes below.
     */
    public static final byte T3T_MSG_RSP_STATUS_OK                     =(byte) 0x00;
    public static final byte T3T_MSG_RSP_STATUS_ERROR                  =(byte) 0x01;

    public static final byte T3T_MSG_RSP_STATUS2_ERROR_PROCESSING      =(byte) 0xFF;
    public static final byte T3T_MSG_RSP_STATUS2_ERROR_MEMORY          =(byte) 0x70;
    public static final byte T3T_MSG_RSP_STATUS2_ERROR_EXCESSIVE_WRITES =(byte) 0x71;

    public static final int T3T_MSG_SERVICE_LIST_MAX                  =            16;  // Must be power of 2
    public static final int T3T_MSG_OFFSET_NUM_SERVICES               =          9;
    /**
     * 16 - 1 = 15 (0x0F) works as a low-bit mask only because 16 is a power of two; for example 17
     * & 15 = 1 keeps an index within 0..15.
     */
    public static final byte T3T_MSG_SERVICE_LIST_MASK                 =(byte) (T3T_MSG_SERVICE_LIST_MAX - 1);
    /**
     * 10 is the byte right after the service count at offset 9.
     */
    public static final int T3T_MSG_OFFSET_SERVICE_CODE_LIST          =(T3T_MSG_OFFSET_NUM_SERVICES + 1);

    /**
     * This is the top bit of a block list element's first byte. When it is set, the element uses
     * the 2-byte form.
     */
    public static final byte T3T_MSG_MASK_TWO_BYTE_BLOCK_DESC_FORMAT   =(byte) 0x80;


    /** blocks read in one check cmd transaction */
    public static final int T3T_MSG_NUM_BLOCKS_CHECK_MAX              =             15;

    /** blocks written in one update cmd transaction */
    public static final int T3T_MSG_NUM_BLOCKS_UPDATE_MAX             =             13;

    /** services (may be repeated), in one check cmd transaction */
    public static final int T3T_MSG_NUM_SERVICES_CHECK_MAX            =             15;

    /** services (may be repeated), in one update cmd transaction */
    public static final int T3T_MSG_NUM_SERVICES_UPDATE_MAX           =             12;

    /**
     * Each response opcode is its command opcode plus one; for example CHECK 0x06 is answered by
     * 0x07.
     */
    public static final byte T3T_MSG_OPC_POLL_CMD        = 0x00;
    public static final byte T3T_MSG_OPC_POLL_RSP        = 0x01;
    public static final byte T3T_MSG_OPC_REQ_SERVICE_CMD = 0x02;
    public static final byte T3T_MSG_OPC_REQ_SERVICE_RSP = 0x03;
    public static final byte T3T_MSG_OPC_REQ_RESPONSE_CMD= 0x04;
    public static final byte T3T_MSG_OPC_REQ_RESPONSE_RSP= 0x05;
    public static final byte T3T_MSG_OPC_CHECK_CMD       = 0x06;
    public static final byte T3T_MSG_OPC_CHECK_RSP       = 0x07;
    public static final byte T3T_MSG_OPC_UPDATE_CMD      = 0x08;
    public static final byte T3T_MSG_OPC_UPDATE_RSP      = 0x09;

    public static final byte T3T_MSG_OPC_REQ_SYSTEMCODE_CMD = 0x0C;
    public static final byte T3T_MSG_OPC_REQ_SYSTEMCODE_RSP = 0x0D;

    // NDEF IDs
    /** Attribute Information Block SFC for RW */
    public static final byte T3T_MSG_NDEF_SC_RW                             = (byte) 0x09;
    /** Attribute Information Block SFC for RO */
    public static final byte T3T_MSG_NDEF_SC_RO                             = (byte) 0x0B;

    /** Write Flag off (value) */
    public static final byte T3T_MSG_NDEF_WRITEF_OFF                        = (byte) 0x00;
    /** Write Flag ON (value) */
    public static final byte T3T_MSG_NDEF_WRITEF_ON                         = (byte) 0x0F;

    /** "NDEF Data Read" RWFlag RW(value) */
    public static final byte T3T_MSG_NDEF_RWFLAG_RW                         = (byte) 0x01;
    /** "NDEF Data Read" RWFlag RO(value) */
    public static final byte T3T_MSG_NDEF_RWFLAG_RO                         = (byte) 0x00;

    /** SYNTX/VERS Attribute value */
    public static final byte T3T_MSG_NDEF_VERSION                           = (byte) 0x10;

    /**
     * The 14 attribute bytes leave 2 bytes of the 16-byte T3T_MSG_BLOCKSIZE block after them.
     */
    public static final int T3T_MSG_NDEF_ATTR_INFO_SIZE                   =             14;
    /**
     * This is byte 3 of block 0x88 (T3T_MSG_FELICALITE_BLOCK_ID_MC).
     */
    public static final byte T3T_MSG_FELICALITE_MC_OFFSET_SYS_OP           = (byte) 0x03;
    public static final byte T3T_MSG_FELICALITE_BLOCK_ID_MC                = (byte) 0x88;


// ***************************************************************************
//                       START I93 (ISO 15693)
// ***************************************************************************

    public static final byte I93_BLOCK_LOCKED = 0x01;
    /**
     * These are per-block lock states, one byte per block as returned for
     * I93_CMD_GET_MULTI_BLK_SEC.
     */
    public static final byte I93_BLOCK_UNLOCKED = 0x00;

    /**
     * The command codes split into 0x01-0x02 for inventory and quiet, and 0x20-0x2C for block,
     * AFI, DSFID and information access.
     */
    public static final byte I93_CMD_INVENTORY = 0x01;
    public static final byte I93_CMD_STAY_QUIET = 0x02;
    public static final byte I93_CMD_READ_SINGLE_BLOCK = 0x20;
    public static final byte I93_CMD_WRITE_SINGLE_BLOCK = 0x21;
    public static final byte I93_CMD_LOCK_BLOCK = 0x22;
    public static final byte I93_CMD_READ_MULTI_BLOCK = 0x23;
    public static final byte I93_CMD_WRITE_MULTI_BLOCK = 0x24;
    public static final byte I93_CMD_SELECT = 0x25;
    public static final byte I93_CMD_RESET_TO_READY = 0x26;
    public static final byte I93_CMD_WRITE_AFI = 0x27;
    public static final byte I93_CMD_LOCK_AFI = 0x28;
    public static final byte I93_CMD_WRITE_DSFID = 0x29;
    public static final byte I93_CMD_LOCK_DSFID = 0x2A;
    public static final byte I93_CMD_GET_SYS_INFO = 0x2B;
    public static final byte I93_CMD_GET_MULTI_BLK_SEC = 0x2C;

    public static final byte I93_DFS_UNSUPPORTED = 0x00;

    /**
     * These error codes follow the response flags byte only when I93_FLAG_ERROR_DETECTED is set in
     * it.
     */
    public static final byte I93_ERROR_CODE_NOT_SUPPORTED = 0x01;
    public static final byte I93_ERROR_CODE_NOT_RECOGNIZED = 0x02;
    public static final byte I93_ERROR_CODE_OPTION_NOT_SUPPORTED = 0x03;
    public static final byte I93_ERROR_CODE_NO_INFO = 0x0F;
    public static final byte I93_ERROR_CODE_BLOCK_NOT_AVAILABLE = 0x10;
    public static final byte I93_ERROR_CODE_BLOCK_ALREADY_LOCKED = 0x11;
    public static final byte I93_ERROR_CODE_BLOCK_LOCKED = 0x12;
    public static final byte I93_ERROR_CODE_BLOCK_FAIL_TO_WRITE = 0x13;
    public static final byte I93_ERROR_CODE_BLOCK_FAIL_TO_LOCK = 0x14;

    // Request / response flags
    public static final byte I93_FLAG_SUB_CARRIER_MASK = 0x01;
    public static final byte I93_FLAG_SUB_CARRIER_SINGLE = 0x00;
    public static final byte I93_FLAG_SUB_CARRIER_DOUBLE = 0x01;
    public static final byte I93_FLAG_ERROR_MASK = 0x01;
    public static final byte I93_FLAG_ERORR_NOT_DETECTED = 0x00;
    public static final byte I93_FLAG_ERROR_DETECTED = 0x01;
    public static final byte I93_FLAG_DATA_RATE_MASK = 0x02;
    public static final byte I93_FLAG_DATA_RATE_LOW = 0x00;
    public static final byte I93_FLAG_DATA_RATE_HIGH = 0x02;
    public static final byte I93_FLAG_INVENTORY_MASK = 0x04;
    public static final byte I93_FLAG_INVENTORY_UNSET = 0x00;
    public static final byte I93_FLAG_INVENTORY_SET = 0x04;
    public static final byte I93_FLAG_PROT_EXT_MASK = 0x08;
    public static final byte I93_FLAG_PROT_EXT_NO = 0x00;
    public static final byte I93_FLAG_PROT_EXT_YES = 0x08;
    public static final byte I93_FLAG_SELECT_MASK = 0x10;
    public static final byte I93_FLAG_SELECT_UNSET = 0x00;
    public static final byte I93_FLAG_SELECT_SET = 0x10;
    public static final byte I93_FLAG_AFI_MASK = 0x10;
    public static final byte I93_FLAG_AFI_NOT_PRESENT = 0x00;
    public static final byte I93_FLAG_AFI_PRESENT = 0x10;
    public static final byte I93_FLAG_ADDRESS_MASK = 0x20;
    public static final byte I93_FLAG_ADDRESS_UNSET = 0x00;
    public static final byte I93_FLAG_ADDRESS_SET = 0x20;
    public static final byte I93_FLAG_SLOT_MASK = 0x20;
    public static final byte I93_FLAG_SLOT_16 = 0x00;
    public static final byte I93_FLAG_SLOT_ONE = 0x20;
    public static final byte I93_FLAG_OPTION_MASK = 0x40;
    public static final byte I93_FLAG_OPTION_UNSET = 0x00;
    public static final byte I93_FLAG_OPTION_SET = 0x40;

    /**
     * CC byte 0 must be 0xE1; CC byte 1 packs major (0xC0), minor (0x30), read (0x0C) and write
     * (0x03) fields. For example 0x40 reads as major 1, minor 0, with both access fields granted.
     * The 0xC0 mask is a negative byte, so mask the value with 0xFF before shifting out the major
     * version.
     */
    public static final byte I93_ICODE_CC_MAGIC_NUMER = (byte) 0xE1;
    public static final byte I93_ICODE_CC_MAJOR_VER_MASK = (byte) 0xC0;
    public static final byte I93_ICODE_CC_MINOR_VER_MASK = 0x30;
    public static final byte I93_ICODE_CC_READ_ACCESS_MASK = 0x0C;
    public static final byte I93_ICODE_CC_READ_ACCESS_GRANTED = 0x00;
    public static final byte I93_ICODE_CC_WRITE_ACCESS_MASK = 0x03;
    public static final byte I93_ICODE_CC_WRITE_ACCESS_GRANTED = 0x00;
    /**
     * Within the 0x03 write-access field, 0x03 marks read-only and 0x00 grants writing.
     */
    public static final byte I93_ICODE_CC_READ_ONLY = 0x03;
    public static final byte I93_ICODE_CC_MBREAD_MASK = 0x01;
    public static final byte I93_ICODE_CC_IPREAD_MASK = 0x02;
    public static final byte I93_ICODE_IC_REF_MBREAD_MASK = 0x02;

    public static final byte I93_ICODE_TLV_TYPE_NULL = 0x00;
    public static final byte I93_ICODE_TLV_TYPE_NDEF = 0x03;
    public static final byte I93_ICODE_TLV_TYPE_PROP = (byte) 0xFD;
    public static final byte I93_ICODE_TLV_TYPE_TERM = (byte) 0xFE;

    public static final byte I93_IC_REF_ICODE_SLI_L = 0x03;

    // System information flags
    public static final byte I93_INFO_FLAG_DSFID = 0x01;
    public static final byte I93_INFO_FLAG_AFI = 0x02;
    public static final byte I93_INFO_FLAG_MEM_SIZE = 0x04;
    public static final byte I93_INFO_FLAG_IC_REF = 0x08;

    /**
     * 32-byte blocks times 256 blocks bound a tag at 8192 bytes.
     */
    public static final int I93_MAX_BLOCK_LENGH = 32;
    public static final int I93_MAX_NUM_BLOCK = 256;

    public static final int I93_TAG_IT_HF_I_STD_CHIP_INLAY_NUM_TOTAL_BLK = 11;
    public static final int I93_TAG_IT_HF_I_PRO_CHIP_INLAY_NUM_TOTAL_BLK = 12;
    public static final int I93_TAG_IT_HF_I_STD_PRO_CHIP_INLAY_AFI_LOCATION = 40;
    public static final int I93_TAG_IT_HF_I_STD_PRO_CHIP_INLAY_BLK_SIZE = 4;
    public static final int I93_TAG_IT_HF_I_STD_PRO_CHIP_INLAY_NUM_USER_BLK = 8;

    /**
     * The UID is 8 bytes, with 0xE0 as its most significant byte.
     */
    public static final int I93_UID_BYTE_LEN = 8;
    public static final byte I93_UID_FIRST_BYTE = (byte) 0xE0;
    public static final byte I93_UID_ICODE_SLI = 0x01;
    public static final byte I93_UID_ICODE_SLI_S = 0x02;
    public static final byte I93_UID_ICODE_SLI_L = 0x03;
    public static final byte I93_UID_IC_MFG_CODE_NXP = 0x04;
    public static final byte I93_UID_IC_MFG_CODE_TI = 0x07;
    public static final byte I93_UID_TAG_IT_HF_I_PLUS_INLAY = 0x00;
    public static final byte I93_UID_TAG_IT_HF_I_PLUS_CHIP = (byte) 0x80;
    public static final byte I93_UID_TAG_IT_HF_I_STD_CHIP_INLAY = (byte) 0xC0;
    public static final byte I93_UID_TAG_IT_HF_I_PRO_CHIP_INLAY = (byte) 0xC4;
    /**
     * 0xFE clears bit 0, so 0xC5 & 0xFE = 0xC4 matches I93_UID_TAG_IT_HF_I_PRO_CHIP_INLAY and 0xC1
     * becomes 0xC0. Compare the result as a byte, or mask both sides with 0xFF.
     */
    public static final byte I93_UID_TAG_IT_HF_I_PRODUCT_ID_MASK = (byte) 0xFE;


    /**
     * The method builds labels only for the header, lock, configuration or trailer blocks of the
     * given technology, keyed by block or page number. Blocks with no entry simply have no title,
     * and an unlisted tagTech returns an empty map, never null.
     */
    public static HashMap<Integer, String> getSectorTitles(int tagTech) {
        // The annotation silences the Android lint hint to use SparseArray for Integer keys, so
        // the int literals below are autoboxed.
        @SuppressLint("UseSparseArrays") HashMap<Integer, String> map = new HashMap<>();

        switch (tagTech) {
            case NFCToolsDefs.TAG_TECH_NTAG203:
                // The NTAG, Ultralight and Ultralight C cases share their first four page labels;
                // what differs is where the lock, configuration and password pages sit.
                map.put(0x00, "UID0 - UID2 / BCC0");
                map.put(0x01, "UID3 - UDI6");
                map.put(0x02, "BCC1 / INT. / LOCK0 - LOCK1");
                map.put(0x03, "OTP0 - OTP3");
                map.put(0x28, "LOCK2 - LOCK3");
                map.put(0x29, "COUNT0 - COUNT1");
                break;
            case NFCToolsDefs.TAG_TECH_NTAG210:
                map.put(0x00, "UID0 - UID2 / BCC0");
                map.put(0x01, "UID3 - UDI6");
                map.put(0x02, "BCC1 / INT. / LOCK0 - LOCK1");
                map.put(0x03, "OTP0 - OTP3");
                map.put(0x10, "CFG 0 (MIRROR / AUTH0)");
                map.put(0x11, "CFG 1 (ACCESS)");
                map.put(0x12, "PWD0 - PWD3");
                map.put(0x13, "PACK0 - PACK1");
                break;
            case NFCToolsDefs.TAG_TECH_NTAG212:
                map.put(0x00, "UID0 - UID2 / BCC0");
                map.put(0x01, "UID3 - UDI6");
                map.put(0x02, "BCC1 / INT. / LOCK0 - LOCK1");
                map.put(0x03, "OTP0 - OTP3");
                map.put(0x24, "LOCK2 - LOCK4");
                map.put(0x25, "CFG 0 (MIRROR / AUTH0)");
                map.put(0x26, "CFG 1 (ACCESS)");
                map.put(0x27, "PWD0 - PWD3");
                map.put(0x28, "PACK0 - PACK1");
                break;
            case NFCToolsDefs.TAG_TECH_NTAG213:
                map.put(0x00, "UID0 - UID2 / BCC0");
                map.put(0x01, "UID3 - UDI6");
                map.put(0x02, "BCC1 / INT. / LOCK0 - LOCK1");
                map.put(0x03, "OTP0 - OTP3");
                map.put(0x28, "LOCK2 - LOCK4");
                map.put(0x29, "CFG 0 (MIRROR / AUTH0)");
                map.put(0x2A, "CFG 1 (ACCESS)");
                map.put(0x2B, "PWD0 - PWD3");
                map.put(0x2C, "PACK0 - PACK1");
                break;
            case NFCToolsDefs.TAG_TECH_NTAG215:
                map.put(0x00, "UID0 - UID2 / BCC0");
                map.put(0x01, "UID3 - UDI6");
                map.put(0x02, "BCC1 / INT. / LOCK0 - LOCK1");
                map.put(0x03, "OTP0 - OTP3");
                map.put(0x82, "LOCK2 - LOCK4");
                map.put(0x83, "CFG 0 (MIRROR / AUTH0)");
                map.put(0x84, "CFG 1 (ACCESS)");
                map.put(0x85, "PWD0 - PWD3");
                map.put(0x86, "PACK0 - PACK1");
                break;
            case NFCToolsDefs.TAG_TECH_NTAG216:
                map.put(0x00, "UID0 - UID2 / BCC0");
                map.put(0x01, "UID3 - UDI6");
                map.put(0x02, "BCC1 / INT. / LOCK0 - LOCK1");
                map.put(0x03, "OTP0 - OTP3");
                map.put(0xE2, "LOCK2 - LOCK4");
                map.put(0xE3, "CFG 0 (MIRROR / AUTH0)");
                map.put(0xE4, "CFG 1 (ACCESS)");
                map.put(0xE5, "PWD0 - PWD3");
                map.put(0xE6, "PACK0 - PACK1");
                break;
            // 0x0D and 0x0E are T1T_RES_BLOCK and T1T_LOCK_BLOCK.
            case NFCToolsDefs.TAG_TECH_TOPAZ512:
                map.put(0x00, "UID0 - UID5 / RESERVED");
                map.put(0x0D, "RESERVED");
                map.put(0x0E, "LOCK0 - LOCK1 / OTP0 - OTP5");
                map.put(0x0F, "OTP6 - OTP7 / LOCK2 - LOCK7");
                break;
            case NFCToolsDefs.TAG_TECH_MIFARE_CLASSIC_1K:
                // There is one trailer label every 4 blocks, 3, 7, ... up to 0x3F = 63, which
                // gives 16 entries.
                map.put(0x00, "UID0-UID3 / MANUFACTURER");
                map.put(0x03, "KEYA / ACCESS / KEYB");
                map.put(0x07, "KEYA / ACCESS / KEYB");
                map.put(0x0B, "KEYA / ACCESS / KEYB");
                map.put(0x0F, "KEYA / ACCESS / KEYB");
                map.put(0x13, "KEYA / ACCESS / KEYB");
                map.put(0x17, "KEYA / ACCESS / KEYB");
                map.put(0x1B, "KEYA / ACCESS / KEYB");
                map.put(0x1F, "KEYA / ACCESS / KEYB");
                map.put(0x23, "KEYA / ACCESS / KEYB");
                map.put(0x27, "KEYA / ACCESS / KEYB");
                map.put(0x2B, "KEYA / ACCESS / KEYB");
                map.put(0x2F, "KEYA / ACCESS / KEYB");
                map.put(0x33, "KEYA / ACCESS / KEYB");
                map.put(0x37, "KEYA / ACCESS / KEYB");
                map.put(0x3B, "KEYA / ACCESS / KEYB");
                map.put(0x3F, "KEYA / ACCESS / KEYB");
                break;
            case NFCToolsDefs.TAG_TECH_MIFARE_CLASSIC_4K:
                map.put(0x00, "UID0-UID3 / MANUFACTURER");
                map.put(0x03, "KEYA / ACCESS / KEYB");
                map.put(0x07, "KEYA / ACCESS / KEYB");
                map.put(0x0B, "KEYA / ACCESS / KEYB");
                map.put(0x0F, "KEYA / ACCESS / KEYB");
                map.put(0x13, "KEYA / ACCESS / KEYB");
                map.put(0x17, "KEYA / ACCESS / KEYB");
                map.put(0x1B, "KEYA / ACCESS / KEYB");
                map.put(0x1F, "KEYA / ACCESS / KEYB");
                map.put(0x23, "KEYA / ACCESS / KEYB");
                map.put(0x27, "KEYA / ACCESS / KEYB");
                map.put(0x2B, "KEYA / ACCESS / KEYB");
                map.put(0x2F, "KEYA / ACCESS / KEYB");
                map.put(0x33, "KEYA / ACCESS / KEYB");
                map.put(0x37, "KEYA / ACCESS / KEYB");
                map.put(0x3B, "KEYA / ACCESS / KEYB");
                map.put(0x3F, "KEYA / ACCESS / KEYB");

                // In the 4K case the step-4 pattern continues up to 0x7F = 127, giving 32 trailers
                // in total.
                map.put(0x43, "KEYA / ACCESS / KEYB");
                map.put(0x47, "KEYA / ACCESS / KEYB");
                map.put(0x4B, "KEYA / ACCESS / KEYB");
                map.put(0x4F, "KEYA / ACCESS / KEYB");

                map.put(0x53, "KEYA / ACCESS / KEYB");
                map.put(0x57, "KEYA / ACCESS / KEYB");
                map.put(0x5B, "KEYA / ACCESS / KEYB");
                map.put(0x5F, "KEYA / ACCESS / KEYB");

                map.put(0x63, "KEYA / ACCESS / KEYB");
                map.put(0x67, "KEYA / ACCESS / KEYB");
                map.put(0x6B, "KEYA / ACCESS / KEYB");
                map.put(0x6F, "KEYA / ACCESS / KEYB");

                map.put(0x73, "KEYA / ACCESS / KEYB");
                map.put(0x77, "KEYA / ACCESS / KEYB");
                map.put(0x7B, "KEYA / ACCESS / KEYB");
                map.put(0x7F, "KEYA / ACCESS / KEYB");

                // From block 128 the step becomes 16, so each label marks the last of 16 blocks:
                // 0x8F = 128 + 15, then up to 0xFF, adding 8 more for 40 trailers plus block 0.
                map.put(0x8F, "KEYA / ACCESS / KEYB");
                map.put(0x9F, "KEYA / ACCESS / KEYB");
                map.put(0xAF, "KEYA / ACCESS / KEYB");
                map.put(0xBF, "KEYA / ACCESS / KEYB");
                map.put(0xCF, "KEYA / ACCESS / KEYB");
                map.put(0xDF, "KEYA / ACCESS / KEYB");
                map.put(0xEF, "KEYA / ACCESS / KEYB");
                map.put(0xFF, "KEYA / ACCESS / KEYB");
                break;

            case NFCToolsDefs.TAG_TECH_ULTRALIGHT:
                // This case has only the four header pages, with no configuration entries.
                map.put(0x00, "UID0 - UID2 / BCC0");
                map.put(0x01, "UID3 - UDI6");
                map.put(0x02, "BCC1 / INT. / LOCK0 - LOCK1");
                map.put(0x03, "OTP0 - OTP3");
                break;
            case NFCToolsDefs.TAG_TECH_ULTRALIGHT_C:
                map.put(0x00, "UID0 - UID2 / BCC0");
                map.put(0x01, "UID3 - UDI6");
                map.put(0x02, "BCC1 / INT. / LOCK0 - LOCK1");
                map.put(0x03, "OTP0 - OTP3");
                map.put(0x28, "LOCK2 - LOCK3");
                map.put(0x29, "COUNT0 - COUNT1");
                // AUTH0 and AUTH1 follow the counter page at 0x29.
                map.put(0x2A, "AUTH0");
                map.put(0x2B, "AUTH1");
                break;
        }

        // A new map is built on every call, so callers may modify it without affecting later
        // calls.
        return map;
    }


    // Ultralight default passwords
    public static final byte[] ultraLightDefaultKey0 = {0x42, 0x52, 0x45, 0x41};
    /**
     * Each array holds four bytes, one T2T_WRITE_DATA_LEN block. final fixes only the reference,
     * so writing an element changes it for every reader.
     */
    public static final byte[] ultraLightDefaultKey1 = {0x4B, 0x4D, 0x45, 0x49};
    public static final byte[] ultraLightDefaultKey2 = {0x46, 0x59, 0x4F, 0x55};
    public static final byte[] ultraLightDefaultKey3 = {0x43, 0x41, 0x4E, 0x21};


    // Tag generic
    public static final byte TAG_TERMINATOR_TLV = (byte)0xFE;
    /**
     * The TLV types repeat the T1T and T2T values: the proprietary and terminator types are bytes,
     * the others are ints.
     */
    public static final byte TAG_PROPRIETARY_TLV = (byte)0xFD;
    public static final int TAG_NULL_TLV = 0x00;
    public static final int TAG_NDEF_TLV = 0x03;
    public static final int TAG_LOCK_CTRL_TLV = 0x01;
    public static final int TAG_MEM_CTRL_TLV = 0x02;
    public static final int TAG_DEFAULT_TLV_LEN = 3;
    /**
     * This marker works like the per-type 0xFF long-length markers: two big-endian length bytes
     * follow it.
     */
    public static final byte TAG_LONG_NDEF_LEN_FIELD_BYTE0 = (byte)0xFF;
    public static final byte TAG_DEFAULT_BLOCK_SIZE = 4;
    public static final byte TAG_BITS_PER_BYTE = 8;
    /**
     * 10 bytes hold the 7-byte T1T_UID_LEN and the 8-byte I93_UID_BYTE_LEN.
     */
    public static final byte TAG_MAX_UID_LEN = 10;



}
