/*
 * Writes small shapefile, DBF, volume, PNG and DTED files byte by byte into a JUnit temporary
 * directory, then reads them back through the io and interim readers and checks the fields they
 * produce. The writers at the end (writeShapefile with header, writeDbf with field) build each
 * format in a ByteBuffer, switching between big- and little-endian order where the format mixes
 * them. Several tests patch single bytes of a DBF written by writeDbf, at offsets worked out from
 * its fixed row and header sizes.
 */
package com.zalnono.openviz3.io;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.interim.ReadDTED;
import com.zalnono.openviz3.interim.ReadImage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Files written here and read back into fields.
 */
class FilesTest {

	/**
	 * JUnit injects a new temporary directory for each test, and every file here is written under
	 * it.
	 */
	@TempDir
	Path dir;

	/** Two unit squares side by side, with a name and a population each. */
	@Test
	void shapefileAndDbfBecomePolygonsWithAttributes() throws Exception {
		// Each ring is five x, y pairs, the last repeating the first, and both rings run
		// clockwise, up the left side first.
		double[][] rings = { { 0, 0, 0, 1, 1, 1, 1, 0, 0, 0 }, { 1, 0, 1, 1, 2, 1, 2, 0, 1, 0 } };
		// writeShapefile adds the .shp and .shx extensions to this base path itself.
		writeShapefile(dir.resolve("squares"), rings);
		// The DBF rows follow the shape order: west for the first square, east for the second.
		writeDbf(dir.resolve("squares.dbf"), new String[] { "west", "east" }, new int[] { 120, 75 });

		ReadShapefile reader = new ReadShapefile();
		reader.setAttributeMode(ShapefileAttributeModeEnum.ALL_ATTRIBUTES);
		// The reader is given only the .shp path, yet the attributes below come from the .dbf
		// beside it.
		reader.setFilename(dir.resolve("squares.shp").toString());
		IField field = reader.getOutputField().getField();

		ICellSet polygons = field.getMesh().getCellSetCollection().getCellSet(0);
		assertEquals(CellTypeEnum.NONCONVEX_POLYGON, polygons.getType());
		assertEquals(2, polygons.getNumCells());
		ArrayPointFloat3 nodes = new ArrayPointFloat3(field.getMesh().getCoordinates().getValues());
		// Ten nodes: the five points of each ring, with the closing point kept.
		assertEquals(10, nodes.getNumValues());
		// the clockwise rings are turned counter-clockwise, so each starts at its last point
		assertEquals(new PointFloat3(0, 0, 0), nodes.getValue(0));
		assertEquals(new PointFloat3(1, 0, 0), nodes.getValue(1));
		// Node 7 is the third point of the reversed second ring, (2, 1).
		assertEquals(2.0f, nodes.getValue(7).getX());
		// feature id, NAME and POP as cell data of the polygons
		assertEquals(3, polygons.getCellDataCollection().getNumDataArrays());
		// Feature ids count from 0 in record order.
		assertArrayEquals(new int[] { 0, 1 }, new ArrayInt(polygons.getCellDataCollection().getDataArray(0).getValues()).getNativeArrayInt());
		assertEquals("east", new ArrayString(polygons.getCellDataCollection().getDataArray(1).getValues()).getValue(1).trim());
		// POP is written as an 8-character number and must come back as a float.
		assertEquals(75.0f, new ArrayFloat(polygons.getCellDataCollection().getDataArray(2).getValues()).getValue(1));
	}

	@Test
	void dbfSkipsRowsMarkedDeleted() throws Exception {
		Path dbf = dir.resolve("towns.dbf");
		writeDbf(dbf, new String[] { "gone", "kept" }, new int[] { 1, 2 });
		byte[] bytes = Files.readAllBytes(dbf);
		bytes[32 + 2 * 32 + 1] = '*'; // the first row's deleted flag
		Files.write(dbf, bytes);
		// DBFFile takes the base path without the extension.
		DBFFile file = new DBFFile(dir.resolve("towns").toString());
		// With the deleted row skipped, "kept" must be the first value.
		assertEquals("kept", new ArrayString(file.loadAttribute("NAME")).getValue(0).trim());
		file.close();
	}

	@Test
	void dbfColumnsHoldOnlyTheRowsKept() throws Exception {
		Path dbf = dir.resolve("towns.dbf");
		writeDbf(dbf, new String[] { "one", "gone", "three" }, new int[] { 1, 2, 3 });
		byte[] bytes = Files.readAllBytes(dbf);
		// The header is 32 + 2 * 32 + 1 = 97 bytes and each row is 1 + 10 + 8 = 19 bytes, so the
		// second row's flag sits at 97 + 19 = 116.
		bytes[32 + 2 * 32 + 1 + 19] = '*'; // the second row's deleted flag
		Files.write(dbf, bytes);
		DBFFile file = new DBFFile(dir.resolve("towns").toString());
		// Both the float column and the string column must hold two entries, from rows one and
		// three.
		assertArrayEquals(new float[] { 1, 3 }, new ArrayFloat(file.loadAttribute("POP")).getNativeArrayFloat());
		assertEquals(2, file.loadAttributeAsStrings("NAME").getNumValues());
		file.close();
	}

	@Test
	void dbfBlankNumberLeavesTheRestOfTheColumnLoaded() throws Exception {
		Path dbf = dir.resolve("towns.dbf");
		writeDbf(dbf, new String[] { "one", "blank", "three" }, new int[] { 1, 2, 3 });
		byte[] bytes = Files.readAllBytes(dbf);
		// Bytes 127 up to 135 are the second row's POP: the row starts at 116, and POP comes after
		// one flag byte and ten NAME bytes and is eight bytes long.
		Arrays.fill(bytes, 32 + 2 * 32 + 1 + 19 + 11, 32 + 2 * 32 + 1 + 19 + 19, (byte) ' '); // the second row's POP
		Files.write(dbf, bytes);
		DBFFile file = new DBFFile(dir.resolve("towns").toString());
		// The blank number must read as 0, and the third row must still read 3.
		assertArrayEquals(new float[] { 1, 0, 3 }, new ArrayFloat(file.loadAttribute("POP")).getNativeArrayFloat());
		file.close();
	}

	/** A field of a type the reader does not know still takes its width in every row. */
	@Test
	void dbfColumnsAfterAnUnknownFieldTypeKeepTheirOffsets() throws Exception {
		// Each row holds a flag byte, a 10-byte NAME, a 4-byte binary ID and an 8-byte POP.
		int rowSize = 1 + 10 + 4 + 8;
		// A 32-byte header, three 32-byte descriptors and one closing byte: 129 bytes.
		int headerSize = 32 + 3 * 32 + 1;
		ByteBuffer b = ByteBuffer.allocate(headerSize + 2 * rowSize + 1).order(ByteOrder.LITTLE_ENDIAN);
		// Four single bytes, a little-endian record count of 2, the header and row sizes, then 20
		// zero bytes, for 32 bytes in all.
		b.put((byte) 3).put((byte) 112).put((byte) 1).put((byte) 1).putInt(2)
				.putShort((short) headerSize).putShort((short) rowSize).put(new byte[20]);
		field(b, "NAME", 'C', 10);
		field(b, "ID", 'I', 4);
		field(b, "POP", 'N', 8);
		b.put((byte) 0x0D);
		for (int i = 0; i < 2; i++) {
			b.put((byte) ' ').put(String.format("%-10s", i == 0 ? "west" : "east").getBytes(StandardCharsets.US_ASCII));
			// ID goes in as four binary bytes holding 7 and then 8, and POP as 120 and then 75,
			// right-aligned in eight characters.
			b.putInt(7 + i).put(String.format("%8d", 120 - 45 * i).getBytes(StandardCharsets.US_ASCII));
		}
		b.put((byte) 0x1A);
		Files.write(dir.resolve("towns.dbf"), b.array());
		DBFFile file = new DBFFile(dir.resolve("towns").toString());
		// POP must be found at its offset past the 4-byte ID and read 120 and 75.
		assertArrayEquals(new float[] { 120, 75 }, new ArrayFloat(file.loadAttribute("POP")).getNativeArrayFloat());
		file.close();
	}

	@Test
	void imageToFieldDropsItsFieldWhenTheImageIsRemoved() {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		ImageToField toField = new ImageToField();
		toField.setImage(image);
		assertNotNull(toField.getOutputField().getField());
		// Both setImage(null) and resetProperty on IMAGE must clear the output field, and a later
		// setImage must bring it back.
		toField.setImage(null);
		assertNull(toField.getOutputField().getField());

		toField.setImage(image);
		assertNotNull(toField.getOutputField().getField());
		toField.resetProperty(ImageToFieldPropertyEnum.IMAGE);
		assertNull(toField.getOutputField().getField());
	}

	@Test
	void volumeFileBecomesAUniformGridOfSamples() throws Exception {
		// Three dimension bytes followed by 2 * 3 * 4 = 24 one-byte samples.
		byte[] file = new byte[3 + 24];
		file[0] = 2;
		file[1] = 3;
		file[2] = 4;
		for (int i = 0; i < 24; i++)
			file[3 + i] = (byte) (i * 10); // 200 and more stay positive
		Path path = dir.resolve("cube.vol");
		Files.write(path, file);

		ReadVolume reader = new ReadVolume();
		reader.setFilename(path.toString());
		IField field = reader.getOutputField().getField();
		// The grid dimensions must come straight from the first three bytes.
		assertArrayEquals(new int[] { 2, 3, 4 }, field.getMesh().getCoordinates().getDimensions().getDimensions());
		short[] samples = new ArrayShort(field.getNodeDataCollection().getDataArray(0).getValues()).getNativeArrayShort();
		assertEquals(0, samples[0]);
		// Sample 23 was written as (byte) 230, which Java stores as -26, so reading back 230 means
		// the reader takes the bytes as unsigned.
		assertEquals(230, samples[23]);
	}

	@Test
	void imagesBecomeColorFields() throws Exception {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 3; x++)
				image.setRGB(x, y, new Color(80 * x, 100 * y, 50).getRGB());
		File png = dir.resolve("picture.png").toFile();
		ImageIO.write(image, "png", png);

		ReadImage reader = new ReadImage();
		reader.setFilename(png.getPath());
		IField read = reader.getOutputField().getField();
		assertArrayEquals(new int[] { 3, 2 }, read.getMesh().getCoordinates().getDimensions().getDimensions());
		IDataArray colors = read.getNodeDataCollection().getDataArray(0);
		assertEquals(DataTagEnum.COLOR, colors.getTag());
		// the top row of the picture becomes the last row of the field
		assertEquals(new Color(160, 0, 50), new ArrayColor(colors.getValues()).getValue(3 + 2));
		// The field index is row * 3 + column. Index 5 is field row 1, column 2, which comes from
		// image row 0 with red 160 and green 0. Index 1 is field row 0, column 1, which comes from
		// image row 1 and gives (80, 100, 50).
		assertEquals(new Color(80, 100, 50), new ArrayColor(colors.getValues()).getValue(1));

		ImageToField toField = new ImageToField();
		toField.setImage(ImageIO.read(png));
		IField converted = toField.getOutputField().getField();
		// 3 x 2 pixels must give 6 points, carrying one data array.
		assertEquals(6, converted.getMesh().getCoordinates().getValues().getNumValues());
		assertEquals(1, converted.getNodeDataCollection().getNumDataArrays());
	}

	/** A 4 x 3 DTED tile of 1 minute by 1 minute at 45N 7E, elevation 100 * column + row. */
	@Test
	void dtedTileBecomesAnElevationGrid() throws Exception {
		int cols = 4, rows = 3;
		// A 3428-byte header block, then for each column 8 leading bytes, two bytes per row and 4
		// trailing bytes.
		ByteBuffer file = ByteBuffer.allocate(3428 + cols * (8 + 2 * rows + 4));
		byte[] blank = new byte[3428];
		// Unused header bytes are filled with spaces rather than zeros.
		Arrays.fill(blank, (byte) ' ');
		file.put(blank);
		file.position(0).put("UHL1".getBytes(StandardCharsets.US_ASCII));
		file.position(80).put("DSI".getBytes(StandardCharsets.US_ASCII));
		// This and the next line write the two corner strings: 45N 7E, and the corner one minute
		// further in each direction.
		file.position(80 + 204).put("450000N0070000E".getBytes(StandardCharsets.US_ASCII));
		file.position(80 + 234).put("450100N0070100E".getBytes(StandardCharsets.US_ASCII));
		// The row count and then the column count, four digits each: "00030004".
		file.position(80 + 281).put(String.format("%04d%04d", rows, cols).getBytes(StandardCharsets.US_ASCII));
		file.position(3428);
		// The file is laid out column by column, each column block holding all of its row heights.
		for (int c = 0; c < cols; c++) {
			file.put((byte) 0xAA).put(new byte[7]);
			for (int r = 0; r < rows; r++) {
				int h = (c == 0 && r == 0) ? -5 : 100 * c + r;
				// ByteBuffer writes big-endian by default, and -5 becomes 0x8000 | 5 = 0x8005,
				// with the sign in the top bit.
				file.putShort((short) (h < 0 ? (0x8000 | -h) : h)); // signed magnitude
			}
			file.put(new byte[4]);
		}
		Path path = dir.resolve("tile.dt0");
		Files.write(path, file.array());

		ReadDTED reader = new ReadDTED();
		reader.setFilename(path.toString());
		IField field = reader.getOutputField().getField();
		// The dimensions are given columns first.
		assertArrayEquals(new int[] { cols, rows }, field.getMesh().getCoordinates().getDimensions().getDimensions());
		ArrayPointFloat3 corners = new ArrayPointFloat3(field.getMesh().getCoordinates().getExtents());
		assertEquals(7.0f, corners.getValue(0).getX(), 1e-5);
		assertEquals(45.0f + 1 / 60.0f, corners.getValue(1).getY(), 1e-5);
		short[] heights = new ArrayShort(field.getNodeDataCollection().getDataArray(0).getValues()).getNativeArrayShort();
		// The signed-magnitude value at column 0, row 0 must read back as -5.
		assertEquals(-5, heights[0]);
		// In the field, data runs row by row, so index 2 * 4 + 3 = 11 holds 100 * 3 + 2 = 302,
		// although the file stored it by column.
		assertEquals(302, heights[2 * cols + 3]); // row 2, column 3
		// Only the presence of the latitude axis map is checked.
		assertNotNull(reader.getLatitudeAxisMap().getAxisMap());
	}

	private static void writeShapefile(Path base, double[][] rings) throws Exception {
		int[] lengths = new int[rings.length]; // content length in bytes
		int total = 100;
		for (int i = 0; i < rings.length; i++) {
			// Each record's content is the shape type, a 32-byte box of four doubles, a part
			// count, a point count, one part start, then 16 bytes per point. A ring of five points
			// gives 48 + 80 = 128 bytes, so two rings make 100 + 2 * (8 + 128) = 372 bytes in all.
			lengths[i] = 4 + 32 + 4 + 4 + 4 + 16 * (rings[i].length / 2);
			total += 8 + lengths[i];
		}
		ByteBuffer shp = ByteBuffer.allocate(total);
		// The .shx holds the same 100-byte header and an 8-byte entry per record.
		ByteBuffer shx = ByteBuffer.allocate(100 + 8 * rings.length);
		header(shp, total);
		header(shx, 100 + 8 * rings.length);
		int offset = 100;
		for (int i = 0; i < rings.length; i++) {
			// Offsets and lengths are stored halved, in two-byte units and big-endian, so the
			// first record at byte 100 is written as 50.
			shx.order(ByteOrder.BIG_ENDIAN).putInt(offset / 2).putInt(lengths[i] / 2);
			shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(lengths[i] / 2);
			// The record number and length above are big-endian and the rest of the record is
			// little-endian, so the byte order switches mid-record.
			shp.order(ByteOrder.LITTLE_ENDIAN).putInt(5);
			// Every record carries the same box, from (0, 0) to (2, 1), which covers both squares.
			shp.putDouble(0).putDouble(0).putDouble(2).putDouble(1);
			// One part, the ring's point count, and a part start of 0.
			shp.putInt(1).putInt(rings[i].length / 2).putInt(0);
			for (double v : rings[i])
				shp.putDouble(v);
			offset += 8 + lengths[i];
		}
		Files.write(Path.of(base + ".shp"), shp.array());
		Files.write(Path.of(base + ".shx"), shx.array());
	}

	private static void header(ByteBuffer b, int fileLength) {
		// 4 + 20 + 4 bytes big-endian, then 4 + 4 + 32 + 32 bytes little-endian: 100 bytes, the
		// offset where the records begin.
		b.order(ByteOrder.BIG_ENDIAN).putInt(9994).put(new byte[20]).putInt(fileLength / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5);
		b.putDouble(0).putDouble(0).putDouble(2).putDouble(1).put(new byte[32]);
	}

	private static void writeDbf(Path path, String[] names, int[] population) throws Exception {
		// Each row is a flag byte, a 10-character NAME and an 8-character POP: 19 bytes.
		int rowSize = 1 + 10 + 8;
		// 97 bytes, which is where the first row starts and so where the deleted-row tests patch.
		int headerSize = 32 + 2 * 32 + 1;
		ByteBuffer b = ByteBuffer.allocate(headerSize + names.length * rowSize + 1).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 3).put((byte) 112).put((byte) 1).put((byte) 1).putInt(names.length)
				.putShort((short) headerSize).putShort((short) rowSize).put(new byte[20]);
		field(b, "NAME", 'C', 10);
		field(b, "POP", 'N', 8);
		b.put((byte) 0x0D);
		for (int i = 0; i < names.length; i++) {
			// A space leaves the row live; the tests overwrite it with '*'.
			b.put((byte) ' ');
			b.put(String.format("%-10s", names[i]).getBytes(StandardCharsets.US_ASCII));
			// Population is right-aligned in 8 characters, so 75 is six spaces followed by 75.
			b.put(String.format("%8d", population[i]).getBytes(StandardCharsets.US_ASCII));
		}
		b.put((byte) 0x1A);
		Files.write(path, b.array());
	}

	private static void field(ByteBuffer b, String name, char type, int length) {
		// The name goes into 11 zero-filled bytes; a name longer than 11 bytes makes arraycopy
		// throw.
		byte[] n = new byte[11];
		System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, n, 0, name.length());
		// Name 11, type 1, four zero bytes, length 1, one zero byte and 14 zero bytes: 32 bytes
		// per descriptor.
		b.put(n).put((byte) type).put(new byte[4]).put((byte) length).put((byte) 0).put(new byte[14]);
	}
}
