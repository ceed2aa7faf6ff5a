/*
 * Formats strings: bytes as lowercase hex, and an 11-character phone number with its middle four
 * digits masked.
 */
package com.norrivia.medassn.utils;

public class StringUtil {



    public static String getHexString(byte[] b) throws Exception {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: 0x0A
            // gives 266, "10a", then "0a"; byte -1 gives 255+256=511, "1ff", then "ff".
            result += Integer
                    .toString((b[i] & 0xff) + 0x100, 16)
                    .substring(1);
        }
        return result;
    }

    public static String getMixPhone(String phoneNumber){
        StringBuilder sbPhoneNumber = new StringBuilder();
        // Null or any other length yields an empty string; "12345678901" becomes "123****8901".
        if(phoneNumber!=null&&phoneNumber.length()==11){//校验手机号码是否合法
            sbPhoneNumber.append(phoneNumber.substring(0, 3));
            sbPhoneNumber.append("****");
            sbPhoneNumber.append(phoneNumber.substring(7, phoneNumber.length()));
        }
        return sbPhoneNumber.toString();
    }


}
