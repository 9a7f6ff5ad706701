/*
 * Converts device-reported source names into numeric source ids, parses a hex string into a 31-bit
 * mask, and tests single bits in the Capabilities masks. sourceToId falls back to the current play
 * status's source id when the name is null or unmatched. Each flag checker shifts 1 by the bit
 * index and compares the masked result with that bit.
 */
package com.galsaza.model.capability;

import com.galsaza.model.menuslide.MenuSlideManager;

import config.AppConfig;

public class SourceUtils {
    // Maps a source name reported by the device to its numeric source id.
    public static int sourceToId(String source) {
        // The fallback is read before the null check, so MenuSlideManager must be usable even for
        // null input.
        int desc = MenuSlideManager.getInstance().getPlayStatus().getSourceId();

        if (source == null) {
            return desc;
        }

        // Lowercasing first means the plain equals checks also match any case, e.g. "Line-In"
        // gives 1.
        source = source.toLowerCase();

        // Branches that assign desc fall through to the final return; the others return their id
        // at once.
        if (source.equals("line-in")) {
            desc = 1;
        } else if (source.equals("bluetooth")) {
            desc = 2;
        } else if(source.equals("secord_linein")){
            desc = 8;
        } else if (source.equals("fm")) {
            desc = 7;
        } else if (source.equals("songlist-local")) {
            return 9999;
        } else if (source.equals("songlist-local_tf")) {
            return 9998;
        } else if (source.equalsIgnoreCase("TFcard")) {
            return 13;
        } else if (source.equals("optical")) {
            return 4;
        } else if (source.equalsIgnoreCase("external_usb")) {
            return 3;
        } else if (source.equalsIgnoreCase("external_tfcard")) {
            return 13;
        } else if (source.equalsIgnoreCase("RCA")) {
            return 5;
        } else if (source.equalsIgnoreCase("CO_AXIAL")) {
            return 6;
        } else if (source.equalsIgnoreCase("XLR")) {
            return 9;
        } else if (source.equalsIgnoreCase("HDMI")) {
            return 10;
        } else if (source.equalsIgnoreCase("CD")) {
            return 11;
        } else if(source.equals("phono")){
            return 16;
        }
        else if (source.equalsIgnoreCase("extern_bluetooth")) {
            if (AppConfig.supportExternBluetooth) {
            }
            desc = 2;
        } else if (source.equalsIgnoreCase("PCUSB")) {
            return 3;
        }else if(source.equalsIgnoreCase("BLUETOOTH")){
            return 2;
        }else if(source.equalsIgnoreCase("USB_DAC")){
            return 3;
        }else if(source.equalsIgnoreCase("SECOND_OPTICAL")){
            return 18;
        }else if(source.equalsIgnoreCase("SECOND_CO_AXIAL")){
            return 19;
        }else if(source.equalsIgnoreCase("ARC")){
            return 22;
        }else if(source.equalsIgnoreCase("DAB")){
            return 17;
        }

        return desc;


    }


    /**
     * Strips a leading 0 followed by x, X or |, removes all double quotes, parses the rest as hex
     * and keeps the low 31 bits, so "\"0x1F\"" yields 31. Any failure, including null input, keeps
     * the default, giving 0x7FFFFFFE.
     */
    public static long parseHexMask(String hexJSON) {
        long mask = Long.parseLong("7ffffffe", 16);
        try {
            String string = hexJSON.replaceAll("^0[x|X]", "").replaceAll("\"", "");
            mask = Long.parseLong(string, 16);
        } catch (Exception e) {
        }
        return mask & Long.parseLong("7FFFFFFF", 16);
    }

    /**
     * Indexes of 32 or more return false. For example, desc 3 gives val 8, which is true only when
     * bit 3 of maskE is set.
     */
    public static boolean hasFlagE(Capabilities capabilities, int desc) {
        if (desc >= 32)
            return false;

        int val = 1 << desc;
        return (capabilities.maskE & val) == val;
    }

    static boolean hasFlagA(Capabilities capabilities, int desc) {
        if (desc >= 32)
            return false;

        int val = 1 << desc;
        return (capabilities.maskA & val) == val;
    }

    public static boolean hasFlagD(Capabilities capabilities, int desc) {
        if (desc >= 32)
            return false;

        int val = 1 << desc;
        return (capabilities.maskD & val) == val;
    }

    /**
     * maskB counts only when it is non-negative and bit 19 of maskA is set; otherwise every index
     * returns false.
     */
    public static boolean hasFlagB(Capabilities capabilities, int desc) {
        if (capabilities.maskB < 0) {
            return false;
        }
        if (desc >= 32)
            return false;
        if (!hasFlagA(capabilities, 19))
            return false;

        int val = 1 << desc;
        return (capabilities.maskB & val) == val;
    }

    /**
     * Performs the same maskA test as hasFlagA, but is public.
     */
    public static boolean hasFlagAlt(Capabilities capabilities, int desc) {
        if (desc >= 32)
            return false;

        int val = 1 << desc;
        return (capabilities.maskA & val) == val;
    }

    public static boolean hasFlagC(Capabilities capabilities, int desc) {
        if (desc >= 32)
            return false;

        int val = 1 << desc;
        return (capabilities.maskC & val) == val;
    }
}
