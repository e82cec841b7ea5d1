/*
 * Declares an empty class with no members or behavior.
 */
package com.obsavel.smilescard.utilities;

public class ImageUtil 
{
}
