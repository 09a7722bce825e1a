/*
 * Holds a dataset in memory as a list of Object arrays, one per row, where each column is either
 * categorical (trimmed strings, with a per-column list of distinct non-missing values built as
 * rows arrive) or numeric (Double, NaN when unparsable). The accessors return NaN, "" or null for
 * categorical or out-of-range columns instead of throwing. An optional count column weights rows,
 * and the frequency-weighted statistics ignore rows whose count is not positive. sort reorders
 * rows and row names together.
 */
package com.h2o.data;

import com.h2o.Globals;
import com.h2o.util.Sorts;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Table{
	
	private String[] rowNames;
	private String[] colNames;
	/**
	 * Keyed by column name, so columns sharing a name end up sharing the last list put here.
	 */
	private Map<String,ArrayList<String>> categories;
	private List<Object[]> rowList;
	/**
	 * -1 means no count column, and getCount then gives every row weight 1.
	 */
	private int countVariableIndex=-1;
	private int nCols;
	public boolean[] isCategorical;
	/**
	 * Built lazily by getMemberIndices as one single-element list per row.
	 */
	public List<ArrayList<Integer>> memberIndices;

	
	public Table(String[] rowNames, String[] colNames, boolean[] isCategorical, int countVariableIndex){
		this.rowNames = rowNames;
		this.colNames = colNames;
		this.isCategorical = isCategorical;
		this.countVariableIndex = countVariableIndex;

		rowList = new ArrayList<Object[]>();
		
		nCols = colNames.length;
		
		categories = new HashMap<String,ArrayList<String>>();
		
		for(int j=0;j<nCols;j++){
			// Only categorical columns get a list, which is why getCategories returns null for
			// numeric ones.
			if(isCategorical[j]){
				ArrayList<String> cats = new ArrayList<String>();
				categories.put(colNames[j],cats);
			}
			// A "members_count" column overrides the supplied count index
			if(colNames[j].equals("members_count")){
				this.countVariableIndex = j;
			}
		}

	}

	/**
	 * Entries of the passed array for categorical columns are modified in place. Categories are
	 * recorded in first-seen order: values "b","a","b" give [b,a], so getCategoryIndex for "a" is
	 * 1.
	 */
	public void addRow(String[] string){
		Object[]    row = new Object[string.length];
		for(int j = 0;j<string.length;j++){
			if(isCategorical[j]){
				if(string[j]==null)string[j]="";
				string[j] = string[j].trim();
				row[j] = string[j];
				// Missing categorical values are stored as "" and never enter the category list.
				if(Globals.isMissing(string[j])){
					row[j]="";
				}
				else{
					ArrayList<String> cats   = categories.get(colNames[j]);
					if(!cats.contains(string[j])){
						cats.add(string[j]);
					}
				}
			}
			else{
				// "3.5" becomes 3.5, while an unparsable text such as "abc" becomes NaN through
				// the catch below.
				try{
					row[j] = new Double(string[j]);
				}catch(NumberFormatException e){
					row[j] = new Double(Double.NaN);             //Missing value
				}				
			}
		}
		
		rowList.add(row);
	}
	
	public void sort(int col){
		int n = rowList.size();
		int[] index = new int[n];
		// Categorical columns are left in their current order.
		if(isCategorical[col])return;
		
		double[] data = new double[n];
		for(int i=0;i<n;i++)data[i] = getDoubleValue(i,col);
		
		index = Sorts.indexedDoubleArraySort(data);
		
		List sortedRowList = new ArrayList();
		String[] sortedRowNames = null;
		// index[i] names the source row for position i; row names follow the same index so they
		// stay matched to their rows.
		if(rowNames!=null)sortedRowNames = new String[rowNames.length];
		for(int i=0;i<n;i++){
			sortedRowList.add(rowList.get(index[i]));
			if(rowNames!=null)sortedRowNames[i]=rowNames[index[i]];
		}
		rowList  = sortedRowList;
		rowNames = sortedRowNames;
	}
	
	/**
	 * Stores the array as given, without parsing or updating categories; numeric cells must be
	 * Double or getDoubleValue reads them as NaN.
	 */
	public void addRow(Object[] data){
		rowList.add(data);
	}
	
	public void setCategories(String colName, ArrayList<String> values){
		categories.put(colName,values);
	}
	
	public String[] getRowNames(){
		return rowNames;
	}
	
	public String[] getColNames(){
		return colNames;
	}
	
	public int getColIndex(String colName){
		if(colName==null||colName.isEmpty())return -1;
		for(int j=0;j<nCols;j++){
			if(colName.equals(colNames[j]))return j;
		}
		return -1;
	}
	
	public List <ArrayList<Integer>> getMemberIndices(){
		if(memberIndices==null){
			memberIndices = new ArrayList<ArrayList<Integer>>();
			for(int i=0;i<getNumRows();i++){
				ArrayList <Integer> members = new ArrayList<Integer>();
				members.add(i);
				memberIndices.add(members);
			}
		}
		return memberIndices;
	}
	
	public int getCategoryIndex(int col,String cat){
		ArrayList<String> cats = categories.get(colNames[col]);
		// A numeric column yields 0, while an unknown value in a categorical column yields -1 from
		// indexOf.
		if(cats==null)return 0;
		return cats.indexOf(cat);
	}
	
	public String[] getCategories(int col){
		String[] catStringArray; 
		ArrayList<String> cats = categories.get(colNames[col]);
		if(cats==null){
			return null;
		}
		else{	
			catStringArray = cats.toArray(new String[0]);
		}
		return catStringArray;
	}
	
	/**
	 * Returns a shallow copy, so replacing cells in the result leaves the table unchanged.
	 */
	public Object[] getRow(int row){
		Object[] r = rowList.get(row);
		Object[] result = new Object[r.length];
		System.arraycopy(r,0,result,0,r.length);
		return result;
	}

		
	public Object[] getColumn(int col){
		Object[] result = new Object[rowList.size()];
		for(int i=0;i<rowList.size();i++){
			result[i] = rowList.get(i)[col];
		}
		return result;
	}
	

	public double[] getDoubleColumn(int col){	
		if(col<0)return null;
	 	// A column at or past nCols skips the categorical test; the per-row length check then
	 	// returns null.
	 	if(col<nCols&&isCategorical[col])return null;
		double[] column = new double[getNumRows()];
	
		for(int i=0;i<getNumRows();i++){
			Object[] o = rowList.get(i);
			if(col<0||col>o.length-1) return null;
			try{
				// A non-Double cell makes the cast throw, and the cell is read as NaN.
				column[i]=(Double)o[col];
			}
			catch(Exception e){
				column[i]=Double.NaN;
			}
		}
		return column;
	}

	public double getDoubleValue(int row, int col){	
		if(col<0)return Double.NaN;
	 	if(col<nCols&&isCategorical[col])return Double.NaN;
		Object[] o = rowList.get(row);
		if(col<0||col>o.length-1)return Double.NaN;
		try{
			return (Double)o[col];
		}
		catch(Exception e){
			return Double.NaN;
		}
	}
	
	public String getStringValue(int row, int col){	
		Object[] r = rowList.get(row);
		// Out-of-range or null cells read as "", which isMissing then passes to Globals.isMissing.
		if(r==null||col<0||col>r.length-1)return "";
		if(r[col]==null)return "";
		return r[col].toString();
	}
	public void setDoubleValue(double value,int row, int col){	
		if(col<0)return;
	 	if(col<nCols&&isCategorical[col])return;
		Object[] o = rowList.get(row);
		o[col] = new Double(value);
	}

	public boolean[] isCategorical(){
		return isCategorical;
	}
	
	public boolean isIntegerColumn(int col){
		if(isCategorical[col])return false;
		for(int i=0;i<getNumRows();i++){
			double x = getDoubleValue(i,col);
			if(Globals.isMissing(x))continue;
			// x%1 is the fractional part: 2.0 gives 0 and 2.5 gives 0.5. Missing values are
			// skipped, so an all-missing column counts as integer.
			if(x%1!=0)return false;
		}
		return true;
	}
	
	public int getCountVariableIndex(){
		return countVariableIndex;
	}
	public void setCountVariableIndex(int index){
		countVariableIndex = index;
	}
	public double getCount(int row){
		// With a count column, a missing count reads as NaN.
		if(countVariableIndex<0)return 1;
		return getDoubleValue(row,countVariableIndex);
	}
	
	public double[] getCounts(){
		double[] counts = new double[getNumRows()];
		for(int i=0;i<getNumRows();i++){
			counts[i]=getCount(i);
		}
		return counts;
	}
	

	public int getNumCols(){
		return nCols;
	}
	
	public int getNumRows(){
		return rowList.size();
	}

	public double getFrequencyWeightedNumMissing(int col){
		double nMissing = 0;
		for(int i=0;i<getNumRows();i++){
			double count = getCount(i);
			// NaN, zero and negative counts fail count>0, so those rows are ignored: counts 2, 0,
			// 3 with all values missing give 5.
			if(count>0&&isMissing(i,col)){
				nMissing+=count;
			}
		}
		return nMissing;
	}
	public double getFrequencyWeightedNumZeros(int col){
		double nZeros = 0;
		for(int i=0;i<getNumRows();i++){
			double count = getCount(i);
			double value = getDoubleValue(i,col);
			// Categorical columns read as NaN, which never equals 0, so they give 0.
			if(count>0&&value==0){
				nZeros+=count;
			}
		}
		return nZeros;
	}
	public double getFrequencyWeightedNumRows(){
		double numRows = 0;
		for(int i=0;i<getNumRows();i++){
			double count = getCount(i);
			if(count>0)numRows+=count;
		}
		return numRows;
	}

	public double[] getDataLimits(int col){
		double min;
		double max;
		if(isCategorical[col]){
			min=0; 
			max=0;
			return new double[]{min,max};
		}	
		// If no row qualifies, the result is {+Infinity, -Infinity}, with min above max.
		min = Double.POSITIVE_INFINITY;
		max = Double.NEGATIVE_INFINITY;
		for(int i=0;i<getNumRows();i++){
			double count = getCount(i);
			double x = getDoubleValue(i,col);
			if(count>0&&!Globals.isMissing(x)){
				if(x<min)min=x;
				if(x>max)max=x;
			}
		}
		return new double[]{min,max};
	}
	
	public static double[] getLimits(double[] x, double[] count){
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for(int i=0;i<x.length;i++){
			double c = 1.;
			// A null count weighs each value 1; otherwise count must be at least as long as x.
			if(count!=null)c = count[i];
			if(c>0&&!Globals.isMissing(x[i])){
				if(x[i]<min)min=x[i];
				if(x[i]>max)max=x[i];
			}
		}
		return new double[]{min,max};
	}
	
	public boolean isMissing(int row, int col){
		if(isCategorical[col]){
			String s = getStringValue(row,col);
			if(Globals.isMissing(s)){
				return true;
			}
		}
		else{
			double x = getDoubleValue(row,col);
			if(Globals.isMissing(x)){
				return true;
			}
		}
		return false;
	}
	
	public int getNumValues(int col){
		if(isCategorical[col])return 0;
		Set<Double> values = new HashSet<Double>();
		int nRows = getNumRows();
		for(int i=0;i<nRows;i++){
			double z=getDoubleValue(i,col);
			// Double.equals treats NaN as equal to NaN, so values 1, 1, NaN, NaN, 2 give 3
			// distinct values.
			values.add(z);			
		}
		return values.size();
	}
	
	public static double[][] randomGaussianProjectionMatrix(int nd, int ns){
		if(nd < ns)return null;
		// Re-seeding on each call makes the same nd and ns give the same matrix, provided the fill
		// order below stays column by column.
		Globals.random = new Random(Globals.seed);
		double[][] wts = new double[nd][ns];
		for(int j = 0; j<ns; j++) {
			for(int i = 0; i<nd; i++){
				wts[i][j] = Globals.random.nextGaussian();
			}
		}
		return wts;
	}
	public void save(String name){
		PrintWriter writer;
		try {
			writer = new PrintWriter(name, "UTF-8");
		} catch (Exception e) {
			// A failure to open the file returns silently, writing nothing.
			return;
		}
		for(int i=0;i<rowList.size();i++){
			Object[] row = getRow(i);
			for(int j=0;j<row.length;j++){
				// Each cell is followed by a space, so a missing categorical cell ("") shows as an
				// extra space and a missing number as NaN.
				writer.print(row[j].toString()+" ");
			}
			writer.println();
		}
		writer.close();
	}
}
