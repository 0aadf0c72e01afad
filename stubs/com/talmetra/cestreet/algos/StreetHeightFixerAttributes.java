// Plain stand-in for the host program's bridge generation settings.
package com.talmetra.cestreet.algos;

public class StreetHeightFixerAttributes {
}
