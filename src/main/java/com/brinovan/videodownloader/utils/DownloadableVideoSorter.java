/*
 * Comparator that orders embedded video URLs by size, largest first. When both sizes are unknown
 * (zero or less) and both names are present, an entry whose name ends in ".mp4" goes before one
 * that does not. A null argument or any exception thrown during the comparison makes the pair
 * count as equal.
 */
package com.brinovan.videodownloader.utils;

import com.brinovan.downloaderlib.entity.EmbededVideoUrl;

import java.util.Comparator;

public class DownloadableVideoSorter implements Comparator<EmbededVideoUrl> {

	@Override
	public int compare(EmbededVideoUrl value1, EmbededVideoUrl value2) {
		
		try {
			if(value1 != null && value2 != null)
			{
		
				// Without known sizes, prefer .mp4 entries
				if(value2.getmName() != null && value1.getmName() != null)
				{
					if(value2.getSize() <= 0 && value1.getSize() <= 0)
					{
						
						if(value2.getmName().endsWith(".mp4") && !value1.getmName().endsWith(".mp4"))
							return 1;
						
						if(!value2.getmName().endsWith(".mp4") && value1.getmName().endsWith(".mp4"))
							return -1;
					}
				}	
					
				// Reversed operands give descending order: sizes 500 (value1) and 900 (value2)
				// return 1, so value1 sorts after value2. A known size against an unknown one also
				// ends here.
				return ((Long)value2.getSize()).compareTo(value1.getSize());
					
				
			}
		} catch (Exception e) {
			
		}
		
		
		return 0;
	}

}
