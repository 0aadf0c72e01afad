// Plain stand-in for the host program's marker of what can be exported.
package com.talmetra.ceexport;

public interface IExportable {
}
