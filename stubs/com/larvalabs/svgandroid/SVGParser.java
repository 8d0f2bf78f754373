/*
 * Stand-in for svg-android's SVGParser (no registry serves that library): hands the parsing and
 * drawing of a raw SVG resource to AndroidSVG. Each colour swap maps an element id to an ARGB
 * colour for that element and its descendants; alpha 0 hides the element.
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVGParseException;

import java.util.HashMap;
import java.util.Map;

public class SVGParser
{
	public static SVG getSVGFromResource(Resources resources, int resId)
	{
		return getSVGFromResource(resources, resId, new HashMap<String, Integer>());
	}

	public static SVG getSVGFromResource(Resources resources, int resId, HashMap<String, Integer> colorSwaps)
	{
		StringBuilder css = new StringBuilder();
		for (Map.Entry<String, Integer> swap : colorSwaps.entrySet())
		{
			String id = "#" + swap.getKey();
			int color = swap.getValue();
			if (color >>> 24 == 0)
				css.append(id).append("{display:none}");
			else
				css.append(String.format("%s,%s *{fill:#%06x}", id, id, color & 0xffffff));
		}
		try
		{
			com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromResource(resources, resId);
			return new SVG(svg.renderToPicture(RenderOptions.create().css(css.toString())));
		}
		catch (SVGParseException e)
		{
			throw new RuntimeException(e);
		}
	}
}
