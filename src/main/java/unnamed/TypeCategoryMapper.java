/*
 * A single switch with fall-through cases groups the codes; for example, 17 gives 1, 29 gives 2
 * and 25 gives 3.
 */
package unnamed;

/**
 * What opening a read record does, by its read code (ItemDetails.getRecordType): 1 opens a web
 * address, 2 a link of another scheme (mailto, tel, sms, geo, bitcoin), 3 sends a task record to
 * NFC Tasks; 0 for records without an action.
 */
public abstract class TypeCategoryMapper {

    public static int categoryOf(int code) {
        switch (code) {
            case 3:
            case 16: case 17: case 18: case 19: case 20: case 21: case 22: case 23: case 24:
            case 26: case 27: case 28:
            case 30: case 31: case 32: case 33: case 34: case 35: case 36: case 37:
            case 44: case 45: case 46: case 47: case 48: case 49: case 50: case 51: case 52:
            case 53: case 54: case 55: case 56:
                return 1;
            case 5: case 7: case 8: case 12: case 13: case 29: case 38: case 39: case 40: case 41:
                return 2;
            case 25:
                return 3;
            // Codes that appear in no case, such as 1, 4, 42, 57 or a negative number, give 0.
            default:
                return 0;
        }
    }
}
