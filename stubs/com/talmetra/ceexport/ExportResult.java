// Plain stand-in for the host program's export result: 0 for success.
package com.talmetra.ceexport;

public record ExportResult(int status) {
}
