package com.h2o.data;

import com.h2o.Globals;
import com.h2o.util.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for tabular readers. The choose methods index colNames and isCategorical() by the same
 * column position, so both must be filled by initialize() before either is called.
 */
public abstract class DataSource
{
	public String uri;		//the URI for the data file or URL
	public int numRowsRead;
	
	public String[] colNames;
	public ArrayList<String> subsetColumns;
	public int[] colIndices = null;	//subset of columns read by row reader
	
	/**
	 * Initialize the data source reader. Open the file, 
	 * populate the column names list, column is categorical 
	 * list, and the data table.
	 */
	public abstract void initialize() throws Exception;
	
	/**
	 * Returns true if column data type is string, 
	 * false if continuous, no missing values!
	 * 
	 * @return
	 */
	public abstract boolean[] isCategorical();

	/**
	 * Returns the number of rows in the table of data.
	 * If unknown, aka streaming, return 0
	 * 
	 * @return
	 */
	public abstract int getNumRows();
	
	/**
	 * Returns the number of columns in the table of data.
	 * 
	 * @return
	 */
	public abstract int getNumCols();
	
	/**
	 * Returns list of column names.
	 * 
	 * @return
	 */
	public abstract String[] getColNames();
	
	/**
	 * Return a list of (String) values for each column in the next row.
	 * 
	 * @return
	 */
	public abstract List<String> getNextRow();
	
	/**
	 * Return lower-bound and upper bound for any column limits in the dataset.
	 * 
	 * @return
	 */
	public abstract double[] getDataLimits(int colIndex);
	
	/**
	 * Return the number of unique values for categorical data.
	 * 
	 * @return
	 */
	public abstract int getNumValues(int colIndex);
	
	/**
	 * Lookup and return column index for column name,
	 * -1 returned if column not found in dataset.
	 */
	public abstract int getColIndex(String colName);
	
	/**
	 * Close data source.
	 */
	public abstract void close();
	
	
	/**
	 * For testing and debug purposes...
	 * @return
	 */
	public abstract String getUri();
	public abstract String[] getFileHeader();
	
	/**
	 * Return frequency table for non-empty columns, or all if categorical columns of interest not specified.
	 * @param colIndices
	 * @return
	 */
	public abstract Table getAggregatedTable(int[] colIndices);

	/**
	 * Returns all continuous variables.
	 */
	public int[] chooseContinuousVariables(List<String> selectedVariables)	
	{
		int nCols = getNumCols();
		int nVars = nCols;
		int[] colIndices = null;
		
		// With no selection, every column is a candidate. Example: 5 columns, with 1 and 3
		// categorical, gives {0, 2, 4} before sampling.
		if (selectedVariables == null) 
		{
			nVars = nCols;
			for (int j=0; j<nCols; j++) {
				String varName = colNames[j];
				// A column named members_count, in any letter case, is never chosen as a
				// continuous variable.
				if (isCategorical()[j] || varName.equalsIgnoreCase("members_count")) {
					nVars--;
				}
			}
			// Callers must handle null when no continuous column exists.
			if (nVars <= 0) {
				return null;
			}
			// The first pass counts and the second fills, so both tests must stay identical or the
			// array will be sized wrongly.
			colIndices = new int[nVars];
			int nc = 0;
			for (int j=0; j<nCols; j++) 
			{
				String varName = colNames[j];
				if (!isCategorical()[j] && !varName.equalsIgnoreCase("members_count")) 
				{
					colIndices[nc] = j;
					nc++;
				}
			}
		}
		else
		{	
			nVars = selectedVariables.size();
			for (int j=0; j<selectedVariables.size(); j++) 
			{
				String varName = selectedVariables.get(j);
				int index = getColIndex(varName);
				// An unknown name throws before any array is built.
				if (index < 0) {
					throw new IllegalArgumentException("unable to locate variable in dataset");
				}
				// A name listed twice is counted twice and yields a repeated index.
				if (isCategorical()[index] || varName.equalsIgnoreCase("members_count")) {
					nVars--;
				}
			}
			// There is no early return here, so the array can be empty. The length check below
			// turns that into null.
			colIndices = new int[nVars];
			int nc = 0;
			for (int j=0; j<selectedVariables.size(); j++) 
			{
				String varName = selectedVariables.get(j);
				int index = getColIndex(varName);
				if (!isCategorical()[index] && !varName.equalsIgnoreCase("members_count")) 
				{
					colIndices[nc] = index;
					nc++;
				}
			}
		}
		//Randomly pick up to Globals.MAXCOLUMNS columns.
		colIndices = Statistics.sampleElementsWithoutReplacement(colIndices, Globals.MAXCOLUMNS);
		// An empty sample becomes null, the same result as having no candidates.
		if (colIndices.length < 1) {
			colIndices = null;
		}
		return colIndices;
	}
	
	/**
	 * Returns all categorical variables
	 */
	public int[] chooseCategoricalVariables(List<String> selectedVariables)
	{
		int nCols = getNumCols();
		int nVars = nCols;
		int[] colIndices = null;
		
		if (selectedVariables == null) 
		{
			for (int j=0; j<nCols; j++) {
				// Same two-pass count-then-fill scheme as the continuous case, with the opposite
				// test.
				if (!isCategorical()[j]) {
					nVars--;
				}
			}
			if (nVars <= 0) {
				return null;
			}
			colIndices = new int[nVars];
			int nc = 0;
			for (int j=0; j<nCols; j++) {
				if (isCategorical()[j]) {
					colIndices[nc] = j;
					nc++;
				}
			}
		}
		else
		{	
			nVars = selectedVariables.size();
			for (int j=0; j<selectedVariables.size(); j++) {
				String varName = selectedVariables.get(j);
				int index = getColIndex(varName);
				if (index < 0) {
					throw new IllegalArgumentException("unable to locate variable in dataset");
				}
				if (!isCategorical()[index]) {
					nVars--;
				}
			}
		
			colIndices = new int[nVars];
			int nc = 0;
			for (int j=0; j<selectedVariables.size(); j++) {
				String varName = selectedVariables.get(j);
				int index = getColIndex(varName);
				if (isCategorical()[index]) {
					colIndices[nc] = index;
					nc++;
				}
			}
		}

		//Randomly pick up to Globals.MAXCOLUMNS columns.
		colIndices = Statistics.sampleElementsWithoutReplacement(colIndices, Globals.MAXCOLUMNS);
		if (colIndices.length < 1) {
			colIndices = null;
		}
		return colIndices;
	}
}
