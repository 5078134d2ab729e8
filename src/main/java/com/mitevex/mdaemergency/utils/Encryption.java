/*
 * Scrambles a string by moving single characters to new positions taken from pairs of bytes in a
 * key, and restores it by replaying the same pairs backwards. checkEncryption runs each sample
 * string and key through encryptionString and then deEncryptionString and logs whether the round
 * trip returns the input. Only pairs whose two indices are both below the key's length are
 * applied, in both directions, so each direction skips the same pairs.
 */
package com.mitevex.mdaemergency.utils;

import android.util.Log;

import java.util.ArrayList;

public class Encryption {
    public static void checkEncryption() {
        // Sample inputs; the keys are {1,2,3}, twelve bytes 1 to 12, and several empty keys, which
        // leave the string unchanged because neither loop runs.
        ArrayList<EncryptionCheck> encryptionCheckList = new ArrayList<>();

        encryptionCheckList.add(new EncryptionCheck("ABCDEFG", new byte[]{1, 2, 3}));
        encryptionCheckList.add(new EncryptionCheck("ABCDEFG", new byte[]{}));
        encryptionCheckList.add(new EncryptionCheck("ABCDEFG", new byte[]{}));
        encryptionCheckList.add(new EncryptionCheck("ABCDEFG", new byte[]{}));
        encryptionCheckList.add(new EncryptionCheck("ABCDEFG", new byte[]{}));
        encryptionCheckList.add(new EncryptionCheck("ABCDEFGHIJKLMNOP", new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10,11,12}));
        encryptionCheckList.add(new EncryptionCheck("ABCDEFGHIJKLMNOP", new byte[]{}));
        encryptionCheckList.add(new EncryptionCheck("ABCDEFGHIJKLMNOP", new byte[]{}));
        encryptionCheckList.add(new EncryptionCheck("ABCDEFGHIJKLMNOP", new byte[]{}));

        for (EncryptionCheck encryptionCheck : encryptionCheckList) {
            String encryptedStr = encryptionString(encryptionCheck.str, encryptionCheck.key);
            String deEncryptedStr = deEncryptionString(encryptedStr, encryptionCheck.key);
            boolean equals = encryptionCheck.str.equals(deEncryptedStr);
            Log.i("checkEncryption", "str:" + encryptionCheck.str + " encryption:" + encryptedStr + " deEncryption:" + deEncryptedStr + " equals:" + equals + " key:" + encryptionCheck.keyToString());
        }
    }

    // Undoes encryptionString by replaying the key's index pairs in reverse order
    public static  String deEncryptionString(String str, byte[] key){
        int maxIndex = key.length;
        // Drops a trailing unpaired byte so the loop starts at the last full pair, the same pair
        // where the encryption loop stops. With {1,2,3}, maxIndex becomes 2, so only the pair
        // (1,2) is undone.
        if (maxIndex % 2 > 0)
            maxIndex--;

        for (int i = maxIndex; i>1; i-=2) {
            byte nextItem = key[i-1];
            byte currentItem = key[i-2];
            // Matches the encryption bound check, so a pair that encryption skipped is skipped
            // here too.
            if (nextItem < key.length && currentItem < key.length) {
                String nextChar  = str.substring(nextItem, nextItem + 1);
                str = str.substring(0, nextItem) + str.substring(nextItem + 1);
                // Removing the character at the second index and inserting it at the first index
                // reverses one encryption move. For "ACBDEFG" with the pair (1,2), the "B" goes
                // back to index 1, giving "ABCDEFG".
                str = str.substring(0, currentItem) + nextChar + str.substring(currentItem);
            }
        }
        return str;
    }

    // For each pair of key bytes, moves the character at the first index to the second index
    public static String encryptionString(String str, byte[] key) {
        for (int i = 0; i < key.length - 1; i+=2) {
            byte currentItem = key[i];
            byte nextItem = key[i+1];
            // With the 12-byte key, the last pair (11,12) is skipped because 12 is not below 12.
            if (currentItem < key.length && nextItem < key.length) {
                String currentChar = str.substring(currentItem, currentItem + 1);
                str = str.substring(0, currentItem) + str.substring(currentItem + 1);
                // Example: for "ABCDEFG" with the pair (1,2), "B" is removed, giving "ACDEFG",
                // then inserted at index 2, giving "ACBDEFG".
                str = str.substring(0, nextItem) + currentChar + str.substring(nextItem);
            }
        }
        return str;
    }

    static class EncryptionCheck {
        String str;
        byte[] key;

        public EncryptionCheck(String str, byte[] key) {
            this.str = str;
            this.key = key;
        }

        /**
         * Appends each byte followed by a comma, then calls Utils.removeFromRight to remove the
         * comma. {1,2,3} gives "1,2,3".
         */
        public String keyToString() {
            String keyStr = "";
            for (byte b : key)
                keyStr += b + ",";
            keyStr = Utils.removeFromRight(keyStr, ",");
            return keyStr;
        }
    }
}
