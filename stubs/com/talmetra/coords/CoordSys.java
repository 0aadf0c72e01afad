// Plain stand-in for the host program's coordinate system.
package com.talmetra.coords;

public class CoordSys {
}
