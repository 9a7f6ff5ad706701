package org.teleal.cling.c.a.a.x;

/**
 * One preset slot of the device (an entry of its key mapping): name (a), play URL (b), picture
 * URL (c), metadata (d), source (e) and whether it is a radio (f_3). Empty name: a free slot.
 */
public class b_2 {
    public String a = "";
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";
    public boolean f_3;
}
