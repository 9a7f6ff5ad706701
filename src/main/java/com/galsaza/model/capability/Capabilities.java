/*
 * Holds five int bitmasks; each constructor sets only its own subset and leaves the other masks at
 * zero, and SourceUtils tests single bits in them.
 */
package com.galsaza.model.capability;

public class Capabilities {
    public int maskA, maskB, maskC, maskD, maskE;

    public Capabilities(int maskA, int maskB, int maskC) {
        this.maskA = maskA;
        this.maskB = maskB;
        this.maskC = maskC;
    }

    public Capabilities(int maskD) {
        this.maskD = maskD;
    }

    public Capabilities(int maskA, int maskE) {
        this.maskA = maskA;
        this.maskE = maskE;
    }
}
