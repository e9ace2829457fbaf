/*
 * Holds one identity's fingerprint, face and iris scores and converts them to and from text:
 * toString writes "id,fingerprint,face,iris", parse reads that form back, and parseArray reads a
 * list of such items joined by semicolons.
 */
package com.zalrafen.database;

import java.util.ArrayList;

/**
 * Class that represents an item of a match template.
 */
public class MatchItem
{
	private int id;
	private int fingerprintScore;
	private int faceScore;
	private int irisScore;

	public MatchItem()
	{
		// Scores start at zero and the id at -1 until setID or the four-argument constructor
		// supplies one.
		this.id = -1;
		this.fingerprintScore = 0;
		this.faceScore = 0;
		this.irisScore = 0;
	}
	
	public MatchItem(int id, int fingerprintScore, int faceScore, int irisScore)
	{
		this.id = id;
		this.fingerprintScore = fingerprintScore;
		this.faceScore = faceScore;
		this.irisScore = irisScore;
	}
	
	public static MatchItem parse(String itemStr)
	{
		MatchItem item = null;
		if(itemStr != null && !itemStr.isEmpty())
		{
			String[] fields = itemStr.split(",");
			// Exactly four fields are required, so "7,80,0,55" parses while "7,80,0" gives null; a
			// non-numeric field makes Integer.parseInt throw NumberFormatException instead of
			// returning null.
			if(4 != fields.length)
				return null;
			
			int id = Integer.parseInt(fields[0]);
			int fingerprintScore = Integer.parseInt(fields[1]);
			int faceScore = Integer.parseInt(fields[2]);
			int irisScore = Integer.parseInt(fields[3]);
			item = new MatchItem(id, fingerprintScore, faceScore, irisScore);
		}
		return item;
	}
	
	public static ArrayList<MatchItem> parseArray(String byteString)
	{
		if(byteString == null || byteString.isEmpty())
			return new ArrayList<MatchItem>(0);
		
		ArrayList<MatchItem> matchTemplate = new ArrayList<MatchItem>(0);
		for(String itemStr : byteString.split(";"))
		{
			MatchItem item = MatchItem.parse(itemStr);
			// Empty or malformed segments are dropped rather than failing the whole list, so
			// "1,2,3,4;;5,6" yields one item.
			if(item == null)
				continue;
			matchTemplate.add(item);
		}
		return matchTemplate;
	}	

	public int getFaceScore()
	{
		return faceScore;
	}

	public int getFingerprintScore()
	{
		return fingerprintScore;
	}

	public int getID()
	{
		return id;
	}

	public int getIrisScore()
	{
		return irisScore;
	}

	public void setID(int id)
	{
		this.id = id;
	}
	
	@Override
	public String toString()
	{
		return this.id + "," + this.fingerprintScore + "," +
			this.faceScore + "," + this.irisScore;
	}
}
