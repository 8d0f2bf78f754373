/*
 * Stand-in for svg-android's SVG (no registry serves that library): holds the Picture that
 * SVGParser had AndroidSVG draw.
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;

public class SVG
{
	private final Picture picture;

	SVG(Picture picture)
	{
		this.picture = picture;
	}

	public Picture getPicture()
	{
		return picture;
	}
}
