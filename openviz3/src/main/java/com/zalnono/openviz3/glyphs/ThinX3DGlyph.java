/*
 * Builds a fixed mesh of three thin, flat X-shaped slabs centred on the origin, one in each of the
 * xy, xz and yz planes. The constructors only pass a name on; all geometry comes from
 * getGlyphDescription, which fills 72 points as six consecutive rings of twelve, then quad cells
 * indexing into those rings, then closed polyline outlines with an offset table, and hands the
 * four arrays to GlyphInfo. Rings 0–1, 2–3 and 4–5 are the two faces of one slab, so point k and
 * point k+12 are the same outline vertex on opposite faces. Nothing is kept between calls; each
 * call builds new arrays.
 */
package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;

/**
 *   Class that implements procedural geometry for a ThinX3D glyph.
 */
public class ThinX3DGlyph extends CustomGlyph
{
	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
	/**
	 * Returned unchanged by getReleaseInfo.
	 */
	private static final String releaseVersion = "OV31/65479";

	/**
	 * Gets the release information for this module.
	 * 
	 * @return Release information.
	 */
	@Override
	public synchronized String getReleaseInfo()
	{
		// The value is a constant, so every instance and every call report the same string.
		return releaseVersion;
	}

	/**
	 * Default constructor. Uses "ThinX3DGlyph" as the name.
	 */
	public ThinX3DGlyph()
	{
		// Delegates to the named constructor, so the default name reaches CustomGlyph by the same
		// path as a caller-supplied one.
		this("ThinX3DGlyph");
	}

	/**
	 * Constructor used to specify name for the ThinX3DGlyph instance
	 */
	public ThinX3DGlyph(String name)
	{
		// Passes the name on unchanged; no geometry is built here, only when getGlyphDescription
		// is called.
		super(name);
	}

	/**
	 * Builds the points, outlines and quadrilateral cells of the glyph.
	 */
	@Override
	protected GlyphInfo getGlyphDescription(boolean isUnitGlyph)
	{
		// Six rings of twelve points, one pair of rings per slab and one ring per face.
		int xyzPtCt = 72; 

		int i;
		// The array is sized exactly, so the setValue calls below must total 72; i ends at 72
		// after the last one.
		ArrayPointFloat3 pts = new ArrayPointFloat3(new Dimensions(xyzPtCt));
		i=0;
		// 0.14124294 is 1/7.08, so 3.54*scale comes to 0.5 and 0.707*scale to about 0.1, putting
		// arm tips half a unit from the origin. The ±0.1 offsets across each slab are not scaled,
		// so the slab stays 0.2 thick.
		float scale = 0.14124294f;
		// Ring 0, indices 0–11, is the z = -0.1 face of the xy slab: 0, 3, 6 and 9 are inner
		// corners on the axes about 0.1 from the origin, and each pair between them (1–2, 4–5,
		// 7–8, 10–11) is the squared-off tip of one diagonal arm. The inner corners sit at z = 0.
		pts.setValue(i++, new PointFloat3(0.707f*scale,0.0f,0.0f));
		pts.setValue(i++, new PointFloat3(3.54f*scale,2.83f*scale,-0.1f));
		pts.setValue(i++, new PointFloat3(2.83f*scale,3.54f*scale,-0.1f));
		pts.setValue(i++, new PointFloat3(0.0f,0.707f*scale,0.0f));
		pts.setValue(i++, new PointFloat3(-2.83f*scale,3.54f*scale,-0.1f));
		pts.setValue(i++, new PointFloat3(-3.54f*scale,2.83f*scale,-0.1f));
		pts.setValue(i++, new PointFloat3(-0.707f*scale,0.0f,0.0f));
		pts.setValue(i++, new PointFloat3(-3.54f*scale,-2.83f*scale,-0.1f));
		pts.setValue(i++, new PointFloat3(-2.83f*scale,-3.54f*scale,-0.1f));
		pts.setValue(i++, new PointFloat3(0.0f,-0.707f*scale,0.0f));
		pts.setValue(i++, new PointFloat3(2.83f*scale,-3.54f*scale,-0.1f));
		pts.setValue(i++, new PointFloat3(3.54f*scale,-2.83f*scale,-0.1f));
		// Index 12 repeats the coordinates of index 0 but starts ring 1 (12–23), the z = +0.1
		// face. Indices run straight on, so the blank lines do not mark ring boundaries; each ring
		// begins with the last call of the group above it.
		pts.setValue(i++, new PointFloat3(0.707f*scale,0.0f,0.0f));

		pts.setValue(i++, new PointFloat3(3.54f*scale,2.83f*scale,0.1f));
		pts.setValue(i++, new PointFloat3(2.83f*scale,3.54f*scale,0.1f));
		pts.setValue(i++, new PointFloat3(0.0f,0.707f*scale,0.0f));
		pts.setValue(i++, new PointFloat3(-2.83f*scale,3.54f*scale,0.1f));
		pts.setValue(i++, new PointFloat3(-3.54f*scale,2.83f*scale,0.1f));
		pts.setValue(i++, new PointFloat3(-0.707f*scale,0.0f,0.0f));
		pts.setValue(i++, new PointFloat3(-3.54f*scale,-2.83f*scale,0.1f));
		pts.setValue(i++, new PointFloat3(-2.83f*scale,-3.54f*scale,0.1f));
		pts.setValue(i++, new PointFloat3(0.0f,-0.707f*scale,0.0f));
		pts.setValue(i++, new PointFloat3(2.83f*scale,-3.54f*scale,0.1f));
		pts.setValue(i++, new PointFloat3(3.54f*scale,-2.83f*scale,0.1f));
		// Index 24 starts ring 2 (24–35), the y = -0.1 face of the xz slab, with the same layout
		// mapped onto x and z.
		pts.setValue(i++, new PointFloat3(0.707f*scale,0.0f,0.0f));

		pts.setValue(i++, new PointFloat3(3.54f*scale,-0.1f,2.83f*scale));
		pts.setValue(i++, new PointFloat3(2.83f*scale,-0.1f,3.54f*scale));
		pts.setValue(i++, new PointFloat3(0.0f,0.0f,0.707f*scale));
		pts.setValue(i++, new PointFloat3(-2.83f*scale,-0.1f,3.54f*scale));
		pts.setValue(i++, new PointFloat3(-3.54f*scale,-0.1f,2.83f*scale));
		pts.setValue(i++, new PointFloat3(-0.707f*scale,0.0f,0.0f));
		pts.setValue(i++, new PointFloat3(-3.54f*scale,-0.1f,-2.83f*scale));
		pts.setValue(i++, new PointFloat3(-2.83f*scale,-0.1f,-3.54f*scale));
		pts.setValue(i++, new PointFloat3(0.0f,0.0f,-0.707f*scale));
		pts.setValue(i++, new PointFloat3(2.83f*scale,-0.1f,-3.54f*scale));
		pts.setValue(i++, new PointFloat3(3.54f*scale,-0.1f,-2.83f*scale));
		// Index 36 starts ring 3 (36–47), the y = +0.1 face.
		pts.setValue(i++, new PointFloat3(0.707f*scale,0.0f,0.0f));

		pts.setValue(i++, new PointFloat3(3.54f*scale,0.1f,2.83f*scale));
		pts.setValue(i++, new PointFloat3(2.83f*scale,0.1f,3.54f*scale));
		pts.setValue(i++, new PointFloat3(0.0f,0.0f,0.707f*scale));
		pts.setValue(i++, new PointFloat3(-2.83f*scale,0.1f,3.54f*scale));
		pts.setValue(i++, new PointFloat3(-3.54f*scale,0.1f,2.83f*scale));
		pts.setValue(i++, new PointFloat3(-0.707f*scale,0.0f,0.0f));
		pts.setValue(i++, new PointFloat3(-3.54f*scale,0.1f,-2.83f*scale));
		pts.setValue(i++, new PointFloat3(-2.83f*scale,0.1f,-3.54f*scale));
		pts.setValue(i++, new PointFloat3(0.0f,0.0f,-0.707f*scale));
		pts.setValue(i++, new PointFloat3(2.83f*scale,0.1f,-3.54f*scale));
		pts.setValue(i++, new PointFloat3(3.54f*scale,0.1f,-2.83f*scale));

		// Index 48 starts ring 4 (48–59), the x = +0.1 face of the yz slab, laid out on y and z.
		pts.setValue(i++, new PointFloat3(0.0f,0.707f*scale,0.0f));
		pts.setValue(i++, new PointFloat3(0.1f,3.54f*scale,2.83f*scale));
		pts.setValue(i++, new PointFloat3(0.1f,2.83f*scale,3.54f*scale));
		pts.setValue(i++, new PointFloat3(0.0f,0.0f,0.707f*scale));
		pts.setValue(i++, new PointFloat3(0.1f,-2.83f*scale,3.54f*scale));
		pts.setValue(i++, new PointFloat3(0.1f,-3.54f*scale,2.83f*scale));
		pts.setValue(i++, new PointFloat3(0.0f,-0.707f*scale,0.0f));
		pts.setValue(i++, new PointFloat3(0.1f,-3.54f*scale,-2.83f*scale));
		pts.setValue(i++, new PointFloat3(0.1f,-2.83f*scale,-3.54f*scale));
		pts.setValue(i++, new PointFloat3(0.0f,0.0f,-0.707f*scale));
		pts.setValue(i++, new PointFloat3(0.1f,2.83f*scale,-3.54f*scale));
		pts.setValue(i++, new PointFloat3(0.1f,3.54f*scale,-2.83f*scale));

		// Index 60 starts ring 5 (60–71), the x = -0.1 face.
		pts.setValue(i++, new PointFloat3(0.0f,0.707f*scale,0.0f));
		pts.setValue(i++, new PointFloat3(-0.1f,3.54f*scale,2.83f*scale));
		pts.setValue(i++, new PointFloat3(-0.1f,2.83f*scale,3.54f*scale));
		pts.setValue(i++, new PointFloat3(0.0f,0.0f,0.707f*scale));
		pts.setValue(i++, new PointFloat3(-0.1f,-2.83f*scale,3.54f*scale));
		pts.setValue(i++, new PointFloat3(-0.1f,-3.54f*scale,2.83f*scale));
		pts.setValue(i++, new PointFloat3(0.0f,-0.707f*scale,0.0f));
		pts.setValue(i++, new PointFloat3(-0.1f,-3.54f*scale,-2.83f*scale));
		pts.setValue(i++, new PointFloat3(-0.1f,-2.83f*scale,-3.54f*scale));
		pts.setValue(i++, new PointFloat3(0.0f,0.0f,-0.707f*scale));
		pts.setValue(i++, new PointFloat3(-0.1f,2.83f*scale,-3.54f*scale));
		pts.setValue(i++, new PointFloat3(-0.1f,3.54f*scale,-2.83f*scale));

		//Use simple quad faces
		ArrayInt quadCellSetArray = new ArrayInt(new Dimensions(4,66));
		// The quad array is filled as a flat stream in which every four consecutive values form
		// one quad: 22 per slab (5 per face plus 12 walls), so 3 × 22 = 66 quads and 264 values,
		// matching the 4 × 66 dimensions.
		int quadCSACtr = 0;
		// First point index of each slab's ring pair; adding it to local indices 0–23 reuses one
		// connectivity pattern for every slab.
		int [] endFacesDesc = {0,24,48};
		// Only the xy slab runs through this loop, because its face quads list vertices in the
		// reverse order of the other two. For the first quad (0, 3, 2, 1) with scale applied, 0→3
		// is (-0.1, 0.1) and 3→2 is (0.4, 0.4), whose cross product points along -z, outward from
		// the z = -0.1 face.
		for(i=0;i<1;i++)
		{
			//end face 1
			quadCellSetArray.setValue(quadCSACtr++,0+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,3+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,2+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,1+endFacesDesc[i]);

			// Each arm quad joins two neighbouring inner corners to the two tip points between
			// them, here corners 3 and 6 with tips 4 and 5.
			quadCellSetArray.setValue(quadCSACtr++,3+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,6+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,5+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,4+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,6+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,9+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,8+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,7+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,9+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,0+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,11+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,10+endFacesDesc[i]);

			// The fifth quad is the central square through the four inner corners 0, 9, 6, 3,
			// filling the hub where the arms meet.
			quadCellSetArray.setValue(quadCSACtr++,0+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,9+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,6+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,3+endFacesDesc[i]);

			//end face 2
			quadCellSetArray.setValue(quadCSACtr++,12+endFacesDesc[i]);
			// The second face repeats the first face's quads shifted by 12 with the vertex order
			// reversed, e.g. (12, 13, 14, 15) against (0, 3, 2, 1), so it faces the opposite way.
			quadCellSetArray.setValue(quadCSACtr++,13+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,14+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,15+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,15+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,16+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,17+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,18+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,18+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,19+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,20+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,21+endFacesDesc[i]);

			// The last arm wraps around, closing back on index 12, the start of this ring.
			quadCellSetArray.setValue(quadCSACtr++,21+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,22+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,23+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,12+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,12+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,15+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,18+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,21+endFacesDesc[i]);

			//walls
			quadCellSetArray.setValue(quadCSACtr++,0+endFacesDesc[i]);
			// Each wall joins one edge of the first ring to the matching edge, shifted by 12, of
			// the second ring; the twelve walls cover each of the twelve ring edges once.
			quadCellSetArray.setValue(quadCSACtr++,1+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,13+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,12+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,3+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,15+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,14+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,2+endFacesDesc[i]);

			// From here the blank lines no longer fall on quad boundaries; only the running
			// counter groups values into fours, so (4, 16, 15, 3) is followed by (6, 18, 17, 5),
			// which runs on into the next group.
			quadCellSetArray.setValue(quadCSACtr++,4+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,16+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,15+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,3+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,6+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,18+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,17+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,5+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,7+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,19+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,18+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,6+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,9+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,21+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,20+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,8+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,10+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,22+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,21+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,9+endFacesDesc[i]);
			// Wall on the closing edge 11–0 of the ring, listed as (0, 12, 23, 11).
			quadCellSetArray.setValue(quadCSACtr++,0+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,12+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,23+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,11+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,11+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,23+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,22+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,10+endFacesDesc[i]);
			// The last three walls, on edges 1–2, 4–5 and 7–8, are the flat ends of the arm tips,
			// like the 10–11 wall just above; the five-point outlines below trace the same
			// rectangles.
			quadCellSetArray.setValue(quadCSACtr++,2+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,14+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,13+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,1+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,5+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,17+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,16+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,4+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,8+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,20+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,19+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,7+endFacesDesc[i]);
		}

		// Runs for the xz slab (base 24) and the yz slab (base 48), with the forward vertex order.
		for(i=1;i<3;i++)
		{
			//end face 1
			quadCellSetArray.setValue(quadCSACtr++,0+endFacesDesc[i]);
			// With base 24 the first quad is (24, 25, 26, 27): 24→25 is (0.4, 0, 0.4) and 25→26 is
			// (-0.1, 0, 0.1), giving a normal along -y, outward from the y = -0.1 face; with base
			// 48 the same order gives +x, outward from the x = +0.1 face.
			quadCellSetArray.setValue(quadCSACtr++,1+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,2+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,3+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,3+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,4+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,5+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,6+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,6+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,7+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,8+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,9+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,9+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,10+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,11+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,0+endFacesDesc[i]);

			// Central square of the first face, through inner corners 0, 3, 6, 9.
			quadCellSetArray.setValue(quadCSACtr++,0+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,3+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,6+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,9+endFacesDesc[i]);

			//end face 2
			quadCellSetArray.setValue(quadCSACtr++,12+endFacesDesc[i]);
			// Second-face quads again reverse the first-face order, here (12, 15, 14, 13) for (0,
			// 1, 2, 3).
			quadCellSetArray.setValue(quadCSACtr++,15+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,14+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,13+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,15+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,18+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,17+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,16+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,18+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,21+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,20+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,19+endFacesDesc[i]);

			// Wraps back to 12, the start of the second ring of this pair.
			quadCellSetArray.setValue(quadCSACtr++,21+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,12+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,23+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,22+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,12+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,21+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,18+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,15+endFacesDesc[i]);

			//walls
			quadCellSetArray.setValue(quadCSACtr++,0+endFacesDesc[i]);
			// The walls cover the same edges in the same order as in the xy loop, only with each
			// quad's vertices reversed, e.g. (0, 12, 13, 1) against (0, 1, 13, 12).
			quadCellSetArray.setValue(quadCSACtr++,12+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,13+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,1+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,3+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,2+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,14+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,15+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,4+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,3+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,15+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,16+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,6+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,5+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,17+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,18+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,7+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,6+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,18+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,19+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,9+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,8+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,20+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,21+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,10+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,9+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,21+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,22+endFacesDesc[i]);

			// Wall on the closing edge 11–0, joining both rings back to their first points.
			quadCellSetArray.setValue(quadCSACtr++,0+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,11+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,23+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,12+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,11+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,10+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,22+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,23+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,2+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,1+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,13+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,14+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,5+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,4+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,16+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,17+endFacesDesc[i]);

			quadCellSetArray.setValue(quadCSACtr++,8+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,7+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,19+endFacesDesc[i]);
			quadCellSetArray.setValue(quadCSACtr++,20+endFacesDesc[i]);
		}

		// One flat index list for all outlines: six closed 13-point ring outlines (78 values) plus
		// twelve 5-point tip outlines (60 values), 138 in all.
		ArrayInt allCellSetArray = new ArrayInt(new Dimensions(138));
		// 19 entries: a start for each of the 18 outlines plus a final entry equal to the list
		// length.
		ArrayInt allCellOffsetArray = new ArrayInt(new Dimensions(19));
		int acsaCtr = 0;
		// Each ring outline lists its twelve points in order and repeats the first so the polyline
		// closes; ring 0 takes the values 0 to 11 and then 0 again.
		for( i=0;i<12;i++)
			allCellSetArray.setValue(acsaCtr++,i);
		allCellSetArray.setValue(acsaCtr++,0);
		for( i=12;i<24;i++)
			allCellSetArray.setValue(acsaCtr++,i);
		allCellSetArray.setValue(acsaCtr++,12);
		for( i=24;i<36;i++)
			allCellSetArray.setValue(acsaCtr++,i);
		allCellSetArray.setValue(acsaCtr++,24);
		for( i=36;i<48;i++)
			allCellSetArray.setValue(acsaCtr++,i);
		allCellSetArray.setValue(acsaCtr++,36);
		for( i=48;i<60;i++)
			allCellSetArray.setValue(acsaCtr++,i);
		allCellSetArray.setValue(acsaCtr++,48);
		for( i=60;i<72;i++)
			allCellSetArray.setValue(acsaCtr++,i);
		// After the sixth ring acsaCtr is 78, where the tip outlines begin.
		allCellSetArray.setValue(acsaCtr++,60);

		// four closed five-point outlines per segment
		int [] segments = {0,24,48};
		// Same bases as endFacesDesc. Each pass writes four closed rectangles, one per arm tip,
		// running from a tip on the first face across to the second face and back, e.g. 1, 13, 14,
		// 2, 1 for the first slab; the three passes add 60 values, ending at 138.
		for(i=0;i<segments.length;i++)
		{
			allCellSetArray.setValue(acsaCtr++,1+segments[i]);
			allCellSetArray.setValue(acsaCtr++,13+segments[i]);
			allCellSetArray.setValue(acsaCtr++,14+segments[i]);
			allCellSetArray.setValue(acsaCtr++,2+segments[i]);
			allCellSetArray.setValue(acsaCtr++,1+segments[i]);
			allCellSetArray.setValue(acsaCtr++,4+segments[i]);
			allCellSetArray.setValue(acsaCtr++,16+segments[i]);
			allCellSetArray.setValue(acsaCtr++,17+segments[i]);
			allCellSetArray.setValue(acsaCtr++,5+segments[i]);
			allCellSetArray.setValue(acsaCtr++,4+segments[i]);
			allCellSetArray.setValue(acsaCtr++,7+segments[i]);
			allCellSetArray.setValue(acsaCtr++,8+segments[i]);
			allCellSetArray.setValue(acsaCtr++,20+segments[i]);
			allCellSetArray.setValue(acsaCtr++,19+segments[i]);
			allCellSetArray.setValue(acsaCtr++,7+segments[i]);
			allCellSetArray.setValue(acsaCtr++,10+segments[i]);
			allCellSetArray.setValue(acsaCtr++,11+segments[i]);
			allCellSetArray.setValue(acsaCtr++,23+segments[i]);
			allCellSetArray.setValue(acsaCtr++,22+segments[i]);
			allCellSetArray.setValue(acsaCtr++,10+segments[i]);
		}
		//start offsets of the six 13-point outlines, then of the 5-point ones
		int acoaCtr = 0;
		// Offsets step by 13 over the ring outlines, 0 to 65; 78 starts the first tip outline.
		allCellOffsetArray.setValue(acoaCtr++,0);
		allCellOffsetArray.setValue(acoaCtr++,13);
		allCellOffsetArray.setValue(acoaCtr++,26);
		allCellOffsetArray.setValue(acoaCtr++,39);
		allCellOffsetArray.setValue(acoaCtr++,52);
		allCellOffsetArray.setValue(acoaCtr++,65);
		allCellOffsetArray.setValue(acoaCtr++,78);
		// Then 83 + 5i for i = 0..11 gives 83 to 138. The last, 138, is one past the final
		// outline, so each outline's length is the gap to the next entry: 13 for rings, 5 for
		// tips.
		for(i=0;i<12;i++)
			allCellOffsetArray.setValue(acoaCtr++,83+i*5);

		// The quads become the surface cells; the outlines and their offsets are passed
		// separately.
		QuadrilateralCellSet set = new QuadrilateralCellSet(quadCellSetArray);		
		// All three index arrays refer to positions in pts, so reordering points means updating
		// the quads, outlines and offsets together.
		return new GlyphInfo(pts, allCellSetArray, allCellOffsetArray, set);
	}
}
