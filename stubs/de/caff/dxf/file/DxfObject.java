// Replacement for the DXF library's base record; copy() makes a deep copy.
package de.caff.dxf.file;

public abstract class DxfObject implements Cloneable {

	@SuppressWarnings("unchecked")
	public static <T extends DxfObject> T copy(T object) {
		return (T) object.deepCopy();
	}

	/**
	 * A field by field clone. Points and arrays are only changed while a file is read, so a copy
	 * may share them; records that own other records override this to copy those too.
	 */
	protected DxfObject deepCopy() {
		try {
			return (DxfObject) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
