/*
 * Reads space-separated integers from a string one per getValue call, keeping the scan position
 * between calls so values come back in order.
 */
package com.tordania.syxme.vkmp.skinner.utils;

public class IntegerArrayParser {

    private final String fSource;
    private final int fLength;
    private int fScanPos = 0;

    public IntegerArrayParser(String source) {
        super();
        fSource = source;
        fLength = source.length();
    }


    /**
     * @return the int value
     * @throws Exception if there are no more values or there is an invalid character in the string
     */
    public final int getValue() throws Exception {

        int sign = 1;
        int result = 0;

        if (fScanPos >= fLength) {
            throw new Exception("String has no more values");
        }

        char ch = fSource.charAt(fScanPos);
        if (ch == '-') {
            sign = -1;
            fScanPos++;
        }

        // Reading stops after a space or at the end of the string, so "12 -3" yields 12 and then
        // -3. A char minus '0' cannot go negative, so every non-digit is caught by the > 9 test,
        // and values past the int range wrap.
        while (fScanPos < fLength) {
            ch = fSource.charAt(fScanPos);
            fScanPos++;
            if (ch == ' ') {
                break;
            }
            ch -= '0';
            if ((ch < 0) || (ch > 9)) {
                throw new Exception("Unexpected character");
            }
            result = (result * 10) + ch;

        }

        return sign * result;
    }


}
