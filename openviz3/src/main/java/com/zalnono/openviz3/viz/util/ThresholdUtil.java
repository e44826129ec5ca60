package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.ArrayConvert;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.field.IDataArray;

/**
 * This class contains threshold utility methods for data arrays.
 */
public class ThresholdUtil
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Entries at or above threshold become oneFillData, and the rest become zeroFillData. Entries
	 * marked in the null mask are skipped and keep the array's default 0.
	 */
	public static byte[] thresholdToByte(IDataArray inputData, double threshold, byte zeroFillData, byte oneFillData)
	{
		NullMask nullValues;
		byte[]   convertedData;
		double[] inputValues;

		int   totalToProcess, doInChunks, offset;
		
		totalToProcess = inputData.getNumValues();
		convertedData = new byte[totalToProcess];
		doInChunks = 0;
		offset = 0;
		// Only the last chunk can be shorter, so advancing offset by the full chunk size agrees
		// with doInChunks for every chunk that follows.
		while (totalToProcess > 0)
		{
			// reset this to how much to do this time, at most one chunk
			doInChunks = (totalToProcess < Constants.getChunkSize()) ? totalToProcess : Constants.getChunkSize();
			inputValues = (double [])ArrayConvert.convert(inputData.getSubarray(offset,doInChunks).getNativeArray(),double.class);

			nullValues = inputData.getSubNullMask(offset,doInChunks);
			if (nullValues == null)
			{
				for (int k=0; k < doInChunks; k++)
					if (inputValues[k] >= threshold)
						convertedData[offset + k] = oneFillData;
					else
						convertedData[offset + k] = zeroFillData;
			}
			else
				for (int k=0; k < doInChunks; k++)
					if (!nullValues.getNull(k))
						if (inputValues[k] >= threshold)
							convertedData[offset + k] = oneFillData;
						else
							convertedData[offset + k] = zeroFillData;
			
			inputValues = null;
			// reduce the amount to do by what we just did
			totalToProcess -= doInChunks;
			// advance to the next chunk
			offset += Constants.getChunkSize();
		}
		return convertedData;
	}
	
	/**
	 * index must already hold at least getNumValues() entries. Kept values get consecutive ranks
	 * from 0, while everything else, including null entries, gets excludedIndex. Returns the number kept.
	 * Values 3, 7, 5 with threshold 5 and keepHigher give excludedIndex, 0, 1 and return 2.
	 */
	public static int thresholdToIndex(IDataArray inputData, double threshold, boolean keepHigher, int excludedIndex, ArrayInt index)
	{
		NullMask nullValues;
		double[] inputValues;
		
		int   totalToProcess, doInChunks, offset;
		int		 count;

		count = 0;
		totalToProcess = inputData.getNumValues();
		doInChunks = 0;
		offset = 0;
		while (totalToProcess > 0)
		{
			// reset this to how much to do this time, at most one chunk
			doInChunks = (totalToProcess<Constants.getChunkSize())?(totalToProcess):Constants.getChunkSize();
			inputValues = (double [])ArrayConvert.convert(inputData.getSubarray(offset,doInChunks).getNativeArray(),double.class);

			nullValues = inputData.getSubNullMask(offset,doInChunks);
			if (nullValues == null)
			{
				if (keepHigher)
				{
					for (int k=0; k < doInChunks; k++)
						if (inputValues[k] >= threshold)
							index.setValue(offset + k, count++);
						else
							index.setValue(offset + k, excludedIndex);
				}
				else
				{
					for (int k=0; k < doInChunks; k++)
						if (inputValues[k] <= threshold)
							index.setValue(offset + k, count++);
						else
							index.setValue(offset + k, excludedIndex);
				}
			}
			else
			{
				if (keepHigher)
				{
					for (int k=0; k < doInChunks; k++)
						if (!nullValues.getNull(k) && inputValues[k] >= threshold)
							index.setValue(offset + k, count++);
						else
							index.setValue(offset + k, excludedIndex);
				}
				else
				{
					for (int k=0; k < doInChunks; k++)
						if (!nullValues.getNull(k) && inputValues[k] <= threshold)
							index.setValue(offset + k, count++);
						else
							index.setValue(offset + k, excludedIndex);
				}
			}
		
			inputValues = null;
			// reduce the amount to do by what we just did
			totalToProcess -= doInChunks;
			// advance to the next chunk
			offset += Constants.getChunkSize();
		}
		return count;
	}

	/**
	 * Applies the same inclusive test as thresholdToIndex without writing indices, so it returns
	 * the same count for the same arguments.
	 */
	public static int thresholdCount(IDataArray inputData, double threshold, boolean keepHigher)
	{
		NullMask nullValues;
		double[] inputValues;
		
		int   totalToProcess, doInChunks, offset;
		int		 count;

		count = 0;
		totalToProcess = inputData.getNumValues();
		doInChunks = 0;
		offset = 0;
		while (totalToProcess > 0)
		{
			// reset this to how much to do this time, at most one chunk
			doInChunks = (totalToProcess<Constants.getChunkSize())?(totalToProcess):Constants.getChunkSize();
			inputValues = (double [])ArrayConvert.convert(inputData.getSubarray(offset,doInChunks).getNativeArray(),double.class);

			nullValues = inputData.getSubNullMask(offset,doInChunks);
			if (nullValues == null)
			{
				if (keepHigher)
				{
					for (int k=0; k < doInChunks; k++)
						if (inputValues[k] >= threshold)
							count++;
				}
				else
				{
					for (int k=0; k < doInChunks; k++)
						if (inputValues[k] <= threshold)
							count++;
				}
			}
			else
			{
				if (keepHigher)
				{
					for (int k=0; k < doInChunks; k++)
						if (!(nullValues.getNull(k)) && inputValues[k] >= threshold)
							count++;
				}
				else
				{
					for (int k=0; k < doInChunks; k++)
						if (!(nullValues.getNull(k)) && inputValues[k] <= threshold)
							count++;
				}
			}
		
			inputValues = null;
			// reduce the amount to do by what we just did
			totalToProcess -= doInChunks;
			// advance to the next chunk
			offset += Constants.getChunkSize();
		}
		return count;
	}

}
