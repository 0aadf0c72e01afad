// Plain stand-in for the host program's graph simplification settings.
package com.talmetra.cestreet.algos;

public class CurveStraightGraphAttributes {
}
