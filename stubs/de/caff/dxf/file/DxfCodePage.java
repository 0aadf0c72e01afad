// Replacement for the DXF library's code page ($DWGCODEPAGE) and its character mapper.
package de.caff.dxf.file;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class DxfCodePage {
	public static final DxfCodePage CODEPAGE_ANSI_1252 = new DxfCodePage("ANSI_1252", Charset.forName("windows-1252"));

	private final String name;
	private final Charset charset;

	private DxfCodePage(String name, Charset charset) {
		this.name = name;
		this.charset = charset;
	}

	/** The code page of a $DWGCODEPAGE name such as ANSI_1251; ANSI_1252 where Java has no such charset. */
	static DxfCodePage forName(String name) {
		try {
			return new DxfCodePage(name, Charset.forName(name.startsWith("ANSI_") ? "windows-" + name.substring(5) : name));
		} catch (IllegalArgumentException e) {
			return CODEPAGE_ANSI_1252;
		}
	}

	public String getName() {
		return name;
	}

	public Mapper getMapper() {
		return new Mapper();
	}

	public class Mapper {
		/** The text in the code page's charset, with the given bytes for each character it can't encode. */
		public byte[] unicodeToBytes(String text, byte[] unmappable) {
			CharsetEncoder encoder = charset.newEncoder();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (char c : text.toCharArray())
				out.writeBytes(encoder.canEncode(c) ? String.valueOf(c).getBytes(charset) : unmappable);
			return out.toByteArray();
		}
	}
}
