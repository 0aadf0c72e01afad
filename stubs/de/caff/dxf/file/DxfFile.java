// Replacement for the DXF library's file: reads ASCII DXF (HEADER, LAYER table, BLOCKS, ENTITIES) and writes LINE and POLYLINE entities.
package de.caff.dxf.file;

import de.caff.dxf.file.io.DxfTextFileWriter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class DxfFile {
	private String version = "AC1009";
	private DxfCodePage codePage = DxfCodePage.CODEPAGE_ANSI_1252;
	private boolean usingHandles;
	private final DxfLayerTable layerTable = new DxfLayerTable();
	private final DxfBLOCKS blocks = new DxfBLOCKS();
	private final DxfENTITIES entities = new DxfENTITIES();

	// reading state: the current group code pair and the line of its value
	private BufferedReader in;
	private int line, code;
	private String value;

	private DxfFile() {
	}

	public DxfFile(String path) throws DxfException {
		try (InputStream stream = new FileInputStream(path)) {
			read(stream);
		} catch (IOException e) {
			throw new DxfException(e.getMessage());
		}
	}

	public DxfFile(InputStream stream, DxfReporter reporter) throws DxfException {
		try {
			read(stream);
		} catch (IOException e) {
			throw new DxfException(e.getMessage());
		}
	}

	/** An empty file with layer "0". */
	public static DxfFile createDefaultDxfFile(boolean r13orNewer, DxfCodePage codePage, boolean usingHandles, DxfReporter reporter, DxfSettings settings) {
		DxfFile file = new DxfFile();
		file.version = r13orNewer ? "AC1015" : "AC1009";
		file.codePage = codePage;
		file.usingHandles = usingHandles;
		file.createLayer("0");
		return file;
	}

	private void next() throws IOException, DxfException {
		String codeLine = in.readLine();
		value = in.readLine();
		if (value == null)
			throw new DxfException("Unexpected end of DXF data after line " + line);
		line += 2;
		try {
			code = Integer.parseInt(codeLine.trim());
		} catch (NumberFormatException e) {
			throw new DxfException("No DXF group code at line " + (line - 1) + ": " + codeLine);
		}
		value = value.trim();
	}

	private boolean at(String marker) {
		return code == 0 && value.equals(marker);
	}

	/** Skips the group code pairs of the current record up to the next record. */
	private void skipRecord() throws IOException, DxfException {
		do {
			next();
		} while (code != 0);
	}

	/**
	 * Text is read as ISO-8859-1 whatever $DWGCODEPAGE says, though the DXF standard stores files
	 * before AC1021 in that code page and later ones in UTF-8. A binary DXF, which the standard
	 * also defines, is not read: it fails at the first next(), since its first line is no group
	 * code.
	 */
	private void read(InputStream stream) throws IOException, DxfException {
		in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.ISO_8859_1));
		next();
		while (!at("EOF")) {
			if (!at("SECTION"))
				throw new DxfException("Expected a SECTION at line " + (line - 1) + ": " + value);
			next();
			String section = value;
			next();
			switch (section) {
			case "HEADER": readHeader(); break;
			case "TABLES": readTables(); break;
			case "BLOCKS": readBlocks(); break;
			case "ENTITIES": readEntities(entities.getEntitySet(), "ENDSEC"); break;
			default:
				while (!at("ENDSEC"))
					next();
			}
			next();
		}
		in = null;
	}

	private void readHeader() throws IOException, DxfException {
		String variable = null;
		while (!at("ENDSEC")) {
			if (code == 9)
				variable = value;
			else if ("$ACADVER".equals(variable))
				version = value;
			else if ("$DWGCODEPAGE".equals(variable))
				codePage = DxfCodePage.forName(value);
			next();
		}
	}

	/**
	 * Only layer names are kept. The color (62), linetype (6) and flags (70) that a DXF LAYER
	 * entry carries are dropped, so write() gives every layer color 7 and CONTINUOUS.
	 */
	private void readTables() throws IOException, DxfException {
		while (!at("ENDSEC")) {
			boolean layer = at("LAYER");
			next();
			while (code != 0) {
				if (layer && code == 2)
					createLayer(value);
				next();
			}
		}
	}

	private void readBlocks() throws IOException, DxfException {
		while (!at("ENDSEC")) {
			if (at("BLOCK")) {
				String name = null;
				next();
				while (code != 0) {
					if (code == 2)
						name = value;
					next();
				}
				DxfBLOCK block = new DxfBLOCK(name);
				readEntities(block.getEntities(), "ENDBLK");
				addBlock(block);
			}
			skipRecord();
		}
	}

	/** Reads entities up to the end marker; VERTEX records up to SEQEND belong to the POLYLINE before them. */
	private void readEntities(DxfEntitySet target, String end) throws IOException, DxfException {
		DxfPOLYLINE polyline = null;
		while (!at(end)) {
			DxfEntity entity = DxfEntity.create(value);
			entity.startLine = line - 1;
			next();
			while (code != 0) {
				usingHandles |= code == 5;
				try {
					entity.set(code, value);
				} catch (RuntimeException e) {
					throw new DxfException("Bad value at line " + line + ": " + value);
				}
				next();
			}
			entity.setLayer(createLayer(entity.getLayerName()));
			if (polyline != null && entity instanceof DxfVERTEX)
				polyline.addVertex((DxfVERTEX) entity);
			else if (polyline != null && entity.getEntityType().equals("SEQEND"))
				polyline = null;
			else {
				target.getEntities().add(entity);
				polyline = entity instanceof DxfPOLYLINE ? (DxfPOLYLINE) entity : null;
			}
		}
	}

	/** True from AutoCAD R13 (AC1012) on. */
	public boolean isR13orNewer() {
		return version.compareTo("AC1012") >= 0;
	}

	public DxfCodePage getCodePage() {
		return codePage;
	}

	public boolean isUsingHandles() {
		return usingHandles;
	}

	public DxfENTITIES getEntities() {
		return entities;
	}

	public void addEntity(DxfEntity entity) throws DxfException {
		entities.getEntitySet().getEntities().add(entity);
	}

	public DxfBLOCKS getBlocks() {
		return blocks;
	}

	public DxfBLOCK getBlock(String name) {
		return blocks.blocks.get(name);
	}

	public void addBlock(DxfBLOCK block) {
		blocks.blocks.put(block.getName(), block);
	}

	public DxfLayerTable getLayerTable() {
		return layerTable;
	}

	/** The file's layer of that name, added to the layer table if there is none. */
	public DxfLAYER createLayer(String name) {
		return layerTable.layers.computeIfAbsent(name, DxfLAYER::new);
	}

	public void addTable(DxfLAYER layer) {
		layerTable.layers.putIfAbsent(layer.getName(), layer);
	}

	public void removeLayerFromTable(DxfLAYER layer) {
		layerTable.layers.remove(layer.getName(), layer);
	}

	public void write(DxfTextFileWriter writer) throws DxfException {
		writer.write(0, "SECTION");
		writer.write(2, "HEADER");
		writer.write(9, "$ACADVER");
		writer.write(1, version);
		writer.write(9, "$DWGCODEPAGE");
		writer.write(3, codePage.getName());
		writer.write(0, "ENDSEC");
		writer.write(0, "SECTION");
		writer.write(2, "TABLES");
		writer.write(0, "TABLE");
		writer.write(2, "LAYER");
		writer.write(70, layerTable.layers.size());
		for (DxfLAYER layer : layerTable.elements()) {
			writer.write(0, "LAYER");
			writer.write(2, layer.getName());
			writer.write(70, 0);
			writer.write(62, 7);
			writer.write(6, "CONTINUOUS");
		}
		writer.write(0, "ENDTAB");
		writer.write(0, "ENDSEC");
		writer.write(0, "SECTION");
		writer.write(2, "ENTITIES");
		for (DxfEntity entity : entities.getEntitySet().getEntities())
			entity.write(writer);
		writer.write(0, "ENDSEC");
		writer.write(0, "EOF");
		writer.flush();
	}
}
